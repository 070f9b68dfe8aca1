package com.taltavik.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/** The screen in pixels, (0,0) top left and y growing downward; view turns (shake) and dims it. */
public final class Camera
{
	public static int screenWidth;
	public static int screenHeight;
	public static final Camera view = new Camera();
	/** Degrees the picture is turned around the screen centre. */
	public float rotation;
	/** 1 full light, 0 black. */
	public float brightness = 1.0f;
	private final OrthographicCamera camera = new OrthographicCamera();

	/** Sets the batch up for the next frame: screen pixels, y down, turned and dimmed as view says. */
	public static void apply(PolygonSpriteBatch batch)
	{
		OrthographicCamera c = view.camera;
		// Re-set every frame so the y-down view is rebuilt and the rotation does not add up across
		// calls.
		c.setToOrtho(true, screenWidth, screenHeight);
		c.rotate(view.rotation);
		c.update();
		batch.setProjectionMatrix(c.combined);
		// The batch tint dims everything drawn with it; alpha stays at 1.
		batch.setColor(view.brightness, view.brightness, view.brightness, 1.0f);
	}
}
