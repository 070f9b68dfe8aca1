// Stand-in for the Spine runtime's Skeleton (only the members the game calls).
package com.esotericsoftware.spine;

import java.util.HashMap;

public class Skeleton
{
	private final HashMap<String, Bone> bones = new HashMap<>();

	public Skeleton(String... boneNames)
	{
		for (String name : boneNames)
		{
			bones.put(name, new Bone());
		}
	}

	public Bone findBone(String boneName)
	{
		return bones.get(boneName);
	}
}
