package com.taltavik.game;

/**
 * Walks its floor up to three tiles either way from the start tile (50) it comes from, where the
 * player appears: no wall and no harm to the player (the player's damage table gives it none).
 */
final class Walker extends MapEntity
{
	{
		// Starts left at 1.2 pixels a frame.
		velocity.x = -1.2f;
		collisionOffsetX = 100;
	}

	@Override
	void move()
	{
		patrol(3 * TileMap.tileSize, true);
	}

	/**
	 * Touching it does nothing.
	 */
	@Override
	void touched()
	{
	}
}
