package com.taltavik.engine;

/**
 * The box an object collides with, in screen pixels: its animation's box around screenPos, less
 * offsetX/offsetY percent of the width/height.
 */
public class Collider
{
	public float left;
	public float right;
	public float top;
	public float bottom;

	public Collider()
	{
	}

	public Collider(GameObject owner, float offsetX, float offsetY)
	{
		reposition(owner, offsetX, offsetY);
	}

	public void reposition(GameObject owner, float offsetX, float offsetY)
	{
		// Without an animation the box has zero size at screenPos. A 40 px wide frame with offsetX
		// 25 gives a 30 px wide box.
		float w = owner.animation == null ? 0 : owner.animation.getWidth() * (100 - offsetX) / 100;
		float h = owner.animation == null ? 0 : owner.animation.getHeight() * (100 - offsetY) / 100;
		left = owner.screenPos.x - w / 2;
		right = left + w;
		top = owner.screenPos.y - h / 2;
		bottom = top + h;
	}

	public float width()
	{
		return right - left;
	}

	public float height()
	{
		return bottom - top;
	}
}
