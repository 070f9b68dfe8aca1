package com.taltavik.game;

import com.taltavik.platform.GameTexture;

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
	public GameTexture texture;

	public IndexedTexture(final int i, final GameTexture texture1)
	{
		this.index = i;
		this.texture = texture1;
	}

}
