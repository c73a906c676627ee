/*
 * Drives the real game through the harness: menus, timed and level play, pausing, the image
 * leaderboard, the level-testing start, and a few isolated checks of map and stone helpers. Each
 * test moves to the screen it needs with Constants.goToScreen inside run, reads private state by
 * reflection, and waits with until while frames advance. A shot is simulated by touching the input
 * stage at the gulel, dragging to a target and letting go. ballInPath places the balls so that a
 * pull to (40, 35) hits one. All tests share one game and its preferences, so each sets up the
 * screen and values it checks.
 */
package com.zalvevik;

import static com.zalvevik.GameHarness.field;
import static com.zalvevik.GameHarness.run;
import static com.zalvevik.GameHarness.tap;
import static com.zalvevik.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameObjects.Bonus;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.GulelStone;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.GameWorld.GameMode;
import com.zalvevik.GameWorld.MapTileManager;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.ImageLeaderboard;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class GameTest {

	private static Class<?> firstScreen;

	@BeforeClass
	public static void startGame() throws Exception {
		MainGame game = GameHarness.start();
		// Read at once, before the splash gives way to MainScreen.
		firstScreen = run(() -> game.getScreen().getClass());
		until(() -> game.getScreen() instanceof MainScreen, 10);
	}

	private static Screen screen() {
		return GameHarness.game.getScreen();
	}

	/**
	 * Opens Level1 in the given mode and returns the screen's private world once goToScreen has
	 * run on the game thread.
	 */
	private static GameWorld play(GameMode mode) throws Exception {
		run(() -> {
			Constants.goToScreen(new GameScreen("Level1", mode));
			return null;
		});
		return field(screen(), "world");
	}

	private static Stage stage(GameWorld world) {
		return world.getInputStage().getStage();
	}

	/** Pulls the stone out of the gulel to (x, y) on the 400x240 stage and lets go. */
	private static void shoot(GameWorld world, float x, float y) throws Exception {
		Stage stage = stage(world);
		run(() -> {
			// The grab happens at stage point (65, 60); then 20 drags to the target, each its own
			// task on the game thread, come before the release at the same point.
			GameHarness.fire(stage.getRoot(), InputEvent.Type.touchDown, 65, 60);
			GameHarness.fire(stage.getRoot(), InputEvent.Type.touchDragged, 65, 60);
			return null;
		});
		for (int i = 0; i < 20; i++)
			run(() -> {
				GameHarness.fire(stage.getRoot(), InputEvent.Type.touchDragged, x, y);
				return null;
			});
		run(() -> {
			GameHarness.fire(stage.getRoot(), InputEvent.Type.touchUp, x, y);
			return null;
		});
	}

	/** Holds one ball still where a stone pulled to (40, 35) passes, the others on the ground out of its way. */
	private static StoneBall ballInPath(GameWorld world) throws Exception {
		return run(() -> {
			List<StoneBall> balls = field(world.getObjectsManager(), "balls");
			for (int i = 0; i < balls.size(); i++) {
				StoneBall ball = balls.get(i);
				// Ball 0 goes to (1.8, 1.7); ball i > 0 goes to x = 7.5 - 0.5i at y 0.6, e.g. ball
				// 1 to (7.0, 0.6) and ball 4 to (5.5, 0.6); zero velocity and zero gravity scale
				// keep them there.
				ball.getBody().setTransform(i == 0 ? 1.8f : 7.5f - i * 0.5f, i == 0 ? 1.7f : 0.6f, 0);
				ball.getBody().setLinearVelocity(0, 0);
				ball.getBody().setGravityScale(0);
			}
			return balls.get(0);
		});
	}

	@Test
	public void startShowsSplashThenMenuWithAPlayerId() throws Exception {
		assertEquals(SplashScreen.class, firstScreen);
		// The player id set at start equals the stored email and is filled in.
		assertEquals(PrefsLoader.getEmail(), Constants.user_id);
		assertFalse(Constants.user_id.isEmpty());
	}

	@Test
	public void menuTogglesAreKeptAndButtonsOpenTheGames() throws Exception {
		run(() -> {
			Constants.goToScreen(new MainScreen());
			return null;
		});
		Stage stage = ((MainScreen) screen()).getStage();
		// Buttons 1 and 6 turn sound and music off, which also stores the change; buttons 2 and 3
		// then show in their place and turn both back on.
		run(() -> {
			tap(GameHarness.button(stage, 1));
			tap(GameHarness.button(stage, 6));
			return null;
		});
		assertFalse(Constants.isSoundOn || PrefsLoader.getSound() || Constants.isMusicOn || PrefsLoader.getMusic());
		assertTrue(GameHarness.button(stage, 2).isVisible() && GameHarness.button(stage, 3).isVisible());
		run(() -> {
			tap(GameHarness.button(stage, 2));
			tap(GameHarness.button(stage, 3));
			return null;
		});
		assertTrue(Constants.isSoundOn && PrefsLoader.getSound() && Constants.isMusicOn && PrefsLoader.getMusic());

		run(() -> {
			// Button 15 opens a level game, and button 7 on a fresh menu opens a timed one.
			tap(GameHarness.button(stage, 15));
			return null;
		});
		assertEquals(GameMode.LEVEL, ((GameWorld) field(screen(), "world")).getCurrentMode());
		run(() -> {
			Constants.goToScreen(new MainScreen());
			tap(GameHarness.button(((MainScreen) screen()).getStage(), 7));
			return null;
		});
		assertEquals(GameMode.NORMAL, ((GameWorld) field(screen(), "world")).getCurrentMode());
	}

	@Test
	public void timedGameHitScoresExplodesRenewsAndEndsWithTheHighScoreKept() throws Exception {
		GameWorld world = play(GameMode.NORMAL);
		// The hit on the placed ball scores the multiplier's value, 1, shown as a "+1" bonus, and
		// raises the multiplier to 2.
		StoneBall ball = ballInPath(world);
		shoot(world, 40, 35);
		List<Bonus> bonuses = field(world.getObjectsManager(), "bonuses");
		until(() -> !bonuses.isEmpty(), 5);
		assertEquals("+1", run(() -> bonuses.get(0).score));
		assertEquals(1, world.score);
		assertEquals(2, world.currentMultiplier);
		// The struck ball must be destroyed and the object count must come back to 5.
		until(() -> ball.isDestroyed() && world.getObjectsManager().bodyCount == 5, 10);

		// Almost no time left ends the game on a later update, and the score of 1 counts as a high
		// score.
		run(() -> world.time = 0.01f);
		until(world::isGameOver, 5);
		assertTrue(world.isHighScore());
		assertTrue(PrefsLoader.getHighScore() >= 1);
		// Buttons 6 and 5 show on the game-over view; 6 restarts with score 0 and about MAX_TIME.
		assertTrue(GameHarness.button(stage(world), 6).isVisible() && GameHarness.button(stage(world), 5).isVisible());

		run(() -> {
			tap(GameHarness.button(stage(world), 6));
			return null;
		});
		until(world::isRunning, 5);
		assertEquals(0, world.score);
		assertEquals(GameWorld.MAX_TIME, world.time, 0.5f);
	}

	@Test
	public void fromMultiplierSevenAHitAddsBonusTimeUpToTheMaximum() throws Exception {
		GameWorld world = play(GameMode.NORMAL);
		run(() -> {
			// From BONUS_THRESHOLD_HITS, a hit scores 7, raises the multiplier to 8 and adds
			// BONUS_TIME to the 20 seconds left.
			world.currentMultiplier = GameWorld.BONUS_THRESHOLD_HITS;
			return world.time = 20;
		});
		StoneBall ball = ballInPath(world);
		shoot(world, 40, 35);
		until(() -> world.score > 0, 5);
		assertEquals(7, world.score);
		assertEquals(8, world.currentMultiplier);
		assertEquals(20 + GameWorld.BONUS_TIME, world.time, 1);

		until(() -> ball.isDestroyed() && world.getObjectsManager().bodyCount == 5, 10);
		// A second hit from MAX_TIME - 1 scores 8, for 7 + 8 = 15, and the time is capped at
		// MAX_TIME instead of reaching MAX_TIME - 1 + BONUS_TIME.
		run(() -> world.time = GameWorld.MAX_TIME - 1);
		ballInPath(world);
		shoot(world, 40, 35);
		until(() -> world.score > 7, 5);
		assertEquals(15, world.score);
		assertEquals(GameWorld.MAX_TIME, world.time, 0.5f);
	}

	@Test
	public void aMissResetsTheMultiplier() throws Exception {
		GameWorld world = play(GameMode.NORMAL);
		run(() -> world.currentMultiplier = 5);
		// A pull to (100, 45) serves as a miss: the multiplier falls back to 1 and nothing scores.
		shoot(world, 100, 45);
		until(() -> world.currentMultiplier == 1, 5);
		assertEquals(0, world.score);
	}

	@Test
	public void levelGameCountsStonesAndEndsWhenTheyRunOut() throws Exception {
		GameWorld world = play(GameMode.LEVEL);
		// Level play starts with 5 stones; each miss takes one, counting 4 down to 0, and the game
		// is not over while a shot is still in play.
		assertEquals(5, Gulel.totalStones);
		for (int left = 4; left >= 0; left--) {
			int stones = left;
			shoot(world, 100, 45);
			until(() -> Gulel.totalStones == stones, 5);
			assertFalse(world.isGameOver());
		}
		until(world::isGameOver, 10);
		// After game over the object count is back at 5.
		assertEquals(5, world.getObjectsManager().bodyCount);
	}

	@Test
	public void levelGameAllBallsDownShowsTheClearedViewAndKeepsTheLevel() throws Exception {
		int level = run(PrefsLoader::getLevel);
		GameWorld world = play(GameMode.LEVEL);
		// Setting every ball's action and adding 5 to the score forces a clear; the saved level
		// must rise by one and the saved level score must equal the world score.
		run(() -> {
			List<StoneBall> balls = field(world.getObjectsManager(), "balls");
			for (StoneBall ball : balls)
				ball.setAction();
			world.score += 5;
			return null;
		});
		until(world::isLevelClearedState, 10);
		assertEquals(level + 1, (int) run(PrefsLoader::getLevel));
		assertEquals(world.score, (int) run(PrefsLoader::getLevelScore));
		Stage stage = stage(world);
		// Buttons 19, 18 and 20 show on the cleared view, and 19 returns to the menu.
		for (int id : new int[] {19, 18, 20})
			assertTrue(GameHarness.button(stage, id).isVisible());
		run(() -> {
			tap(GameHarness.button(stage, 19));
			return null;
		});
		assertTrue(screen() instanceof MainScreen);
	}

	@Test
	public void pauseResumesTogglesAndGoesToTheMenu() throws Exception {
		GameWorld world = play(GameMode.NORMAL);
		Stage stage = stage(world);
		run(() -> {
			// Button 3 pauses, and the time must stay exactly the same across 100 ms.
			tap(GameHarness.button(stage, 3));
			return null;
		});
		assertTrue(world.isPaused());
		assertTrue(GameHarness.button(stage, 4).isVisible() && GameHarness.button(stage, 5).isVisible());
		float time = world.time;
		Thread.sleep(100);
		assertEquals(time, world.time, 0);
		run(() -> {
			// Button 17 turns sound off and 4 resumes, after which the time must fall again.
			tap(GameHarness.button(stage, 17));
			tap(GameHarness.button(stage, 4));
			return null;
		});
		assertFalse(PrefsLoader.getSound());
		until(() -> world.isRunning() && world.time < time, 5);
		run(() -> {
			// Pausing again, 14 turns sound back on and 5 leaves for the menu.
			tap(GameHarness.button(stage, 3));
			tap(GameHarness.button(stage, 14));
			tap(GameHarness.button(stage, 5));
			return null;
		});
		assertTrue(PrefsLoader.getSound());
		assertTrue(screen() instanceof MainScreen);
	}

	@Test
	public void imageLeaderboardOpensAndGoesBack() throws Exception {
		run(() -> {
			Constants.goToScreen(new ImageLeaderboard());
			return null;
		});
		Thread.sleep(100);
		run(() -> {
			// Button 0 on the image leaderboard returns to the menu.
			tap(GameHarness.button(field(screen(), "stage"), 0));
			return null;
		});
		assertTrue(screen() instanceof MainScreen);
	}

	@Test
	public void levelTestingStartOpensTheLocalLevel0OrComingSoon() throws Exception {
		FileHandle local = run(() -> com.badlogic.gdx.Gdx.files.local("map/level0.tmx"));
		try {
			// Runs twice: without a local map/level0.tmx the testing start shows the coming-soon
			// state with no bodies; with level1 copied there as level0 it builds 5 bodies.
			for (boolean exists : new boolean[] {false, true}) {
				if (exists)
					run(() -> {
						com.badlogic.gdx.Gdx.files.internal("map/level1.tmx").copyTo(local);
						return null;
					});
				// A second MainGame with testing on is created on the game thread; only its screen
				// is inspected.
				MainGame testing = run(() -> {
					MainGame game = new MainGame(true);
					game.create();
					return game;
				});
				GameWorld world = field(testing.getScreen(), "world");
				assertEquals(!exists, GameWorld.comingSoon);
				assertEquals(exists ? 5 : 0, world.getObjectsManager().bodyCount);
			}
		} finally {
			// Clears the testing flag and deletes the local map folder even if an assertion
			// failed, so later starts are normal ones.
			Constants.isTestingLevels = false;
			local.parent().deleteDirectory();
		}
	}

	@Test
	public void leavingTheMenuReleasesItsRenderers() throws Exception {
		// Reads libGDX's private static table of managed meshes per application; replacing one
		// menu with another must leave the count for this application unchanged.
		Field managed = Mesh.class.getDeclaredField("meshes");
		managed.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<Object, Array<Mesh>> meshes = (Map<Object, Array<Mesh>>) managed.get(null);
		int[] counts = run(() -> {
			Constants.goToScreen(new MainScreen());
			int shown = meshes.get(Gdx.app).size;
			Constants.goToScreen(new MainScreen());
			return new int[] {shown, meshes.get(Gdx.app).size};
		});
		assertEquals(counts[0], counts[1]);
	}

	@Test
	public void mapBallsStartAtTheCentreOfTheirObjects() throws Exception {
		run(() -> {
			Constants.goToScreen(new GameScreen("Level1", GameMode.LEVEL));
			GameWorld world = field(screen(), "world");
			List<StoneBall> balls = field(world.getObjectsManager(), "balls");
			int i = 0;
			for (MapObject object : world.getTiledMap().getLayers().get("objects").getObjects()) {
				MapProperties p = object.getProperties();
				// Each stone_ball object matches the next ball in order; its centre is (x + width
				// / 2, y + height / 2) / 100, e.g. x 150 and width 50 give 1.75.
				if (!"stone_ball".equals(p.get("type")))
					continue;
				Vector2 centre = balls.get(i++).getBody().getPosition();
				assertEquals((p.get("x", Float.class) + p.get("width", Float.class) / 2) / 100, centre.x, 0.001f);
				assertEquals((p.get("y", Float.class) + p.get("height", Float.class) / 2) / 100, centre.y, 0.001f);
			}
			Constants.goToScreen(new MainScreen());
			return null;
		});
	}

	@Test
	public void anExplodedBombLeavesNoTrailFromItsDestroyedBody() throws Exception {
		int dots = run(() -> {
			// A bomb in its own world is released, activated and updated once after the dots are
			// cleared; no trail dot may be left from its destroyed body.
			World world = new World(new Vector2(0, -4.8f), true);
			GulelStone bomb = new GulelStone();
			bomb.createBomb(world, 1, 1, 0.6f, 1, 7, 20);
			bomb.isReleased = true;
			bomb.setActivated();
			GulelStone.dots.clear();
			bomb.update(world, 0.016f);
			world.dispose();
			return GulelStone.dots.size();
		});
		assertEquals(0, dots);
	}

	@Test
	public void aTileLayerGetsABodyForEachTile() throws Exception {
		int bodies = run(() -> {
			// A 3x2 layer with cells filled at (0, 0) and (2, 1) must give exactly two bodies,
			// none for the four empty cells.
			TiledMapTileLayer layer = new TiledMapTileLayer(3, 2, 32, 32);
			layer.setName("ground");
			TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell().setTile(new StaticTiledMapTile(new TextureRegion()));
			layer.setCell(0, 0, cell);
			layer.setCell(2, 1, cell);
			TiledMap map = new TiledMap();
			map.getLayers().add(layer);
			World world = new World(new Vector2(), true);
			new MapTileManager(world, map, 100).createLayer("ground", Box2dVars.BIT_GROUND, Box2dVars.BIT_PLAYER);
			int count = world.getBodyCount();
			world.dispose();
			return count;
		});
		assertEquals(2, bodies);
	}
}
