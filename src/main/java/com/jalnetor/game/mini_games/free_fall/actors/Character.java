/*
 * Player actor for free fall: steers sideways by the device accelerometer while the screen is in
 * the RUN state, picks left, middle or right animations from where it stands, and can lay a
 * one-shot happy animation over the main one. The costume, screw or parachute, is chosen at random
 * once per instance. Both animation clocks advance only while `setCanAnimate(true)` is in force.
 * Each `act` moves and rotates the collision polygon to match the drawn sprite, and
 * `resetPosition` returns it to the centre for a new run.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;

public class Character extends Actor implements Const {

    private enum Position {
        LEFT, MIDDLE, RIGHT
    }

    /**
     * Read each frame to see whether the game is in the RUN state.
     */
    private FreeFallGameScreen freeFallGameScreen;
    private ShapeRenderer shapeRenderer;

    private Polygon polygon;

    // Main Animations -------------------------------------------------------------------------------------------------

    private Animation animationLeft, animationMiddle, animationRight, animationToUse;

    /**
     * Clock for the looping main animation; it advances only while isCanAnimate is true.
     */
    private float elapsedTimeMainAnimation;
    private boolean isCanAnimate;
    /**
     * Seconds per frame, so 25 frames per second.
     */
    private final float CHARACTER_FPS = 0.040f;

    // Happy Animations ------------------------------------------------------------------------------------------------

    private Animation animationHappyLeft, animationHappyMiddle, animationHappyRight, animationHappyToUse;

    /**
     * Restarted by setHappy; the overlay stops once this passes the happy animation's length.
     */
    private float elapsedTimeHappyAnimation;
    private boolean isHappy;

    public Character(FreeFallGameScreen freeFallGameScreen, ShapeRenderer shapeRenderer) {

        this.freeFallGameScreen = freeFallGameScreen;
        this.shapeRenderer = shapeRenderer;

        // Main Animations ---------------------------------------------------------------------------------------------

        if(MathUtils.randomBoolean()){

            // Screw
            animationMiddle = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_straight.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
            animationLeft = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_left.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
            animationRight = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_right.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);

        } else {

            // Parachute
            animationMiddle = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/parachute/character_parachute_straight.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
            animationLeft = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/parachute/character_parachute_left.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
            animationRight = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/parachute/character_parachute_right.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
        }


        // Happy Animations --------------------------------------------------------------------------------------------

        animationHappyMiddle = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/happy/character_happy_straight.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
        animationHappyLeft = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/happy/character_happy_left.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);
        animationHappyRight = new Animation(CHARACTER_FPS, Assets.getTextureRegion("mini_games/free_fall/character/happy/character_happy_right.pack").getRegions(), Animation.PlayMode.LOOP_PINGPONG);

        // Bounds ------------------------------------------------------------------------------------------------------

        setBounds(
                360 - (Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_straight.pack").getRegions().first().getRegionWidth() / 2),
                900,
                Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_straight.pack").getRegions().first().getRegionWidth(),
                Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_straight.pack").getRegions().first().getRegionHeight());

        // Collision Polygon -------------------------------------------------------------------------------------------

        polygon = new Polygon(
                new float[]{
                        getWidth() * 0.2f,
                        0.0f,

                        getWidth() * 0.8f,
                        0,

                        getWidth() * 0.8f,
                        getHeight(),

                        getWidth() * 0.2f,
                        getHeight()
                }
        );

        // Centre origin matches the draw origin, so polygon rotation in act lines up with the
        // sprite.
        polygon.setOrigin(getWidth() / 2, getHeight() / 2);

        animationToUse = animationMiddle;
        animationHappyToUse = animationHappyMiddle;

    }

    @Override
    public void act(float delta) {

        super.act(delta);

        // Sync time

        if (isCanAnimate) {
            // Both clocks move together, so the happy clock keeps counting even while no overlay
            // is shown.
            elapsedTimeMainAnimation += delta;
            elapsedTimeHappyAnimation += delta;
        }

        // Moving

        if (freeFallGameScreen.getState().equals(FreeFallGameScreen.State.RUN)) {

            float accelX = Gdx.input.getAccelerometerX();

            // The move is per frame, not scaled by delta. Tilting moves against the reading, e.g.
            // accelX 2 moves 10 left and rotates 10 degrees.
            setX(getX() - (accelX * 5.0f));
            setRotation(accelX * 5.0f);

            // Screen Edges

            if (getX() < 0) {
                setX(0);
            } else if (getX() > 720 - getWidth()) {
                setX(720 - getWidth());
            }

            Position position;

            // With width 200: x 120 is LEFT, x 300 (right edge 500) is MIDDLE, x 450 (right edge
            // 650) is RIGHT.
            if (getX() <= 120) {
                position = Position.LEFT;
            } else if (getX() + getWidth() <= 600) {
                position = Position.MIDDLE;
            } else {
                position = Position.RIGHT;
            }

            switch (position) {
                case LEFT:
                    animationToUse = animationLeft;
                    animationHappyToUse = animationHappyLeft;
                    break;
                case MIDDLE:
                    animationToUse = animationMiddle;
                    animationHappyToUse = animationHappyMiddle;
                    break;
                case RIGHT:
                    animationToUse = animationRight;
                    animationHappyToUse = animationHappyRight;
                    break;
            }

            // Other

            if (isHappy && animationHappyToUse.getAnimationDuration() < elapsedTimeHappyAnimation) {
                isHappy = false;
            }
        }

        // Polygon

        polygon.setPosition(getX(), getY());
        polygon.setRotation(getRotation());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Loops the main animation, rotating about the sprite centre.
        batch.draw((TextureRegion) animationToUse.getKeyFrame(elapsedTimeMainAnimation, true), getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1.0f, 1.0f, getRotation());

        if (isHappy) {
            // The overlay is drawn on top with the same transform, held on its last frame until
            // cleared.
            batch.draw((TextureRegion) animationHappyToUse.getKeyFrame(elapsedTimeHappyAnimation, false), getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1.0f, 1.0f, getRotation());
        }

        /// This resets the batch alpha so that other draw methods are not faded by the alpha used in this actor.

        batch.setColor(color.r, color.g, color.b, 1.0f);

        /*
          We can use Actor.setDebug(true, true); to visualize bounding rectangles of actors.

          But since rotation is involved here, the bounding rectangle does not represent the actors bounding rectangle correctly.
         */

        // Collision Polygon

        if (getDebug()) {
            // The batch ends before the ShapeRenderer begins and is reopened afterwards.
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.polygon(polygon.getTransformedVertices());
            shapeRenderer.end();
            batch.begin();
        }
    }

    public Polygon getCollisionPolygon() {
        return polygon;
    }

    public boolean isCanAnimate() {
        return isCanAnimate;
    }

    /**
     * Only x and rotation are reset; y stays as it is and the animation clocks keep their values.
     */
    public void resetPosition() {

        // Position

        setX(360 - (Assets.getTextureRegion("mini_games/free_fall/character/screw/character_screw_straight.pack").getRegions().first().getRegionWidth() / 2));
        setRotation(0.0f);

        // Animations

        animationToUse = animationMiddle;
        animationHappyToUse = animationHappyMiddle;

        // Other

        isHappy = false;
    }

    public void setCanAnimate(boolean canAnimate) {
        isCanAnimate = canAnimate;
    }

    public void setHappy() {

        // Restarting the happy clock makes the overlay start at its first frame.
        isHappy = true;
        elapsedTimeHappyAnimation = 0;
    }
}
