package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Point;
import com.taltavik.platform.ThreadHelper;
import com.taltavik.platform.TileSprites;

/** World 8's fog: a pale sheet drifting over the scenery, with brighter puffs floating through it. */
final class FogOverlay
{
	public TileSprites layer;
	public Point[] particles;
	public TileSprites glow;
	private float drift;

	public FogOverlay()
	{
		layer = new TileSprites("images/gameworld/fog/layer.png");
		glow = new TileSprites("images/gameworld/fog/glow.png");
		particles = new Point[8];
		for (int i = 0; i < particles.length; i++)
		{
			// Puffs start at random places on the screen.
			particles[i] = new Point(ThreadHelper.random(Camera.screenWidth), ThreadHelper.random(Camera.screenHeight));
		}
	}

	/** The sheet drifts left half a pixel a frame, the puffs a pixel; a puff leaving on the left comes back on the right. */
	public void update()
	{
		// drift wraps at the screen width. With width 800 and drift 300, the two copies sit at
		// -300 and 500, covering the screen.
		drift = (drift + 0.5f) % Camera.screenWidth;
		for (int i = 0; i < particles.length; i++)
		{
			particles[i].x -= 1;
			// A puff respawns at the right edge with a new y, only once fully off the left.
			if (particles[i].x < -glow.width())
			{
				particles[i].x = Camera.screenWidth;
				particles[i].y = ThreadHelper.random(Camera.screenHeight);
			}
		}
	}

	public void render(PolygonSpriteBatch spriteBatch)
	{
		// Scales the layer to fill the screen.
		float sx = (float) Camera.screenWidth / layer.width();
		float sy = (float) Camera.screenHeight / layer.height();
		TileSprites.drawRotated(spriteBatch, layer, -drift, 0, 0, 0, 0, sx, sy);
		TileSprites.drawRotated(spriteBatch, layer, Camera.screenWidth - drift, 0, 0, 0, 0, sx, sy);
		for (int i = 0; i < particles.length; i++)
		{
			TileSprites.draw(spriteBatch, glow, particles[i].x, particles[i].y);
		}
	}
}
