package com.taltavik.game;

/** Walks its floor up to three tiles either way. */
final class Enemy extends MapEntity
{
	{
		velocity.x = -1;
	}

	@Override
	void move()
	{
		// Starts leftward at one pixel a frame.
		patrol(3 * TileMap.tileSize, true);
	}
}
