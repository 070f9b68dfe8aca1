package com.taltavik;

import com.taltavik.util.Dictionary;

import java.util.List;
import java.util.Vector;

/**
 * App-wide state the ad library reads; the Android start fills it (see admanager.AdSetup).
 */
public final class AppContext {
	/** The running activity (an android.app.Activity). */
	public static Object activity;
	/** Ad unit ids and network keys, from the assets file ads.properties. */
	public static Dictionary settings;
	/** Milliseconds an ad gets to open before it counts as not shown. */
	public static int pollDelay = 2000;
	/**
	 * activeAds below is a Vector, so load threads and SDK callbacks can add and remove ads
	 * without further locking.
	 */
	public static boolean appExited = false;
	/** Ads that must follow the activity's resume and pause. */
	public static final List<AdNetworkHandler> activeAds = new Vector<AdNetworkHandler>();
}
