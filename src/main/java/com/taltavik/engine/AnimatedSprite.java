package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.SkeletonRenderer;

/**
 * Plays spine's animations by id (their order in the skeleton file), telling the owner of each
 * event passed (onAnimationEvent) and of the end of the last loop (onAnimationEnd). The skeleton
 * stands on the bottom of the owner's box, centred on screenPos.
 */
public class AnimatedSprite extends Animation
{
	/**
	 * Seconds into the current loop of spine's animation.
	 */
	private float time;

	public AnimatedSprite(GameObject owner, SkeletonRenderer spine)
	{
		super(owner);
		this.spine = spine;
		// -1 means nothing is playing until play is called, so update only positions the skeleton.
		currentAnim = -1;
	}

	@Override
	public void play(int anim, boolean restart, int loops)
	{
		if (!restart && anim == currentAnim && loopsLeft != 0)
		{
			return;
		}
		currentAnim = anim;
		loopsLeft = loops;
		time = 0;
		spine.play(spine.names.get(anim), loops < 0);
	}

	@Override
	public void update()
	{
		spine.position.x = owner.screenPos.x;
		// Half the height below screenPos puts the skeleton's origin on the bottom of the box (y
		// grows downward).
		spine.position.y = owner.screenPos.y + spine.height / 2;
		if (currentAnim < 0 || loopsLeft == 0)
		{
			return;
		}
		// timeline[0] is the loop length in seconds, followed by (event id, time) pairs. For
		// example, {2.0, 5, 0.5} fires event 5 once per loop as time crosses 0.5.
		float[] timeline = spine.timelines.get(currentAnim);
		float last = time;
		time += FRAME;
		for (int i = 1; i < timeline.length; i += 2)
		{
			// The window is (last, time], so an event at time 0 never fires and one at the loop
			// end fires once.
			if (timeline[i + 1] > last && timeline[i + 1] <= time)
			{
				owner.onAnimationEvent((int) timeline[i]);
			}
		}
		if (time >= timeline[0])
		{
			// Subtracting keeps the overshoot, so loop timing does not drift.
			time -= timeline[0];
			if (loopsLeft > 0 && --loopsLeft == 0)
			{
				owner.onAnimationEnd(currentAnim);
			}
		}
	}

	@Override
	public void render(PolygonSpriteBatch batch)
	{
		SkeletonRenderer.draw(batch, spine.skeleton);
	}

	@Override
	public float getWidth()
	{
		return spine.width;
	}

	@Override
	public float getHeight()
	{
		return spine.height;
	}
}
