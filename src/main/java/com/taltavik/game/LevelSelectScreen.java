/*
 * Runs a two-stage picker: a horizontal strip of nine world cards, placed one screen width apart
 * and scrolled so the current world sits centered, and a grid of five level tiles for the chosen
 * world. The state field drives both update and render: 2001 shows worlds, 2002 shows the levels
 * of currentWorld, and 2003 makes the next update call ScreenManager.switchScreen with
 * nextScreenId. Unlock flags come from the static counters ScreenManager.unlockedLevels and
 * ScreenManager.unlockedWorlds, read once in the constructor. Touches, back presses and keys
 * change currentWorld or state at once and call ScreenManager.refreshScreen, while update moves
 * the cards toward the new position frame by frame.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Point;
import com.taltavik.engine.Screen;
import com.taltavik.platform.GameList;
import com.taltavik.platform.GameLog;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.ThreadHelper;
import com.taltavik.platform.TileSprites;

public final class LevelSelectScreen extends Screen {

	
	/**
	 * Screen id handed to ScreenManager.switchScreen once state becomes 2003; it is set together
	 * with state by exitToMenu (601) and by a tap on an unlocked level (602).
	 */
	private int nextScreenId;
	
	/**
	 * Pixels added to every world card's x per update during a manual scroll: -20 moves cards left
	 * toward a higher world, 20 moves them right toward a lower one. Zero means idle, and
	 * moveToNextWorld and moveToPreviousWorld start a move only then, so a press during a scroll
	 * is dropped.
	 */
	float scrollSpeed;
	
	/**
	 * World number from 1 to 9 whose card is centered or being scrolled to; it changes before the
	 * scroll finishes.
	 */
	int currentWorld = 1;	
	int state = 2001;
	/**
	 * Number of regular worlds open, derived from ScreenManager.unlockedLevels in the constructor;
	 * it also picks the card that the opening slide stops on.
	 */
	int unlockedWorldCount = 0;
	
	
	TileSprites backgroundImage;
	TileSprites selectWorldImage;
	TileSprites selectLevelImage;
	TileSprites world1Image;
	TileSprites world2Image;
	TileSprites world3Image;
	TileSprites world4Image;
	TileSprites world5Image;
	TileSprites world6Image;
	TileSprites world7Image;
	TileSprites world8Image;
	TileSprites world9Image;
	TileSprites forwardImage;
	TileSprites backImage;
	TileSprites lockWorldImage;
	TileSprites lockLevelImage;
	TileSprites level1Image;
	TileSprites level1AltImage;
	TileSprites level2Image;
	TileSprites level2AltImage;
	TileSprites level3Image;
	TileSprites level4Image;
	TileSprites level5Image;
	TileSprites circleFgImage;
	TileSprites circleBgImage;
	
	Point worldTitlePos;
	Point levelTitlePos;
	Point backPos;
	Point forwardPos;
	Point originPos;
	
	/**
	 * Nine PlacedObject cards in world order, each with kind set to its world number; update,
	 * render and the hit tests all walk this list.
	 */
	GameList worldNodes;
	/**
	 * One IndexedTexture per world, whose index is the world number and whose texture is the
	 * GameList of its five LevelEntry tiles.
	 */
	GameList worldLevelGroups;
	GameList worldIcons;
	/**
	 * Level tiles of currentWorld shown in state 2002; getCurrentLevels refreshes it before that
	 * state is entered.
	 */
	GameList currentLevels;
	
	
	/**
	 * Where the last touch outside the slide began; onTouchUp compares it with the lift point to
	 * tell a tap from a drag.
	 */
	Point touchStart;
	Point touchCurrent;
	
	/**
	 * Null when sound is disabled; every play call checks for null first.
	 */
	SoundEffect lockSound;
	
	
	/**
	 * True while the opening slide runs; update moves the cards by animStep and all input except
	 * late touches is ignored.
	 */
	boolean animating;
	
	/**
	 * Set by a touch after frame 93 of the slide; together with touchedWorld it lets the slide
	 * stop early at the touched card.
	 */
	boolean touchedDuringSlide;
	
	/**
	 * Update calls since the slide began; onTouchDown ignores touches until this passes 93.
	 */
	int animFrames;
	
	/**
	 * Card whose center reaching the screen center ends the slide.
	 */
	PlacedObject animTarget;
	
	/**
	 * Card hit by the late touch, or null if the touch missed every card, in which case the slide
	 * runs on to animTarget.
	 */
	PlacedObject touchedWorld;
	
	/**
	 * Per-frame x change during the slide: -12 while moving, 0 once stopped.
	 */
	int animStep;
	
	/**
	 * Linear search of worldLevelGroups for the group whose index equals currentWorld; returns its
	 * level list, or null if no group matches, since only world numbers 1 to 9 are built.
	 */
	private GameList getCurrentLevels()
	{
		for (int c = 0; c < worldLevelGroups.items.size(); c++)
		{
			IndexedTexture levels = (IndexedTexture) worldLevelGroups.get(c);
			
			if (levels.index == currentWorld)
			{
				return levels.texture;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Builds the five level tiles of one world, each with a fixed screen-percentage position and
	 * an unlocked flag, and keys them by the world number passed in rather than the remapped
	 * worldRef, so getCurrentLevels finds world 9 under 9.
	 */
	private static IndexedTexture createWorldLevels(int world)
	{
		int worldRef;
		
		// Numbers 1 to 9 map to themselves; anything else becomes 0.
		switch (world)
		{
		case 1:
			worldRef = 1;
			break;
			
		case 2:
			worldRef = 2;
			break;
			
		case 3:
			worldRef = 3;
			break;
			
		case 4:
			worldRef = 4;
			break;
			
		case 5:
			worldRef = 5;
			break;
			
		case 6:
			worldRef = 6;
			break;
			
		case 7:
			worldRef = 7;
			break;
			
		case 8:
			worldRef = 8;
			break;
			
		case 9:
			worldRef = 9;
			break;
		
			default:
				worldRef = 0;
		}
		
		GameList levels = new GameList();
		
		// World 9 shares the level range of world 8
		if (worldRef == 9)
		{
			worldRef = 8;
		}
		
		
		// Level n of world w is open when (w - 1) * 5 + n is at most unlockedLevels. For
		// example, world 3 level 2 needs a count of 12.
		boolean levelActive = (worldRef - 1) * 5 + 1 <= ScreenManager.unlockedLevels;
		
		// World 8 levels unlock through the bonus counter instead
		if (world == 8)
		{
			// Slot n here needs unlockedWorlds of at least n, so a value of 3 opens slots 1 to 3
			// and locks 4 and 5. World 9 keeps the unlockedLevels rule with world 8's range,
			// needing counts of 36 to 40.
			levelActive = ScreenManager.unlockedWorlds > 0;
		}
		
		// Slots 1 to 3 sit near the top quarter at 12%, 36% and 60% of the width, and slots 4 and
		// 5 form a lower row at 58% of the height; on an 800x480 screen slot 1 lands at (96, 120).
		LevelEntry level = new LevelEntry(1, world, new Point(Camera.screenWidth * 12 / 100, Camera.screenHeight * 25 / 100), levelActive);
		
		levels.add(level);
		
		levelActive = (worldRef - 1) * 5 + 2 <= ScreenManager.unlockedLevels;
		
		if (world == 8)
		{
			levelActive = 2 <= ScreenManager.unlockedWorlds;
		}
		
		level = new LevelEntry(2, world, new Point(Camera.screenWidth * 36 / 100, Camera.screenHeight * 24 / 100), levelActive);
		
		levels.add(level);
		
		levelActive = (worldRef - 1) * 5 + 3 <= ScreenManager.unlockedLevels;
		
		if (world == 8)
		{
			levelActive = 3 <= ScreenManager.unlockedWorlds;
		}
		
		level = new LevelEntry(3, world, new Point(Camera.screenWidth * 60 / 100, Camera.screenHeight * 25 / 100), levelActive);
		
		levels.add(level);
		
		levelActive = (worldRef - 1) * 5 + 4 <= ScreenManager.unlockedLevels;
		
		if (world == 8)
		{
			levelActive = 4 <= ScreenManager.unlockedWorlds;
		}
		
		level = new LevelEntry(4, world, new Point(Camera.screenWidth * 23 / 100, Camera.screenHeight * 58 / 100), levelActive);
		
		levels.add(level);
		
		levelActive = (worldRef - 1) * 5 + 5 <= ScreenManager.unlockedLevels;
		
		if (world == 8)
		{
			levelActive = 5 <= ScreenManager.unlockedWorlds;
		}
		
		level = new LevelEntry(5, world, new Point(Camera.screenWidth * 50 / 100, Camera.screenHeight * 58 / 100), levelActive);
		
		levels.add(level);
		
		return new IndexedTexture(world, levels);
	}
	
	/**
	 * Loads every image, lays out the world cards, level groups and page icons from the current
	 * screen size, and arms the opening slide when more than one world is open. Camera.screenWidth
	 * and Camera.screenHeight must already be set, because every position is computed once here.
	 */
	public LevelSelectScreen()
	{
		
		
		// Each five unlocked levels open one more world: 12 unlocked levels fall in the 11 to 15
		// band, giving 3, and the 36 to 40 band gives 9.
		if (ScreenManager.unlockedLevels <= 5)
		{
			unlockedWorldCount = 1;			
		}
		else if (ScreenManager.unlockedLevels <= 10)
		{
			unlockedWorldCount = 2;
		}
		else if (ScreenManager.unlockedLevels <= 15)
		{
			unlockedWorldCount = 3;
		}
		else if (ScreenManager.unlockedLevels <= 20)
		{
			unlockedWorldCount = 4;
		}
		else if (ScreenManager.unlockedLevels <= 25)
		{
			unlockedWorldCount = 5;
		}
		else if (ScreenManager.unlockedLevels <= 30)
		{
			unlockedWorldCount = 6;
		}
		else if (ScreenManager.unlockedLevels <= 35)
		{
			unlockedWorldCount = 7;
		}
		else if (ScreenManager.unlockedLevels <= 40)
		{
			unlockedWorldCount = 9;
		}
		
		backgroundImage = new TileSprites("images/levelSelect/background.png");
		selectWorldImage = new TileSprites("images/levelSelect/selectWorld.png");
		selectLevelImage = new TileSprites("images/levelSelect/selectLevel.png");
		
		
		world1Image = new TileSprites("images/levelSelect/world1.png");
		world2Image = new TileSprites("images/levelSelect/world2.png");
		world3Image = new TileSprites("images/levelSelect/world3.png");
		world4Image = new TileSprites("images/levelSelect/world4.png");
		world5Image = new TileSprites("images/levelSelect/world5.png");
		world6Image = new TileSprites("images/levelSelect/world6.png");
		world7Image = new TileSprites("images/levelSelect/world7.png");
		world8Image = new TileSprites("images/levelSelect/world8.png");
		world9Image = new TileSprites("images/levelSelect/world9.png");
		
		forwardImage = new TileSprites("images/levelSelect/forward.png");
		backImage = new TileSprites("images/levelSelect/back.png");
		
		lockWorldImage = new TileSprites("images/levelSelect/lock_world.png");
		lockLevelImage = new TileSprites("images/levelSelect/locl_level.png");
		
		level1Image = new TileSprites("images/levelSelect/level1.png");
		level1AltImage = new TileSprites("images/levelSelect/level1Alt.png");
		level2Image = new TileSprites("images/levelSelect/level2.png");
		level2AltImage = new TileSprites("images/levelSelect/level2Alt.png");
		level3Image = new TileSprites("images/levelSelect/level3.png");
		level4Image = new TileSprites("images/levelSelect/level4.png");
		level5Image = new TileSprites("images/levelSelect/level5.png");
		
		circleFgImage = new TileSprites("images/levelSelect/circleFg.png");
		circleBgImage = new TileSprites("images/levelSelect/circleBg.png");
		
		worldTitlePos = new Point(Camera.screenWidth / 2, Camera.screenHeight * 10 / 100);
		levelTitlePos = new Point(Camera.screenWidth / 2, Camera.screenHeight * 10 / 100);
		
		backPos = new Point(0, Camera.screenHeight - backImage.height());
		forwardPos = new Point(Camera.screenWidth - forwardImage.width(), Camera.screenHeight - forwardImage.height());
		originPos = new Point(0, 0);
		
		worldNodes = new GameList();
		
		// The left edge of card k lies (k - 1) screen widths plus half a screen from the origin,
		// less half of world 1's image width, so world 1 is centered and the others wait
		// off-screen to the right; at 800 wide with a 200-wide image, world 3 starts at 2000 - 100
		// = 1900.
		PlacedObject world1	= new PlacedObject(new Point((Camera.screenWidth * 50 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 1, world1Image, unlockedWorldCount > 0);
		worldNodes.add(world1);
		
		PlacedObject world2	= new PlacedObject(new Point((Camera.screenWidth * 150 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 2, world2Image, unlockedWorldCount >= 2);
		worldNodes.add(world2);
		
		PlacedObject world3	= new PlacedObject(new Point((Camera.screenWidth * 250 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 3, world3Image, unlockedWorldCount >= 3);
		worldNodes.add(world3);
		
		PlacedObject world4	= new PlacedObject(new Point((Camera.screenWidth * 350 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 4, world4Image, unlockedWorldCount >= 4);
		worldNodes.add(world4);
		
		PlacedObject world5	= new PlacedObject(new Point((Camera.screenWidth * 450 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 5, world5Image, unlockedWorldCount >= 5);
		worldNodes.add(world5);
		
		PlacedObject world6	= new PlacedObject(new Point((Camera.screenWidth * 550 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 6, world6Image, unlockedWorldCount >= 6);
		worldNodes.add(world6);
		
		PlacedObject world7 = new PlacedObject(new Point((Camera.screenWidth * 650 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 7, world7Image, unlockedWorldCount >= 7);
		worldNodes.add(world7);
		
		// World 8's card is gated by unlockedWorlds rather than unlockedWorldCount, matching the
		// rule for its levels.
		PlacedObject world8	= new PlacedObject(new Point((Camera.screenWidth * 750 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 8, world8Image, ScreenManager.unlockedWorlds > 0);
		worldNodes.add(world8);
		
		PlacedObject world9	= new PlacedObject(new Point((Camera.screenWidth * 850 / 100) - world1Image.width() / 2, Camera.screenHeight * 20 / 100), 9, world9Image, unlockedWorldCount >= 9);
		worldNodes.add(world9);
		
		worldLevelGroups = new GameList();
		
		// All nine groups are built here, so their unlock flags reflect the counters at
		// construction and do not change while this screen lives.
		worldLevelGroups.add(createWorldLevels(1));
		worldLevelGroups.add(createWorldLevels(2));
		worldLevelGroups.add(createWorldLevels(3));
		worldLevelGroups.add(createWorldLevels(4));
		worldLevelGroups.add(createWorldLevels(5));
		worldLevelGroups.add(createWorldLevels(6));
		worldLevelGroups.add(createWorldLevels(7));
		worldLevelGroups.add(createWorldLevels(8));
		worldLevelGroups.add(createWorldLevels(9));
		
		// currentWorld is still 1 here, so this picks world 1's list.
		currentLevels = getCurrentLevels();
		
		
		worldIcons = new GameList();
		
		// Nine page markers spaced 10% of the width apart along the bottom; render highlights the
		// one matching currentWorld.
		WorldIcon world1Icon = new WorldIcon(1, new Point(Camera.screenWidth * 8.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world1Icon);
		
		WorldIcon world2Icon = new WorldIcon(2, new Point(Camera.screenWidth * 18.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world2Icon);
		
		WorldIcon world3Icon = new WorldIcon(3, new Point(Camera.screenWidth * 28.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world3Icon);
		
		WorldIcon world4Icon = new WorldIcon(4, new Point(Camera.screenWidth * 38.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world4Icon);
		
		WorldIcon world5Icon = new WorldIcon(5, new Point(Camera.screenWidth * 48.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world5Icon);
		
		WorldIcon world6Icon = new WorldIcon(6, new Point(Camera.screenWidth * 58.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world6Icon);
		
		WorldIcon world7Icon = new WorldIcon(7, new Point(Camera.screenWidth * 68.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world7Icon);
		
		WorldIcon world8Icon = new WorldIcon(8, new Point(Camera.screenWidth * 78.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world8Icon);
		
		WorldIcon world9Icon = new WorldIcon(9, new Point(Camera.screenWidth * 88.0f / 100.0f, Camera.screenHeight * 90 / 100));
		worldIcons.add(world9Icon );
		
		touchStart = new Point();
		touchCurrent = new Point();
		
		// Paired with the ThreadHelper.release call in dispose.
		ThreadHelper.reset();
		MenuMusic.stop();
		
		if (ScreenManager.soundEnabled)
		{
			lockSound = new SoundEffect("/audio/lockedLevel.ogg");
		}
		
		// Slide the world list over to the highest unlocked world
		if (unlockedWorldCount > 1)
		{
			animating = true;
			touchedDuringSlide = false;
			animFrames = 0;
			
			for (int c = 0; c < worldNodes.items.size(); c++)
			{
				PlacedObject world = (PlacedObject) worldNodes.get(c);
				
				// At -12 px per frame the target card must travel (unlockedWorldCount - 1) screen
				// widths: reaching world 3 on an 800-wide screen takes 1600 px, about 134 frames.
				if (world.kind == unlockedWorldCount)
				{
					animTarget = world;
					GameLog.log("world.type " + world.kind);
					animStep = -12;
				}
				
			}
		}

		
	}
	
	/**
	 * Advances the opening slide, then, in state 2001, the manual scroll; in state 2003 it
	 * performs the deferred screen switch, so the change happens on the update after the touch or
	 * key that asked for it.
	 */
	@Override
	public void update()
	{
		
		if (animating)
		{
			animFrames++;
			
			for (int c = 0; c < worldNodes.items.size(); c++)
			{
				PlacedObject world = (PlacedObject) worldNodes.get(c);
				
				world.position.x += animStep;
				
				// A late touch ends the slide as soon as the touched card is centered, even before
				// animTarget is reached, and that card becomes currentWorld.
				if (touchedDuringSlide)
				{
					if (touchedWorld != null && touchedWorld.kind == world.kind)
					{
						if (world.position.x + world.sprite.width() / 2 <= Camera.screenWidth / 2)
						{
							world.position.x = Camera.screenWidth / 2 - world.sprite.width() / 2;
							animStep = 0;
							animating = false;
							currentWorld = world.kind;
							touchedDuringSlide = false;
							animFrames = 0;
							break;
						}
					}
				}
				
				if (world.kind == animTarget.kind)
				{
					// Cards only move left during the slide, so the crossing is tested with <=,
					// and the card is snapped exactly to center to absorb any overshoot.
					if (animTarget.position.x + animTarget.sprite.width() / 2 <= Camera.screenWidth / 2)
					{
						animTarget.position.x = Camera.screenWidth / 2 - animTarget.sprite.width() / 2;						
						animStep = 0;
						animating = false;
						currentWorld = animTarget.kind;
						break;
					}
				}	
			}
		}
		if (state == 2001)
		{
			for (int c = 0; c < worldNodes.items.size(); c++)
			{
				PlacedObject world = (PlacedObject) worldNodes.get(c);
			
				// All cards move together; once the current world's center passes the screen
				// center in the direction of travel, the card is snapped to center, the scroll
				// stops and the method returns. At speed -20 on an 800-wide screen, the next
				// world's center moves from 1200 to 400 in 40 frames.
				world.position.x += scrollSpeed;
				
				if (currentWorld == world.kind)
				{
					if (scrollSpeed < 0)
					{
						if (world.position.x + world.sprite.width() / 2 <= Camera.screenWidth / 2)
						{
							world.position.x = Camera.screenWidth / 2 - world.sprite.width() / 2;
							scrollSpeed = 0;
							return;
						}
					}
					else
					{
						// Speed 0 also lands here; an already centered card is simply snapped in
						// place again.
						if (world.position.x  + world.sprite.width() / 2 >= Camera.screenWidth / 2)
						{
							world.position.x = Camera.screenWidth / 2 - world.sprite.width() / 2;
							scrollSpeed = 0;
							return;
						}
					}
				}
			}
		}
		else if (state == 2003)
		{
			ScreenManager.switchScreen(nextScreenId);
		}
	}

	/**
	 * Draws the centered background and backImage at the top-left origin in every state, then the
	 * world strip or the level grid depending on state; state 2003 draws only those first two
	 * images.
	 */
	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		TileSprites.draw(spriteBatch, backgroundImage,
				Camera.screenWidth / 2 - backgroundImage.width() / 2,
				Camera.screenHeight / 2 - backgroundImage.height() / 2);
		
		TileSprites.draw(spriteBatch, backImage, originPos.x, originPos.y);
		
		if (state == 2001)
		{
			TileSprites.draw(spriteBatch, selectWorldImage, worldTitlePos.x - selectWorldImage.width() / 2, worldTitlePos.y - selectWorldImage.height() / 2);
			
			for (int c = 0; c < worldNodes.items.size(); c++)
			{
				PlacedObject world = (PlacedObject) worldNodes.get(c);
				
				TileSprites.drawRotated(spriteBatch, world.sprite,
						world.position.x, world.position.y, 0, 0, 0, world.scaleX, world.scaleY);
				
				// Locked cards get the lock image centered over them.
				if (!world.active)
				{
					TileSprites.draw(spriteBatch, lockWorldImage,
							world.position.x + world.sprite.width() / 2 - lockWorldImage.width() / 2,
							world.position.y + world.sprite.height() / 2 - lockWorldImage.height() / 2);
				}
			}
			
			// The back and forward arrows are hidden at the ends of the range 1 to 9.
			if (currentWorld != 1)
			{
				TileSprites.draw(spriteBatch, backImage, backPos.x, backPos.y);
			}
			
			if (currentWorld != 9)
			{
				TileSprites.draw(spriteBatch, forwardImage, forwardPos.x, forwardPos.y);
			}
			
			for (int c = 0; c < worldIcons.items.size(); c++)
			{
				
				WorldIcon icon = (WorldIcon) worldIcons.get(c);
				
				TileSprites.draw(spriteBatch, circleBgImage, icon.position.x, icon.position.y);				
				
				if (currentWorld == icon.worldNumber)
				{
					TileSprites.draw(spriteBatch, circleFgImage, icon.position.x, icon.position.y);
				}
				
			}
			
			
		}
		else if (state == 2002)
		{
			TileSprites.draw(spriteBatch, selectLevelImage, levelTitlePos.x - selectLevelImage.width() / 2, levelTitlePos.y - selectLevelImage.height() / 2);
		
			for (int c = 0; c < currentLevels.items.size(); c++)
			{
				LevelEntry level = (LevelEntry) currentLevels.get(c);
			
				// The slot picks the tile image, with slot 1 of world 3 using level1AltImage; tile
				// positions come from createWorldLevels.
				switch (level.slot)
				{
				case 1:
					
					if (level.worldNumber == 3)
					{
						TileSprites.draw(spriteBatch, level1AltImage, level.position.x, level.position.y);
					}
					else
					{
						TileSprites.draw(spriteBatch, level1Image, level.position.x, level.position.y);
					}
					break;
				
				case 2:
					TileSprites.draw(spriteBatch, level2Image, level.position.x, level.position.y);
					break;
					
				case 3:
					TileSprites.draw(spriteBatch, level3Image, level.position.x, level.position.y);
					break;
					
				case 4:
					TileSprites.draw(spriteBatch, level4Image, level.position.x, level.position.y);
					break;
					
				case 5:	
					TileSprites.draw(spriteBatch, level5Image, level.position.x, level.position.y);
					break;
				}
			
				// The lock is centered using level5Image's size, so all tiles are taken to share
				// that size.
				if (!level.unlocked)
				{
					TileSprites.draw(spriteBatch, lockLevelImage,
							(level.position.x + level5Image.width() / 2) - lockLevelImage.width() / 2,
							(level.position.y + level5Image.height() / 2) - lockLevelImage.height() / 2);
				}
			
				TileSprites.draw(spriteBatch, backImage, backPos.x, backPos.y);
			}
		}

	}

	@Override
	public void renderOverlay(PolygonSpriteBatch spriteBatch)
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

	/**
	 * While the slide runs, touches in its first 93 frames are dropped and later ones choose a
	 * card to stop at; either way nothing else happens. Outside the slide the press position is
	 * saved for onTouchUp, and the back, forward and origin buttons are tested in that order, so
	 * where their enlarged areas overlap the earlier one wins.
	 */
	@Override
	public void onTouchDown(int pointer, int x, int y)
	{
		if (animating)
		{
			if (animFrames > 93)
			{
				touchedDuringSlide = true;
				
				touchedWorld = null;
				
				for (int c = 0; c < worldNodes.items.size(); c++)
				{
					PlacedObject world = (PlacedObject) worldNodes.get(c);
					
					// touchedWorld stays null when the touch misses every card.
					if (x >= world.position.x && x <= world.position.x + world.sprite.width())
					{
						if (y >= world.position.y && y <= world.position.y + world.sprite.height())
						{
							touchedWorld = world;
							break;
						}
					}
				}
			}
			
			return;
		}
		
		touchStart.x = x;
		touchStart.y = y;
		
		// In the world view, back scrolls to the previous world; in the level view, it returns to
		// the world view.
		if (isInsideButton(x, y, backPos, backImage))
		{
			if (state == 2001)
			{
				moveToPreviousWorld();				
			}
			else
			{
				state = 2001;
				ScreenManager.refreshScreen();
			}
		}
		else if (isInsideButton(x, y, forwardPos, forwardImage))
		{
			if (state == 2001)
			{
				moveToNextWorld();				
			}
		}
		else if (isInsideButton(x, y, originPos, backImage))
		{
			exitToMenu();
		}

	}

	/**
	 * Defers the switch to screen 601 until the next update by entering state 2003.
	 */
	private void exitToMenu()
	{
		state = 2003;
		nextScreenId = 601;
		ScreenManager.refreshScreen();
		
	}

	/**
	 * Raises currentWorld by one at once and sets a leftward speed that update applies until that
	 * world is centered; nothing happens while a scroll is already running.
	 */
	private void moveToNextWorld()
	{
		if (scrollSpeed == 0)
		{
			scrollSpeed = -20;
			
			if (currentWorld == 1)
			{
				currentWorld = 2;
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 2)
			{
				currentWorld = 3;
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 3)
			{
				currentWorld = 4;
				ScreenManager.refreshScreen();	
			}
			else if (currentWorld == 4)
			{
				currentWorld = 5;
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 5)
			{
				currentWorld = 6;
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 6)
			{
				currentWorld = 7;		
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 7)
			{
				currentWorld = 8;
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 8)
			{
				currentWorld = 9;
				ScreenManager.refreshScreen();
			}
		}		
	}

	/**
	 * Mirror of moveToNextWorld: lowers currentWorld by one and scrolls right, again only when
	 * idle.
	 */
	private void moveToPreviousWorld()
	{
		if (scrollSpeed == 0)
		{
			scrollSpeed = 20;
			
			if (currentWorld == 9)
			{
				currentWorld = 8;				
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 8)
			{
				currentWorld = 7;				
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 7)
			{
				currentWorld = 6;
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 6)
			{
				currentWorld = 5;				
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 5)
			{
				currentWorld = 4;				
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 4)
			{
				currentWorld = 3;				
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 3)
			{
				currentWorld = 2;				
				ScreenManager.refreshScreen();
			}
			else if (currentWorld == 2)
			{
				currentWorld = 1;				
				ScreenManager.refreshScreen();
			}
		}
		
	}

	/**
	 * Treats the lift as a tap only when its Manhattan distance from touchStart is at most 25; for
	 * example, down at (100,100) and up at (110,112) gives 22 and counts, while larger movements
	 * do nothing. In the world view only the centered card responds, and only with no scroll
	 * running; in the level view any unlocked tile opens, and locked ones play lockSound if it was
	 * loaded.
	 */
	@Override
	public void onTouchUp(int pointer, int x, int y)
	{
		if (!animating)
		{
			touchCurrent.x = x;
			touchCurrent.y = y;
			
			if (MathHelper.manhattanDistance(touchStart, touchCurrent) <= 25)
			{
				if (state == 2001)
				{
					for (int c = 0; c < worldNodes.items.size(); c++)
					{
						PlacedObject world = (PlacedObject) worldNodes.get(c);
						
						if (currentWorld == world.kind && scrollSpeed == 0)
						{
							if (x >= world.position.x && x <= world.position.x + world.sprite.width())
							{
								if (y >= world.position.y && y <= world.position.y + world.sprite.height())
								{
									if (world.active)
									{
										state = 2002;
										currentLevels = getCurrentLevels();
										ScreenManager.refreshScreen();
									}
									else if (lockSound != null)
									{
										lockSound.play();
									}
								}
							}
						}
					}			
				}
				else if (state == 2002)
				{	
					for (int c = 0; c < currentLevels.items.size(); c++)
					{
						LevelEntry level = (LevelEntry) currentLevels.get(c);
					
						// Every tile uses level1Image's width and level1AltImage's height for its
						// hit box, with the edges excluded.
						if (x > level.position.x && x < level.position.x + level1Image.width())
						{
							if (y > level.position.y && y < level.position.y + level1AltImage.height())
							{
								if (level.unlocked)
								{													
									// WorldScreen reads these static indices; they are set before
									// the state change that triggers the switch on the next
									// update.
									WorldScreen.worldIndex = currentWorld;
									WorldScreen.levelIndex = level.slot;	
									
									state = 2003;
									nextScreenId = 602;
									ScreenManager.refreshScreen();	
								}
								else if (lockSound != null)
								{
									lockSound.play();
								}
							}
						}
					}
				}			
			}		
		}
	}

	@Override
	public void onTouchMove(int pointer, int x, int y)
	{
		
	}	
	
	/**
	 * Grows the button rectangle by half the image width on all four sides, using the width for
	 * the vertical margin too, and excludes the edges. A 64x64 button at (0, 416) accepts x in
	 * (-32, 96) and y in (384, 512).
	 */
	private static boolean isInsideButton(int x, int y, Point buttonPos, TileSprites buttonImage)
	{
		float margin = buttonImage.width() / 2;
		
		if (x > buttonPos.x - margin && x < buttonPos.x + buttonImage.width() + margin)
		{
			if (y > (buttonPos.y) - margin && y < (buttonPos.y + buttonImage.height()) + margin)
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Ignored during the slide; from the world view it leaves through exitToMenu, and from the
	 * level view it returns to the world strip.
	 */
	@Override
	public void onBackPressed()
	{
		if (!animating)
		{
			if (state == 2001)
			{
				exitToMenu();
			}
			else
			{
				state = 2001;
				ScreenManager.refreshScreen();
			}
		}
		
	}

	/**
	 * Key code 118 steps to the next world and 119 to the previous one, only in the world view and
	 * not during the slide; every other key is only logged.
	 */
	@Override
	public void onKeyDown(int keyCode)
	{
		if (!animating)
		{
			GameLog.log(" swipe .... ");
			
			if (keyCode == 118)
			{
				if (state == 2001)
				{
					moveToNextWorld();				
				}
			}
			else if(keyCode == 119)
			{
				if (state == 2001)
				{
					moveToPreviousWorld();				
				}
			}
		}
		
	}

	@Override
	public void onResume()
	{
		
		
	}

	@Override
	public void onPause()
	{
		
	}

	/**
	 * Undoes the constructor's ThreadHelper.reset and drops references; lockSound, when it was
	 * created, is released before being cleared.
	 */
	@Override
	public void dispose()
	{
		ThreadHelper.release();
		
		backgroundImage = null;
		selectLevelImage = null;
		selectWorldImage = null;
		lockWorldImage = null;
		lockLevelImage = null;
		
		world5Image = null;
		world4Image = null;
		world3Image = null;
		world2Image = null;
		world1Image = null;
		
		level5Image = null;
		level4Image = null;
		level3Image = null;
		level2AltImage = null;
		level2Image = null;
		level1AltImage = null;
		level1Image = null;
		backImage = null;
		forwardImage = null;
		circleBgImage = null;
		circleFgImage = null;
		
		touchStart = null;
		
		levelTitlePos = null;
		worldTitlePos = null;
		
		forwardPos = null;
		backPos = null;
		originPos = null;
		
		worldNodes = null;
		
		worldLevelGroups = null;
		
		worldIcons = null;
		
		currentLevels = null;
		
		touchCurrent = null;
		touchCurrent = null;
		touchStart = null;
		
		if (lockSound != null)
		{
			lockSound.release();
			lockSound = null;
		}
	}

}
