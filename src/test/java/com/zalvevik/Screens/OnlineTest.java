/*
 * Checks leaderboards, news and score upload against a local GameServer, which is reached by
 * setting the JVM's http.proxyHost and http.proxyPort. One server answers during class setup,
 * where the ad list is loaded, and a new one answers each test. The earlier proxy settings are put
 * back after the class. Tests seed scores through the server's uploadScore URL, open the
 * leaderboard from the menu, and compare the rows or the message the screen shows.
 */
package com.zalvevik.Screens;

import static com.zalvevik.GameHarness.button;
import static com.zalvevik.GameHarness.field;
import static com.zalvevik.GameHarness.run;
import static com.zalvevik.GameHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sun.net.httpserver.HttpServer;
import com.zalvevik.GameHarness;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.GameWorld.GameMode;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.AdsManager;
import com.zalvevik.server.GameServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Leaderboards, News and score upload against the game-server stand-in, reached through the JVM's proxy settings. */
public class OnlineTest {

	/**
	 * Two ads, so news paging has positions 0 and 1; every server gets the same list.
	 */
	private static final String[] ADS = { "One=http://one.example/", "Two=http://two.example/" };
	/**
	 * Base of the score service; requests to it reach the local server through the proxy settings.
	 */
	private static final String RANKS = "http://ranks.example/timepass/rest/";
	private static String oldHost, oldPort;
	private static GameServer startServer;
	private GameServer server;

	@BeforeClass
	public static void startGame() throws Exception {
		// Saved so restore can set them back or clear them.
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
		startServer = new GameServer(0, ADS);
		proxy(startServer.port());
		GameHarness.start();
		if (AdsManager.adsList == null) // the game was started by an earlier test class, without the stand-in
			run(() -> {
				AdsManager.requestAd();
				return null;
			});
		// Waits both for the ad list and for the splash to give way to the menu.
		until(() -> AdsManager.adsList != null && GameHarness.game.getScreen() instanceof MainScreen, 10);
	}

	@AfterClass
	public static void restore() {
		startServer.stop();
		// A property that was unset before is cleared, because System.setProperty rejects a null
		// value.
		for (String[] p : new String[][] { { "http.proxyHost", oldHost }, { "http.proxyPort", oldPort } })
			if (p[1] == null)
				System.clearProperty(p[0]);
			else
				System.setProperty(p[0], p[1]);
	}

	@Before
	public void startServer() throws Exception {
		// A new server for each test keeps one test's uploaded scores out of the next test's
		// rankings.
		server = new GameServer(0, ADS);
		proxy(server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + port);
	}

	private static String get(String url) throws Exception {
		// A plain URL connection follows the http.proxy* properties, so this also goes to the
		// local server.
		try (java.io.InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes());
		}
	}

	/**
	 * Values are placed in the query without encoding, so ids and names must not need escaping;
	 * the token is left empty.
	 */
	private static void upload(String id, String fbid, String name, int score) throws Exception {
		get(RANKS + "uploadScore?player_id=" + id + "&fbid=" + fbid + "&name=" + name + "&token=&score=" + score);
	}

	/** The stage's last actor with this name (the news buttons reuse ids of the menu's). */
	private static Actor last(Stage stage, int id) {
		// Searches from the end so that a news button, added later, wins over the menu button of
		// the same name; returns null if none matches.
		for (int i = stage.getActors().size - 1; i >= 0; i--)
			if (stage.getActors().get(i).getName().equals("" + id))
				return stage.getActors().get(i);
		return null;
	}

	private static MainLeaderboardScreen openRanks() throws Exception {
		return run(() -> {
			Constants.goToScreen(new MainScreen());
			GameHarness.tap(button(((MainScreen) GameHarness.game.getScreen()).getStage(), 11));
			return (MainLeaderboardScreen) GameHarness.game.getScreen();
		});
	}

	/** Rank, name and score of each row, as the screen shows them. */
	private static List<String> rows(MainLeaderboardScreen screen) {
		List<String> rows = new ArrayList<>();
		// Joins each row's label texts and folds repeated spaces, e.g. labels "2", "Ann" and
		// "9000" give "2 Ann 9000".
		for (Actor row : screen.innerContainer.getChildren()) {
			String text = "";
			for (Actor cell : ((Group) row).getChildren())
				if (cell instanceof Label)
					text += " " + ((Label) cell).getText();
			rows.add(text.trim().replaceAll(" +", " "));
		}
		return rows;
	}

	private static void press(MainLeaderboardScreen screen, int id) throws Exception {
		run(() -> {
			GameHarness.tap(button(field(screen, "stage"), id));
			return null;
		});
	}

	@Test
	public void timedGameUploadsItsScoreThatRanksListAmongOthersAndRefreshReloads() throws Exception {
		upload("ann", "", "Ann", 9000);
		upload("ben", "", "Ben", 100);
		GameWorld world = run(() -> {
			Constants.goToScreen(new GameScreen("Level1", GameMode.NORMAL));
			GameWorld w = field(GameHarness.game.getScreen(), "world");
			w.score = 5000;
			w.time = 0.01f;
			return w;
		});
		until(world::isGameOver, 5);
		// Polls up to 100 times, 50 ms apart (about 5 seconds), until the game-over upload of 5000
		// shows in the global ranks.
		for (int i = 0; !get(RANKS + "fetchGlobalRanks?player_id=x&page_no=1").contains(":5000}"); i++) {
			assertTrue("score not uploaded", i < 100);
			Thread.sleep(50);
		}
		MainLeaderboardScreen screen = openRanks();
		// An empty user name would leave a double space, which replace folds to one, as rows()
		// does.
		String mine = ("2 " + PrefsLoader.getUserName() + " 5000").replace("  ", " ");
		until(() -> rows(screen).equals(Arrays.asList("1 Ann 9000", mine, "3 Ben 100")), 10);

		upload("cy", "", "Cy", 7000);
		// After Cy's 7000, refresh button 1 reloads the list and the player drops to rank 3.
		press(screen, 1);
		until(() -> rows(screen).equals(Arrays.asList("1 Ann 9000", "2 Cy 7000", mine.replace("2 ", "3 "), "4 Ben 100")), 10);
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
		// Fifteen scores, 1000 to 1014, fill a first page of 10 rows and leave 5 for the next.
		for (int i = 0; i < 15; i++)
			upload("p" + i, "", "P" + i, 1000 + i);
		MainLeaderboardScreen screen = openRanks();
		until(() -> rows(screen).size() == 10, 10);
		run(() -> {
			// Dragging across the pane from y 100 to 1000 in steps of 50 scrolls it to the bottom.
			GameHarness.fire(screen.scrollPane, InputEvent.Type.touchDown, 260, 100);
			for (int y = 100; y <= 1000; y += 50)
				GameHarness.fire(screen.scrollPane, InputEvent.Type.touchDragged, 260, y);
			GameHarness.fire(screen.scrollPane, InputEvent.Type.touchUp, 260, 1000);
			return null;
		});
		run(() -> { // the pane's listener sees the next touch, now at the bottom
			GameHarness.fire(screen.scrollPane, InputEvent.Type.touchDown, 260, 100);
			return null;
		});
		until(() -> rows(screen).size() == 15, 10);
		// Rank 11 is P4 with 1004 and rank 15 is P0 with 1000, so the second page holds the five
		// lowest scores in descending order.
		assertEquals("11 P4 1004", rows(screen).get(10));
		assertEquals("15 P0 1000", rows(screen).get(14));
	}

	@Test
	public void friendsNeedFacebookThenShowTheLinkedPlayers() throws Exception {
		// Only Fay has a Facebook id, so she is the only friend listed.
		upload("fay", "fb-fay", "Fay", 300);
		upload("gus", "", "Gus", 900);
		MainLeaderboardScreen screen = openRanks();
		until(() -> rows(screen).size() == 2, 10);
		try {
			// Friends, button 2, show NO_FACEBOOK and no rows until the player is logged in; after
			// that they list Fay.
			press(screen, 2);
			assertEquals(MainLeaderboardScreen.NO_FACEBOOK, field(screen, "message"));
			assertTrue(rows(screen).isEmpty());
			run(() -> {
				PrefsLoader.setLoggedIn("fb-me", "Me", "token");
				return null;
			});
			press(screen, 2);
			until(() -> rows(screen).equals(Arrays.asList("1 Fay 300")), 10);
		} finally {
			// Logs out and returns to global ranks with button 3 even after a failed assertion, so
			// later tests start logged out.
			run(() -> PrefsLoader.isLoggedIn = false);
			press(screen, 3);
		}
		until(() -> rows(screen).equals(Arrays.asList("1 Gus 900", "2 Fay 300")), 10);
	}

	@Test
	public void ranksWithoutTheServerShowNoInternet() throws Exception {
		// With this test's server stopped, the proxy port is closed before the screen asks for
		// ranks.
		server.stop();
		MainLeaderboardScreen screen = openRanks();
		until(() -> "NO INTERNET CONNECTION...".equals(field(screen, "message")), 10);
		assertTrue(rows(screen).isEmpty());
	}

	@Test
	public void badJsonFromTheServerShowsNoInternet() throws Exception {
		// The reply declares 11 bytes and sends the 11-byte text {"scores":[ , an unfinished JSON
		// array, so it arrives but cannot be parsed.
		HttpServer bad = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		bad.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 11);
			ex.getResponseBody().write("{\"scores\":[".getBytes());
			ex.close();
		});
		bad.start();
		proxy(bad.getAddress().getPort());
		try {
			MainLeaderboardScreen screen = openRanks();
			until(() -> "NO INTERNET CONNECTION...".equals(field(screen, "message")), 10);
			// isLoaded stays false after the parse failure.
			assertFalse(field(screen, "isLoaded"));
			assertTrue(rows(screen).isEmpty());
		} finally {
			bad.stop(0);
		}
	}

	@Test
	public void newsShowsTheAdPicturesAndCloseBringsTheMenuBack() throws Exception {
		MainScreen menu = run(() -> {
			Constants.goToScreen(new MainScreen());
			return (MainScreen) GameHarness.game.getScreen();
		});
		Stage stage = menu.getStage();
		int[] index = new int[1];
		// 12 opens the news, 2 moves forward, a second 2 stays on the last ad and 3 goes back; the
		// index is held in 0..1 and runs 0, 1, 1, 0.
		for (int id : new int[] { 12, 2, 2, 3 }) {
			Image shown = field(menu.adsManager, "currentImage");
			run(() -> {
				GameHarness.tap(last(stage, id));
				return null;
			});
			index[0] = Math.max(0, Math.min(ADS.length - 1, index[0] + (id == 2 ? 1 : id == 3 ? -1 : 0)));
			// Each tap must put a new image on the stage at the expected ad index.
			until(() -> {
				Image picture = field(menu.adsManager, "currentImage");
				return picture != shown && picture.getStage() == stage
						&& index[0] == (int) field(menu.adsManager, "currentAdIndex");
			}, 10);
			Image picture = field(menu.adsManager, "currentImage");
			// Each ad picture is 400 pixels wide, and the timed-game button 7 stays hidden while
			// news is open.
			assertEquals(400, ((TextureRegionDrawable) picture.getDrawable()).getRegion().getRegionWidth());
			assertFalse(button(stage, 7).isVisible());
		}
		run(() -> {
			// Button 0 closes the news: the picture leaves the stage, buttons 7, 11 and 12 return,
			// and each sound and music pair shows the button that matches its setting.
			GameHarness.tap(last(stage, 0));
			return null;
		});
		assertFalse(((Image) field(menu.adsManager, "currentImage")).hasParent());
		for (int id : new int[] { 7, 11, 12 })
			assertTrue(button(stage, id).isVisible());
		assertEquals(Constants.isSoundOn, button(stage, 1).isVisible());
		assertEquals(!Constants.isSoundOn, button(stage, 2).isVisible());
		assertEquals(Constants.isMusicOn, button(stage, 6).isVisible());
		assertEquals(!Constants.isMusicOn, button(stage, 3).isVisible());
	}
}
