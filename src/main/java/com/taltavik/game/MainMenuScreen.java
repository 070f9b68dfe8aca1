/*
 * Builds its images and starts the menu music when created, draws the background centred with the
 * Play and About buttons over it, and on a touch down inside a button plays a click and switches
 * screen. Pausing stops the music, resuming plays it again, and dispose releases the three images.
 */
package com.taltavik.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Point;
import com.taltavik.engine.Screen;
import com.taltavik.platform.TileSprites;

/** The main menu (screen 601): Play opens the level select, About the credits; back leaves the game. */
public final class MainMenuScreen extends Screen
{
	TileSprites backgroundImage = new TileSprites("images/levelSelect/background.png");
	TileSprites playButton = new TileSprites("images/menu/play.png");
	TileSprites aboutButton = new TileSprites("images/menu/about.png");
	/**
	 * Both buttons are centred across; their tops sit at 35% and 60% of the screen height, 168 and
	 * 288 on a 480-pixel screen.
	 */
	Point playPos = new Point(Camera.screenWidth / 2 - playButton.width() / 2, Camera.screenHeight * 35 / 100);
	Point aboutPos = new Point(Camera.screenWidth / 2 - aboutButton.width() / 2, Camera.screenHeight * 60 / 100);

	public MainMenuScreen()
	{
		MenuMusic.prepare();
	}

	@Override
	public void update()
	{
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		TileSprites.draw(spriteBatch, backgroundImage, Camera.screenWidth / 2 - backgroundImage.width() / 2,
				Camera.screenHeight / 2 - backgroundImage.height() / 2);
		TileSprites.draw(spriteBatch, playButton, playPos.x, playPos.y);
		TileSprites.draw(spriteBatch, aboutButton, aboutPos.x, aboutPos.y);
	}

	@Override
	public void renderOverlay(PolygonSpriteBatch spriteBatch)
	{
	}

	@Override
	public void onKeyDown(int keyCode)
	{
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
		// Acts on touch down, not on release; Play is tested first, so a touch inside both buttons
		// opens the level select.
		if (WorldScreen.isInside(x, y, playPos, playButton, 0))
		{
			ScreenManager.playClick();
			ScreenManager.switchScreen(603);
		}
		else if (WorldScreen.isInside(x, y, aboutPos, aboutButton, 0))
		{
			ScreenManager.playClick();
			ScreenManager.switchScreen(605);
		}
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
		// Back on this screen closes the whole application.
		Gdx.app.exit();
	}

	@Override
	public void onResume()
	{
		// Plays again only if prepare built the music, which needs music to have been on.
		MenuMusic.resume();
	}

	@Override
	public void onPause()
	{
		MenuMusic.pause();
	}

	@Override
	public void dispose()
	{
		// Frees only the images; the menu music keeps its state.
		Assets.release(backgroundImage);
		Assets.release(playButton);
		Assets.release(aboutButton);
	}
}
