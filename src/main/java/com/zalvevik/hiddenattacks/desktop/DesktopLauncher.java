package com.zalvevik.hiddenattacks.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zalvevik.hiddenattacks.MainGame;

// Desktop start; one argument starts the level-testing mode (map/level0.tmx in the working folder)
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("BallHunt");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new MainGame(arg.length == 1), config);
	}
}
