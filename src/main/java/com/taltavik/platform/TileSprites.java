package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** An image from the assets, drawn with its top left at x, y on the y-down screen. */
public class TileSprites
{
	private static Texture white;
	public final Texture texture;
	private final TextureRegion region;

	public TileSprites(String path)
	{
		texture = new Texture(file(path));
		region = new TextureRegion(texture);
		// Flipped vertically because the view's y points down; without it, images would draw
		// upside down.
		region.flip(false, true);
	}

	/** An asset file; a leading "/" is dropped (assets sit on the classpath on the desktop). */
	public static FileHandle file(String path)
	{
		// "/sprites/a.png" becomes "sprites/a.png"; paths without the slash pass unchanged.
		return Gdx.files.internal(path.startsWith("/") ? path.substring(1) : path);
	}

	public int width()
	{
		return texture.getWidth();
	}

	public int height()
	{
		return texture.getHeight();
	}

	public static void draw(PolygonSpriteBatch batch, TileSprites s, float x, float y)
	{
		batch.draw(s.region, x, y);
	}

	/**
	 * Scaled by sx, sy and turned deg degrees counterclockwise on the screen around ox, oy (from the image's top
	 * left); the view's y points down, so the batch's angle is -deg.
	 */
	public static void drawRotated(PolygonSpriteBatch batch, TileSprites s, float x, float y, float ox, float oy,
			float deg, float sx, float sy)
	{
		batch.draw(s.region, x, y, ox, oy, s.width(), s.height(), sx, sy, -deg);
	}

	/** A solid rectangle; colour parts 0-255. */
	public static void fillRect(PolygonSpriteBatch batch, int x, int y, int w, int h, int r, int g, int b, int a)
	{
		// One 1x1 white texture, made on first use, serves every rectangle. The batch colour tints
		// it and the draw stretches it to w by h.
		if (white == null)
		{
			Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			p.setColor(Color.WHITE);
			p.fill();
			white = new Texture(p);
			// The pixmap is no longer needed once the texture has been made from it.
			p.dispose();
		}
		// The batch colour is saved and put back, so later draws are not tinted by this rectangle.
		float old = batch.getPackedColor();
		batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
		batch.draw(white, x, y, w, h);
		batch.setPackedColor(old);
	}

	public void dispose()
	{
		// Frees the texture; its region draws nothing valid after this.
		texture.dispose();
	}
}
