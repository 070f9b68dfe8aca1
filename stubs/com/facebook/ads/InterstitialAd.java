// Stand-in for Facebook Audience Network's InterstitialAd (the SDK can't be had here): loads after LOAD_MS, answering the listener set by then on the main thread; a placement id containing "slow" never answers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {
	public static final long LOAD_MS = 800;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (placementId.contains("slow"))
			return;
		new Thread(() -> {
			try {
				Thread.sleep(LOAD_MS);
			} catch (InterruptedException e) {
				return;
			}
			main.post(() -> {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded(this);
			});
		}).start();
	}

	public boolean show() {
		if (!loaded)
			return false;
		loaded = false;
		// Dismissed at once; in the SDK the user closes it.
		main.post(() -> {
			listener.onInterstitialDisplayed(this);
			listener.onInterstitialDismissed(this);
		});
		return true;
	}
}
