package com.taltavik.game;

import com.taltavik.platform.GameMusic;

/** The menus' music (main menu, credits), looping while music is on; the level select stops it. */
final class MenuMusic
{
	private static GameMusic music;

	/** Starts the music unless it plays already. */
	public static void prepare()
	{
		if (ScreenManager.musicEnabled)
		{
			// Built once and reused by later menus.
			if (music == null)
			{
				music = new GameMusic(80, "audio/background/menu.ogg");
			}
			music.play();
		}
	}

	public static void resume()
	{
		// Does nothing if the music was never made, for example with music off.
		if (music != null)
		{
			music.play();
		}
	}

	public static void pause()
	{
		// Pausing stops the music rather than pausing it.
		stop();
	}

	public static void stop()
	{
		if (music != null)
		{
			music.stop();
		}
	}
}
