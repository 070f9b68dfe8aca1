package com.taltavik.game;

import com.taltavik.engine.Camera;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/**
 * Waits at origin until the player comes within half a screen, then circles it at radius with its
 * shield, losing a health point a stone; gone, shield too, at none.
 */
final class Boss extends MapEntity
{
	public Point center, origin;
	public float radius;
	public boolean active;
	public int maxHealth, health;
	public BossShield shield;

	@Override
	void move()
	{
		if (!active && Math.abs(WorldScreen.player.screenPos.x - screenPos.x) < Camera.screenWidth / 2)
		{
			active = shield.active = true;
			health = maxHealth;
		}
		if (active)
		{
			center.x = origin.x + radius * (float) Math.cos(age / 60f);
			center.y = origin.y + radius / 2 * (float) Math.sin(age / 30f);
		}
		worldPos.x = center.x;
		worldPos.y = center.y;
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		if (active && --health <= 0)
		{
			remove = shield.remove = true;
		}
		return true;
	}
}
