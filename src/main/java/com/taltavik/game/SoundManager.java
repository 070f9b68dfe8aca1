package com.taltavik.game;

import java.util.HashMap;

import com.taltavik.platform.SoundBank;
import com.taltavik.platform.SoundHandle;
import com.taltavik.platform.ThreadHelper;

/**
 * The level's sound effects by id (Messages.soundXxx), loaded into bank while sound is on. Without
 * a bank, or for an id not loaded, a call does nothing.
 */
final class SoundManager
{
	public static SoundBank bank;
	/** Per id: loops (1 once, -1 until stopped), length in ms (-1 unknown), time last started. */
	private static final HashMap<Integer, long[]> plays = new HashMap<>();

	public static void load(int id, String path, int loops, int length)
	{
		// bank must already exist; without one this throws.
		bank.entries.put(id, new SoundHandle(path));
		// A start time of 0 means not started.
		plays.put(id, new long[] { loops, length, 0 });
	}

	private static SoundHandle handle(int id)
	{
		return bank == null ? null : bank.entries.get(id);
	}

	/** A looping sound already looping keeps going rather than starting a second time. */
	public static void play(int id)
	{
		SoundHandle sound = handle(id);
		if (sound == null)
		{
			return;
		}
		long[] p = plays.get(id);
		// -1 loops: starts the loop only if it is not already looping.
		if (p[0] == -1)
		{
			if (!sound.looping)
			{
				sound.loop();
			}
		}
		else
		{
			sound.play();
		}
		// The start time is recorded for loops and single plays.
		p[2] = ThreadHelper.currentTime();
	}

	public static void stop(int id)
	{
		SoundHandle sound = handle(id);
		if (sound != null)
		{
			sound.stop();
			// Resets the start time, so isPlaying turns false for a single play.
			plays.get(id)[2] = 0;
		}
	}

	public static void stopAll()
	{
		if (bank != null)
		{
			for (Integer id : bank.entries.keySet())
			{
				stop(id);
			}
		}
	}

	/** A loop plays until stopped; a single play for its length after it started. */
	public static boolean isPlaying(int id)
	{
		SoundHandle sound = handle(id);
		if (sound == null)
		{
			return false;
		}
		long[] p = plays.get(id);
		// With length -1 the test is always false: a single play of unknown length never counts.
		// Example: length 800 counts for 800 ms.
		return sound.looping || ThreadHelper.currentTime() - p[2] < p[1];
	}
}
