package com.taltavik.game;

import com.taltavik.engine.Point;

/** The points a flying boss goes to in turn: up left, its tile, up right, its tile. */
final class Path
{
	private final Point[] points;
	private int index;

	/** Around the tile whose top left is x, y. */
	Path(float x, float y)
	{
		float t = TileMap.tileSize, cx = x + t / 2;
		points = new Point[] { new Point(cx - 4 * t, y - 2 * t), new Point(cx, y), new Point(cx + 4 * t, y - 2 * t),
				new Point(cx, y) };
	}

	Point next()
	{
		// index starts at 0, so the first next() gives the tile point, then up right, up left.
		index = (index + 1) % points.length;
		return points[index];
	}
}
