/*
 * Static access to stored settings and progress, backed by the preferences store that
 * AssetLoader.load assigns to prefs before any call here. Setters flush after writing and getters
 * supply a default for a missing key. The high score, level score and level setters only ever
 * raise the stored value. setLoggedIn ties the static login fields to the stored user id, cloud
 * calls in Constants and a one-time reward flag.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Preferences;

import java.util.Random;

public class PrefsLoader {

	public static String profile_url = "";

	public static boolean isLoggedIn = false;
	public static String token, fbid;

	public static Preferences prefs;

	public static void initialize() {

		// Does nothing until login state is set; then it rebuilds the profile picture link from
		// the stored user id.
		if (isLoggedIn) {
			profile_url = "https://graph.facebook.com/" + getFBId() + "/" + "picture?type=square";
		}
	}

	/**
	 * Only when nothing is stored does it pick a random number from 0 to 21314323 and save it;
	 * every later call returns that same string.
	 */
	public static String getPayLoad() {
		String fetched = prefs.getString("pdata", "");

		if (fetched.length() == 0) {
			Random r = new Random();

			fetched = r.nextInt(21314324) + "";
			savePayLoad(fetched);
		}

		return fetched;
	}

	public static void savePayLoad(String load) {
		prefs.putString("pdata", load);
		prefs.flush();
	}

	public static void setSound(boolean b) {
		prefs.putBoolean("sound", b);
		prefs.flush();
	}

	public static boolean getMusic() {
		return prefs.getBoolean("music", true);
	}

	public static boolean getSound() {
		return prefs.getBoolean("sound", true);
	}

	public static void setMusic(boolean b) {
		prefs.putBoolean("music", b);
		prefs.flush();
	}

	/**
	 * Only raises the stored best: with 50 stored, 40 keeps 50 while 60 replaces it; the flush
	 * runs either way.
	 */
	public static void setHighScore(int val) {
		if (getHighScore() < val) {
			prefs.putInteger("highscore", val);
		}
		prefs.flush();
	}

	public static int getHighScore() {
		return prefs.getInteger("highscore", 0);
	}

	public static void setLevelScore(int val) {
		if (getLevelScore() < val) {
			prefs.putInteger("levelscore", val);
		}
		prefs.flush();
	}

	public static int getLevelScore() {
		return prefs.getInteger("levelscore", 0);
	}

	public static int getLevel() {
		return prefs.getInteger("level", 1);
	}

	/**
	 * Unlike the score setters, this flushes only when the level actually rises.
	 */
	public static void saveLevel(int i) {
		if (i > getLevel()) {
			prefs.putInteger("level", i);
			prefs.flush();
		}
	}

	/**
	 * Falls back to the current unlocked level until a map index has been saved.
	 */
	public static int getMapIndex() {
		return prefs.getInteger("map_Index", getLevel());
	}

	public static void saveMapIndex(int i) {
		prefs.putInteger("map_Index", i);
		prefs.flush();
	}

	/**
	 * A token of two characters or fewer, including the empty one setLoggedIn passes, leaves the
	 * stored token unchanged.
	 */
	public static void saveUser(String name, String id, String accessToken) {
		prefs.putString("username", name);
		System.out.println("Saved User!!!!!!!!!!!!!!-->" + name);

		profile_url = "https://graph.facebook.com/" + id + "/" + "picture?type=square";
		prefs.putString("userid", id);
		prefs.flush();
		updateAccessToken(accessToken);
	}

	public static String getAccessToken() {

		return prefs.getString("token", "");
	}

	public static String getFBId() {

		return prefs.getString("userid", "");
	}

	public static String getUserName() {
		return prefs.getString("username");
	}

	public static int getHighestMultiplier() {
		return prefs.getInteger("high_multiplier", 1);
	}

	public static void saveHighestMultiplier(int value) {
		prefs.putInteger("high_multiplier", value);
		prefs.flush();
	}

	public static void updateAccessToken(String accessToken) {
		if (accessToken.length() > 2) {
			prefs.putString("token", accessToken);
			prefs.flush();
		}

	}

	/**
	 * The login fields are set first; any exception in the cloud calls, saving or reward steps
	 * ends the method quietly, skipping later steps while the login fields stay set.
	 */
	public static void setLoggedIn(String id, String name, String token) {
		System.out.println("name: " + name);
		isLoggedIn = true;
		profile_url = "https://graph.facebook.com/" + id + "/" + "picture?type=square";
		try {
			fbid = id;
			PrefsLoader.token = token;

			Constants.updateUserOnCloud(id, name, token);
			Constants.syncUser(id);

			saveUser(name, id, "");
			// The ad removal request carries the stored id and the payload number, which
			// getPayLoad creates on first use.
			if (Constants.isAdsDisabled == true) {
				Constants.requestURL("http://api.example/knockdown/rest/removeAds?fbid=" + getFBId() + "&payload="
						+ getPayLoad(), null);
			}

			if (!isfacebookRewarded()) {
				setfacebookRewarded();
			}
		} catch (Exception e) {
		}
	}

	public static boolean isfacebookRewarded() {
		return prefs.getBoolean("FBReward", false);
	}

	public static void setfacebookRewarded() {
		prefs.putBoolean("FBReward", true);
		prefs.flush();
	}

	/**
	 * Returns null, not an empty string, when no email is stored.
	 */
	public static String getEmail() {

		return prefs.getString("Email", null);
	}

	public static void saveEmail(String email_id) {
		prefs.putString("Email", email_id);
		prefs.flush();

	}

}
