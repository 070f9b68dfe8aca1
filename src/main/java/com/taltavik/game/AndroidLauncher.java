package com.taltavik.game;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.AdNetworkHandler;
import com.taltavik.AppContext;
import com.taltavik.ads.AdManager;
import com.taltavik.util.Logger;

/**
 * The game's start on Android: starts the ads with this activity (without them the game runs as on
 * the desktop), then runs ScreenManager. The ads in AppContext.activeAds follow resume and pause.
 */
public final class AndroidLauncher extends AndroidApplication
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The static flag outlives the activity, so a new activity in the same process must reset
		// it.
		AppContext.appExited = false;
		try
		{
			// A failed ad start is logged and swallowed, so the game still starts without ads.
			AdManager.start(this);
		}
		catch (Exception e)
		{
			Logger.logException("AndroidLauncher->onCreate", e);
		}
		initialize(new ScreenManager(), new AndroidApplicationConfiguration());
	}

	@Override
	protected void onResume()
	{
		// Ads resume only after the activity has resumed.
		super.onResume();
		for (AdNetworkHandler ad : AppContext.activeAds)
		{
			ad.resume();
		}
	}

	@Override
	protected void onPause()
	{
		// Ads pause before the activity does, mirroring onResume.
		for (AdNetworkHandler ad : AppContext.activeAds)
		{
			ad.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The flag is set before the activity is torn down.
		AppContext.appExited = true;
		super.onDestroy();
	}
}
