/*
 * Builds the jungle background, whose single layer depends on the current world and level, and
 * runs it each frame like the other backgrounds. The constructor maps worldIndex 1 to 9 and
 * levelIndex 1 or 2 onto one of the jungle images, or onto a Christmas image in world 8. It logs a
 * message when no pair matched. update steps the player, level and world in that order and then
 * runs an optional flash timer. draw layers the background under the level, entities, player and
 * foreground according to WorldScreen.state.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Animation;
import com.taltavik.engine.BackgroundLayer;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;
import com.taltavik.platform.GameLog;
import com.taltavik.platform.GameMusic;
import com.taltavik.platform.ThreadHelper;

final class JungleBackground extends Background
{
	Animation ambientAnim;
	Animation flashAnim;
	private boolean flashStarted;
	private boolean animating;
	public int variant;
	private int frameCounter;
	private int nextDelay;

	public JungleBackground()
	{
		super();
		// Same depth as NightBackground; the cave and water backgrounds use 705.
		depth = 703;
		sprites = new BackgroundLayer[1];

		// Each world chooses only between levelIndex 1 and 2. Any other level, or a world outside
		// 1 to 9, leaves sprites[0] unset.
		if (WorldScreen.worldIndex == 1)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle1.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle3.png");
			}

		}
		else if (WorldScreen.worldIndex == 2)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle1.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}

		}
		else if (WorldScreen.worldIndex == 3)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle3.png");
			}

		}
		else if (WorldScreen.worldIndex == 4)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle1.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}

		}
		else if (WorldScreen.worldIndex == 5)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle3.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}

		}
		else if (WorldScreen.worldIndex == 6)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle1.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}

		}
		else if (WorldScreen.worldIndex == 7)
		{
			if (WorldScreen.levelIndex == 1)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle3.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle1.png");
			}

		}
		else if (WorldScreen.worldIndex == 8)
		{
			if (WorldScreen.levelIndex == 1)
			{
				// World 8 is the only world that uses the Christmas night and day images.
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/xmas-night1.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/xmas-day.png");
			}

		}
		else if (WorldScreen.worldIndex == 9)
		{
			if (WorldScreen.levelIndex == 1)
			{
				// World 9 uses jungle2 for both levels.
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}
			else if (WorldScreen.levelIndex == 2)
			{
				sprites[0] = new BackgroundLayer("images/gameworld/backgrounds/jungle2.png");
			}

		}
		// Reached when no world and level pair matched. The constructor only logs a message and
		// carries on with the layer unset.
		if (sprites[0] == null)
		{
			GameLog.log("hmmm, some problem................");
		}
		if (ScreenManager.musicEnabled)
		{
			
			// Created only if music is enabled at construction time.
			music = new GameMusic(80,"audio/background/jungle.ogg");
		}
	}

	@Override
	public final void update()
	{

		// The player updates first, then the level with the pending shift from
		// WorldScreen.instance, then the world objects.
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
				// A variant of 2 picks nextDelay from randomRange(30, 71); any other value picks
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
				// Reaching frame 0 after the update marks a finished cycle. Resetting frameCounter
				// restarts the 313-update wait.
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

		// State 220 draws the layer, the level and the player, then only entities of type 270 or
		// 271, with no foreground.
		if (WorldScreen.state == 220)
		{
			this.sprites[0].draw(spriteBatch, WorldScreen.viewOffset);
			WorldScreen.level.render(spriteBatch);
			
			WorldScreen.player.render(spriteBatch);
			for (int i = 0; i < GameWorld.entities.items.size(); i++)
			{
				// The cast assumes every entry in GameWorld.entities is a GameObject.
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
			// State 206 hides the player. Otherwise the player is drawn between the world entities
			// and the foreground.
			if (WorldScreen.state != 206)
			{
				WorldScreen.player.render(spriteBatch);
			}
			GameWorld.foreground.draw(spriteBatch);
		}
	}
}
