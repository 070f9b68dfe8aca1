/*
 * Turns one map cell code into a game object placed in that cell. For three codes it changes view
 * flags on the world screen instead. spawnEntity multiplies row and column by TileMap.tileSize to
 * get pixel coordinates, then a switch on the code either passes those coordinates to the object's
 * own spawn method or builds the object field by field here. Built objects get screenPos as world
 * position minus the level camera offset. Each main object is given its cell through setPosition
 * and appended to GameWorld.entities, and some are also passed to WorldScreen.registerEntity. The
 * camera, player, world index, stage id and tile size are all read from shared statics, so they
 * must be set before this is called.
 */
package com.taltavik.game;

import com.taltavik.engine.Collider;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.engine.Camera;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Point;
import com.taltavik.engine.SkeletonAnimation;
import com.taltavik.platform.GameLog;
import com.taltavik.support.SkeletonResource;

/**
 * Handles spawning an entity of the given type at a grid position.
 */
final class EntitySpawner {

    /**
     * Creates an entity of the specified type at the given row/column position.
     */
    public static void spawnEntity(int entityType, int row, int col) {
        // Starting sign for the mover's horizontal speed. Only the type 120 branch turns it to +1,
        // so every other path leaves it at -1 and unread.
        int direction = -1;
        // Only the type 150 branch assigns this, picking a value from the world index, and it is
        // only read there when that boss's health bar is built.
        int hitPoints = 0;
        // Each local below belongs to one case. Only the one for the matching code is assigned,
        // except drone, which the two drone codes share.
        Pickup pickup;
        Spike spike;
        Checkpoint checkpoint;
        Enemy enemy;
        Platform platform;
        Boss boss;
        Boss2 boss2;
        Shooter shooter;
        Walker walker;
        Crusher crusher;
        Chaser chaser;
        Drone drone;
        Bridge bridge;
        Bouncer bouncer;
        Gate gate;
        LockGate lockGate;
        Turret turret;
        Flyer flyer;
        Slider slider;
        Mover mover;
        Runner runner;
        Swinger swinger;
        Hazard hazard;
        Orbiter orbiter;
        Dropper dropper;
        Spring spring;
        Hopper hopper;
        Roller roller;
        // Top-left pixel corner of the cell. For example, with tileSize 64, row 3 and col 5 give
        // startX 320 and startY 192.
        float startX = TileMap.tileSize * col;
        float startY = TileMap.tileSize * row;

        // The try wraps the whole switch, so a failure in any constructor, asset lookup or field
        // access on any branch ends up in the catch at the bottom.
        try {
            // Codes not listed in any case reach default and create nothing.
            switch (entityType) {
                // Twenty-one pickup codes share one build path. Only the frame array and the
                // second setFrames argument differ between them.
                case 2:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 11:
                case 13:
                case 47:
                case 51:
                case 52:
                case 53:
                case 58:
                case 59:
                case 63:
                case 65:
                case 69:
                case 70:
                case 72:
                case 75:
                case 76:
                    // Unlike the classes that have a spawn method, a pickup is assembled here, and
                    // screenPos and worldPos are created fresh before anything reads them.
                    pickup = new Pickup();
                    pickup.type = entityType;
                    pickup.screenPos = new Point();
                    pickup.worldPos = new Point(startX, startY);
                    // The frame animation is given the pickup itself, and frames must be set in
                    // the inner switch before getHeight and getWidth are read further down.
                    pickup.animation = new FrameAnimation(pickup);
                    // Several codes share a frame array: 75 with 7, 76 with 8, 72 with 9, 69 with
                    // 13, 70 with 47, and 65 reuses pickupFrames4. Codes 7, 8, 75 and 76 pass 500
                    // where the others pass 1000.
                    switch (entityType) {
                        case 2:
                            pickup.animation.setFrames(Assets.pickupFrames2, 1000);
                            break;
                        case 4:
                            pickup.animation.setFrames(Assets.pickupFrames4, 1000);
                            break;
                        case 5:
                            pickup.animation.setFrames(Assets.pickupFrames5, 1000);
                            break;
                        case 7:
                        case 75:
                            pickup.animation.setFrames(Assets.pickupFrames7, 500);
                            break;
                        case 8:
                        case 76:
                            pickup.animation.setFrames(Assets.pickupFrames8, 500);
                            break;
                        case 9:
                        case 72:
                            pickup.animation.setFrames(Assets.pickupFrames9, 1000);
                            break;
                        case 11:
                            pickup.animation.setFrames(Assets.pickupFrames11, 1000);
                            break;
                        case 13:
                        case 69:
                            pickup.animation.setFrames(Assets.pickupFrames13, 1000);
                            break;
                        case 47:
                        case 70:
                            pickup.animation.setFrames(Assets.pickupFrames47, 1000);
                            break;
                        case 51:
                            pickup.animation.setFrames(Assets.pickupFrames51, 1000);
                            break;
                        case 52:
                            pickup.animation.setFrames(Assets.pickupFrames52, 1000);
                            break;
                        case 53:
                            pickup.animation.setFrames(Assets.pickupFrames53, 1000);
                            break;
                        case 58:
                            pickup.animation.setFrames(Assets.pickupFrames58, 1000);
                            break;
                        case 59:
                            pickup.animation.setFrames(Assets.pickupFrames59, 1000);
                            break;
                        case 63:
                            pickup.animation.setFrames(Assets.pickupFrames63, 1000);
                            break;
                        case 65:
                            pickup.animation.setFrames(Assets.pickupFrames4, 1000);
                            break;
                        default:
                            break;
                    }
                    // Centres the pickup across the cell and rests its frame on the cell floor.
                    // worldPos.y becomes startY + tileSize - height / 2, so with startY 192,
                    // tileSize 64 and height 40 it is 236, and 236 + 20 lands on the next row's
                    // top at 256.
                    pickup.worldPos.x += TileMap.tileSize / 2;
                    pickup.worldPos.y += (TileMap.tileSize - pickup.animation.getHeight() / 2);
                    // Screen position is world position minus the camera offset. This is the same
                    // conversion every branch below uses.
                    pickup.screenPos.x = (pickup.worldPos.x - WorldScreen.level.cameraX);
                    pickup.screenPos.y = (pickup.worldPos.y - WorldScreen.level.cameraY);
                    // setType runs before the collider is built, so whatever collisionOffsetX and
                    // collisionOffsetY hold after it are the offsets the collider gets.
                    pickup.setType(entityType);
                    pickup.collider = new Collider(pickup, pickup.collisionOffsetX, pickup.collisionOffsetY);
                    // A quarter of the tile size, for example 16 for a 64 pixel tile.
                    pickup.scale = TileMap.tileSize * 25 / 100;
                    // Width and height are copied from the frames chosen above, so they match the
                    // code's frame array.
                    pickup.width = pickup.animation.getWidth();
                    pickup.height = pickup.animation.getHeight();
                    // Pickups enter the entity list inactive. Nothing in this method switches them
                    // on.
                    pickup.active = false;
                    pickup.setPosition(col, row);
                    GameWorld.entities.add(pickup);
                    break;
                case 3:
                    spike = new Spike();
                    // Spike, like the other classes with a spawn method, gets the raw cell corner
                    // rather than a centred point and does its own placement.
                    spike.spawn(entityType, startX, startY);
                    spike.setPosition(col, row);
                    GameWorld.entities.add(spike);
                    break;
                // The checkpoint is centred in the cell on both axes. With tileSize 64 and corner
                // (320, 192) it sits at (352, 224).
                case 25:
                    checkpoint = new Checkpoint();
                    checkpoint.type = entityType;
                    checkpoint.screenPos = new Point();
                    checkpoint.worldPos = new Point();
                    checkpoint.worldPos.x = (TileMap.tileSize / 2 + startX);
                    checkpoint.worldPos.y = (TileMap.tileSize / 2 + startY);
                    checkpoint.animation = new FrameAnimation(checkpoint);
                    // The checkpoint plays the flag frames with 100 as the second argument, the
                    // same value the boss and shield use.
                    checkpoint.animation.setFrames(Assets.flagAnim, 100);
                    checkpoint.screenPos.x = (checkpoint.worldPos.x - WorldScreen.level.cameraX);
                    checkpoint.screenPos.y = (checkpoint.worldPos.y - WorldScreen.level.cameraY);
                    // The collider is built after the animation and positions are set, from the
                    // checkpoint's own offset fields, which are not changed here.
                    checkpoint.collider = new Collider(checkpoint, checkpoint.collisionOffsetX, checkpoint.collisionOffsetY);
                    checkpoint.setPosition(col, row);
                    GameWorld.entities.add(checkpoint);
                    break;
                // Seven codes, 26 to 32, share one class. The code itself is passed to spawn along
                // with the cell corner.
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                    enemy = new Enemy();
                    enemy.spawn(entityType, startX, startY);
                    enemy.setPosition(col, row);
                    GameWorld.entities.add(enemy);
                    break;

                case 34:
                case 68:
                    // Unlike most branches, animation, worldPos and screenPos are not created
                    // here. They must already exist after the Platform constructor, or the next
                    // lines throw into the catch.
                    platform = new Platform();
                    platform.type = entityType;
                    // Frame index and frame timer are reset to zero before placement.
                    platform.animation.currentFrame = 0;
                    platform.animation.frameTimer = 0;
                    platform.worldPos.x = (TileMap.tileSize / 2 + startX);
                    // Same floor alignment as pickups: the frame's bottom edge sits on the cell's
                    // lower edge.
                    platform.worldPos.y = (TileMap.tileSize + startY - platform.animation.getHeight() / 2);
                    platform.screenPos.x = (platform.worldPos.x - WorldScreen.level.cameraX);
                    platform.screenPos.y = (platform.worldPos.y - WorldScreen.level.cameraY);
                    // One fifth of the tile size, for example 12 for a 60 pixel tile.
                    platform.scale = TileMap.tileSize * 20 / 100;
                    // init runs only after type, position and scale are set, so it sees the final
                    // placement.
                    platform.init();
                    platform.setPosition(col, row);
                    GameWorld.entities.add(platform);
                    break;
                // Types 41 to 43 create no entity. They only set the two WorldScreen flags: 41
                // sets lowView only, 42 sets highView only, and 43 clears both.
                case 41:
                    WorldScreen.instance.highView = false;
                    WorldScreen.instance.lowView = true;
                    break;
                case 42:
                    WorldScreen.instance.highView = true;
                    WorldScreen.instance.lowView = false;
                    break;
                case 43:
                    WorldScreen.instance.highView = false;
                    WorldScreen.instance.lowView = false;
                    break;
                case 45:
                case 74:
                    // Codes 45 and 74 build the same boss. Only the stored type differs.
                    boss = new Boss();
                    boss.type = entityType;
                    boss.center = new Point();
                    boss.center.x = (TileMap.tileSize / 2 + startX);
                    boss.center.y = (TileMap.tileSize / 2 + startY);
                    // origin is a new Point copied from center, so later changes to center do not
                    // move origin.
                    boss.origin = new Point(boss.center.x, boss.center.y);
                    boss.screenPos.x = (boss.center.x - WorldScreen.level.cameraX);
                    boss.screenPos.y = (boss.center.y - WorldScreen.level.cameraY);
                    boss.animation = new FrameAnimation(boss);
                    boss.animation.setFrames(Assets.bossAnim, 100);
                    // Both offsets are set to 70 before the collider is built, because the
                    // Collider constructor takes them as arguments.
                    boss.collisionOffsetX = 70;
                    boss.collisionOffsetY = 70;
                    boss.collider = new Collider(boss, boss.collisionOffsetX, boss.collisionOffsetY);
                    boss.radius = 105;
                    boss.active = false;
                    // Max health is five percent of the screen width, for example 64 on a 1280
                    // pixel wide screen.
                    boss.maxHealth = Camera.screenWidth * 5 / 100;
                    // The boss owns its shield, and the shield points back through owner. The
                    // shield's screen position is taken from the boss origin, not from a world
                    // position of its own.
                    boss.shield = new BossShield();
                    BossShield shield = boss.shield;
                    shield.type = 4500;
                    shield.screenPos = new Point();
                    shield.offset = new Point();
                    shield.velocity = new Point();
                    shield.owner = boss;
                    shield.animation = new FrameAnimation(shield);
                    shield.animation.setFrames(Assets.bossShieldAnim, 100);
                    shield.screenPos.x = boss.origin.x - WorldScreen.level.cameraX;
                    shield.screenPos.y = boss.origin.y - WorldScreen.level.cameraY;
                    shield.collider = new Collider(shield, shield.collisionOffsetX, shield.collisionOffsetY);
                    shield.active = false;
                    // The shield goes into the entity list before the boss, and it gets no
                    // setPosition call. If the boss's own setPosition or add then fails, the
                    // shield stays in the list.
                    GameWorld.entities.add(boss.shield);
                    boss.setPosition(col, row);
                    GameWorld.entities.add(boss);
                    break;

                case 49:
                    // Shooter, walker and crusher each place themselves from the raw cell corner
                    // through spawn.
                    shooter = new Shooter();
                    shooter.spawn(entityType, startX, startY);
                    shooter.setPosition(col, row);
                    GameWorld.entities.add(shooter);
                    break;

                case 50:
                    walker = new Walker();
                    walker.spawn(entityType, startX, startY);
                    walker.setPosition(col, row);
                    GameWorld.entities.add(walker);
                    break;
                case 54:
                case 55:
                    crusher = new Crusher();
                    crusher.spawn(entityType, startX, startY);
                    crusher.setPosition(col, row);
                    GameWorld.entities.add(crusher);
                    break;

                // Four flyer codes, spaced eight apart, share one class and differ only by the
                // code passed to spawn.
                case 80:
                case 88:
                case 96:
                case 104:
                    flyer = new Flyer();
                    flyer.spawn(entityType, startX, startY);
                    flyer.setPosition(col, row);
                    GameWorld.entities.add(flyer);
                    break;

                case 175:
                case 176:
                    // Codes 175 and 176 both become hoppers, with the code passed through to
                    // spawn.
                    hopper = new Hopper();
                    hopper.spawn(entityType, startX, startY);
                    hopper.setPosition(col, row);
                    GameWorld.entities.add(hopper);
                    break;
                case 112:
                case 120:
                    // Codes 120 and 112 share this build and split only at the speed and animation
                    // step below.
                    mover = new Mover();
                    mover.type = entityType;
                    mover.screenPos = new Point();
                    mover.velocity = new Point();
                    // Centre of the cell, kept in locals because worldPos is only created after
                    // init.
                    float moverX = startX + TileMap.tileSize / 2;
                    float moverY = startY + TileMap.tileSize / 2;
                    // reset and init run before worldPos is assigned. Any worldPos they set up is
                    // replaced by the new Point on the next line.
                    mover.reset();
                    mover.init();
                    mover.worldPos = new Point();
                    mover.worldPos.x = moverX;
                    // This reads mover.collider, so init() above must already have built the
                    // collider. Moving this line above init() would dereference a collider that is
                    // not set yet.
                    mover.worldPos.y = (moverY + TileMap.tileSize / 2 - mover.collider.height() / 2.0F);
                    mover.screenPos.x = (mover.worldPos.x - WorldScreen.level.cameraX);
                    mover.screenPos.y = (mover.worldPos.y - WorldScreen.level.cameraY);
                    // The mover gets health bar variant 1, the same value the gate uses before
                    // world 3.
                    mover.healthBar = new HealthBar(mover, 1);
                    mover.speed = new Point();
                    // Type 120 moves horizontally at 3 pixels per update, with its sign from the
                    // facing test below. Type 112 gets only a vertical speed of 1.5.
                    if (mover.type == 120) {
                        // moves toward the player's side
                        if (WorldScreen.player.screenPos.x + WorldScreen.level.cameraX < moverX) {
                            mover.rootBone.flipX = false;
                        } else {
                            mover.rootBone.flipX = true;
                            direction = 1;
                        }
                        // With direction -1 this gives -3 (left, unflipped). With direction 1 it
                        // gives +3 (right, flipped).
                        mover.speed.x = direction * 3;
                        mover.animation.play(Messages.moverAnim, false, -1);
                    } else if (mover.type == 112) {
                        mover.speed.y = 1.5f;
                        // Both mover types play the same animation with identical arguments. Only
                        // the speed axis differs.
                        mover.animation.play(Messages.moverAnim, false, -1);
                    }
                    mover.startPos = new Point();
                    // The travel box is three tiles each way from the cell centre, for example 192
                    // pixels either side with a 64 pixel tile.
                    mover.minX = moverX - TileMap.tileSize * 3;
                    mover.maxX = TileMap.tileSize * 3 + moverX;
                    mover.minY = moverY - TileMap.tileSize * 3;
                    mover.maxY = TileMap.tileSize * 3 + moverY;
                    // Registered with the world screen before setPosition and the list add, as the
                    // gate, lock gate, runner, turret and bridge branches also do.
                    WorldScreen.registerEntity(mover);
                    mover.setPosition(col, row);
                    GameWorld.entities.add(mover);
                    break;
                case 128:
                    gate = new Gate();
                    gate.type = entityType;
                    gate.screenPos = new Point();
                    gate.velocity = new Point(0.0F, 0.0F);
                    // The gate uses a skeleton built from its own asset and scale, then plays the
                    // idle animation with arguments false and 1.
                    SkeletonResource skeletonData = new SkeletonResource(gate, Assets.gateSkel, Assets.gateScale);
                    gate.animation = new SkeletonAnimation(gate, skeletonData);
                    gate.animation.play(Messages.idleAnim, false, 1);
                    // collisionOffsetY is zeroed before the Collider is built, so the box is built
                    // from that value. The margin and the y offset below are both taken from the
                    // resulting collider height.
                    gate.collisionOffsetY = 0;
                    gate.collider = new Collider(gate, gate.collisionOffsetX, gate.collisionOffsetY);
                    // The margin is ten percent of the collider height, for example 8 for an 80
                    // pixel box.
                    gate.margin = gate.collider.height() * 10.0F / 100.0F;
                    gate.worldPos = new Point();
                    gate.worldPos.x = (TileMap.tileSize / 2 + startX);
                    // floorY keeps this floor-aligned y so the gate has a record of its resting
                    // height.
                    gate.worldPos.y = (TileMap.tileSize + startY - gate.collider.height() / 2.0F);
                    gate.floorY = gate.worldPos.y;
                    gate.screenPos.x = (gate.worldPos.x - WorldScreen.level.cameraX);
                    gate.screenPos.y = (gate.worldPos.y - WorldScreen.level.cameraY);
                    // Screen width times 100 over 100, which is the screen width itself.
                    gate.radius = Camera.screenWidth * 100 / 100;
                    // From world 3 on, the gate gets health bar variant 2. Worlds below 3 get
                    // variant 1.
                    if (WorldScreen.worldIndex >= 3) {
                        gate.healthBar = new HealthBar(gate, 2);
                    } else {
                        gate.healthBar = new HealthBar(gate, 1);
                    }
                    gate.index = 0;
                    gate.offsetPos = new Point();

                    WorldScreen.registerEntity(gate);
                    gate.setPosition(col, row);
                    GameWorld.entities.add(gate);
                    break;

                case 136:
                    chaser = new Chaser();
                    chaser.spawn(entityType, startX, startY);
                    chaser.setPosition(col, row);
                    GameWorld.entities.add(chaser);
                    break;
                case 144:
                    // Builds the same way as the gate with its own skeleton assets, but its health
                    // bar variant is 3 whatever the world.
                    lockGate = new LockGate();
                    lockGate.type = entityType;
                    lockGate.screenPos = new Point();
                    lockGate.velocity = new Point(0.0F, 0.0F);
                    SkeletonResource skelData = new SkeletonResource(lockGate, Assets.lockGateSkel, Assets.lockGateScale);
                    lockGate.animation = new SkeletonAnimation(lockGate, skelData);
                    lockGate.animation.play(Messages.idleAnim, false, 1);
                    lockGate.collisionOffsetY = 0;
                    lockGate.collider = new Collider(lockGate, lockGate.collisionOffsetX, lockGate.collisionOffsetY);
                    lockGate.margin = lockGate.collider.height() * 10.0F / 100.0F;
                    lockGate.worldPos = new Point();
                    lockGate.worldPos.x = (TileMap.tileSize / 2 + startX);
                    lockGate.worldPos.y = (TileMap.tileSize + startY - lockGate.collider.height() / 2.0F);
                    lockGate.floorY = lockGate.worldPos.y;
                    lockGate.screenPos.x = (lockGate.worldPos.x - WorldScreen.level.cameraX);
                    lockGate.screenPos.y = (lockGate.worldPos.y - WorldScreen.level.cameraY);
                    lockGate.radius = Camera.screenWidth * 100 / 100;
                    lockGate.healthBar = new HealthBar(lockGate, 3);
                    lockGate.index = 0;
                    lockGate.offsetPos = new Point();

                    WorldScreen.registerEntity(lockGate);
                    lockGate.setPosition(col, row);
                    GameWorld.entities.add(lockGate);
                    break;
                case 150:
                    boss2 = new Boss2();
                    // Worlds 7 and 8 both get 25 hit points. The values rise from 7 in world 1 to
                    // 30 in world 9.
                    if (WorldScreen.worldIndex == 1) {
                        hitPoints = 7;
                    } else if (WorldScreen.worldIndex == 2) {
                        hitPoints = 10;
                    } else if (WorldScreen.worldIndex == 3) {
                        hitPoints = 12;
                    } else if (WorldScreen.worldIndex == 4) {
                        hitPoints = 15;
                    } else if (WorldScreen.worldIndex == 5) {
                        hitPoints = 18;
                    } else if (WorldScreen.worldIndex == 6) {
                        hitPoints = 20;
                    } else if (WorldScreen.worldIndex == 7) {
                        hitPoints = 25;
                    } else if (WorldScreen.worldIndex == 8) {
                        hitPoints = 25;
                    } else if (WorldScreen.worldIndex == 9) {
                        hitPoints = 30;
                    }
                    // The hit points picked above go to this health bar. They stay 0 when worldIndex
                    // is outside 1 to 9, because no branch sets them.
                    boss2.healthBar = new HealthBar(Camera.screenWidth * 92 / 100, Camera.screenHeight * 15 / 100, Camera.screenWidth * 2 / 100, Camera.screenHeight * 19 / 100, hitPoints, Assets.bossBarFrame, Assets.bossBarFill, true);
                    boss2.worldPos = new Point();
                    boss2.type = entityType;
                    boss2.screenPos = new Point();
                    // World 8 loads a second skeleton asset pair. Every other world uses bossSkel
                    // and bossScale. Both branches must set rootBone, bone3 and effect, because
                    // the code after this relies on all three.
                    if (WorldScreen.worldIndex != 8) {
                        // Every world other than 8 takes this branch, including indexes outside 1
                        // to 9.
                        GameLog.log("Boss loading");
                        SkeletonResource boss2skeletonData = new SkeletonResource(boss2, Assets.bossSkel, Assets.bossScale);
                        // Bones are looked up by the names root and bone3 in the loaded skeleton.
                        boss2.rootBone = boss2skeletonData.skeleton.findBone("root");
                        boss2.bone3 = boss2skeletonData.skeleton.findBone("bone3");
                        boss2.animation = new SkeletonAnimation(boss2, boss2skeletonData);
                    } else {
                        SkeletonResource xmasskelData = new SkeletonResource(boss2, Assets.bossXmasSkel, Assets.bossXmasScale);
                        GameLog.log("---loading XMAS boss---------");
                        boss2.rootBone = xmasskelData.skeleton.findBone("root");
                        boss2.bone3 = xmasskelData.skeleton.findBone("bone3");
                        boss2.animation = new SkeletonAnimation(boss2, xmasskelData);
                    }
                    // init runs after the animation is attached and before the pose updates.
                    boss2.init();
                    // The effect is advanced three times before its width and height are read
                    // below, so those sizes come from a posed skeleton rather than the
                    // unposed one.
                    boss2.animation.update();
                    boss2.animation.update();
                    boss2.animation.update();
                    // The vertical offset of 13 is set before the collider, so the box is built
                    // with it. Runner uses the same value.
                    boss2.collisionOffsetY = 13;
                    boss2.collider = new Collider(boss2, boss2.collisionOffsetX, boss2.collisionOffsetY);
                    // Scale is one percent of the collider height, for example 1.5 for a 150 pixel
                    // box.
                    boss2.scale = boss2.collider.height() * 1.0F / 100.0F;
                    // Frame size is read after the three updates, so it reflects the posed
                    // skeleton.
                    boss2.frameW = boss2.animation.getWidth();
                    boss2.frameH = boss2.animation.getHeight();
                    // Same floor alignment as the gate: centred in x, with its bottom on the
                    // cell's lower edge.
                    boss2.worldPos.x = (TileMap.tileSize / 2 + startX);
                    boss2.worldPos.y = (TileMap.tileSize + startY - boss2.collider.height() / 2.0F);
                    boss2.screenPos.x = (boss2.worldPos.x - WorldScreen.level.cameraX);
                    boss2.screenPos.y = (boss2.worldPos.y - WorldScreen.level.cameraY);

                    // The bar width comes from the stage being played (LoadState.stageId), not
                    // from this spawn. States 104 to 106 give 40% of the
                    // screen width and 101 to 103, 107 and 108 give 20%. Any other state leaves
                    // barWidth at whatever the constructor set.
                    switch (LoadState.stageId) {
                        case 101:
                            boss2.barWidth = Camera.screenWidth * 20 / 100;
                            break;
                        case 102:
                            boss2.barWidth = Camera.screenWidth * 20 / 100;
                            break;
                        case 103:
                            boss2.barWidth = Camera.screenWidth * 20 / 100;
                            break;
                        case 104:
                            boss2.barWidth = Camera.screenWidth * 40 / 100;
                            break;
                        case 105:
                            boss2.barWidth = Camera.screenWidth * 40 / 100;
                            break;
                        case 106:
                            boss2.barWidth = Camera.screenWidth * 40 / 100;
                            break;
                        case 107:
                            boss2.barWidth = Camera.screenWidth * 20 / 100;
                            break;
                        case 108:
                            boss2.barWidth = Camera.screenWidth * 20 / 100;
                            break;
                        default:
                            break;
                    }
                    // Max health and current health are fixed at 5000 on every world. This is
                    // separate from the per-world hit points given to the health bar.
                    boss2.velocity = new Point();
                    boss2.target = new Point();
                    boss2.maxHealth = 5000;
                    boss2.health = 5000;
                    // The hit radius is thirty percent of the collider width, for example 60 for a
                    // 200 pixel box.
                    boss2.hitRadius = boss2.collider.width() * 30.0F / 100.0F;
                    //--------------------Boss Arms-------------------
                    Boss2Arm arm = new Boss2Arm();
                    // The arm is sized to 45 by 45 before init runs, and both values are logged.
                    arm.type = 1500;
                    arm.owner = boss2;
                    arm.screenPos = new Point();
                    arm.width = 45.0F;
                    arm.height = 45.0F;
                    GameLog.log("width " + arm.width);
                    GameLog.log("height " + arm.height);
                    arm.init();
                    // Unlike the other objects, the arm's collider uses the no-argument
                    // constructor, so no offsets are passed.
                    arm.collider = new Collider();
                    arm.setOwner(boss2);
                    // The arm enters the list before its boss and without setPosition. A failure
                    // after this point leaves the arm in the list.
                    GameWorld.entities.add(arm);
                    // The path starts from the cell's top-left corner, not from the centred and
                    // floor-aligned worldPos.
                    boss2.path = new Path(startX, startY);
                    // activated is read through the class name, so it is shared state, and each
                    // spawn of this boss resets it for all of them.
                    Boss2.activated = false;
                    boss2.flag = false;
                    // Three more updates after all setup, before the boss is positioned and added.
                    boss2.animation.update();
                    boss2.animation.update();
                    boss2.animation.update();
                    boss2.setPosition(col, row);
                    GameWorld.entities.add(boss2);
                    break;
                case 151:
                    bouncer = new Bouncer();
                    // Bouncer, hazard, dropper, slider, orbiter and swinger each place themselves
                    // through spawn from the raw cell corner.
                    bouncer.spawn(entityType, startX, startY);
                    bouncer.setPosition(col, row);
                    GameWorld.entities.add(bouncer);
                    break;
                case 152:
                    hazard = new Hazard();
                    hazard.spawn(entityType, startX, startY);
                    hazard.setPosition(col, row);
                    GameWorld.entities.add(hazard);
                    break;
                case 158:
                    dropper = new Dropper();
                    dropper.spawn(entityType, startX, startY);
                    dropper.setPosition(col, row);
                    GameWorld.entities.add(dropper);
                    break;
                case 159:
                case 160:
                    slider = new Slider();
                    slider.spawn(entityType, startX, startY);
                    slider.setPosition(col, row);
                    GameWorld.entities.add(slider);
                    break;

                case 166:
                    orbiter = new Orbiter();
                    orbiter.spawn(entityType, startX, startY);
                    orbiter.setPosition(col, row);
                    GameWorld.entities.add(orbiter);
                    break;
                case 167:
                    runner = new Runner();
                    runner.type = entityType;
                    runner.screenPos = new Point();
                    runner.velocity = new Point();
                    SkeletonResource runnerSkelData = new SkeletonResource(runner, Assets.runnerSkel, Assets.runnerScale);
                    runner.animation = new SkeletonAnimation(runner, runnerSkelData);
                    // The root bone is kept so the facing test below can set flipX on it.
                    runner.rootBone = runnerSkelData.skeleton.findBone("root");
                    // The walk animation is found by name and advanced three times so the collider
                    // is measured on a posed skeleton.
                    runner.animation.play(BoneAnim.find("walk"), false, -1);
                    runner.animation.update();
                    runner.animation.update();
                    runner.animation.update();
                    runner.collisionOffsetY = 13;
                    runner.collider = new Collider(runner, runner.collisionOffsetX, runner.collisionOffsetY);
                    // Jump height is twelve percent of the collider height, for example 12 for a
                    // 100 pixel box.
                    runner.jumpHeight = runner.collider.height() * 12.0F / 100.0F;
                    runner.worldPos = new Point();
                    runner.worldPos.x = (TileMap.tileSize / 2 + startX);
                    runner.worldPos.y = (TileMap.tileSize + startY - runner.collider.height() / 2.0F);
                    runner.screenPos.x = (runner.worldPos.x - WorldScreen.level.cameraX);
                    runner.screenPos.y = (runner.worldPos.y - WorldScreen.level.cameraY);
                    // The runner gets health bar variant 2.
                    runner.healthBar = new HealthBar(runner, 2);
                    runner.target = new Point();
                    // The runner faces left when the player's world x is less than startX. The
                    // next line then gives it a speed of -2.5, and otherwise +2.5, so the runner always
                    // heads toward the player.
                    runner.rootBone.flipX = WorldScreen.player.screenPos.x + WorldScreen.level.cameraX < startX;
                    runner.speed = (runner.rootBone.flipX ? -1 : 1) * 2.5f;
                    runner.moveDelta = new Point();
                    WorldScreen.registerEntity(runner);
                    runner.setPosition(col, row);
                    GameWorld.entities.add(runner);
                    break;
                case 168:
                    swinger = new Swinger();
                    swinger.spawn(entityType, startX, startY);
                    swinger.setPosition(col, row);
                    GameWorld.entities.add(swinger);
                    break;
                case 268:
                    turret = new Turret();
                    turret.type = entityType;
                    // Unlike most objects, the turret's worldPos starts at the raw cell corner.
                    // Only y is adjusted later, so x stays at the cell's left edge.
                    turret.worldPos = new Point(startX, startY);
                    turret.screenPos = new Point();
                    SkeletonResource turretskelData = new SkeletonResource(turret, Assets.turretSkel, Assets.turretScale);
                    turret.animation = new SkeletonAnimation(turret, turretskelData);
                    turret.animation.play(Messages.turretAnim, false, -1);
                    turret.animation.update();
                    turret.animation.update();
                    turret.animation.update();
                    // Offsets of 50 and 10 are set before the collider, which is built from them
                    // after three pose updates.
                    turret.collisionOffsetX = 50;
                    turret.collisionOffsetY = 10;
                    turret.collider = new Collider(turret, turret.collisionOffsetX, turret.collisionOffsetY);
                    // tileSize * 100 / 100 is one tile, so y becomes startY + tileSize - collider
                    // height / 2. For example, 192 + 64 - 30 = 226 for a 60 pixel box.
                    turret.worldPos.y = turret.worldPos.y + TileMap.tileSize * 100 / 100 - turret.collider.height() * 50.0F / 100.0F;
                    turret.screenPos.x = (turret.worldPos.x - WorldScreen.level.cameraX);
                    turret.screenPos.y = (turret.worldPos.y - WorldScreen.level.cameraY);
                    turret.animation.update();
                    turret.animation.update();
                    turret.animation.update();
                    // After the position change and three more updates, the collider is refreshed
                    // with the same offsets so the box follows the new placement.
                    turret.collider.reposition(turret, turret.collisionOffsetX, turret.collisionOffsetY);
                    WorldScreen.registerEntity(turret);
                    turret.setPosition(col, row);
                    GameWorld.entities.add(turret);
                    break;
                case 174:
                case 182:
                case 190:
                    // Three spring codes, spaced eight apart, share this build.
                    spring = new Spring();
                    spring.type = entityType;
                    spring.screenPos = new Point();
                    spring.worldPos = new Point();

                    spring.worldPos.x = startX;
                    spring.worldPos.y = startY;
                    spring.animation = new FrameAnimation(spring);
                    spring.animation.setFrames(Assets.springAnim, 100);
                    spring.worldPos.x += (TileMap.tileSize / 2);
                    // Unlike the floor-aligned objects, this adds half the frame height to the
                    // cell's top. With startY 192 and height 40, y is 212, so the top edge sits on
                    // the cell's upper edge.
                    spring.worldPos.y += (spring.animation.getHeight() / 2);

                    spring.collider = new Collider(spring, spring.collisionOffsetX, spring.collisionOffsetY);
                    // The bounce vector is set to (3, 3).
                    spring.bounce = new Point(3, 3);
                    // The movement box is twenty percent of the screen width and thirty percent of
                    // the screen height each way. On a 1280 by 720 screen that is ±256 and ±216.
                    spring.minX = spring.worldPos.x - (Camera.screenWidth * 20 / 100);
                    spring.maxX = spring.worldPos.x + (Camera.screenWidth * 20 / 100);
                    spring.minY = spring.worldPos.y - (Camera.screenHeight * 30 / 100);
                    spring.maxY = spring.worldPos.y + (Camera.screenHeight * 30 / 100);
                    spring.screenPos.x = (spring.worldPos.x - WorldScreen.level.cameraX);
                    spring.screenPos.y = (spring.worldPos.y - WorldScreen.level.cameraY);
                    spring.setPosition(col, row);
                    GameWorld.entities.add(spring);
                    break;
                case 191:
                case 192:
                    bridge = new Bridge();
                    bridge.type = entityType;
                    bridge.screenPos = new Point();
                    bridge.velocity = new Point();
                    SkeletonResource skeletonBData = new SkeletonResource(bridge, Assets.bridgeSkel, Assets.bridgeScale);
                    bridge.animation = new SkeletonAnimation(bridge, skeletonBData);
                    bridge.rootBone = skeletonBData.skeleton.findBone("root");
                    // Code 192 stands idle with zero speed and health bar variant 5. Code 191
                    // walks at a speed from computeSpeed(startX) and gets variant 4.
                    if (bridge.type == 192) {
                        bridge.animation.play(Messages.bridgeIdleAnim, false, -1);
                        bridge.speed = 0.0F;
                    } else {
                        bridge.animation.play(Messages.bridgeWalkAnim, false, -1);
                        bridge.speed = bridge.computeSpeed(startX);
                    }
                    // Only two pose updates here, where the skeleton objects above use three,
                    // before the collider is measured.
                    bridge.animation.update();
                    bridge.animation.update();
                    bridge.collisionOffsetY = 0;
                    bridge.collider = new Collider(bridge, bridge.collisionOffsetX, bridge.collisionOffsetY);
                    bridge.worldPos = new Point();
                    bridge.worldPos.x = (TileMap.tileSize / 2 + startX);
                    bridge.worldPos.y = (TileMap.tileSize + startY - bridge.collider.height() / 2.0F);
                    bridge.screenPos.x = (bridge.worldPos.x - WorldScreen.level.cameraX);
                    bridge.screenPos.y = (bridge.worldPos.y - WorldScreen.level.cameraY);
                    // Horizontal limits are thirty percent of the screen width either side of the
                    // centred x, for example ±384 on a 1280 pixel screen.
                    bridge.minX = bridge.worldPos.x - (Camera.screenWidth * 30 / 100);
                    bridge.maxX = bridge.worldPos.x + (Camera.screenWidth * 30 / 100);
                    if (bridge.type == 192) {
                        bridge.healthBar = new HealthBar(bridge, 5);
                    } else {
                        bridge.healthBar = new HealthBar(bridge, 4);
                    }
                    bridge.startPoint = new Point();
                    bridge.endPoint = new Point();
                    WorldScreen.registerEntity(bridge);
                    bridge.setPosition(col, row);
                    GameWorld.entities.add(bridge);
                    break;
                case 270:
                    drone = new Drone();
                    // Codes 270 and 271 build the same way. The only difference is the code handed
                    // to spawn.
                    drone.spawn(entityType, startX, startY);
                    drone.setPosition(col, row);
                    GameWorld.entities.add(drone);
                    break;
                case 271:
                    drone = new Drone();
                    drone.spawn(entityType, startX, startY);
                    drone.setPosition(col, row);
                    GameWorld.entities.add(drone);
                    break;


                case 183:
                case 184:
                    roller = new Roller();
                    // Codes 183 and 184 share the roller class, with the code passed through to
                    // spawn.
                    roller.spawn(entityType, startX, startY);
                    roller.setPosition(col, row);
                    GameWorld.entities.add(roller);
                    break;

                // Unlisted codes fall here: no object is created and no flag is touched.
                default:
                    break;
            }
        } catch (Exception e) {
            GameLog.log("problem creating object " + entityType);
            e.printStackTrace();
        }
    }
}
