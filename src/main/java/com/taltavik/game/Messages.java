package com.taltavik.game;

import com.taltavik.platform.SkeletonRenderer;

/**
 * Ids shared by the game: the player's animations (their place in the player's skeleton file,
 * found by name in load()), the entities' animations and the sound effects WorldScreen loads.
 */
final class Messages
{
	/**
	 * Valid only after load(). A name missing from the file gives -1.
	 */
	public static int idle, walk, skid, die, dieBack, runFast, dash, brake, land, stop, fall, hurt, drink, attack,
			runAttack, bounce, recoil, walkJumpUp, walkJumpDown, standJumpUp, standJumpDown;

	/** Entities' animations, in the order of the entity skeleton files: idle, walk, hit. */
	public static final int idleAnim = 0, turretAnim = 0, bridgeIdleAnim = 0, moverAnim = 1, bridgeWalkAnim = 1;
	/** The animation an entity plays once stomped, and what the player tells an entity it stomps (onAnimationEnd). */
	public static final int hitState = 2, hitReact = 99;

	/**
	 * Keys used by SoundManager.load and play; each id must match the one the sound was loaded
	 * under.
	 */
	public static final int sound1Up = 1, soundBossClear = 2, soundBossClose = 3, soundCheckpoint = 4, soundDie = 5,
			soundFruitTaken = 6, soundStoneTaken = 7, soundGameOver = 8, soundHealthDrink = 9, soundJump = 10,
			soundLevelClear = 11, soundShoot = 12, soundUnbreakable = 13, soundBouncy = 14, soundBossHurt = 15,
			soundDirection = 16, soundFishJump = 17, soundSharkJump = 18, soundFrogJump = 19, soundPlayerHurt = 20,
			soundGenie = 21, soundEggCrack = 22, soundAnimalDie = 23, soundBoreRunning = 24, soundLeoGroundSmack = 25;

	/** Looks the player's animations up by name in the player's skeleton file. */
	public static void load()
	{
		// Builds a renderer only to read the animation names from it.
		java.util.List<String> names = new SkeletonRenderer("skeletons/gameworld/player", 1).names;
		idle = names.indexOf("stand");
		walk = names.indexOf("run");
		skid = names.indexOf("skid");
		die = names.indexOf("die");
		dieBack = names.indexOf("dieBack");
		runFast = names.indexOf("runFast");
		// Some fields take other names from the file: dash is jump3, land is turn, stop is stand2.
		dash = names.indexOf("jump3");
		brake = names.indexOf("brake");
		land = names.indexOf("turn");
		stop = names.indexOf("stand2");
		fall = names.indexOf("fall");
		hurt = names.indexOf("hurt");
		drink = names.indexOf("drink");
		attack = names.indexOf("attack");
		runAttack = names.indexOf("runAttack");
		bounce = names.indexOf("bounce");
		recoil = names.indexOf("recoil");
		walkJumpUp = names.indexOf("jump2GoingUp");
		walkJumpDown = names.indexOf("jump2ComingDown");
		standJumpUp = names.indexOf("jump1GoingUp");
		standJumpDown = names.indexOf("jump1ComingDown");
	}
}
