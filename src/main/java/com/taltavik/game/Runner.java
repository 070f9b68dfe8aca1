package com.taltavik.game;

import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.Point;

/** Runs along its floor at speed, up to four tiles from its tile, hopping up to jumpHeight, facing its way. */
final class Runner extends MapEntity
{
	public Bone rootBone;
	public float jumpHeight, speed;
	public Point target, moveDelta;

	@Override
	void move()
	{
		playInView(Messages.soundBoreRunning);
		// speed goes into patrol and is read back, so a turn there reverses speed.
		velocity.x = speed;
		patrol(4 * TileMap.tileSize, true);
		speed = velocity.x;
		rootBone.flipX = speed < 0;
		// Hops every π·8, about 25 updates, with its centre kept on the floor line between hops.
		worldPos.y = homeY - collider.height() / 2 - jumpHeight * Math.abs((float) Math.sin(age / 8f));
	}
}
