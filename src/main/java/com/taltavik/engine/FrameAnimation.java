package com.taltavik.engine;

/** Strips of frames (Animation's own kind), as entities use them. */
public class FrameAnimation extends Animation
{
	/**
	 * Behaves exactly as Animation; its frames come from setFrames.
	 */
	public FrameAnimation(GameObject owner)
	{
		super(owner);
	}
}
