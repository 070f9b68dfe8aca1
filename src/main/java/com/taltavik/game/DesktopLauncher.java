package com.taltavik.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** The game's start on the desktop: an 800x480 window (LWJGL3) running ScreenManager at 60 frames a second. */
public final class DesktopLauncher
{
	public static void main(String[] args)
	{
		new Lwjgl3Application(new ScreenManager(), config());
	}

	static Lwjgl3ApplicationConfiguration config()
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Taltavik platformer");
		config.setWindowedMode(800, 480);
		// A fixed 800x480 window.
		config.setResizable(false);
		// Caps the frame rate at 60 while the window has focus. Per-frame speeds assume that rate.
		config.setForegroundFPS(60);
		return config;
	}
}
