package com.taltavik.game;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;

/** A puff of dust left at a world position; it goes once its animation has played. */
final class DustEffect extends GameObject
{
	@Override
	public void update()
	{
		// Screen position comes from the world position before the animation updates.
		screenPos.x = worldPos.x - WorldScreen.level.cameraX;
		screenPos.y = worldPos.y - WorldScreen.level.cameraY;
		super.update();
	}

	@Override
	public void onAnimationEnd(int anim)
	{
		// Removing itself is allowed because GameWorld.update iterates a copy.
		GameWorld.sceneObjects.items.remove(this);
	}
}
