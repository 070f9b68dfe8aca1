package com.taltavik.game;

/** Flies up to four tiles either way, bobbing. */
final class Flyer extends MapEntity
{
	{
		velocity.x = -1.5f;
	}

	@Override
	void move()
	{
		patrol(4 * TileMap.tileSize, false);
		// Hovers a tile above home, half a tile up or down.
		worldPos.y = homeY - TileMap.tileSize + TileMap.tileSize / 2 * (float) Math.sin(age / 20f);
	}
}
