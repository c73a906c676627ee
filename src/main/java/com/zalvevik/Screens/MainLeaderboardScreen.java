/*
 * Shows a paged leaderboard with a friends tab and a global tab, loading each page over HTTP as
 * JSON and listing it as rows in a scrolling table. show() builds the camera, stage, buttons and a
 * scroll pane around innerContainer, then calls refreshList() to fetch page 1 of the current tab.
 * fetchLeaderboard() sets the page number and sends the request; on a response it hands the text
 * to jsonparse() on the render thread, and on success setupScrollLayout() appends the rows and
 * sets isLoaded. Scrolling to the bottom asks for the next page, and hasRequestedNextPage stops a
 * second request until the first one finishes. render() draws either a status message or the title
 * header, then the stage.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;
import com.evrazo.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Iterator;

public class MainLeaderboardScreen implements Screen {

	private String NO_INTERNET = "NO INTERNET CONNECTION...";
	private static final int BUTTON_FRIENDS = 2;
	private static final int BUTTON_GLOBAL = 3;
	private static final int BUTTON_BACK = 0;
	private static final int BUTTON_REFRESH = 1;
	private static final int BUTTON_FACEBOOK = 4;
	private static final int GLOBAL_TAB = 1;
	private static final int FRIENDS_TAB = 0;
	protected static final String NO_FACEBOOK = "NOT CONNECTED TO FACEBOOK...";
	private static final String TITLE_FRIENDS = "FRIENDS RANKS";
	private static final String TITLE_GLOBAL = "GLOBAL RANKS"; 
	/**
	 * Static, so the last chosen tab is kept when a new instance of this screen is created and
	 * shown again.
	 */
	private static int currentTab = GLOBAL_TAB;
	Button backButton;
	SpriteBatch batcher;
	private OrthographicCamera camera;
	Button facebookButton;
	Button friendsButton;
	float gameHeight;
	float gameWidth;
	Button globalButton;
	List<Table> list;
	Button refreshButton;
	ArrayList<ScoreboardEntry> scoreboardEntriesList;
	private Stage stage;

	ScrollPane scrollPane;
	Skin skin = AssetLoader.skin;
    public static TextureDownload profile_image;
    BitmapFont font = new BitmapFont();
    /**
     * Built once when the field is initialised, with the query ending in "page_no=" so
     * fetchLeaderboard can append the page number directly.
     */
    private String friends_url = "http://ranks.example/timepass/rest/fetchFriendsRanks?fbid="+PrefsLoader.getFBId()+ "&player_id="+ Constants.user_id+"&page_no=";
    /**
     * Has no page parameter, so every caller appends "&page_no=" before fetchLeaderboard adds the
     * number.
     */
    private String global_url = "http://ranks.example/timepass/rest/fetchGlobalRanks?player_id="+ Constants.user_id;
	/**
	 * Decides whether render draws the status message (false) or the title header (true).
	 */
	private boolean isLoaded = false;
	private String message = "LOADING HIGHSCORES";
	private String title = "GLOBAL RANKS";
	/**
	 * Page number of the last request, counting from 1.
	 */
	private int page = 1;
	/**
	 * Set when a bottom-of-list fetch starts and cleared when it completes, so repeated scroll
	 * events send only one request.
	 */
	private boolean hasRequestedNextPage = false;
	/**
	 * Rows from each page are added here one after another; it is cleared only on a refresh or a
	 * tab switch.
	 */
	Table innerContainer = new Table();

	/**
	 * Rank shown on the next row. It carries on across appended pages (two pages of 10 rows leave
	 * it at 21) and goes back to 1 on a refresh.
	 */
	int rankIndex = 1;

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void show() {
		
		MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);

		gameWidth = 400;
		gameHeight = 240;

		batcher = new SpriteBatch();
		camera = new OrthographicCamera();
		// The batch camera covers 800x480, twice the 400x240 stage viewport, which is why render
		// places text at offsets such as gameHeight + 195.
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
		batcher.setProjectionMatrix(camera.combined);
		// Create a stage
		stage = new Stage(new StretchViewport(gameWidth, gameHeight));
		// Set Libgdx to take all touch and key events and pass them to the
		// stage
		Gdx.input.setInputProcessor(stage);
		
		// Created in every case because render draws it every frame, but the download starts only
		// when logged in.
		profile_image = new TextureDownload(batcher, PrefsLoader.profile_url);
		if(PrefsLoader.isLoggedIn)
		profile_image.downloadImage();

		// Add all buttons to the stage
		createButtons();

		scrollPane = new ScrollPane(innerContainer);

		scrollPane.setBounds(0, 0, gameWidth+120, gameHeight+100);

		scrollPane.setSmoothScrolling(true);
		// With gameWidth 400 the x position is 200 - 460 / 4 = 85, and y centres the scaled pane
		// height vertically.
		scrollPane.setPosition(gameWidth / 2 - (gameWidth  +60) / 4,
				gameHeight / 2 - scrollPane.getHeight() * Constants.SCALE / 2);

		// Transform must be on for setScale to change how the pane and its children are drawn.
		scrollPane.setTransform(true);
		scrollPane.setScale(Constants.SCALE);

		// Load the next page once the list is scrolled to the bottom
		scrollPane.addListener(new EventListener() {

			@Override
			public boolean handle(Event event) {

				// A vertical scroll percent of exactly 1 means the list is at its bottom.
				// Returning false leaves the event unhandled, so other listeners still receive it.
				if (scrollPane.getScrollPercentY() == 1
						&& !hasRequestedNextPage) {

					hasRequestedNextPage = true;
					switch (currentTab) {
					case FRIENDS_TAB:

						fetchLeaderboard(friends_url, false);

						break;
					case GLOBAL_TAB:

						fetchLeaderboard(global_url + "&page_no=", false);

						break;
					default:
						break;
					}

				}
				return false;
			}
		});
		stage.addActor(scrollPane);

		refreshList();

	}

	/**
	 * A refresh resets the page to 1; any other call moves to the next page before the request. If
	 * parsing fails, the request fails or it is cancelled, a non-refresh call steps the page back,
	 * so the next scroll retries it: from page 3 a scroll asks for 4, and a failure returns the
	 * count to 3.
	 */
	private void fetchLeaderboard(String URL, final boolean isRefreshed) {
		if (isRefreshed)
			page = 1;
		else
			page++;

		Constants.requestURL(URL + page, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {

				final String result = httpResponse.getResultAsString();

				// The response arrives off the render thread, so parsing and the changes to the
				// scene2d actors are posted back to it.
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						if (jsonparse(result))
							setupScrollLayout(isRefreshed);
						else if (!isRefreshed)
							page--;
						// Cleared whatever the parse result, so a later scroll can ask again.
						hasRequestedNextPage = false;
					}
				});
				System.out.print("getLeaders:" + result);

			}

			@Override
			public void failed(Throwable t) {

				// This runs on the network thread and sets the fields directly. The message only
				// shows while isLoaded is false.
				message = NO_INTERNET;
				System.out.print("getLeaders:faied"+t.getMessage());
				if (!isRefreshed)
					page--;
				hasRequestedNextPage = false;

			}

			@Override
			public void cancelled() {

				message = "Cancelled";
				System.out.print("getLeaders:cancelleds");
				if (!isRefreshed)
					page--;
				hasRequestedNextPage = false;
			}

		});

	}

	/**
	 * Turns the entries from the latest parse into table rows. A refresh first empties the table
	 * and resets the rank count, so only the new page 1 remains.
	 */
	private void setupScrollLayout(boolean isRefreshed) {
		
		float fontScale = 0.80f;

		if (isRefreshed) {
			rankIndex = 1;
			innerContainer.clear();
		}
		list = new List<Table>(AssetLoader.skin);
		Label space = new Label("", skin);

		Iterator<ScoreboardEntry> scoreboardEntriesIterator = scoreboardEntriesList
				.iterator();
		// Iterate through the list and add as rows in table
		while (scoreboardEntriesIterator.hasNext()) {

			ScoreboardEntry currentScoreboardEntry = scoreboardEntriesIterator
					.next();
			Table rowLayout = new Table(skin);

			Label rank = new Label("" + rankIndex, skin);
			rank.setAlignment(Align.center);
			rank.setFontScale(fontScale);
			

			TextureDownload td = new TextureDownload(batcher, "https://graph.facebook.com/"
					+ currentScoreboardEntry.getId() + "/picture?type=square");
			td.downloadImage();
			// Refresh the drawable every frame so the downloaded picture shows up
		    Image image = new Image(td.getTexture())
			{

		    	TextureRegionDrawable tDrawable = new TextureRegionDrawable(td.getTexture());
		    	
				@Override
				public void act(float delta) {
					super.act(delta);
					tDrawable.setRegion(td.getTexture());
					setDrawable(tDrawable);
				}
		    	
		    };
			// The cast to int drops any fractional part of the score, and the trailing space keeps
			// the number off the right edge.
			Label score = new Label(
					(int) currentScoreboardEntry.getScore() +" ", skin);

			Label nameLabel = new Label(currentScoreboardEntry.getName(), skin);
			nameLabel.setFontScale(fontScale);
			score.setFontScale(fontScale);

			// Add all items to inner container layout
			rowLayout.add(rank).width(50).right();

			rowLayout.add(space).width(10);
			rowLayout.add(image).fill().height(50).width(50);

			rowLayout.add(space).width(10);
			rowLayout.add(nameLabel).expand().left().padLeft(1);

			    rowLayout.add(space).width(10);

			rowLayout.add(score).expand().right().padRight(5);

			// Stripes follow the rank's parity (even blue, odd gray). Because rankIndex carries on
			// across pages, the stripes keep alternating over page boundaries.
			if (rankIndex % 2 == 0)
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("blue_color")));
			else
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("gray_color")));

			innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
			innerContainer.row();

			rankIndex++;
		}

		isLoaded = true;

	}

	private void createButtons() {
		
		// Add back button to menu
		backButton = new Button(skin, "back");
		// Each button stores its id as its name, and buttonTouchListener parses it back to choose
		// the action.
		backButton.setName(Integer.toString(BUTTON_BACK));
		backButton.setTransform(true);
		backButton.setScale(0.5f);
		// Positions are in the 400x240 stage coordinates, measured from the top edge.
		backButton.setPosition(20,
				gameHeight - backButton.getHeight() * Constants.SCALE - 10);
		backButton.addListener(buttonTouchListener);
		stage.addActor(backButton);

		// Add refresh button to menu
		refreshButton = new Button(skin, "restart");
		refreshButton.setName(Integer.toString(BUTTON_REFRESH));
		refreshButton.setTransform(true);
		refreshButton.setScale(0.5f);
		refreshButton.setPosition(
				gameWidth - refreshButton.getWidth() * Constants.SCALE - 10,
				gameHeight - refreshButton.getHeight() * Constants.SCALE - 50);
		refreshButton.addListener(buttonTouchListener);
		stage.addActor(refreshButton);

		// Add friends button to menu
		friendsButton = new Button(skin, "friends");
		friendsButton.setName(Integer.toString(BUTTON_FRIENDS));
		friendsButton.setTransform(true);
		friendsButton.setScale(0.5f);
		friendsButton
				.setPosition(
						20,
						gameHeight
								- backButton.getHeight() * Constants.SCALE - 2
								* friendsButton.getHeight() * Constants.SCALE
								- 30);
		friendsButton.addListener(buttonTouchListener);
		stage.addActor(friendsButton);

		// Add global button to menu
		globalButton = new Button(skin, "global");
		globalButton.setName(Integer.toString(BUTTON_GLOBAL));
		globalButton.setTransform(true);
		globalButton.setScale(0.5f);
		globalButton.setPosition(20, gameHeight - backButton.getHeight()
				* Constants.SCALE - globalButton.getHeight() * Constants.SCALE
				- 20);
		globalButton.addListener(buttonTouchListener);
		stage.addActor(globalButton);
		
		// Add facebook button to menu
		 facebookButton = new Button(skin, "facebook");
		facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));
		facebookButton.setTransform(true);
		facebookButton.setScale(0.5f);
		facebookButton.setPosition(
				gameWidth - facebookButton.getWidth() * Constants.SCALE - 10,
				gameHeight - facebookButton.getHeight() * Constants.SCALE -10);
		facebookButton.addListener(buttonTouchListener);
		stage.addActor(facebookButton);

	}

	/**
	 * One listener serves every button. touchDown must return true, or scene2d does not deliver
	 * the matching touchUp.
	 */
	private InputListener buttonTouchListener = new InputListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {

			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);

			int button_name = Integer.parseInt(event.getListenerActor()
					.getName());
			Constants.playSound(AssetLoader.click_sound);
			switch (button_name) {
			case BUTTON_BACK:
				Constants.goToScreen(new MainScreen());

				break;
			case BUTTON_REFRESH:
				message = "LOADING RANKS...";
				isLoaded = false;
				refreshList();
				break;

			case BUTTON_FRIENDS:

				// The rows are cleared only when the tab actually changes. Pressing the current
				// tab again keeps the old rows until the refreshed page replaces them.
				if (currentTab != FRIENDS_TAB) {
					innerContainer.clear();
				}

				currentTab = FRIENDS_TAB;
				message = "LOADING FRIENDS RANKS...";
				title = TITLE_FRIENDS;
				isLoaded = false;
				// Without a login no request is sent, and render shows the NO_FACEBOOK message
				// because isLoaded stays false.
				if(PrefsLoader.isLoggedIn)
				fetchLeaderboard(friends_url, true);
				else
					message = NO_FACEBOOK;
				break;

			case BUTTON_GLOBAL:

				if (currentTab != GLOBAL_TAB) {
					innerContainer.clear();
				}

				currentTab = GLOBAL_TAB;
				title = TITLE_GLOBAL;
				message = "LOADING GLOBAL RANKS...";
				isLoaded = false;
				fetchLeaderboard(global_url + "&page_no=", true);
				break;
				
			case BUTTON_FACEBOOK:
				  System.out.println("IsLoggedin:"+PrefsLoader.isLoggedIn);
				  if(!PrefsLoader.isLoggedIn){
				  MainGame.listenerManager.call(ListenerManager.
				  ListenerType.FACEBOOK_LOGIN);
				  }
				 
				break;

			default:
				break;

			}
		}
	};

	@Override
	public void render(float delta) {

		// RGB values on a 0 to 255 scale, divided by 255 into the 0 to 1 range that OpenGL
		// expects.
		Gdx.gl.glClearColor(249F / 255F, 237F / 255F, 221F / 255F, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batcher.begin();
		if (!isLoaded) {

			// The two error strings are drawn in red with the white font; any other message is a
			// loading notice drawn in black.
			if (message == NO_INTERNET || message == NO_FACEBOOK) {
				AssetLoader.font_white.setColor(Color.RED);
				AssetLoader.font_white.getData().setScale(0.85f);
				AssetLoader.font_white.draw(batcher, message, gameWidth / 2
						- 20, gameHeight);

				// The white font is shared through AssetLoader, so its colour is set back after
				// the red text.
				AssetLoader.font_white.setColor(Color.WHITE);
			} else {
				AssetLoader.font_black.getData().setScale(0.85f);
				AssetLoader.font_black.draw(batcher, message, gameWidth / 2
						- 20, gameHeight);
			}
			batcher.setColor(Color.WHITE);
		} else {
			font.getData().setScale(1.50f);
			font.setColor(Color.BLACK);

			// These coordinates use the 800x480 batch camera, not the stage viewport.
			font.draw(batcher, title,
						gameWidth / 2 + 20, gameHeight + 195);
			
			font.getData().setScale(0.95f);
			font.setColor(Color.BLACK);
			font.draw(batcher, "HIGHSCORE",
									gameWidth * 2 - 200, gameHeight + 183);

		}
		
		// Visibility is set every frame from the login state, so the button disappears once a
		// login completes, without rebuilding the stage.
		if(!PrefsLoader.isLoggedIn)
		{
			font.getData().setScale(1.50f);
			font.setColor(Color.ORANGE);
			
			font.draw(batcher, "Connect to facebook to upload your score",
			gameWidth / 2 + 20, gameHeight + 220);
			
			
			facebookButton.setVisible(true);
		}
		else
		facebookButton.setVisible(false);
			
		batcher.end();
		profile_image.render(batcher);
		// The stage is drawn after the batch ends, so the buttons and the list appear on top of
		// the batch text.
		stage.act(delta);
		stage.draw();

	}

	/**
	 * Always fetches page 1 of the current tab. Unlike the friends button, the friends case here
	 * does not check the login first.
	 */
	public void refreshList() {
		switch (currentTab) {
		case FRIENDS_TAB:

			fetchLeaderboard(friends_url, true);

			break;
		case GLOBAL_TAB:

			fetchLeaderboard(global_url + "&page_no=", true);

			break;
		default:
			break;
		}

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Replaces scoreboardEntriesList with only this response's entries before parsing, because
	 * rows from earlier pages are already in innerContainer. Any exception during parsing leaves
	 * the list partly filled or empty, sets NO_INTERNET and returns false, so no rows are added.
	 */
	public boolean jsonparse(String result) {

		try {

			scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
			Json json = new Json();
			LeaderboardJSONModel entries = json.fromJson(
					LeaderboardJSONModel.class, result);
			ArrayList<SingleEntry> scores = entries.getScores();

			for (int i = 0; i < scores.size(); i++) {

				SingleEntry entry = scores.get(i);

				// Convert one parsed entry into a scoreboard entry

				ScoreboardEntry currentUserScoreboardEntry = new ScoreboardEntry(
						entry.fbid, entry.name, entry.score);
				scoreboardEntriesList.add(currentUserScoreboardEntry);

			}

		} catch (Exception e) {
			e.printStackTrace();
			message = NO_INTERNET;
			return false;
		}
		return true;

	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
		font.dispose();
	}

}
