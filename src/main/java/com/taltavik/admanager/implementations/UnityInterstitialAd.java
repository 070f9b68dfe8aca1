package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.taltavik.AdNetworkHandler;
import com.taltavik.AppContext;
import com.taltavik.admanager.Ad2;
import com.taltavik.admanager.AdManager;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityInterstitialAd extends Ad2 implements AdNetworkHandler, IUnityAdsListener {
	/**
	 * Static because UnityAds reports through one shared listener, so the shown flag is shared by
	 * every instance.
	 */
	private static boolean shown = false;
	private static boolean sdkInitialized = false;

	private volatile boolean loading = false;
	private volatile boolean failed = false;
	private boolean timedOut = false;

	private String spot = null;

	public static void initSdk() {
		Logger.log("unity ad init");
		shown = false;
		sdkInitialized = false;
	}

	@Override
	public final boolean load(final String spot) { // loads ad
		final IUnityAdsListener listener = this;

		loading = true;
		failed = false;

		boolean loaded;
		if (AppContext.settings.get("unity_key") == null) {
			Logger.log("unity_key not found");
			return false;
		} else if (AppContext.settings.get("unity_" + spot) == null) {
			Logger.log("unity spot id not found");
			return false;
		} else {
			((Activity) AppContext.activity).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					try {
						if (!sdkInitialized) {
							UnityAds.changeActivity((Activity) AppContext.activity);

							UnityAds.init((Activity) AppContext.activity, (String) AppContext.settings.get("unity_key"), listener);
							sdkInitialized = true;
						}
					} catch (Exception e) {
						handleLoadFailure();
					}
				}
			});

			// Re-points the SDK listener at this instance so fetch and hide callbacks reach the ad
			// currently loading.
			UnityAds.setListener(this);

			// Blocks the caller, so load must not run on the UI thread. An already-cached ad ends
			// the wait at once with no fetch callback.
			while (loading && !UnityAds.canShow()) {
				NetworkHelper.sleep(500);
			}

			// failed is checked first so an abort or fetch failure during the wait is reported as
			// not loaded.
			loaded = !failed && UnityAds.canShow();

			if (loaded) {
				// Kept in activeAds while showable; onHide or abort removes it.
				AppContext.activeAds.add(this);

				this.spot = spot;
			}
		}

		return loaded;
	}

	@Override
	public final void show() { // shows ad
		shown = false;

		// The SDK's zone is the "unity_" setting of the spot.
		UnityAds.setZone((String) AppContext.settings.get("unity_" + spot));
		UnityAds.show();
	}

	@Override
	public final boolean wasShown() { // waits, then reports whether the ad was displayed
		NetworkHelper.sleep(AppContext.pollDelay);

		return shown;
	}

	@Override
	public final synchronized void abort() { // destroys ad
		timedOut = true;
		loading = false;
		failed = true;
		AppContext.activeAds.remove(this);
	}

	private void handleLoadFailure() { // called when ad fails to load
		Logger.log("unity ad failed to load");
		loading = false;
		failed = true;
	}

	@Override
	public final void resume() {
		// The SDK must be pointed at the current activity again after the app resumes.
		UnityAds.changeActivity((Activity) AppContext.activity);
	}

	@Override
	public final void pause() {
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoCompleted(String itemName, boolean finishState) {
	}

	@Override
	public void onShow() {
		Logger.log("unity ad shown");

		shown = true;
		AdManager.notifyAdShown();
	}

	@Override
	public void onHide() {
		Logger.log("unity ad closed");
		AppContext.activeAds.remove(this);

		// abort sets timedOut, so an ad torn down by the manager does not report a return from the
		// ad.
		if (!timedOut) {
			AdManager.notifyReturnFromAd();
		}
	}

	@Override
	public void onFetchFailed() {
		handleLoadFailure();
	}

	@Override
	public void onFetchCompleted() {
		Logger.log("unity ad loaded");

		loading = false;
		failed = false;
	}
}
