package com.taltavik.game;

/** Jumps up to two tiles in place, over and over. */
final class Hopper extends MapEntity
{
	@Override
	void move()
	{
		// Plays once per hop, on the frame the sine turns positive and the rise starts.
		if (Math.sin((age - 1) / 15f) <= 0 && Math.sin(age / 15f) > 0)
		{
			playInView(Messages.soundFrogJump);
		}
		// Centre sits on the floor line at rest and up to two tiles above it at the top of each
		// hop.
		worldPos.y = homeY - animation.getHeight() / 2 - 2 * TileMap.tileSize * Math.max(0, (float) Math.sin(age / 15f));
	}
}
