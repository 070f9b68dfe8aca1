// Stand-in for Google Mobile Ads' InterstitialAd (the SDK can't be had here): loads after LOAD_MS, answering on the main thread; a unit id containing "fail" fails to load, one containing "noshow" never opens.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	public static final long LOAD_MS = 800;
	private static final int ERROR_CODE_NO_FILL = 3;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Thread(() -> {
			try {
				Thread.sleep(LOAD_MS);
			} catch (InterruptedException e) {
				return;
			}
			main.post(() -> {
				if (adUnitId.contains("fail")) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				} else {
					loaded = true;
					listener.onAdLoaded();
				}
			});
		}).start();
	}

	public void show() {
		if (!loaded || adUnitId.contains("noshow"))
			return;
		loaded = false;
		// Closed right after opening; in the SDK the user closes it.
		main.post(() -> {
			listener.onAdOpened();
			listener.onAdClosed();
		});
	}
}
