package com.taltavik.ads;

import com.taltavik.admanager.AdDownloadTask;

/**
 * The game's side of the ad library: the spots it downloads and shows. On the desktop the ad library
 * is never started (no cache), so nothing is downloaded and the game goes straight on.
 */
public final class AdManager extends com.taltavik.admanager.AdManager {

	public static boolean isDownloaded(String spot) {
		return adCache != null && hasAdValue(spot);
	}

	public static void downloadAd(String spot) {
		if (adCache != null) {
			new AdDownloadTask(spot).start();
		}
	}

	@Override
	public void onReturnFromAd() {
	}

	@Override
	public void onAdShown() {
	}
}
