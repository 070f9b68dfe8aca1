/*
 * load fills the shared static fields: the HUD images, the pause icon and layout editor button
 * positions as shares of the screen size, and, while TileGraphics.tilesFrom81 is still null, the
 * TileGraphics tile sets. Each tile set is an array whose slots all hold one image, named by the
 * set's first tile id. Anything reading these fields needs load to have run first, or it finds
 * null.
 */
package com.taltavik.game;

import java.util.Arrays;

import com.taltavik.engine.Camera;
import com.taltavik.engine.Point;
import com.taltavik.platform.TileSprites;

/** The level's images: the HUD, controls and panels that WorldScreen draws, and the map's tiles. */
final class GameSprites
{
	/**
	 * Folder prefix joined to each HUD image's file name.
	 */
	static final String HUD = "images/gameworld/gui/hud/";

	public static TileSprites arrowIdle, arrowPressed, attackIdle, attackPressed, handle, resetButton, pauseButton,
			pauseIcon, panel, lifeIcon, livesIcon, stoneIcon, nextLevelButton, restartButton, retryButton, quitButton;
	public static TileSprites[] fruitIcons;
	/** Pause icon (opens the control layout editor), and the editor's save and reset buttons. */
	public static Point pauseIconPos, saveButtonPos, resetButtonPos;

	/** Released and dropped with the level; nothing here draws them yet. */
	public static TileSprites playerSheet, playerJumpSheet, playerFallSheet, playerHurtSheet, playerAttackSheet,
			playerDeathSheet, playerSwimSheet, playerRideSheet, jungleTiles, waterTiles, nightTiles, caveTiles,
			projectileImage, projectileShardImage, projectileTrailImage, axeImage, batImage, birdImage, boarImage,
			bossHeadImage, bossImage, bossProjectileImage, breakableImage, bridgeImage, bubbleImage, bushImage,
			checkpointImage, chestImage, cloudImage, coinImage, dialogArrowImage, dialogImage, doorImage, dustImage,
			eggImage, eggShellImage, extraLifeImage, fireImage, fishImage, frogImage, fruitSparkleImage, gemImage,
			genieImage, genieSmokeImage, healthDrinkImage, heartImage, hillImage, keyImage, ladderImage, moonImage,
			movingPlatformImage, platformImage, rockImage, scoreBoardImage, sharkImage, shieldImage, signImage,
			skateboardImage, smokeImage, snailImage, spikeImage, splashImage, springImage, starImage, starRatingImage,
			stonePickupImage, torchImage, treeImage, waterSurfaceImage, waveImage;
	public static TileSprites[] batFrames, birdFrames, boarFrames, bossDeathFrames, bossFrames, bubbleFrames, coinFrames,
			eggFrames, enemyDeathFrames, enemyFrames, fishFrames, frogFrames, genieFrames, sharkFrames, smokeFrames,
			snailFrames, splashFrames;
	public static Object jungleTilesData;

	/** Loads the level's images; the tiles once, as nothing releases them. */
	public static void load()
	{
		arrowIdle = new TileSprites(HUD + "arrowIdle.png");
		arrowPressed = new TileSprites(HUD + "arrowPressed.png");
		attackIdle = new TileSprites(HUD + "attackIdle.png");
		attackPressed = new TileSprites(HUD + "attackPressed.png");
		handle = new TileSprites(HUD + "handle.png");
		resetButton = new TileSprites(HUD + "resetButton.png");
		pauseButton = new TileSprites(HUD + "pauseButton.png");
		pauseIcon = new TileSprites(HUD + "pauseIcon.png");
		panel = new TileSprites(HUD + "panel.png");
		lifeIcon = new TileSprites(HUD + "lifeIcon.png");
		livesIcon = new TileSprites(HUD + "livesIcon.png");
		stoneIcon = new TileSprites(HUD + "stoneIcon.png");
		nextLevelButton = new TileSprites(HUD + "nextLevelButton.png");
		restartButton = new TileSprites(HUD + "restartButton.png");
		retryButton = new TileSprites(HUD + "retryButton.png");
		quitButton = new TileSprites(HUD + "quitButton.png");
		// A single-entry array: one fruit image.
		fruitIcons = new TileSprites[] { new TileSprites(HUD + "fruit.png") };

		// Integer maths multiplies before dividing, so on an 800 by 480 screen the pause icon sits
		// at 40, 24 and the save and reset buttons at 320, 168 and 416, 168.
		pauseIconPos = new Point(Camera.screenWidth * 5 / 100, Camera.screenHeight * 5 / 100);
		saveButtonPos = new Point(Camera.screenWidth * 40 / 100, Camera.screenHeight * 35 / 100);
		resetButtonPos = new Point(Camera.screenWidth * 52 / 100, Camera.screenHeight * 35 / 100);

		// Only tilesFrom81 is tested, yet the whole block sets every tile set together, so a
		// single null check decides whether all of them get built.
		if (TileGraphics.tilesFrom81 == null)
		{
			TileGraphics.tilesFrom81 = tiles(81, 28);
			TileGraphics.tilesFrom113 = tiles(113, 28);
			TileGraphics.tilesFrom145 = tiles(145, 20);
			TileGraphics.tilesFrom177 = tiles(177, 20);
			TileGraphics.tilesFrom198 = tiles(198, 6);
			TileGraphics.tilesFrom209 = tiles(209, 48);
			TileGraphics.tilesFrom257 = tiles(257, 11);
			TileGraphics.tilesFrom273 = tiles(273, 8);
			TileGraphics.tilesFrom281 = tiles(281, 20);
			TileGraphics.tilesFrom313 = tiles(313, 20);
			TileGraphics.tilesFrom345 = tiles(345, 20);
		}
	}

	/** One tile set: every tile of it shows the set's image (images/gameworld/tiles/first.png). */
	private static TileSprites[] tiles(int first, int count)
	{
		TileSprites[] set = new TileSprites[count];
		// Arrays.fill puts the same TileSprites object in every slot, so each set loads its image
		// once; tiles(198, 6), for example, gives six references to 198.png.
		Arrays.fill(set, new TileSprites("images/gameworld/tiles/" + first + ".png"));
		return set;
	}
}
