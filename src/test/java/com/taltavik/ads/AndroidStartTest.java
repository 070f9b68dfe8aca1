/*
 * Starts the ad manager under Robolectric with a local AdServer running and waits until the
 * "start" and "middle" spots are downloaded. It then shows the "start" ad and checks that closing
 * the ad activity with back posts exactly one runnable to the game's thread. Gdx.app is swapped
 * for a proxy that records postRunnable and is reset in finally, with the server stopped, whatever
 * the outcome.
 */
package com.taltavik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import adserver.AdServer;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.admanager.AdNetworkConfig;
import com.taltavik.admanager.implementations.ServerSideAdActivity;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Android start and the Android half of ads in the game: the launcher's ad setup, a framework Activity standing for the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
	@Test
	public void launcherAdSetupDownloadsAndTheReturnReachesTheGame() throws Exception {
		AdServer server = new AdServer(80, 443);
		// the game's thread: what is posted to it
		List<Object> posted = new Vector<>();
		// Every Application method on this proxy returns null, so only postRunnable and calls
		// whose result is unused are safe; a method returning a primitive would throw on unboxing.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class }, (app, method, args) -> {
			if (method.getName().equals("postRunnable"))
				posted.add(args[0]);
			return null;
		});
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			AdManager.start(activity);
			await(() -> AdManager.isDownloaded("start") && AdManager.isDownloaded("middle"));
			assertEquals(5, ((AdNetworkConfig[]) AdManager.spotConfigs.get("start")).length);

			AdManager.showAd("start");
			// The ad activity is built from the very intent showAd started, as read from the
			// launcher's shadow.
			ServerSideAdActivity ad = Robolectric.buildActivity(ServerSideAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
			// Showing the ad alone posts nothing to the game; the single post comes only when the
			// ad is closed.
			assertEquals(0, posted.size());
			ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(1, posted.size());
		} finally {
			Gdx.app = null;
			server.stop();
		}
	}

	/**
	 * Polls done for up to 20 seconds, draining the main looper each round so work posted to the
	 * main thread runs, then sleeping 20 ms so background downloads can progress.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
