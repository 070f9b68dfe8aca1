package com.taltavik.engine;

/** A position or speed in pixels; y grows downward. */
public final class Point
{
	public float x;
	public float y;

	public Point()
	{
	}

	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/** True when p lies inside the polygon with these corners, in order (even-odd rule). */
	public static boolean containsAny(Point p, Point[] corners)
	{
		boolean inside = false;
		for (int i = 0, j = corners.length - 1; i < corners.length; j = i++)
		{
			Point a = corners[i];
			Point b = corners[j];
			// The first test makes a.y and b.y differ, so the division never divides by zero. Each
			// edge the rightward ray crosses flips inside.
			if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x)
			{
				inside = !inside;
			}
		}
		return inside;
	}
}
