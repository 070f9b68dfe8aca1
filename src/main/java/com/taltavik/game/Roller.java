package com.taltavik.game;

/** Rolls along its floor up to four tiles either way. */
final class Roller extends MapEntity
{
	{
		// Starts left at 2 pixels a frame.
		velocity.x = -2;
	}

	@Override
	void move()
	{
		patrol(4 * TileMap.tileSize, true);
	}
}
