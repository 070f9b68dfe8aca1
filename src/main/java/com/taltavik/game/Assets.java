package com.taltavik.game;

import com.taltavik.platform.SkeletonRenderer;
import com.taltavik.platform.TileSprites;

/**
 * The entities' and effects' frame strips, loaded when first used, the entities' skeleton files
 * (path A, scale B) and the one way to free an image.
 */
final class Assets
{
	/**
	 * Each strip holds a single frame: the whole image of that name, e.g. frames("flag") uses
	 * images/gameworld/objects/flag.png.
	 */
	public static final TileSprites[] pickupFrames2 = frames("pickup2"), pickupFrames4 = frames("pickup4"),
			pickupFrames5 = frames("pickup5"), pickupFrames7 = frames("pickup7"), pickupFrames8 = frames("pickup8"),
			pickupFrames9 = frames("pickup9"), pickupFrames11 = frames("pickup11"), pickupFrames13 = frames("pickup13"),
			pickupFrames47 = frames("pickup47"), pickupFrames51 = frames("pickup51"), pickupFrames52 = frames("pickup52"),
			pickupFrames53 = frames("pickup53"), pickupFrames58 = frames("pickup58"), pickupFrames59 = frames("pickup59"),
			pickupFrames63 = frames("pickup63");
	public static final TileSprites[] flagAnim = frames("flag"), bossAnim = frames("boss"),
			bossShieldAnim = frames("bossShield"), springAnim = frames("spring");
	/** Health bars: frame, then fill; the player's and the boss's. */
	public static final TileSprites[] healthBarFrame = frames("barFrame"), healthBarFill = frames("barFill"),
			bossBarFrame = healthBarFrame, bossBarFill = frames("bossBarFill");
	public static final TileSprites[] dustCloud = frames("dust"), projectileTrail = frames("stone"),
			impactFlash = frames("impact");

	/**
	 * Ends with a slash; skeleton names are appended straight to it.
	 */
	static final String SKELETONS = "skeletons/gameworld/";
	public static final String gateSkel = SKELETONS + "gate", lockGateSkel = SKELETONS + "lockGate",
			bossSkel = SKELETONS + "boss", bossXmasSkel = SKELETONS + "bossXmas", runnerSkel = SKELETONS + "runner",
			turretSkel = SKELETONS + "turret", bridgeSkel = SKELETONS + "bridge";
	/**
	 * Every skeleton uses the same scale.
	 */
	public static final float gateScale = 0.08f, lockGateScale = 0.08f, bossScale = 0.08f, bossXmasScale = 0.08f,
			runnerScale = 0.08f, turretScale = 0.08f, bridgeScale = 0.08f;

	private static TileSprites[] frames(String name)
	{
		return new TileSprites[] { new TileSprites("images/gameworld/objects/" + name + ".png") };
	}

	/** Frees an image; one never loaded (null) is skipped. */
	public static void release(TileSprites image)
	{
		if (image != null)
		{
			image.dispose();
		}
	}

	/**
	 * A null array is skipped, and so is each null entry.
	 */
	public static void release(TileSprites[] images)
	{
		if (images != null)
		{
			for (TileSprites image : images)
			{
				release(image);
			}
		}
	}

	/** A placeholder skeleton is a plain box: it holds no image to free. */
	public static void release(SkeletonRenderer skeleton)
	{
	}
}
