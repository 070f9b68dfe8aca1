package com.taltavik.game;

import com.taltavik.engine.Camera;

/** Swoops across toward the player's side (271 faster), and is gone once off the screen's far side. */
final class Drone extends MapEntity
{
	@Override
	void move()
	{
		if (velocity.x == 0)
		{
			velocity.x = Math.signum(WorldScreen.player.screenPos.x - screenPos.x) * (type == 271 ? 4 : 3);
		}
		worldPos.x += velocity.x;
		worldPos.y = homeY - 2 * TileMap.tileSize + TileMap.tileSize * (float) Math.sin(age / 15f);
		remove = velocity.x < 0 ? screenPos.x < -TileMap.tileSize : screenPos.x > Camera.screenWidth + TileMap.tileSize;
	}
}
