package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.HealthBar;

/** Anything in the level: positions in pixels (y down), an animation that draws it, a collider. */
public class GameObject
{
	/**
	 * Animation, collider and health bar placement all go by screenPos.
	 */
	public Point screenPos = new Point();
	public Point worldPos = new Point();
	public Point velocity = new Point();
	/**
	 * May be null: update and render skip it, and Collider then gives a zero-size box.
	 */
	public Animation animation;
	public Collider collider;
	/** Percent of the animation's width and height left out of the collider. */
	public float collisionOffsetX;
	public float collisionOffsetY;
	public HealthBar healthBar;
	public int type;

	public void update()
	{
		if (animation != null)
		{
			animation.update();
		}
	}

	public void render(PolygonSpriteBatch batch)
	{
		if (animation != null)
		{
			animation.render(batch);
		}
	}

	public boolean canBeHitBy(GameObject other)
	{
		// Every object can be hit unless a subclass says otherwise.
		return true;
	}

	/** Called by the animation when a played animation has run its loops. */
	public void onAnimationEnd(int anim)
	{
	}

	/** Called with the id of each event the animation passes. */
	public void onAnimationEvent(int event)
	{
	}
}
