package com.taltavik.game;

/** Swings like a pendulum hung two tiles above its tile. */
final class Swinger extends MapEntity
{
	@Override
	void move()
	{
		// The swing angle itself varies within ±1 radian.
		double angle = Math.sin(age / 25f);
		worldPos.x = homeX + 2 * TileMap.tileSize * (float) Math.sin(angle);
		// Hangs two tiles from a pivot two tiles above homeY.
		worldPos.y = homeY - 2 * TileMap.tileSize + 2 * TileMap.tileSize * (float) Math.cos(angle) - animation.getHeight() / 2;
	}
}
