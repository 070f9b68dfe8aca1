package com.taltavik.game;

/** Walks its floor up to three tiles either way, bouncing as it goes. */
final class Bouncer extends MapEntity
{
	{
		velocity.x = -1;
	}

	@Override
	void move()
	{
		patrol(3 * TileMap.tileSize, true);
		// abs(sin) keeps it between its floor and half a tile above it. The floor is homeY less
		// half the animation height.
		worldPos.y = homeY - animation.getHeight() / 2 - TileMap.tileSize / 2 * Math.abs((float) Math.sin(age / 12f));
	}
}
