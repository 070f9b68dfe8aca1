package com.taltavik.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Animation;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Collider;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;
import com.taltavik.platform.TileSprites;

/**
 * What EntitySpawner makes from a map tile: it lives at worldPos (map pixels), shows at worldPos
 * less the camera, hurts the player it touches (unless stood on), and leaves GameWorld once remove
 * is set. A stomp (onAnimationEnd(hitReact)) plays hitState, then costs a health point, as a stone does.
 */
class MapEntity extends GameObject
{
	/** The centre of the bottom of the tile it was spawned from. */
	float homeX, homeY;
	/** Updates since spawned. */
	public int age;
	public boolean remove;
	/** The animation a stomp broke off, played again after it. */
	private int stompedAnim;

	public void setPosition(int col, int row)
	{
		// Example: with tileSize 32, column 2 and row 3 give 80, 128.
		homeX = col * TileMap.tileSize + TileMap.tileSize / 2;
		homeY = row * TileMap.tileSize + TileMap.tileSize;
	}

	/** A kind with no art of its own: a box of its type's colour standing on the bottom of tile x, y. */
	public void spawn(int type, float x, float y)
	{
		this.type = type;
		// Three quarters of a tile square, so 24 for a 32-pixel tile.
		animation = new Box(this, TileMap.tileSize * 3 / 4, TileMap.tileSize * 3 / 4);
		worldPos.x = x + TileMap.tileSize / 2;
		// Puts the box's bottom on the tile's bottom: half its height up from y + tileSize.
		worldPos.y = y + TileMap.tileSize - animation.getHeight() / 2;
		collider = new Collider(this, collisionOffsetX, collisionOffsetY);
	}

	@Override
	public void update()
	{
		// Removal waits until the update after remove is set and skips moving and touching on that
		// frame.
		if (remove)
		{
			GameWorld.entities.items.remove(this);
			return;
		}
		// age is 1 on the first move, which the motion formulas take as their time.
		age++;
		move();
		// Computed after move so drawing and the touch test use this frame's position.
		screenPos.x = worldPos.x - WorldScreen.level.cameraX;
		screenPos.y = worldPos.y - WorldScreen.level.cameraY;
		super.update();
		// The collider follows only after super.update has run.
		collider.reposition(this, collisionOffsetX, collisionOffsetY);
		Collider p = WorldScreen.player.collider;
		// Meeting edges count: the player is stopped at the edge of what blocks it.
		if (!remove && p.left <= collider.right + 1 && p.right >= collider.left - 1 && p.top <= collider.bottom + 1
				&& p.bottom >= collider.top - 1)
		{
			// Subclasses override this; a pickup is taken here and a ledge does nothing.
			touched();
		}
	}

	void move()
	{
	}

	/** Plays a sound effect, only while on screen. */
	void playInView(int sound)
	{
		// Strict bounds: a centre exactly on a screen edge counts as out of view.
		if (screenPos.x > 0 && screenPos.x < Camera.screenWidth && screenPos.y > 0 && screenPos.y < Camera.screenHeight)
		{
			SoundManager.play(sound);
		}
	}

	void touched()
	{
		// No harm while it plays hitState, or while the player's bottom is within its collider's
		// top quarter. Example: height 40 hurts only below top + 10.
		if (animation.currentAnim != Messages.hitState
				&& WorldScreen.player.collider.bottom > collider.top + collider.height() / 4)
		{
			WorldScreen.player.takeHitFrom(this);
		}
	}

	/** Walks velocity.x a frame, turning back at a wall, at range from home, or on ground at its floor's edge. */
	void patrol(float range, boolean ground)
	{
		// The leading edge after this step. With velocity.x 0 it is the centre.
		float front = worldPos.x + velocity.x + Math.signum(velocity.x) * animation.getWidth() / 2;
		// The wall test is at its own height. The floor test is 2 pixels under homeY, just below
		// its floor line.
		if (WorldScreen.level.tileAt(front, worldPos.y) != null || Math.abs(front - homeX) > range
				|| ground && WorldScreen.level.tileAt(front, homeY + 2) == null)
		{
			// Turning takes the whole frame: it does not move until the next one.
			velocity.x = -velocity.x;
		}
		else
		{
			worldPos.x += velocity.x;
		}
	}

	/** One hit: a health point off, and gone with none left (or without a health bar). */
	void hurt()
	{
		// Pre-decrement: with 1 point left this hit removes it.
		if (healthBar == null || --healthBar.current <= 0)
		{
			remove = true;
			SoundManager.play(Messages.soundAnimalDie);
		}
	}

	@Override
	public boolean canBeHitBy(GameObject other)
	{
		// Every hit counts, and true always ends the stone.
		hurt();
		return true;
	}

	@Override
	public void onAnimationEnd(int anim)
	{
		if (anim == Messages.hitReact)
		{
			// Saved before hitState replaces it, so the stomp can resume it.
			stompedAnim = animation.currentAnim;
			animation.play(Messages.hitState, true, 1);
		}
		else if (anim == Messages.hitState)
		{
			hurt();
			// Plays the saved animation with -1 loops, so it never ends.
			animation.play(stompedAnim, true, -1);
		}
	}

	@Override
	public void render(PolygonSpriteBatch batch)
	{
		super.render(batch);
		if (healthBar != null)
		{
			healthBar.update();
			healthBar.render(batch);
		}
	}

	/** Placeholder art: a box of its owner type's colour; a play of n loops ends after n half seconds. */
	static final class Box extends Animation
	{
		private final float width, height;

		Box(GameObject owner, float width, float height)
		{
			super(owner);
			this.width = width;
			this.height = height;
		}

		@Override
		public void update()
		{
			// With loopsLeft 0 or -1 the timer never runs, so the play never ends. frameTimer is
			// in milliseconds.
			if (loopsLeft > 0 && (frameTimer += Gdx.graphics.getDeltaTime() * 1000) >= 500)
			{
				frameTimer = 0;
				if (--loopsLeft == 0)
				{
					owner.onAnimationEnd(currentAnim);
				}
			}
		}

		@Override
		public void render(PolygonSpriteBatch batch)
		{
			// The unsigned shift leaves 24 bits, so each of red, green and blue falls in 0-255.
			int rgb = owner.type * 0x9E3779B1 >>> 8;
			TileSprites.fillRect(batch, (int) (owner.screenPos.x - width / 2), (int) (owner.screenPos.y - height / 2),
					(int) width, (int) height, rgb >> 16, rgb >> 8 & 255, rgb & 255, 255);
		}

		@Override
		public float getWidth()
		{
			return width;
		}

		@Override
		public float getHeight()
		{
			return height;
		}
	}
}
