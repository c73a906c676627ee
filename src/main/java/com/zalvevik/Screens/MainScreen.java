/*
 * Builds and runs the game's main menu. The constructor asks the platform listener to hide the
 * banner and sign in, and re-syncs a logged-in user with the cloud. It then sets up a 400x240
 * stretched stage and creates, scales, places and adds its buttons. Each button carries its
 * numeric id as its actor name, and one shared listener parses that name back on touch up to pick
 * an action. Sound and music are each a pair of buttons on the same spot with one shown, kept in
 * step with global flags and stored preferences, and each frame draws a title image, the ad, then
 * the stage.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld.GameMode;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.evrazo.spellgame.managers.ListenerManager.ListenerType;

import java.util.ArrayList;
import java.util.List;

public class MainScreen implements Screen {

	Button playButton;
	Button newsButton;
	Button leaderButton;
	Button soundButton;
	Button musicButton;
	Button soundOffButton;
	Button musicOffButton;
	Button shareButton;
	Button rateButton;
	Button removeAdsButton;
	Button gameCenterButton;
	Button likeButton;

	private Skin skin = AssetLoader.skin;
	/**
	 * The listener's switch matches parsed actor names against these values, so each id must be
	 * unique and must equal the name given to its button in createButtons.
	 */
	private final int BUTTON_RATE = 0, BUTTON_SOUND = 1, BUTTON_SOUNDOFF = 2,
			BUTTON_MUSICOFF = 3, BUTTON_SHARE = 4, BUTTON_REMOVE_ADS = 5,
			BUTTON_MUSIC = 6, BUTTON_PLAY = 7, BUTTON_GEM = 8,
			BUTTON_LIKE = 9, BUTTON_LEADER = 11, BUTTON_NEWS = 12,
			BUTTON_MAP_STORE = 13, BUTTON_GAME_CENTER = 14;
	private final int BUTTON_LEVELS = 15;

	List<Button> buttons = new ArrayList<Button>();

	/**
	 * While true, render draws the "one" region beside the levels button; a touch on an actor
	 * named with the map-store id clears it.
	 */
	private boolean isMapUnclicked = false;
	private boolean isNewsUnClicked= true;

	private Button levelsButton;

	/**
	 * One listener is shared by every button; touchDown returns true so scene2d keeps the touch on
	 * that actor and later delivers the matching touchUp.
	 */
	private InputListener buttonTouchListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			Constants.playSound(AssetLoader.click_sound);
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);
			// Integer.parseInt throws if the actor has no numeric name, so any actor given this
			// listener needs a setName call first; every button that receives it in createButtons
			// gets one.
			int button_name = Integer
					.parseInt(event.getListenerActor().getName());

			switch (button_name) {
			case BUTTON_NEWS:
				isNewsUnClicked=false;
				System.out.println("News");
				adsManager.showNews();
				break;

			case BUTTON_MAP_STORE:isMapUnclicked = false;
				break;

			case BUTTON_PLAY:
				// Play and levels both open "Level1"; only the game mode differs, NORMAL here and
				// LEVEL for the levels button.
				Constants.goToScreen(new GameScreen("Level1",GameMode.NORMAL));
				break;

			case BUTTON_RATE:
				if (Gdx.app.getType() == ApplicationType.iOS) {
					Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=APP_STORE_ID&type=Purple+Software");
				} else {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=APP_PACKAGE_ID");
				}
				System.out.println("Rate");
				break;
			// The sound button is visible only while sound is on, so pressing it turns sound off,
			// and setSound then swaps in the off button; the off button does the reverse.
			case BUTTON_SOUND:
				setSound(false);
				break;

			case BUTTON_SOUNDOFF:
				setSound(true);
				break;
			case BUTTON_MUSIC:
				setMusic(false);
				break;

			case BUTTON_MUSICOFF:
				setMusic(true);
				break;
			
			case BUTTON_SHARE:
				// Share, game center and remove-ads actions go to the platform through the
				// listener manager by type; this screen waits for no result.
				MainGame.listenerManager.call(ListenerType.SHARE);

				break;
			case BUTTON_LEADER:

				Constants.goToScreen(new MainLeaderboardScreen());

				break;

			case BUTTON_GEM:
				System.out.println("Gem");
				break;
			case BUTTON_LIKE:
				System.out.println("like page!");
				Gdx.net.openURI("https://www.facebook.com/examplestudio");
				break;

			case BUTTON_GAME_CENTER:
				MainGame.listenerManager
						.call(ListenerType.GAMECENTER_LEADERBOARDS);
				break;

			case BUTTON_REMOVE_ADS:
				MainGame.listenerManager
						.call(ListenerType.PURCHASE_REMOVE_ADS);
				break;

			case BUTTON_LEVELS:
				
				Constants.goToScreen(new GameScreen("Level1",GameMode.LEVEL));
				break;
			
			default:
				break;
			}

		}

	};

	private OrthographicCamera camera;
	float gameWidth;
	float gameHeight;
	int midPointY;

	ShapeRenderer shapeRenderer;
	SpriteBatch batcher;

	private Stage stage;

	/**
	 * Order matters: the stage exists before createButtons adds actors to it, and it becomes the
	 * input processor so button touches reach the listener. adsManager is built last but before
	 * any render call, which uses it every frame.
	 */
	public MainScreen() {

		MainGame.listenerManager.call(ListenerType.HIDE_BANNER_AD);

		MainGame.listenerManager.call(ListenerType.FACEBOOK_LOGOUT);
		MainGame.listenerManager.call(ListenerType.GAMECENTER_LOGIN);

		
		// Only for a logged-in user: user details are pushed and synced, and if ads are already
		// disabled a removeAds request carrying the stored id and payload is sent.
		if (PrefsLoader.isLoggedIn) {
			Constants.updateUserOnCloud(PrefsLoader.fbid,
					PrefsLoader.getUserName(), PrefsLoader.token);
			Constants.syncUser(PrefsLoader.fbid);

			if (Constants.isAdsDisabled) {
				String url = "http://backend.example/stonepillar/rest/removeAds?fbid="
						+ PrefsLoader.getFBId()
						+ "&payload="
						+ PrefsLoader.getPayLoad();

				Constants.requestURL(url, null);
			}
		}

		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		gameWidth = 400;
		gameHeight = 240;
		// midPointY is 120, half the 240-unit stage height; the play, levels and news buttons are
		// placed around it.
		midPointY = (int) (gameHeight / 2);

		camera = new OrthographicCamera();
		// The camera spans 800x480, twice the stage, so anything drawn through batcher uses
		// doubled coordinates; render multiplies button positions by 2 to line images up with
		// stage buttons.
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(camera.combined);

		// All positions in createButtons are in these 400x240 units, stretched to the real screen
		// size whatever its aspect ratio.
		stage = new Stage(new StretchViewport(gameWidth, gameHeight));

		Gdx.input.setInputProcessor(stage);

		createButtons();

		Constants.playMusic(AssetLoader.menuMusic, 1);
		adsManager = new AdsManager(this);

	}

	private Button createButton(String name, int BUTTON_NAME) {
		Button button;
		button = new Button(skin, name);
		button.setName(Integer.toString(BUTTON_NAME));

		return button;
	}

	private void createButtons() {
		
		likeButton = new Button(skin, "like");
		leaderButton = new Button(skin, "leaderboards");
		newsButton = new Button(skin, "news");
		soundButton = new Button(skin, "sound");
		musicButton = new Button(skin, "music");
		soundOffButton = new Button(skin, "sound_off");
		musicOffButton = new Button(skin, "music_off");
		shareButton = new Button(skin, "share");
		rateButton = new Button(skin, "rate");
		removeAdsButton = new Button(skin, "remove_ads");
		gameCenterButton = new Button(skin, "game_center");
		levelsButton = new Button(skin, "levels");

		// horizontal_shift is -400/4 - 35 = -135, so play, levels and news share x = 225 -
		// playWidth*SCALE. Their y values are 120 - playHeight*SCALE/2 plus 20, minus 15 and minus
		// 50, stacking them 35 units apart. Levels and news use the play button's size, so they
		// align with it even if their own skin sizes differ.
		float horizontal_shift = -gameWidth / 4 - 35;
		playButton = new Button(skin, "play");
		playButton.setPosition(gameWidth
				+ horizontal_shift
				- (playButton.getWidth() * Constants.SCALE + 40),  midPointY - playButton.getHeight()
				* Constants.SCALE / 2+ 20);
		
		levelsButton.setPosition(gameWidth
				+ horizontal_shift
				- (playButton.getWidth() * Constants.SCALE + 40), midPointY - playButton.getHeight()
				* Constants.SCALE / 2- 15);
		newsButton.setPosition(gameWidth
				+ horizontal_shift
				- (playButton.getWidth() * Constants.SCALE + 40), midPointY - playButton.getHeight()
				* Constants.SCALE / 2- 50);

		
		levelsButton.setName(Integer.toString(BUTTON_LEVELS));
		newsButton.setName(Integer.toString(BUTTON_NEWS));

		leaderButton.setName(Integer.toString(BUTTON_LEADER));
		playButton.setName(Integer.toString(BUTTON_PLAY));

		soundButton.setName(Integer.toString(BUTTON_SOUND));
		soundOffButton.setName(Integer.toString(BUTTON_SOUNDOFF));

		musicButton.setName(Integer.toString(BUTTON_MUSIC));
		likeButton.setName(Integer.toString(BUTTON_LIKE));

		musicOffButton.setName(Integer.toString(BUTTON_MUSICOFF));
		gameCenterButton.setName(Integer.toString(BUTTON_GAME_CENTER));
		rateButton.setName(Integer.toString(BUTTON_RATE));
		removeAdsButton.setName(Integer.toString(BUTTON_REMOVE_ADS));
		shareButton.setName(Integer.toString(BUTTON_SHARE));

		// setTransform(true) is needed for setScale to change how a Button draws; scaling is about
		// the default origin (0,0), so each setPosition still sets the bottom-left corner. The
		// like button uses a fixed 0.5 instead of Constants.SCALE.
		playButton.setTransform(true);
		playButton.setScale(Constants.SCALE);

		levelsButton.setTransform(true);
		levelsButton.setScale(Constants.SCALE);
		newsButton.setTransform(true);
		newsButton.setScale(Constants.SCALE);
		leaderButton.setTransform(true);
		leaderButton.setScale(Constants.SCALE);

		soundButton.setTransform(true);
		soundButton.setScale(Constants.SCALE);

		musicButton.setTransform(true);
		musicButton.setScale(Constants.SCALE);
		musicOffButton.setTransform(true);
		musicOffButton.setScale(Constants.SCALE);

		
		likeButton.setTransform(true);
		likeButton.setScale(.5f);
		
		soundOffButton.setTransform(true);
		soundOffButton.setScale(Constants.SCALE);

		shareButton.setTransform(true);
		shareButton.setScale(Constants.SCALE);

		rateButton.setTransform(true);
		rateButton.setScale(Constants.SCALE);

		removeAdsButton.setTransform(true);
		removeAdsButton.setScale(Constants.SCALE);

		gameCenterButton.setTransform(true);
		gameCenterButton.setScale(Constants.SCALE);

		/* set positions of buttons */
		float roundXShift = 45;
		// Bottom-row buttons share y = 10. From left, x is 75 for remove-ads, 120 for rate, then
		// 130, 175 and 220, each plus SCALE*65, for share, music and sound.
		float roundYShift = 10;

		if (Gdx.app.getType() == ApplicationType.iOS) {
			likeButton.setPosition(220 + roundXShift + Constants.SCALE * 65, roundYShift);
		} else {
			likeButton.setPosition(220 + roundXShift + Constants.SCALE * 65, roundYShift);
		}
		// Game center sits in the top-left corner: x is 10, and y is 240 - 10 minus its 70-unit
		// height scaled, keeping a 10-unit top margin. The leaderboard button uses the same margin
		// at the top right.
		gameCenterButton.setPosition(
				10,
				gameHeight - 10 - 70 * Constants.SCALE);

		leaderButton.setPosition(
				320 + Constants.SCALE * 65,
				gameHeight - 10 - Constants.SCALE * 65);

		soundButton.setPosition(
				175 + roundXShift + Constants.SCALE * 65, roundYShift);

		// Both sound buttons sit on the same spot; setSound keeps only one visible, so they read
		// as a single toggle. The music pair below works the same way.
		soundOffButton.setPosition(
				175 + roundXShift + Constants.SCALE * 65, roundYShift);

		musicButton.setPosition(
				130 + roundXShift + Constants.SCALE * 65, roundYShift);

		musicOffButton.setPosition(
				130 + roundXShift + Constants.SCALE * 65, roundYShift);

		removeAdsButton.setPosition(30 + roundXShift,
				roundYShift);

		rateButton.setPosition(75 + roundXShift,
				roundYShift);

		shareButton.setPosition(
				85 + roundXShift + Constants.SCALE * 65, roundYShift);

		/* add listeners to all the buttons */
		levelsButton.addListener(buttonTouchListener);
		newsButton.addListener(buttonTouchListener);
		leaderButton.addListener(buttonTouchListener);
		playButton.addListener(buttonTouchListener);
		likeButton.addListener(buttonTouchListener);

		musicButton.addListener(buttonTouchListener);
		soundButton.addListener(buttonTouchListener);
		removeAdsButton.addListener(buttonTouchListener);
		rateButton.addListener(buttonTouchListener);
		shareButton.addListener(buttonTouchListener);
		gameCenterButton.addListener(buttonTouchListener);
		soundOffButton.addListener(buttonTouchListener);

		musicOffButton.addListener(buttonTouchListener);

		/* add actors */
		if (Gdx.app.getType() != ApplicationType.Android) {
			stage.addActor(gameCenterButton);
		}
		stage.addActor(playButton);
		stage.addActor(leaderButton);
		if (Gdx.app.getType() == ApplicationType.Android) {
			stage.addActor(removeAdsButton);
		}
		stage.addActor(levelsButton);
		stage.addActor(newsButton);
		stage.addActor(likeButton);

		stage.addActor(soundOffButton);
		stage.addActor(musicOffButton);
		stage.addActor(musicButton);
		stage.addActor(soundButton);
		stage.addActor(rateButton);
		stage.addActor(shareButton);


		// The stored preferences are applied through setSound and setMusic, which write the same
		// value back, set which toggle of each pair shows, and, when music is on, start it at
		// volume 0.3.
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());

		buttons.add(levelsButton);
		buttons.add(newsButton);
		
		buttons.add(playButton);
		buttons.add(leaderButton);
		buttons.add(soundButton);
		buttons.add(musicButton);
		buttons.add(soundOffButton);
		buttons.add(musicOffButton);
		buttons.add(shareButton);
		buttons.add(rateButton);
		buttons.add(removeAdsButton);
		buttons.add(gameCenterButton);
		buttons.add(likeButton);

	}

	@Override
	public void render(float delta) {
		// The clear colour is given as 0-255 components divided by 255 to fit GL's 0-1 range.
		Gdx.gl.glClearColor(249/255f, 237/255f, 221/255f, 1);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.begin();
		// The title region is placed from the play button's stage position converted into the
		// doubled camera space, x = playX*2 - 40 and y = playY*2 + 80, so it follows the button if
		// its layout changes.
		batcher.draw(AssetLoader.menu_atlas.findRegion("name"), playButton.getX()*2-40
				,playButton.getY()*2+80);

		batcher.end();
		
		// The ad is loaded if needed and drawn before stage.draw, so the buttons are drawn over
		// it.
		adsManager.checkAndLoadAd();
		
		adsManager.draw(batcher, shapeRenderer);
		
		stage.draw();

		// Checked every frame, so once ads are disabled the button is hidden again even after
		// showOnlyMenuButtons makes it visible.
		if (Constants.isAdsDisabled)
			removeAdsButton.setVisible(false);

		// This second batch pass runs after stage.draw so the badge appears on top of the levels
		// button.
		batcher.begin();
		if(isMapUnclicked){
			batcher.draw(AssetLoader.menu_atlas.findRegion("one")
					, levelsButton.getX()*2+110,levelsButton.getY()*2+35);
			
			
		}
		
		batcher.end();
		

	}

	/**
	 * Sets the global flag read elsewhere, stores it, and shows whichever button of the pair
	 * matches the new state.
	 */
	private void setSound(boolean on) {
		Constants.isSoundOn = on;
		PrefsLoader.setSound(on);
		if (on) {
			soundButton.setVisible(true);
			soundOffButton.setVisible(false);
		} else {
			soundButton.setVisible(false);
			soundOffButton.setVisible(true);
		}
	}

	private void setMusic(boolean on) {
		Constants.isMusicOn = on;

		PrefsLoader.setMusic(on);

		if (on) {
			musicButton.setVisible(true);
			musicOffButton.setVisible(false);
		} else {
			musicButton.setVisible(false);
			musicOffButton.setVisible(true);
		}

		// Turning music off stops the menu track only if it is playing; turning it on plays it at
		// 0.3 volume.
		if (!on) {
			if (AssetLoader.menuMusic.isPlaying())
				AssetLoader.menuMusic.stop();
		} else {
			Constants.playMusic(AssetLoader.menuMusic, 0.3f);
		}

	}

	AdsManager adsManager;

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// Hiding disposes the stage, batch and shape renderer, so a hidden MainScreen cannot be
		// shown again; a new one has to be built.
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
		shapeRenderer.dispose();
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Applies to every button in the list, including those never added to the stage on the current
	 * platform.
	 */
	public void setAllButtonsVisibility(boolean visibility) {
		for (Button button : buttons) {
			button.setVisible(visibility);
		}
	}

	/**
	 * After hiding everything, each toggle pair is re-shown from the global flags so only the
	 * button matching the current state is visible.
	 */
	public void showOnlyMenuButtons() {
		setAllButtonsVisibility(false);
		playButton.setVisible(true);
		soundOffButton.setVisible(!Constants.isSoundOn);
		musicOffButton.setVisible(!Constants.isMusicOn);
		musicButton.setVisible(Constants.isMusicOn);
		soundButton.setVisible(Constants.isSoundOn);
		rateButton.setVisible(true);
		shareButton.setVisible(true);
		gameCenterButton.setVisible(true);
		removeAdsButton.setVisible(true);
		likeButton.setVisible(true);

		levelsButton.setVisible(true);
		newsButton.setVisible(true);
		leaderButton.setVisible(true);

	}

}
