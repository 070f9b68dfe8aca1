package com.taltavik.game;

/** Circles its tile at a tile and a half. */
final class Orbiter extends MapEntity
{
	@Override
	void move()
	{
		// 1.5-tile radius around half a tile above homeY; one turn takes about 188 updates.
		worldPos.x = homeX + 1.5f * TileMap.tileSize * (float) Math.cos(age / 30f);
		worldPos.y = homeY - TileMap.tileSize / 2 + 1.5f * TileMap.tileSize * (float) Math.sin(age / 30f);
	}
}
