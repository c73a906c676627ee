/*
 * Starts one shared MainGame on libGDX's headless backend and gives tests ways to act on its
 * thread. start installs a GL20 proxy before the application exists and points preferences at a
 * fresh folder under target. It then waits for the game to take work by running an empty task, and
 * later calls return the same game. run posts work to the game thread and blocks for its result,
 * until polls a condition through run, and tap and fire turn actor-local points into stage
 * touches. field reads private fields by reflection.
 */
package com.zalvevik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zalvevik.hiddenattacks.MainGame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the real MainGame on libGDX's headless backend with a GL stand-in (the host's, not the game's). */
public class GameHarness {

	public static MainGame game;
	/**
	 * Source of distinct, nonzero GL object ids, starting at 1.
	 */
	private static final AtomicInteger ids = new AtomicInteger(1);
	/**
	 * Last uncaught exception from any thread, reported as the cause when the game thread stops
	 * answering.
	 */
	private static volatile Throwable crash;

	public static synchronized MainGame start() throws Exception {
		// A later call, for example from another test class, gets the first game and its
		// application.
		if (game != null)
			return game;
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("glGen") || name.startsWith("glCreate"))
						return ids.getAndIncrement();
					if (name.equals("glCheckFramebufferStatus"))
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					// Three-argument calls ending in an IntBuffer get 1 written to slot 0, so
					// status queries such as glGetShaderiv report GL_TRUE and compile and link
					// checks pass.
					if (args != null && args.length == 3 && args[2] instanceof IntBuffer)
						((IntBuffer) args[2]).put(0, 1);
					Class<?> type = method.getReturnType();
					// Every other call returns a neutral value: 0, false, an empty string, or null
					// for void and object results.
					return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
				});
		// Removing the stored preferences file lets each run start from default settings.
		new java.io.File("target/prefs/BallHunt").delete();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = 60;
		// The folder is given relative to the home folder, so resolved against home it names
		// target/prefs in the working folder, where the file deleted above lives.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
				.relativize(Paths.get("target/prefs").toAbsolutePath()).toString();
		// Without this, a crash would just end the game thread and leave run waiting with no
		// cause.
		Thread.setDefaultUncaughtExceptionHandler((thread, t) -> crash = t);
		game = new MainGame(false);
		new HeadlessApplication(game, config);
		// The empty task completes only once the game is created and its loop runs posted tasks.
		run(() -> null);
		return game;
	}

	/** Runs the task on the game thread and hands its result or failure to the caller. */
	public static <T> T run(Callable<T> task) throws Exception {
		// Slot 0 holds the result and slot 1 any throwable; the latch's countDown and await make
		// both visible to the waiting caller.
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		// The 20-second wait bounds a hung or dead game thread.
		if (!done.await(20, TimeUnit.SECONDS))
			throw new AssertionError("the game thread did not answer", crash);
		if (result[1] != null)
			throw new AssertionError(result[1]);
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Lets the game render until the condition holds. */
	public static void until(Callable<Boolean> condition, float seconds) throws Exception {
		// Polls every 5 ms, evaluating the condition on the game thread, and fails once the
		// nanosecond deadline has passed.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!run(condition)) {
			if (System.nanoTime() > end)
				throw new AssertionError("condition not reached in " + seconds + " s");
			Thread.sleep(5);
		}
	}

	/** Presses and releases the actor as a finger would. */
	public static void tap(Actor actor) {
		Stage stage = actor.getStage();
		// The press lands on the actor's centre; callers wrap tap in run so the stage is touched
		// on the game thread.
		Vector2 screen = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		stage.touchDown((int) screen.x, (int) screen.y, 0, 0);
		stage.touchUp((int) screen.x, (int) screen.y, 0, 0);
	}

	/** Touches the actor's stage where the actor's own point (x, y) is, as the input system does. */
	public static void fire(Actor actor, InputEvent.Type type, float x, float y) {
		Vector2 screen = screen(actor, x, y);
		if (type == InputEvent.Type.touchDown)
			actor.getStage().touchDown((int) screen.x, (int) screen.y, 0, 0);
		else if (type == InputEvent.Type.touchDragged)
			actor.getStage().touchDragged((int) screen.x, (int) screen.y, 0);
		else
			actor.getStage().touchUp((int) screen.x, (int) screen.y, 0, 0);
	}

	private static Vector2 screen(Actor actor, float x, float y) {
		// Fixes the viewport at 800x480 with a centred camera before converting, so the same actor
		// point always maps to the same screen pixel.
		actor.getStage().getViewport().update(800, 480, true);
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
	}

	/** The actor of the stage with this button id. */
	public static Actor button(Stage stage, int id) {
		// Buttons are named by their id in decimal, e.g. id 6 finds the actor named "6".
		return stage.getRoot().findActor(Integer.toString(id));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		// Walks from the object's class up through each superclass, so private fields declared in
		// a parent are found; the exception is rethrown once the search passes Object.
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null)
					throw e;
			}
		}
	}
}
