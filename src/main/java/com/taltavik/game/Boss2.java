package com.taltavik.game;

import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.Camera;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/**
 * The flying boss: once the player comes within half a screen (activated) it flies its path,
 * facing its way, and each time it lands on its tile it smacks the ground (the screen shakes) and
 * shoots at the player; a stone within hitRadius of its centre costs a bar step of health; gone at
 * none, which clears the level (state 216).
 */
final class Boss2 extends MapEntity
{
	/**
	 * Static, so one activation holds for every Boss2 instance.
	 */
	public static boolean activated;
	public Bone rootBone, bone3;
	public float scale, frameW, frameH, barWidth, hitRadius;
	public Point target;
	public int maxHealth, health;
	public Path path;
	public boolean flag;

	public void init()
	{
		animation.play(0, false, -1);
	}

	@Override
	void move()
	{
		if (!activated)
		{
			if (Math.abs(WorldScreen.player.screenPos.x - screenPos.x) < Camera.screenWidth / 2)
			{
				activated = true;
				target = path.next();
			}
			// Nothing moves until activation.
			return;
		}
		float dx = target.x - worldPos.x, dy = target.y - worldPos.y, d = (float) Math.hypot(dx, dy);
		// The threshold equals the 3-pixel step, so the boss can't overshoot its target and circle
		// it forever.
		if (d < 3)
		{
			// Only path points at homeX count as landings.
			if (target.x == homeX)
			{
				WorldScreen.instance.shaking = true;
				WorldScreen.instance.shakeAngle = 2;
				SoundManager.play(Messages.soundLeoGroundSmack);
				Hazard.shoot(this);
			}
			target = path.next();
		}
		else
		{
			// The direction is normalised to 3 pixels a frame: dx = 30, dy = 40, d = 50 gives
			// (1.8, 2.4).
			velocity.x = dx / d * 3;
			velocity.y = dy / d * 3;
			worldPos.x += velocity.x;
			worldPos.y += velocity.y;
			rootBone.flipX = dx < 0;
		}
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		// Distance is in screen pixels. Stones beyond hitRadius pass by unreported.
		if (Math.hypot(other.screenPos.x - screenPos.x, other.screenPos.y - screenPos.y) > hitRadius)
		{
			return false;
		}
		if (activated)
		{
			hurt();
			// Multiplying first keeps integer precision: maxHealth 20 with the bar at 7 of 10
			// gives 14.
			health = maxHealth * healthBar.current / healthBar.max;
			SoundManager.play(Messages.soundBossHurt);
			// remove is read after hurt(), so defeat follows the hit that marked the boss for
			// removal.
			if (remove)
			{
				Boss.defeated();
			}
		}
		return true;
	}
}
