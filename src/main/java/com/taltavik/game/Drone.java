package com.taltavik.game;

import com.taltavik.engine.Camera;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;

/**
 * Swoops in toward the player's side (271 faster). Once on screen it holds the level (state 220:
 * only drones move) and hovers by the player until taps clear it (WorldScreen removes those older
 * than 93 updates); with the last one gone, play goes on.
 */
final class Drone extends MapEntity
{
	@Override
	public void update()
	{
		super.update();
		// Only during the hold (220) does a removed drone end it.
		if (remove && WorldScreen.state == 220)
		{
			// Removed first so the scan below doesn't count this drone.
			GameWorld.entities.items.remove(this);
			for (Object o : GameWorld.entities.items)
			{
				// Types 270 and 271 are the drones.
				if (((GameObject) o).type == 270 || ((GameObject) o).type == 271)
				{
					return;
				}
			}
			WorldScreen.state = 203;
		}
	}

	@Override
	void move()
	{
		float dx = WorldScreen.player.screenPos.x - screenPos.x;
		// Entering the hold resets age, restarting the bob and the tap age.
		if (WorldScreen.state == 203 && screenPos.x > 0 && screenPos.x < Camera.screenWidth)
		{
			WorldScreen.state = 220;
			age = 0;
		}
		// During the hold it moves only while more than two tiles from the player.
		if (WorldScreen.state != 220 || Math.abs(dx) > 2 * TileMap.tileSize)
		{
			worldPos.x += Math.signum(dx) * (type == 271 ? 4 : 3);
		}
		worldPos.y = homeY - 2 * TileMap.tileSize + TileMap.tileSize * (float) Math.sin(age / 15f);
	}
}
