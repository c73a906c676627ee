/*
 * Shows a leaderboard screen: twenty placeholder rows, each a box image, a name and a score, in a
 * scaled scroll pane, plus a back button that returns to the main screen. show() builds the batch,
 * camera, stage and actors and sends input to the stage; render() clears to white and draws the
 * stage each frame. hide() disposes the stage and batch, and show() builds them again when the
 * screen returns.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class ImageLeaderboard implements Screen {
	SpriteBatch batcher;
	List<Table> list;
	ScrollPane scrollPane;
	private Stage stage;

	Button backButton;

	Skin skin = AssetLoader.skin;

	float gameWidth, gameHeight;

	private OrthographicCamera camera;

	private static final int BUTTON_BACK = 0;

	float backgroundX = 0;

	/**
	 * One listener can serve several buttons; touchUp parses the touched actor's name as an int to
	 * pick the action, so each button must be named with the string form of a BUTTON_ constant or
	 * parseInt throws.
	 */
	private InputListener buttonTouchListener = new InputListener() {

		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

			// returning true so that touchUp is delivered to this listener
			return true;
		}

		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			super.touchUp(event, x, y, pointer, button);

			int button_name = Integer.parseInt(event.getListenerActor().getName());
			Constants.playSound(AssetLoader.click_sound);

			switch (button_name) {
			case BUTTON_BACK:
				Constants.goToScreen(new MainScreen());
				break;
			}

		}

	};

	@Override
	public void show() {

		// Virtual size 400 by 240; the stage's StretchViewport uses it, so the layout stretches to
		// fill any window.
		gameWidth = 200 * 2;
		gameHeight = 120 * 2;

		batcher = new SpriteBatch();

		camera = new OrthographicCamera();

		// The camera spans twice the virtual size, 800 by 480, and only the sprite batch uses it.
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
		batcher.setProjectionMatrix(camera.combined);

		list = new List<Table>(AssetLoader.skin);
		Table innerContainer = new Table();

		Label space = new Label("", skin);
		// Each pass adds one row to the table, then row() so the next one starts on a new line.
		for (int i = 0; i < 20; i++) {
			Table rowLayout = new Table(skin);

			// could be made to final separate object for performance
			Image image = new Image(AssetLoader.menu_atlas.findRegion("box"));

			// could be made to final separate object for performance
			Label score = new Label("1234432", skin);
			Label nameLabel = new Label("Sample Player", skin);

			rowLayout.add(image).center();
			rowLayout.add(space).width(10).expandY().fillY();
			nameLabel.setScale(0.1f);
			rowLayout.add(nameLabel).expandY();
			rowLayout.add(space).width(10).expandY().fillY();
			rowLayout.add(score).expandY().fillY();

			innerContainer.add(rowLayout).pad(10f, 0, 10f, 0);
			innerContainer.row();
		}

		scrollPane = new ScrollPane(innerContainer);

		scrollPane.setDebug(true, true);
		scrollPane.setBounds(
				// x, y, width, height
				0, 0, gameWidth + 50, gameHeight + 100);

		scrollPane.setSmoothScrolling(false);
		// The pane is scaled from its bottom-left corner, so subtracting half the scaled size
		// centres it: x = 200 - 450 * SCALE / 2 and y = 120 - 340 * SCALE / 2.
		scrollPane.setPosition(
				// centred using the scaled size
				(gameWidth / 2) - (scrollPane.getWidth() * Constants.SCALE / 2),

				(gameHeight / 2) - (scrollPane.getHeight() * Constants.SCALE / 2));

		// A group draws scaled only when transform is enabled, so this must stay for setScale to
		// take effect.
		scrollPane.setTransform(true);
		scrollPane.setScale(Constants.SCALE);

		stage = new Stage(new StretchViewport(gameWidth, gameHeight));

		stage.addActor(scrollPane);

		Gdx.input.setInputProcessor(stage);
		backButton = new Button(skin, "back");

		// The name "0" is what touchUp parses to reach the BUTTON_BACK case.
		backButton.setName(Integer.toString(BUTTON_BACK));
		backButton.setTransform(true);
		backButton.setScale(0.5f);
		backButton.setPosition(20, gameHeight - (backButton.getHeight() * Constants.SCALE) - 10);

		backButton.addListener(buttonTouchListener);

		stage.addActor(backButton);
	}

	@Override
	public void render(float delta) {
		// white background
		Gdx.gl.glClearColor(1f, 1f, 1f, 1f);

		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.begin();
		backgroundX -= 1.5f;
		batcher.end();

		// act runs before draw so that actor updates and scrolling from this frame show up in the
		// same frame.
		stage.act(delta);
		stage.draw();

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

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
	}

}
