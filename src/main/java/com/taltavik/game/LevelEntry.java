package com.taltavik.game;

import com.taltavik.engine.Point;

/** One of a world's five levels on the level select screen. */
final class LevelEntry
{
	public int slot;
	public int worldNumber;
	/**
	 * Keeps the Point passed in, not a copy.
	 */
	public Point position;
	public boolean unlocked;

	public LevelEntry(int slot, int worldNumber, Point position, boolean unlocked)
	{
		this.slot = slot;
		this.worldNumber = worldNumber;
		this.position = position;
		// Whether the entry is locked depends only on this flag.
		this.unlocked = unlocked;
	}
}
