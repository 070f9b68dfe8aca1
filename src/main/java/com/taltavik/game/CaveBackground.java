/*
 * Drives and draws a single-layer cave background with night music. Each update steps the player,
 * then the level with the world screen's pending shift, then the world, and when animating also
 * runs a flash timer. draw paints the layer first and picks one of two orders based on
 * WorldScreen.state.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Animation;
import com.taltavik.engine.BackgroundLayer;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;
import com.taltavik.platform.GameMusic;
import com.taltavik.platform.ThreadHelper;

final class CaveBackground extends Background
{
	Animation ambientAnim;
	Animation flashAnim;
	private boolean flashStarted;
	private boolean animating;
	public int variant;
	private int frameCounter;
	private int nextDelay;

	public CaveBackground()
	{
		super();
		this.depth = 705;
		this.sprites = new BackgroundLayer[1];
		this.sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/cave.png");
		if (ScreenManager.musicEnabled)
		{
			
			// Created only if music is enabled when the constructor runs.
			this.music = new GameMusic(80,"audio/background/night.ogg");
		}
	}

	@Override
	public final void update()
	{

		WorldScreen.player.update();

		WorldScreen.level.update(WorldScreen.instance.pendingShift);
		GameWorld.update();
		if (this.animating)
		{

			this.ambientAnim.update();
			this.frameCounter++;
			// Starts a flash after a fixed number of frames
			if (this.frameCounter > 312 && !this.flashStarted)
			{
				this.flashStarted = true;
				this.flashAnim.play(0, true, 1);
				// A variant of 2 draws nextDelay from randomRange(30, 71); every other value uses
				// randomRange(1, 101).
				this.variant = ThreadHelper.random(3);
				if (this.variant == 2)
				{
					this.nextDelay = ThreadHelper.randomRange(30, 71);
				}
				else
				{
					this.nextDelay = ThreadHelper.randomRange(1, 101);
				}
			}
			if (this.flashStarted)
			{
				this.flashAnim.update();
				// The flash ends when its animation wraps to frame 0. Clearing frameCounter means
				// another 313 updates pass before the next flash.
				if (this.flashAnim.currentFrame == 0)
				{
					this.flashStarted = false;
					this.frameCounter = 0;
				}
			}
		}

	}

	@Override
	public final void setPosition(final float x, final float y)
	{
		this.sprites[0].setPosition(x, y);

	}

	@Override
	public final void draw(final PolygonSpriteBatch spriteBatch)
	{
		if (WorldScreen.state == 220)
		{
			// In state 220 only entities of type 270 or 271 are drawn, after the player, and the
			// foreground is skipped.
			this.sprites[0].draw(spriteBatch, WorldScreen.viewOffset);
			WorldScreen.level.render(spriteBatch);
			WorldScreen.player.render(spriteBatch);
			for (int i = 0; i < GameWorld.entities.items.size(); i++)
			{
				GameObject obj = (GameObject) GameWorld.entities.get(i);
				if (obj.type == 270 || obj.type == 271)
				{
					obj.render(spriteBatch);
				}
			}
		}
		else
		{
			this.sprites[0].draw(spriteBatch, WorldScreen.viewOffset);
			WorldScreen.level.render(spriteBatch);
			GameWorld.draw(spriteBatch);

			// Outside state 220, the player is hidden in state 206. Otherwise the player sits
			// above world entities but under the foreground.
			if (WorldScreen.state != 206)
			{
				WorldScreen.player.render(spriteBatch);
			}
			GameWorld.foreground.draw(spriteBatch);
		}
	}
}
