package com.taltavik.game;

import com.taltavik.engine.Camera;

/** Stands still and, while the player is within a screen, shoots a hazard at it every two seconds. */
class Shooter extends MapEntity
{
	@Override
	void move()
	{
		// age starts at 1, so the first shot comes on update 120.
		if (age % 120 == 0 && Math.abs(WorldScreen.player.screenPos.x - screenPos.x) < Camera.screenWidth)
		{
			Hazard.shoot(this);
		}
	}
}
