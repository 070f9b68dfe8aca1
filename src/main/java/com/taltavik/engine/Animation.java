package com.taltavik.engine;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.SkeletonRenderer;
import com.taltavik.platform.TileSprites;

/**
 * What a GameObject's animation field holds: strips of frames by id, drawn centred on the
 * owner's screenPos. The skeletal kind (AnimatedSprite) plays named animations of
 * spine instead.
 */
public class Animation
{
	public GameObject owner;
	public SkeletonRenderer spine;
	public int currentAnim;
	public int currentFrame;
	/** ms spent on the current frame. */
	public float frameTimer;
	/** Per animation id (the order setFrames was called in): its frames and ms per frame. */
	protected final ArrayList<TileSprites[]> strips = new ArrayList<>();
	/**
	 * Indexed in step with strips: entry i belongs to animation id i.
	 */
	protected final ArrayList<Integer> frameTimes = new ArrayList<>();
	/** Plays left, -1 for ever, 0 when stopped. */
	protected int loopsLeft = -1;
	/** Seconds one update() stands for: the game runs frame by frame at 60 frames a second. */
	public static final float FRAME = 1 / 60f;

	public Animation(GameObject owner)
	{
		this.owner = owner;
	}

	/** Adds an animation of these frames, each shown frameTime ms; the first one loops until play is called. */
	public void setFrames(TileSprites[] frames, int frameTime)
	{
		strips.add(frames);
		frameTimes.add(frameTime);
	}

	/** Starts anim, played loops times (-1 for ever); unless restart, an anim already playing goes on. */
	public void play(int anim, boolean restart, int loops)
	{
		if (!restart && anim == currentAnim && loopsLeft != 0)
		{
			return;
		}
		currentAnim = anim;
		currentFrame = 0;
		frameTimer = 0;
		loopsLeft = loops;
	}

	public void update()
	{
		// An id with no strip yet, or a stopped animation, leaves frame and timer as they are.
		if (currentAnim >= strips.size() || loopsLeft == 0)
		{
			return;
		}
		int frameTime = frameTimes.get(currentAnim);
		// FRAME * 1000 is about 16.67 ms per update; at a frameTime of 50 the frame advances every
		// third update.
		frameTimer += FRAME * 1000;
		// A while, so a frameTime shorter than one update skips several frames. frameTime must be
		// above 0 or this never ends while loops remain.
		while (frameTimer >= frameTime && loopsLeft != 0)
		{
			frameTimer -= frameTime;
			currentFrame++;
			if (currentFrame >= strips.get(currentAnim).length)
			{
				// Wraps to frame 0 even on the last loop, so a finished animation rests on its
				// first frame.
				currentFrame = 0;
				if (loopsLeft > 0 && --loopsLeft == 0)
				{
					owner.onAnimationEnd(currentAnim);
				}
			}
		}
	}

	/** The frame shown now, or null without frames. */
	private TileSprites frame()
	{
		// play resets currentFrame, and update wraps it, so it stays inside the current strip.
		return currentAnim < strips.size() && strips.get(currentAnim).length > 0 ? strips.get(currentAnim)[currentFrame] : null;
	}

	public void render(PolygonSpriteBatch batch)
	{
		TileSprites s = frame();
		if (s != null)
		{
			TileSprites.draw(batch, s, owner.screenPos.x - s.width() / 2, owner.screenPos.y - s.height() / 2);
		}
	}

	public float getWidth()
	{
		return frame() == null ? 0 : frame().width();
	}

	public float getHeight()
	{
		return frame() == null ? 0 : frame().height();
	}
}
