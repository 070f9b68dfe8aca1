/*
 * Drives the running game through GameRunner: the logo's timing, the menu's buttons, the level
 * select's world carousel and locks, and the credits' scrolling. Screens are opened by id through
 * show, and taps land a few pixels inside positions read from the screens' own fields. All tests
 * share one game instance, so each sets the unlocked levels and worlds it needs instead of relying
 * on order.
 */
package com.taltavik.game;

import static com.taltavik.game.GameRunner.call;
import static com.taltavik.game.GameRunner.key;
import static com.taltavik.game.GameRunner.run;
import static com.taltavik.game.GameRunner.screen;
import static com.taltavik.game.GameRunner.show;
import static com.taltavik.game.GameRunner.tap;
import static com.taltavik.game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.taltavik.engine.Camera;
import com.taltavik.platform.SoundEffect;

/** The start, the main menu, the level select and the credits, through ScreenManager. */
public class GameTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		GameRunner.start();
	}

	@Test
	public void logoThenMenuAfterFourSeconds() throws Exception
	{
		// startScreen is captured once in GameRunner.start, before any test switches screens.
		assertTrue(GameRunner.startScreen instanceof LogoScreen);
		// A fresh LogoScreen restarts the logo's timer, since the first one may already have moved
		// on; the current screen is disposed before it is replaced.
		run(() -> {
			ScreenManager.screen.dispose();
			ScreenManager.screen = new LogoScreen();
		});
		// After 3 seconds the logo must still be up, and waitFor then allows up to 10 more seconds
		// for the menu to appear.
		Thread.sleep(3000);
		assertTrue(screen() instanceof LogoScreen);
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);
	}

	@Test
	public void menuPlayOpensLevelSelectAndAboutTheCredits() throws Exception
	{
		run(() -> ScreenManager.unlockedLevels = 1);
		MainMenuScreen menu = (MainMenuScreen) show(601, MainMenuScreen.class);
		tap(menu.playPos.x + 5, menu.playPos.y + 5);
		waitFor(() -> ScreenManager.screen instanceof LevelSelectScreen);
		// Escape makes a new menu, so its button positions are read again from the new instance.
		key(Keys.ESCAPE);
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);
		menu = (MainMenuScreen) screen();
		tap(menu.aboutPos.x + 5, menu.aboutPos.y + 5);
		waitFor(() -> ScreenManager.screen instanceof AboutScreen);
	}

	@Test
	public void levelSelectCarouselLocksAndLevelOne() throws Exception
	{
		run(() -> {
			ScreenManager.unlockedLevels = 1;
			ScreenManager.unlockedWorlds = 0;
		});
		LevelSelectScreen s = (LevelSelectScreen) show(603, LevelSelectScreen.class);
		// The count is held in an array because the anonymous subclass can only capture an
		// effectively final variable.
		int[] lockPlays = new int[1];
		// The lock sound is replaced on the game's thread with a subclass that counts plays and
		// still plays the sound.
		run(() -> s.lockSound = new SoundEffect("/audio/lockedLevel.ogg")
		{
			@Override
			public void play()
			{
				lockPlays[0]++;
				super.play();
			}
		});
		PlacedObject world2 = (PlacedObject) s.worldNodes.get(1);
		assertTrue(((PlacedObject) s.worldNodes.get(0)).active);
		// With unlockedWorlds 0, only the first world node is active.
		assertFalse(world2.active);

		// Page down scrolls the carousel one world; once scrollSpeed is 0, world 2 sits centred,
		// so its x plus half its width equals half the screen width.
		key(Keys.PAGE_DOWN);
		waitFor(() -> s.scrollSpeed == 0);
		assertEquals(2, s.currentWorld);
		assertEquals(Camera.screenWidth / 2, world2.position.x + world2.sprite.width() / 2, 0);
		// A tap runs within one task, so the lock sound and state 2001 can be checked right after
		// it without waiting.
		tap(Camera.screenWidth / 2, world2.position.y + 10);
		assertEquals(1, lockPlays[0]);
		assertEquals(2001, s.state);

		// The back button scrolls back to world 1.
		tap(s.backPos.x + 5, s.backPos.y + 5);
		waitFor(() -> s.scrollSpeed == 0);
		assertEquals(1, s.currentWorld);
		// The same centre tap on the unlocked world 1 opens its levels, shown by state 2002.
		tap(Camera.screenWidth / 2, world2.position.y + 10);
		assertEquals(2002, s.state);
		LevelEntry level1 = (LevelEntry) s.currentLevels.get(0);
		LevelEntry level2 = (LevelEntry) s.currentLevels.get(1);
		assertTrue(level1.unlocked);
		assertFalse(level2.unlocked);
		// Tapping the locked level 2 plays the lock sound a second time.
		tap(level2.position.x + 10, level2.position.y + 10);
		assertEquals(2, lockPlays[0]);

		tap(level1.position.x + 10, level1.position.y + 10);
		waitFor(() -> ScreenManager.screen instanceof WorldScreen);
		assertEquals(1, WorldScreen.worldIndex);
		assertEquals(1, WorldScreen.levelIndex);
		// the level itself is LevelTest's: leave it without releasing what it may not have loaded
		run(() -> ScreenManager.screen = new MainMenuScreen());
	}

	@Test
	public void creditsScrollDragAndBack() throws Exception
	{
		AboutScreen about = (AboutScreen) show(605, AboutScreen.class);
		int start = about.scrollY;
		Thread.sleep(300);
		assertTrue(about.scrollY < start);
		// Down and drag run in one task, so no frame moves the text between the two readings.
		int[] drag = call(() -> {
			Gdx.input.getInputProcessor().touchDown(400, 200, 0, 0);
			int before = about.scrollY;
			Gdx.input.getInputProcessor().touchDragged(400, 240, 0);
			return new int[] { before, about.scrollY };
		});
		// a 40 px drag moves the text 20; held, it stays
		assertEquals(drag[0] + 20, drag[1]);
		// While the touch is held the text stays where it is.
		Thread.sleep(300);
		assertEquals(drag[1], (int) call(() -> about.scrollY));
		run(() -> Gdx.input.getInputProcessor().touchUp(400, 240, 0, 0));
		// the text starts again only once its last line has left the screen
		int lastLineMid = call(() -> {
			// Lines are spaced lineHeight * 3 / 2 apart, so this scrollY puts the last line at
			// half the screen height; one update must not reset scrollY, so it is still below 0.
			about.scrollY = Camera.screenHeight / 2 - about.smallFont.lineHeight * 3 / 2 * (about.creditLines.length - 1);
			about.update();
			return about.scrollY;
		});
		assertTrue(lastLineMid < 0);
		key(Keys.ESCAPE);
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);

		show(605, AboutScreen.class);
		// A tap at x 5, y screenHeight - 5 also returns to the menu.
		tap(5, Camera.screenHeight - 5);
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);
	}
}
