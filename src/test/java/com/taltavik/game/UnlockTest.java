/*
 * Checks the unlock counts in ScreenManager and how a newly built LevelSelectScreen turns them
 * into open worlds and levels. select writes unlockedLevels and unlockedWorlds (the separate count
 * world 8 goes by) and builds the screen inside call. open reads one world's five level entries as
 * a string of 1s and 0s. The first test clears the settings, then saves and rereads them, and the
 * carousel test shows screen 603.
 */
package com.taltavik.game;

import static com.taltavik.game.GameRunner.call;
import static com.taltavik.game.GameRunner.run;
import static com.taltavik.game.GameRunner.show;
import static com.taltavik.game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.engine.Camera;

/** The unlock progress the level select rests on: what a start reads back, which worlds and levels it opens. */
public class UnlockTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		GameRunner.start();
	}

	@Test
	public void freshStartOpensLevelOneAndSavedProgressComesBack() throws Exception
	{
		boolean[] on = call(() -> {
			ScreenManager.settings().clear();
			ScreenManager.readSettings();
			return new boolean[] { ScreenManager.musicEnabled, ScreenManager.soundEnabled };
		});
		// Cleared settings read back as music and sound on, one open level and a world-8 count of
		// 0.
		assertTrue(on[0] && on[1]);
		assertEquals(1, ScreenManager.unlockedLevels);
		assertEquals(0, ScreenManager.unlockedWorlds);

		on = call(() -> {
			ScreenManager.unlockedLevels = 12;
			ScreenManager.unlockedWorlds = 2;
			ScreenManager.saveLevels();
			ScreenManager.saveWorlds();
			// soundEnabled is written only to the settings, so reading false back shows
			// readSettings takes it from there.
			ScreenManager.settings().putBoolean("soundEnabled", false).flush();
			// The fields are reset before reading, so 12 and 2 can only come from the saved
			// values.
			ScreenManager.unlockedLevels = 1;
			ScreenManager.unlockedWorlds = 0;
			ScreenManager.readSettings();
			return new boolean[] { ScreenManager.musicEnabled, ScreenManager.soundEnabled };
		});
		assertEquals(12, ScreenManager.unlockedLevels);
		assertEquals(2, ScreenManager.unlockedWorlds);
		assertTrue(on[0]);
		assertFalse(on[1]);
		run(() -> {
			ScreenManager.settings().clear();
			ScreenManager.readSettings();
		});
	}

	@Test
	public void eachFiveLevelsOpenAWorldAndWorldEightGoesByItsOwnCount() throws Exception
	{
		// levels open -> worlds open; from 36 on world 9 (world 8 has its own count, here 0)
		int[][] cases = { { 5, 1 }, { 6, 2 }, { 12, 3 }, { 35, 7 }, { 36, 9 } };
		for (int[] c : cases)
		{
			LevelSelectScreen s = select(c[0], 0);
			assertEquals(c[1], s.unlockedWorldCount);
			for (int i = 0; i < 9; i++)
			{
				PlacedObject world = (PlacedObject) s.worldNodes.get(i);
				// The cases match (levels - 1) / 5 + 1 open worlds up to 7, so 12 gives 3, with 36
				// jumping to 9. Every node of that kind or lower is active except world 8, which
				// stays inactive at a world-8 count of 0.
				assertEquals(c[0] + " world " + world.kind, world.kind != 8 && world.kind <= c[1], world.active);
			}
		}
		// A world-8 count of 1 activates world 8's node even with only one level open.
		assertTrue(((PlacedObject) select(1, 1).worldNodes.get(7)).active);
	}

	@Test
	public void levelsOpenUpToTheCount() throws Exception
	{
		LevelSelectScreen s = select(12, 2);
		// With 12 levels, world 2 (levels 6-10) is fully open, world 3 has 11 and 12, and world 4
		// has none. World 8 follows the world-8 count of 2, and world 9 stays locked.
		assertEquals("11111", open(s, 2));
		assertEquals("11000", open(s, 3));
		assertEquals("00000", open(s, 4));
		assertEquals("11000", open(s, 8));
		assertEquals("00000", open(s, 9));
		// world 9 counts on from world 7 as 36-40
		s = select(37, 0);
		assertEquals("11111", open(s, 7));
		assertEquals("00000", open(s, 8));
		// 37 levels open all of world 7 and levels 36-37 in world 9; world 8, with a count of 0,
		// stays locked.
		assertEquals("11000", open(s, 9));
	}

	@Test
	public void carouselSlidesToTheHighestOpenWorld() throws Exception
	{
		run(() -> ScreenManager.unlockedLevels = 12);
		LevelSelectScreen s = (LevelSelectScreen) show(603, LevelSelectScreen.class);
		waitFor(() -> !s.animating);
		PlacedObject world3 = (PlacedObject) s.worldNodes.get(2);
		assertEquals(3, s.currentWorld);
		// Once the slide ends, world 3 is current and its node's centre sits at the middle of the
		// screen.
		assertEquals(Camera.screenWidth / 2, world3.position.x + world3.sprite.width() / 2, 0);
		run(() -> ScreenManager.unlockedLevels = 1);
	}

	private static LevelSelectScreen select(int levels, int worldEight) throws Exception
	{
		return call(() -> {
			ScreenManager.unlockedLevels = levels;
			ScreenManager.unlockedWorlds = worldEight;
			return new LevelSelectScreen();
		});
	}

	/** A world's five levels, 1 open, 0 locked. */
	private static String open(LevelSelectScreen s, int world)
	{
		String open = "";
		for (Object group : s.worldLevelGroups.items)
		{
			// Only the group whose index equals world adds to the string, and its entries are read
			// in stored order.
			if (((IndexedTexture) group).index == world)
			{
				for (Object level : ((IndexedTexture) group).texture.items)
				{
					open += ((LevelEntry) level).unlocked ? "1" : "0";
				}
			}
		}
		return open;
	}
}
