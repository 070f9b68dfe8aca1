package com.taltavik.game;

import com.taltavik.engine.GameObject;

/** Stays put and hurts; stones break on it. */
final class Spike extends MapEntity
{
	@Override
	public boolean canBeHitBy(GameObject other)
	{
		// A stone hitting it plays the sound and breaks; it takes no damage.
		SoundManager.play(Messages.soundUnbreakable);
		return true;
	}
}
