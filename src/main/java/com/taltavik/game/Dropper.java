package com.taltavik.game;

/** Hangs until the player passes under it, then drops (activated) out of the map. */
final class Dropper extends MapEntity
{
	public boolean activated;

	@Override
	void move()
	{
		// Triggers within half a tile horizontally, with the player below (y grows downward).
		if (!activated && Math.abs(WorldScreen.player.screenPos.x - screenPos.x) < TileMap.tileSize / 2
				&& WorldScreen.player.screenPos.y > screenPos.y)
		{
			activated = true;
		}
		if (activated)
		{
			// Gravity adds 0.4 pixels a frame each update.
			velocity.y += 0.4f;
			worldPos.y += velocity.y;
			// Removed once a tile past the map's last row.
			remove = worldPos.y > (TileMap.mapRows + 1) * TileMap.tileSize;
		}
	}
}
