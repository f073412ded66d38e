/*
 * Draws an asteroid as a looping atlas animation stretched to the given size. Its collision
 * square, inset 10% on each side, follows the actor's position on every act; the asteroid never
 * rotates, so only position is copied. The hit flag starts false and can only be set, never
 * cleared.
 */
package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A falling asteroid (the screen moves it). Its hit flag keeps one asteroid from costing more than
 * one life.
 */
public class Obstacle extends Actor implements Const {

    private static final String ATLAS_ASTEROID = "mini_games/rocket/character/asteroid/asteroida.pack";
    /**
     * Ten frames per second.
     */
    private static final float ASTEROID_FPS = 0.1f;

    private final ShapeRenderer shapeRenderer;
    private final Animation<TextureRegion> animation;
    private final Polygon polygon;

    private float elapsedTime;
    private boolean isHit = false;

    public Obstacle(ShapeRenderer shapeRenderer, int x, int y, int width, int height) {
        this.shapeRenderer = shapeRenderer;
        // Each asteroid gets its own Animation and elapsed time, so asteroids are not in step.
        animation = new Animation<TextureRegion>(ASTEROID_FPS, Assets.getTextureRegion(ATLAS_ASTEROID).getRegions(), Animation.PlayMode.LOOP);
        setBounds(x, y, width, height);

        // Inset box: for a 100 by 100 asteroid the corners run from (10, 10) to (90, 90), so a
        // touch on the image's edge alone does not count.
        polygon = new Polygon(new float[]{
                getWidth() * 0.1f, getHeight() * 0.1f,
                getWidth() * 0.9f, getHeight() * 0.1f,
                getWidth() * 0.9f, getHeight() * 0.9f,
                getWidth() * 0.1f, getHeight() * 0.9f});
        // Placed here as well, so a collision test before the first act sees the right place.
        polygon.setPosition(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsedTime += delta;
        // Copied after super.act, so moves made by actions this frame are included.
        polygon.setPosition(getX(), getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Stretched to the bounds, with no rotation or scale.
        batch.draw(animation.getKeyFrame(elapsedTime), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1f);

        if (getDebug()) {
            // Closing and reopening the batch costs a flush for each asteroid, but only in debug
            // mode.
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

    public boolean isHit() {
        return isHit;
    }

    public void setHit() {
        isHit = true;
    }
}
