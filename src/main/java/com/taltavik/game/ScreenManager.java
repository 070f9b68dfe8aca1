package com.taltavik.game;

import java.io.IOException;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.Screen;
import com.taltavik.platform.SoundEffect;

/**
 * Runs the game: one screen at a time, updated and drawn each frame, given the input. Starts with
 * the logo; screens ask for the next one by id: 601 main menu, 602 the level (WorldScreen), 603
 * level select, 605 credits. Keeps the settings and the unlock progress in the preferences.
 */
public final class ScreenManager extends InputAdapter implements ApplicationListener
{
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	public static GameFont font;
	/** Levels open, counted (world - 1) * 5 + level over worlds 1-7 and 9 (as 36-40): world 1 level 1 at the start. */
	public static int unlockedLevels = 1;
	/** Levels of world 8 open (its own count; 0 keeps world 8 shut). */
	public static int unlockedWorlds = 0;
	/**
	 * 51 life lost, 52 game over, 53 level complete; carryOn clears it back to 0.
	 */
	public static int pendingMessage;
	public static boolean ready;
	public static String playerName;
	public static int score;
	static Screen screen;
	static int nextScreen;
	static PolygonSpriteBatch batch;
	static SoundEffect clickSound;
	private int touchX, touchY;

	@Override
	public void create()
	{
		Camera.screenWidth = Gdx.graphics.getWidth();
		Camera.screenHeight = Gdx.graphics.getHeight();
		batch = new PolygonSpriteBatch();
		readSettings();
		try
		{
			// A failed font load is only printed; font then stays null.
			font = new GameFont("images/gameworld/gui/gameOver/fonts");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (soundEnabled)
		{
			// Loaded only if sound was on at start; playClick skips a missing sound.
			clickSound = new SoundEffect("/audio/click.ogg");
		}
		Gdx.input.setInputProcessor(this);
		// Catches the back key so it reaches onBackPressed instead of closing the app.
		Gdx.input.setCatchKey(Keys.BACK, true);
		// Set directly, not through changeScreen, so no earlier screen is disposed.
		screen = new LogoScreen();
	}

	static Preferences settings()
	{
		return com.taltavik.platform.Preferences.store();
	}

	/** Sound and music stay on unless a setting turns them off; the unlock progress comes back as saved. */
	static void readSettings()
	{
		Preferences p = settings();
		musicEnabled = p.getBoolean("musicEnabled", true);
		soundEnabled = p.getBoolean("soundEnabled", true);
		// A fresh install opens only world 1, level 1.
		unlockedLevels = p.getInteger("unlockedLevels", 1);
		unlockedWorlds = p.getInteger("unlockedWorlds", 0);
	}

	public static void saveLevels()
	{
		// Flushed at once, so progress survives the app being killed.
		settings().putInteger("unlockedLevels", unlockedLevels).flush();
	}

	public static void saveWorlds()
	{
		settings().putInteger("unlockedWorlds", unlockedWorlds).flush();
	}

	/** Goes to screen id once the current update or input is done: the old screen is disposed, then the new one built. */
	public static void switchScreen(int id)
	{
		// Only the last request before the next change counts.
		nextScreen = id;
	}

	private static void changeScreen()
	{
		if (nextScreen == 0)
		{
			return;
		}
		int id = nextScreen;
		// Cleared before building, so a request made by the new screen's constructor is kept.
		nextScreen = 0;
		// The old screen is disposed before the new one is built.
		screen.dispose();
		switch (id)
		{
		case 601:
			screen = new MainMenuScreen();
			break;
		case 602:
			screen = new WorldScreen();
			break;
		case 603:
			screen = new LevelSelectScreen();
			break;
		case 605:
			screen = new AboutScreen();
			break;
		}
	}

	/** The screen changed: draw it again (when frames are drawn only on request). */
	public static void refreshScreen()
	{
		Gdx.graphics.requestRendering();
	}

	/** An ad shown at life lost, game over or level complete has returned: the level goes on with the step pendingMessage held back. */
	public static void carryOn()
	{
		int message = pendingMessage;
		// Cleared before acting, so the step it runs may set a new message.
		pendingMessage = 0;
		switch (message)
		{
		case 51:
			WorldScreen.instance.startLifeLost(false);
			break;
		case 52:
			WorldScreen.instance.gameOver(false);
			break;
		case 53:
			WorldScreen.instance.finishLevel();
			break;
		}
	}

	public static void playClick()
	{
		if (soundEnabled && clickSound != null)
		{
			clickSound.play();
		}
	}

	@Override
	public void render()
	{
		// Runs before update so input requests apply now, and after it so the new screen is drawn
		// this frame.
		changeScreen();
		screen.update();
		changeScreen();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Camera.apply(batch);
		batch.begin();
		screen.render(batch);
		screen.renderOverlay(batch);
		batch.end();
	}

	@Override
	public void resize(int width, int height)
	{
		// The camera takes the new size; screens are told only the width.
		Camera.screenWidth = width;
		Camera.screenHeight = height;
		screen.onResize(width);
	}

	@Override
	public void pause()
	{
		screen.onPause();
	}

	@Override
	public void resume()
	{
		screen.onResume();
	}

	@Override
	public void dispose()
	{
		screen.dispose();
		batch.dispose();
	}

	/**
	 * The codes the screens test: 116/117 left/right (arrows), 114 jump (up, space), 113 throw (x,
	 * ctrl), 118/119 next/previous world (page down/up, or a swipe), 101 the menu key, 110 slow motion on/off (s).
	 */
	static int gameKey(int key)
	{
		switch (key)
		{
		case Keys.LEFT:
			return 116;
		case Keys.RIGHT:
			return 117;
		case Keys.UP:
		case Keys.SPACE:
			return 114;
		case Keys.X:
		case Keys.CONTROL_LEFT:
			return 113;
		case Keys.PAGE_DOWN:
			return 118;
		case Keys.PAGE_UP:
			return 119;
		case Keys.MENU:
			return 101;
		case Keys.S:
			return 110;
		}
		// -1 marks keys the screens never see.
		return -1;
	}

	@Override
	public boolean keyDown(int key)
	{
		// Escape acts as back on the desktop.
		if (key == Keys.ESCAPE || key == Keys.BACK)
		{
			screen.onBackPressed();
		}
		else if (gameKey(key) != -1)
		{
			screen.onKeyDown(gameKey(key));
		}
		// Every event counts as handled.
		return true;
	}

	@Override
	public boolean keyUp(int key)
	{
		if (gameKey(key) != -1)
		{
			screen.onKeyRelease(gameKey(key));
		}
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		// Only the first finger's start is kept, for the swipe test.
		if (pointer == 0)
		{
			touchX = x;
			touchY = y;
		}
		screen.onTouchDown(pointer, x, y);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		screen.onTouchMove(pointer, x, y);
		return true;
	}

	/** A sideways drag of the first finger over a fifth of the screen is a swipe: to the left 118 (next), to the right 119. */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		screen.onTouchUp(pointer, x, y);
		int dx = x - touchX;
		// Example: 1000 wide needs more than 200 pixels, and more sideways than up or down.
		if (pointer == 0 && Math.abs(dx) > Camera.screenWidth / 5 && Math.abs(dx) > Math.abs(y - touchY))
		{
			// A swipe sends only a key down, never a release.
			screen.onKeyDown(dx < 0 ? 118 : 119);
		}
		return true;
	}
}
