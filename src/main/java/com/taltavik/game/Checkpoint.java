package com.taltavik.game;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/** A flag: touching it makes its tile's floor the place the player comes back to after losing a life. */
final class Checkpoint extends MapEntity
{
	{
		// a pole, no wall: a box of no width, which the player's probes pass and its touch still meets
		collisionOffsetX = 100;
	}

	@Override
	void touched()
	{
		Point checkpoint = WorldScreen.instance.checkpoint;
		// The x check makes each flag set the checkpoint and sound only on the first touch.
		if (checkpoint.x != worldPos.x)
		{
			checkpoint.x = worldPos.x;
			// Half a tile below the flag's centre.
			checkpoint.y = worldPos.y + TileMap.tileSize / 2;
			SoundManager.play(Messages.soundCheckpoint);
		}
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		// Stones never hit it.
		return false;
	}
}
