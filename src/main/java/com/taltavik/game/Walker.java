package com.taltavik.game;

/** Walks its floor up to three tiles either way. */
final class Walker extends MapEntity
{
	{
		velocity.x = -1.2f;
	}

	@Override
	void move()
	{
		patrol(3 * TileMap.tileSize, true);
	}
}
