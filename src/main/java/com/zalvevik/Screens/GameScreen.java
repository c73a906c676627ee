/*
 * Hosts one level on a fixed 400 by 240 game area. The constructor builds the GameWorld and the
 * GameRenderer, gives the world its renderer and an InputStage, and only then starts the level.
 * Each frame advances the world before drawing it. The renderer also gets runTime, the sum of all
 * frame deltas since the screen was made.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Screen;
import com.zalvevik.GameWorld.GameRenderer;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.GameWorld.GameMode;
import com.zalvevik.GameWorld.InputStage;

public class GameScreen implements Screen {

	private GameWorld world;
	private GameRenderer renderer;
	private float runTime = 0;

	public GameScreen(String level, GameMode mode) {
		float gameWidth = 400;
		float gameHeight = 240;

		world = new GameWorld(level, gameWidth, gameHeight, mode);
		renderer = new GameRenderer(world, (int) gameWidth, gameHeight);
		world.setRenderer(renderer);
		world.setInputStage(new InputStage(world, gameWidth, gameHeight));
		world.startLevel(level);
	}

	@Override
	public void render(float delta) {
		runTime += delta;
		world.update(delta);
		renderer.render(delta, runTime);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
