package com.taltavik.game;

import com.taltavik.engine.Collider;
import com.taltavik.engine.GameObject;

/** A ledge the player stands on; a trap one (34) falls, up to scale pixels a frame, once triggered. */
final class Platform extends MapEntity
{
	public float scale;

	Platform()
	{
		animation = new Box(this, TileMap.tileSize, TileMap.tileSize / 4);
	}

	public void init()
	{
		collider = new Collider(this, collisionOffsetX, collisionOffsetY);
	}

	public void trigger()
	{
		// Any positive velocity.y makes move start the fall.
		velocity.y = 0.1f;
	}

	@Override
	void move()
	{
		if (velocity.y > 0)
		{
			// Speeds up by 0.2 a frame up to scale. Example: 0.1, 0.3, 0.5.
			velocity.y = Math.min(velocity.y + 0.2f, scale);
			worldPos.y += velocity.y;
			// Gone once more than a tile below the map's last row.
			remove = worldPos.y > (TileMap.mapRows + 1) * TileMap.tileSize;
		}
	}

	@Override
	void touched()
	{
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		// Stones break on it without hurting it.
		return true;
	}

	@Override
	public void onAnimationEnd(int anim)
	{
	}
}
