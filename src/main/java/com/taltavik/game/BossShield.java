package com.taltavik.game;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/**
 * Turns around its boss at offset once active; the player bounces off it, pressing it (trigger)
 * down for a second.
 */
final class BossShield extends MapEntity
{
	public Point offset;
	public Boss owner;
	public boolean active, pressed;
	private int pressTime;

	{
		// its box is the ring's middle, so stones get past it to the boss
		collisionOffsetX = collisionOffsetY = 50;
	}

	public void trigger()
	{
		SoundManager.play(Messages.soundBouncy);
		pressed = true;
		// After trigger, pressed stays true for 59 moves as 60 counts down to 0.
		pressTime = 60;
	}

	@Override
	void move()
	{
		if (active)
		{
			// The shield circles at half the boss radius, one turn per 2π·20 ≈ 126 updates. When
			// inactive it keeps its last offset.
			offset.x = owner.radius / 2 * (float) Math.cos(age / 20f);
			offset.y = owner.radius / 2 * (float) Math.sin(age / 20f);
		}
		pressed = --pressTime > 0;
		worldPos.x = owner.center.x + offset.x;
		// While pressed it sits a quarter tile lower.
		worldPos.y = owner.center.y + offset.y + (pressed ? TileMap.tileSize / 4 : 0);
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
