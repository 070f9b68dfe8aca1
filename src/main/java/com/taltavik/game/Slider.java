package com.taltavik.game;

/** Slides fast along its floor up to four tiles either way. */
final class Slider extends MapEntity
{
	{
		// Starts left at 3 pixels a frame.
		velocity.x = -3;
	}

	@Override
	void move()
	{
		patrol(4 * TileMap.tileSize, true);
	}
}
