package com.taltavik.game;

/** Fruit collected in the current level. */
final class Collectibles
{
	/**
	 * Static; nothing here resets it between levels.
	 */
	public static int count;
}
