package com.taltavik.engine;

import com.taltavik.support.SkeletonResource;

/** An entity's skeleton, played as AnimatedSprite plays the player's. */
public class SkeletonAnimation extends AnimatedSprite
{
	public SkeletonAnimation(GameObject owner, SkeletonResource skeleton)
	{
		// All playing is inherited. This type only marks a skeleton as an entity's.
		super(owner, skeleton);
	}
}
