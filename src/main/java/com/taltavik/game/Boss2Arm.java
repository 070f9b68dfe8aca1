package com.taltavik.game;

import com.taltavik.engine.GameObject;

/** A box turning around its Boss2 at half its frame width; gone with it. */
final class Boss2Arm extends MapEntity
{
	public Boss2 owner;
	public float width, height;

	public void init()
	{
		// width and height must be set before init.
		animation = new Box(this, width, height);
	}

	public void setOwner(Boss2 owner)
	{
		this.owner = owner;
	}

	@Override
	void move()
	{
		// Copied every update, so the arm goes with its owner.
		remove = owner.remove;
		// The circle's radius is half the owner's frame width, one turn per 2π·15 ≈ 94 updates.
		worldPos.x = owner.worldPos.x + owner.frameW / 2 * (float) Math.cos(age / 15f);
		worldPos.y = owner.worldPos.y + owner.frameW / 2 * (float) Math.sin(age / 15f);
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		return true;
	}
}
