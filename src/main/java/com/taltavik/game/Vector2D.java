package com.taltavik.game;

import com.taltavik.engine.Point;

/**
 * Mutable 2D vector with public components.
 */
public final class Vector2D
{

	/** Components of the 2D vector */
	public float x, y;

	@Override
	public final String toString()
	{
		return "x: " + this.x + " y: " + this.y;
	}

	/** Constructor */
	public Vector2D(final float x1, final float y1)
	{
		this.x = x1;
		this.y = y1;
	}

	/** No argument constructor creates the vector (1, 1)*/
	public Vector2D()
	{
		this.y = this.x = 1;
	}

	/** Returns the Length of the vector*/
	public final float length()
	{
		// Computed in float before the widening to double, so very large components can overflow
		// to infinity.
		return (float) Math.sqrt(this.x * this.x + this.y * this.y);
	}

	/**
	 * Gives the vector from point2 to point1.
	 */
	public static Vector2D subtract(final Point point1, final Point point2)
	{
		return new Vector2D(point1.x - point2.x, point1.y - point2.y);
	}
}
