package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.BackgroundLayer;
import com.taltavik.platform.GameMusic;

/**
 * A level's scenery: its image layers drawn at a depth, and its music. Each kind also drives the
 * level's per-frame updates.
 */
abstract class Background
{
	public int depth;
	public BackgroundLayer[] sprites;
	public GameMusic music;
	/**
	 * The offset accumulates from the level's start. It is not reset here.
	 */
	private float scrollX;

	public abstract void update();

	public abstract void setPosition(float x, float y);

	public abstract void draw(PolygonSpriteBatch spriteBatch);

	/**
	 * The camera moved by dx, dy: the scenery follows at half the speed. The layers fill the
	 * screen's height, so only x follows.
	 */
	public void scroll(float dx, float dy)
	{
		// A camera step of dx = 10 shifts the layers by -5. dy is ignored.
		scrollX -= dx / 2;
		setPosition(scrollX, 0);
	}
}
