/*
 * Each update turns an axis round before a step would take it past minX to maxX or minY to maxY,
 * then steps by speed; init has to run first, as it builds the box, collider and root bone that
 * update uses.
 */
package com.taltavik.game;

import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.Collider;
import com.taltavik.engine.Point;

/** Goes to and fro at speed within its limits: 120 across (rootBone.flipX while going right), 112 up and down. */
final class Mover extends MapEntity
{
	public Point speed, startPos;
	public Bone rootBone;
	public float minX, maxX, minY, maxY;

	public void reset()
	{
		velocity.x = 0;
		velocity.y = 0;
	}

	public void init()
	{
		animation = new Box(this, TileMap.tileSize * 3 / 4, TileMap.tileSize * 3 / 4);
		collider = new Collider(this, collisionOffsetX, collisionOffsetY);
		rootBone = new Bone();
	}

	@Override
	void move()
	{
		// Worked case: x 100, speed.x -2, minX 99 gives 98 < 99, so speed.x becomes 2, flipX is
		// set, and the sound plays if it is on screen.
		if (worldPos.x + speed.x < minX || worldPos.x + speed.x > maxX)
		{
			speed.x = -speed.x;
			rootBone.flipX = speed.x > 0;
			playInView(Messages.soundDirection);
		}
		if (worldPos.y + speed.y < minY || worldPos.y + speed.y > maxY)
		{
			speed.y = -speed.y;
		}
		worldPos.x += speed.x;
		worldPos.y += speed.y;
	}
}
