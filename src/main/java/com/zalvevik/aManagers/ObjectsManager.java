/*
 * Owns a level's game objects: Gulel objects, stone balls and floating bonus texts. createObjects
 * builds them from the GameWorld's tiled map. update steps each object, starts an explosion where
 * a ball was on the frame it explodes, drops destroyed balls and recounts them into bodyCount and
 * isMapCleared. draw renders everything in one batch. reset and clearAll empty the lists and
 * restore Gulel's static stone counters, so the manager can be reused with another GameWorld.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameObjects.Bonus;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObjectsManager {

	// map object whose properties a new ball of the timed game takes
	private static final String BALL_NAME = "stone_ball";

	public HashMap<Integer, StoneBall> ballsMap = new HashMap<Integer, StoneBall>();
	public int bodyCount = 0;
	public boolean isMapCleared = false;

	private GameWorld gameWorld;
	private List<Gulel> gulels = new ArrayList<Gulel>();
	private List<StoneBall> balls = new ArrayList<StoneBall>();
	private List<Bonus> bonuses = new ArrayList<Bonus>();

	public ObjectsManager(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
	}

	public TiledMap getTiledMap() {
		return gameWorld.getTiledMap();
	}

	public List<Gulel> getGulels() {
		return gulels;
	}

	public void createObjects() {
		gulels = Gulel.generateObjects(gameWorld, getTiledMap(), gameWorld.getMapBodyManager());
		balls = StoneBall.generateObjects(gameWorld, this, fireworks());
		// bodyCount counts balls only, so a level with no balls counts as cleared at once.
		bodyCount = balls.size();
		isMapCleared = bodyCount == 0;
	}

	public void update(float delta) {
		World world = gameWorld.getWorld();
		for (Gulel gulel : gulels)
			gulel.update(world, delta);

		for (int i = 0; i < balls.size(); i++) {
			StoneBall ball = balls.get(i);
			boolean wasExploded = ball.isExploded();
			// The center is copied before update so the explosion is placed where the ball was
			// when it exploded. A ball that had already exploded needs no position.
			Vector2 center = wasExploded ? null : ball.getBody().getWorldCenter().cpy();
			ball.update(world, delta);
			if (!wasExploded && ball.isExploded())
				gameWorld.getParticlesManager().explode(center.x * 100, center.y * 100);

			if (ball.isDestroyed()) {
				// Stepping i back keeps the ball that moved into slot i from being skipped.
				balls.remove(i--);
				// the timed game always has a ball to shoot at
				if (gameWorld.isNormalMode()) {
					// A replacement is appended to the list. Because the loop reads size on each
					// pass, the same loop later updates the new ball too.
					StoneBall newBall = StoneBall.generateObject(gameWorld, this, BALL_NAME, fireworks());
					if (newBall != null)
						balls.add(newBall);
				}
			}
		}
		// The counts are taken after all removals and replacements.
		bodyCount = balls.size();
		isMapCleared = bodyCount == 0;

		for (int i = 0; i < bonuses.size(); i++) {
			Bonus bonus = bonuses.get(i);
			bonus.update();
			if (!bonus.visible) {
				bonuses.remove(i--);
				// A hidden bonus goes back to the pool so that addBonus can reuse it.
				Bonus.pool.free(bonus);
			}
		}
	}

	public void draw(SpriteBatch batch, ShapeRenderer shapeRenderer, Matrix4 debugMatrix, Matrix4 combined) {
		// bodies are in meters, everything else in pixels
		batch.setProjectionMatrix(debugMatrix);
		batch.begin();
		Box2DSprite.draw(batch, gameWorld.getWorld());
		// Balls, Gulel objects and bonus text are drawn with the pixel projection, within the same
		// begin and end.
		batch.setProjectionMatrix(combined);
		for (StoneBall ball : balls)
			ball.draw(batch);
		for (Gulel gulel : gulels)
			gulel.draw(batch, shapeRenderer);
		// The font's scale and color are shared AssetLoader state. The scale is set here, and the
		// color is put back to black after the bonuses.
		AssetLoader.font_black.getData().setScale(1);
		for (Bonus bonus : bonuses) {
			AssetLoader.font_black.setColor(bonus.getColor());
			AssetLoader.font_black.draw(batch, bonus.score, bonus.centerX, bonus.centerY);
		}
		AssetLoader.font_black.setColor(Color.BLACK);
		batch.end();
	}

	public void addBonus(float x, float y, String text, Color color) {
		Bonus bonus = Bonus.pool.obtain();
		// A pooled bonus can still hold an earlier bonus's state, so it is reset before init.
		bonus.reset();
		bonus.init(x, y, text, color);
		bonuses.add(bonus);
	}

	public void reset(GameWorld world) {
		gameWorld = world;
		// The Gulel stone counters are static, so they must be restored here or they would carry
		// over between levels.
		Gulel.isEmpty = false;
		Gulel.totalStones = Gulel.MAX_STONES;
		gulels.clear();
		balls.clear();
		ballsMap.clear();
		// Bonuses still on screen are returned to the pool before the list is cleared.
		for (Bonus bonus : bonuses)
			Bonus.pool.free(bonus);
		bonuses.clear();
		bodyCount = 0;
		isMapCleared = false;
	}

	public void clearAll() {
		World world = gameWorld.getWorld();
		// Physics and particles are released against the current world before reset empties the
		// lists that refer to them.
		for (Gulel gulel : gulels)
			gulel.destroyPhysics(world);
		for (StoneBall ball : balls)
			ball.destroyParticles(world);
		reset(gameWorld);
	}

	private int fireworks() {
		// Gives 1 to 8 inclusive, because nextInt(8) returns 0 to 7.
		return Constants.random.nextInt(8) + 1;
	}
}
