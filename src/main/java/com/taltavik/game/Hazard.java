package com.taltavik.game;

import com.taltavik.engine.Camera;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;

/** Still where the map puts it; once launched, it flies across the screen and is gone beyond it. */
final class Hazard extends MapEntity
{
	/** Starts at screen x, y, flying toward the right when fromLeft, 3 + offset / tileSize pixels a frame. */
	public void launch(float x, float y, float offset, boolean fromLeft)
	{
		spawn(152, 0, 0);
		// Screen to world: the camera offset is added.
		worldPos.x = x + WorldScreen.level.cameraX;
		worldPos.y = y + WorldScreen.level.cameraY;
		// With tileSize 48, an offset of 48 gives 4 pixels a frame.
		velocity.x = (fromLeft ? 1 : -1) * (3 + offset / TileMap.tileSize);
	}

	/** Launches a hazard from from toward the player. */
	static void shoot(GameObject from)
	{
		Hazard hazard = new Hazard();
		// Offset 0 gives 3 pixels a frame.
		hazard.launch(from.screenPos.x, from.screenPos.y, 0, WorldScreen.player.screenPos.x > from.screenPos.x);
		// Added to entities, so GameWorld sweeps and probes can find it.
		GameWorld.entities.add(hazard);
	}

	@Override
	void move()
	{
		worldPos.x += velocity.x;
		// velocity.x 0 marks an unlaunched, map-placed hazard, which is never removed here.
		// Launched ones go more than a screen past either side.
		remove = velocity.x != 0 && (screenPos.x < -Camera.screenWidth || screenPos.x > 2 * Camera.screenWidth);
	}
}
