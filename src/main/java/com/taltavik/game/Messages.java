package com.taltavik.game;

import com.taltavik.platform.SkeletonRenderer;

/**
 * Ids shared by the game: the player's animations (their place in the player's skeleton file,
 * found by name in load()), the entities' animations and the sound effects WorldScreen loads.
 */
final class Messages
{
	public static int idle, walk, skid, run, runBack, runFast, dash, brake, land, stop, fall, hurt, stunned, attack,
			runAttack, jumpStart, landingAnim, preJumpUp, preJumpDown, swingStart, swingEnd;

	/** Entities' animations, in the order of the entity skeleton files: idle, walk, hit. */
	public static final int idleAnim = 0, turretAnim = 0, bridgeAnimA = 0, moverAnim = 1, bridgeAnimB = 1;
	/** The animation an entity plays once stomped, and what the player tells an entity it stomps (onAnimationEnd). */
	public static final int hitState = 2, hitReact = 99;

	public static final int sound1Up = 1, soundBossClear = 2, soundBossClose = 3, soundCheckpoint = 4, soundDie = 5,
			soundFruitTaken = 6, soundStoneTaken = 7, soundGameOver = 8, soundHealthDrink = 9, soundJump = 10,
			soundLevelClear = 11, soundShoot = 12, soundUnbreakable = 13, soundBouncy = 14, soundBossHurt = 15,
			soundDirection = 16, soundFishJump = 17, soundSharkJump = 18, soundFrogJump = 19, soundPlayerHurt = 20,
			soundGenie = 21, soundEggCrack = 22, soundAnimalDie = 23, soundBoreRunning = 24, soundLeoGroundSmack = 25;

	/** Looks the player's animations up by name in the player's skeleton file. */
	public static void load()
	{
		java.util.List<String> n = new SkeletonRenderer("skeletons/gameworld/player", 1).names;
		idle = n.indexOf("stand");
		walk = n.indexOf("run");
		skid = n.indexOf("skid");
		run = n.indexOf("die");
		runBack = n.indexOf("dieBack");
		runFast = n.indexOf("runFast");
		dash = n.indexOf("jump3");
		brake = n.indexOf("brake");
		land = n.indexOf("turn");
		stop = n.indexOf("stand2");
		fall = n.indexOf("fall");
		hurt = n.indexOf("hurt");
		stunned = n.indexOf("drink");
		attack = n.indexOf("attack");
		runAttack = n.indexOf("runAttack");
		jumpStart = n.indexOf("bounce");
		landingAnim = n.indexOf("recoil");
		preJumpUp = n.indexOf("jump2GoingUp");
		preJumpDown = n.indexOf("jump2ComingDown");
		swingStart = n.indexOf("jump1GoingUp");
		swingEnd = n.indexOf("jump1ComingDown");
	}
}
