// Stand-in for Unity Ads' old IUnityAdsListener (the SDK can't be had here).
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onHide();

	void onShow();

	void onVideoStarted();

	void onVideoCompleted(String itemName, boolean skipped);

	void onFetchCompleted();

	void onFetchFailed();
}
