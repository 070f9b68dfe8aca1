/*
 * Each update puts the genie a tile above and a tile beside the player (right while the root
 * bone's flipX is set) or, while departing, on the line from startPos to exitTarget; render draws
 * a square centred on screenPos.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;
import com.taltavik.platform.TileSprites;

/**
 * The genie: it floats behind the player, and once departing flies from startPos to exitTarget.
 */
final class Companion extends GameObject
{
	public boolean departing;
	public final Point startPos = new Point();
	public final Point exitTarget = new Point();
	/** Share of the flight done, 0 to 1. */
	private float flight;

	@Override
	public void update()
	{
		if (departing)
		{
			// Adding 0.02 a frame reaches 1 after 50 updates; the clamp then holds the genie at
			// exitTarget.
			flight = Math.min(1, flight + 0.02f);
			screenPos.x = MathHelper.lerp(startPos.x, exitTarget.x, flight);
			screenPos.y = MathHelper.lerp(startPos.y, exitTarget.y, flight);
		}
		else
		{
			// Reset here, so a later departure starts again from startPos.
			flight = 0;
			PlayerCharacter player = WorldScreen.player;
			screenPos.x = player.screenPos.x + (player.rootBone.flipX ? TileMap.tileSize : -TileMap.tileSize);
			screenPos.y = player.screenPos.y - TileMap.tileSize;
		}
	}

	@Override
	public void render(PolygonSpriteBatch batch)
	{
		int size = TileMap.tileSize * 2 / 3;
		TileSprites.fillRect(batch, (int) screenPos.x - size / 2, (int) screenPos.y - size / 2, size, size, 160, 60,
				220, 255);
	}
}
