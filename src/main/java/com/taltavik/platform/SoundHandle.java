package com.taltavik.platform;

/** A loaded sound that can also loop and be stopped. */
public class SoundHandle extends SoundEffect
{
	/**
	 * Set by loop() and cleared by stop(); play() leaves it as it is.
	 */
	public boolean looping;

	public SoundHandle(String path)
	{
		super(path);
	}

	public void loop()
	{
		looping = true;
		sound.loop();
	}

	public void stop()
	{
		looping = false;
		sound.stop();
	}
}
