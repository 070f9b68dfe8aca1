package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/** A looping music track from the assets, at volume percent. */
public class GameMusic
{
	private final Music music;

	public GameMusic(int volume, String path)
	{
		music = Gdx.audio.newMusic(TileSprites.file(path));
		// libGDX takes volume as 0 to 1, so the percent is divided: 50 becomes 0.5.
		music.setVolume(volume / 100f);
		music.setLooping(true);
	}

	public void play()
	{
		music.play();
	}

	public void stop()
	{
		music.stop();
	}

	/** Frees the track. */
	public void reset()
	{
		// After this the track can't be played again; a new GameMusic is needed.
		music.dispose();
	}
}
