package com.taltavik.game;

import com.taltavik.platform.GameList;

/**
 * Pairs a texture with its index number.
 */
final class IndexedTexture
{
	/// <summary>
	/// Index number of the texture.
	/// </summary>
	public int index;
	/// <summary>
	/// The texture to render with
	/// </summary>
	public GameList texture;

	public IndexedTexture(final int i, final GameList texture1)
	{
		this.index = i;
		this.texture = texture1;
	}

}
