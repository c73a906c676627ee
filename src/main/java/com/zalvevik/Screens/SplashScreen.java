/*
 * Shows the logo on a white screen, fades it in and back out with a tween, then switches to
 * MainScreen. show sets up an 800 by 480 camera and a batch, starts an ad request, and starts one
 * tween on the alpha Value. render advances that tween, draws the logo with alpha as its opacity,
 * and changes screen once no tween is running. hide releases the batch through dispose.
 */
package com.zalvevik.Screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.TweenAccessors.Value;
import com.zalvevik.TweenAccessors.ValueAccessor;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.hiddenattacks.MainGame;

public class SplashScreen implements Screen {

	private MainGame game;
	private SpriteBatch batcher;
	private Value alpha = new Value();
	private TweenManager manager;

	public SplashScreen(MainGame game) {
		this.game = game;
	}

	@Override
	public void show() {
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);
		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(camera.combined);

		// the news list is fetched once, while the logo shows
		AdsManager.requestAd();

		// The tween engine reaches Value only through a registered accessor, so the accessor is
		// registered before the tween starts.
		Tween.registerAccessor(Value.class, new ValueAccessor());
		manager = new TweenManager();
		// alpha rises from 0 to 1 over 0.8 s. After a 0.4 s pause, one yoyo repeat takes it back
		// to 0 over another 0.8 s, about 2 s in all.
		Tween.to(alpha, -1, .8f).target(1).ease(TweenEquations.easeInOutQuad)
				.repeatYoyo(1, .4f).start(manager);
	}

	@Override
	public void render(float delta) {
		manager.update(delta);
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batcher.begin();
		batcher.setColor(1, 1, 1, alpha.getValue());
		// Drawn at 144, 112, the logo is centered in the 800 by 480 view if it is 512 by 256.
		batcher.draw(AssetLoader.logo, 400 - 256, 240 - 128);
		batcher.end();

		// A finished tween no longer counts as running, so the screen changes only after the
		// fade-out ends.
		if (manager.getRunningTweensCount() == 0)
			game.setScreen(new MainScreen());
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
		batcher.dispose();
	}
}
