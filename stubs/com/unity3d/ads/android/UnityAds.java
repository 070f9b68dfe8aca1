// Stand-in for Unity Ads' old com.unity3d.ads.android.UnityAds (the SDK can't be had here): one listener; init fetches a video in FETCH_MS, show plays it and fetches the next, callbacks on the main thread.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
	public static final long FETCH_MS = 800;
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static IUnityAdsListener listener;
	private static Activity activity;
	private static String zone;
	private static volatile boolean ready;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.activity = activity;
		UnityAds.listener = listener;
		fetch();
	}

	public static void changeActivity(Activity activity) {
		UnityAds.activity = activity;
	}

	public static void setListener(IUnityAdsListener listener) {
		UnityAds.listener = listener;
	}

	public static boolean canShow() {
		return ready;
	}

	public static boolean setZone(String zone) {
		UnityAds.zone = zone;
		return true;
	}

	public static boolean show() {
		if (!ready || activity == null)
			return false;
		ready = false;
		// All callbacks fire at once, never skipped; the SDK plays the video first.
		main.post(() -> {
			listener.onShow();
			listener.onVideoStarted();
			listener.onVideoCompleted(zone, false);
			listener.onHide();
			fetch();
		});
		return true;
	}

	private static void fetch() {
		new Thread(() -> {
			try {
				Thread.sleep(FETCH_MS);
			} catch (InterruptedException e) {
				return;
			}
			main.post(() -> {
				ready = true;
				listener.onFetchCompleted();
			});
		}).start();
	}
}
