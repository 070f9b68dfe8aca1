package com.taltavik.admanager;

import android.app.Activity;

import com.taltavik.AppContext;
import com.taltavik.admanager.implementations.AdMobAd;
import com.taltavik.admanager.implementations.FacebookAd;
import com.taltavik.admanager.implementations.InMobiInterstitialAd;
import com.taltavik.admanager.implementations.ServerSideAd;
import com.taltavik.admanager.implementations.UnityInterstitialAd;
import com.taltavik.admanager.implementations.UnityVideoAd;
import com.taltavik.util.Dictionary;

import java.io.InputStream;
import java.util.Properties;

/**
 * Starts the ad library: the Android start calls this with its activity before any ad is downloaded.
 */
public final class AdSetup {
	/**
	 * Each class needs a public static no-argument initSdk; start calls it by reflection and
	 * throws if one lacks it.
	 */
	private static final Class<?>[] AD_CLASSES = { AdMobAd.class, FacebookAd.class, InMobiInterstitialAd.class,
			UnityInterstitialAd.class, UnityVideoAd.class, ServerSideAd.class };

	/** Loads the settings, registers the ad classes under their names and starts loading the configuration. */
	public static void start(Activity activity) throws Exception {
		AppContext.activity = activity;
		Properties settings = new Properties();
		// A missing ads.properties throws here, before any manager state is reset.
		InputStream in = activity.getAssets().open("ads.properties");
		settings.load(in);
		in.close();
		AppContext.settings = new Dictionary();
		for (String key : settings.stringPropertyNames())
			AppContext.settings.put(key, settings.getProperty(key));

		// Manager state is reset on every start, so a second start drops the cached ads and spot
		// configs.
		AdManager.initialized = false;
		AdManager.videoConfigs = null;
		AdManager.adCache = new Dictionary();
		AdManager.spotConfigs = new Dictionary();
		AdManager.classRegistry = new Dictionary();
		for (Class<?> adClass : AD_CLASSES) {
			// Registered under the bare class name, e.g. "UnityVideoAd", not the full package
			// name.
			AdManager.classRegistry.put(adClass.getSimpleName(), adClass);
			adClass.getMethod("initSdk").invoke(null);
		}
		new AdConfigLoader().start();
	}
}
