package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/** Saved settings (libGDX preferences "game"), kept across runs. */
public final class Preferences
{
	public static String get(String key)
	{
		com.badlogic.gdx.Preferences p = Gdx.app.getPreferences("game");
		return p.contains(key) ? p.getString(key) : null;
	}

	public static void put(String key, String value)
	{
		com.badlogic.gdx.Preferences p = Gdx.app.getPreferences("game");
		p.putString(key, value);
		p.flush();
	}
}
