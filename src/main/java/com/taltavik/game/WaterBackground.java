/*
 * Sets up the water background: one layer at depth 705 from water.png, with the water track when
 * music is enabled. Per-frame update and draw work as in the other backgrounds. The player, level
 * and world are stepped before the flash timer, and the paint order is chosen from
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

final class WaterBackground extends Background
{
	Animation ambientAnim;
	Animation flashAnim;
	private boolean flashStarted;
	private boolean animating;
	public int variant;
	private int frameCounter;
	private int nextDelay;

	public WaterBackground()
	{
		super();
		// Same depth as the cave background; the jungle and night backgrounds use 703.
		this.depth = 705;
		
		this.sprites = new BackgroundLayer[1];
		// The random result is not used
		ThreadHelper.random(2);

		this.sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/water.png");

		if (ScreenManager.musicEnabled)
		{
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
				// A variant of 2 draws nextDelay from randomRange(30, 71); any other value draws
				// it from randomRange(1, 101).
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
				// Wrapping to frame 0 ends the flash and zeroes frameCounter, so the next flash
				// waits another 313 updates.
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

		// State 220 draws the player before entities of type 270 or 271 and leaves out the
		// foreground and all other entities.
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
			// Outside state 220, state 206 hides the player. Otherwise the player is painted over
			// world entities and under the foreground.
			if (WorldScreen.state != 206)
			{
				WorldScreen.player.render(spriteBatch);
			}
			
			GameWorld.foreground.draw(spriteBatch);
		}
	}
}
