/*
 * Draws each frame of the game. render picks one screen state from GameWorld and draws it. Most
 * states first draw the running scene (tile map, objects, particles and HUD), then add a dim
 * overlay, a dialog or the level-cleared stars. One SpriteBatch, taken from the tile map renderer,
 * is shared with a ShapeRenderer. Each draw opens and closes whichever of the two it needs, so
 * only one is active at a time. reset rebuilds the map renderer, its batch and the meter-scaled
 * matrix whenever GameWorld loads another map.
 */
package com.zalvevik.GameWorld;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.TweenAccessors.Value;
import com.zalvevik.TweenAccessors.ValueAccessor;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;

public class GameRenderer {
	
	private GameWorld gameWorld;
	private OrthographicCamera camera;
	private OrthogonalTiledMapRenderer tiledMapRenderer;
	private SpriteBatch batcher;
	/**
	 * The camera projection scaled by 100, so Box2D meter coordinates map to screen pixels.
	 */
	private Matrix4 debugMatrix;
	/**
	 * Loop counter shared by the star and stone-icon loops.
	 */
	int index;
	
	ObjectsManager objectsManager;
	
	NinePatch bar_bg, bar_fill, bar_fill_green;
	
	private Box2DDebugRenderer b2dr;
	private ShapeRenderer shapeRenderer;
	private float midPointY;
	
    /**
     * Opacity of the transition overlay, driven from 1 down to 0 by the tween.
     */
    private Value alpha = new Value();
    private TweenManager manager;
    
    private Color transitionColor;
    
	float backgroundX = 0;
	
	/**
	 * Cached high score, refreshed only in reset.
	 */
	int highscore = PrefsLoader.getHighScore();
	
	float bar_width = 1;
	
	public GameRenderer(GameWorld world, int gameWidth, float gameHeight) {
		gameWorld = world;

		initGameObjects();
		initAssets();
		
		camera = new OrthographicCamera();
		// The viewport is twice the given game size in each axis.
		camera.setToOrtho(false, gameWidth * 2, gameHeight * 2);
		
		tiledMapRenderer = new OrthogonalTiledMapRenderer(world.getTiledMap());
		tiledMapRenderer.setView(camera);
		// The batch belongs to the map renderer, so it changes whenever that renderer is rebuilt.
		batcher = (SpriteBatch) tiledMapRenderer.getBatch();
		batcher.setProjectionMatrix(camera.combined);
		
		debugMatrix = batcher.getProjectionMatrix().cpy().scale(100f, 100f, 0);
		
		bar_bg = AssetLoader.menu_atlas.createPatch("bar_bg");
		bar_fill = AssetLoader.menu_atlas.createPatch("bar_fill");
		bar_fill_green = AssetLoader.menu_atlas.createPatch("bar_fill_green");
		
		
		b2dr = new Box2DDebugRenderer();
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		
		transitionColor = new Color();
		// Starts a half-second fade from white.
		prepareTransition(255, 255, 255, 0.5f);
		
	}
	
	private void initGameObjects() {
		objectsManager = gameWorld.getObjectsManager();
	}
	
	private void initAssets() {

	}
	
	private void drawMenuUI() {
		batcher.end();
		batcher.begin();
	}
	
	private void drawRetry() {
		
	}
	
	private void drawGameOver() {
	}
	
	private void drawScore(Color color) {
		
		// Blending must be on for the 0.7-alpha box to show the scene through it.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeType.Filled);
		
		shapeRenderer.setColor(0.8f, 0.8f, 0.8f, 0.7f);
		shapeRenderer.rect(10 , 385, 150, 28);
		
		shapeRenderer.end();
		// The shape renderer is ended before the batch begins, so the two never draw at once.
		batcher.begin();
		AssetLoader.font_white.getData().setScale(1);
		AssetLoader.font_white.setColor(color);
		String text = gameWorld.getScore() + "";
		AssetLoader.font_white.draw(batcher, text, 20, 407);
		// The font is shared, so its color is reset to white for later text.
		AssetLoader.font_white.setColor(Color.WHITE);
		batcher.end();
	}
	
	private void drawHighScore() {
		
	}
	
	public void render(float delta, float runTime) {
		// Clears to a cream color (249, 237, 221 out of 255).
		Gdx.gl.glClearColor(249.0f/255, 237.0f/255, 221.0f/255, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The states are checked in order and the first match wins, so only one screen is drawn
		// per frame.
		if(gameWorld.isRunning()) {
			drawRunning();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			
		} else if(gameWorld.isReady()){
			batcher.begin();
			batcher.end();
			
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			
		} else if(gameWorld.isPaused()) {
			drawRunning();
			drawPaused();
			batcher.begin();
			
			batcher.draw(AssetLoader.dialog_background, 150, 90, 500, 350);
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 300, 340);
			batcher.end();
			
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			
		} else if(gameWorld.isGameOver()) {
			drawRunning();
			drawPaused();
			batcher.begin();
			
			batcher.draw(AssetLoader.dialog_background, 150, 90, 500, 350);
			batcher.draw(AssetLoader.menu_atlas.findRegion("name"), 300, 340);
			
			batcher.end();
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			batcher.begin();
			AssetLoader.font_black.draw(batcher,"SCORE : " + gameWorld.getScore(), 250, 320);
			if(gameWorld.isHighScore()) {
				AssetLoader.font_black.draw(batcher, "Its your best score!",  230, 280);
			} else {
				AssetLoader.font_black.draw(batcher, "HIGHSCORE : " + highscore, 250, 290);
			}
			batcher.end();
		} else if(gameWorld.isShowingHint()) {
			drawRunning();
			drawPaused();
			
			drawPaused();
			
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			
		} else if(gameWorld.isMenu()) {
			
			drawMenuUI();
		} else if(gameWorld.isLevelClearedState()) {
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			batcher.begin();
			AssetLoader.font_black.draw(batcher,"Score : " + gameWorld.getScore(), 555, 400);
			// levelStars filled stars are drawn, then empty ones up to three. For levelStars=2,
			// star_on goes at x=570 and 600 and star_off at 630.
			index = 0;
			for(; index < gameWorld.levelStars; index++){
				batcher.draw(AssetLoader.menu_atlas.findRegion("star_on"), 
						570 + index * 30 , 80);
			}
			
			for(;index<3; index++){
				batcher.draw(AssetLoader.menu_atlas.findRegion("star_off"), 
						570 + index * 30 , 80);
			}
			batcher.end();
			drawScore(Color.BLACK);
		}
		
	}
	
	private void drawPaused() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// The overlay uses the meter-scaled matrix, so its rectangle units are multiplied by 100.
		shapeRenderer.setProjectionMatrix(debugMatrix);

		shapeRenderer.begin(ShapeType.Filled);
		
		shapeRenderer.setColor(0, 0, 0, 0.5f);
		shapeRenderer.rect(0, 0, 400, 240);
		// Restores screen units for later shape drawing.
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.end();
	}
	
	private void drawRunning() {
		
		// Tiles are drawn with blending off, then blending is turned back on for the sprites.
		batcher.disableBlending();
	    tiledMapRenderer.render();
	    batcher.enableBlending();
	    
	    objectsManager.draw(batcher, shapeRenderer, debugMatrix, camera.combined);

	    
		batcher.begin();
		batcher.draw(AssetLoader.platform_texture, 0, 0);
		gameWorld.getParticlesManager().draw(batcher);
		
		/*Draw current multiplier*/
		batcher.setProjectionMatrix(camera.combined);
		AssetLoader.font_white.setColor(Color.GRAY);
		
		if(!gameWorld.isLevelMode()){
			bar_bg.draw(batcher, 100, 440, 150, 15);
			// The bar width follows the remaining time. For example, half of MAX_TIME gives a 75
			// px fill in the 150 px bar.
			bar_width = 150 * (gameWorld.time / GameWorld.MAX_TIME);
			
			
			// A fill is drawn only for a positive width, so an empty timer shows just the
			// background.
			if(bar_width > 0) {
				// The bar turns green once the multiplier reaches the bonus threshold.
				if (gameWorld.currentMultiplier >= GameWorld.BONUS_THRESHOLD_HITS)
					bar_fill_green.draw(batcher, 100, 440, bar_width, 15);
				else
					bar_fill.draw(batcher, 100, 440, bar_width, 15);
			}
			
			AssetLoader.font_white.setColor(Color.GRAY);
			if (gameWorld.currentMultiplier >= 10)
				AssetLoader.font_white.setColor(77f / 255, 175f / 255, 124f / 255, 1);
		} else{
			index = 0;
			// One stone icon per remaining stone, 25 px apart, capped at ten.
			for(; index < Gulel.totalStones && index < 10; index++){
				batcher.draw(AssetLoader.menu_atlas.findRegion("stones"), 100 + 25 * index, 440);
			}
		}
		
		AssetLoader.font_white.getData().setScale(0.89f);
		AssetLoader.font_white.draw(batcher, " Level " + gameWorld.currentLevel, 360, 447);
		
		batcher.end();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeType.Filled);
		
		shapeRenderer.setColor(0.8f, 0.8f, 0.8f, 0.7f);
		shapeRenderer.rect(10 , 355, 80, 28);
		
		shapeRenderer.end();
		batcher.begin();
		AssetLoader.font_white.draw(batcher, " " + gameWorld.currentMultiplier + "x", 10, 375);
		AssetLoader.font_white.setColor(Color.WHITE);
		
		batcher.end();
		
		drawScore(Color.GRAY);
	}
	
    public void prepareTransition(int r, int g, int b, float duration) {
        // Takes components from 0 to 255 and scales them to 0..1.
        transitionColor.set(r / 255.0f, g / 255.0f, b / 255.0f, 1);
        alpha.setValue(1);

        Tween.registerAccessor(Value.class, new ValueAccessor());
        // A new manager replaces the previous one, so any earlier fade stops.
        manager = new TweenManager();
        // alpha falls from 1 to 0 over the given duration with a quadratic ease-out.
        Tween.to(alpha, -1, duration).target(0)
                .ease(TweenEquations.easeOutQuad).start(manager);
    }

	private void drawTransition(float delta) {
		// Once alpha reaches 0 the tween is no longer updated and nothing is drawn.
		if (alpha.getValue() > 0) {
            manager.update(delta);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeType.Filled);
            shapeRenderer.setColor(transitionColor.r, transitionColor.g, transitionColor.b, alpha.getValue());
            shapeRenderer.rect(0, 0, 400, 240);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
	}
	
	public void dispose() {
		batcher.dispose();
		shapeRenderer.dispose();
		b2dr.dispose();
	}
	
	public void reset(boolean isReset) {
		highscore = PrefsLoader.getHighScore();
		
		//Disposing map renderer before initialising a new one
		if(tiledMapRenderer!=null)
			tiledMapRenderer.dispose();
		
		// The new map needs its own renderer. Batch, projection and debugMatrix are then taken
		// again from that renderer.
		tiledMapRenderer = new OrthogonalTiledMapRenderer(gameWorld.getTiledMap());
		tiledMapRenderer.setView(camera);
		batcher = (SpriteBatch) tiledMapRenderer.getBatch();
		batcher.setProjectionMatrix(camera.combined);
		debugMatrix = batcher.getProjectionMatrix().cpy().scale(100f, 100f, 0);
		
		objectsManager = gameWorld.getObjectsManager();
	}
}
