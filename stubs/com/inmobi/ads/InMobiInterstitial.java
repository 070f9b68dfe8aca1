// Stand-in for the InMobi SDK's InMobiInterstitial (the SDK can't be had here): loads after LOAD_MS once InMobiSdk is initialised, answering on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

/**
 * Ignores placementId, and show fires displayed then dismissed without drawing anything, unlike
 * the InMobi SDK, which fetches and displays that placement's ad full screen.
 */
public final class InMobiInterstitial {
	public static final long LOAD_MS = 800;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final InterstitialAdListener listener;
	private boolean ready;

	public interface InterstitialAdListener {
		void onAdDismissed(InMobiInterstitial ad);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

		void onUserLeftApplication(InMobiInterstitial ad);
	}

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Thread(() -> {
			try {
				Thread.sleep(LOAD_MS);
			} catch (InterruptedException e) {
				return;
			}
			main.post(() -> {
				if (InMobiSdk.accountId == null) {
					listener.onAdLoadFailed(this, new InMobiAdRequestStatus("SDK not initialised"));
				} else {
					ready = true;
					listener.onAdLoadSucceeded(this);
				}
			});
		}).start();
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		main.post(() -> {
			listener.onAdDisplayed(this);
			listener.onAdDismissed(this);
		});
	}
}
