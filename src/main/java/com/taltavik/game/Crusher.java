package com.taltavik.game;

/** Rises up to two tiles and slams down again, until stomped (activated), which stops it. */
final class Crusher extends MapEntity
{
	public boolean activated;

	@Override
	void move()
	{
		if (!activated)
		{
			// At sin = 0 it rests on its floor. Once activated it stays where it stopped.
			worldPos.y = homeY - animation.getHeight() / 2 - 2 * TileMap.tileSize * Math.abs((float) Math.sin(age / 40f));
		}
	}

	@Override
	public void onAnimationEnd(int anim)
	{
		// It stops only when the hit-reaction animation ends, not when the hit lands.
		if (anim == Messages.hitReact)
		{
			activated = true;
		}
	}
}
