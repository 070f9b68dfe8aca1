/*
 * Runs the player character once per frame: update() first branches on WorldScreen.state (202 for
 * the walk-in entry, 206 for the walk-out exit, anything else for play), then on the current
 * animation. The animation doubles as the movement state, since every is* predicate only compares
 * animation.currentAnim. Each play branch moves by velocity, then resolves room limits, ground and
 * wall contacts, and ends in clampToCamera, which pins the player inside a dead zone and passes
 * the excess to WorldScreen as pendingShift or cameraVelocityY. Input methods set targetSpeed,
 * facing and animation, and update() eases velocity toward them. Health, death, the companion and
 * invulnerability share state with WorldScreen statics such as lives and state.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.AnimatedSprite;
import com.taltavik.engine.Camera;
import com.taltavik.engine.Collider;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.engine.GameObject;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Point;
import com.taltavik.platform.GameLog;
import com.taltavik.platform.SkeletonRenderer;

public final class PlayerCharacter extends GameObject
{
    /**
     * Static, so every instance shares it. resolveGroundCollision sets it true on ground contact
     * and false while airborne, and jump() clears it on take-off.
     */
    public static boolean grounded;
    /**
     * Counts frames spent in the land animation and is reset by startLanding; update() ends
     * landing after 37 frames or once horizontal speed drops to 0.55 or less.
     */
    private int landingTimer;
    /**
     * Counts frames in the hurt animation; after 31 the player is stopped and the counter goes
     * back to zero.
     */
    private int hurtTimer;
    /**
     * Grows by one every play frame. tryAttack only throws directly when it exceeds 25 and then
     * resets it, so at most one direct throw happens every 26 frames.
     */
    private int throwCooldown;
    /**
     * Ground contact with an object of type 174. It is cleared at the start of every
     * resolveGroundCollision and set only when that type is stood on.
     */
    private CollisionInfo platformContact;
    /**
     * Horizontal speed of the type-174 object underfoot, added to screenPos.x so the player rides
     * along.
     */
    private float platformSpeed;
    /**
     * Allows one extra jump while airborne. updateState clears it on the ground, and stopMoving
     * clears it outside side-entry levels.
     */
    private boolean doubleJumped;
    /**
     * Frames spent in a death animation; past 187 the life-lost or game-over sequence starts.
     */
    private int deathTimer;
    /**
     * Set by onAnimationEnd when a bounce or recoil animation ends. The bounce/recoil branch of
     * update() stops the player only when this flag is set and the player is grounded.
     */
    private boolean recoilFinished;
    /**
     * Direction-held flags set by pressLeft and pressRight. applyFriction, updateState and the
     * landing branch read them to tell input from coasting.
     */
    public boolean movingRight;
    public boolean movingLeft;
    /**
     * These four bounds form the camera dead zone in screen pixels. While the player stays between
     * them nothing scrolls; beyond them clampToCamera and clampVertical pin the player and scroll
     * the level by the overshoot.
     */
    public float cameraRightBound;
    public float cameraLeftBound;
    public float cameraTopBound;
    public float cameraBottomBound;
    /**
     * Frames the companion has been active without departing; past 1000 it starts leaving.
     */
    public int companionTimer;
    /**
     * While set, takeDamage and takeHitFrom ignore hits and render blinks the sprite. takeDamage
     * and bounceOff set it; resetHit clears it after 93 rendered frames.
     */
    public boolean invulnerable;
    public boolean enabled = true;
    /**
     * Negative y is up, because gravity adds positive steps. Ignoring ceilings, a jump at -12
     * rises about 138 pixels: the per-frame moves are 11.5, 11, … 0.5.
     */
    final int minJumpVelocity = -12;
    /**
     * Gravity is added only while velocity.y is below this, so falling speed settles within one
     * step of 10.
     */
    private float maxFallSpeed = 10.0f;
    /**
     * Per-frame gravity. At this rate a high jump at -20 takes 40 frames to reach its apex, about
     * 390 pixels up.
     */
    final float gravityStep = 0.5f;
    private int walkSpeed = 7;
    /**
     * Speed at which updateLighting takes its fast-moving branch.
     */
    float speedThreshold = 2.0f;
    int blinkCounter = 0;
    int invulnerableTimer = 0;
    /**
     * Pan bands as percentages of the screen. Crossing the left bound eases the horizontal dead
     * zone toward 60–65% of the width, leaving more view on the left; crossing the right bound
     * eases it toward 30–35%. With a 1280-pixel width that is 768–832 or 384–448.
     */
    float leftPanMinX = Camera.screenWidth * 60 / 100;
    float leftPanMaxX = Camera.screenWidth * 65 / 100;
    float rightPanMinX = Camera.screenWidth * 30 / 100;
    float rightPanMaxX = Camera.screenWidth * 35 / 100;
    /**
     * Vertical bands picked by clampVertical from WorldScreen's highView and lowView flags.
     */
    float highViewTop = Camera.screenHeight * 20 / 100;
    float highViewBottom = Camera.screenHeight * 25 / 100;
    float lowViewTop = Camera.screenHeight * 70 / 100;
    float lowViewBottom = Camera.screenHeight * 75 / 100;
    /**
     * Blend factor for every dead-zone lerp, so the bands drift to their targets over many frames
     * instead of jumping.
     */
    float cameraEase = 0.03f;
    /**
     * Upward speed given by a stomp and by the bounce in bounceOff.
     */
    final float bounceVelocity = -7.0f;
    public GameWorld world;
    /**
     * flipX true means facing left: pressLeft sets it and pressRight clears it. The probes, dust
     * and projectiles choose their side from it.
     */
    public Bone rootBone;
    /**
     * Horizontal speed applyFriction eases velocity.x toward while a direction is held, for
     * example -7 for walking left or 9 for running right.
     */
    public float targetSpeed;
    /**
     * Scratch point reused by checkCeiling.
     */
    Point probePoint;
    /**
     * Always built as a Companion, which updateCompanion, dismissCompanion and reset rely on when
     * they cast it.
     */
    GameObject companion;
    public boolean companionActive;
    /**
     * slideSpeed is the brake target, dashSpeed the coasting speed while running fast with no
     * input (its sign is set by turnAround), and runSpeed the running target.
     */
    private float slideSpeed;
    private float dashSpeed;
    private int runSpeed;
    /**
     * Set when drink() is called mid-air. updateState retries drink() on landing.
     */
    boolean drinkQueued;
    /**
     * Set when a stomp registers so the same landing cannot stomp again. It clears only once no
     * ground is found while velocity.y is positive.
     */
    boolean stompLocked;

    public PlayerCharacter(GameWorld world)
    {
        screenPos = new Point();
        velocity = new Point();
        this.world = world;
        animation = new AnimatedSprite(this, new SkeletonRenderer("skeletons/gameworld/player", 0.08f));
        animation.play(Messages.idle, false, -1);
        animation.spine.setMix("jump1ComingDown", "stand2");
        animation.spine.setMix("jump2ComingDown", "stand2");
        animation.spine.setMix("drink", "stand2");
        animation.spine.setMix("drink", "run");
        collisionOffsetX = 0;
        collisionOffsetY = 0;
        collider = new Collider(this, collisionOffsetX, collisionOffsetY);
        // Must be looked up before respawn() and updateFacing(), because both flip this bone.
        rootBone = animation.spine.skeleton.findBone("root");
        // respawn() needs the collider and rootBone set above, so it cannot move earlier.
        respawn();
        targetSpeed = 0.0f;
        probePoint = new Point();
        healthBar = new HealthBar(Camera.screenWidth * 3 / 100, Camera.screenHeight * 15 / 100,
                Camera.screenWidth * 18 / 100, Camera.screenHeight * 2.1f / 100.0f, 4,
                Assets.healthBarFrame, Assets.healthBarFill, false);
        companion = new Companion();
        companionActive = false;
        slideSpeed = 3.0f;
        dashSpeed = 5.0f;
        runSpeed = 9;
        // Runs after respawn(), so the facing taken from WorldScreen.instance.facingRight replaces
        // the flip respawn chose for a side entry.
        updateFacing();
        drinkQueued = false;
        stompLocked = false;
    }

    /**
     * Faces the skeleton by the level's facingRight flag, not by the player's velocity.
     */
    private void updateFacing() {
        if (WorldScreen.instance.facingRight) {
            rootBone.flipX = false;
        } else {
            rootBone.flipX = true;
        }
    }

    /**
     * Places the player on the level's start tile in screen coordinates and seeds the dead zone.
     * With no start tile it only logs, but it still clears pendingShift and asks for the walk
     * animation.
     */
    private void respawn() {
        if (WorldScreen.instance.startPos == null) {
            GameLog.log(" spawn Tile Missing ");
        } else {
            animation.update();
            animation.update();
            animation.update();
            collider.reposition(this, collisionOffsetX, collisionOffsetY);
            grounded = true;
            // World-to-screen conversion: subtract the camera offset, then centre on the tile
            // horizontally and put the collider bottom on the tile's lower edge. For example, with
            // tileSize 64 and collider height 100, y = startY + 64 - 50.
            screenPos.x = WorldScreen.instance.startPos.x - WorldScreen.level.cameraX + TileMap.tileSize / 2;
            screenPos.y = WorldScreen.instance.startPos.y - WorldScreen.level.cameraY + TileMap.tileSize - collider.height() / 2.0f;
            animation.update();
            if (WorldScreen.instance.facingRight) {
                // Facing right, the dead zone runs from the spawn x to 40% of the width, so moving
                // right past 40% scrolls at once. Facing left mirrors this from 60%.
                cameraLeftBound = screenPos.x;
                cameraRightBound = Camera.screenWidth * 40 / 100;
            } else {
                cameraLeftBound = Camera.screenWidth * 60 / 100;
                cameraRightBound = screenPos.x;
            }
            cameraTopBound = Camera.screenHeight * 50 / 100;
            cameraBottomBound = Camera.screenHeight * 75 / 100;
            // Entering from a side starts the player off screen
            if (WorldScreen.instance.hazardsFromLeft) {
                rootBone.flipX = false;
                // Starting 100 pixels off either edge lets the state-202 branch of update() walk
                // the player in by entryStep.
                screenPos.x = -100.0f;
            } else if (WorldScreen.instance.hazardsFromRight) {
                rootBone.flipX = true;
                screenPos.x = Camera.screenWidth + 100;
            } else if (WorldScreen.instance.facingRight) {
                rootBone.flipX = false;
            } else {
                rootBone.flipX = true;
            }
            collider.reposition(this, collisionOffsetX, collisionOffsetY);
        }
        // Cleared so no scroll left over from the previous life or level is applied.
        WorldScreen.instance.pendingShift = 0.0f;
        playMoveAnim();
    }

    @Override
    public final void update() {
        // State 202 is the entry. On side-entry levels the player walks in by entryStep until past
        // entryTargetX, then play state 203 begins and the level scrolls by entrySpeed. Otherwise
        // 203 begins at once with dust and a landing animation. Facing left with only
        // hazardsFromLeft set also takes the immediate path.
        if (WorldScreen.state == 202) {
            grounded = true;
            if (WorldScreen.instance.facingRight) {
                if (WorldScreen.instance.hazardsFromLeft) {
                    screenPos.x += WorldScreen.instance.entryStep;
                    if (screenPos.x > WorldScreen.instance.entryTargetX) {
                        WorldScreen.state = 203;
                        WorldScreen.instance.pendingShift = WorldScreen.instance.entrySpeed;
                    }
                } else {
                    WorldScreen.state = 203;
                    spawnDustEffect();
                    startLanding();
                }
            } else if (WorldScreen.instance.hazardsFromRight) {
                screenPos.x -= WorldScreen.instance.entryStep;
                if (screenPos.x < WorldScreen.instance.entryTargetX) {
                    WorldScreen.state = 203;
                    WorldScreen.instance.pendingShift = -WorldScreen.instance.entrySpeed;
                }
            } else {
                WorldScreen.state = 203;
                spawnDustEffect();
                startLanding();
            }
            updateLighting();
            clampToCamera();
        } else if (WorldScreen.state == 206) {
            updateCompanion();
            if (MathHelper.roundedAbsDiff(WorldScreen.instance.endPos.x,
                    WorldScreen.player.screenPos.x + WorldScreen.level.cameraX) < Camera.screenWidth * 60 / 100) {
                if (!WorldScreen.instance.facingRight) {
                    screenPos.x -= 5.0f;
                } else {
                    screenPos.x += 5.0f;
                }
            }
            if (screenPos.x > 0.0f && screenPos.x < Camera.screenWidth) {
                resolveGroundCollision();
            }
            if (!isMoving()) {
                playMoveAnim();
            }
            updateLighting();
            // animation.update runs with screenPos.y lowered by 40% of a tile and restored
            // afterwards, so only what that update reads from screenPos sees the offset.
            // clampToCamera does the same.
            screenPos.y += (float) (TileMap.tileSize * 40 / 100);
            animation.update();
            screenPos.y -= (float) (TileMap.tileSize * 40 / 100);
            WorldScreen.instance.pendingShift = 0.0f;
            clampVertical();
            collider.reposition(this, collisionOffsetX, collisionOffsetY);
        } else {
            healthBar.update();
            throwCooldown++;
            updateCompanion();
            // The land animation also serves as the turn skid started by pressLeft and pressRight.
            // When it ends with a direction held, flipX toggles to face the new way and walking
            // resumes. With no direction held the player stops.
            if (isLanding()) {
                velocity.x = MathHelper.lerp(velocity.x, 0.0f, 0.15f);
                landingTimer++;
                if (landingTimer > 37 || Math.abs(velocity.x) <= 0.55f) {
                    if (!movingRight && !movingLeft) {
                        stopMoving();
                    } else {
                        rootBone.flipX = !rootBone.flipX;
                        playMoveAnim();
                    }
                }
                screenPos.x += velocity.x;
                clampToRoom();
                updateCollisionHits();
                resolveGroundCollision();
                // Platform speed is applied after the ground check, and snapToWall then pushes the
                // player back out if that carried them into a wall.
                screenPos.x += platformSpeed;
                snapToWall();
                clampToCamera();
            } else if (isHurt()) {
                hurtTimer++;
                if (hurtTimer > 31) {
                    stopMoving();
                    hurtTimer = 0;
                    targetSpeed = 0.0f;
                }
                velocity.x = MathHelper.lerp(velocity.x, 0.0f, 0.08f);
                screenPos.x += velocity.x;
                clampToRoom();
                snapToWall();
                resolveGroundCollision();
                updateCollisionHits();
                clampToCamera();
            } else if (!isBouncing() && !isRecoiling()) {
                // The die and dieBack animations are the death state (see die()), so this
                // branch counts deathTimer.
                if (isDying()) {
                    velocity.x = MathHelper.lerp(velocity.x, 0.0f, 0.05f);
                    screenPos.x += velocity.x;
                    updateLighting();
                    checkCeiling();
                    snapToWall();
                    resolveGroundCollision();
                    updateCollisionHits();
                    // after the death animation has played long enough, restart or end the game
                    deathTimer++;
                    // About 187 frames of death animation pass before WorldScreen decides between
                    // losing a life and game over. lives was already decremented in die().
                    if (deathTimer > 187) {
                        if (WorldScreen.instance.lives > 0) {
                            WorldScreen.instance.startLifeLost();
                        } else {
                            WorldScreen.instance.gameOver();
                        }
                        deathTimer = 0;
                    }
                    clampToCamera();
                } else if (!isRunningFast() && !isBraking() && !isDashing() && !isRunAttacking()) {
                    applyFriction();
                    if (isWalkJumping() || isStandJumping()) {
                        checkCeiling();
                        snapToWall();
                        // When the jump passes its apex and velocity.y turns positive, the rising
                        // jump animation switches to its falling one.
                        if (velocity.y > 0.0f) {
                            if (isStandJumping()) {
                                animation.play(Messages.standJumpDown, false, 1);
                            } else if (isWalkJumping()) {
                                animation.play(Messages.walkJumpDown, false, 1);
                            }
                        }
                    }
                    if (isFalling()) {
                        snapToWall();
                    }
                    // A skid ends as a stop once horizontal speed falls to 0.55 or less.
                    if (Math.abs(velocity.x) <= 0.55f && isSkidding()) {
                        stopMoving();
                    }
                    updateLighting();
                    platformSpeed = 0.0f;
                    // Platform speed is re-read every frame and is zero unless
                    // resolveGroundCollision stored a platform contact. The cast assumes that
                    // contact is a Spring (type 174).
                    if (platformContact != null) {
                        platformSpeed = ((Spring) platformContact.target).speed.x;
                    }
                    screenPos.x += velocity.x;
                    screenPos.x += platformSpeed;
                    clampToRoom();
                    resolveGroundCollision();
                    updateCollisionHits();
                    // Animation state is re-chosen only on the ground; in the air the current
                    // animation stays.
                    if (grounded) {
                        updateState();
                    }
                    clampToCamera();
                } else {
                    checkCeiling();
                    applyFriction();
                    updateLighting();
                    screenPos.x += velocity.x;
                    screenPos.x += platformSpeed;
                    clampToRoom();
                    resolveGroundCollision();
                    updateCollisionHits();
                    if (grounded) {
                        updateState();
                    }
                    clampToCamera();
                }
            } else {
                // Bounce and recoil decay horizontal speed at only 0.03 per frame. They end in a
                // stop only when the player is grounded and onAnimationEnd has set recoilFinished.
                velocity.x = MathHelper.lerp(velocity.x, 0.0f, 0.03f);
                screenPos.x += velocity.x;
                clampToRoom();
                updateLighting();
                resolveGroundCollision();
                snapToWall();
                updateCollisionHits();
                if (grounded && recoilFinished) {
                    stopMoving();
                    recoilFinished = false;
                }
                clampToCamera();
            }
        }
    }

    /**
     * The companion stays 1000 frames, then departs toward a point one tile above the screen on
     * the side opposite the player's facing. Facing left sends it off the right edge. Once within
     * a tile of that point by Manhattan distance it is dismissed, and in play state 203
     * WorldScreen.playBackground() is called.
     */
    private void updateCompanion() {
        if (companionActive) {
            companion.update();
            if (!((Companion) companion).departing) {
                companionTimer++;
                if (companionTimer > 1000) {
                    ((Companion) companion).departing = true;
                    companionTimer = 0;
                    ((Companion) companion).startPos.x = screenPos.x;
                    ((Companion) companion).startPos.y = screenPos.y;
                    if (rootBone.flipX) {
                        ((Companion) companion).exitTarget.x = Camera.screenWidth + TileMap.tileSize;
                        ((Companion) companion).exitTarget.y = -TileMap.tileSize;
                    } else {
                        ((Companion) companion).exitTarget.x = -TileMap.tileSize;
                        ((Companion) companion).exitTarget.y = -TileMap.tileSize;
                    }
                }
            } else if (MathHelper.manhattanDistance(companion.screenPos, ((Companion) companion).exitTarget) < TileMap.tileSize) {
                dismissCompanion();
                if (WorldScreen.state == 203) {
                    WorldScreen.playBackground();
                }
            }
        }
    }

    /**
     * Also stops the companion's looping sound, so every exit path goes through here except
     * reset().
     */
    private void dismissCompanion() {
        companionActive = false;
        ((Companion) companion).departing = false;
        companionTimer = 0;
        SoundManager.stop(Messages.soundGenie);
    }

    /**
     * Restores full health. On the ground in a walk, stop or land state, it plays the drink
     * animation and zeroes horizontal speed. In the air it is queued until updateState runs after
     * landing. In the attack and dash states it refills health without the drink animation.
     */
    public final void drink() {
        // The outer test is true for states other than walking, skidding, stopped and landing.
        // isJumping() includes dash, so a dashing player takes the queued path. The inner refill
        // covers runFast, brake and runAttack; any other state, such as hurt, bounce or idle,
        // leaves drink() with no effect.
        if (!isMoving() && !isStopped() && !isLanding()) {
            if (!isJumping() && !isFalling()) {
                if (isBraking() || isDashing() || isRunningFast() || isRunAttacking()) {
                    WorldScreen.player.healthBar.current = WorldScreen.player.healthBar.max;
                    drinkQueued = false;
                    SoundManager.play(Messages.soundHealthDrink);
                }
            } else {
                // applied once the player is back on the ground
                drinkQueued = true;
            }
        } else {
            SoundManager.play(Messages.soundHealthDrink);
            animation.play(Messages.drink, false, 1);
            velocity.x = 0.0f;
            targetSpeed = 0.0f;
            WorldScreen.player.healthBar.current = WorldScreen.player.healthBar.max;
            drinkQueued = false;
        }
    }

    private boolean isDrinking() {
        return animation.currentAnim == Messages.drink;
    }

    /**
     * Probes one point at the collider top shifted by velocity.y truncated to int, which is where
     * the head will be after this frame's move. On a tile hit, upward motion stops and the player
     * is placed so the collider top meets the tile's lower edge: tile y + tileSize + half the
     * height.
     */
    private void checkCeiling() {
        probePoint.x = screenPos.x;
        probePoint.y = collider.top + (int) velocity.y;
        TileHit tileHit = WorldScreen.level.tileAtScreen(probePoint);
        if (tileHit != null) {
            velocity.y = 0.0f;
            if (!isDying() && !isDashing()) {
                playFallAnim();
            }
            screenPos.y = tileHit.position.y + TileMap.tileSize + collider.height() / 2.0f;
        }
    }

    /**
     * Checks the side behind the facing direction. Facing right probes the left edge. An object of
     * a listed type is passed through; any other object, or a wall tile when no object is hit,
     * pushes the player out so that half the collider width clears that edge.
     */
    private void snapToWall() {
        // probe the side behind the player
        CollisionInfo wallHit = probeWall(!rootBone.flipX);
        if (wallHit != null) {
            if (wallHit.target.type != 8 && wallHit.target.type != 7 && wallHit.target.type != 76 && wallHit.target.type != 75
                    && wallHit.target.type != 45 && wallHit.target.type != 74 && wallHit.target.type != 54
                    && wallHit.target.type != 2001 && wallHit.target.type != 174 && wallHit.target.type != 182
                    && wallHit.target.type != 190 && wallHit.target.type != 3) {
                if (rootBone.flipX) {
                    screenPos.x = wallHit.target.collider.left - collider.width() * 50.0f / 100.0f;
                } else {
                    screenPos.x = wallHit.target.collider.right + collider.width() * 50.0f / 100.0f;
                }
            }
        } else {
            TileHit wallTile = findWallTile(!rootBone.flipX);
            if (wallTile != null) {
                if (rootBone.flipX) {
                    screenPos.x = wallTile.position.x - collider.width() * 50.0f / 100.0f;
                } else {
                    screenPos.x = wallTile.position.x + TileMap.tileSize + collider.width() * 50.0f / 100.0f;
                }
            }
        }
    }

    /**
     * With no direction held, normal states decay toward zero, while the fast states keep coasting
     * toward dashSpeed (±5) at a gentler 0.02. With a direction held, both cases ease toward
     * targetSpeed at 0.05.
     */
    private void applyFriction() {
        if (!movingRight && !movingLeft) {
            if (!isRunningFast() && !isDashing() && !isRunAttacking()) {
                velocity.x = MathHelper.lerp(velocity.x, 0.0f, 0.05f);
            } else {
                velocity.x = MathHelper.lerp(velocity.x, dashSpeed, 0.02f);
            }
        } else if (!isRunningFast() && !isDashing() && !isRunAttacking()) {
            velocity.x = MathHelper.lerp(velocity.x, targetSpeed, 0.05f);
        } else {
            velocity.x = MathHelper.lerp(velocity.x, targetSpeed, 0.05f);
        }
    }

    /**
     * Called only while grounded. The second condition reads as "not in a jump animation, or no
     * direction held". In that case the player stops unless already in an active state, and a dash
     * lands by turning into runFast via turnAround. A jump with a direction held, or a fall with
     * input, becomes a walk. The queued drink is applied and the double jump is re-armed.
     */
    private void updateState() {
        if (isFalling() && (movingRight || movingLeft)) {
            playMoveAnim();
        } else if (!isStandJumping() && !isWalkJumping() || !movingRight && !movingLeft) {
            if (!isSkidding() && !isWalking() && !isDying() && !isLanding() && !isAttacking() && !isRunningFast()
                    && !isBraking() && !isDashing() && !isBouncing() && !isRecoiling() && !isStopped()
                    && !isDrinking() && !isRunAttacking()) {
                stopMoving();
            } else if (isDashing()) {
                turnAround();
            }
        } else {
            playMoveAnim();
        }
        if (drinkQueued) {
            drink();
        }
        doubleJumped = false;
    }

    private void updateLighting() {
        if (Math.abs(velocity.x) >= speedThreshold) {
            WorldScreen.brightness = 1.0f - 0.0f * Math.abs(velocity.x) / runSpeed;
        } else {
            WorldScreen.brightness = MathHelper.lerp(WorldScreen.brightness, 1.0f, 0.01f);
        }
        WorldScreen.brightness = 1.0f;
        Camera.view.brightness = WorldScreen.brightness;
    }

    /**
     * On side-entry levels the player is nudged back 2 pixels a frame toward entryTargetX while
     * walking or jumping. Elsewhere the centre is kept two collider widths from the left screen
     * edge and from the right end of the map in world pixels. Dropping below 125% of the screen
     * height always kills, with the 9999 fall marker.
     */
    private void clampToRoom() {
        if (WorldScreen.instance.hazardsFromLeft) {
            if (screenPos.x < WorldScreen.instance.entryTargetX && (isMoving() || isJumping())) {
                screenPos.x += 2.0f;
            }
        } else if (WorldScreen.instance.hazardsFromRight) {
            if (screenPos.x > WorldScreen.instance.entryTargetX && (isMoving() || isJumping())) {
                screenPos.x -= 2.0f;
            }
        } else if (screenPos.x - collider.width() * 2.0f < 0.0f) {
            screenPos.x = collider.width() * 2.0f;
        } else if (screenPos.x + WorldScreen.level.cameraX + collider.width() * 2.0f > WorldScreen.level.pixelWidth) {
            screenPos.x = WorldScreen.level.pixelWidth - collider.width() * 2.0f - WorldScreen.level.cameraX;
        }
        if (screenPos.y > Camera.screenHeight * 125 / 100) {
            die(9999.0f);
        }
    }

    /**
     * Counts dash as a jump, which is why jump-gated logic also covers dashing.
     */
    public final boolean isJumping() {
        return isWalkJumping() || isDashing() || isStandJumping();
    }

    /**
     * Death from the front: it plays the die animation and throws the player up at -8 and 6 pixels
     * a frame along direction.
     */
    private void knockBack(float direction) {
        animation.play(Messages.die, false, 1);
        grounded = false;
        velocity.y = -8.0f;
        velocity.x += 6.0f * direction;
    }

    /**
     * Hits are ignored while hurt, invulnerable, dying or with the companion active. For example,
     * with 2 health left a damage of 2 reaches zero and calls die(). Otherwise the hurt animation
     * starts invulnerability. The sideways push is skipped on side-entry levels, where the screen
     * scrolls on its own.
     */
    public final void takeDamage(float direction, int damage) {
        if (!isHurt() && !invulnerable && !isDying() && !companionActive) {
            healthBar.current -= damage;
            if (healthBar.current <= 0) {
                die(direction);
            } else {
                SoundManager.play(Messages.soundPlayerHurt);
                animation.play(Messages.hurt, false, 1);
                invulnerable = true;
                invulnerableTimer = 0;
                blinkCounter = 0;
                if (!WorldScreen.instance.hazardsFromLeft && !WorldScreen.instance.hazardsFromRight) {
                    velocity.x = 6.0f * direction;
                }
            }
        }
    }

    /**
     * lives never goes below zero, but WorldScreen.removeLife() runs on every call.
     */
    public final void die(float direction) {
        if (WorldScreen.instance.lives > 0) {
            WorldScreen.instance.lives--;
        }
        healthBar.current = 0;
        WorldScreen.removeLife();
        dismissCompanion();
        SoundManager.play(Messages.soundDie);
        // 9999 marks a fall out of the room
        if (direction == 9999.0f) {
            animation.play(Messages.die, false, 1);
        } else if (direction >= 1.0f ? !rootBone.flipX : rootBone.flipX) {
            knockBack(direction);
        } else {
            animation.play(Messages.dieBack, false, 1);
            grounded = false;
            velocity.y = -8.0f;
            deathTimer = 0;
            velocity.x += 6.0f * direction;
        }
        if (WorldScreen.instance.hazardsFromRight || WorldScreen.instance.hazardsFromLeft) {
            WorldScreen.instance.pendingShift = 0.0f;
        }
    }

    /**
     * Works only in play state 203. From standing the player stand-jumps, from walk or skid
     * walk-jumps, and from run or brake plays dash with no dust. high picks -20 over -12. One
     * further jump is allowed while airborne at the short speed, keeping the current animation.
     */
    public final void jump(boolean high) {
        if (WorldScreen.state == 203 && !isHurt() && !isFalling() && !isDying()) {
            if (grounded && isStopped()) {
                animation.play(Messages.standJumpUp, false, 1);
                grounded = false;
                if (high) {
                    velocity.y = -20.0f;
                } else {
                    velocity.y = minJumpVelocity;
                }
                spawnDustEffect();
                SoundManager.play(Messages.soundJump);
            } else if (grounded && (isWalking() || isSkidding())) {
                animation.play(Messages.walkJumpUp, false, 1);
                grounded = false;
                if (high) {
                    velocity.y = -20.0f;
                } else {
                    velocity.y = minJumpVelocity;
                }
                spawnDustEffect();
                SoundManager.play(Messages.soundJump);
            } else if (grounded && (isRunningFast() || isBraking())) {
                animation.play(Messages.dash, false, 1);
                grounded = false;
                if (high) {
                    velocity.y = -20.0f;
                } else {
                    velocity.y = minJumpVelocity;
                }
                SoundManager.play(Messages.soundJump);
            } else if (!doubleJumped && !grounded) {
                SoundManager.play(Messages.soundJump);
                velocity.y = minJumpVelocity;
                doubleJumped = true;
                spawnDustEffect();
            }
        }
    }

    /**
     * Dust appears at the foot of the collider's trailing edge: the right edge when facing left.
     * The world position is built from the camera offset and then converted back to screen
     * coordinates for the effect.
     */
    private void spawnDustEffect() {
        DustEffect dustEffect = new DustEffect();
        float worldX;
        float worldY;
        if (rootBone.flipX) {
            float edgeX = screenPos.x + collider.width() / 2.0f;
            worldX = WorldScreen.level.cameraX + edgeX;
            worldY = screenPos.y + collider.height() / 2.0f + WorldScreen.level.cameraY;
        } else {
            float edgeX = screenPos.x - collider.width() / 2.0f;
            worldX = WorldScreen.level.cameraX + edgeX;
            worldY = screenPos.y + collider.height() / 2.0f + WorldScreen.level.cameraY;
        }
        dustEffect.type = 103;
        dustEffect.worldPos = new Point(worldX, worldY);
        dustEffect.screenPos = new Point();
        dustEffect.screenPos.x = dustEffect.worldPos.x - WorldScreen.level.cameraX;
        dustEffect.screenPos.y = dustEffect.worldPos.y - WorldScreen.level.cameraY;
        dustEffect.animation = new FrameAnimation(dustEffect);
        dustEffect.animation.setFrames(Assets.dustCloud, 600);
        dustEffect.animation.play(0, true, 1);
        GameWorld.sceneObjects.add(dustEffect);
    }

    private void playMoveAnim() {
        if (grounded) {
            animation.play(Messages.walk, false, -1);
        }
    }

    /**
     * Only a walking, grounded player switches to the skid animation.
     */
    public final void playSkidAnim() {
        if (grounded && isWalking()) {
            animation.play(Messages.skid, false, -1);
        }
    }

    /**
     * Facing and dashSpeed's sign come from the level's facingRight flag, not from the player's
     * current motion.
     */
    public final void turnAround() {
        animation.play(Messages.runFast, false, -1);
        updateFacing();
        if (WorldScreen.instance.facingRight) {
            dashSpeed = Math.abs(dashSpeed);
        } else {
            dashSpeed = -Math.abs(dashSpeed);
        }
    }

    private void playBrakeAnim() {
        animation.play(Messages.brake, false, -1);
    }

    private void startLanding() {
        animation.play(Messages.land, false, 1);
        landingTimer = 0;
    }

    /**
     * On side-entry levels the player never stops and keeps the walk animation, because the level
     * scrolls beneath them.
     */
    public final void stopMoving() {
        if (!WorldScreen.instance.hazardsFromLeft && !WorldScreen.instance.hazardsFromRight) {
            animation.play(Messages.stop, false, -1);
            velocity.x = 0.0f;
            doubleJumped = false;
        } else {
            playMoveAnim();
        }
    }

    private void playFallAnim() {
        animation.play(Messages.fall, false, -1);
    }

    /**
     * Each predicate below reads the movement state straight from the current animation id, so
     * playing an animation is what changes state.
     */
    public final boolean isDying() {
        return animation.currentAnim == Messages.die || animation.currentAnim == Messages.dieBack;
    }

    public final boolean isBouncing() {
        return animation.currentAnim == Messages.bounce;
    }

    public final boolean isRecoiling() {
        return animation.currentAnim == Messages.recoil;
    }

    public final boolean isIdleStance() {
        return animation.currentAnim == Messages.idle;
    }

    public final boolean isHurt() {
        return animation.currentAnim == Messages.hurt;
    }

    private boolean isFalling() {
        return animation.currentAnim == Messages.fall;
    }

    private boolean isWalking() {
        return animation.currentAnim == Messages.walk;
    }

    public final boolean isSkidding() {
        return animation.currentAnim == Messages.skid;
    }

    public final boolean isRunningFast() {
        return animation.currentAnim == Messages.runFast;
    }

    public final boolean isDashing() {
        return animation.currentAnim == Messages.dash;
    }

    private boolean isWalkJumping() {
        return animation.currentAnim == Messages.walkJumpUp || animation.currentAnim == Messages.walkJumpDown;
    }

    private boolean isStandJumping() {
        return animation.currentAnim == Messages.standJumpUp || animation.currentAnim == Messages.standJumpDown;
    }

    public final boolean isBraking() {
        return animation.currentAnim == Messages.brake;
    }

    private boolean isLanding() {
        return animation.currentAnim == Messages.land;
    }

    public final boolean isStopped() {
        return animation.currentAnim == Messages.stop;
    }

    private boolean isAttacking() {
        return animation.currentAnim == Messages.attack;
    }

    public final boolean isRunAttacking() {
        return animation.currentAnim == Messages.runAttack;
    }

    /**
     * These states turn an incoming hit into bounceOff instead of damage.
     */
    private boolean isFastOrAttacking() {
        return animation.currentAnim == Messages.runFast || animation.currentAnim == Messages.dash
                || animation.currentAnim == Messages.brake || animation.currentAnim == Messages.runAttack;
    }

    /**
     * From a fast state the player recoils with 6 added along the facing direction. Otherwise they
     * bounce up at -7 and are set to 9 pixels a frame along the facing. Both grant invulnerability
     * without resetting the blink counters.
     */
    public final void bounceOff() {
        if (isFastOrAttacking()) {
            SoundManager.play(Messages.soundPlayerHurt);
            animation.play(Messages.recoil, false, 1);
            if (rootBone.flipX) {
                velocity.x += -6.0f;
            } else {
                velocity.x += 6.0f;
            }
            targetSpeed = 0.0f;
        } else {
            animation.play(Messages.bounce, false, 1);
            velocity.y = bounceVelocity;
            if (rootBone.flipX) {
                velocity.x = -9.0f;
            } else {
                velocity.x = 9.0f;
            }
            targetSpeed = 0.0f;
        }
        invulnerable = true;
    }

    /**
     * On side-entry levels, once the camera reaches the map end the player moves by entrySpeed
     * instead. Elsewhere overshooting a bound first eases the band to the opposite side, then the
     * overshoot becomes pendingShift while the map has room. For example, with the right bound at
     * 512 and the player at 520, pendingShift is 8 and x becomes 512.
     */
    private void clampToCamera() {
        screenPos.y += (float) (TileMap.tileSize * 40 / 100);
        animation.update();
        screenPos.y -= (float) (TileMap.tileSize * 40 / 100);
        clampVertical();
        if (WorldScreen.instance.hazardsFromLeft) {
            if (!(WorldScreen.level.cameraX + Camera.screenWidth < TileMap.mapCols * TileMap.tileSize)) {
                screenPos.x += WorldScreen.instance.entrySpeed;
            }
        } else if (WorldScreen.instance.hazardsFromRight) {
            if (!(WorldScreen.level.cameraX > 0.0f)) {
                screenPos.x -= WorldScreen.instance.entrySpeed;
            }
        } else {
            WorldScreen.instance.pendingShift = 0.0f;
            if (screenPos.x < cameraLeftBound) {
                cameraLeftBound = MathHelper.lerp(cameraLeftBound, leftPanMinX, cameraEase);
                cameraRightBound = MathHelper.lerp(cameraRightBound, leftPanMaxX, cameraEase);
            } else if (screenPos.x > cameraRightBound) {
                cameraLeftBound = MathHelper.lerp(cameraLeftBound, rightPanMinX, cameraEase);
                cameraRightBound = MathHelper.lerp(cameraRightBound, rightPanMaxX, cameraEase);
            }
            if (screenPos.x < cameraLeftBound && WorldScreen.level.cameraX > 0.0f) {
                WorldScreen.instance.pendingShift = screenPos.x - cameraLeftBound;
                screenPos.x = cameraLeftBound;
            } else if (screenPos.x > cameraRightBound
                    && WorldScreen.level.cameraX + Camera.screenWidth < TileMap.mapCols * TileMap.tileSize) {
                WorldScreen.instance.pendingShift = screenPos.x - cameraRightBound;
                screenPos.x = cameraRightBound;
            }
        }
        collider.reposition(this, collisionOffsetX, collisionOffsetY);
    }

    @Override
    public final void render(PolygonSpriteBatch batch) {
        // The health bar is drawn every frame, including blink frames when the player is hidden.
        healthBar.render(batch);
        // Timing is counted per rendered frame. The 94th frame clears invulnerability and is not
        // drawn. Otherwise every seventh frame is skipped, taking the companion with it.
        if (invulnerable) {
            invulnerableTimer++;
            if (invulnerableTimer > 93) {
                resetHit();
                return;
            }
            // skip drawing every few frames so the player blinks
            blinkCounter++;
            if (blinkCounter > 6) {
                blinkCounter = 0;
                return;
            }
        }
        if (companionActive) {
            companion.render(batch);
        }
        SkeletonRenderer.draw(batch, animation.spine.skeleton);
    }

    private void resetHit() {
        invulnerableTimer = 0;
        blinkCounter = 0;
        invulnerable = false;
    }

    @Override
    public final boolean canBeHitBy(GameObject gameObject) {
        // Always false. In this class damage arrives through takeHitFrom and takeDamage instead.
        return false;
    }

    /**
     * Called when an animation finishes. Ending a bounce or recoil sets recoilFinished,
     * which update() uses to stop the player once grounded.
     */
    @Override
    public final void onAnimationEnd(int anim) {
        // Attack and drink end in a stop, a finished skid resumes walking, and a run attack
        // returns to running through turnAround.
        if (anim == Messages.attack) {
            stopMoving();
        } else if (isDrinking()) {
            stopMoving();
        } else if (!isBouncing() && !isRecoiling()) {
            if (isSkidding()) {
                playMoveAnim();
            } else if (anim == Messages.runAttack) {
                turnAround();
            }
        } else {
            recoilFinished = true;
        }
    }

    /**
     * Probes the facing side. probeWall only returns a hit when its bottom probe touches, so
     * contact.bottom is always true here. The cases that push out are full contact, mid plus
     * bottom, and bottom only; top plus bottom without mid leaves the player in place. With no
     * object hit, a wall tile pushes the player to whichever side of its centre the tile lies.
     */
    private void updateCollisionHits() {
        CollisionInfo wallHit = probeWall(rootBone.flipX);
        if (wallHit != null) {
            if (wallHit.target.type != 8 && wallHit.target.type != 7 && wallHit.target.type != 76 && wallHit.target.type != 75
                    && wallHit.target.type != 45 && wallHit.target.type != 74 && wallHit.target.type != 54
                    && wallHit.target.type != 2001 && wallHit.target.type != 174 && wallHit.target.type != 182
                    && wallHit.target.type != 190 && wallHit.target.type != 34) {
                if (wallHit.contact.top && !wallHit.contact.mid && !wallHit.contact.bottom) {
                    if (grounded) {
                        bumpOff(wallHit.target);
                    }
                } else if (wallHit.contact.top && wallHit.contact.mid && !wallHit.contact.bottom) {
                    bumpOff(wallHit.target);
                } else if (wallHit.contact.top && wallHit.contact.mid && wallHit.contact.bottom) {
                    bumpOff(wallHit.target);
                } else if (!wallHit.contact.top && !wallHit.contact.mid && wallHit.contact.bottom) {
                    bumpOff(wallHit.target);
                } else if (!wallHit.contact.top && wallHit.contact.mid && wallHit.contact.bottom) {
                    bumpOff(wallHit.target);
                } else if (!wallHit.contact.top && wallHit.contact.mid && !wallHit.contact.bottom) {
                    bumpOff(wallHit.target);
                }
            }
        } else {
            TileHit wallTile = findWallTile(rootBone.flipX);
            if (wallTile != null) {
                if (wallTile.position.x > screenPos.x) {
                    screenPos.x = wallTile.position.x - collider.width() / 2.0f;
                } else {
                    screenPos.x = wallTile.position.x + TileMap.tileSize + collider.width() / 2.0f;
                }
            }
        }
    }

    /**
     * Pushing right leaves 60% of the collider width past the object's edge against 50% when
     * pushing left, so the right-side gap is wider. Horizontal speed is zeroed either way.
     */
    private void bumpOff(GameObject gameObject) {
        if (gameObject.screenPos.x > screenPos.x) {
            screenPos.x = gameObject.collider.left - collider.width() * 50.0f / 100.0f;
        } else {
            screenPos.x = gameObject.collider.right + collider.width() * 60.0f / 100.0f;
        }
        velocity.x = 0.0f;
    }

    /**
     * Sweeps a vertical segment from the collider bottom down by |velocity.y| at three x
     * positions: 10% in from the right, the centre and the left edge. The first hit wins, and
     * tiles below are the fallback. Enemy types from solidIds can be stomped but are never stood
     * on. A listed set of types is passed through, and other objects support the player.
     */
    private void resolveGroundCollision() {
        platformContact = null;
        float sweepBottom = Math.abs(velocity.y) + collider.bottom;
        CollisionInfo groundHit = GameWorld.sweep(new Point[]{
                new Point(collider.right - 10.0f * collider.width() / 100.0f, sweepBottom),
                new Point(collider.right - 10.0f * collider.width() / 100.0f, collider.bottom)});
        if (groundHit == null) {
            groundHit = GameWorld.sweep(new Point[]{new Point(screenPos.x, sweepBottom),
                    new Point(screenPos.x, collider.bottom)});
        }
        if (groundHit == null) {
            groundHit = GameWorld.sweep(new Point[]{new Point(collider.left, sweepBottom),
                    new Point(collider.left, collider.bottom)});
        }
        if (groundHit == null) {
            groundHit = probeTilesBelow();
        } else if (MathHelper.containsInt(WorldScreen.level.solidIds, groundHit.target.type)) {
            // landing on an enemy bounces the player off it
            if (groundHit.target.type != 166 && groundHit.target.type != 168 && (isJumping() || isFalling()) && !stompLocked) {
                stompLocked = true;
                if (groundHit.target.type == 184 || groundHit.target.type == 183) {
                    Roller roller = (Roller) groundHit.target;
                    if (roller.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        roller.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 167) {
                    Runner runner = (Runner) groundHit.target;
                    if (runner.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        runner.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 191 || groundHit.target.type == 192) {
                    Bridge bridge = (Bridge) groundHit.target;
                    if (bridge.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        bridge.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 159 || groundHit.target.type == 160) {
                    Slider slider = (Slider) groundHit.target;
                    if (slider.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        slider.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 152 || groundHit.target.type == 15222) {
                    Hazard hazard = (Hazard) groundHit.target;
                    if (hazard.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        hazard.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 175 || groundHit.target.type == 176) {
                    Hopper hopper = (Hopper) groundHit.target;
                    if (hopper.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        hopper.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 151) {
                    Bouncer walker = (Bouncer) groundHit.target;
                    if (walker.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        walker.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 158) {
                    Dropper dropper = (Dropper) groundHit.target;
                    if (!dropper.activated) {
                        velocity.y = bounceVelocity;
                        dropper.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 112 || groundHit.target.type == 120) {
                    Mover mover = (Mover) groundHit.target;
                    if (mover.animation.currentAnim != Messages.hitState) {
                        velocity.y = bounceVelocity;
                        mover.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 55 || groundHit.target.type == 54) {
                    Crusher crusher = (Crusher) groundHit.target;
                    if (!crusher.activated) {
                        velocity.y = bounceVelocity;
                        crusher.onAnimationEnd(Messages.hitReact);
                    }
                } else if (groundHit.target.type == 4500) {
                    BossShield shield = (BossShield) groundHit.target;
                    if (!shield.pressed) {
                        velocity.y = bounceVelocity;
                        shield.trigger();
                    }
                }
            }
            groundHit = probeTilesBelow();
        } else if (groundHit.target.type != 7 && groundHit.target.type != 8 && groundHit.target.type != 75
                && groundHit.target.type != 76 && groundHit.target.type != 45 && groundHit.target.type != 74
                && groundHit.target.type != 150) {
            if (groundHit.target.type == 174) {
                platformContact = groundHit;
            }
        } else {
            groundHit = null;
        }
        // Walking or standing off an edge switches to the fall animation, unless the player is
        // already in a jump, fast, hurt, dying, bounce or recoil animation. Two extra animation
        // updates advance it at once.
        if (groundHit == null && !grounded && velocity.y > 0.0f && !isDashing() && !isWalkJumping() && !isStandJumping()
                && !isRunningFast() && !isBraking() && !isBouncing() && !isRecoiling() && !isHurt() && !isDying()
                && !isRunAttacking() && animation.currentAnim != Messages.fall) {
            playFallAnim();
            animation.update();
            animation.update();
        }
        // probeTilesBelow returns hits with no target, hence the null check. An idle type-34
        // platform touched in a moving state is triggered, and that frame skips gravity and the
        // vertical move entirely.
        if (groundHit != null && groundHit.target != null && groundHit.target.type == 34
                && groundHit.target.animation.currentAnim == 0
                && (isWalkJumping() || isStandJumping() || isDashing() || isFalling() || isBouncing() || isRecoiling()
                || isBraking() || isSkidding() || isWalking())) {
            groundHit.target.animation.play(1, false, 1);
            ((Platform) groundHit.target).trigger();
        } else {
            // While rising, ground is ignored so the player passes up through it, and type 35
            // never supports the player.
            if (velocity.y < 0.0f || groundHit != null && groundHit.target != null && groundHit.target.type == 35) {
                groundHit = null;
            }
            if (groundHit == null && velocity.y > 0.0f) {
                stompLocked = false;
            }
            if (velocity.y < maxFallSpeed) {
                velocity.y = velocity.y + gravityStep;
            }
            // If the hit's tileId is in springIds, the feet go to the object's collider top;
            // otherwise they go to tilePos.
            if (groundHit != null) {
                if (MathHelper.containsInt(WorldScreen.level.springIds, groundHit.tileId)) {
                    screenPos.y = groundHit.target.collider.top - collider.height() / 2.0f;
                } else {
                    screenPos.y = groundHit.tilePos.y - collider.height() / 2.0f;
                }
                grounded = true;
            } else {
                screenPos.y = screenPos.y + velocity.y;
                grounded = false;
            }
            collider.reposition(this, collisionOffsetX, collisionOffsetY);
        }
    }

    /**
     * Tests three points on one vertical edge of the collider: its top, centre and bottom. Only
     * the bottom probe's result is returned, with the top and middle results recorded as contact
     * flags on it. The result is null whenever the bottom misses.
     */
    private CollisionInfo probeWall(boolean leftSide) {
        float edgeX;
        if (leftSide) {
            edgeX = collider.left;
        } else {
            edgeX = collider.right;
        }
        Point[] topProbe = {new Point(edgeX, screenPos.y - collider.height() / 2.0f)};
        Point[] midProbe = {new Point(edgeX, screenPos.y)};
        Point[] bottomProbe = {new Point(edgeX, screenPos.y + collider.height() / 2.0f)};
        boolean hitTop = GameWorld.probe(topProbe) != null;
        boolean hitMid = GameWorld.probe(midProbe) != null;
        CollisionInfo hit = GameWorld.probe(bottomProbe);
        boolean hitBottom = hit != null;
        if (hit != null) {
            hit.contact.top = hitTop;
            hit.contact.mid = hitMid;
            hit.contact.bottom = hitBottom;
        }
        return hit;
    }

    /**
     * Probes at 5% and 30% below the top and 30% above the bottom of one edge. The highest hit is
     * returned, with flags set for it and any lower probe that also hits.
     */
    private TileHit findWallTile(boolean leftSide) {
        float edgeX;
        if (leftSide) {
            edgeX = collider.left;
        } else {
            edgeX = collider.right;
        }
        Point[] probes = {
                new Point(collider.width() * 0.0f / 100.0f + edgeX, collider.top + collider.height() * 5.0f / 100.0f),
                new Point(collider.width() * 0.0f / 100.0f + edgeX, collider.top + collider.height() * 30.0f / 100.0f),
                new Point(edgeX + collider.width() * 0.0f / 100.0f, collider.bottom - collider.height() * 30.0f / 100.0f)};
        TileHit tileHit = WorldScreen.level.tileAtScreen(probes[0]);
        if (tileHit != null) {
            tileHit.contact.top = true;
            if (WorldScreen.level.tileAtScreen(probes[1]) != null) {
                tileHit.contact.mid = true;
            }
            if (WorldScreen.level.tileAtScreen(probes[2]) != null) {
                tileHit.contact.bottom = true;
            }
        } else {
            tileHit = WorldScreen.level.tileAtScreen(probes[1]);
            if (tileHit != null) {
                tileHit.contact.mid = true;
                if (WorldScreen.level.tileAtScreen(probes[2]) != null) {
                    tileHit.contact.bottom = true;
                }
            } else {
                tileHit = WorldScreen.level.tileAtScreen(probes[2]);
                if (tileHit != null) {
                    tileHit.contact.bottom = true;
                }
            }
        }
        return tileHit;
    }

    /**
     * Checks the collider bottom, then a point 20% of the height lower. With height 100 that
     * second point is 20 pixels below. The CollisionInfo built here carries only tilePos and
     * tileId, with no target.
     */
    private CollisionInfo probeTilesBelow() {
        int probeY = (int) (collider.bottom + 20.0f * collider.height() / 100.0f);
        Point[] probes = {new Point(screenPos.x + 0.0f, collider.bottom),
                new Point(screenPos.x + 0.0f, probeY)};
        for (int i = 0; i < 2; i++) {
            TileHit tileHit = WorldScreen.level.tileAt((int) probes[i].x, (int) probes[i].y, false);
            if (tileHit != null) {
                CollisionInfo collisionInfo = new CollisionInfo();
                collisionInfo.tilePos = tileHit.position;
                collisionInfo.tileId = tileHit.tileId;
                return collisionInfo;
            }
        }
        return null;
    }

    /**
     * Vertical counterpart of clampToCamera. The flags ease the dead zone toward a preset band.
     * The level scrolls by cameraVelocityY only while cameraY is within the map's rows.
     */
    private void clampVertical() {
        WorldScreen.level.cameraVelocityY = 0.0f;
        if (WorldScreen.instance.highView) {
            cameraTopBound = MathHelper.lerp(cameraTopBound, highViewTop, cameraEase);
            cameraBottomBound = MathHelper.lerp(cameraBottomBound, highViewBottom, cameraEase);
        } else if (WorldScreen.instance.lowView) {
            cameraTopBound = MathHelper.lerp(cameraTopBound, lowViewTop, cameraEase);
            cameraBottomBound = MathHelper.lerp(cameraBottomBound, lowViewBottom, cameraEase);
        } else if (!WorldScreen.instance.lowView && !WorldScreen.instance.highView) {
            cameraTopBound = MathHelper.lerp(cameraTopBound, Camera.screenHeight * 45 / 100, cameraEase);
            cameraBottomBound = MathHelper.lerp(cameraBottomBound, Camera.screenHeight * 50 / 100, cameraEase);
        } else if (screenPos.y < cameraTopBound) {
            cameraTopBound = MathHelper.lerp(cameraTopBound, lowViewTop, cameraEase);
            cameraBottomBound = MathHelper.lerp(cameraBottomBound, lowViewBottom, cameraEase);
        } else if (screenPos.y > cameraBottomBound) {
            cameraTopBound = MathHelper.lerp(cameraTopBound, highViewTop, cameraEase);
            cameraBottomBound = MathHelper.lerp(cameraBottomBound, highViewBottom, cameraEase);
        }
        // The overshoot is truncated to int. For example, with the bottom bound at 360 and y at
        // 370.6, cameraVelocityY becomes 10 and y is pinned to 360. Scrolling happens only while
        // the camera has rows left in that direction.
        if (screenPos.y > cameraBottomBound
                && WorldScreen.level.cameraY < TileMap.mapRows * TileMap.tileSize - Camera.screenHeight) {
            WorldScreen.level.cameraVelocityY = (int) (screenPos.y - cameraBottomBound);
            screenPos.y = (int) cameraBottomBound;
        } else if (screenPos.y < cameraTopBound && WorldScreen.level.cameraY > 0.0f) {
            WorldScreen.level.cameraVelocityY = (int) (screenPos.y - cameraTopBound);
            screenPos.y = (int) cameraTopBound;
        }
    }

    @Override
    public final void onAnimationEvent(int event) {
        // Animation event 1 throws a projectile 7% of the height above centre during attacks, and
        // halts sideways motion during bounce or recoil.
        if (!isAttacking() && !isRunAttacking()) {
            if (!isStandJumping() && (isBouncing() || isRecoiling()) && event == 1) {
                velocity.x = 0.0f;
            }
        } else if (event == 1) {
            spawnProjectile(screenPos.x, screenPos.y - collider.height() * 7.0f / 100.0f);
        }
    }

    /**
     * respawn() runs first, so the velocity zeroing below also clears anything respawn set. The
     * companion is turned off here without dismissCompanion().
     */
    public final void reset() {
        respawn();
        targetSpeed = 0.0f;
        resetHit();
        healthBar.current = healthBar.max;
        companionTimer = 0;
        companionActive = false;
        ((Companion) companion).departing = false;
        recoilFinished = false;
        velocity.x = 0.0f;
        velocity.y = 0.0f;
        stompLocked = false;
    }

    /**
     * Input is ignored outside play state 203 and in hurt, brake, dying, bounce, recoil and drink.
     * Running right, pressing left brakes with a target of +3, so the player keeps sliding right.
     * From a walk, reversing while still faster than 0.55 enters the land animation as a turn
     * skid. In the air it steers unless a fast state is active.
     */
    public final void pressLeft() {
        if (WorldScreen.state == 203 && !isHurt() && !isBraking() && !isDying() && !isBouncing() && !isRecoiling()
                && !isDrinking()) {
            if (grounded) {
                // The running branches test the level's facingRight flag, not rootBone.
                if (isRunningFast() && WorldScreen.instance.facingRight) {
                    movingRight = false;
                    movingLeft = true;
                    targetSpeed = slideSpeed;
                    playBrakeAnim();
                } else if (isRunningFast() && !WorldScreen.instance.facingRight) {
                    movingLeft = true;
                    targetSpeed = -runSpeed;
                } else if (!isBraking() && !isRunAttacking()) {
                    if (!movingRight && (!(Math.abs(velocity.x) >= 0.55f) || rootBone.flipX)) {
                        movingLeft = true;
                        movingRight = false;
                        rootBone.flipX = true;
                        targetSpeed = -walkSpeed;
                        if (isSkidding()) {
                            animation.play(Messages.skid, false, 1);
                        } else {
                            playMoveAnim();
                        }
                    } else {
                        movingRight = false;
                        movingLeft = true;
                        startLanding();
                        targetSpeed = -walkSpeed;
                    }
                }
            } else if (!isRunningFast() && !isDashing() && !isBraking()) {
                movingLeft = true;
                movingRight = false;
                rootBone.flipX = true;
                targetSpeed = -walkSpeed;
            }
        }
    }

    /**
     * Mirrors pressLeft, except that braking is not in the guard, so pressing right while braking
     * and facing right resumes running at +9.
     */
    public final void pressRight() {
        if (WorldScreen.state == 203 && !isHurt() && !isDying() && !isBouncing() && !isRecoiling() && !isDrinking()) {
            if (grounded) {
                if (isRunningFast() && WorldScreen.instance.facingRight) {
                    movingRight = true;
                    targetSpeed = runSpeed;
                } else if (isBraking() && WorldScreen.instance.facingRight) {
                    movingRight = true;
                    targetSpeed = runSpeed;
                } else if (isRunningFast() && !WorldScreen.instance.facingRight) {
                    movingRight = true;
                    movingLeft = false;
                    targetSpeed = -slideSpeed;
                    playBrakeAnim();
                } else if (!isBraking() && !isRunAttacking()) {
                    if (!movingLeft && (!(Math.abs(velocity.x) >= 0.55f) || !rootBone.flipX)) {
                        movingRight = true;
                        movingLeft = false;
                        rootBone.flipX = false;
                        targetSpeed = walkSpeed;
                        if (isSkidding()) {
                            animation.play(Messages.skid, false, 1);
                        } else {
                            playMoveAnim();
                        }
                    } else {
                        movingLeft = false;
                        movingRight = true;
                        startLanding();
                        targetSpeed = walkSpeed;
                    }
                }
            } else if (!isRunningFast() && !isDashing() && !isBraking()) {
                movingRight = true;
                movingLeft = false;
                rootBone.flipX = false;
                targetSpeed = walkSpeed;
            }
        }
    }

    /**
     * Standing attacks play the attack animation, whose event spawns the projectile, and runFast
     * plays runAttack. In walk, skid, jump, dash or brake the player throws directly 17% of the
     * height below centre, subject to throwCooldown. In other states nothing happens.
     */
    public final void tryAttack() {
        if (!isHurt()) {
            if (isStopped()) {
                animation.play(Messages.attack, false, 1);
            } else if (!isWalkJumping() && !isStandJumping() && !isDashing() && !isWalking() && !isSkidding() && !isBraking()) {
                if (isRunningFast()) {
                    animation.play(Messages.runAttack, false, 1);
                }
            } else if (throwCooldown > 25) {
                spawnProjectile(screenPos.x, screenPos.y + collider.height() * 17.0f / 100.0f);
                throwCooldown = 0;
            }
        }
    }

    /**
     * The projectile starts at the given screen point, converted to world coordinates. It is
     * launched up and forward at (±5, -6) with a drift of (±0.8, 0.5) signed by facing. Each call
     * spends one of WorldScreen.instance.stones.
     */
    private void spawnProjectile(float x, float y) {
        Projectile projectile = new Projectile();
        boolean facingRight = !rootBone.flipX;
        projectile.type = 2001;
        projectile.facingRight = facingRight;
        projectile.worldPos = new Point(WorldScreen.level.cameraX + x, WorldScreen.level.cameraY + y);
        projectile.screenPos = new Point();
        if (facingRight) {
            projectile.velocity = new Point(5.0f, -6.0f);
            projectile.drift = new Point(0.8f, 0.5f);
        } else {
            projectile.velocity = new Point(-5.0f, -6.0f);
            projectile.drift = new Point(-0.8f, 0.5f);
        }
        projectile.animation = new FrameAnimation(projectile);
        projectile.animation.setFrames(Assets.projectileTrail, 500);
        projectile.animation.setFrames(Assets.impactFlash, 300);
        projectile.collider = new Collider(projectile, projectile.collisionOffsetX, projectile.collisionOffsetY);
        projectile.screenPos.x = projectile.worldPos.x - WorldScreen.level.cameraX;
        projectile.screenPos.y = projectile.worldPos.y - WorldScreen.level.cameraY;
        projectile.anchor = new Point();
        GameWorld.projectiles.add(projectile);
        WorldScreen.instance.stones--;
        SoundManager.play(Messages.soundShoot);
    }

    /**
     * Fast states bounce off instead of taking damage. The player is pushed away from the hitting
     * object: -1 if it is to the right.
     */
    public final void takeHitFrom(GameObject gameObject) {
        int damage = 2;
        if (WorldScreen.state == 203 && !invulnerable && !companionActive && !isDying() && !isHurt()
                && !isRecoiling() && !isBouncing()) {
            if (isFastOrAttacking()) {
                bounceOff();
            } else if (!isBouncing() && !isRecoiling()) {
                // Tracing the nested checks, damage stays 2 for 191, 168, 15222, 136, 175, 144,
                // 151 and 166. It is 1 for 192, 120, 112, 167, 160, 159, 152, 128, 176, 184, 183,
                // 158, 55 and 54, and 0 for any other type. A zero still plays the hurt animation
                // and grants invulnerability.
                float direction = gameObject.screenPos.x > screenPos.x ? -1.0f : 1.0f;
                if (gameObject.type != 191) {
                    if (gameObject.type == 192) {
                        damage = 1;
                    } else if (gameObject.type == 120) {
                        damage = 1;
                    } else if (gameObject.type == 112) {
                        damage = 1;
                    } else if (gameObject.type == 167) {
                        damage = 1;
                    } else if (gameObject.type == 160) {
                        damage = 1;
                    } else if (gameObject.type == 159) {
                        damage = 1;
                    } else if (gameObject.type != 168) {
                        if (gameObject.type == 152) {
                            damage = 1;
                        } else if (gameObject.type != 15222 && gameObject.type != 136) {
                            if (gameObject.type == 128) {
                                damage = 1;
                            } else if (gameObject.type == 176) {
                                damage = 1;
                            } else if (gameObject.type != 175 && gameObject.type != 144) {
                                if (gameObject.type == 184) {
                                    damage = 1;
                                } else if (gameObject.type == 183) {
                                    damage = 1;
                                } else if (gameObject.type != 151) {
                                    if (gameObject.type == 158) {
                                        damage = 1;
                                    } else if (gameObject.type != 166) {
                                        damage = gameObject.type == 55 ? 1 : gameObject.type == 54 ? 1 : 0;
                                    }
                                }
                            }
                        }
                    }
                }
                takeDamage(direction, damage);
            }
        }
    }

    /**
     * Tracing the stage ids: 101, 102, 106 and 108 give 1; 103, 104, 105 and 107 give 2 when the
     * flag is true and 1 otherwise; any other stage gives 0.
     */
    static int getStepSize(boolean bool) {
        int i = 1;
        if (LoadState.stageId != 101 && LoadState.stageId != 102) {
            if (LoadState.stageId == 103) {
                if (bool) {
                    i = 2;
                }
            } else if (LoadState.stageId == 104) {
                if (bool) {
                    i = 2;
                }
            } else if (LoadState.stageId == 105) {
                if (bool) {
                    i = 2;
                }
            } else if (LoadState.stageId != 106) {
                if (LoadState.stageId == 107) {
                    if (bool) {
                        i = 2;
                    }
                } else if (LoadState.stageId != 108) {
                    i = 0;
                }
            }
        }
        return i;
    }

    /**
     * Walking and skidding are the only states counted as moving.
     */
    public final boolean isMoving() {
        return isSkidding() || isWalking();
    }
}
