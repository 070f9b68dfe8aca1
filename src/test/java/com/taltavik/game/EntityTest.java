package com.taltavik.game;

import static com.taltavik.game.GameRunner.call;
import static com.taltavik.game.GameRunner.run;
import static com.taltavik.game.GameRunner.show;
import static com.taltavik.game.GameRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;

/** Things spawned from map tiles, built by EntitySpawner, in a level as ScreenManager opens it. */
public class EntityTest
{
	/**
	 * Tile size in pixels: a position divided by T gives its column or row, and a column times T
	 * gives its left edge.
	 */
	static final int T = 48;
	static WorldScreen screen;

	@BeforeClass
	public static void startGame() throws Exception
	{
		// Every test class calls this, but only the first call launches the game; the rest share
		// that one running game.
		GameRunner.start();
	}

	/** World 1 level 3, played (state 203) with the player standing still, no map entity left, nothing collected. */
	@Before
	public void openLevel() throws Exception
	{
		// Reopens only when play is not already on world 1 (state 203). Tests after the first
		// reuse the open level and skip its load.
		if (!(call(() -> ScreenManager.screen) instanceof WorldScreen) || WorldScreen.state != 203
				|| WorldScreen.worldIndex != 1)
		{
			open(1, 3);
			// The reset below expects a player that is standing, not hurt or landing.
			waitFor(() -> WorldScreen.player.isStopped());
		}
		run(() -> {
			// Drops what earlier tests spawned, so none of it can touch the player or be picked up
			// as "the last entity" by spawn.
			GameWorld.clear();
			PlayerCharacter p = WorldScreen.player;
			// on the middle of its tile, standing
			p.screenPos.x = ((int) ((p.screenPos.x + WorldScreen.level.cameraX) / T) * T + T / 2) - WorldScreen.level.cameraX;
			// The collider does not follow screenPos by itself; without this, contacts use the old
			// place.
			p.collider.reposition(p, p.collisionOffsetX, p.collisionOffsetY);
			p.stopMoving();
			p.velocity.x = 0;
			p.invulnerable = false;
			p.companionActive = false;
			p.healthBar.current = p.healthBar.max;
			Collectibles.count = 0;
			screen.stones = 0;
		});
	}

	/**
	 * The indices are set before the switch so that screen 602 loads this level.
	 */
	static void open(int world, int level) throws Exception
	{
		run(() -> {
			WorldScreen.worldIndex = world;
			WorldScreen.levelIndex = level;
		});
		screen = (WorldScreen) show(602, WorldScreen.class);
		// Either the loading bar is waiting (2011) or the level is already played (203). A full
		// displayProgress then ends the bar's wait.
		waitFor(() -> WorldScreen.state == 2011 || WorldScreen.state == 203);
		run(() -> screen.displayProgress = 10000);
		waitFor(() -> WorldScreen.state == 203);
	}

	/** What EntitySpawner builds for type on the player's tile, cols tiles ahead of it. */
	static MapEntity spawn(int type, int cols)
	{
		PlayerCharacter p = WorldScreen.player;
		// Column of the player's world x, shifted cols tiles to the right.
		int col = (int) ((p.screenPos.x + WorldScreen.level.cameraX) / T) + cols;
		// The 1 px taken off the bottom keeps feet resting exactly on a tile edge in the player's
		// own row. For example, bottom 1056 gives 1055/48 = row 21, not the ground row 22.
		int row = (int) ((p.collider.bottom + WorldScreen.level.cameraY - 1) / T);
		EntitySpawner.spawnEntity(type, row, col);
		// The new entity is taken as the last in the list, so spawnEntity is expected to append
		// exactly one.
		return (MapEntity) GameWorld.entities.get(GameWorld.entities.items.size() - 1);
	}

	/** Each pickup as the player touches it; every hundredth fruit is a life. */
	@Test
	public void pickupsCountFruitLivesStonesHealthAndGenie() throws Exception
	{
		int[] r = call(() -> {
			// Starting at 98, the three fruits among these five types cross 100: the count ends at
			// 101 and one life is added. The other two are stones, as the asserts show.
			Collectibles.count = 98;
			int lives = screen.lives;
			for (int type : new int[] { 7, 75, 52, 8, 76 })
			{
				spawn(type, 0).update();
			}
			// Health at 1 shows that the health pickup fills the bar to max, not just by one
			// point.
			WorldScreen.player.healthBar.current = 1;
			spawn(9, 0).update();
			int health = WorldScreen.player.healthBar.current;
			spawn(13, 0).update();
			return new int[] { Collectibles.count, screen.lives - lives, screen.stones, health };
		});
		assertEquals(101, r[0]);
		assertEquals(1, r[1]);
		assertEquals(2, r[2]);
		assertEquals(call(() -> WorldScreen.player.healthBar.max), (Integer) r[3]);
		assertTrue(call(() -> WorldScreen.player.companionActive));
		// taken, each pickup is gone on its next update
		waitFor(() -> GameWorld.entities.items.stream().noneMatch(o -> o instanceof Pickup));
	}

	/** Contact costs the damage PlayerCharacter's table gives the kind; the genie keeps it all off. */
	@Test
	public void touchingHurtsByTheDamageTable() throws Exception
	{
		// Pairs of { type, health points lost }. The asserts take the full bar as 4, so max is
		// expected to be 4.
		int[][] table = { { 152, 1 }, { 151, 2 }, { 167, 1 }, { 26, 0 } };
		for (int[] kind : table)
		{
			int health = call(() -> {
				PlayerCharacter p = WorldScreen.player;
				// A hit sets invulnerable (asserted below), which would keep the next kind from
				// doing any damage.
				p.invulnerable = false;
				p.healthBar.current = p.healthBar.max;
				p.stopMoving();
				spawn(kind[0], 0).update();
				return p.healthBar.current;
			});
			assertEquals("type " + kind[0], 4 - kind[1], health);
			assertTrue(call(() -> WorldScreen.player.invulnerable));
		}
		int health = call(() -> {
			PlayerCharacter p = WorldScreen.player;
			p.invulnerable = false;
			p.healthBar.current = p.healthBar.max;
			// With the genie on, type 151, which otherwise costs 2, costs nothing.
			p.companionActive = true;
			spawn(151, 0).update();
			return p.healthBar.current;
		});
		assertEquals(4, health);
	}

	/** A mover starts on the middle of its tile, standing on its bottom. */
	@Test
	public void moverStartsOnItsTile() throws Exception
	{
		float[] r = call(() -> {
			MapEntity m = spawn(112, 3);
			// worldPos.y plus half the collider height is the mover's bottom, compared with homeY.
			return new float[] { m.worldPos.x, m.homeX, m.worldPos.y + m.collider.height() / 2, m.homeY };
		});
		assertEquals(r[1], r[0], 0);
		assertEquals(r[3], r[2], 0);
	}

	/** A throw spends a stone; the stone kills what it meets; a stomp kills or costs a health point. */
	@Test
	public void stonesAndStompsKill() throws Exception
	{
		run(() -> screen.stones = 1);
		// key 113 throws, as the attack button does
		run(() -> screen.onKeyDown(113));
		// Exactly one, since @Before cleared every projectile.
		waitFor(() -> GameWorld.projectiles.items.size() == 1);
		assertEquals(0, (int) call(() -> screen.stones));
		// a hazard put in the stone's way once it is clear of the player
		waitFor(() -> ((GameObject) GameWorld.projectiles.get(0)).screenPos.x > WorldScreen.player.collider.right + T);
		MapEntity hazard = call(() -> {
			MapEntity h = spawn(152, 3);
			GameObject stone = (GameObject) GameWorld.projectiles.get(0);
			// Put on the stone itself so the very next frame brings them into contact.
			h.worldPos.x = stone.worldPos.x;
			h.worldPos.y = stone.worldPos.y;
			return h;
		});
		// The stone goes once it has met the hazard, and the hazard goes with it.
		waitFor(() -> GameWorld.projectiles.items.isEmpty());
		assertFalse(call(() -> GameWorld.entities.items.contains(hazard)));

		// dropped onto a hazard, the player bounces off it and it is gone
		MapEntity target = call(() -> {
			MapEntity h = spawn(152, 2);
			// One update sets screenPos and the collider from worldPos before they are read below.
			h.update();
			PlayerCharacter p = WorldScreen.player;
			p.stopMoving();
			p.velocity.x = 0;
			p.screenPos.x = h.screenPos.x;
			// Half the collider height above the hazard's top, less 4 px, so the falling player
			// lands on it within a frame or two.
			p.screenPos.y = h.collider.top - p.collider.height() / 2 - 4;
			p.collider.reposition(p, p.collisionOffsetX, p.collisionOffsetY);
			p.velocity.y = 1;
			// grounded is static; left true, the player would be taken as standing, not as
			// falling.
			PlayerCharacter.grounded = false;
			p.animation.play(Messages.fall, true, -1);
			return h;
		});
		waitFor(() -> target.animation.currentAnim == Messages.hitState);
		waitFor(() -> !GameWorld.entities.items.contains(target));
		// A stomp costs the player nothing: health stays at the full 4.
		assertEquals(4, (int) call(() -> WorldScreen.player.healthBar.current));

		// a runner has two health points: one stomp leaves it one
		MapEntity runner = call(() -> {
			MapEntity m = spawn(167, 4);
			// Ending the hit-reaction animation takes the point, as a stomp would.
			m.onAnimationEnd(Messages.hitReact);
			return m;
		});
		waitFor(() -> runner.healthBar.current == 1);
		assertTrue(call(() -> GameWorld.entities.items.contains(runner)));
	}

	/** Touching a flag sets the checkpoint on its floor; a life lost brings the player back there. */
	@Test
	public void checkpointIsWhereTheNextLifeStarts() throws Exception
	{
		float[] flag = call(() -> {
			// a flag clear of the map's left edge, the player moved onto it
			MapEntity c = spawn(25, 6);
			// The first update places the flag on screen so the player can be moved onto it; the
			// second sees the contact.
			c.update();
			WorldScreen.player.screenPos.x = c.screenPos.x;
			WorldScreen.player.collider.reposition(WorldScreen.player, 0, 0);
			c.update();
			// The floor under the flag: worldPos.y 1010 is row 21, so checkpoint y is (21+1)*48 =
			// 1056.
			return new float[] { c.worldPos.x, (int) ((c.worldPos.y) / T + 1) * T };
		});
		assertEquals(flag[0], call(() -> screen.checkpoint.x), 0);
		assertEquals(flag[1], call(() -> screen.checkpoint.y), 0);
		// The damage is far beyond any health bar, so this always costs a life.
		run(() -> WorldScreen.player.die(9999));
		waitFor(() -> WorldScreen.state == 214);
		long end = System.currentTimeMillis() + 15000;
		// 214 is the death; the player is read once 202 comes, when it has been placed again.
		while (call(() -> WorldScreen.state) != 202 && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		float[] at = call(() -> new float[] { WorldScreen.player.screenPos.x + WorldScreen.level.cameraX,
				WorldScreen.player.collider.bottom + WorldScreen.level.cameraY });
		assertEquals(flag[0], at[0], 1);
		// Half a tile of slack in y, since the player may still be settling onto the floor.
		assertEquals(flag[1], at[1], T / 2);
		waitFor(() -> WorldScreen.state == 203);
	}

	/** A level entered from a side (world 2 level 1) launches hazards from that side, flying across. */
	@Test
	public void sideHazardsLaunchAndMove() throws Exception
	{
		// This leaves world 1, so the next test's @Before opens world 1 level 3 again.
		open(2, 1);
		GameObject hazard = call(() -> (GameObject) GameWorld.entities.items.stream()
				.filter(o -> ((GameObject) o).type == 152 && ((GameObject) o).velocity.x > 0).findFirst().get());
		float x = call(() -> hazard.worldPos.x);
		// Real time: 200 ms of frames must carry it more than 10 px.
		Thread.sleep(200);
		assertTrue(call(() -> hazard.worldPos.x) > x + 10);
	}

	/** Drones stop the level (220) until taps clear them; bosses lose health to stones and, beaten, end the level. */
	@Test
	public void dronesAndBosses() throws Exception
	{
		MapEntity drone = call(() -> spawn(270, 3));
		waitFor(() -> WorldScreen.state == 220);
		run(() -> drone.age = 100);
		GameRunner.tap(400, 240);
		waitFor(() -> WorldScreen.state == 203);
		assertFalse(call(() -> GameWorld.entities.items.contains(drone)));

		// With the genie on, contact costs nothing, so the player lasts through the waits below.
		run(() -> WorldScreen.player.companionActive = true);
		Boss boss = (Boss) call(() -> spawn(45, 3));
		waitFor(() -> boss.active);
		int[] hp = call(() -> {
			// The boss passed as its own hitter; one call takes one point, and health and the bar
			// stay equal.
			boss.canBeHitBy(boss);
			return new int[] { boss.maxHealth, boss.health, boss.healthBar.current };
		});
		assertEquals(hp[0] - 1, hp[1]);
		assertEquals(hp[1], hp[2]);
		// active, it shoots at the player
		waitFor(() -> GameWorld.entities.items.stream().anyMatch(o -> ((GameObject) o).type == 152
				&& ((GameObject) o).velocity.x < 0));

		Boss2 boss2 = (Boss2) call(() -> spawn(150, 3));
		waitFor(() -> Boss2.activated);
		int[] steps = call(() -> {
			int before = boss2.healthBar.current;
			boss2.canBeHitBy(boss2);
			return new int[] { before, boss2.healthBar.current };
		});
		assertEquals(steps[0] - 1, steps[1]);
		run(() -> {
			// Runs in one task on the game thread, so it must end within call's 10 s limit.
			while (!boss2.remove)
			{
				boss2.canBeHitBy(boss2);
			}
		});
		// Read in the same frame as the last hit: the boss-clear state comes at once.
		assertEquals(216, (int) call(() -> WorldScreen.state));
		// the level completes once the boss-clear sound is over
		long end = System.currentTimeMillis() + 10000;
		while (call(() -> WorldScreen.state) == 216 && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		// 205 is level complete.
		assertEquals(205, (int) call(() -> WorldScreen.state));
	}
}
