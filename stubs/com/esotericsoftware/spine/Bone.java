// Stand-in for the Spine runtime's Bone (only the members the game calls).
package com.esotericsoftware.spine;

public class Bone
{
	public boolean flipX;
}
