package com.taltavik.game;

import com.taltavik.engine.Camera;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/**
 * Waits at origin until the player comes within half a screen, then circles it at radius with its
 * shield, shooting at the player every two seconds and losing a health point a stone; gone, shield
 * too, at none, which clears the level (state 216).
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
		// This runs only while inactive, so the boss activates once.
		if (!active && Math.abs(WorldScreen.player.screenPos.x - screenPos.x) < Camera.screenWidth / 2)
		{
			active = shield.active = true;
			// Health and the bar are set only here, so healthBar exists only once active.
			// canBeHitBy touches it only then.
			health = maxHealth;
			healthBar = new HealthBar(this, maxHealth);
		}
		if (active)
		{
			// Shots fall on ages divisible by 120, so the first can come up to 120 updates after
			// activation.
			if (age % 120 == 0)
			{
				Hazard.shoot(this);
			}
			// x swings with period 2π·60 ≈ 377 updates, and y at twice that rate with half the
			// radius: a figure-eight.
			center.x = origin.x + radius * (float) Math.cos(age / 60f);
			center.y = origin.y + radius / 2 * (float) Math.sin(age / 30f);
		}
		// Runs even when inactive, so an inactive boss sits at center.
		worldPos.x = center.x;
		worldPos.y = center.y;
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		if (active)
		{
			healthBar.current = --health;
			SoundManager.play(Messages.soundBossHurt);
			if (health <= 0)
			{
				remove = shield.remove = true;
				defeated();
			}
		}
		// Reports a hit whether active or not; only an active boss loses health.
		return true;
	}

	/** A boss beaten: its music and any shake end, the clear sound plays and the level completes once it has. */
	static void defeated()
	{
		WorldScreen.instance.shaking = false;
		Camera.view.rotation = 0;
		SoundManager.stop(Messages.soundBossClose);
		SoundManager.play(Messages.soundBossClear);
		WorldScreen.state = 216;
	}
}
