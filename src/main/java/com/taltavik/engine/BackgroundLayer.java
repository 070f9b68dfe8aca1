package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.TileSprites;

/** A scenery image filling the screen's height, repeated across its width and scrolled by the view offset. */
public class BackgroundLayer
{
	private final TileSprites image;
	private final Point position = new Point();

	public BackgroundLayer(String path)
	{
		image = new TileSprites(path);
	}

	public void setPosition(float x, float y)
	{
		position.x = x;
		position.y = y;
	}

	public void draw(PolygonSpriteBatch batch, Point viewOffset)
	{
		// Scaled to screen height keeping the aspect ratio; a 512x256 image on a 720-high screen
		// repeats every 1440 px.
		float w = image.width() * (float) Camera.screenHeight / image.height();
		float x = (position.x - viewOffset.x) % w;
		// Java's % keeps the sign, so a positive remainder is moved one tile left so the first
		// copy covers x = 0.
		if (x > 0)
		{
			x -= w;
		}
		for (; x < Camera.screenWidth; x += w)
		{
			TileSprites.drawRotated(batch, image, x, position.y - viewOffset.y, 0, 0, 0, w / image.width(),
					(float) Camera.screenHeight / image.height());
		}
	}
}
