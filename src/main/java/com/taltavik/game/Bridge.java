package com.taltavik.game;

import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.Point;

/** Goes to and fro between minX and maxX at speed (a 192 stays), facing its way. */
final class Bridge extends MapEntity
{
	public Bone rootBone;
	public float speed, minX, maxX;
	public Point startPoint, endPoint;

	/** 1.5 pixels a frame toward the player's side of x. */
	public float computeSpeed(float x)
	{
		// Screen x plus cameraX gives the player's world x, which is compared with x.
		return WorldScreen.player.screenPos.x + WorldScreen.level.cameraX < x ? -1.5f : 1.5f;
	}

	@Override
	void move()
	{
		// Reversing before the step keeps worldPos within minX..maxX, as long as it starts inside.
		if (worldPos.x + speed < minX || worldPos.x + speed > maxX)
		{
			speed = -speed;
		}
		worldPos.x += speed;
		rootBone.flipX = speed < 0;
	}
}
