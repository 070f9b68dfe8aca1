package com.taltavik.platform;

import java.util.concurrent.CountDownLatch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

/** Time, random numbers, the level load timer and a text prompt. */
public final class ThreadHelper
{
	private static long loadStart;

	/** ms since the epoch. */
	public static long currentTime()
	{
		return TimeUtils.millis();
	}

	/** 0 to n - 1. */
	public static int random(int n)
	{
		// MathUtils.random includes its upper end, so passing n - 1 gives 0 to n - 1; n of 1
		// always gives 0.
		return MathUtils.random(n - 1);
	}

	/** from to to - 1. */
	public static int randomRange(int from, int to)
	{
		// The upper end is inclusive, hence to - 1: randomRange(2, 5) gives 2, 3 or 4.
		return MathUtils.random(from, to - 1);
	}

	/** Seeds the random numbers afresh. */
	public static void reset()
	{
		// Reseeds libGDX's shared generator, so sequences differ between runs.
		MathUtils.random.setSeed(TimeUtils.nanoTime());
	}

	/** Gives back the memory a left screen held. */
	public static void release()
	{
		System.gc();
	}

	public static void startLoadTimer()
	{
		loadStart = TimeUtils.millis();
	}

	public static void stopLoadTimer()
	{
		// Measured from the last startLoadTimer; without one, loadStart is 0.
		GameLog.log("loaded in " + TimeUtils.timeSinceMillis(loadStart) + " ms");
	}

	/** Asks for a line of text; null when cancelled. Waits for the answer. */
	public static String prompt(String title)
	{
		// A one-element array, so the anonymous listener can hand the text back.
		final String[] answer = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.input.getTextInput(new TextInputListener()
		{
			@Override
			public void input(String text)
			{
				answer[0] = text;
				done.countDown();
			}

			@Override
			public void canceled()
			{
				// Cancelling leaves answer[0] null, which is what prompt returns.
				done.countDown();
			}
		}, title, "", "");
		try
		{
			// Blocks the calling thread until input or canceled runs. If interrupted, the flag is
			// set again and whatever answer holds is returned.
			done.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return answer[0];
	}

	/** A number standing for the name (its hash). */
	public static int stringToKey(String name)
	{
		// Different names can share a key, since hash codes collide.
		return name.hashCode();
	}
}
