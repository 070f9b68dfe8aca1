package com.taltavik.game;

import com.taltavik.engine.Point;
import com.taltavik.platform.TileSprites;

/**
 *  An object placed in the world.
 */
final class PlacedObject
{
	/**
	 * The position where this object should be.
	 */
	public Point position;
	/**
	 * Which thing should be placed here.
	 */
	public int kind;
	/**
	 * The sprite of this object.
	 */
	public TileSprites sprite;
	/**
	 * Is this thing active.
	 */
	public boolean active;
	/**
	 * Horizontal scale of this object.
	 */
	public float scaleX;
	/**
	 * Vertical scale of this object.
	 */
	public float scaleY;

	/**
	 * Scale always starts at 1 on both axes whatever the other arguments are.
	 */
	public PlacedObject(final Point position1, final int kind1, final TileSprites sprite1, final boolean activity)
	{
		this.position = position1;
		this.kind = kind1;
		this.sprite = sprite1;
		this.active = activity;
		this.scaleX = 1;
		this.scaleY = 1;
	}

}
