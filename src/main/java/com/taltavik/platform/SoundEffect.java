package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/** A short sound read from the assets (.ogg). */
public class SoundEffect
{
	protected final Sound sound;

	public SoundEffect(String path)
	{
		sound = Gdx.audio.newSound(TileSprites.file(path));
	}

	public void play()
	{
		// Each call starts a new instance of the sound; earlier ones keep playing.
		sound.play();
	}

	public void release()
	{
		// After this the sound can't be played.
		sound.dispose();
	}
}
