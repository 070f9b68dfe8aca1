/*
 * Holds a grid of tile ids loaded by name, moves a camera over it, and each frame draws the tiles
 * around the view. The first time certain cells are reached, it turns them into spawned entities
 * or one-shot events. loadMap must succeed before render, findTile or any tileAt query, because
 * tileGrid stays null until then. The visited flags shared between loadMap, reset and render make
 * each marker cell fire once per load or reset. The tileAt and tileAtScreen lookups filter grid
 * ids through the id tables for collision queries. mapCols, mapRows, tileSize, visited and
 * deltaTime are static, so constructing another TileMap replaces them for every instance.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Point;
import com.taltavik.assets.TileMapLoader;
import com.taltavik.platform.TileSprites;

import java.io.IOException;

public final class TileMap {
    /**
     * Last dt given to update, kept static so other code can read the frame time without holding a
     * TileMap.
     */
    public static float deltaTime = 0;

    /**
     * Static, yet the constructor writes them through this, so the newest instance's size applies
     * to all instances.
     */
    public static int mapCols = 0, mapRows = 0;
    /**
     * Set to 48 by the constructor; every pixel and index conversion divides or multiplies by it,
     * so it must not be zero.
     */
    public static int tileSize = 0;
    /**
     * One flag per cell, indexed [row][col] like tileGrid. render sets a flag once it has spawned
     * or triggered that cell; loadMap and reset clear every flag.
     */
    public static boolean[][] visited;
    /**
     * Recomputed at the start of each render from the screen size.
     */
    public int visibleRows, cullOffsetX, cullOffsetY;
    /**
     * Top-left of the view in map pixels. update keeps cameraY at least 0 and cameraX within the
     * clamps below.
     */
    public float cameraX, cameraY;
    public int pixelWidth, pixelHeight;
    /**
     * Tile ids indexed [row][col], as returned by TileMapLoader. The tileAt queries and the
     * bottom-row repeat treat ids of 0 or less as empty.
     */
    short[][] tileGrid;
    public int visibleCols;
    private float scratchX = 0f;
    private float scratchY = 0f;
    /**
     * Added to cameraY on each update. It is zeroed at the top edge and, at the bottom edge,
     * replaced by the step actually taken.
     */
    public float cameraVelocityY = 0f;
    /**
     * Copies of the map size, used as the column and row bounds in render.
     */
    int tileRows, tileCols;
    public int[] blankIds;
    /**
     * Read by render, together with springIds, reservedIds, passableIds, triggerIds and the
     * literal ids 25 and 150, to mark cells that spawn entities instead of being drawn.
     */
    public int[] solidIds;
    public int[] springIds;
    public int[] reservedIds;
    public int[] passableIds;
    /**
     * Read by isCollidable in the tileAt queries. Ids 257 to 267 are listed here and also in
     * platformIds.
     */
    public int[] collisionIds;
    public int[] triggerIds;
    /**
     * Door cells spawn only while on screen, the opposite of the other spawn markers.
     */
    public int[] doorIds;
    public int[] platformIds;
    /**
     * Read only by tileAtScreen, together with platformIds.
     */
    public int[] blockShortIds;
    /**
     * When a visited cell's left neighbour holds one of these ids, render draws that neighbour's
     * sprite at the visited cell's position.
     */
    public int[] specialIds;
    /**
     * Counts render calls since construction or reset. While it is below 125, spawn markers fire
     * even when on screen.
     */
    public int tickCount;

    /**
     * Allocates the visited flags for the given size and installs the id tables. No map data is
     * read until loadMap.
     */
    public TileMap(int mapCols, int mapRows) {
        this.mapCols = mapCols;
        this.mapRows = mapRows;
        // Sized [mapRows][mapCols] to match the [row][col] indexing of tileGrid.
        visited = new boolean[mapRows][mapCols];
        tileRows = mapRows;
        tileCols = mapCols;
        // With 48, a map of 100 columns gets pixelWidth 4800 once loadMap runs.
        tileSize = 48;
        blankIds = new int[]{};

        solidIds = new int[]{
                167, 191, 192, 159, 160,
        168, 152, 136, 128, 175, 176, 144, 183, 184, 151, 166, 158,54, 55, 112, 120, 12000, 45, 74,
        4500, 15222
        };

        springIds = new int[]{
                174, 182, 190
        };
        reservedIds = new int[]{
                26, 27, 28, 29, 30, 31, 32, 3000
        };

        passableIds = new int[]{
                2, 4, 5, 7, 8, 9, 11, 13, 34, 47, 51, 52, 53, 58, 59, 63, 65, 68, 69, 70, 72, 75, 76, 3
        };

        collisionIds = new int[]{
                81, 82, 83, 84, 85, 86, 87, 89, 95,
                113, 114, 115, 116, 117, 118, 119, 121, 127,
                145, 146, 147, 148, 149, 153, 157,
                177, 178, 179, 180, 181, 185, 189,
                209, 210, 211, 212, 213, 214, 215, 216, 217, 224, 225, 232,
                257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267,
                198, 199, 200,
                281, 282, 283, 284, 285, 289, 293,
                313, 314, 315, 316, 317, 321, 325,
                345, 346, 347, 348, 349, 353, 357
        };

        triggerIds = new int[]{
                268, 49, 50, 80, 88, 96, 104, 270, 271
        };

        doorIds = new int[]{
                41, 42, 43
        };
        platformIds = new int[]{
                257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267
        };
        blockShortIds = new int[]{
                81, 89, 87, 95,
                113, 119, 121, 127,
                145, 149, 153, 157,
                177, 181, 185, 189,
                198, 200, 206, 208,
                209, 217, 225, 216,
                224, 232, 281, 285,
                289, 293, 313, 317,
                321, 325, 345, 349,
                353, 357
        };
        specialIds = new int[]{
                106, 107, 108, 109, 110, 138, 139, 140, 141, 142, 170, 171, 172, 202, 203, 204, 242, 243, 244, 245, 246, 247,
                250, 251, 252, 253, 254, 255, 306, 307, 308, 338, 339, 340, 370, 371, 372
        };

        tickCount = 0;

    }

    /**
     * If the loader throws, the exception is printed and the method returns false. Unlike reset,
     * it leaves tickCount unchanged.
     */
    public final boolean loadMap(String mapName) {

        // The map name is printed before loading, so the log shows which map failed when a stack
        // trace follows.
        System.out.println("Loading tileMap: " + mapName);
        try {
            // The loader receives the constructor's size. render and the queries index up to
            // mapRows and mapCols, so the grid must be at least that large.
            tileGrid = (TileMapLoader.load(mapName, mapCols, mapRows));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Clearing every flag lets all spawn markers and door cells of the new map fire again.
        for (int r = 0; r < mapRows; r++) {
            for (int c = 0; c < mapCols; c++) {
                visited[r][c] = false;
            }
        }
        cameraX = 0f;
        cameraY = 0f;
        // Pixel size of the whole map, derived from the tile counts.
        pixelWidth = mapCols * tileSize;
        pixelHeight = mapRows * tileSize;
        return true;
    }

    /**
     * Advances the camera and then clamps it to the map. Horizontal motion is 1 pixel per second
     * of dt; for example, dt 0.016 moves cameraX by 0.016.
     */
    public final void update(float dt) {
        deltaTime = dt;

        cameraX = cameraX + (1 * dt);

        // Kept so the bottom clamp can report how far the camera really moved this update.
        float prevY = cameraY;
        cameraY += cameraVelocityY;
        // At the top edge both position and velocity are zeroed, so upward motion stops instead of
        // pushing against the edge.
        if (cameraY < 0) {
            cameraVelocityY = 0f;
            cameraY = 0f;
        }

        // With 20 rows (960 pixels) and screenHeight 600, cameraY is capped at 360. Starting at
        // 350 with velocity 20 gives 370, which is capped at 360, and velocity becomes 10.
        if (cameraY + Camera.screenHeight > mapRows * tileSize) {
            cameraY = (mapRows * tileSize) - Camera.screenHeight;
            cameraVelocityY = cameraY - prevY;
        }

        // The background scrolls only when cameraX needed no clamping in this update.
        if (cameraX + Camera.screenWidth > (mapCols * tileSize)) {
            cameraX = ((mapCols * tileSize) - Camera.screenWidth);
        } else if (cameraX < 0f) {
            cameraX = 0f;
        } else {
            WorldScreen.background.scroll(dt, cameraVelocityY);
        }
    }

    public final void render(PolygonSpriteBatch batch) {
        // The cull area is 1.5 times the view. For example, screenWidth 800 gives 1200, and the
        // offset below starts drawing 1200 / 4 = 300 pixels left of the camera.
        float cullRadX = Camera.screenWidth + (float) Camera.screenWidth / 2;
        float cullRadY = Camera.screenHeight + (float) Camera.screenHeight / 2;
        // Tile counts of the cull area, derived with WorldScreen.LEAD_TILE. endX and endY below
        // add them as they stand.
        visibleCols = (int) (cullRadX / WorldScreen.LEAD_TILE);
        visibleRows = (int) (cullRadY / WorldScreen.LEAD_TILE);
        cullOffsetX = -(int) (cullRadX / 4);
        cullOffsetY = -(int) (cullRadY / 4);

        // Incremented before the spawn checks, so the first frame already sees 1 in the test
        // against 125.
        tickCount++;

        // calculate start and end positions for x and y
        int startX = (int) cameraX % tileSize * -1 + (cullOffsetX / tileSize) * tileSize;
        // The extra tileSize covers the partly visible tile when the camera is not aligned to the
        // grid. Note that visibleCols is added as it stands.
        int endX = startX + visibleCols + (startX != 0 ? tileSize : 0);

        // Sub-tile remainder of cameraY plus the cull offset truncated to whole tiles. For cameraY
        // 100 and screenHeight 600: cullRadY is 900 and cullOffsetY is -225. -225 / 48 truncates
        // to -4, giving -192, and 100 % 48 gives -4, so startY is -196.
        int startY = (int) cameraY % tileSize * -1 + (cullOffsetY / tileSize) * tileSize;
        // Same rule as endX: the extra tileSize is added only when startY is not 0.
        int endY = startY + visibleRows + (startY != 0 ? tileSize : 0);

        // tile indices of the first drawn column and row
        int tileX = (int) cameraX / tileSize + (cullOffsetX / tileSize);
        // Same example: 100 / 48 = 2, plus -4, gives tileY -2, i.e. drawing starts two rows above
        // the map.
        int tileY = (int) cameraY / tileSize + (cullOffsetY / tileSize);

        // The pixel position and the tile index advance together. iterTileX restarts at tileX on
        // each row.
        for (int y = startY; y < endY; y += tileSize, tileY++) {
            int iterTileX = tileX;
            for (int x = startX; x < endX; x += tileSize, iterTileX++) {
                // Columns outside the map are skipped before any row test, so the grid is never
                // indexed out of range by column.
                if (iterTileX < 0 || iterTileX >= tileCols) {
                    continue;
                }
                // Rows past the bottom reuse the same id-to-sprite ranges as drawTile but omit
                // 206–208, 257–267 and 273–280, never spawn anything, and skip to the next cell
                // afterwards.
                if (tileY >= tileRows) {// below the map the last row is repeated
                    if (tileGrid[tileRows - 1][iterTileX] > 0) {

                        // Groups of seven ids with one id skipped between groups, each subtraction
                        // one larger, so indices run on without gaps. 81–87 map to 0–6 and 89–95
                        // to 7–13; for example, id 90 gives 90 - 82 = 8.
                        if (tileGrid[tileRows - 1][iterTileX] >= 81 && tileGrid[tileRows - 1][iterTileX] <= 87) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom81[tileGrid[tileRows - 1][iterTileX] - 81],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 89 && tileGrid[tileRows - 1][iterTileX] <= 95) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom81[tileGrid[tileRows - 1][iterTileX] - 82],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 97 && tileGrid[tileRows - 1][iterTileX] <= 103) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom81[tileGrid[tileRows - 1][iterTileX] - 83],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 105 && tileGrid[tileRows - 1][iterTileX] <= 111) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom81[tileGrid[tileRows - 1][iterTileX] - 84],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 113 && tileGrid[tileRows - 1][iterTileX] <= 119) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom113[tileGrid[tileRows - 1][iterTileX] - 113],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 121 && tileGrid[tileRows - 1][iterTileX] <= 127) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom113[tileGrid[tileRows - 1][iterTileX] - 114],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 129 && tileGrid[tileRows - 1][iterTileX] <= 135) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom113[tileGrid[tileRows - 1][iterTileX] - 115],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 137 && tileGrid[tileRows - 1][iterTileX] <= 143) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom113[tileGrid[tileRows - 1][iterTileX] - 116],
                                    x, y - ((tileSize * 0) / 100));
                        }
                        // A second chain, separate from the first, but its ranges do not overlap
                        // the first chain's, so at most one sprite is drawn per cell. Groups of
                        // five: 145–149 map to 0–4 and 153–157 to 5–9, e.g. 153 - 148 = 5.
                        if (tileGrid[tileRows - 1][iterTileX] >= 145 && tileGrid[tileRows - 1][iterTileX] <= 149) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom145[tileGrid[tileRows - 1][iterTileX] - 145],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 153 && tileGrid[tileRows - 1][iterTileX] <= 157) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom145[tileGrid[tileRows - 1][iterTileX] - 148],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 161 && tileGrid[tileRows - 1][iterTileX] <= 165) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom145[tileGrid[tileRows - 1][iterTileX] - 151],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 169 && tileGrid[tileRows - 1][iterTileX] <= 173) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom145[tileGrid[tileRows - 1][iterTileX] - 154],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 177 && tileGrid[tileRows - 1][iterTileX] <= 181) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom177[tileGrid[tileRows - 1][iterTileX] - 177],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 185 && tileGrid[tileRows - 1][iterTileX] <= 189) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom177[tileGrid[tileRows - 1][iterTileX] - 180],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 193 && tileGrid[tileRows - 1][iterTileX] <= 197) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom177[tileGrid[tileRows - 1][iterTileX] - 183],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 201 && tileGrid[tileRows - 1][iterTileX] <= 205) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom177[tileGrid[tileRows - 1][iterTileX] - 186],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 209 && tileGrid[tileRows - 1][iterTileX] <= 216) {
                            // Every range from 209 to 256 subtracts 209, so the index equals the
                            // id minus 209.
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom209[tileGrid[tileRows - 1][iterTileX] - 209],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 217 && tileGrid[tileRows - 1][iterTileX] <= 224) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom209[tileGrid[tileRows - 1][iterTileX] - 209],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 225 && tileGrid[tileRows - 1][iterTileX] <= 232) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom209[tileGrid[tileRows - 1][iterTileX] - 209],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 233 && tileGrid[tileRows - 1][iterTileX] <= 240) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom209[tileGrid[tileRows - 1][iterTileX] - 209],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 241 && tileGrid[tileRows - 1][iterTileX] <= 249) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom209[tileGrid[tileRows - 1][iterTileX] - 209],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 249 && tileGrid[tileRows - 1][iterTileX] <= 256) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom209[tileGrid[tileRows - 1][iterTileX] - 209],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 198 && tileGrid[tileRows - 1][iterTileX] <= 200) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom198[tileGrid[tileRows - 1][iterTileX] - 198],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 281 && tileGrid[tileRows - 1][iterTileX] <= 285) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom281[tileGrid[tileRows - 1][iterTileX] - 281],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 289 && tileGrid[tileRows - 1][iterTileX] <= 293) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom281[tileGrid[tileRows - 1][iterTileX] - 284],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 297 && tileGrid[tileRows - 1][iterTileX] <= 301) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom281[tileGrid[tileRows - 1][iterTileX] - 287],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 305 && tileGrid[tileRows - 1][iterTileX] <= 309) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom281[tileGrid[tileRows - 1][iterTileX] - 290],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 313 && tileGrid[tileRows - 1][iterTileX] <= 317) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom313[tileGrid[tileRows - 1][iterTileX] - 313],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 321 && tileGrid[tileRows - 1][iterTileX] <= 325) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom313[tileGrid[tileRows - 1][iterTileX] - 316],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 329 && tileGrid[tileRows - 1][iterTileX] <= 333) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom313[tileGrid[tileRows - 1][iterTileX] - 319],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 337 && tileGrid[tileRows - 1][iterTileX] <= 341) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom313[tileGrid[tileRows - 1][iterTileX] - 322],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 345 && tileGrid[tileRows - 1][iterTileX] <= 349) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom345[tileGrid[tileRows - 1][iterTileX] - 345],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 353 && tileGrid[tileRows - 1][iterTileX] <= 357) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom345[tileGrid[tileRows - 1][iterTileX] - 348],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 361 && tileGrid[tileRows - 1][iterTileX] <= 365) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom345[tileGrid[tileRows - 1][iterTileX] - 351],
                                    x, y - ((tileSize * 0) / 100));
                        } else if (tileGrid[tileRows - 1][iterTileX] >= 369 && tileGrid[tileRows - 1][iterTileX] <= 373) {
                            TileSprites.draw(batch,
                                    TileGraphics.tilesFrom345[tileGrid[tileRows - 1][iterTileX] - 354],
                                    x, y - ((tileSize * 0) / 100));
                        }
                    }
                    continue;
                }

                // Rows above the map are skipped only after the below-map test, so the bottom-row
                // repeat never applies to them.
                if (tileY < 0) {
                    continue;
                }
                // A visited cell draws nothing of its own. A left neighbour with an id in
                // specialIds is drawn again here, using this cell's x and y.
                if (visited[tileY][iterTileX]) {
                    if (iterTileX > 0 && MathHelper.containsInt(specialIds, tileGrid[tileY][iterTileX - 1])) {
                        drawTile(batch, x, y, iterTileX - 1, tileY);
                    }
                    continue;
                }
                // Spawn marker ids. None of them falls in any drawTile range, so a marker that
                // does not spawn this frame still draws nothing when it reaches drawTile.
                if (
                        MathHelper.containsInt(solidIds, tileGrid[tileY][iterTileX]) ||
                                MathHelper.containsInt(springIds, tileGrid[tileY][iterTileX]) ||
                                MathHelper.containsInt(reservedIds, tileGrid[tileY][iterTileX]) ||
                                MathHelper.containsInt(passableIds, tileGrid[tileY][iterTileX]) ||
                                MathHelper.containsInt(triggerIds, tileGrid[tileY][iterTileX]) ||
                                tileGrid[tileY][iterTileX] == 25 ||
                                tileGrid[tileY][iterTileX] == 150

                ) {
                    // A marker fires once it is outside the view, or anywhere in the cull area
                    // during the first 125 frames. Later, a marker that is in view waits until it
                    // is out of view.
                    if (!visited[tileY][iterTileX] && (isOffscreen(iterTileX, tileY) || tickCount < 125)) {
                        //Spawnpoints For Entities
                        visited[tileY][iterTileX] = true;
                        // The spawner receives the id, then the row, then the column.
                        EntitySpawner.spawnEntity(tileGrid[tileY][iterTileX], tileY, iterTileX);

                        continue;
                    }
                }

                // Unvisited door cells and cell 269 are not drawn by this chain whether or not
                // they are on screen.
                if (MathHelper.containsInt(doorIds, tileGrid[tileY][iterTileX]) && !visited[tileY][iterTileX]) {
                    if (!isOffscreen(iterTileX, tileY)) {
                        visited[tileY][iterTileX] = true;
                        EntitySpawner.spawnEntity(tileGrid[tileY][iterTileX], tileY, iterTileX);
                    }
                } else if (tileGrid[tileY][iterTileX] == 269 && !visited[tileY][iterTileX]) {
                    if (!isOffscreen(iterTileX, tileY)) {
                        visited[tileY][iterTileX] = true;
                        WorldScreen.stopBackground();
                        SoundManager.play(Messages.soundBossClose);
                    }
                } else {
                    // All remaining cells go to drawTile, which draws nothing for ids outside its
                    // ranges, including 0.
                    drawTile(batch, x, y, iterTileX, tileY);
                }
            }
        }
    }

    /**
     * The * 0 / 100 and * 100 / 100 terms reduce to the plain view edges, and only the tile's
     * top-left corner is tested. With cameraX 200 and screenWidth 800, column 4 (192) is off
     * screen although part of it shows, column 20 (960) is on screen and column 21 (1008) is off.
     */
    private boolean isOffscreen(int tileX, int tileY) {
        return tileX * tileSize < cameraX - Camera.screenWidth * 0 / 100 ||
                tileX * tileSize > cameraX + Camera.screenWidth * 100 / 100 ||
                tileY * tileSize < cameraY - Camera.screenHeight * 0 / 100 ||
                tileY * tileSize > cameraY + Camera.screenHeight * 100 / 100;
    }

    /**
     * Picks the sprite array and index from the first id range that matches and draws at x, y. Ids
     * in no range draw nothing.
     */
    private void drawTile(PolygonSpriteBatch batch, int x, int y, int iterTileX, int tileY) {
        if (tileGrid[tileY][iterTileX] >= 81 && tileGrid[tileY][iterTileX] <= 87) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom81[tileGrid[tileY][iterTileX] - 81],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 89 && tileGrid[tileY][iterTileX] <= 95) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom81[tileGrid[tileY][iterTileX] - 82],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 97 && tileGrid[tileY][iterTileX] <= 103) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom81[tileGrid[tileY][iterTileX] - 83],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 105 && tileGrid[tileY][iterTileX] <= 111) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom81[tileGrid[tileY][iterTileX] - 84],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 113 && tileGrid[tileY][iterTileX] <= 119) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom113[tileGrid[tileY][iterTileX] - 113],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 121 && tileGrid[tileY][iterTileX] <= 127) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom113[tileGrid[tileY][iterTileX] - 114],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 129 && tileGrid[tileY][iterTileX] <= 135) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom113[tileGrid[tileY][iterTileX] - 115],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 137 && tileGrid[tileY][iterTileX] <= 143) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom113[tileGrid[tileY][iterTileX] - 116],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 145 && tileGrid[tileY][iterTileX] <= 149) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom145[tileGrid[tileY][iterTileX] - 145],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 153 && tileGrid[tileY][iterTileX] <= 157) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom145[tileGrid[tileY][iterTileX] - 148],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 161 && tileGrid[tileY][iterTileX] <= 165) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom145[tileGrid[tileY][iterTileX] - 151],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 169 && tileGrid[tileY][iterTileX] <= 173) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom145[tileGrid[tileY][iterTileX] - 154],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 177 && tileGrid[tileY][iterTileX] <= 181) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom177[tileGrid[tileY][iterTileX] - 177],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 185 && tileGrid[tileY][iterTileX] <= 189) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom177[tileGrid[tileY][iterTileX] - 180],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 193 && tileGrid[tileY][iterTileX] <= 197) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom177[tileGrid[tileY][iterTileX] - 183],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 201 && tileGrid[tileY][iterTileX] <= 205) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom177[tileGrid[tileY][iterTileX] - 186],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 209 && tileGrid[tileY][iterTileX] <= 216) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom209[tileGrid[tileY][iterTileX] - 209],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 217 && tileGrid[tileY][iterTileX] <= 224) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom209[tileGrid[tileY][iterTileX] - 209],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 225 && tileGrid[tileY][iterTileX] <= 232) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom209[tileGrid[tileY][iterTileX] - 209],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 233 && tileGrid[tileY][iterTileX] <= 240) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom209[tileGrid[tileY][iterTileX] - 209],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 241 && tileGrid[tileY][iterTileX] <= 249) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom209[tileGrid[tileY][iterTileX] - 209],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 249 && tileGrid[tileY][iterTileX] <= 256) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom209[tileGrid[tileY][iterTileX] - 209],
                    x, y - ((tileSize * 0) / 100));

        } else if (tileGrid[tileY][iterTileX] >= 257 && tileGrid[tileY][iterTileX] <= 267) {
            // Ids 257–267 use their own array, and 48 * 13 / 100 = 6 by integer division, so these
            // are drawn with 6 added to y.
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom257[tileGrid[tileY][iterTileX] - 257],
                    x, y + ((tileSize * 13) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 273 && tileGrid[tileY][iterTileX] <= 280) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom273[tileGrid[tileY][iterTileX] - 273],
                    x, y + ((tileSize * 0) / 100));


        } else if (tileGrid[tileY][iterTileX] >= 198 && tileGrid[tileY][iterTileX] <= 200) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom198[tileGrid[tileY][iterTileX] - 198],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 206 && tileGrid[tileY][iterTileX] <= 208) {
            // 206–208 continue the 198 array after 198–200, e.g. 206 - 203 = 3.
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom198[tileGrid[tileY][iterTileX] - 203],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 281 && tileGrid[tileY][iterTileX] <= 285) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom281[tileGrid[tileY][iterTileX] - 281],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 289 && tileGrid[tileY][iterTileX] <= 293) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom281[tileGrid[tileY][iterTileX] - 284],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 297 && tileGrid[tileY][iterTileX] <= 301) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom281[tileGrid[tileY][iterTileX] - 287],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 305 && tileGrid[tileY][iterTileX] <= 309) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom281[tileGrid[tileY][iterTileX] - 290],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 313 && tileGrid[tileY][iterTileX] <= 317) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom313[tileGrid[tileY][iterTileX] - 313],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 321 && tileGrid[tileY][iterTileX] <= 325) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom313[tileGrid[tileY][iterTileX] - 316],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 329 && tileGrid[tileY][iterTileX] <= 333) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom313[tileGrid[tileY][iterTileX] - 319],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 337 && tileGrid[tileY][iterTileX] <= 341) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom313[tileGrid[tileY][iterTileX] - 322],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 345 && tileGrid[tileY][iterTileX] <= 349) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom345[tileGrid[tileY][iterTileX] - 345],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 353 && tileGrid[tileY][iterTileX] <= 357) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom345[tileGrid[tileY][iterTileX] - 348],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 361 && tileGrid[tileY][iterTileX] <= 365) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom345[tileGrid[tileY][iterTileX] - 351],
                    x, y - ((tileSize * 0) / 100));
        } else if (tileGrid[tileY][iterTileX] >= 369 && tileGrid[tileY][iterTileX] <= 373) {
            TileSprites.draw(batch,
                    TileGraphics.tilesFrom345[tileGrid[tileY][iterTileX] - 354],
                    x, y - ((tileSize * 0) / 100));
        }
    }

    /**
     * Scans from the map's top-left corner over width by height pixels, row by row, and returns
     * the map-pixel position of the first cell whose id equals id, or null. Both starts are 0, so
     * endX is width and endY is height. width and height must not exceed the map's pixel size, or
     * the scan indexes past the grid.
     */
    public final Point findTile(int width, int height, int id) {
        int startX = 0 % tileSize * -1;
        int endX = startX + width + ((startX != 0) ? tileSize : 0);

        int startY = 0 % tileSize * -1;
        int endY = startY + height + ((startY != 0) ? tileSize : 0);
        int tileX = 0 / tileSize;
        // For width 96 and height 96 with tileSize 48, cells (0,0), (1,0), (0,1) and (1,1) are
        // checked in that order, by column then row.
        int tileY = startY / tileSize;

        for (int y = startY; y < endY; y += tileSize, tileY++) {
            int iterTileX = tileX;
            for (int x = startX; x < endX; x += tileSize, iterTileX++) {
                if (tileGrid[tileY][iterTileX] == id) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    /**
     * Same clearing as loadMap but keeps the loaded grid and also zeroes tickCount, so the
     * 125-frame spawn window starts again.
     */
    public final void reset() {
        for (int r = 0; r < mapRows; r++) {
            for (int c = 0; c < mapCols; c++) {
                visited[r][c] = false;
            }
        }
        cameraX = 0f;
        cameraY = 0f;
        pixelWidth = mapCols * tileSize;
        pixelHeight = mapRows * tileSize;
        tickCount = 0;
    }

    /**
     * Treats the floats as map pixels, truncated toward zero.
     */
    public final TileHit tileAt(float x, float y) {
        return tileAt((int) x, (int) y, true);
    }

    /**
     * absolute true means map pixels; false means screen pixels, shifted by the truncated camera.
     * Returns a hit only for a positive id in collisionIds or platformIds, otherwise null.
     */
    public final TileHit tileAt(int x, int y, boolean absolute) {
        TileHit hit = null;
        if (!absolute) {
            x += (int) cameraX;
            y += (int) cameraY;
        }
        // Bounds are checked before indexing, so points outside the map return null instead of
        // throwing.
        if (y >= 0 && y < tileSize * mapRows && x >= 0 && x < tileSize * mapCols && tileGrid[y / tileSize][x / tileSize] > 0) {
            if (isCollidable(tileGrid[y / tileSize][x / tileSize]) || isPlatform(tileGrid[y / tileSize][x / tileSize])) {
                hit = new TileHit();
                hit.tileId = tileGrid[y / tileSize][x / tileSize];
                // The tile's corner is converted back to screen space. x 130 with tileSize 48
                // gives column 2 and corner 96, and with cameraX 100 the hit x is -4.
                hit.position.x = x / tileSize * tileSize - cameraX;
                hit.position.y = y / tileSize * tileSize - cameraY;
            }
        }
        return hit;
    }

    /**
     * Same filter as tileAt with absolute true: the point is read as map pixels, truncated.
     */
    public final TileHit tileAt(Point p) {
        TileHit hit = null;
        int x = (int) p.x;
        int y = (int) p.y;
        if (y >= 0 && y < tileSize * mapRows && x >= 0 && x < tileSize * mapCols && tileGrid[y / tileSize][x / tileSize] > 0) {
            if (isCollidable(tileGrid[y / tileSize][x / tileSize]) || isPlatform(tileGrid[y / tileSize][x / tileSize])) {
                hit = new TileHit();
                hit.tileId = tileGrid[y / tileSize][x / tileSize];
                hit.position.x = x / tileSize * tileSize - cameraX;
                hit.position.y = y / tileSize * tileSize - cameraY;
            }
        }
        return hit;
    }

    /**
     * Reads p as screen pixels and adds the camera. Unlike tileAt, it matches platformIds or
     * blockShortIds rather than collisionIds.
     */
    public final TileHit tileAtScreen(Point p) {
        TileHit hit = null;
        int x = (int) p.x;
        int y = (int) p.y;
        int absX = (x + (int) cameraX);
        int absY = (y + (int) cameraY);
        if (absY >= 0 && absY < tileSize * mapRows && absX >= 0 && absX < tileSize * mapCols && tileGrid[absY / tileSize][absX / tileSize] > 0
                && (isPlatform(tileGrid[absY / tileSize][absX / tileSize]) || isBlockShort(tileGrid[absY / tileSize][absX / tileSize]))) {
            hit = new TileHit();
            hit.tileId = tileGrid[absY / tileSize][absX / tileSize];
            hit.position.x = absX / tileSize * tileSize - cameraX;
            hit.position.y = absY / tileSize * tileSize - cameraY;
        }

        return hit;
    }

    /**
     * Adds no camera offset, so x and y are read as map pixels, but it uses the same platform and
     * short-block filter as the Point overload.
     */
    public final TileHit tileAtScreen(float x, float y) {
        TileHit hit = null;
        int x1 = (int) x;
        int y1 = (int) y;
        if (y1 >= 0 && y1 < tileSize * mapRows && x1 >= 0 && x1 < tileSize * mapCols && tileGrid[y1 / tileSize][x1 / tileSize] > 0
                && (isPlatform(tileGrid[y1 / tileSize][x1 / tileSize]) || isBlockShort(tileGrid[y1 / tileSize][x1 / tileSize]))) {
            hit = new TileHit();
            hit.tileId = tileGrid[y1 / tileSize][x1 / tileSize];
            hit.position.x = x1 / tileSize * tileSize - cameraX;
            hit.position.y = y1 / tileSize * tileSize - cameraY;
        }

        return hit;
    }

    /**
     * Used only by the tileAt queries.
     */
    private boolean isCollidable(int id) {
        return MathHelper.containsInt(collisionIds, id);
    }

    public final boolean isPlatform(int id) {
        return MathHelper.containsInt(platformIds, id);
    }

    /**
     * Takes a short because callers pass grid values directly.
     */
    private boolean isBlockShort(short id) {
        return MathHelper.containsInt(blockShortIds, id);
    }
}
