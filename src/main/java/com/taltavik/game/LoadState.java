package com.taltavik.game;

/** The stage (101-108, by world) of the level being played, and whether a level is loading. */
final class LoadState
{
	/**
	 * Static, so the whole game shares one stage at a time.
	 */
	public static int stageId;
	/**
	 * Shared flag, also read without an instance.
	 */
	public static boolean loading;
}
