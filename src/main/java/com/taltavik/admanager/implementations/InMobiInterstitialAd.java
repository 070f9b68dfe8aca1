package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiInterstitial.InterstitialAdListener;
import com.inmobi.sdk.InMobiSdk;
import com.taltavik.AppContext;
import com.taltavik.admanager.Ad2;
import com.taltavik.admanager.AdManager;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

import java.util.Map;

public class InMobiInterstitialAd extends Ad2 implements InterstitialAdListener {
	private volatile InMobiInterstitial interstitial;
	private volatile boolean loading = false;
	private volatile boolean failed = false;
	private boolean shown = false;
	private boolean timedOut = false;

	private static boolean sdkInitialized = false;

	public static void initSdk() {
		Logger.log("inmobi init");
		sdkInitialized = false;
	}

	@Override
	public final boolean load(String spotId) { // loads ad
		final InterstitialAdListener listener = this;

		// Set before the settings checks, so an early return leaves loading true until a callback
		// or abort clears it.
		loading = true;

		boolean loaded;
		if (AppContext.settings.get("inmobi_key") == null) {
			Logger.log("inmobi_key not found");
			return false;
		} else if (AppContext.settings.get("inmobi_" + spotId) == null) {
			Logger.log("inmobi spot id not found");
			return false;
		} else {
			((Activity) AppContext.activity).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					try {
						if (!sdkInitialized) {
							sdkInitialized = true;

							InMobiSdk.init((Activity) AppContext.activity, (String) AppContext.settings.get("inmobi_key"));
						}
						// A non-numeric spot id setting makes parseLong throw, which lands in the
						// catch and ends the wait in load as a failure.
						interstitial = new InMobiInterstitial((Activity) AppContext.activity, Long.parseLong((String) AppContext.settings.get("inmobi_" + spotId)), listener);
						interstitial.load();
					} catch (Exception e) {
						handleLoadFailure();
					}
				}
			});

			// Blocks the calling thread, so load must not run on the UI thread: the runnable
			// posted above would never run and this loop would spin forever.
			while (interstitial == null && loading) {
				NetworkHelper.sleep(500);
			}

			// Reached only once interstitial is set; if the UI runnable failed before creating it,
			// loading is already false and isReady is never called here.
			while (loading && !interstitial.isReady()) {
				NetworkHelper.sleep(500);
			}

			// failed is checked first because abort or a late failure callback can end the wait
			// while the ad object still exists.
			loaded = !failed && interstitial.isReady();
		}

		return loaded;
	}

	@Override
	public final void show() { // shows ad
		// Cleared before showing so wasShown reports only the display callback for this show.
		shown = false;
		interstitial.show();
	}

	@Override
	public final boolean wasShown() { // waits, then reports whether the ad was displayed
		// Gives the display callback pollDelay milliseconds to arrive before shown is read.
		NetworkHelper.sleep(AppContext.pollDelay);

		return shown;
	}

	@Override
	public final void abort() { // destroys ad
		timedOut = true;
		loading = false;
		failed = true;
	}

	private void handleLoadFailure() { // called when ad fails to load
		Logger.log("inmobi ad failed to load");
		loading = false;
		failed = true;
	}

	@Override
	public void onAdDismissed(InMobiInterstitial ad) {
		Logger.log("inmobi ad closed");
		// abort sets timedOut, so an ad torn down by the manager does not also report a return
		// from the ad.
		if (!timedOut) {
			AdManager.notifyReturnFromAd();
		}
	}

	@Override
	public void onAdDisplayed(InMobiInterstitial ad) {
		Logger.log("inmobi ad shown");

		shown = true;
		AdManager.notifyAdShown();
	}

	@Override
	public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {
		Logger.log("inmobi ad click");
	}

	@Override
	public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
		handleLoadFailure();
	}

	@Override
	public void onAdLoadSucceeded(InMobiInterstitial ad) {
		Logger.log("inmobi ad loaded");
		loading = false;
		failed = false;
	}

	@Override
	public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {
	}

	@Override
	public void onUserLeftApplication(InMobiInterstitial ad) {
	}
}
