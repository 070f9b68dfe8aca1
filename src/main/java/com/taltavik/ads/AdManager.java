package com.taltavik.ads;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.taltavik.admanager.AdDownloadTask;
import com.taltavik.admanager.AdSetup;
import com.taltavik.game.ScreenManager;

/**
 * The game's side of the ad library: the spots it downloads and shows. On the desktop the ad library
 * is never started (no cache), so nothing is downloaded and the game goes straight on.
 */
public final class AdManager extends com.taltavik.admanager.AdManager {

	/** The Android start's ad setup: the ad library on activity, the one instance that hears the ads, the spots asked for first. */
	public static void start(Activity activity) throws Exception {
		// Setup comes first: it creates adCache, which downloadAd checks before starting a task.
		AdSetup.start(activity);
		new AdManager();
		downloadAd("start");
		downloadAd("middle");
	}

	public static boolean isDownloaded(String spot) {
		// False while the library is not started (adCache null), as on the desktop.
		return adCache != null && hasAdValue(spot);
	}

	public static void downloadAd(String spot) {
		if (adCache != null) {
			new AdDownloadTask(spot).start();
		}
	}

	/** The ad library's report comes on its own thread: the game carries on on its thread. */
	@Override
	public void onReturnFromAd() {
		// carryOn runs on the game's render thread, not on the thread the ad callback arrived on.
		Gdx.app.postRunnable(ScreenManager::carryOn);
	}

	@Override
	public void onAdShown() {
	}
}
