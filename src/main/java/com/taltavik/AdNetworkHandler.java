package com.taltavik;

/**
 * An ad network that follows the activity's resume and pause (kept in AppContext.activeAds).
 */
public interface AdNetworkHandler {
	/**
	 * Called as the activity resumes; the Unity ads re-point their SDK here.
	 */
	void resume();

	void pause();
}
