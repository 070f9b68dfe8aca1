package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.ScreenManager;

/** A text centred on position, moving at speed (px/s) and fading out over a second. */
public class FloatingText
{
	private final String text;
	private final Point position;
	private final Point speed;
	private float age;

	public FloatingText(String text, Point position, Point speed)
	{
		this.text = text;
		this.position = position;
		this.speed = speed;
	}

	/** Moves it on; true once it is done. */
	public boolean update()
	{
		float dt = Animation.FRAME;
		age += dt;
		position.x += speed.x * dt;
		position.y += speed.y * dt;
		// Fixed one-frame steps, so it lasts 60 updates however long a real frame takes.
		return age >= 1.0f;
	}

	public void draw(PolygonSpriteBatch batch)
	{
		// Alpha runs from 255 to 0 over the second; 255 cast to byte is -1, which draw reads back
		// as 255.
		ScreenManager.font.draw(text, batch, position.x - ScreenManager.font.width(text) / 2,
				position.y - ScreenManager.font.lineHeight / 2, (byte) (255 * (1 - Math.min(age, 1.0f))));
	}
}
