package com.taltavik.game;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/**
 * A platform bouncing between its limits at bounce pixels a frame: 174 across, 182 up and down,
 * 190 both. speed is its move this frame, which carries a player standing on a 174.
 */
final class Spring extends MapEntity
{
	public Point bounce;
	public final Point speed = new Point();
	public float minX, maxX, minY, maxY;

	@Override
	void move()
	{
		// Speed is taken from bounce on the first move. With a zero bounce it is taken again every
		// frame.
		if (speed.x == 0 && speed.y == 0)
		{
			speed.x = type == 182 ? 0 : bounce.x;
			speed.y = type == 174 ? 0 : bounce.y;
		}
		// Reverses before the step that would cross a limit.
		if (worldPos.x + speed.x < minX || worldPos.x + speed.x > maxX)
		{
			speed.x = -speed.x;
		}
		if (worldPos.y + speed.y < minY || worldPos.y + speed.y > maxY)
		{
			speed.y = -speed.y;
		}
		worldPos.x += speed.x;
		worldPos.y += speed.y;
	}

	@Override
	void touched()
	{
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		return true;
	}
}
