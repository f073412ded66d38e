/*
 * A physics-driven actor moved by the screen's touch calls and by gravity in act(). Each frame,
 * act() applies gravity, asks the screen for the ground under x 320 and either lands the character
 * or, over water, starts the fall. The screen reads getPolygon() for obstacle checks and calls
 * setCrashed on a hit. restart() then start() must run before a run begins: touchDown() does
 * nothing until start() has set isRunning.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;

/**
 * The runner. It stays around x 320 while the world scrolls under it, stands on the ground height
 * the screen reports (the top of the park piece under it) and jumps on a touch; holding the touch
 * makes the jump higher. Over a gap it falls into the water (screen.gameOverByWater()); the screen
 * tells it when it hits an obstacle (setCrashed, then screen.gameOver()). Speeds are in world units
 * per second.
 */
public class Character extends Actor implements Const {

    private static final String ATLAS = "mini_games/cliff_jump/character01.pack";
    private static final float JUMP_VELOCITY = 900f;
    /**
     * A plain jump peaks after 0.25 s at 900² / (2 · 3600) = 112.5 units. Holding the whole climb
     * halves gravity, so the peak comes at 225 units after 0.5 s.
     */
    private static final float GRAVITY = 3600f;

    private final CliffJumpGameScreen screen;
    private final Animation<TextureRegion> animation;
    private final Polygon polygon;
    /**
     * The height of the park_1 texture, added to screen.getCurrentY() to give the ground level.
     */
    private final float groundHeight;
    private float velocityY;
    private float stateTime;
    private boolean isRunning;
    private boolean isJumping;
    private boolean isHolding;
    private boolean isFalling;
    private boolean isCrashed;

    public Character(CliffJumpGameScreen screen) {
        this.screen = screen;
        TextureAtlas atlas = Assets.getTextureRegion(ATLAS);
        // About 12 frames per second, looping.
        animation = new Animation<TextureRegion>(0.083f, atlas.getRegions(), Animation.PlayMode.LOOP);
        groundHeight = Assets.getTexture("mini_games/cliff_jump/park_1.png").getHeight();
        // Drawn at 0.75 of the atlas size, as the screen's probes around x 320 assume.
        setSize(atlas.getRegions().first().getRegionWidth() * 0.75f, atlas.getRegions().first().getRegionHeight() * 0.75f);
        // Centres the character on x 320.
        setX(320f - getWidth() / 2f);
        // Local hitbox: the middle 60% of the width and the lower 90% of the height; getPolygon()
        // moves it to the actor.
        polygon = new Polygon(new float[]{
                getWidth() * 0.2f, 0,
                getWidth() * 0.8f, 0,
                getWidth() * 0.8f, getHeight() * 0.9f,
                getWidth() * 0.2f, getHeight() * 0.9f});
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Called every frame: it also scores the gaps passed.
        float groundY = screen.getCurrentY() + groundHeight;
        // The run animation advances only while running on the ground, so a jump or fall freezes
        // the frame.
        if (isRunning && !isJumping && !isFalling) {
            stateTime += delta;
        }
        // While holding and still rising, gravity is halved. Velocity is updated before position.
        velocityY -= (isHolding && velocityY > 0 ? GRAVITY / 2f : GRAVITY) * delta;
        setY(getY() + velocityY * delta);
        if (isFalling) {
            // Once falling, the ground test is skipped, so the character keeps dropping and
            // gameOverByWater() is called only once.
            return;
        }
        if (getY() <= groundY) {
            if (screen.checkCurrentWorldIsWater()) {
                isFalling = true;
                isRunning = false;
                screen.gameOverByWater();
            } else {
                // Standing on the ground, gravity pulls it a little down each frame and this snaps
                // it back.
                setY(groundY);
                velocityY = 0;
                isJumping = false;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Back at the start: standing on the ground under x 320, not running.
     */
    public void restart() {
        isRunning = false;
        isJumping = false;
        isHolding = false;
        isFalling = false;
        isCrashed = false;
        velocityY = 0;
        stateTime = 0;
        setY(screen.getCurrentY() + groundHeight);
    }

    public void start() {
        isRunning = true;
    }

    public void touchDown() {
        // A jump starts only from the ground while running, not after a crash or over water.
        if (isRunning && !isJumping && !isFalling && !isCrashed) {
            isJumping = true;
            isHolding = true;
            velocityY = JUMP_VELOCITY;
        }
    }

    public void touchUp() {
        // Releasing the touch brings back full gravity for the rest of the climb.
        isHolding = false;
    }

    public boolean isCrashed() {
        return isCrashed;
    }

    /**
     * The run ends: the character stops and drops to the ground.
     */
    public void setCrashed() {
        isCrashed = true;
        isRunning = false;
        isHolding = false;
        // screen.gameOver() runs on every call. isCrashed blocks new jumps, while gravity in act()
        // keeps working.
        screen.gameOver();
    }

    public Polygon getPolygon() {
        // The same polygon is moved and returned on every call, so its position is only valid
        // until the next call.
        polygon.setPosition(getX(), getY());
        return polygon;
    }
}
