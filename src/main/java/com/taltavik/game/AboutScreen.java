/*
 * Shows a scrolling page of credits and information over a centred background, with a back button
 * at the left edge. update moves the text one pixel per frame unless a finger is down, and wraps
 * it back to the start once it has passed. Dragging shifts the text by half the finger's travel.
 * render draws two string tables row by row at the same heights: headings in the small font and
 * details in the large one. The back button area, key code 101 and the back action each switch to
 * screen 601.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Screen;
import com.taltavik.engine.Camera;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.Point;
import com.taltavik.platform.GameLog;
import com.taltavik.platform.TileSprites;

import java.io.IOException;

public final class AboutScreen extends Screen
{

	/**
	 * touchX and touchY keep the last touch position, so onTouchMove can turn each new position
	 * into a delta. lineY holds the y of the credit row drawn last.
	 */
	int touchX, touchY, lineY;
	int mode = 1;
	int scrollY = 0;
	/**
	 * Amount subtracted from scrollY on each update while no finger is down, so 1 moves the text
	 * one pixel per frame.
	 */
	int scrollSpeed = 1;
	/**
	 * Set on touch down and cleared on touch up; while it is true, update leaves scrollY to the
	 * drag handler.
	 */
	boolean isDragging = false;
	int dragTime = 0;

	/**
	 * Row i of this table and row i of aboutLines are drawn at the same y, so the empty strings
	 * act as spacers that line each heading up with its details. Adding or removing a row here
	 * shifts every heading below it against the other table. This table's length also sets how far
	 * the text scrolls before wrapping.
	 */
	String[][] creditLines = { { "Jungle Adventures" }, { "" }, { "" }, { "" }, { "Copyright 2015" }, { "Bluefern Games" }, { "" }, { "" }, { "Info and Support" },
			{ "" }, { "" }, { "" }, { "Privacy Policy" }, { "" }, { "" }, { "Disclaimer" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Credits" }, { "" },
			{ "Project Lead" }, { "" }, { "" }, { "" }, { "" }, { "Programmer" }, { "" }, { "" }, { "" }, { "Artist" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Story" }, { "" }, { "" },
			{ "" }, { "Level Design" }, { "" }, { "" }, { "Animation" }, { "" }, { "" }, { "Quality Assurance" }, { "" }, { "" }, { "" }, { "CHRISTMAS EDITION By" }, { "" },
			{ "Programmer" }, { "" }, { "" }, { "" }, { "Artist" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Level Design" }, { "" }, { "" }, { "Animation" }, { "" }, { "" }, { "" },
			{ "Music" }, { "" }, { "" }, { "Quality Assurance" }, { "" }, { "" }, { "" }, { "Like us on Facebook" }, { "facebook.com/BluefernGames" }, { "" }, { "" },
			{ "Thanks for playing!" } };

	/**
	 * Drawn in upper case, so the casing written here does not matter. Keep its rows in step with
	 * creditLines.
	 */
	String[][] aboutLines = { { "" }, { "" }, { "Version 2.3" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "www.bluefern.example" }, { "support [at] bluefern.example" }, { "" },
			{ "" }, { "www.bluefern.example/privacy" }, { "" }, { "" }, { "This software is provided without" }, { "warranty of any kind. Developer" },
			{ "will not be liable to any damages or" }, { "loss relating to your use of this" }, { "software. Visit www.bluefern.example" }, { "for more details." }, { "" }, { "" }, { "" },
			{ "" }, { "" }, { "" }, { "Tomas Verde" }, { "Lena Brook" }, { "" }, { "" }, { "" }, { "Oren Hale" }, { "" }, { "" }, { "" }, { "Mira Stone" },
			{ "Lena Brook" }, { "Ivo Marsh" }, { "Nadia Frost" }, { "" }, { "" }, { "Lena Brook" }, { "Nadia Frost" }, { "" }, { "" }, { "Colin Reyes" },
			{ "" }, { "" }, { "Lena Brook" }, { "" }, { "" }, { "Tomas Verde" }, { "Lena Brook" }, { "" }, { "" }, { "" }, { "" }, { "Paul Ferris" },
			{ "Rita Lowe" }, { "" }, { "" }, { " Evan Cole Marlow" }, { "JUNE ABBOT" }, { "Hugo Lind" }, { "Mira Stone" }, { "" }, { "" }, { "Colin r reyes" }, { "" },
			{ "" }, { "Evan Cole Marlow" }, { "Lena Brook" }, { "" }, { "" }, { "Felix Ward" }, { "" }, { "" }, { "" }, { "Tomas Verde" }, { "Lena Brook" } };

	TileSprites backButton, backgroundImage;

	Point backButtonPos;

	GameFont largeFont, smallFont;

	public AboutScreen()
	{
		mode = 2;
		// Row 0 starts at y = screenHeight and the text moves as scrollY falls, so it enters from
		// that edge instead of appearing already on screen.
		scrollY = Camera.screenHeight;

		backButton = new TileSprites("images/gameworld/gui/buttons/backward.png");
		backgroundImage = new TileSprites("/images/gameworld/backgrounds/jungle2.png");

		backButtonPos = new Point(0, Camera.screenHeight - backButton.height());

		try
		{
			// On IOException only the stack trace is printed and smallFont stays null, while
			// update and render read smallFont.lineHeight directly.
			smallFont = new GameFont("fonts/about/fonts");
		}
		catch (IOException e)
		{

			e.printStackTrace();
		}

		// Shared with ScreenManager, so dispose only drops this reference.
		largeFont = ScreenManager.font;

		MenuMusic.prepare();
	}

	@Override
	public final void update()
	{
		if (!this.isDragging)
		{
			scrollY -= scrollSpeed;
		}

		// Restart the scrolling once the text has left the screen
		if (this.scrollY <= -(this.creditLines.length * smallFont.lineHeight * 3 / 2 + Camera.screenHeight))
		{
			// Worked example: with 90 rows, lineHeight 20 and screenHeight 480, the text spans
			// 90*20*3/2 = 2700, so the reset happens once scrollY reaches -3180. This total
			// multiplies before dividing, so it can differ slightly from render's pitch, which
			// truncates lineHeight*3/2 first; lineHeight 15 gives 22 per row there.
			this.scrollY = Camera.screenHeight;
		}

	}

	@Override
	public final void render(final PolygonSpriteBatch spriteBatch)
	{
		TileSprites.draw(spriteBatch, backgroundImage, Camera.screenWidth / 2 - backgroundImage.width() / 2, Camera.screenHeight / 2 - backgroundImage.height() / 2);

		for (int i = 0; i < creditLines.length; i++)
		{
			if (creditLines == null)
			{
				return;
			}
			// Row pitch is lineHeight*3/2, truncated. For example, lineHeight 20, row 4 and
			// scrollY -100 give 30*4 - 100 = 20.
			this.lineY = smallFont.lineHeight * 3 / 2 * i + scrollY;
			// Centring measures the same upper-cased string that is drawn, so the width matches
			// the rendered glyphs.
			smallFont.draw(creditLines[i][0].toUpperCase(), spriteBatch, Camera.screenWidth / 2 - smallFont.width(creditLines[i][0].toUpperCase()) / 2, this.lineY);
		}

		for (int i = 0; i < aboutLines.length; i++)
		{
			if (aboutLines == null)
			{
				return;
			}
			// Uses smallFont's pitch even though the row is drawn in largeFont, which keeps it
			// level with the credit row of the same index.
			int y = smallFont.lineHeight * 3 / 2 * i + scrollY;
			largeFont.draw(aboutLines[i][0].toUpperCase(), spriteBatch, Camera.screenWidth / 2 - largeFont.width(aboutLines[i][0].toUpperCase()) / 2, y);
		}
		// backButton
		TileSprites.draw(spriteBatch, backButton, 0, Camera.screenHeight - backButton.height());
	}

	@Override
	public final void renderOverlay(final PolygonSpriteBatch spriteBatch)
	{
	}

	@Override
	public final void onKeyDown(final int keyCode)
	{
		// Key code 101 leaves the screen the same way the back button and onBackPressed do.
		if (keyCode == 101)
		{
			ScreenManager.switchScreen(601);
		}
	}

	@Override
	public final void onKeyRelease(final int i)
	{
	}

	@Override
	public final void onTouchDown(final int touchId, final int touchX1, final int touchY1)
	{
		GameLog.log("x : " + touchX1 + " y : " + touchY1);
		// The hit area reaches 50% past the button's size. A 64 by 64 button answers to x from 1
		// to 95 and to y strictly between screenHeight - 96 and screenHeight. The bounds are
		// strict, so x 0 misses.
		if (touchX1 > 0 && touchX1 < backButton.width() + backButton.width() * 50 / 100 && touchY1 > Camera.screenHeight - (backButton.height() + backButton.height() * 50 / 100) && touchY1 < Camera.screenHeight)
		{
			ScreenManager.playClick();
			ScreenManager.switchScreen(601);
		}

		this.touchX = touchX1;
		this.touchY = touchY1;

		// Stops the automatic scroll until onTouchUp.
		this.isDragging = true;
		this.dragTime = 0;
	}

	@Override
	public final void onTouchUp(final int touchId, final int touchX1, final int touchY1)
	{
		this.isDragging = false;
	}

	@Override
	public final void onTouchMove(final int touchId, final int touchX1, final int touchY1)
	{

		// Scrolls by half the finger's movement using integer division, so moving 10 px moves the
		// text 5 px and a 1 px move adds nothing.
		this.scrollY += (touchY1 - this.touchY) / 2;

		// Storing the new position makes the next delta relative to this event, not to the
		// touch-down point.
		this.touchX = touchX1;
		this.touchY = touchY1;

	}

	@Override
	public final void onBackPressed()
	{
		ScreenManager.switchScreen(601);
	}

	@Override
	public final void onResize(final int i)
	{
	}

	@Override
	public final void onResume()
	{
		MenuMusic.resume();
	}

	@Override
	public final void onPause()
	{

		MenuMusic.pause();
	
	}

	@Override
	public final void dispose()
	{
		// Only the two sprite sheets are released through Assets; the other fields are just
		// dropped.
		Assets.release(backButton);
		Assets.release(backgroundImage);
		backButton = null;
		backgroundImage = null;
		creditLines = null;
		aboutLines = null;
		backButtonPos = null;
		largeFont = null;
		smallFont = null;
		
	}

}
