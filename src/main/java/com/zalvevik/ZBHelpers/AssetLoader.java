/*
 * Loads the game's fonts, atlases, textures, sounds and music into static fields in one load call;
 * dispose releases them and needs load to have run first. load also opens the "BallHunt"
 * preferences store before calling PrefsLoader.initialize, which reads from it. encrypt and
 * decrypt form a small RSA-style round trip for scores, both raising a value to a power modulo 31
 * * 37 through modexp.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Random;

public class AssetLoader {

	public static TextureAtlas menu_atlas;
	public static TextureAtlas fw_atlas;
	public static Texture logoTexture;
	public static TextureRegion logo;
	public static BitmapFont font_black, font_white;
	public static Sound gulel_stretch_sound, gulel_shoot_sound, level_cleared_sound, level_lost_sound;
	public static Sound[] ball_hit_sounds;

	public static Texture platform_texture;
	public static Texture dialog_background;
	public static Sound click_sound;
	public static Sound highscore_sound;
	public static Music menuMusic;
	public static Skin skin;
	public static String CurrentMenu;
	static long primeP;
	static long primeQ;
	static long publicExponent, privateExponent, modulus;
	static long savedLong, savedIndex;

	public static void load() {

		font_black = new BitmapFont(Gdx.files.internal("font/courier_new_black.fnt"), false);
		font_white = new BitmapFont(Gdx.files.internal("font/courier_new_white.fnt"), false);
		menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sfx/loop.mp3"));
		menuMusic.setLooping(true);
		fw_atlas = new TextureAtlas(Gdx.files.internal("ui/fireworks/fw_sprites.atlas"));
		// menu_atlas is created before the skin on the next line because the skin takes its
		// drawables from that atlas.
		menu_atlas = new TextureAtlas(Gdx.files.internal("ui/spritesheet.atlas"));
		skin = new Skin(Gdx.files.internal("ui/menuSkin.json"), menu_atlas);
		// Seven hit sounds are read, rag1.mp3 to rag7.mp3; dispose frees exactly seven, so both
		// counts must change together.
		ball_hit_sounds = new Sound[7];
		for (int i = 0; i < ball_hit_sounds.length; i++) {
			ball_hit_sounds[i] = Gdx.audio.newSound(Gdx.files.internal("audio/rag" + (i + 1) + ".mp3"));
		}
		logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
		logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dialog_background = new Texture(Gdx.files.internal("ui/dialog.png"));
		dialog_background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		platform_texture = new Texture(Gdx.files.internal("ui/platform.png"));
		platform_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// logo is a 512 by 256 region of logoTexture and shares its texture, so dispose frees it
		// through logoTexture alone.
		logo = new TextureRegion(logoTexture, 0, 0, 512, 256);
		click_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/click.mp3"));
		level_cleared_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/level_completed.mp3"));
		highscore_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/highscore.mp3"));
		level_lost_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/levelLostSound.mp3"));
		gulel_stretch_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/gulel_stretch.mp3"));
		gulel_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/gulel_release.mp3"));
		// prefs must be assigned before initialize, which reads the stored user id through it when
		// isLoggedIn is set.
		PrefsLoader.prefs = Gdx.app.getPreferences("BallHunt");

		PrefsLoader.initialize();
	}

	public static void dispose() {
		menu_atlas.dispose();
		fw_atlas.dispose();
		platform_texture.dispose();
		logoTexture.dispose();
		menuMusic.dispose();
		highscore_sound.dispose();
		dialog_background.dispose();
		gulel_stretch_sound.dispose();
		gulel_shoot_sound.dispose();
		click_sound.dispose();
		for (int i = 0; i < 7; i++)
			ball_hit_sounds[i].dispose();
		level_cleared_sound.dispose();
		level_lost_sound.dispose();
		font_white.dispose();
		font_black.dispose();
		skin.dispose();
	}

	/**
	 * Uses modulus 31 * 37 = 1147 and exponent 7, so encrypt(2) gives 2^7 = 128; for a
	 * non-negative score the result lies from 0 to 1146, so larger scores wrap.
	 */
	public static long encrypt(long score) {
		primeQ = 37;
		primeP = 31;
		modulus = primeP * primeQ;
		publicExponent = 7;
		privateExponent = 463;
		long encrypted_value = modexp(score, publicExponent, modulus);

		return encrypted_value;
	}

	/**
	 * Multiplies by msg exp times, reducing after each step, so the work grows linearly with exp
	 * and exp 0 returns 1; modexp(2, 7, 1147) runs 2, 4, 8, ..., 128.
	 */
	public static long modexp(long msg, long exp, long n) {
		/*
		 * Modular Exponentiation, h = x^y mod n
		 */
		long k = 1;
		for (long i = 0; i < exp; i++) {
			k = (k * msg) % n;
		}
		return k;
	}

	/**
	 * Exponent 463 undoes exponent 7 because 7 * 463 = 3241 = 3 * 1080 + 1, where 1080 = 30 * 36;
	 * so decrypt(128) gives back 2, and any value from 0 to 1146 survives encrypt then decrypt.
	 */
	public long decrypt(long code) {

		primeQ = 37;
		primeP = 31;
		modulus = primeP * primeQ;
		publicExponent = 7;
		privateExponent = 463;
		long decrypted_value = modexp(code, privateExponent, modulus);

		return decrypted_value;
	}

	/**
	 * Fisher-Yates shuffle: walking down from the last slot to index 1, each slot swaps with a
	 * random slot at or below it; arrays of length 0 or 1 stay unchanged.
	 */
	public static <E> void shuffleArray(E[] ar) {
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			E a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

}
