/*
 * Runs one tile-map level as a state machine held in the static int state: a single load of map,
 * sprites and sounds, then play, pause menu, death and respawn, game over, level end, story slides
 * and control editing. update advances the current state once per tick, render draws the loading
 * screen or the scenery, and renderOverlay draws HUD, panels and menus on top. Touch, key and
 * lifecycle handlers move state between branches. level, player, background, state and instance
 * are static so other classes reach the running level, and the next level is reached by dispose
 * then init on the same object, which returns state to 201.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ads.AdManager;
import com.taltavik.engine.Camera;
import com.taltavik.engine.FloatingText;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.Screen;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Point;
import com.taltavik.engine.PopupLayer;
import com.taltavik.platform.GameLog;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SkeletonRenderer;
import com.taltavik.platform.SoundBank;
import com.taltavik.platform.SoundHandle;
import com.taltavik.platform.ThreadHelper;
import com.taltavik.platform.TileSprites;
import com.taltavik.platform.GameList;

import java.io.IOException;

/**
 * Most of the screen's shared data is static and dispose nulls it, so only one instance can hold a
 * level at a time; instance is set to this during the 201 load.
 */
public final class WorldScreen extends Screen {
	public static float loadingTime;
	/**
	 * Expected as world 1 to 9 and level 1 to 5: the load tables, the level counter in finishLevel
	 * and the next-level button all branch on those values, and any other pair leaves mapSize as
	 * constructed and background unset.
	 */
	public static int worldIndex;
	public static int levelIndex;
	/**
	 * Read and written from other classes too. pauseGame copies it into previousState before
	 * entering 204, and drawPauseMenu and resumeGame read that copy back.
	 */
	public static int state;
	public static int previousState;
	/**
	 * Assigned during the 201 load and nulled by dispose; stopBackground, playBackground and
	 * dispose itself dereference background, so they rely on a finished load.
	 */
	public static Background background;
	public static TileMap level;
	public static PlayerCharacter player;
	public static WorldScreen instance;
	/**
	 * Centers, not corners, of the level-end and game-over buttons; the draw code subtracts half
	 * the sprite size and onTouchDown tests half a sprite each way.
	 */
	Point nextLevelPos;
	Point restartPos;
	Point quitPos;
	Point retryPos;
	Point gameOverQuitPos;
	/**
	 * Top of the inner progress bar, recomputed each loading frame so the bar sits vertically
	 * centered inside its frame.
	 */
	float loadBarY;
	/**
	 * Top-left corners of the four play controls. setupButtons sets defaults, the load overwrites
	 * them from saved "x,y" preferences, and state 212 lets the player drag them.
	 */
	Point forwardPos;
	Point backwardPos;
	Point attackPos;
	Point jumpPos;
	Point fruitPos;
	Point livesPos;
	Point stonePos;
	/**
	 * World position of the last checkpoint. The respawn in state 214 reads x equal to 0 as no
	 * checkpoint and restarts from startPos, and restartLevel sets it back to (0,0).
	 */
	public Point checkpoint;
	/**
	 * True when the end tile lies right of the start; centerCamera then places the player at 25%
	 * of the width, otherwise at 80%.
	 */
	public boolean facingRight;
	public float entryTargetX;
	public float entryStep;
	public float entrySpeed;
	/**
	 * Set when a drag starts on that control in state 212 and cleared on touch-up of the same
	 * pointer; onTouchMove moves only a control whose flag is set.
	 */
	private boolean forwardDragging;
	private boolean backwardDragging;
	private boolean attackDragging;
	private boolean jumpDragging;
	/**
	 * Pointer holding each play control, with -9999 meaning none. handleTouch records them and
	 * onTouchUp matches the lifted pointer against them; some paths write -1 instead, which
	 * likewise matches no touch as long as real pointer ids are not negative.
	 */
	private int backwardFingerId = -9999;
	private int forwardFingerId = -9999;
	private int jumpFingerId = -9999;
	private int attackFingerId = -9999;
	/**
	 * Counts updates in state 214; the respawn runs once it exceeds 187, so the life screen stays
	 * up for 188 updates.
	 */
	private int respawnTimer;
	/**
	 * Created only in world 8 on levels other than 3 and 5, so update and render test it for null.
	 */
	private FogOverlay fogOverlay;
	/**
	 * Where the life icon sits on the life-lost panel and, slightly higher, on the level-end
	 * panel.
	 */
	Point lifePanelPos;
	Point lifePanelPosEnd;
	public Point bonusPos;
	/**
	 * Panel heading such as "WORLD 3-2", built at the end of the load.
	 */
	String worldTitle;
	/**
	 * Loading-screen tips; tipTimer counts render frames and a new random tip replaces the current
	 * one every 251 frames, until the load screen is left and both are dropped.
	 */
	GameList tips;
	int tipTimer;
	StoryTip currentTip;
	/**
	 * Slides of the active story: storyImageIndex is the one on screen and storyImageCount the
	 * total, filled by showStory and released in state 221 or by dispose.
	 */
	TileSprites storyImages[];
	int storyImageIndex;
	int storyImageCount;
	Point skipPos;
	Point nextPos;
	/**
	 * While shaking, update applies shakeAngle as the camera rotation and decays it toward zero
	 * with a flipping sign; stopShake clears both the flag and the rotation.
	 */
	public boolean shaking;
	public float shakeAngle;
	/**
	 * Screen id handed to ScreenManager.switchScreen when state reaches 219.
	 */
	int nextScreen;
	/**
	 * Only choose the pressed sprite in drawControls; touch input sets them, key input leaves them
	 * alone.
	 */
	boolean backwardPressed;
	boolean forwardPressed;
	boolean attackPressed;
	boolean jumpPressed;
	/**
	 * Record which looped sound was playing when onPause ran, so resumeGame can restart it and
	 * onResume can hold back the background music; genie wins when both play.
	 */
	boolean genieWasPlaying;
	boolean bossCloseWasPlaying;
	/**
	 * True when the boss tile lies in the left half of the map.
	 */
	public boolean hasBoss;
	/**
	 * Counts updates in states 217 and 218; story taps are ignored until it reaches 62.
	 */
	int storyTimer;
	/**
	 * Toggled by key 110 in onKeyDown; update then skips ticks until 500 ms have passed since
	 * lastUpdateTime.
	 */
	public boolean slowMotion;
	/**
	 * loadProgress is the width the bar should reach and displayProgress the width drawn, which
	 * render grows by 1.5 per frame; the 2011 state waits until the drawn width fills the bar.
	 */
	public float loadProgress;
	public float displayProgress;
	long lastUpdateTime;
	public GameWorld world;
	SkeletonRenderer pauseMenu;
	TileSprites loadingBackground;
	GameFont font;
	Point pauseButtonPos;
	/**
	 * Four corner points each, built from screen percentages in the load and tested with
	 * Point.containsAny while the pause menu shows its default animation.
	 */
	Point resumeHitAreas[];
	Point restartHitAreas[];
	Point quitHitAreas[];
	public Point startPos;
	public Point endPos;
	Point panelCenter;
	private final String dragHint = "DRAG THE BUTTONS TO REPOSITION THEM";
	private final String tapToContinue = "Tap Any where to continue.";
	private final String gameOverText = "GAME OVER";
	/**
	 * Lives at the start of a level. restartLevel refills lives to the same number.
	 */
	private final int maxLives = 6;
	/**
	 * Sizes follow the screen width. With an 800 px wide screen the frame is 640 by 20 and the bar
	 * 632 by 12, leaving 4 px of frame on each side of the bar.
	 */
	private float barFrameWidth = Camera.screenWidth * 80 / 100;
	private float barFrameHeight = Camera.screenWidth * 2.5f / 100;
	private float loadBarWidth = (Camera.screenWidth * 79) / 100;
	private float loadBarHeight = Camera.screenWidth * 1.5f / 100;
	/**
	 * -1 until showStory runs; 501 selects the two-slide opening story, any other value the
	 * single-slide ending.
	 */
	public int storyIndex = -1;
	public float elapsedTime = 0;
	/**
	 * Top of the loading bar frame at 90% of the screen height, 432 on a 480 px screen.
	 */
	float barY = Camera.screenHeight * 90 / 100;
	/**
	 * Pointer dragging each control in state 212, -99 for none; kept apart from the play pointers
	 * above.
	 */
	private int forwardPointerId = -99;
	private int backwardPointerId = -99;
	private int attackPointerId = -99;
	private int jumpPointerId = -99;
	/**
	 * Set per level during the load. While either is true the left and right arrows are neither
	 * drawn nor hit-tested, and spawnEnemies adds a column of hazards on that side.
	 */
	public boolean hazardsFromLeft;
	public boolean hazardsFromRight;
	public boolean inputLocked;
	public boolean inputPaused;
	public boolean levelDone;
	public int lastTouchId = -1;
	/**
	 * True from the first levelComplete call until finishLevel runs, so the repeated calls from
	 * states 206 and 216 while an ad is up do nothing.
	 */
	boolean levelFinishing;
	/**
	 * Zeroed by restartLevel, startLifeLost, gameOver, quitLevel and dispose; the attack control
	 * is drawn and accepted only while it is above zero.
	 */
	public int stones;
	/**
	 * Neither init nor dispose touch it, so the count carries into the next level; only the
	 * constructor and restartLevel set it to maxLives.
	 */
	public int lives;
	/**
	 * TileMap.render divides its cull span by this into visibleCols/Rows and adds those to pixel
	 * positions as they stand, so 1 keeps them in pixels.
	 */
	public static final int LEAD_TILE = 1;
	public static float brightness;
	/** Shift of the scenery layers from their scrolled positions: none, they scroll by themselves. */
	public static final Point viewOffset = new Point();
	/** Camera x scroll the player asks for this frame; TileMap.update moves cameraX by it. */
	public float pendingShift;
	/** Camera bands set by tiles 42 (highView: player high on screen) and 41 (lowView: player low). */
	public boolean highView, lowView;

	/**
	 * Fruit count, stones and lives are reset here, not in init, so the next-level path through
	 * dispose and init keeps the fruit count and lives.
	 */
	public WorldScreen() {
		Collectibles.count = 0;
		stones = 0;
		lives = maxLives;
		init();
	}

	/**
	 * Prepares the loading screen and puts state at 201; the map itself loads on the next update.
	 * Runs from the constructor and again after dispose when the next level is chosen.
	 */
	private void init() {
		state = 201;
		loadingBackground = new TileSprites("images/levelSelect/background.png");
		tips = new GameList();
		String[] lines;
		StoryTip tip;

		// Each tip is a StoryTip of one or two lines; render draws them two line heights apart,
		// starting at 25% of the screen height.
		lines = new String[1];
		lines[0] = "Collecting 100 fruits will provide you one free life.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "Try to explore full map, you may find something useful.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "You can change control positions in game pause menu.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "Press jump twice to jump higher.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "Throw stones on Boss's head to hurt him.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "You have limited stones to throw, Use carefully.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "some objects can be broken with stones.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "To get future updates about this game, Like us on Facebook.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[1];
		lines[0] = "Visit www.gamestudio.example for more games.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[2];
		lines[0] = "Love this game?";
		lines[1] = "please rate 5 stars to help improve us better.";
		tip = new StoryTip(lines);
		tips.add(tip);

		lines = new String[2];
		lines[0] = "You can jump on enemy head,";
		lines[1] = "to kill them.";
		tip = new StoryTip(lines);
		tips.add(tip);

		// Picked now so the first loading frame already has a tip to draw.
		tipTimer = 0;
		currentTip = pickRandomTip();

		// Paired with stopLoadTimer at the end of a successful 201 load.
		ThreadHelper.startLoadTimer();
	}

	/**
	 * Places the camera so that p sits 25% or 80% across the screen, depending on facingRight. Y is
	 * clamped so the view never leaves the map vertically.
	 */
	private void centerCamera(Point p) {
		// Vertical placement centers p and then clamps to the map. Example: a 480 px screen on a
		// map 1280 px tall with p.y = 1200 gives 960, and 960 + 480 reaches 1280, so cameraY
		// becomes 800.
		level.cameraY = p.y - Camera.screenHeight / 2;
		if (level.cameraY < 0) {
			level.cameraY = 0;
		} else if (level.cameraY + Camera.screenHeight >= TileMap.mapRows
				* TileMap.tileSize) {
			level.cameraY = TileMap.mapRows * TileMap.tileSize
					- Camera.screenHeight;
		}

		// facingRight must already be set from the start and end tiles; the 201 load chooses it
		// before calling this.
		if (facingRight) {
			level.cameraX = p.x - Camera.screenWidth * 25 / 100;

			if (level.cameraX <= 0) {
				level.cameraX = 0;
			} else if (level.cameraX <= Camera.screenWidth * 25 / 100) {
				level.cameraX = Camera.screenWidth * 25 / 100;

			}
		} else {
			level.cameraX = p.x - Camera.screenWidth * 80 / 100;

			if (level.cameraX <= 0) {
				level.cameraX = 0;
			} else if (level.cameraX <= Camera.screenWidth * 80 / 100) {
				level.cameraX = Camera.screenWidth * 80 / 100;

			}
		}

	}

	@Override
	public final void update() {
		// slow motion: run at most one update every 500 ms
		if (slowMotion) {
			long newTime = ThreadHelper.currentTime();

			if (newTime - lastUpdateTime < 500) {
				return;
			} else {
				lastUpdateTime = newTime;
			}
		}
		// The whole load happens in one update call. Order matters: Messages.load before the sound
		// ids are read, GameSprites.load before any sprite size is read, and the player before
		// spawnEnemies reads its position.
		if (state == 201) {
			GameLog.log("loading Data");

			// Any exception is printed and state stays 201, so the next update runs the full load
			// again from the start.
			try {

				// The multiply and divide by 100 cancel, so the target is the full bar width;
				// render then animates toward it.
				loadProgress = (loadBarWidth * 100) / 100;

				// Set first, before the world, map and player below are created.
				instance = this;
				world = new GameWorld();
				// Each world maps to a stage id for LoadState; worlds 4 and 7 share one, and an
				// index outside 1 to 9 leaves the previous id in place.
				if (WorldScreen.worldIndex == 1) {
					LoadState.stageId = 101;
				} else if (WorldScreen.worldIndex == 2) {
					LoadState.stageId = 102;
				} else if (WorldScreen.worldIndex == 3) {
					LoadState.stageId = 103;
				} else if (WorldScreen.worldIndex == 4) {
					LoadState.stageId = 105;
				} else if (WorldScreen.worldIndex == 5) {
					LoadState.stageId = 107;
				} else if (WorldScreen.worldIndex == 6) {
					LoadState.stageId = 106;
				} else if (WorldScreen.worldIndex == 7) {
					LoadState.stageId = 105;
				} else if (WorldScreen.worldIndex == 8) {
					LoadState.stageId = 108;
				} else if (WorldScreen.worldIndex == 9) {
					LoadState.stageId = 104;
				}

				LoadState.loading = false;

				Messages.load();

				// Size passed to the TileMap constructor for each of the 45 levels; keep it in
				// step with the map-file table below, which is keyed the same way.
				int levelNo = levelIndex;
				MapSize mapSize = new MapSize();
				if (worldIndex == 1) {
					if (levelNo == 1) {
						mapSize.width = 350;
						mapSize.height = 25;
					} else if (levelNo == 2) {
						mapSize.width = 400;
						mapSize.height = 80;
					} else if (levelNo == 3) {
						mapSize.width = 350;
						mapSize.height = 20;
					} else if (levelNo == 4) {
						mapSize.width = 52;
						mapSize.height = 185;
					} else if (levelNo == 5) {
						mapSize.width = 225;
						mapSize.height = 200;
					}
				} else if (worldIndex == 2) {
					if (levelNo == 1) {
						mapSize.width = 300;
						mapSize.height = 30;
					} else if (levelNo == 2) {
						mapSize.width = 29;
						mapSize.height = 400;
					} else if (levelNo == 3) {
						mapSize.width = 350;
						mapSize.height = 30;
					} else if (levelNo == 4) {
						mapSize.width = 450;
						mapSize.height = 325;
					} else if (levelNo == 5) {
						mapSize.width = 300;
						mapSize.height = 150;
					}
				} else if (worldIndex == 3) {
					if (levelNo == 1) {
						mapSize.width = 350;
						mapSize.height = 30;
					} else if (levelNo == 2) {
						mapSize.width = 80;
						mapSize.height = 100;
					} else if (levelNo == 3) {
						mapSize.width = 800;
						mapSize.height = 30;
					} else if (levelNo == 4) {
						mapSize.width = 290;
						mapSize.height = 50;
					} else if (levelNo == 5) {
						mapSize.width = 450;
						mapSize.height = 80;
					}
				} else if (worldIndex == 4) {
					if (levelNo == 1) {
						mapSize.width = 500;
						mapSize.height = 25;
					} else if (levelNo == 2) {
						mapSize.width = 600;
						mapSize.height = 30;
					} else if (levelNo == 3) {
						mapSize.width = 750;
						mapSize.height = 30;
					} else if (levelNo == 4) {
						mapSize.width = 200;
						mapSize.height = 100;
					} else if (levelNo == 5) {
						mapSize.width = 600;
						mapSize.height = 100;
					}
				} else if (worldIndex == 5) {
					if (levelNo == 1) {
						mapSize.width = 600;
						mapSize.height = 70;
					} else if (levelNo == 2) {
						mapSize.width = 700;
						mapSize.height = 50;
					} else if (levelNo == 3) {
						mapSize.width = 750;
						mapSize.height = 50;
					} else if (levelNo == 4) {
						mapSize.width = 700;
						mapSize.height = 25;
					} else if (levelNo == 5) {
						mapSize.width = 650;
						mapSize.height = 70;
					}
				} else if (worldIndex == 6) {
					if (levelNo == 1) {
						mapSize.width = 1000;
						mapSize.height = 100;
					} else if (levelNo == 2) {
						mapSize.width = 1000;
						mapSize.height = 100;
					} else if (levelNo == 3) {
						mapSize.width = 1000;
						mapSize.height = 100;
					} else if (levelNo == 4) {
						mapSize.width = 600;
						mapSize.height = 275;
					} else if (levelNo == 5) {
						mapSize.width = 400;
						mapSize.height = 250;
					}
				} else if (worldIndex == 7) {
					if (levelNo == 1) {
						mapSize.width = 1000;
						mapSize.height = 60;
					} else if (levelNo == 2) {
						mapSize.width = 500;
						mapSize.height = 200;
					} else if (levelNo == 3) {
						mapSize.width = 1000;
						mapSize.height = 100;
					} else if (levelNo == 4) {
						mapSize.width = 1200;
						mapSize.height = 70;
					} else if (levelNo == 5) {
						mapSize.width = 500;
						mapSize.height = 100;
					}
				} else if (worldIndex == 8) {
					if (levelNo == 1) {
						mapSize.width = 500;
						mapSize.height = 50;
					} else if (levelNo == 2) {
						mapSize.width = 550;
						mapSize.height = 50;
					} else if (levelNo == 3) {
						mapSize.width = 550;
						mapSize.height = 50;
					} else if (levelNo == 4) {
						mapSize.width = 290;
						mapSize.height = 50;
					} else if (levelNo == 5) {
						mapSize.width = 450;
						mapSize.height = 80;
					}
				} else if (worldIndex == 9) {
					if (levelNo == 1) {
						mapSize.width = 700;
						mapSize.height = 180;
					} else if (levelNo == 2) {
						mapSize.width = 700;
						mapSize.height = 300;
					} else if (levelNo == 3) {
						mapSize.width = 1200;
						mapSize.height = 100;
					} else if (levelNo == 4) {
						mapSize.width = 800;
						mapSize.height = 250;
					} else if (levelNo == 5) {
						mapSize.width = 400;
						mapSize.height = 200;
					}
				}

				// Built with the chosen size before loadMap fills it.
				level = new TileMap(mapSize.width, mapSize.height);

				// Both flags are cleared first because the same object reloads for each level;
				// only four levels set hazardsFromLeft below.
				hazardsFromLeft = false;
				hazardsFromRight = false;
				// In every world, levels 1 and 2 load from the jungle folder, 3 from water, 4 from
				// night and 5 from boss, each with the matching background class.
				if (worldIndex == 1) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_1_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_1_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_1_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_1_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_1_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 2) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_2_1.dat");
						background = new JungleBackground();
						hazardsFromLeft = true;
						hazardsFromRight = false;
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_2_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_2_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_2_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_2_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 3) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_3_1.dat");
						background = new JungleBackground();
						hazardsFromLeft = true;
						hazardsFromRight = false;
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_3_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_3_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_3_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_3_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 4) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_4_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_4_2.dat");
						background = new JungleBackground();
						hazardsFromLeft = true;
						hazardsFromRight = false;
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_4_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_4_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_4_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 5) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_5_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_5_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_5_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_5_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_5_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 6) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_6_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_6_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_6_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_6_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_6_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 7) {
					if (levelIndex == 1) {
						hazardsFromLeft = true;
						level.loadMap("/maps/jungle/w_7_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_7_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_7_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_7_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_7_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 8) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_8_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_8_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_8_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_8_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_8_5.dat");
						background = new CaveBackground();
					}
				} else if (worldIndex == 9) {
					if (levelIndex == 1) {
						level.loadMap("/maps/jungle/w_9_1.dat");
						background = new JungleBackground();
					} else if (levelIndex == 2) {
						level.loadMap("/maps/jungle/w_9_2.dat");
						background = new JungleBackground();
					} else if (levelIndex == 3) {
						level.loadMap("/maps/water/w_9_3.dat");
						background = new WaterBackground();
					} else if (levelIndex == 4) {
						level.loadMap("/maps/night/w_9_4.dat");
						background = new NightBackground();
					} else if (levelIndex == 5) {
						level.loadMap("/maps/boss/w_9_5.dat");
						background = new CaveBackground();
					}
				}

				// Searches the loaded map for tile 50 as the start and 48 as the end; endPos may
				// come back null, and each use below checks it.
				startPos = level.findTile(TileMap.mapCols * TileMap.tileSize,
						TileMap.mapRows * TileMap.tileSize, 50);
				endPos = level.findTile(TileMap.mapCols * TileMap.tileSize,
						TileMap.mapRows * TileMap.tileSize, 48);

				// facingRight is true only when an end tile exists to the right of the start. The
				// camera then keeps the player near the left edge instead of the right.
				if (endPos != null && endPos.x > startPos.x) {
					facingRight = true;
				} else {
					facingRight = false;
				}

				// With tile 49 present, hasBoss compares the tile's distance from the right edge
				// with its x: on a 16000 px map a tile at x 4000 gives 12000 > 4000, so true.
				// Without the tile hasBoss keeps its previous value.
				Point bossCell = level.findTile(TileMap.mapCols
						* TileMap.tileSize, TileMap.mapRows * TileMap.tileSize,
						49);
				if (bossCell != null) {
					hasBoss = (level.pixelWidth - bossCell.x > bossCell.x);
				}

				// Must run before the pause button position below, which reads
				// GameSprites.pauseButton's width.
				GameSprites.load();

				// Places the camera on the start tile before the player is created.
				centerCamera(startPos);

				player = new PlayerCharacter(world);
				setupButtons();

				String tmp;

				// Stored as "x,y" by the save button in state 212. Example: "120.0,384.0" splits
				// at the first comma into 120.0 and 384.0. A stored value without a comma makes
				// substring throw, which sends the load to the catch below. setupButtons must run
				// first so the points exist.
				tmp = Preferences.get("backwardPoint");
				if (tmp != null) {
					backwardPos.x = Float.parseFloat(tmp.substring(0, tmp
							.indexOf(',')));
					backwardPos.y = Float.parseFloat(tmp.substring(tmp
							.indexOf(',') + 1));
				}

				tmp = Preferences.get("forwardPoint");
				if (tmp != null) {
					forwardPos.x = Float.parseFloat(tmp.substring(0, tmp
							.indexOf(',')));
					forwardPos.y = Float.parseFloat(tmp.substring(tmp
							.indexOf(',') + 1));
				}

				tmp = Preferences.get("jumpPoint");
				if (tmp != null) {
					jumpPos.x = Float.parseFloat(tmp
							.substring(0, tmp.indexOf(',')));
					jumpPos.y = Float.parseFloat(tmp.substring(tmp
							.indexOf(',') + 1));
				}

				tmp = Preferences.get("attackPoint");
				if (tmp != null) {
					attackPos.x = Float.parseFloat(tmp
							.substring(0, tmp.indexOf(',')));
					attackPos.y = Float.parseFloat(tmp.substring(tmp
							.indexOf(',') + 1));
				}

				// HUD anchors in screen percentages: fruit at 70%, lives at 5% and stones at 35%
				// of the width, all at 5% of the height.
				fruitPos = new Point((Camera.screenWidth * 70) / 100,
						(Camera.screenHeight * 5) / 100);

				// Top-right corner: x is the screen width minus the button width, y is 0.
				pauseButtonPos = new Point(
						Camera.screenWidth - GameSprites.pauseButton.width(), 0);

				// Starts at the horizontal center and the bottom edge with the non-looping "pause"
				// animation; update switches it to "default" when that finishes.
				pauseMenu = new SkeletonRenderer("images/gameworld/gui/pause",
						0.48f);
				pauseMenu.position.x = Camera.screenWidth / 2;
				pauseMenu.position.y = Camera.screenHeight;
				pauseMenu.play("pause", false);

				// Four points per button, each from a percentage of the screen; restart and quit
				// follow below in the same form.
				resumeHitAreas = new Point[] {
						new Point((37.3f * Camera.screenWidth) / 100,
								(Camera.screenHeight * 39) / 100),
						new Point((Camera.screenWidth * 57) / 100, (28.6f
								* Camera.screenHeight / 100)),
						new Point((Camera.screenWidth * 59) / 100, (40.2f
								* Camera.screenHeight / 100)),
						new Point((39f * Camera.screenWidth / 100),
								(52.6f * Camera.screenHeight / 100)), };

				restartHitAreas = new Point[] {
						new Point((Camera.screenWidth * 39) / 100,
								(Camera.screenHeight * 57) / 100),
						new Point((Camera.screenWidth * 55) / 100,
								(53.4f * Camera.screenHeight / 100)),
						new Point((Camera.screenWidth * 56) / 100,
								(65f * Camera.screenHeight / 100)),
						new Point((43.5f * Camera.screenWidth / 100),
								(67.2f * Camera.screenHeight / 100)), };

				quitHitAreas = new Point[] {
						new Point((41.6f * Camera.screenWidth / 100),
								(Camera.screenHeight * 70) / 100),
						new Point((Camera.screenWidth * 62) / 100,
								(70f * Camera.screenHeight / 100)),
						new Point((Camera.screenWidth * 62) / 100,
								(83.8f * Camera.screenHeight / 100)),
						new Point((41f * Camera.screenWidth / 100),
								(83.4f * Camera.screenHeight / 100)), };
				livesPos = new Point(Camera.screenWidth * 5 / 100,
						Camera.screenHeight * 5 / 100);
				stonePos = new Point(Camera.screenWidth * 35 / 100,
						Camera.screenHeight * 5 / 100);
				// All panel buttons hang off the screen center: level-end buttons 35% of the
				// height below it and 30% of the width apart, retry 5% below, game-over quit 30%
				// below.
				Point panelPos = new Point(Camera.screenWidth / 2,
						Camera.screenHeight / 2);
				nextLevelPos = new Point(panelPos.x - Camera.screenWidth * 30
						/ 100, panelPos.y + Camera.screenHeight * 35 / 100);
				restartPos = new Point(panelPos.x, panelPos.y
						+ Camera.screenHeight * 35 / 100);
				quitPos = new Point(panelPos.x + Camera.screenWidth * 30 / 100,
						panelPos.y + Camera.screenHeight * 35 / 100);

				retryPos = new Point(panelPos.x, panelPos.y
						+ Camera.screenHeight * 5 / 100);
				gameOverQuitPos = new Point(panelPos.x, panelPos.y
						+ Camera.screenHeight * 30 / 100);
				panelCenter = new Point(panelPos.x, panelPos.y);
				// Starts at (0,0), the value the respawn treats as no checkpoint.
				checkpoint = new Point();

				// A fresh SoundBank is built only with sound on; dispose clears and nulls it, so
				// this block repeats for each level. The ids come from Messages, loaded above.
				if (ScreenManager.soundEnabled) {
					SoundManager.bank = new SoundBank();
					SoundManager.load(Messages.sound1Up, "/audio/1up.ogg", 1,
							-1);
					SoundManager.load(Messages.soundBossClear,
							"/audio/bossClear.ogg", 1, 5000);
					SoundManager.load(Messages.soundBossClose,
							"/audio/bossClose.ogg", -1, 41300);
					SoundManager.load(Messages.soundCheckpoint,
							"/audio/checkpoint.ogg", 1, -1);
					SoundManager.load(Messages.soundDie, "/audio/die.ogg", 1, -1);
					SoundManager.load(Messages.soundFruitTaken,
							"/audio/fruitTaken.ogg", 1, -1);
					SoundManager.load(Messages.soundStoneTaken,
							"/audio/stoneTaken.ogg", 1, -1);
					SoundManager.load(Messages.soundGameOver,
							"/audio/gameOver.ogg", 1, 3380);
					SoundManager.load(Messages.soundHealthDrink,
							"/audio/healthDrink.ogg", 1, -1);
					SoundManager.load(Messages.soundJump, "/audio/jump.ogg", 1,
							-1);
					SoundManager.load(Messages.soundLevelClear,
							"/audio/levelClear.ogg", 1, 3000);
					SoundManager.load(Messages.soundShoot, "/audio/shoot.ogg",
							1, -1);
					SoundManager.load(Messages.soundUnbreakable,
							"/audio/unbreakable.ogg", 1, -1);

					SoundManager.load(Messages.soundBouncy,
							"/audio/bouncyElement.ogg", 1, -1);
					SoundManager.load(Messages.soundBossHurt,
							"/audio/bossHurt.ogg", 1, -1);
					SoundManager.load(Messages.soundDirection,
							"/audio/direction.ogg", 1, -1);
					SoundManager.load(Messages.soundFishJump,
							"/audio/fishJump.ogg", 1, -1);
					SoundManager.load(Messages.soundSharkJump,
							"/audio/sharkJump.ogg", 1, -1);
					SoundManager.load(Messages.soundFrogJump,
							"/audio/frogJump.ogg", 1, -1);

					SoundManager.load(Messages.soundPlayerHurt,
							"/audio/playerHurt.ogg", 1, -1);
					SoundManager.load(Messages.soundGenie, "/audio/genie.ogg",
							-1, 20300);
					SoundManager.load(Messages.soundEggCrack,
							"/audio/eggCrack.ogg", 1, -1);
					SoundManager.load(Messages.soundAnimalDie,
							"/audio/animalDie.ogg", 1, -1);
					SoundManager.load(Messages.soundBoreRunning,
							"/audio/boreRunning.ogg", -1, 7100);
					SoundManager.load(Messages.soundLeoGroundSmack,
							"/audio/leoGroundSmack.ogg", 1, -1);

				}
				// After the player exists, since hazards are placed from player.screenPos.
				spawnEnemies();

				entryStep = 5;
				entrySpeed = 3;
				// Life icon position for the life-lost panel, and the higher one for the level-end
				// panel.
				lifePanelPos = new Point((Camera.screenWidth * 30) / 100,
						(Camera.screenHeight * 67) / 100);
				lifePanelPosEnd = new Point((Camera.screenWidth * 30) / 100,
						(Camera.screenHeight * 54) / 100);

				bonusPos = new Point();
				// A failed font load is printed and the load carries on with font still null.
				try {
					this.font = new GameFont("images/gameworld/gui/gameOver/fonts");
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Fog appears on world 8 levels 1, 2 and 4 only.
				if (WorldScreen.worldIndex == 8
						&& (WorldScreen.levelIndex != 3 && WorldScreen.levelIndex != 5)) {
					fogOverlay = new FogOverlay();
				}
				// worldTitle and state 2011 are set last, so an exception anywhere above keeps the
				// screen in the load state.
				worldTitle = "WORLD " + worldIndex + "-" + levelIndex;
				state = 2011;

				ThreadHelper.stopLoadTimer();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (state == 2011) {
			// Waits for render to fill the bar: at 1.5 per frame a 632 px bar needs 422 render
			// frames however quickly the load finished.
			if (displayProgress >= loadBarWidth) {
				// show the opening story on the very first level
				if (worldIndex == 1 && levelIndex == 1) {
					showStory(501);
				} else {
					state = 202;
					playBackground();
				}

				// Loading-screen assets and tips are dropped once play or the story begins, so the
				// 201 and 2011 branches of render must not run again without init.
				Assets.release(loadingBackground);
				loadingBackground = null;
				loadProgress = 0;
				tips = null;
				tipTimer = 0;
				currentTip = null;
			}
		} else if (state == 203 || state == 202 || state == 206) {
			// Each update eases shakeAngle toward 0 with MathHelper.lerp and flips its sign, so
			// the view rocks left and right with shrinking swings until the size falls below
			// 0.001.
			if (shaking) {
				Camera.view.rotation = shakeAngle;
				if (shakeAngle < 0) {
					shakeAngle = MathHelper
							.lerp(shakeAngle, 0.0f, 0.03f);
					shakeAngle = Math.abs(shakeAngle);
				} else if (shakeAngle > 0) {
					shakeAngle = MathHelper
							.lerp(shakeAngle, 0.0f, 0.03f);
					shakeAngle = -Math.abs(shakeAngle);
				}
				if (Math.abs(shakeAngle) < 0.001f) {
					stopShake();
				}
			}
			// Background and the end-tile test run in states 202, 203 and 206, but only 203 can
			// reach the end tile.
			background.update();
			// Reaching the end tile (48) ends the level.
			if (state == 203 && endPos != null
					&& Math.abs(player.screenPos.x + level.cameraX - endPos.x - TileMap.tileSize / 2) < TileMap.tileSize
					&& Math.abs(player.screenPos.y + level.cameraY - endPos.y - TileMap.tileSize / 2) < TileMap.tileSize) {
				// Reached when the player's world position (screen position plus camera) lies
				// within one tile of the end tile's center on both axes. Example with 32 px tiles
				// and endPos x 3200: a world x of 3230 gives |3230 − 3200 − 16| = 14 < 32.
				state = 206;
				stopBackground();
				SoundManager.play(Messages.soundLevelClear);
			}
			// The level ends once the level-clear sound has finished, or at once when sound is off.
			if (state == 206 && (!ScreenManager.soundEnabled || !SoundManager.isPlaying(Messages.soundLevelClear))) {
				// Called on every update while state stays 206; levelFinishing turns the repeats
				// into no-ops until finishLevel changes state.
				levelComplete();
			}
			if (worldIndex == 8) {

				if (fogOverlay != null) {
					fogOverlay.update();
				}
			}
		} else if (state == 204) { // pause menu
			// Pause menu flow: the opening "pause" animation hands over to looping "default", the
			// only one that accepts taps; a tapped button plays "resume", "restart" or "quit", and
			// the matching action runs only after that animation completes.
			if (pauseMenu.currentAnim.equals("pause")) {
				if (pauseMenu.isComplete()) {
					pauseMenu.play("default", true);
				}
			} else if (pauseMenu.currentAnim.equals("resume")) {
				if (pauseMenu.isComplete()) {
					resumeGame();
				}
			} else if (pauseMenu.currentAnim.equals("restart")) {
				if (pauseMenu.isComplete()) {
					restartLevel();
				}
			} else if (pauseMenu.currentAnim.equals("quit")) {
				if (pauseMenu.isComplete()) {
					quitLevel();
				}
			} else {
				pauseMenu.isComplete();
			}
		} else if (state == 209) {
			// Asks for a name on each update in this state; a non-blank answer that differs from
			// the current name is stored, with the score, under topName and topScore.
			String enter = ThreadHelper.prompt("Enter Name");
			if (enter != null) {
				if (!enter.trim().equals("")
						&& !enter.trim().equals(ScreenManager.playerName)) {
					ScreenManager.playerName = enter;
					Preferences.put("topName", ScreenManager.playerName);
					Preferences.put("topScore", "" + ScreenManager.score);
				}
			}

		} else if (state == 205) {

		} else if (state == 214) {
			// Respawn after the life screen. The map and world are reset, the player placed at the
			// start or the checkpoint, hazards spawned again and state returned to 202.
			respawnTimer++;
			if (respawnTimer > 187) {
				level.reset();

				// Without a checkpoint the player resets fully; with one only health, grounding,
				// movement and position are restored.
				if (checkpoint.x == 0) {
					centerCamera(startPos);
					player.reset();
					state = 202;
				} else {
					centerCamera(checkpoint);
					player.healthBar.current = player.healthBar.max;
					PlayerCharacter.grounded = true;
					player.stopMoving();
					// The three animation updates pose the player the same way registerEntity
					// poses an object, before the collider is moved to follow it.
					player.animation.update();
					player.animation.update();
					player.animation.update();

					player.collider.reposition(player, player.collisionOffsetX,
							player.collisionOffsetY);
					// player.screenPos is in screen space, so the world checkpoint is shifted by
					// the camera that was just centered. The camera must be set first.
					player.screenPos.x = checkpoint.x - level.cameraX;
					player.screenPos.y = checkpoint.y - level.cameraY
							- player.collider.height() / 2.0f;

					state = 202;
				}

				// Invulnerable on re-entry; touch ownership is dropped so a finger held through
				// the death does not keep the player moving.
				player.animation.currentAnim = Messages.idle;
				player.invulnerable = true;

				forwardFingerId = -1;
				backwardFingerId = -1;
				resetLeftAction();
				resetRightAction();
				// GameWorld is cleared before spawnEnemies adds fresh hazards, so old ones never
				// pile up.
				GameWorld.clear();
				SoundManager.stopAll();

				playBackground();
				spawnEnemies();

			}
		} else if (state == 215) {
			if (!SoundManager.isPlaying(Messages.soundGameOver)) {
			}

		} else if (state == 216) {
			// Waits until the boss-clear sound has ended, or goes on at once with sound off; world
			// 9 then shows the ending story, any other world finishes like a normal level, with
			// levelFinishing guarding repeats.
			if ((ScreenManager.soundEnabled && !SoundManager
					.isPlaying(Messages.soundBossClear))
					|| (!ScreenManager.soundEnabled)) {
				if (worldIndex == 9) {
					showStory(502);
				} else {
					levelComplete();
				}

			}
			background.update();
		} else if (state == 219) {
			// nextScreen was set to 605 by the last tap on the ending story.
			ScreenManager.switchScreen(nextScreen);
		} else if (state == 220) {
			// In this state the screen updates only objects of type 270 or 271; a tap runs
			// clearTriggeredObjects on the same types.
			for (int i = 0; i < GameWorld.entities.items.size(); i++) {
				GameObject go = (GameObject) GameWorld.entities.get(i);
				if (go.type == 270 || go.type == 271) {
					go.update();
				}
			}
		} else if (state == 217 || state == 218) {
			storyTimer++;
		} else if (state == 221) {
			// Ends a story started with 501: releases each slide, then play begins in 202 with the
			// background music.
			for (int i = 0; i < storyImages.length; i++) {
				Assets.release(storyImages[i]);
				storyImages[i] = null;
			}
			storyImages = null;
			state = 202;
			playBackground();

		}

	}

	/**
	 * Also called by restartLevel and dispose so a shake in progress cannot leave the view
	 * rotated.
	 */
	private void stopShake() {
		shaking = false;
		Camera.view.rotation = 0.0f;
	}

	/**
	 * Entry for callers outside the ad flow: shows an ad first when one is ready.
	 */
	public final void gameOver() {
		gameOver(true);
	}

	/** Game over, after an ad when ads is set and one is cached (ScreenManager.carryOn passes false). */
	final void gameOver(boolean ads) {
		// An ad takes the place of the game-over screen here: state is left as it is and
		// pendingMessage 52 is set instead. The "start" ad also queues a download of "end".
		if (ads && AdManager.isDownloaded("start")) {
			ScreenManager.pendingMessage = 52;
			AdManager.showAd("start");
			AdManager.downloadAd("end");
		} else if (ads && AdManager.isDownloaded("middle")) {
			ScreenManager.pendingMessage = 52;
			AdManager.showAd("middle");
		} else {
			// Without an ad: music and sounds stop, state 215 shows the game-over panel with its
			// sound, and fruit count and stones go back to zero; lives stay as they are until
			// restartLevel.
			stopBackground();
			SoundManager.stopAll();
			WorldScreen.state = 215;
			SoundManager.play(Messages.soundGameOver);

			Collectibles.count = 0;
			stones = 0;
		}

	}

	/**
	 * Only levels with a hazard side get hazards; with neither flag set this adds nothing and
	 * leaves entryTargetX untouched.
	 */
	private void spawnEnemies() {
		if (hazardsFromRight) {
			entryTargetX = Camera.screenWidth * 60 / 100;
			// Ten hazards, the i-th at a height of i tiles, placed 100 px plus a random offset
			// beyond the player on the hazard side; the same offset is passed to launch.
			for (int i = 1; i <= 10; i++) {
				Hazard hazard = new Hazard();
				float offset = ThreadHelper.random(4)
						* (TileMap.tileSize / ThreadHelper.randomRange(1, 5));
				hazard.launch(player.screenPos.x + 100 + offset, TileMap.tileSize * i,
						offset, false);
				GameWorld.entities.add(hazard);
			}
		} else if (hazardsFromLeft) {
			entryTargetX = Camera.screenWidth * 40 / 100;

			for (int i = 1; i <= 10; i++) {
				Hazard hazard = new Hazard();
				float offset = ThreadHelper.random(4)
						* (TileMap.tileSize / ThreadHelper.randomRange(1, 5));
				hazard.launch(player.screenPos.x - 100 - offset, TileMap.tileSize * i,
						offset, true);
				GameWorld.entities.add(hazard);
			}
		}
	}

	/**
	 * Default layout, also used by the reset button in state 212: backward 5%, forward 30%, attack
	 * 60% of the width at 80% height, jump 85% across at 65%.
	 */
	private void setupButtons() {
		backwardPos = new Point((Camera.screenWidth * 5) / 100,
				(Camera.screenHeight * 80) / 100);
		forwardPos = new Point((Camera.screenWidth * 30) / 100,
				(Camera.screenHeight * 80) / 100);
		attackPos = new Point((Camera.screenWidth * 60) / 100,
				(Camera.screenHeight * 80) / 100);
		jumpPos = new Point((Camera.screenWidth * 85) / 100,
				(Camera.screenHeight * 65) / 100);
	}

	@Override
	public final void render(PolygonSpriteBatch spriteBatch) {
		// Loading screen, drawn in both the 201 and 2011 states: background, a rotating tip, then
		// the progress bar with its percentage.
		if (state == 201 || state == 2011) {
			TileSprites.draw(spriteBatch, loadingBackground, Camera.screenWidth
					/ 2 - loadingBackground.width() / 2, Camera.screenHeight
					/ 2 - loadingBackground.height() / 2);
			// render, not update, drives the tip timer, so tips change every 251 frames.
			tipTimer++;
			if (tipTimer > 250) {
				currentTip = pickRandomTip();
				tipTimer = 0;
			}
			for (int i = 0; i < currentTip.lines.length; i++) {
				String line = currentTip.lines[i];

				ScreenManager.font.draw(line, spriteBatch, Camera.screenWidth / 2
						- ScreenManager.font.width(line) / 2, (Camera.screenHeight * 25)
						/ 100 - ScreenManager.font.lineHeight / 2
						+ ScreenManager.font.lineHeight * i * 2,
						(byte) -106);
			}
			// Grows the drawn bar by 1.5 per frame and caps it at loadProgress, which is 0 until
			// the load has run.
			displayProgress = displayProgress + 1.5f;
			if (displayProgress > loadProgress) {
				displayProgress = loadProgress;
			}
			TileSprites.fillRect(spriteBatch,
					(int) (Camera.screenWidth / 2 - barFrameWidth / 2.0f),
					(int) barY, (int) barFrameWidth, (int) barFrameHeight, 255,
					255, 255, 255);
			// Centers the inner bar inside the frame: with a 20 px frame and a 12 px bar it sits 4
			// px down.
			loadBarY = barY + barFrameHeight / 2 - loadBarHeight / 2;
			TileSprites.fillRect(spriteBatch,
					(int) (Camera.screenWidth / 2 - loadBarWidth / 2.0f),
					(int) loadBarY, (int) displayProgress, (int) loadBarHeight,
					74, 54, 49, 255);
			// Percentage of the full bar. Example: 316 of a 632 px bar gives 50; when it reaches
			// 100, "wait.." replaces the number.
			int percent = (int) (displayProgress * 100 / loadBarWidth);
			if (percent == 100) {
				ScreenManager.font.draw("wait..", spriteBatch,
						(int) (Camera.screenWidth / 2 - loadBarWidth / 2.0f)
								+ ((int) displayProgress)
								+ ScreenManager.font.width(" "),
						loadBarY + loadBarHeight / 2 - ScreenManager.font.lineHeight / 2);
			} else {
				ScreenManager.font.draw(percent + "%", spriteBatch,
						(int) (Camera.screenWidth / 2 - loadBarWidth / 2.0f)
								+ ((int) displayProgress)
								+ ScreenManager.font.width(" "),
						loadBarY + loadBarHeight / 2 - ScreenManager.font.lineHeight / 2);
			}
		} else if (state == 203 || state == 202 || state == 206 || state == 216
				|| state == 220 || state == 221) {
			// Play-related states draw only the scenery here; HUD and panels come from
			// renderOverlay.
			background.draw(spriteBatch);
			if (WorldScreen.worldIndex == 8) {
				if (fogOverlay != null) {
					fogOverlay.render(spriteBatch);
				}
			}
		}

	}

	/**
	 * Game-over panel for state 215; the buttons are drawn centered on retryPos and
	 * gameOverQuitPos to match the hit tests in onTouchDown.
	 */
	private void drawGameOverScreen(PolygonSpriteBatch spriteBatch) {

		TileSprites.draw(spriteBatch, GameSprites.panel, panelCenter.x
				- GameSprites.panel.width() / 2, panelCenter.y
				- GameSprites.panel.height() / 2);

		font.draw(gameOverText, spriteBatch, Camera.screenWidth / 2
				- font.width(gameOverText) / 2, (Camera.screenHeight * 25)
				/ 100 - font.lineHeight / 2);

		TileSprites.draw(spriteBatch, GameSprites.retryButton, retryPos.x
				- GameSprites.retryButton.width() / 2, retryPos.y
				- GameSprites.retryButton.height() / 2);

		TileSprites.draw(spriteBatch, GameSprites.quitButton, gameOverQuitPos.x
				- GameSprites.quitButton.width() / 2, gameOverQuitPos.y
				- GameSprites.quitButton.height() / 2);
	}

	/**
	 * Life-lost panel for state 214 showing "X" and the remaining lives next to the life icon.
	 */
	private void drawLifeScreen(PolygonSpriteBatch spriteBatch) {
		TileSprites.draw(spriteBatch, GameSprites.panel, panelCenter.x
				- GameSprites.panel.width() / 2, panelCenter.y
				- GameSprites.panel.height() / 2);
		font.draw(worldTitle, spriteBatch, Camera.screenWidth / 2
				- font.width(worldTitle) / 2, (Camera.screenHeight * 23) / 100);

		TileSprites.draw(spriteBatch, GameSprites.lifeIcon, lifePanelPos.x
				- GameSprites.lifeIcon.width() / 2, lifePanelPos.y
				- GameSprites.lifeIcon.height() * 60 / 100);
		String txt = "X " + lives;
		font.draw(
				txt,
				spriteBatch,
				lifePanelPos.x + GameSprites.lifeIcon.width() + Camera.screenWidth * 3 / 100,
				lifePanelPos.y - font.lineHeight / 2);
	}

	/**
	 * Drawn both in play and in control editing (212), so edited positions show at once.
	 */
	private void drawControls(PolygonSpriteBatch spriteBatch) {
		TileSprites.draw(spriteBatch, GameSprites.pauseButton, pauseButtonPos.x,
				pauseButtonPos.y);
		// The arrows are hidden on hazard levels, matching handleTouch, which also skips them
		// there.
		if (!hazardsFromLeft && !hazardsFromRight) {
			if (backwardPressed) {
				TileSprites.draw(spriteBatch, GameSprites.arrowPressed,
						backwardPos.x, backwardPos.y);
			} else {
				TileSprites.draw(spriteBatch, GameSprites.arrowIdle,
						backwardPos.x, backwardPos.y);
			}

			if (forwardPressed) {
				// The forward and jump controls reuse the backward arrow sprite turned 180 and -90
				// degrees about its center.
				TileSprites.drawRotated(spriteBatch,
						GameSprites.arrowPressed, forwardPos.x, forwardPos.y,
						GameSprites.arrowIdle.width() / 2,
						GameSprites.arrowIdle.height() / 2, 180, 1, 1);
			} else {
				TileSprites.drawRotated(spriteBatch, GameSprites.arrowIdle,
						forwardPos.x, forwardPos.y,
						GameSprites.arrowIdle.width() / 2,
						GameSprites.arrowIdle.height() / 2, 180, 1, 1);
			}
		}
		// Matches onKeyDown and handleTouch, which accept attack only with stones left.
		if (stones > 0) {
			if (attackPressed) {
				TileSprites.draw(spriteBatch, GameSprites.attackPressed,
						attackPos.x, attackPos.y);
			} else {
				TileSprites.draw(spriteBatch, GameSprites.attackIdle,
						attackPos.x, attackPos.y);
			}
		}

		if (jumpPressed) {
			TileSprites.drawRotated(spriteBatch, GameSprites.arrowPressed,
					jumpPos.x, jumpPos.y, GameSprites.arrowIdle.width() / 2,
					GameSprites.arrowIdle.height() / 2, -90, 1, 1);
		} else {
			TileSprites.drawRotated(spriteBatch, GameSprites.arrowIdle,
					jumpPos.x, jumpPos.y, GameSprites.arrowIdle.width() / 2,
					GameSprites.arrowIdle.height() / 2, -90, 1, 1);
		}
	}

	/**
	 * Renders the paused scene by briefly switching state back to previousState, then sets it to
	 * 204 again. Nothing that render or renderOverlay reaches may change state. previousState
	 * must not be 204 here, or renderOverlay would call this method again.
	 */
	private void drawPauseMenu(PolygonSpriteBatch spriteBatch) {
		// When previousState is 203, only the background is redrawn under the pause overlay. Any
		// other previous state goes through renderOverlay, so its HUD or panel shows dimmed behind the
		// menu.
		state = previousState;
		if (state == 203) {
			render(spriteBatch);
		} else {
			renderOverlay(spriteBatch);
		}
		state = 204;
		// Black at alpha 127 of 255 over the whole screen dims whatever was just drawn beneath the
		// menu.
		TileSprites.fillRect(spriteBatch, 0, 0, Camera.screenWidth,
				Camera.screenHeight, 0, 0, 0, 127);
		TileSprites.draw(spriteBatch, GameSprites.pauseIcon,
				GameSprites.pauseIconPos.x, GameSprites.pauseIconPos.y);
		SkeletonRenderer.draw(spriteBatch, pauseMenu.position);
		ScreenManager.font.draw(worldTitle, spriteBatch, Camera.screenWidth
				* 70 / 100, (Camera.screenHeight * 25) / 100);
	}

	/**
	 * Level-end panel for state 205, with the title, lives and the next, restart and quit buttons.
	 */
	private void drawLevelEndScreen(PolygonSpriteBatch spriteBatch) {
		TileSprites.draw(spriteBatch, GameSprites.panel, panelCenter.x
				- GameSprites.panel.width() / 2, panelCenter.y
				- GameSprites.panel.height() / 2);

		font.draw(worldTitle, spriteBatch, Camera.screenWidth / 2
				- font.width(worldTitle) / 2, (Camera.screenHeight * 15) / 100);

		TileSprites.draw(spriteBatch, GameSprites.lifeIcon, lifePanelPosEnd.x
				- GameSprites.lifeIcon.width() / 2, lifePanelPosEnd.y
				- GameSprites.lifeIcon.height() * 60 / 100);
		String txt = "X " + lives;
		font.draw(
				txt,
				spriteBatch,
				lifePanelPosEnd.x + GameSprites.lifeIcon.width() + Camera.screenWidth * 3 / 100,
				lifePanelPosEnd.y - font.lineHeight / 2);
		// Hidden after world 9 level 5; onTouchDown applies the same guard before advancing.
		if (worldIndex != 9 || levelIndex != 5) {
			TileSprites.draw(spriteBatch, GameSprites.nextLevelButton,
					nextLevelPos.x - GameSprites.nextLevelButton.width() / 2,
					nextLevelPos.y - GameSprites.nextLevelButton.height() / 2);
		}

		TileSprites.draw(spriteBatch, GameSprites.restartButton, restartPos.x
				- GameSprites.restartButton.width() / 2, restartPos.y
				- GameSprites.restartButton.height() / 2);

		TileSprites.draw(spriteBatch, GameSprites.quitButton, quitPos.x
				- GameSprites.quitButton.width() / 2, quitPos.y
				- GameSprites.quitButton.height() / 2);

	}

	/**
	 * Index drawn with ThreadHelper.random over the list size; needs tips, which is nulled once
	 * the loading screen is left.
	 */
	private StoryTip pickRandomTip() {
		int index = ThreadHelper.random(tips.items.size());
		return (StoryTip) tips.get(index);
	}

	@Override
	public final void renderOverlay(PolygonSpriteBatch spriteBatch) {
		// HUD in states 202 and 203: lives, fruit count and stones, then the controls.
		if (state == 203 || state == 202) {
			TileSprites.draw(spriteBatch, GameSprites.livesIcon, livesPos.x
					- GameSprites.livesIcon.width() / 2, livesPos.y
					- GameSprites.livesIcon.height() / 2);
			String txt = " X " + lives;
			ScreenManager.font.draw(txt, spriteBatch, livesPos.x
					+ GameSprites.livesIcon.width() - ScreenManager.font.width(txt) / 2,
					livesPos.y - ScreenManager.font.lineHeight / 2);

			TileSprites.draw(spriteBatch, GameSprites.fruitIcons[0],
					fruitPos.x - GameSprites.fruitIcons[0].width() / 2,
					fruitPos.y - GameSprites.fruitIcons[0].height() / 2);
			ScreenManager.font.draw("" + Collectibles.count, spriteBatch,
					fruitPos.x + GameSprites.fruitIcons[0].width(),
					fruitPos.y - ScreenManager.font.lineHeight / 2);

			TileSprites.draw(spriteBatch, GameSprites.stoneIcon, stonePos.x
					- GameSprites.stoneIcon.width() / 2, stonePos.y
					- GameSprites.stoneIcon.height() / 2);
			txt = " X " + stones;
			ScreenManager.font.draw(txt, spriteBatch, stonePos.x
					+ GameSprites.stoneIcon.width() - ScreenManager.font.width(txt) / 2,
					stonePos.y - ScreenManager.font.lineHeight / 2);
			drawControls(spriteBatch);

		} else if (state == 217) {
			// Opening story slide, centered; "Skip" shows on every slide but the last.
			TileSprites.draw(spriteBatch, storyImages[storyImageIndex],
					Camera.screenWidth / 2
							- storyImages[storyImageIndex].width() / 2,
					Camera.screenHeight / 2
							- storyImages[storyImageIndex].height() / 2);
			if (storyImageIndex < storyImageCount - 1) {
				ScreenManager.font.draw("Skip", spriteBatch, skipPos.x,
						skipPos.y, (byte) -1);
			}
		} else if (state == 218) {
			TileSprites.draw(spriteBatch, storyImages[storyImageIndex],
					Camera.screenWidth / 2
							- storyImages[storyImageIndex].width() / 2,
					Camera.screenHeight / 2
							- storyImages[storyImageIndex].height() / 2);
		} else if (state == 204) {
			drawPauseMenu(spriteBatch);

		} else if (state == 205) {
			drawLevelEndScreen(spriteBatch);
		} else if (state == 212) {
			// Control editing: the background, a hint on a black box, the draggable controls and
			// the save and reset buttons.
			background.draw(spriteBatch);
			TileSprites.fillRect(
					spriteBatch,
					(Camera.screenWidth / 2 - ScreenManager.font.width(dragHint) / 2) - 10,
					(Camera.screenHeight * 20 / 100) - 10,
					ScreenManager.font.width(dragHint) + 20,
					ScreenManager.font.lineHeight * 2 + 10, 0, 0, 0, 255);
			ScreenManager.font.draw(dragHint, spriteBatch, Camera.screenWidth
					/ 2 - ScreenManager.font.width(dragHint) / 2,
					Camera.screenHeight * 20 / 100);
			drawControls(spriteBatch);

			TileSprites.draw(spriteBatch, GameSprites.handle,
					GameSprites.saveButtonPos.x, GameSprites.saveButtonPos.y);
			TileSprites.draw(spriteBatch, GameSprites.resetButton,
					GameSprites.resetButtonPos.x, GameSprites.resetButtonPos.y);
		} else if (state == 214) {
			drawLifeScreen(spriteBatch);
		} else if (state == 215) {
			drawGameOverScreen(spriteBatch);
		}

	}

	@Override
	public final void onKeyDown(int button) {
		// Handled in any state. 110 toggles slow motion; 117, 116, 114 and 113 call the same
		// player methods as the touch controls.
		if (button == 110) {
			slowMotion = !slowMotion;
		}
		if (button == 117) {
			player.pressRight();
		} else if (button == 116) {
			player.pressLeft();
		} else if (button == 114) {
			player.jump(false);
		} else if (button == 113 && stones > 0) {
			player.tryAttack();
		}
	}

	@Override
	public final void onKeyRelease(int button) {
		// Only the move keys need a release; jump and attack act on press.
		if (button == 117) {
			resetRightAction();
		} else if (button == 116) {
			resetLeftAction();
		}
	}

	/**
	 * point is the top-left corner; padding grows the box on all four sides, with strict bounds.
	 * Example: a 64 px sprite at (40, 380) with padding 64 accepts x in (-24, 168) and y in (316,
	 * 508).
	 */
	static boolean isInside(int x, int y, Point point,
			TileSprites sprite, float padding) {
		return x > point.x - padding
				&& x < point.x + sprite.width() + padding
				&& y > point.y - padding
				&& y < point.y + sprite.height() + padding;
	}

	@Override
	public final void onTouchDown(int pointer, int x, int y) {
		// Taps in 202 are ignored; the controls respond only in 203.
		if (state == 202) {

		} else if (state == 203) {
			handleTouch(pointer, x, y, false);
		} else if (state == 204) {
			// Taps count only while the looping "default" animation runs, so a second tap during a
			// button animation is dropped.
			if (pauseMenu.currentAnim.equals("default")) {
				Point p = new Point(x, y);
				if (Point.containsAny(p, resumeHitAreas)) {
					ScreenManager.playClick();
					GameLog.log(" Resume");
					pauseMenu.play("resume", false);
				} else if (Point.containsAny(p, restartHitAreas)) {
					ScreenManager.playClick();
					GameLog.log(" Restart");
					pauseMenu.play("restart", false);
				} else if (Point.containsAny(p, quitHitAreas)) {
					ScreenManager.playClick();
					GameLog.log(" quit");
					pauseMenu.play("quit", false);
				} else if (x > GameSprites.pauseIconPos.x
						&& y > GameSprites.pauseIconPos.y
						&& x < GameSprites.pauseIconPos.x
								+ GameSprites.pauseIcon.width()
						&& y < GameSprites.pauseIconPos.y
								+ GameSprites.pauseIcon.height()) {
					// The pause icon opens control editing.
					ScreenManager.playClick();
					state = 212; // drag the control buttons
				}
			}
		} else if (state == 205) { // level finished
			// Button centers with half-size margins: a 200 by 80 button at (400, 408) accepts x in
			// (300, 500) and y in (368, 448).
			if (x > nextLevelPos.x - GameSprites.nextLevelButton.width() / 2
					&& x < nextLevelPos.x + GameSprites.nextLevelButton.width()
							/ 2
					&& y > nextLevelPos.y
							- GameSprites.nextLevelButton.height() / 2
					&& y < nextLevelPos.y + GameSprites.nextLevelButton.height()
							/ 2) {
				if (worldIndex != 9 || levelIndex != 5) { // no next level after the last one
					ScreenManager.playClick();
					// Moves to the next level, rolling over after level 5: world 3 level 5 becomes
					// world 4 level 1.
					if (worldIndex == 1) {
						if (++levelIndex > 5) {
							worldIndex = 2;
							levelIndex = 1;
						}
					} else if (worldIndex == 2) {
						if (++levelIndex > 5) {
							worldIndex = 3;
							levelIndex = 1;
						}
					} else if (worldIndex == 3) {
						if (++levelIndex > 5) {
							worldIndex = 4;
							levelIndex = 1;
						}
					} else if (worldIndex == 4) {
						if (++levelIndex > 5) {
							worldIndex = 5;
							levelIndex = 1;
						}
					} else if (worldIndex == 5) {
						if (++levelIndex > 5) {
							worldIndex = 6;
							levelIndex = 1;
						}
					} else if (worldIndex == 6) {
						if (++levelIndex > 5) {
							worldIndex = 7;
							levelIndex = 1;
						}
					} else if (worldIndex == 7) {
						if (++levelIndex > 5) {
							worldIndex = 8;
							levelIndex = 1;
						}
					} else if (worldIndex == 8) {
						if (++levelIndex > 5) {
							worldIndex = 9;
							levelIndex = 1;
						}
					} else if (worldIndex == 9) {
						if (++levelIndex > 5) {
							return;
						}
					}
					GameLog.log("loading next level of world : " + worldIndex
							+ " and level : " + levelIndex);
					// The static indexes are advanced first. dispose and init then
					// rebuild everything, and state returns to 201 so the next update loads the
					// new map.
					dispose();
					init();
					// Queues the "middle" ad that levelComplete and gameOver check for.
					AdManager.downloadAd("middle");
				}
			} else if (x > restartPos.x - GameSprites.restartButton.width() / 2
					&& x < restartPos.x + GameSprites.restartButton.width() / 2
					&& y > restartPos.y - GameSprites.restartButton.height() / 2
					&& y < restartPos.y + GameSprites.restartButton.height() / 2) {
				ScreenManager.playClick();
				restartLevel();
			} else if (x > quitPos.x - GameSprites.quitButton.width() / 2
					&& x < quitPos.x + GameSprites.quitButton.width() / 2
					&& y > quitPos.y - GameSprites.quitButton.height() / 2
					&& y < quitPos.y + GameSprites.quitButton.height() / 2) {
				ScreenManager.playClick();
				quitLevel();
			}
		} else if (state == 212) {
			// Each control whose handle-sized box, measured from its top-left corner, holds the
			// finger is grabbed by this pointer; overlapping controls are grabbed together.
			if (x > backwardPos.x && y > backwardPos.y
					&& x < backwardPos.x + GameSprites.handle.width()
					&& y < backwardPos.y + GameSprites.handle.height()) {
				backwardPointerId = pointer;
				backwardDragging = true;
			}
			if (x > forwardPos.x && y > forwardPos.y
					&& x < forwardPos.x + GameSprites.handle.width()
					&& y < forwardPos.y + GameSprites.handle.height()) {
				forwardPointerId = pointer;
				forwardDragging = true;
			}
			if (x > attackPos.x && y > attackPos.y
					&& x < attackPos.x + GameSprites.handle.width()
					&& y < attackPos.y + GameSprites.handle.height()) {
				attackPointerId = pointer;
				attackDragging = true;
			}
			if (x > jumpPos.x && y > jumpPos.y
					&& x < jumpPos.x + GameSprites.handle.width()
					&& y < jumpPos.y + GameSprites.handle.height()) {
				jumpPointerId = pointer;
				jumpDragging = true;
			}
			// Reset restores the default layout but does not save it.
			if (x > GameSprites.resetButtonPos.x
					&& y > GameSprites.resetButtonPos.y
					&& x < GameSprites.resetButtonPos.x
							+ GameSprites.resetButton.width()
					&& y < GameSprites.resetButtonPos.y
							+ GameSprites.resetButton.height()) {
				ScreenManager.playClick();
				setupButtons();
			}
			// Save writes all four positions as "x,y" and returns to the pause menu, replaying its
			// opening animation.
			if (x > GameSprites.saveButtonPos.x
					&& y > GameSprites.saveButtonPos.y
					&& x < GameSprites.saveButtonPos.x
							+ GameSprites.handle.width()
					&& y < GameSprites.saveButtonPos.y
							+ GameSprites.handle.height()) {
				ScreenManager.playClick();
				GameLog.log("saving values..");
				Preferences.put("backwardPoint", backwardPos.x + ","
						+ backwardPos.y);
				Preferences.put("forwardPoint", forwardPos.x + "," + forwardPos.y);
				Preferences.put("attackPoint", attackPos.x + "," + attackPos.y);
				Preferences.put("jumpPoint", jumpPos.x + "," + jumpPos.y);
				state = 204;
				pauseMenu.play("pause", false);
			}

		} else if (state == 215) { // game over
			// Retry refills lives through restartLevel; quit leaves through quitLevel.
			if (x > retryPos.x - GameSprites.restartButton.width() / 2
					&& x < retryPos.x + GameSprites.restartButton.width() / 2
					&& y > retryPos.y - GameSprites.restartButton.height() / 2
					&& y < retryPos.y + GameSprites.restartButton.height() / 2) {
				ScreenManager.playClick();
				restartLevel();
				AdManager.downloadAd("middle");
			} else if (x > gameOverQuitPos.x - GameSprites.quitButton.width()
					/ 2
					&& x < gameOverQuitPos.x + GameSprites.quitButton.width()
							/ 2
					&& y > gameOverQuitPos.y
							- GameSprites.quitButton.height() / 2
					&& y < gameOverQuitPos.y + GameSprites.quitButton.height()
							/ 2) {
				ScreenManager.playClick();
				quitLevel();
			}
		} else if (state == 217) {
			// After 62 updates a tap near the Skip label, with no right bound, ends the story at
			// once; any other tap advances a slide, and a tap on the last slide ends it too.
			if (storyTimer >= 62) {
				// tap near the skip label
				if (x > skipPos.x - (Camera.screenWidth * 6 / 100)
						&& y > skipPos.y - (Camera.screenHeight * 8 / 100)
						&& y < skipPos.y + (Camera.screenHeight * 8 / 100)) {
					state = 221;
					ScreenManager.playClick();
				} else {
					if (storyImageIndex < storyImageCount - 1) {
						storyImageIndex++;
						ScreenManager.playClick();
					} else if (storyImageIndex == storyImageCount - 1) {
						state = 221;
						ScreenManager.playClick();
					}
				}
			}
		} else if (state == 218) { // story
			// Ending story: taps advance slides and the last one moves to 219, which switches to
			// screen 605 on the next update.
			if (storyTimer >= 62) {
				GameLog.log("next");
				if (storyImageIndex < storyImageCount - 1) {
					storyImageIndex++;
					ScreenManager.playClick();
				} else if (storyImageIndex == storyImageCount - 1) {
					ScreenManager.playClick();
					state = 219;
					nextScreen = 605;
				}
			}
		} else if (state == 220) {
			// A tap in 220 flags for removal the type 270 and 271 objects that are old enough.
			clearTriggeredObjects();
		}
	}

	/**
	 * Removes type 270 and 271 objects once they are older than 93 updates. They are cast to
	 * Drone, so only Drone instances may carry those types.
	 */
	private static void clearTriggeredObjects() {
		for (int i = 0; i < GameWorld.entities.items.size(); i++) {
			GameObject go = (GameObject) GameWorld.entities.get(i);
			if (go.type == 270 || go.type == 271) {
				Drone s = (Drone) go;
				if (s.age > 93) {
					s.remove = true;
				}

			}
		}
	}

	/**
	 * Play-state touch handling for both a new touch and a move; isDragged is true for moves. A
	 * move may slide onto the other arrow and switch direction, but jump, attack and pause fire
	 * only on a fresh touch.
	 */
	private void handleTouch(int pointer, int x, int y, boolean isDragged) {
		// Branches are tested in the order backward, forward, jump, attack, pause, and the first
		// hit wins; padding of one arrow width widens every control's area.
		if (!hazardsFromLeft && !hazardsFromRight
				&& isInside(x, y, backwardPos, GameSprites.arrowIdle, GameSprites.arrowIdle.width())) {
			// Pressing one arrow drops the other arrow's finger, so only one direction is held.
			backwardFingerId = pointer;
			player.pressLeft();
			forwardFingerId = -1;
			backwardPressed = true;
			forwardPressed = false;
		} else if (!hazardsFromLeft && !hazardsFromRight
				&& isInside(x, y, forwardPos, GameSprites.arrowIdle, GameSprites.arrowIdle.width())) {
			forwardFingerId = pointer;
			player.pressRight();
			backwardFingerId = -1;
			forwardPressed = true;
			backwardPressed = false;
		} else if (isInside(x, y, jumpPos, GameSprites.arrowIdle, GameSprites.arrowIdle.width())
				&& !isDragged) {
			player.jump(false);
			jumpPressed = true;
			jumpFingerId = pointer;
		} else if (isInside(x, y, attackPos, GameSprites.arrowIdle,
				GameSprites.arrowIdle.width())
				&& !isDragged) {
			// Without stones the attack area still takes the touch but does nothing.
			if (stones > 0) {
				player.tryAttack();
				attackPressed = true;
				attackFingerId = pointer;
			}
		} else if (x > pauseButtonPos.x - GameSprites.pauseButton.width()
				&& x < pauseButtonPos.x - GameSprites.pauseButton.width() + GameSprites.pauseButton.width()
						* 2 && y > pauseButtonPos.y
				&& y < pauseButtonPos.y + GameSprites.pauseButton.height() * 2
				&& !isDragged) {
			// The pause area spans one button width each side of pauseButtonPos.x and two button
			// heights down from the top; with the button at the right edge that covers the last
			// two button widths of the screen.
			ScreenManager.playClick();
			pauseGame();
		}
	}

	/**
	 * Keeps the interrupted state so resumeGame can return to it; the boreRunning loop is stopped
	 * here and resumeGame does not restart it.
	 */
	private void pauseGame() {
		previousState = state;
		state = 204;
		if (SoundManager.isPlaying(Messages.soundBoreRunning)) {
			SoundManager.stop(Messages.soundBoreRunning);
		}
		pauseMenu.play("pause", false);

	}

	/**
	 * Entry for a lost life, showing the "start" ad first when one is ready.
	 */
	public final void startLifeLost() {
		startLifeLost(true);
	}

	final void startLifeLost(boolean ads) {
		// Only the "start" ad is checked here, unlike gameOver; with it, pendingMessage 51 is set,
		// state is unchanged and the "middle" and "end" ads are queued.
		if (ads && AdManager.isDownloaded("start")) {

			ScreenManager.pendingMessage = 51;
			AdManager.showAd("start");
			AdManager.downloadAd("middle");
			AdManager.downloadAd("end");
		} else {

			// Without an ad, all sound stops, stones are cleared and state 214 starts the respawn
			// countdown.
			stopBackground();
			SoundManager.stopAll();
			WorldScreen.state = 214;
			respawnTimer = 0;

			stones = 0;
		}

	}

	/**
	 * Same ad order as gameOver with pendingMessage 53; without an ad finishLevel runs at once.
	 */
	public final void levelComplete() {
		if (!levelFinishing) {
			levelFinishing = true;
			if (AdManager.isDownloaded("start")) {
				ScreenManager.pendingMessage = 53;
				AdManager.showAd("start");
				AdManager.downloadAd("end");
			} else if (AdManager.isDownloaded("middle")) {
				ScreenManager.pendingMessage = 53;
				AdManager.showAd("middle");
			} else {
				finishLevel();
			}
		}
	}

	/**
	 * Moves to the level-end panel and raises the unlock counters: a level equal to the highest
	 * unlocked raises it by 2, the one just below it by 1, with a cap.
	 */
	public final void finishLevel() {
		levelFinishing = false;
		WorldScreen.state = 205;
		// World 8 compares its level with unlockedWorlds, capped at 5. Example: unlockedWorlds 3
		// and level 3 give 5; level 2 gives 4. Levels 1 to 4 save with saveWorlds; level 5 instead
		// adjusts unlockedLevels around 35 and saves that.
		if (worldIndex == 8) {
			if (levelIndex == ScreenManager.unlockedWorlds) {
				ScreenManager.unlockedWorlds += 2;
			} else if (levelIndex == ScreenManager.unlockedWorlds - 1) {
				ScreenManager.unlockedWorlds++;
			}
			if (ScreenManager.unlockedWorlds > 5) {
				ScreenManager.unlockedWorlds = 5;
			}
			if (levelIndex != 5) {

				ScreenManager.saveWorlds();
			} else {
				if (35 == ScreenManager.unlockedLevels) {
					ScreenManager.unlockedLevels += 2;
				} else if (35 == ScreenManager.unlockedLevels - 1) {
					ScreenManager.unlockedLevels += 1;
				}
				if (ScreenManager.unlockedLevels > 40) {
					ScreenManager.unlockedLevels = 40;
				}
				GameLog.log("Game.unLockedLevels: "
						+ ScreenManager.unlockedLevels);
				ScreenManager.saveLevels();
			}
		} else if (worldIndex == 7 && levelIndex == 5) {
			// Finishing world 7 level 5 raises the world counter to at least 2.
			ScreenManager.unlockedWorlds = Math.max(ScreenManager.unlockedWorlds, 2);
			ScreenManager.saveWorlds();
		} else if (worldIndex == 9) {
			// World 9 levels count as 36 to 40.
			int levelNo = levelIndex + 35;
			if (levelNo == ScreenManager.unlockedLevels) {
				ScreenManager.unlockedLevels += 2;
			} else if (levelNo == ScreenManager.unlockedLevels - 1) {
				ScreenManager.unlockedLevels += 1;
			}
			if (ScreenManager.unlockedLevels > 40) {
				ScreenManager.unlockedLevels = 40;
			}
			ScreenManager.saveLevels();
		} else {

			// Levels count on by five per world. Example: world 3 level 2 is 12; unlockedLevels 12
			// becomes 14, 13 becomes 14, and other values stay.
			int levelNo = ((worldIndex - 1) * 5) + levelIndex;
			if (levelNo == ScreenManager.unlockedLevels) {
				ScreenManager.unlockedLevels += 2;
			} else if (levelNo == ScreenManager.unlockedLevels - 1) {
				ScreenManager.unlockedLevels += 1;
			}
			if (ScreenManager.unlockedLevels > 40) {
				ScreenManager.unlockedLevels = 40;
			}
			ScreenManager.saveLevels();
		}

		LoadState.loading = false;
	}

	/**
	 * Loads the story slides and moves to 217 (opening, skippable) or 218 (ending, with all sound
	 * stopped); storyTimer restarts so early taps are ignored.
	 */
	private void showStory(int storyIndex) {
		this.storyIndex = storyIndex;
		if (this.storyIndex == 501) {
			storyImageCount = 2;
			storyImages = new TileSprites[storyImageCount];
			storyImages[0] = new TileSprites("images/story/start/1.png");
			storyImages[1] = new TileSprites("images/story/start/2.png");
			storyImageIndex = 0;
			// Skip sits 2.5 label widths in from the right edge at 4% of the height.
			skipPos = new Point(Camera.screenWidth
					- (ScreenManager.font.width("Skip") * 2.5f),
					Camera.screenHeight * 4 / 100);
			nextPos = new Point(Camera.screenWidth
					- (ScreenManager.font.width("Next") * 2.5f),
					Camera.screenHeight - ScreenManager.font.lineHeight * 3);
			state = 217;
		} else {
			stopBackground();
			SoundManager.stopAll();

			storyImageCount = 1;
			storyImages = new TileSprites[storyImageCount];
			storyImages[0] = new TileSprites("images/story/end/1.png");
			storyImageIndex = 0;
			skipPos = new Point(Camera.screenWidth
					- (ScreenManager.font.width("Skip") * 2.5f),
					Camera.screenHeight * 4 / 100);
			nextPos = new Point(Camera.screenWidth
					- (ScreenManager.font.width("Next") * 2.5f),
					Camera.screenHeight - ScreenManager.font.lineHeight * 3);
			state = 218;
		}
		storyTimer = 0;

	}

	/**
	 * Returns to the interrupted state and restarts the music that fits it; 204 as the previous
	 * state leaves the menu up.
	 */
	private void resumeGame() {
		if (previousState == 202) {
			state = previousState;
			playWorldMusic();
		} else if (previousState == 203) {
			state = previousState;
			// Restores a looped sound recorded by onPause, and otherwise plays the world music
			// unless one of those loops is still playing. Both flags are then cleared.
			if (genieWasPlaying) {
				SoundManager.play(Messages.soundGenie);
			} else if (bossCloseWasPlaying) {
				SoundManager.play(Messages.soundBossClose);
			} else {
				if (!SoundManager.isPlaying(Messages.soundBossClose)
						&& !SoundManager.isPlaying(Messages.soundGenie)) {
					playWorldMusic();
				}
			}
			bossCloseWasPlaying = false;
			genieWasPlaying = false;
		} else if (previousState == 204) { // pause menu
		} else if (previousState == 205) {
			state = previousState;
		} else if (previousState == 206) {
			state = previousState;
		} else if (previousState == 212) { // drag the control buttons
			state = previousState;
			playWorldMusic();
		} else if (previousState == 214) {
			state = previousState;

		} else if (previousState == 215) { // game over
			state = previousState;
		} else if (previousState == 216) {
			state = previousState;
		} else if (previousState == 217) {
			state = previousState;
		} else if (previousState == 218) {
			state = previousState;
		} else if (previousState == 220) {
			state = previousState;
			playWorldMusic();
		}
	}

	/**
	 * Full restart: lives back to maxLives, stones to 0, map and world reset, player back at the
	 * start, checkpoint cleared and hazards respawned. The fruit count is not reset here.
	 */
	private void restartLevel() {
		forwardFingerId = -1;
		backwardFingerId = -1;
		resetLeftAction();
		resetRightAction();
		lives = maxLives;
		stones = 0;
		level.reset();
		GameWorld.clear();
		centerCamera(startPos);

		player.reset();
		playBackground();
		state = 202;
		SoundManager.stopAll();
		checkpoint.x = 0;
		checkpoint.y = 0;
		spawnEnemies();
		stopShake();
	}

	private void quitLevel() {
		ScreenManager.switchScreen(601);
		stones = 0;
	}

	/**
	 * Releases only the control owned by the lifted pointer, checked in the order backward,
	 * forward, jump, attack.
	 */
	@Override
	public final void onTouchUp(int pointer, int x, int y) {

		if (state == 203) {
			if (pointer == backwardFingerId) {
				resetLeftAction();
			} else if (pointer == forwardFingerId) {
				resetRightAction();
			} else if (pointer == jumpFingerId) {
				jumpPressed = false;
				jumpFingerId = -9999;
			} else if (pointer == attackFingerId) {
				attackPressed = false;
				attackFingerId = -9999;
			}
		} else if (state == 212) {
			// Ends the first drag owned by the pointer, in the order checked.
			if (backwardDragging && pointer == backwardPointerId) {
				backwardPointerId = -99;
				backwardDragging = false;
			} else if (forwardDragging && pointer == forwardPointerId) {
				forwardPointerId = -99;
				forwardDragging = false;
			} else if (attackDragging && pointer == attackPointerId) {
				attackPointerId = -99;
				attackDragging = false;
			} else if (jumpDragging && pointer == jumpPointerId) {
				jumpPointerId = -99;
				jumpDragging = false;
			}
		}
	}

	/**
	 * Releasing a direction either turns the player around when dashing or plays the skid
	 * animation, then frees the finger.
	 */
	final void resetRightAction() {
		forwardPressed = false;
		player.movingRight = false;
		if (player.isDashing()) {
			player.turnAround();
		} else {
			player.playSkidAnim();
		}
		forwardFingerId = -9999;
	}

	final void resetLeftAction() {
		backwardPressed = false;
		player.movingLeft = false;
		if (player.isDashing()) {
			player.turnAround();
		} else {
			player.playSkidAnim();
		}
		backwardFingerId = -9999;
	}

	/**
	 * In 212 the finger point is clamped so the handle stays fully on screen, then the dragged
	 * control's corner is placed half a handle up and left of it. Example: an 80 px handle on an
	 * 800 by 480 screen with the finger at (790, 10) clamps to (760, 40) and places the corner at
	 * (720, 0).
	 */
	@Override
	public final void onTouchMove(int pointer, int x, int y) {
		if (state == 203) {
			handleTouch(pointer, x, y, true);
		} else if (state == 212) {
			if (x < GameSprites.handle.width() / 2) {
				x = GameSprites.handle.width() / 2;
			} else if (x > Camera.screenWidth - GameSprites.handle.width() / 2) {
				x = Camera.screenWidth - GameSprites.handle.width() / 2;
			}
			if (y < GameSprites.handle.height() / 2) {
				y = GameSprites.handle.height() / 2;
			} else if (y > Camera.screenHeight - GameSprites.handle.height() / 2) {
				y = Camera.screenHeight - GameSprites.handle.height() / 2;
			}

			if (backwardDragging && pointer == backwardPointerId) {
				backwardPos.x = x - GameSprites.handle.width() / 2;
				backwardPos.y = y - GameSprites.handle.height() / 2;
			} else if (forwardDragging && pointer == forwardPointerId) {
				forwardPos.x = x - GameSprites.handle.width() / 2;
				forwardPos.y = y - GameSprites.handle.height() / 2;
			} else if (attackDragging && pointer == attackPointerId) {
				attackPos.x = x - GameSprites.handle.width() / 2;
				attackPos.y = y - GameSprites.handle.height() / 2;
			} else if (jumpDragging && pointer == jumpPointerId) {
				jumpPos.x = x - GameSprites.handle.width() / 2;
				jumpPos.y = y - GameSprites.handle.height() / 2;
			}
		}
	}

	/**
	 * Back pauses from play, or leaves the pause menu straight to state 203 without the resume
	 * animation; other states ignore it.
	 */
	@Override
	public final void onBackPressed() {
		if (state == 203) {
			previousState = state;
			pauseGame();
		} else if (state == 204) {
			previousState = 203;
			resumeGame();
		}
	}

	@Override
	public final void onResize(int width) {
	}

	/**
	 * The app is going to the background. Most states open the pause menu and stop music; 201 is
	 * left alone so the load finishes.
	 */
	@Override
	public final void onPause() {
		if (state == 201) {
		} else if (state == 202) {
			pauseGame();
			stopBackground();

		} else if (state == 203) {
			// Notes which loop was playing before stopping all sound, so resumeGame can bring it
			// back.
			if (SoundManager.isPlaying(Messages.soundGenie)) {
				genieWasPlaying = true;
				bossCloseWasPlaying = false;
			} else if (SoundManager.isPlaying(Messages.soundBossClose)) {
				genieWasPlaying = false;
				bossCloseWasPlaying = true;
			}
			pauseGame();
			stopBackground();
			SoundManager.stopAll();
		} else if (state == 204) { // pause menu
			// Already paused: forces the return to 203 and records loops the same way.
			previousState = 203;

			if (SoundManager.isPlaying(Messages.soundGenie)) {
				genieWasPlaying = true;
				bossCloseWasPlaying = false;
			} else if (SoundManager.isPlaying(Messages.soundBossClose)) {
				genieWasPlaying = false;
				bossCloseWasPlaying = true;
			}
			SoundManager.stopAll();
			stopBackground();
		} else if (state == 205) { // level finished
			pauseGame();
			stopBackground();
		} else if (state == 206) {
			pauseGame();
			SoundManager.stopAll();
			stopBackground();
		} else if (state == 212) { // drag the control buttons
			pauseGame();
			stopBackground();
		} else if (state == 214) {
			pauseGame();
		} else if (state == 215) { // game over
			pauseGame();
			previousState = 215;
			SoundManager.stopAll();
			stopBackground();
		} else if (state == 216) {
			pauseGame();
			stopBackground();
			SoundManager.stopAll();
		} else if (state == 217) {
			pauseGame();
			stopBackground();
		} else if (state == 218) {
			pauseGame();
			stopBackground();
		} else if (state == 220) {
			pauseGame();
			stopBackground();
		}
	}

	/**
	 * Acts only with sound on and when the background has music.
	 */
	public static void stopBackground() {
		if (ScreenManager.soundEnabled) {
			if (background.music != null) {
				GameLog.log("BG stopped");
				background.music.stop();
			}
		}
	}

	public static void playBackground() {
		if (ScreenManager.soundEnabled) {
			if (background.music != null) {
				background.music.play();
			}
		}
	}

	/**
	 * Same steps as playBackground; resumeGame uses this one.
	 */
	private static void playWorldMusic() {
		if (ScreenManager.soundEnabled) {
			if (background.music != null) {
				background.music.play();
			}
		}
	}

	/**
	 * Restarts background music after the app returns, except in state 201, when a recorded loop
	 * will be restored instead, when previousState is 215, 206 or 217, while the player is dying,
	 * or in states 216 and 205.
	 */
	@Override
	public final void onResume() {
		if (state != 201 && ScreenManager.soundEnabled) {
			if (background.music != null && !genieWasPlaying
					&& !bossCloseWasPlaying && previousState != 215
					&& previousState != 206 && previousState != 217) {
				if (!player.isDying() && state != 216 && state != 205) {
					background.music.play();
				}
			}
		}
	}

	/**
	 * Releases everything the 201 load built so init can load another level on this object or the
	 * screen can be left. Expects a finished load, since background and level are dereferenced
	 * here.
	 */
	@Override
	public final void dispose() {
		// Set both at the start and at the end of disposal.
		ScreenManager.ready = true;
		loadProgress = 0;
		displayProgress = 0;
		jumpPressed = false;
		levelDone = false;
		// The fog's layers are dropped before the overlay itself is.
		if (this.fogOverlay != null) {
			FogOverlay fogOverlay = this.fogOverlay;
			fogOverlay.layer = null;
			fogOverlay.particles = null;
			fogOverlay.glow = null;
		}
		this.fogOverlay = null;
		stones = 0;
		if (background.music != null) {
			background.music.stop();
			background.music.reset();
		}
		stopShake();
		SoundManager.stopAll();
		// Each sound handle is stopped before the bank is cleared and nulled; the next load builds
		// a new one.
		if (ScreenManager.soundEnabled && SoundManager.bank != null) {
			Object[] handles = SoundManager.bank.entries();
			for (int i = 0; i < handles.length; i++) {
				((SoundHandle) handles[i]).stop();
			}
			SoundManager.bank.entries.clear();
			SoundManager.bank = null;
		}
		// -1 matches no branch of update or render until init sets 201.
		WorldScreen.state = -1;
		player = null;
		// Every GameSprites image is released and then its static field nulled, so
		// GameSprites.load must run again, as the next load does, before any sprite is used.
		Assets.release(GameSprites.playerSheet);
		Assets.release(GameSprites.playerJumpSheet);
		Assets.release(GameSprites.playerFallSheet);
		Assets.release(GameSprites.playerHurtSheet);
		Assets.release(GameSprites.playerAttackSheet);
		Assets.release(GameSprites.playerDeathSheet);
		Assets.release(GameSprites.playerSwimSheet);
		Assets.release(GameSprites.playerRideSheet);
		Assets.release(GameSprites.attackIdle);
		Assets.release(GameSprites.arrowIdle);
		Assets.release(GameSprites.attackPressed);
		Assets.release(GameSprites.arrowPressed);
		Assets.release(GameSprites.pauseButton);
		Assets.release(GameSprites.pauseIcon);
		Assets.release(GameSprites.handle);
		Assets.release(GameSprites.resetButton);
		Assets.release(GameSprites.livesIcon);
		Assets.release(GameSprites.panel);
		Assets.release(GameSprites.jungleTiles);
		Assets.release(GameSprites.waterTiles);
		Assets.release(GameSprites.nightTiles);
		Assets.release(GameSprites.caveTiles);
		Assets.release(GameSprites.platformImage);
		Assets.release(GameSprites.movingPlatformImage);
		Assets.release(GameSprites.bridgeImage);
		Assets.release(GameSprites.spikeImage);
		Assets.release(GameSprites.ladderImage);
		Assets.release(GameSprites.rockImage);
		Assets.release(GameSprites.breakableImage);
		Assets.release(GameSprites.springImage);
		Assets.release(GameSprites.checkpointImage);
		Assets.release(GameSprites.doorImage);
		Assets.release(GameSprites.signImage);
		Assets.release(GameSprites.frogImage);
		Assets.release(GameSprites.fishImage);
		Assets.release(GameSprites.sharkImage);
		Assets.release(GameSprites.batImage);
		Assets.release(GameSprites.fruitSparkleImage);
		Assets.release(GameSprites.healthDrinkImage);
		Assets.release(GameSprites.fruitIcons);
		Assets.release(GameSprites.stonePickupImage);
		Assets.release(GameSprites.stoneIcon);
		Assets.release(GameSprites.extraLifeImage);
		Assets.release(GameSprites.snailImage);
		Assets.release(GameSprites.birdImage);
		Assets.release(GameSprites.boarImage);
		Assets.release(GameSprites.eggImage);
		Assets.release(GameSprites.eggShellImage);
		Assets.release(GameSprites.genieImage);
		Assets.release(GameSprites.genieSmokeImage);
		Assets.release(GameSprites.bossImage);
		Assets.release(GameSprites.bossHeadImage);
		Assets.release(GameSprites.bossProjectileImage);
		Assets.release(GameSprites.treeImage);
		Assets.release(GameSprites.bushImage);
		Assets.release(GameSprites.cloudImage);
		Assets.release(GameSprites.hillImage);
		Assets.release(GameSprites.waterSurfaceImage);
		Assets.release(GameSprites.waveImage);
		Assets.release(GameSprites.moonImage);
		Assets.release(GameSprites.starImage);
		Assets.release(GameSprites.torchImage);
		Assets.release(GameSprites.fireImage);
		Assets.release(GameSprites.smokeImage);
		Assets.release(GameSprites.splashImage);
		Assets.release(GameSprites.bubbleImage);
		Assets.release(GameSprites.coinImage);
		Assets.release(GameSprites.keyImage);
		Assets.release(GameSprites.chestImage);
		Assets.release(GameSprites.gemImage);
		Assets.release(GameSprites.heartImage);
		Assets.release(GameSprites.shieldImage);
		Assets.release(GameSprites.axeImage);
		Assets.release(GameSprites.skateboardImage);
		Assets.release(GameSprites.dustImage);
		Assets.release(GameSprites.dialogImage);
		Assets.release(GameSprites.dialogArrowImage);
		Assets.release(GameSprites.nextLevelButton);
		Assets.release(GameSprites.quitButton);
		Assets.release(GameSprites.restartButton);
		Assets.release(GameSprites.retryButton);
		Assets.release(GameSprites.lifeIcon);
		Assets.release(GameSprites.scoreBoardImage);
		Assets.release(GameSprites.starRatingImage);
		Assets.release(GameSprites.projectileImage);
		Assets.release(GameSprites.projectileShardImage);
		Assets.release(GameSprites.projectileTrailImage);

		GameSprites.playerSheet = null;
		GameSprites.playerJumpSheet = null;
		GameSprites.playerFallSheet = null;
		GameSprites.playerHurtSheet = null;
		GameSprites.playerAttackSheet = null;
		GameSprites.playerDeathSheet = null;
		GameSprites.playerSwimSheet = null;
		GameSprites.playerRideSheet = null;
		GameSprites.projectileImage = null;
		GameSprites.projectileShardImage = null;
		GameSprites.projectileTrailImage = null;
		GameSprites.attackIdle = null;
		GameSprites.arrowIdle = null;
		GameSprites.attackPressed = null;
		GameSprites.arrowPressed = null;
		GameSprites.pauseButton = null;
		GameSprites.pauseIcon = null;
		GameSprites.pauseIconPos = null;
		GameSprites.handle = null;
		GameSprites.saveButtonPos = null;
		GameSprites.resetButton = null;
		GameSprites.resetButtonPos = null;
		GameSprites.livesIcon = null;
		GameSprites.panel = null;
		GameSprites.jungleTiles = null;
		GameSprites.jungleTilesData = null;
		GameSprites.waterTiles = null;
		GameSprites.nightTiles = null;
		GameSprites.caveTiles = null;
		GameSprites.platformImage = null;
		GameSprites.movingPlatformImage = null;
		GameSprites.bridgeImage = null;
		GameSprites.spikeImage = null;
		GameSprites.ladderImage = null;
		GameSprites.rockImage = null;
		GameSprites.breakableImage = null;
		GameSprites.springImage = null;
		GameSprites.checkpointImage = null;
		GameSprites.doorImage = null;
		GameSprites.signImage = null;
		GameSprites.enemyFrames = null;
		GameSprites.enemyDeathFrames = null;
		GameSprites.enemyDeathFrames = null;
		GameSprites.bossFrames = null;
		GameSprites.bossDeathFrames = null;
		GameSprites.genieFrames = null;
		GameSprites.eggFrames = null;
		GameSprites.birdFrames = null;
		GameSprites.snailFrames = null;
		GameSprites.boarFrames = null;
		GameSprites.coinFrames = null;
		GameSprites.splashFrames = null;
		GameSprites.bubbleFrames = null;
		GameSprites.smokeFrames = null;
		GameSprites.frogImage = null;
		GameSprites.frogFrames = null;
		GameSprites.fishImage = null;
		GameSprites.fishFrames = null;
		GameSprites.sharkImage = null;
		GameSprites.sharkFrames = null;
		GameSprites.batImage = null;
		GameSprites.batFrames = null;
		GameSprites.fruitSparkleImage = null;
		GameSprites.healthDrinkImage = null;
		GameSprites.fruitIcons = null;
		GameSprites.stonePickupImage = null;
		GameSprites.stoneIcon = null;
		GameSprites.extraLifeImage = null;
		GameSprites.snailImage = null;
		GameSprites.birdImage = null;
		GameSprites.boarImage = null;
		GameSprites.eggImage = null;
		GameSprites.eggShellImage = null;
		GameSprites.genieImage = null;
		GameSprites.genieSmokeImage = null;
		GameSprites.bossImage = null;
		GameSprites.bossHeadImage = null;
		GameSprites.bossProjectileImage = null;
		GameSprites.treeImage = null;
		GameSprites.bushImage = null;
		GameSprites.cloudImage = null;
		GameSprites.hillImage = null;
		GameSprites.waterSurfaceImage = null;
		GameSprites.waveImage = null;
		GameSprites.moonImage = null;
		GameSprites.starImage = null;
		GameSprites.torchImage = null;
		GameSprites.fireImage = null;
		GameSprites.smokeImage = null;
		GameSprites.splashImage = null;
		GameSprites.bubbleImage = null;
		GameSprites.coinImage = null;
		GameSprites.keyImage = null;
		GameSprites.chestImage = null;
		GameSprites.gemImage = null;
		GameSprites.heartImage = null;
		GameSprites.shieldImage = null;
		GameSprites.axeImage = null;
		GameSprites.skateboardImage = null;
		GameSprites.dustImage = null;
		GameSprites.dialogImage = null;
		GameSprites.dialogArrowImage = null;
		GameSprites.nextLevelButton = null;
		GameSprites.quitButton = null;
		GameSprites.restartButton = null;
		GameSprites.retryButton = null;
		GameSprites.lifeIcon = null;
		GameSprites.scoreBoardImage = null;
		GameSprites.starRatingImage = null;
		try {

			// Errors while clearing the world are printed and disposal carries on.
			GameWorld.clear();
			GameWorld.dispose();
			world = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;

		// TileMap.visited is static, so it is cleared along with this level's grid.
		TileMap.visited = null;
		level.tileGrid = null;
		level = null;

		Assets.release(pauseMenu);
		pauseMenu = null;
		pauseButtonPos = null;
		resumeHitAreas = null;
		restartHitAreas = null;
		quitHitAreas = null;
		startPos = null;
		panelCenter = null;
		nextLevelPos = null;
		restartPos = null;
		quitPos = null;
		background = null;
		level = null;
		player = null;
		instance = null;
		world = null;
		loadingBackground = null;
		font = null;
		pauseButtonPos = null;
		resumeHitAreas = null;
		restartHitAreas = null;
		quitHitAreas = null;
		startPos = null;
		endPos = null;
		panelCenter = null;
		nextLevelPos = null;
		restartPos = null;
		quitPos = null;
		retryPos = null;
		gameOverQuitPos = null;
		jumpPos = null;
		attackPos = null;
		backwardPos = null;
		forwardPos = null;
		checkpoint = null;
		lifePanelPosEnd = null;
		lifePanelPos = null;
		bonusPos = null;
		worldTitle = null;
		tips = null;
		currentTip = null;
		// Story slides still held here are released with the rest.
		Assets.release(storyImages);
		storyImages = null;
		nextPos = null;
		skipPos = null;
		elapsedTime = 0;
		ScreenManager.ready = true;
	}

	/**
	 * Adds a life and shows a "+1 Life" popup above the player, given an upward speed of 1000.
	 */
	public final void addLife() {
		lives++;
		SoundManager.play(Messages.sound1Up);
		PopupLayer popups = GameWorld.foreground;
		// Half the collider height up from the player's screen position.
		Point textPos = new Point(player.screenPos.x,
				player.screenPos.y - player.collider.height() / 2.0f);
		Point textSpeed = new Point(0.0f, -1000.0f);
		FloatingText text = new FloatingText("+1 Life", textPos, textSpeed);
		popups.texts.add(text);
	}

	/**
	 * The player's death counterpart of addLife: lives is already lowered, this shows "-1 Life".
	 */
	public static void removeLife() {
		// Same placement and speed as the addLife popup.
		Point textPos = new Point(player.screenPos.x,
				player.screenPos.y - player.collider.height() / 2.0f);
		GameWorld.foreground.texts.add(new FloatingText("-1 Life", textPos, new Point(0.0f, -1000.0f)));
	}

	/**
	 * This only advances (poses) the object's animation. It does not remove the object from GameWorld.
	 */
	public static void registerEntity(final GameObject go) {
		go.animation.update();
		go.animation.update();
		go.animation.update();
	}
}
