package com.taltavik.game;

import com.taltavik.engine.Point;

/** A skeleton Chaser: it comes at a player within radius, up to margin from it. */
class Gate extends Chaser
{
	public float margin, floorY, radius;
	public int index;
	public Point offsetPos;

	@Override
	void move()
	{
		// Unlike Chaser, range and stop distance come from radius and margin.
		chase(radius, margin);
	}
}
