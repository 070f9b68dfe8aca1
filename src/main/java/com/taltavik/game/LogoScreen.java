/*
 * Shows a logo centered over a full-screen fill, then switches to screen id 601 once
 * ThreadHelper.currentTime has advanced by more than 4000 since construction. The constructor
 * stamps startTime, update checks the elapsed time each frame, and renderOverlay draws the fill
 * and then the logo. render and every input callback do nothing, so the logo cannot be skipped.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Screen;
import com.taltavik.platform.ThreadHelper;
import com.taltavik.platform.TileSprites;

public final class LogoScreen extends Screen {

	TileSprites logoImage = new TileSprites("/images/company_logo.png");
	long startTime;
	
	public LogoScreen()
	{
		
		startTime = ThreadHelper.currentTime();
		
	}
	
	@Override
	public void update()
	{
		
		// This check runs on every update until the switch happens.
		if (ThreadHelper.currentTime() - startTime > 4000)
		{
			
			ScreenManager.switchScreen(601);
		}
		

	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		
	}

	@Override
	public void renderOverlay(PolygonSpriteBatch spriteBatch)
	{
		// The fill is drawn first so the logo sits on top of it.
		TileSprites.fillRect(spriteBatch, 0, 0, Camera.screenWidth, Camera.screenHeight, 255, 255, 255, 255);
		TileSprites.draw(spriteBatch, logoImage, Camera.screenWidth / 2 - logoImage.width() / 2, Camera.screenHeight / 2 - logoImage.height() / 2);
	}

	@Override
	public void onKeyRelease(int keyCode)
	{
		
	}

	@Override
	public void onResize(int width)
	{
		
	}

	@Override
	public void onTouchDown(int pointer, int x, int y)
	{
		
	}

	@Override
	public void onTouchUp(int pointer, int x, int y)
	{
		
	}

	@Override
	public void onTouchMove(int pointer, int x, int y)
	{
		
	}

	@Override
	public void onBackPressed()
	{
		
	}

	@Override
	public void onKeyDown(int keyCode)
	{
		
	}

	@Override
	public void onResume()
	{
		
	}

	@Override
	public void onPause()
	{
		
	}

	@Override
	public void dispose()
	{
		// The logo is released through Assets before the reference is dropped.
		Assets.release(logoImage);
		logoImage = null;
	}

	
}
