package com.taltavik.game;

import com.taltavik.engine.GameObject;

/** Fruit, stones or health on the map (frames by type): the player takes it by touching it. */
final class Pickup extends MapEntity
{
	public float scale, width, height;
	public boolean active;

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	void touched()
	{
		remove = true;
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		return false;
	}
}
