package com.taltavik.game;

import com.taltavik.engine.Point;

/**
 * A map tile found by a probe: its id, its top-left corner in screen space and which probes hit it.
 */
public final class TileHit
{
	/**
	 * A short, so ids run up to 32767.
	 */
	public short tileId;
	/**
	 * Final, so the point is reused and updated in place.
	 */
	public final Point position = new Point();
	public final Contact contact = new Contact();

	/** Which of the top, middle and bottom probes touched. */
	public static final class Contact
	{
		public boolean top, mid, bottom;
	}
}
