/*
 * Opens world 2 level 1 once and resets stored progress before each test. Each test sets
 * ScreenManager.pendingMessage and calls onReturnFromAd from another thread, then waits for the
 * game's thread to act on it. Traced here, message 53 leads to state 205 and 8 unlocked levels, 51
 * to 214 with no stones left, and 52 to 215 with no collectibles. The last test checks that the
 * same three steps take effect at once when no message is held.
 */
package com.taltavik.game;

import static com.taltavik.game.GameRunner.call;
import static com.taltavik.game.GameRunner.run;
import static com.taltavik.game.GameRunner.show;
import static com.taltavik.game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.ads.AdManager;

/** Ads in the game, on the game's side: after an ad the level goes on with the step ScreenManager.pendingMessage held back. */
public class AdReturnTest
{
	/**
	 * Shared by all tests and set once in loadLevel.
	 */
	private static WorldScreen level;

	/** World 2 level 1 (no opening story). */
	@BeforeClass
	public static void loadLevel() throws Exception
	{
		GameRunner.start();
		run(() -> {
			WorldScreen.worldIndex = 2;
			WorldScreen.levelIndex = 1;
		});
		// Screen id 602 shows the WorldScreen; the tests wait for state 202 before they act on it.
		level = (WorldScreen) show(602, WorldScreen.class);
		waitFor(() -> WorldScreen.state == 202);
	}

	/** Playing, with the progress at this level. */
	@Before
	public void play() throws Exception
	{
		run(() -> {
			// Settings are cleared and reread so each test starts from stored defaults rather than
			// from what an earlier test saved.
			ScreenManager.settings().clear();
			ScreenManager.readSettings();
			ScreenManager.unlockedLevels = 6;
			// Earlier tests leave the level at 205, 214 or 215, so state is put back to 202 here.
			WorldScreen.state = 202;
		});
	}

	@AfterClass
	public static void leave() throws Exception
	{
		show(601, MainMenuScreen.class);
	}

	/** The ad library reports the return on a thread of its own. */
	private static void adReturns(int message) throws Exception
	{
		// The message is set on the game's thread before the return starts, so it is already in
		// place when the return runs.
		run(() -> ScreenManager.pendingMessage = message);
		Thread returned = new Thread(() -> new AdManager().onReturnFromAd());
		returned.start();
		// The join makes the return finish before the caller starts polling; what it causes still
		// lands on the game's thread, hence the waitFor calls after it.
		returned.join();
	}

	@Test
	public void levelCompleteGoesOnAfterTheAd() throws Exception
	{
		run(() -> level.levelFinishing = true);
		adReturns(53);
		waitFor(() -> WorldScreen.state == 205);
		assertFalse(level.levelFinishing);
		assertEquals(0, ScreenManager.pendingMessage);
		// Starting from 6, the completed level leaves 8 both in the field and in the saved
		// settings.
		assertEquals(8, (int) call(() -> ScreenManager.settings().getInteger("unlockedLevels")));
	}

	@Test
	public void lifeLostAndGameOverGoOnAsWithoutAnAd() throws Exception
	{
		run(() -> level.stones = 3);
		adReturns(51);
		waitFor(() -> WorldScreen.state == 214);
		assertEquals(0, level.stones);

		run(() -> {
			// Back to playing, so that game over can be reached from state 202 as well.
			WorldScreen.state = 202;
			Collectibles.count = 40;
		});
		adReturns(52);
		waitFor(() -> WorldScreen.state == 215);
		assertEquals(0, Collectibles.count);
		assertEquals(0, ScreenManager.pendingMessage);
	}

	@Test
	public void withNothingCachedTheGameDoesNotWait() throws Exception
	{
		// All three calls run in one task, so no frame passes between them and each state is read
		// right after the call that set it.
		int[] states = call(() -> {
			level.startLifeLost();
			int lifeLost = WorldScreen.state;
			level.gameOver();
			int gameOver = WorldScreen.state;
			level.levelComplete();
			return new int[] { lifeLost, gameOver, WorldScreen.state, ScreenManager.pendingMessage };
		});
		assertEquals("214 215 205 0", states[0] + " " + states[1] + " " + states[2] + " " + states[3]);
		assertEquals(8, ScreenManager.unlockedLevels);
	}
}
