/*
 * Sends a message to the libGDX application log under the tag "game".
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/** The game's log. */
public final class GameLog
{
	public static void log(String message)
	{
		Gdx.app.log("game", message);
	}
}
