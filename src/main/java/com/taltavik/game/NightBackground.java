/*
 * Provides the night background: a single layer at depth 703 with the water track. It uses a
 * Christmas image in world 8 and the plain night image otherwise. update and draw follow the same
 * order as the other backgrounds: they step the player, level and world before any flash timer,
 * and paint the layer underneath everything else.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Animation;
import com.taltavik.engine.BackgroundLayer;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;
import com.taltavik.platform.GameMusic;
import com.taltavik.platform.ThreadHelper;

final class NightBackground extends Background
{
	Animation ambientAnim;
	Animation flashAnim;
	private boolean flashStarted;
	private boolean animating;
	public int variant;
	private int frameCounter;
	private int nextDelay;

	public NightBackground()
	{
		super();
		this.depth = 703;

		this.sprites = new BackgroundLayer[1];

		// Only worldIndex decides the image; levelIndex is not consulted.
		if (WorldScreen.worldIndex == 8)
		{
			// ///////// XMAS
			this.sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/xmas-night2.png");
		}
		else
		{
			// ///////// DEFAULT
			this.sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/night.png");
		}

		if (ScreenManager.musicEnabled)
		{
			
			// Uses the same track file as the water background.
			this.music = new GameMusic(80,"audio/background/water.ogg");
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

				this.variant = ThreadHelper.random(3);
				// A variant of 2 gives the narrower randomRange(30, 71) for nextDelay; other
				// values use randomRange(1, 101).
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
				if (this.flashAnim.currentFrame == 0)
				{
					// Ending when the animation returns to frame 0 restarts the count toward the
					// next flash.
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

		// State 220 limits the drawn entities to types 270 and 271 and leaves out the foreground.
		if (WorldScreen.state == 220)
		{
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
			if (WorldScreen.state != 206)
			{
				// Skipped in state 206; otherwise the player is painted over world entities and
				// under the foreground.
				WorldScreen.player.render(spriteBatch);
			}
			GameWorld.foreground.draw(spriteBatch);
		}
	}
}
