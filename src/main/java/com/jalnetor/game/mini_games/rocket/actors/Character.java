/*
 * Draws the rocket as a looping atlas animation and keeps a four-point collision polygon in step
 * with its position and tilt. act() advances the animation clock only after setCanAnimate(true),
 * reads the accelerometer only in RUN, then copies position and rotation into the polygon. draw()
 * renders the current frame rotated about the actor's centre and, in debug mode, outlines the
 * polygon.
 */
package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * The rocket, steered by tilting the phone: while the game runs, a tilt to one side moves it that
 * way by 5 units per frame and unit of tilt, leaning it as much in degrees, within the screen.
 * Its flame animates while it may animate.
 */
public class Character extends Actor implements Const {

    private static final String ATLAS_ROCKET = "mini_games/rocket/character/rocket/rocket.pack";
    /**
     * Seconds per frame, so the loop shows 12.5 frames per second.
     */
    private static final float CHARACTER_FPS = 0.08f;

    private final RocketGameScreen rocketGameScreen;
    private final ShapeRenderer shapeRenderer;
    private final Animation<TextureRegion> animation;
    private final Polygon polygon;

    private float elapsedTime;
    private boolean isCanAnimate;

    public Character(RocketGameScreen rocketGameScreen, ShapeRenderer shapeRenderer) {
        this.rocketGameScreen = rocketGameScreen;
        this.shapeRenderer = shapeRenderer;

        // Frames run in atlas region order and loop forever; the bounds below use only the first
        // frame's size.
        animation = new Animation<TextureRegion>(CHARACTER_FPS, Assets.getTextureRegion(ATLAS_ROCKET).getRegions(), Animation.PlayMode.LOOP);
        TextureRegion frame = animation.getKeyFrame(0);
        // Centred on x = 360, half the 720 width: a 100-wide frame starts at 310.
        setBounds(360 - frame.getRegionWidth() / 2f, RocketGameScreen.CHARACTER_POSITION_Y, frame.getRegionWidth(), frame.getRegionHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);

        // The body without the fins and the flame's tip.
        polygon = new Polygon(new float[]{
                getWidth() * 0.25f, getHeight() * 0.1f,
                getWidth() * 0.75f, getHeight() * 0.1f,
                getWidth() * 0.75f, getHeight() * 0.9f,
                getWidth() * 0.25f, getHeight() * 0.9f});
        // Same origin as the actor, so the polygon turns about the rocket's centre just as the
        // sprite does.
        polygon.setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // With the clock stopped, the same frame keeps showing.
        if (isCanAnimate) {
            elapsedTime += delta;
        }

        if (rocketGameScreen.getState() == RocketGameScreen.State.RUN) {
            float accelX = Gdx.input.getAccelerometerX();
            // The rocket moves opposite to accelerometer X: a reading of 2 moves it 10 units left,
            // clamped to [0, 720 - width]. The step is per frame, so speed depends on frame rate.
            setX(Math.max(0, Math.min(720 - getWidth(), getX() - accelX * 5f)));
            // The lean in degrees equals the step: a reading of 2 gives 10 degrees,
            // counter-clockwise.
            setRotation(accelX * 5f);
        }

        // Updated on every act, even outside RUN, so collision checks always see the current pose.
        polygon.setPosition(getX(), getY());
        polygon.setRotation(getRotation());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Tints the frame with the actor colour and the parent's alpha; alpha goes back to 1
        // afterwards so later draws are not faded.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(animation.getKeyFrame(elapsedTime), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1f, 1f, getRotation());
        batch.setColor(color.r, color.g, color.b, 1f);

        if (getDebug()) {
            // The shape renderer cannot draw inside an open batch.
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            // Uses the batch's camera so the outline lines up with the sprite.
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.polygon(polygon.getTransformedVertices());
            shapeRenderer.end();
            batch.begin();
        }
    }

    public Polygon getCollisionPolygon() {
        return polygon;
    }

    public void setCanAnimate(boolean canAnimate) {
        isCanAnimate = canAnimate;
    }

    /**
     * Back to the middle of the screen, upright.
     */
    public void resetPosition() {
        // Only x and rotation are reset; y is kept.
        setX(360 - getWidth() / 2);
        setRotation(0);
    }
}
