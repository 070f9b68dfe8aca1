package com.taltavik.game;

import com.taltavik.platform.TileSprites;

/** The map's tile images, one array per range of tile ids (index = id - first id); GameSprites.load fills them. */
final class TileGraphics
{
	/**
	 * Example: tile 115 is tilesFrom113[2].
	 */
	public static TileSprites[] tilesFrom81, tilesFrom113, tilesFrom145, tilesFrom177, tilesFrom198, tilesFrom209,
			tilesFrom257, tilesFrom273, tilesFrom281, tilesFrom313, tilesFrom345;
}
