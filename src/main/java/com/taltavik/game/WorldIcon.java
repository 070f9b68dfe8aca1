package com.taltavik.game;

import com.taltavik.engine.Point;

/** A world's dot in the level select's row of dots. */
final class WorldIcon
{
	public int worldNumber;
	public Point position;

	public WorldIcon(int worldNumber, Point position)
	{
		this.worldNumber = worldNumber;
		// Keeps the Point passed in, not a copy.
		this.position = position;
	}
}
