package com.taltavik.game;

/** A level map's size in tiles. */
final class MapSize
{
	/**
	 * In tiles, not pixels: width counts columns, height counts rows.
	 */
	public int width;
	public int height;
}
