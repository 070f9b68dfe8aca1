package com.taltavik.game;

import com.taltavik.engine.Camera;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Point;

/**
 * A thrown stone: it flies in world coordinates, its speed growing by drift each frame (forward and
 * down), and is gone once it meets a tile, an object that can be hit, or leaves the screen.
 */
final class Projectile extends GameObject
{
	public boolean facingRight;
	public Point drift;
	public Point anchor;

	@Override
	public void update()
	{
		// Drift changes the speed first, so it acts on this frame's step.
		velocity.x += drift.x;
		velocity.y += drift.y;
		worldPos.x += velocity.x;
		worldPos.y += velocity.y;
		screenPos.x = worldPos.x - WorldScreen.level.cameraX;
		screenPos.y = worldPos.y - WorldScreen.level.cameraY;
		collider.reposition(this, collisionOffsetX, collisionOffsetY);
		super.update();
		// Probes its single screen point.
		CollisionInfo hit = GameWorld.probe(new Point[] { screenPos });
		// A tile is tested before canBeHitBy, so a stone stopped by a tile hurts nothing. A stone
		// rising above the top of the screen is kept.
		if (WorldScreen.level.tileAt((int) screenPos.x, (int) screenPos.y, false) != null
				|| hit != null && hit.target.canBeHitBy(this) || screenPos.x < 0 || screenPos.x > Camera.screenWidth
				|| screenPos.y > Camera.screenHeight)
		{
			GameWorld.projectiles.items.remove(this);
		}
	}
}
