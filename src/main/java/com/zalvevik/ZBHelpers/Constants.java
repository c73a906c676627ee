/*
 * Holds global settings and helpers shared across the game. These are the sound and music
 * switches, the current user id and a shared Random, along with shortcuts for playing audio,
 * changing screens and sending GET requests. The score and user calls build their query from the
 * same player fields through user() and send it to the ranking service without reading the
 * response.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Constants {

	public static final float SCALE = 0.5f;
	public static Random random = new Random();
	public static String user_id = "";
	public static boolean isTestingLevels = false;
	public static boolean isAdsDisabled = false;
	public static boolean isSoundOn = true;
	public static boolean isMusicOn = true;
	public static boolean videoAdShown = false;

	private static final String RANKS_URL = "http://ranks.example/timepass/rest/";

	public static void initColors() {
		AssetLoader.font_white.setColor(Color.WHITE);
		AssetLoader.font_black.setColor(Color.BLACK);
	}

	public static void playSound(Sound sound) {
		playSound(sound, 1f);
	}

	/**
	 * With sound off the call does nothing. Volume runs from 0 to 1, as libGDX Sound expects.
	 */
	public static void playSound(Sound sound, float volume) {
		if (isSoundOn)
			sound.play(volume);
	}

	public static void playMusic(Music music) {
		playMusic(music, 1f);
	}

	/**
	 * The volume is set even when music is off, so a track started later plays at this level. A
	 * track that is already playing is not restarted.
	 */
	public static void playMusic(Music music, float volume) {
		music.setVolume(volume);
		if (isMusicOn && !music.isPlaying())
			music.play();
	}

	/**
	 * Only works while the running application listener is a libGDX Game, because it is cast to
	 * one.
	 */
	public static void goToScreen(Screen screen) {
		((Game) Gdx.app.getApplicationListener()).setScreen(screen);
	}

	// listener may be null when the answer is not needed
	public static void requestURL(String url, Net.HttpResponseListener listener) {
		Net.HttpRequest request = new HttpRequestBuilder().newRequest()
				.method(Net.HttpMethods.GET).url(url).build();
		Gdx.net.sendHttpRequest(request, listener);
	}

	public static void uploadScore(String fbid, String name, String token, int score) {
		Map<String, String> params = user(fbid, name, token);
		// The score is sent as text after the player fields, so 1500 becomes "1500".
		params.put("score", "" + score);
		requestURL(RANKS_URL + "uploadScore?" + HttpParametersUtils.convertHttpParameters(params), null);
	}

	public static void updateUserOnCloud(String id, String name, String token) {
		requestURL(RANKS_URL + "updateUser?" + HttpParametersUtils.convertHttpParameters(user(id, name, token)), null);
	}

	public static void syncUser(String id) {
		// Only player_id and fbid are sent, because a null name and token leave those keys out.
		requestURL(RANKS_URL + "syncUser?" + HttpParametersUtils.convertHttpParameters(user(id, null, null)), null);
	}

	private static Map<String, String> user(String fbid, String name, String token) {
		// LinkedHashMap keeps insertion order, so the query lists player_id, then fbid, then name
		// and token when they are present.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The id comes from the global user_id, which starts as an empty string.
		params.put("player_id", user_id);
		params.put("fbid", fbid);
		if (name != null)
			params.put("name", name);
		if (token != null)
			params.put("token", token);
		return params;
	}
}
