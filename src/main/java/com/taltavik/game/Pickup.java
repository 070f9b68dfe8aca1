package com.taltavik.game;

import com.taltavik.engine.GameObject;

/**
 * Fruit, stones or health on the map (frames by type): the player takes it by touching it. Stones
 * are 8 and 76, a health drink 9 and 72, the genie's lamp 13 and 69, every other type a fruit.
 */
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
		// Taken on any touch, including a lamp while the companion is already active.
		remove = true;
		PlayerCharacter player = WorldScreen.player;
		if (type == 8 || type == 76)
		{
			WorldScreen.instance.stones++;
			SoundManager.play(Messages.soundStoneTaken);
		}
		else if (type == 9 || type == 72)
		{
			player.drink();
		}
		else if (type == 13 || type == 69)
		{
			if (!player.companionActive)
			{
				player.companionActive = true;
				WorldScreen.stopBackground();
				SoundManager.play(Messages.soundGenie);
			}
		}
		else
		{
			SoundManager.play(Messages.soundFruitTaken);
			// Pre-increment, so lives come on the 100th fruit, the 200th, and so on.
			if (++Collectibles.count % 100 == 0)
			{
				WorldScreen.instance.addLife();
			}
		}
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		// Stones pass through pickups.
		return false;
	}
}
