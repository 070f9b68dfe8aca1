/*
 * Drives a running game through GameRunner to check the level screen. The helpers set
 * WorldScreen's static world and level indexes and open screen 602, then feed key and touch events
 * straight to the current input processor. They place the player by writing its screen position
 * and the map's camera offset. The tests poll WorldScreen.state and screen fields with waitFor,
 * read them back with call, and compare them with fixed map sizes, positions and unlock counts.
 * Much of this state is static (WorldScreen.state, level, player, and ScreenManager's counts and
 * switches), so several tests put counts, switches and saved preferences back, or show screen 601,
 * before they end.
 */
package com.taltavik.game;

import static com.taltavik.game.GameRunner.call;
import static com.taltavik.game.GameRunner.run;
import static com.taltavik.game.GameRunner.show;
import static com.taltavik.game.GameRunner.tap;
import static com.taltavik.game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Point;
import com.taltavik.platform.GameMusic;
import com.taltavik.platform.TileSprites;

/** A level as ScreenManager opens it (screen 602), then the rules they rest on. */
public class LevelTest
{
	/**
	 * Tile size in pixels; the column and row arithmetic below multiplies by it, so column 40
	 * starts at world x 1920.
	 */
	static final int T = 48;

	@BeforeClass
	public static void startGame() throws Exception
	{
		// Starts the game once for the whole class; every helper below needs it running.
		GameRunner.start();
	}

	/** Opens world w level l; fast skips the loading bar's wait and the opening story. */
	static WorldScreen open(int w, int l, boolean fast) throws Exception
	{
		// The indexes are static and are set before show, so the screen shown next loads this
		// world and level.
		run(() -> {
			WorldScreen.worldIndex = w;
			WorldScreen.levelIndex = l;
		});
		WorldScreen s = (WorldScreen) show(602, WorldScreen.class);
		if (fast)
		{
			// The wait ends on 2011 or on 203, whichever comes first, so a load that is already
			// past 2011 does not hang the helper.
			waitFor(() -> WorldScreen.state == 2011 || WorldScreen.state == 203);
			// Setting displayProgress to 10000 cuts the bar's fill short; the first test shows
			// that it otherwise rises over several seconds.
			run(() -> s.displayProgress = 10000);
			// The opening story is skipped only for world 1 level 1: the helper waits for state
			// 217 there and forces state 221 to get past it.
			if (w == 1 && l == 1)
			{
				waitFor(() -> WorldScreen.state == 217);
				run(() -> WorldScreen.state = 221);
			}
			// Both paths end in state 203, and callers move the player only after that.
			waitFor(() -> WorldScreen.state == 203);
		}
		return s;
	}

	/**
	 * Sends one press or one release, so a key stays held until the matching input(false, key).
	 */
	static void input(boolean down, int key) throws Exception
	{
		run(() -> {
			if (down)
			{
				Gdx.input.getInputProcessor().keyDown(key);
			}
			else
			{
				Gdx.input.getInputProcessor().keyUp(key);
			}
		});
	}

	/** Stands the player on the ground (the map's row R-2) at column col, the camera on it. */
	static void placeAt(int col) throws Exception
	{
		run(() -> {
			TileMap m = WorldScreen.level;
			PlayerCharacter p = WorldScreen.player;
			// The camera sits 300 px left of the column, clamped to the map. Column 40 gives 1920
			// - 300 = 1620, column 3 gives a negative value that is clamped to 0, and near the
			// right edge the camera stops at pixelWidth - screenWidth.
			m.cameraX = Math.max(0, Math.min(col * T - 300, m.pixelWidth - Camera.screenWidth));
			// Screen x is world x minus cameraX; adding T / 2 centres the player in its column.
			p.screenPos.x = col * T + T / 2 - m.cameraX;
			// The ground row's top, (mapRows - 2) * T in world pixels, is moved into screen space.
			// Because y grows downward here, subtracting half the collider height rests the feet
			// on that row.
			p.screenPos.y = (TileMap.mapRows - 2) * T - m.cameraY - p.collider.height() / 2;
			// Clears any walking speed left over from an earlier step, so the placed player starts
			// at rest.
			p.velocity.x = 0;
			p.collider.reposition(p, 0, 0);
		});
	}

	/** Stands the player at col, once it is free to move (not hurt, not landing), and holds the right arrow. */
	static void walkRightFrom(int col) throws Exception
	{
		placeAt(col);
		waitFor(() -> WorldScreen.player.isStopped());
		// The key goes down only after the wait, and callers must release it themselves with
		// input(false, Keys.RIGHT).
		input(true, Keys.RIGHT);
	}

	static float worldX()
	{
		// The inverse of placeAt's conversion: screen x plus the camera offset.
		return WorldScreen.player.screenPos.x + WorldScreen.level.cameraX;
	}

	/** Taps and gives the state right after the tap, before another frame runs. */
	static int tapped(float x, float y) throws Exception
	{
		return call(() -> {
			// Pointer 0 goes down and up in one run block, so the state returned is the one the
			// tap itself set. The casts drop any fractional part of the coordinates.
			Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
			return WorldScreen.state;
		});
	}

	/**
	 * Taps the midpoint of the hit area's points 0 and 2, but only once the menu is idle on
	 * "default". It then checks that the menu switched to the named animation.
	 */
	static void tapPause(WorldScreen s, Point[] area, String anim) throws Exception
	{
		waitFor(() -> s.pauseMenu.currentAnim.equals("default"));
		tap((area[0].x + area[2].x) / 2, (area[0].y + area[2].y) / 2);
		assertEquals(anim, call(() -> s.pauseMenu.currentAnim));
	}

	@Test
	public void levelLoadTipsBarSavedControlsAndOpeningStory() throws Exception
	{
		// The saved attackPoint "100.0,50.5" must come back as attackPos (100, 50.5) once the
		// level has loaded.
		run(() -> com.taltavik.platform.Preferences.put("attackPoint", "100.0,50.5"));
		WorldScreen s = open(1, 1, false);
		// Right after show, the screen is in state 201 or already in 2011, and a tip is chosen
		// before loading ends.
		assertTrue(call(() -> WorldScreen.state == 201 || WorldScreen.state == 2011));
		assertNotNull(s.currentTip);
		// The loading background is kept so its texture can be checked after loading; handle 0 is
		// read as released.
		TileSprites loading = call(() -> s.loadingBackground);
		waitFor(() -> WorldScreen.state == 2011);
		assertEquals(350, TileMap.mapCols);
		assertEquals(25, TileMap.mapRows);
		assertTrue(WorldScreen.background instanceof JungleBackground);
		// World 1 level 1 starts at column 3, row 22, which is (144, 1056) in pixels, facing
		// right.
		assertEquals(3 * T, s.startPos.x, 0);
		assertEquals(22 * T, s.startPos.y, 0);
		assertTrue(s.facingRight);
		assertEquals(100, s.attackPos.x, 0);
		assertEquals(50.5f, s.attackPos.y, 0);
		float bar = call(() -> s.displayProgress);
		Thread.sleep(200);
		// Two readings 200 ms apart show that the bar is still rising rather than jumping to full.
		assertTrue(call(() -> s.displayProgress) > bar);
		// the bar fills in about seven seconds, then the story's first image
		waitFor(() -> WorldScreen.state == 217);
		assertNull(s.tips);
		assertEquals("released", 0, loading.texture.getTextureObjectHandle());
		assertEquals(2, s.storyImageCount);
		tap(s.skipPos.x, s.skipPos.y);
		// A skip tap right after the story appears leaves the state at 217. The second part of
		// this test shows the same tap working once storyTimer reaches 62.
		assertEquals(217, WorldScreen.state);
		waitFor(() -> s.storyTimer >= 62);
		tap(Camera.screenWidth / 2, Camera.screenHeight / 2);
		// After the timer, a tap mid-screen moves to image 1. A tap on the last image ends the
		// story in state 203 and sets storyImages to null.
		assertEquals(1, s.storyImageIndex);
		tap(Camera.screenWidth / 2, Camera.screenHeight / 2);
		waitFor(() -> WorldScreen.state == 203);
		assertNull(s.storyImages);
		run(() -> Gdx.app.getPreferences("game").remove("attackPoint"));

		// skip on the first image
		WorldScreen story = open(1, 1, false);
		// Loading the same level again shows the story again; here the bar is forced full by hand
		// instead of through open.
		waitFor(() -> WorldScreen.state == 2011);
		run(() -> story.displayProgress = 10000);
		waitFor(() -> WorldScreen.state == 217);
		waitFor(() -> story.storyTimer >= 62);
		tap(story.skipPos.x, story.skipPos.y);
		waitFor(() -> WorldScreen.state == 203);
		// Skipping from the first image ends the story without advancing storyImageIndex.
		assertEquals(0, story.storyImageIndex);
	}

	@Test
	public void playWalkJumpThrowCollideFollowAndFallOut() throws Exception
	{
		WorldScreen s = open(2, 3, true);
		assertTrue(WorldScreen.background instanceof WaterBackground);
		// feet on the ground row
		float ground = (TileMap.mapRows - 2) * T;
		// Waits for landing: the collider's bottom in world space, bottom + cameraY, must come
		// within one pixel of the ground row's top.
		waitFor(() -> Math.abs(WorldScreen.player.collider.bottom + WorldScreen.level.cameraY - ground) < 1);
		walkRightFrom(40);
		// walks on, and the camera with it
		waitFor(() -> worldX() > 42 * T);
		input(false, Keys.RIGHT);
		// The camera must be past where placeAt set it for column 40, 40 * 48 - 300 = 1620, so it
		// followed the walk.
		assertTrue(call(() -> WorldScreen.level.cameraX) > 40 * T - 300);

		// a step one tile high (columns 24-28) stops a walk
		walkRightFrom(21);
		// Two seconds of holding RIGHT is long enough to reach the step from column 21.
		Thread.sleep(2000);
		input(false, Keys.RIGHT);
		float x = call(LevelTest::worldX);
		// The player must stop between world x 1104 and 1152 (columns 23 to 24), held back by the
		// step that starts at column 24.
		assertTrue(x + " at the wall", x > 23 * T && x < 24 * T);

		// a stone is thrown only when there is one
		int projectiles = call(() -> com.taltavik.engine.GameWorld.projectiles.items.size());
		GameRunner.key(Keys.X);
		// With stones at 0, X throws nothing and the count stays 0.
		assertEquals(0, s.stones);
		run(() -> s.stones = 1);
		waitFor(() -> WorldScreen.player.isStopped());
		GameRunner.key(Keys.X);
		waitFor(() -> s.stones == 0);
		// With one stone, X throws once: stones drops to 0 and GameWorld.projectiles gains exactly
		// one item.
		assertEquals(projectiles + 1, (int) call(() -> com.taltavik.engine.GameWorld.projectiles.items.size()));

		// over the gap at columns 14-16 the player falls out of the map and loses a life
		placeAt(15);
		// Placing the player over the gap costs a life, down to 5, and the screen then reaches
		// state 214.
		waitFor(() -> s.lives == 5);
		waitFor(() -> WorldScreen.state == 214);
		// Showing screen 601 leaves the level, so the next test starts from the main menu.
		show(601, MainMenuScreen.class);
	}

	@Test
	public void jumpRisesThreeTilesDoubleJumpOnceGravityLands() throws Exception
	{
		WorldScreen s = open(2, 3, true);
		placeAt(31);
		waitFor(() -> WorldScreen.player.isStopped());
		// The jump is stepped by hand with s.update() inside one call, so each update is one frame
		// and the height is read after every one.
		float[] r = call(() -> {
			PlayerCharacter p = WorldScreen.player;
			// Heights are in world y, screen y + cameraY. Since y grows downward, y0 - top is how
			// far the player rose.
			float y0 = p.screenPos.y + WorldScreen.level.cameraY, top = y0, top2 = y0;
			s.onKeyDown(114);
			int frames = 0;
			// The first loop runs while velocity.y is negative, that is, while the player is
			// rising after onKeyDown(114).
			while (p.velocity.y < 0)
			{
				s.update();
				top = Math.min(top, p.screenPos.y + WorldScreen.level.cameraY);
				frames++;
			}
			// Two presses are made at the apex; v records the vertical speed right after them.
			s.onKeyDown(114);
			s.onKeyDown(114);
			float v = p.velocity.y;
			while (!PlayerCharacter.grounded)
			{
				s.update();
				top2 = Math.min(top2, p.screenPos.y + WorldScreen.level.cameraY);
				// Stops after 600 frames in total, so a player that never lands ends the loop
				// instead of hanging the test.
				if (++frames > 600)
				{
					break;
				}
			}
			return new float[] { y0 - top, top - top2, v, y0 - (p.screenPos.y + WorldScreen.level.cameraY), p.velocity.y };
		});
		// -12 px a frame less 0.5 a frame: 138 px up, a second jump as much again, once
		assertEquals(138, r[0], 1);
		assertEquals(138, r[1], 1);
		assertEquals(-12, r[2], 0);
		// r[3] near 0 means the player lands back at its starting height.
		assertEquals(0, r[3], 1);
		// falling speed is capped at 10
		placeAt(15);
		float fall = call(() -> {
			for (int i = 0; i < 40; i++)
			{
				s.update();
			}
			return WorldScreen.player.velocity.y;
		});
		// Forty frames from rest at 0.5 a frame would reach 20 px a frame, so a speed near 10
		// shows the cap.
		assertEquals(10, fall, 0.5f);
		show(601, MainMenuScreen.class);
	}

	@Test
	public void pauseLayoutEditorResumeRestartQuitAndSavedPositions() throws Exception
	{
		WorldScreen s = open(1, 2, true);
		Point[] music = new Point[1];
		music[0] = new Point();
		// The level's music is swapped for one that only counts calls, using the Point as two
		// counters the anonymous class can change: x counts play and y counts stop.
		run(() -> WorldScreen.background.music = new GameMusic(80, "audio/background/jungle.ogg")
		{
			@Override
			public void play()
			{
				music[0].x++;
			}

			@Override
			public void stop()
			{
				music[0].y++;
			}
		});
		// A tap 10 px in from the top right corner opens the pause menu and sets state 204 within
		// the same tap.
		assertEquals(204, tapped(Camera.screenWidth - 10, 10));
		waitFor(() -> s.pauseMenu.currentAnim.equals("default"));
		tap(GameSprites.pauseIconPos.x + 5, GameSprites.pauseIconPos.y + 5);
		// The menu's pause icon leads to state 212, where the on-screen controls can be dragged.
		assertEquals(212, WorldScreen.state);
		// The jump control's first position is copied so that reset can be checked against it.
		Point jump = new Point(s.jumpPos.x, s.jumpPos.y);
		run(() -> {
			// Pointer 1 grabs the control 5 px inside its corner and drags it to (300, 200). The
			// corner ends at 300 minus half the handle width, which centres the handle on the
			// finger.
			Gdx.input.getInputProcessor().touchDown((int) jump.x + 5, (int) jump.y + 5, 1, 0);
			Gdx.input.getInputProcessor().touchDragged(300, 200, 1);
			Gdx.input.getInputProcessor().touchUp(300, 200, 1, 0);
		});
		assertEquals(300 - GameSprites.handle.width() / 2, s.jumpPos.x, 0);
		tap(GameSprites.resetButtonPos.x + 5, GameSprites.resetButtonPos.y + 5);
		// Reset puts the control back where the level loaded it.
		assertEquals(jump.x, s.jumpPos.x, 0);
		assertEquals(jump.y, s.jumpPos.y, 0);
		run(() -> {
			Gdx.input.getInputProcessor().touchDown((int) jump.x + 5, (int) jump.y + 5, 1, 0);
			Gdx.input.getInputProcessor().touchDragged(300, 200, 1);
			Gdx.input.getInputProcessor().touchUp(300, 200, 1, 0);
		});
		tap(GameSprites.saveButtonPos.x + 5, GameSprites.saveButtonPos.y + 5);
		assertEquals(204, WorldScreen.state);
		// Save returns to state 204 and stores the handle-centred corner as "x.0,y.0"; with a 64
		// px handle that would read "268.0,168.0".
		String saved = (300 - GameSprites.handle.width() / 2) + ".0," + (200 - GameSprites.handle.height() / 2) + ".0";
		assertEquals(saved, call(() -> com.taltavik.platform.Preferences.get("jumpPoint")));

		// resume acts once its animation has played: play goes on with the music
		tapPause(s, s.resumeHitAreas, "resume");
		waitFor(() -> WorldScreen.state == 203);
		assertTrue(music[0].x > 0);

		// the Android pause call: menu up, music stopped; back with resume
		run(() -> ScreenManager.screen.onPause());
		assertEquals(204, WorldScreen.state);
		assertTrue(music[0].y > 0);
		float plays = music[0].x;
		run(() -> ScreenManager.screen.onResume());
		assertTrue(music[0].x > plays);

		run(() -> s.lives = 3);
		tapPause(s, s.restartHitAreas, "restart");
		waitFor(() -> WorldScreen.state == 203);
		// Restart sets the lives back to 6, here from 3.
		assertEquals(6, s.lives);
		// The back button opens the pause menu again, so that quit can be tapped.
		run(() -> ScreenManager.screen.onBackPressed());
		tapPause(s, s.quitHitAreas, "quit");
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);

		// the next load puts the control where it was saved
		WorldScreen next = open(1, 3, true);
		// Level 1-3 loads the jumpPoint saved on level 1-2, so the saved position is not tied to
		// one level.
		assertEquals(300 - GameSprites.handle.width() / 2, next.jumpPos.x, 0);
		run(() -> Gdx.app.getPreferences("game").remove("jumpPoint"));
		show(601, MainMenuScreen.class);
	}

	@Test
	public void deathRespawnAtStartThenCheckpointThenGameOverRetryQuit() throws Exception
	{
		WorldScreen s = open(1, 1, true);
		placeAt(15);
		waitFor(() -> s.lives == 5);
		waitFor(() -> WorldScreen.state == 214);
		waitFor(() -> WorldScreen.state == 203);
		// With no checkpoint, the first fall respawns the player within three tiles of startPos.x
		// + 24.
		assertEquals(s.startPos.x + T / 2, call(LevelTest::worldX), 3 * T);

		// the checkpoint flag at column 12, touched, is where the next life starts
		run(() -> {
			// The checkpoint is written directly as a world point: column 12's centre, 12 * 48 +
			// 24 = 600, on the ground row.
			s.checkpoint.x = 12 * T + T / 2;
			s.checkpoint.y = (TileMap.mapRows - 2) * T;
		});
		placeAt(15);
		waitFor(() -> s.lives == 4);
		waitFor(() -> WorldScreen.state == 214);
		waitFor(() -> WorldScreen.state == 203);
		assertEquals(12 * T + T / 2, call(LevelTest::worldX), T);
		// After the second fall, the player reappears within one tile of x 600 and at full health.
		assertEquals(WorldScreen.player.healthBar.max, WorldScreen.player.healthBar.current, 0);

		run(() -> s.lives = 1);
		placeAt(15);
		// With one life left, the fall leads to state 215 instead of 214, and lives reach 0.
		waitFor(() -> WorldScreen.state == 215);
		assertEquals(0, s.lives);
		assertEquals(202, tapped(s.retryPos.x, s.retryPos.y));
		// Retry answers state 202 at once, sets the lives back to 6 and clears the checkpoint's x
		// to 0.
		assertEquals(6, s.lives);
		assertEquals(0, s.checkpoint.x, 0);
		run(() -> s.lives = 0);
		// With lives already 0, die(9999) reaches state 215 without a fall.
		run(() -> WorldScreen.player.die(9999));
		waitFor(() -> WorldScreen.state == 215);
		tap(s.gameOverQuitPos.x, s.gameOverQuitPos.y);
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);
	}

	@Test
	public void endTileLevelCompleteRestartNextAndWrapToTheNextWorld() throws Exception
	{
		// Seven open levels make world 2 level 2 the highest open one, which the count check below
		// relies on.
		run(() -> ScreenManager.unlockedLevels = 7);
		WorldScreen s = open(2, 2, true);
		// Holding RIGHT from column 22 reaches the level's end tile, which sets state 205.
		walkRightFrom(22);
		waitFor(() -> WorldScreen.state == 205);
		input(false, Keys.RIGHT);
		// world 2 level 2 is level 7, the highest open one: two more open, saved
		assertEquals(9, ScreenManager.unlockedLevels);
		// The count is also written to settings under unlockedLevels.
		assertEquals(9, (int) call(() -> ScreenManager.settings().getInteger("unlockedLevels")));

		assertEquals(202, tapped(s.restartPos.x, s.restartPos.y));
		walkRightFrom(22);
		waitFor(() -> WorldScreen.state == 205);
		input(false, Keys.RIGHT);
		// Finishing the same level again after a restart leaves the count at 9.
		assertEquals(9, ScreenManager.unlockedLevels);

		// Next level answers state 201 at once and moves levelIndex from 2 to 3.
		assertEquals(201, tapped(s.nextLevelPos.x, s.nextLevelPos.y));
		assertEquals(3, WorldScreen.levelIndex);
		waitFor(() -> WorldScreen.state == 2011);
		run(() -> s.displayProgress = 10000);
		waitFor(() -> WorldScreen.state == 203);
		assertTrue(WorldScreen.background instanceof WaterBackground);

		// after level 5 comes the next world's level 1
		run(() -> {
			WorldScreen.levelIndex = 5;
			// Setting state 205 with levelIndex 5 puts the screen on the finish state of world 2's
			// last level, so the next tap wraps to world 3 level 1.
			WorldScreen.state = 205;
		});
		tap(s.nextLevelPos.x, s.nextLevelPos.y);
		assertEquals(3, WorldScreen.worldIndex);
		assertEquals(1, WorldScreen.levelIndex);
		waitFor(() -> WorldScreen.state == 2011);
		run(() -> s.displayProgress = 10000);
		waitFor(() -> WorldScreen.state == 203);
		// World 3 level 1 is also 350 columns wide.
		assertEquals(350, TileMap.mapCols);
		run(() -> WorldScreen.state = 205);
		tap(s.quitPos.x, s.quitPos.y);
		waitFor(() -> ScreenManager.screen instanceof MainMenuScreen);
		run(() -> {
			ScreenManager.unlockedLevels = 1;
			// The finishes above saved their counts, so the count is set back to 1 and saved too.
			ScreenManager.saveLevels();
		});
	}

	@Test
	public void worldNineLevelOneEndsAtItsEndTileAndLevelFiveWithTheStoryThenScreen605() throws Exception
	{
		run(() -> ScreenManager.unlockedLevels = 36);
		WorldScreen one = open(9, 1, true);
		// Starts three tiles before the end tile's column, endPos.x / T rounded down.
		walkRightFrom((int) (one.endPos.x / T) - 3);
		waitFor(() -> WorldScreen.state == 205);
		input(false, Keys.RIGHT);
		// 36 open levels become 38 after finishing world 9 level 1: two more, as with other
		// levels.
		assertEquals(38, (int) call(() -> ScreenManager.settings().getInteger("unlockedLevels")));
		run(() -> {
			ScreenManager.unlockedLevels = 1;
			ScreenManager.saveLevels();
		});

		WorldScreen s = open(9, 5, true);
		assertTrue(WorldScreen.background instanceof CaveBackground);
		// State 216 is set by hand; the screen moves on to 218 and a one-image story, and a tap
		// after storyTimer reaches 62 leaves for AboutScreen.
		run(() -> WorldScreen.state = 216);
		waitFor(() -> WorldScreen.state == 218);
		assertEquals(1, s.storyImageCount);
		waitFor(() -> s.storyTimer >= 62);
		tap(Camera.screenWidth / 2, Camera.screenHeight / 2);
		waitFor(() -> ScreenManager.screen instanceof AboutScreen);
		show(601, MainMenuScreen.class);
	}

	@Test
	public void musicAndSoundOnlyWhenEnabled() throws Exception
	{
		run(() -> {
			ScreenManager.musicEnabled = false;
			ScreenManager.soundEnabled = false;
			// Both switches are off and the bank is cleared before loading, so the load must
			// create neither music nor a bank.
			SoundManager.bank = null;
		});
		WorldScreen s = open(1, 4, true);
		assertTrue(WorldScreen.background instanceof NightBackground);
		assertNull(WorldScreen.background.music);
		assertNull(SoundManager.bank);
		run(() -> {
			s.onPause();
			s.onResume();
			SoundManager.play(Messages.soundJump);
		});
		// With sound off, pause, resume and a play call leave the jump sound silent.
		assertFalse(call(() -> SoundManager.isPlaying(Messages.soundJump)));
		run(() -> {
			ScreenManager.musicEnabled = true;
			// The switches are static, so they are turned back on before leaving.
			ScreenManager.soundEnabled = true;
		});
		show(601, MainMenuScreen.class);

		open(1, 5, true);
		assertNotNull(WorldScreen.background.music);
		// With both switches on, level 1-5 loads music and a bank of 25 entries.
		assertEquals(25, SoundManager.bank.entries.size());
		run(() -> SoundManager.play(Messages.soundBossClose));
		assertTrue(call(() -> SoundManager.isPlaying(Messages.soundBossClose)));
		run(() -> ScreenManager.screen.onPause());
		// Pausing the screen stops a sound that is playing.
		assertFalse(call(() -> SoundManager.isPlaying(Messages.soundBossClose)));
		show(601, MainMenuScreen.class);
	}

	@Test
	public void finishLevelUnlockNumbering() throws Exception
	{
		WorldScreen s = open(1, 2, true);
		// { world, level, unlockedLevels, unlockedWorlds, levels after, worlds after }
		int[][] cases = { { 1, 1, 1, 0, 3, 0 }, { 1, 1, 2, 0, 3, 0 }, { 1, 1, 5, 0, 5, 0 }, { 4, 5, 20, 0, 22, 0 },
				{ 7, 5, 35, 0, 35, 2 }, { 7, 5, 35, 4, 35, 4 }, { 8, 2, 35, 2, 35, 4 }, { 8, 4, 35, 4, 35, 5 },
				{ 8, 5, 35, 5, 37, 5 }, { 9, 3, 38, 5, 40, 5 }, { 9, 5, 40, 5, 40, 5 } };
		for (int[] c : cases)
		{
			int[] after = call(() -> {
				WorldScreen.worldIndex = c[0];
				WorldScreen.levelIndex = c[1];
				ScreenManager.unlockedLevels = c[2];
				ScreenManager.unlockedWorlds = c[3];
				s.finishLevel();
				return new int[] { ScreenManager.unlockedLevels, ScreenManager.unlockedWorlds, WorldScreen.state };
			});
			assertEquals(c[0] + "-" + c[1], c[4], after[0]);
			assertEquals(c[0] + "-" + c[1], c[5], after[1]);
			// Every finish leaves the screen in state 205.
			assertEquals(205, after[2]);
		}
		run(() -> {
			ScreenManager.unlockedLevels = 1;
			ScreenManager.unlockedWorlds = 0;
			ScreenManager.saveLevels();
			ScreenManager.saveWorlds();
		});
		show(601, MainMenuScreen.class);
	}

	@Test
	public void tileLookups() throws Exception
	{
		// The test builds its own 6 by 4 TileMap, so no level has to be loaded.
		show(601, MainMenuScreen.class);
		Object[] r = call(() -> {
			TileMap m = new TileMap(6, 4);
			// Rows are listed top to bottom, six columns each; row 3 is the bottom row.
			m.tileGrid = new short[][] { { 0, 0, 0, 0, 0, 0 }, { 7, 0, 0, 0, 0, 0 }, { 0, 0, 257, 258, 0, 0 },
					{ 81, 82, 87, 0, 89, 90 } };
			// With cameraX one tile wide, screen-space lookups land one column to the right.
			m.cameraX = T;
			// a visited tile in column 0 has no left neighbour to redraw
			TileMap.visited[1][0] = true;
			PolygonSpriteBatch batch = new PolygonSpriteBatch();
			batch.begin();
			// Rendering once with the visited flag set in column 0 fails this test only if render
			// throws.
			m.render(batch);
			batch.end();
			batch.dispose();
			// tileAt with true takes world pixels: (49, 145) is column 1, row 3, and off-map
			// points give null. With false, or through tileAtScreen, cameraX is added first, so x
			// 0 reads column 1. findTile finds tile 7 at column 0, row 1, and gives null for 50,
			// which the grid lacks.
			return new Object[] { m.tileAt(T + 1, 3 * T + 1, true), m.tileAt(5 * T + 1, 3 * T + 1, true),
					m.tileAt(2 * T + 5, 2 * T + 5, true), m.tileAt(-1, 5, true), m.tileAt(6 * T, 0, true),
					m.tileAt(0, 3 * T + 1, false), m.tileAtScreen(new Point(0, 3 * T + 1)),
					m.tileAtScreen(new Point(T, 3 * T + 1)), m.findTile(6 * T, 4 * T, 7), m.findTile(6 * T, 4 * T, 50) };
		});
		assertEquals(82, ((TileHit) r[0]).tileId);
		// The hit's position is in screen space: column 1's x, 48, less cameraX 48, gives 0.
		assertEquals(0, ((TileHit) r[0]).position.x, 0);
		assertNull("90 is no collision tile", r[1]);
		assertEquals(257, ((TileHit) r[2]).tileId);
		assertNull(r[3]);
		assertNull(r[4]);
		assertEquals(82, ((TileHit) r[5]).tileId);
		assertNull("82 is no wall", r[6]);
		assertEquals(87, ((TileHit) r[7]).tileId);
		// Screen x 48 reads world column 2, which holds tile 87, and its screen position is 96 -
		// 48 = 48.
		assertEquals(T, ((TileHit) r[7]).position.x, 0);
		assertEquals(0, ((Point) r[8]).x, 0);
		assertEquals(T, ((Point) r[8]).y, 0);
		assertNull(r[9]);
	}
}
