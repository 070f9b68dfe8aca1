package com.taltavik.game;

import com.taltavik.engine.GameObject;

/** A flag: touching it makes its tile's floor the place the player comes back to after losing a life. */
final class Checkpoint extends MapEntity
{
	@Override
	void touched()
	{
		WorldScreen.instance.checkpoint.x = worldPos.x;
		WorldScreen.instance.checkpoint.y = worldPos.y + TileMap.tileSize / 2;
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		return false;
	}
}
