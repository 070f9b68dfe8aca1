package com.taltavik.game;

import com.taltavik.engine.Camera;

/** Runs along its floor toward the player once the player is within a screen. */
class Chaser extends MapEntity
{
	@Override
	void move()
	{
		chase(Camera.screenWidth, 2);
	}

	/** Walks 2 pixels a frame toward a player within range, stopping near of it. */
	void chase(float range, float near)
	{
		float dx = WorldScreen.player.screenPos.x - screenPos.x;
		// Outside range or within near, velocity and position stay as they are.
		if (Math.abs(dx) < range && Math.abs(dx) > near)
		{
			velocity.x = Math.signum(dx) * 2;
			patrol(range, true);
		}
	}
}
