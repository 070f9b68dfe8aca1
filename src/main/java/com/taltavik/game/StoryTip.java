package com.taltavik.game;

/** One tip of the loading screen, a line or two of text. */
final class StoryTip
{
	public String[] lines;

	public StoryTip(String[] lines)
	{
		// Keeps the array passed in, not a copy.
		this.lines = lines;
	}
}
