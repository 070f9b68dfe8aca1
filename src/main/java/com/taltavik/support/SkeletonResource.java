package com.taltavik.support;

import com.taltavik.engine.GameObject;
import com.taltavik.platform.SkeletonRenderer;

/** An entity's own skeleton, read from the skeleton file at path (see SkeletonRenderer) at scale. */
public class SkeletonResource extends SkeletonRenderer
{
	public SkeletonResource(GameObject owner, String path, float scale)
	{
		// Reads the same file at the same scale as a plain SkeletonRenderer; owner plays no part
		// in it.
		super(path, scale);
	}
}
