package com.taltavik.engine;

import java.io.IOException;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.TileSprites;

/** A bitmap font read from path + ".fnt" (AngelCode text, its page image beside it); text top left at x, y. */
public class GameFont
{
	public int lineHeight;
	private final BitmapFont font;
	private final GlyphLayout layout = new GlyphLayout();

	public GameFont(String path) throws IOException
	{
		// Checked first so a missing font becomes an IOException naming the path.
		if (!TileSprites.file(path + ".fnt").exists())
		{
			throw new IOException("no font " + path);
		}
		// true flips the glyphs to suit the y-down camera.
		font = new BitmapFont(TileSprites.file(path + ".fnt"), true);
		lineHeight = (int) font.getLineHeight();
	}

	public void draw(String text, PolygonSpriteBatch batch, float x, float y)
	{
		font.draw(batch, text, x, y);
	}

	/** alpha is 0-255 read as an unsigned byte. */
	public void draw(String text, PolygonSpriteBatch batch, float x, float y, byte alpha)
	{
		font.setColor(1, 1, 1, (alpha & 0xff) / 255f);
		font.draw(batch, text, x, y);
		// Reset to opaque white so the fade does not carry into later draws.
		font.setColor(1, 1, 1, 1);
	}

	public int width(String text)
	{
		layout.setText(font, text);
		// Truncated to whole pixels.
		return (int) layout.width;
	}
}
