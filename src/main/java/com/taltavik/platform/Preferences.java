package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/** Saved settings (libGDX preferences "game"), kept across runs. */
public final class Preferences
{
	/** The saved settings themselves. */
	public static com.badlogic.gdx.Preferences store()
	{
		return Gdx.app.getPreferences("game");
	}

	public static String get(String key)
	{
		com.badlogic.gdx.Preferences p = store();
		// A key that was never saved gives null, not a default value.
		return p.contains(key) ? p.getString(key) : null;
	}

	public static void put(String key, String value)
	{
		com.badlogic.gdx.Preferences p = store();
		p.putString(key, value);
		// Flushed on every put, so each value is kept even if the app ends right after.
		p.flush();
	}
}
