package com.taltavik.game;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.engine.Screen;

/**
 * Runs the game once for all game tests: the real LWJGL3 backend in a hidden window (needs a
 * display: Xvfb), its loop in a background thread, preferences in a fresh folder. Tests act on the
 * game's thread through call/run and give input through ScreenManager.
 */
final class GameRunner
{
	static Screen startScreen;

	static synchronized void start() throws Exception
	{
		// Repeated calls return here, so one game serves all test classes.
		if (startScreen != null)
		{
			return;
		}
		Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
		config.setInitialVisible(false);
		// A fresh folder, so progress saved by earlier runs never changes what tests see.
		config.setPreferencesConfig(Files.createTempDirectory("prefs").toString(), FileType.Absolute);
		// The Lwjgl3Application constructor runs the loop and returns only when the game ends, so
		// it needs its own thread.
		Thread loop = new Thread(() -> new Lwjgl3Application(new ScreenManager(), config), "game");
		// A daemon thread, so the JVM can exit when the tests are done.
		loop.setDaemon(true);
		loop.start();
		long end = System.currentTimeMillis() + 30000;
		// Fails after 30 s, or at once if the loop thread has died.
		while (Gdx.app == null || ScreenManager.screen == null)
		{
			assertTrue("the game did not start", System.currentTimeMillis() < end && loop.isAlive());
			Thread.sleep(20);
		}
		startScreen = call(() -> ScreenManager.screen);
	}

	/** Runs task on the game's thread between frames and gives its result. */
	static <T> T call(Callable<T> task) throws Exception
	{
		FutureTask<T> f = new FutureTask<>(task);
		Gdx.app.postRunnable(f);
		// A task that never runs or blocks the loop fails the test after 10 s instead of hanging
		// it.
		return f.get(10, TimeUnit.SECONDS);
	}

	static void run(Runnable task) throws Exception
	{
		call(() -> {
			task.run();
			return null;
		});
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		// The condition is read on the game thread every 20 ms, for up to 10 s.
		while (!call(done))
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static Screen screen() throws Exception
	{
		return call(() -> ScreenManager.screen);
	}

	/** Asks for screen id and waits until it is shown. */
	static Screen show(int id, Class<?> kind) throws Exception
	{
		Screen old = screen();
		run(() -> ScreenManager.switchScreen(id));
		// Demanding a new instance makes a switch to the same kind of screen still wait.
		waitFor(() -> ScreenManager.screen != old && kind.isInstance(ScreenManager.screen));
		return screen();
	}

	static void tap(float x, float y) throws Exception
	{
		run(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// Down and up in one task: no frame runs between them.
			input.touchDown((int) x, (int) y, 0, 0);
			input.touchUp((int) x, (int) y, 0, 0);
		});
	}

	static void key(int key) throws Exception
	{
		run(() -> {
			Gdx.input.getInputProcessor().keyDown(key);
			Gdx.input.getInputProcessor().keyUp(key);
		});
	}
}
