package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/** One screen of the game; ScreenManager hands it each frame and each input. Touches are in screen pixels, y down. */
public abstract class Screen
{
	public abstract void update();

	/** Draws the screen. */
	public abstract void render(PolygonSpriteBatch spriteBatch);

	/** Draws what lies over render's picture (HUD, logo). */
	public abstract void renderOverlay(PolygonSpriteBatch spriteBatch);

	public abstract void onKeyDown(int keyCode);

	public abstract void onKeyRelease(int keyCode);

	/**
	 * Only the new width is passed.
	 */
	public abstract void onResize(int width);

	/**
	 * pointer tells simultaneous touches apart; x and y are screen pixels with y growing downward.
	 */
	public abstract void onTouchDown(int pointer, int x, int y);

	public abstract void onTouchUp(int pointer, int x, int y);

	public abstract void onTouchMove(int pointer, int x, int y);

	/** The back key (Escape on the desktop). */
	public abstract void onBackPressed();

	/** The game comes back to the front. */
	public abstract void onResume();

	/** The game goes to the back: stop sounds. */
	public abstract void onPause();

	public abstract void dispose();
}
