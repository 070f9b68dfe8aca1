package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameObject;
import com.taltavik.platform.TileSprites;

/**
 * Health from max down to 0, drawn as a bar: its frame, then the filled part (current / max).
 */
public final class HealthBar
{
	/**
	 * Can go below 0; render draws an empty bar then, not a reversed one.
	 */
	public int current;
	public int max;
	private GameObject owner;
	private float x, y, width, height;
	private TileSprites[] frame, fill;
	private boolean vertical;

	/** A thin plain bar that update keeps just above the owner's collider. */
	public HealthBar(GameObject owner, int max)
	{
		this.owner = owner;
		this.max = current = max;
	}

	/** A bar fixed on the screen; a vertical one fills from the bottom. */
	public HealthBar(float x, float y, float width, float height, int max, TileSprites[] frame, TileSprites[] fill,
			boolean vertical)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.max = current = max;
		this.frame = frame;
		this.fill = fill;
		this.vertical = vertical;
	}

	public void update()
	{
		if (owner != null && owner.collider != null)
		{
			width = owner.collider.width();
			// Assumes integer tileSize, so a 32-pixel tile gives a bar 4 pixels high.
			height = TileMap.tileSize / 8;
			x = owner.collider.left;
			// The bar's top sits two bar heights above the collider top, so a one-bar-height gap
			// is left between them.
			y = owner.collider.top - height * 2;
		}
	}

	public void render(PolygonSpriteBatch batch)
	{
		// Negative health counts as 0. Example: 3 of 4 gives 0.75.
		float part = Math.max(0, current) / (float) max;
		float fillWidth = vertical ? width : width * part;
		float fillHeight = vertical ? height * part : height;
		// The frame goes first so the fill is drawn over it.
		bar(batch, frame, x, y, width, height, 60, 60, 60);
		// The fill always ends at the frame's edge y + height. Example: height 40 and part 0.25
		// give a vertical fill 10 high starting at y + 30.
		bar(batch, fill, x, y + height - fillHeight, fillWidth, fillHeight, 220, 40, 40);
	}

	/** The image stretched over the box, or without one a box of the colour. */
	private static void bar(PolygonSpriteBatch batch, TileSprites[] image, float x, float y, float w, float h, int r,
			int g, int b)
	{
		if (image == null)
		{
			TileSprites.fillRect(batch, (int) x, (int) y, (int) w, (int) h, r, g, b, 255);
		}
		else
		{
			// Scales the first image so it covers exactly w by h.
			TileSprites.drawRotated(batch, image[0], x, y, 0, 0, 0, w / image[0].width(), h / image[0].height());
		}
	}
}
