/*
 * Builds one pipe pair whose two rectangles share a single y and, with a GAP-wide opening between
 * them, span the full WIDTH. The constructor places the opening at random in the chosen half.
 * update() shifts both rectangles together each frame, and the getters expose the rectangles and y
 * for the caller's collision and scoring checks.
 */
package com.jalnetor.game.mini_games.flappy_dragon.game_objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A pair of pipes across the world's width (the x axis, along which the dragon flaps) with a gap
 * between them. It starts just below the screen and moves along y; the screen scores it once
 * through the scored flag.
 */
public class Obstacle implements Const {

    /**
     * Width of the opening; MIN_PIPE is the shortest length either pipe can get.
     */
    private static final float GAP = 320f;
    private static final float MIN_PIPE = 60f;

    private final Texture texture;
    private final Rectangle firstRectangle;
    private final Rectangle secondRectangle;
    private float y;
    private boolean isScored;

    /**
     * @param down the gap lies in the lower half of the x range (toward x = 0, where the dragon
     *             falls); otherwise in the upper half
     */
    public Obstacle(boolean down) {
        texture = Assets.flappyDragonAssets.textureObstacle;
        float height = texture.getHeight();
        // With down, the opening starts between MIN_PIPE and the middle of the free range (WIDTH -
        // GAP) / 2. Otherwise it starts between that middle and WIDTH - GAP - MIN_PIPE. If WIDTH
        // were 720, the free range is 400 and the start lies in 60..200 or 200..340, so each pipe
        // is at least 60 long.
        float gapStart = down ? MathUtils.random(MIN_PIPE, (WIDTH - GAP) / 2f)
                : MathUtils.random((WIDTH - GAP) / 2f, WIDTH - GAP - MIN_PIPE);
        // Puts the top edge of both pipes at y = 0.
        y = -height;
        firstRectangle = new Rectangle(0, y, gapStart, height);
        // The second pipe runs from the end of the opening up to WIDTH, so pipe, gap and pipe
        // together cover exactly the full width.
        secondRectangle = new Rectangle(gapStart + GAP, y, WIDTH - gapStart - GAP, height);
    }

    /**
     * Moves by -speed along y (the screen passes a negative speed, so the pipes rise).
     */
    public void update(float speed) {
        y -= speed;
        firstRectangle.setY(y);
        secondRectangle.setY(y);
    }

    public void render(SpriteBatch batch) {
        // Drawn at the field y, which update() keeps equal to both rectangles' y. Each pipe
        // stretches the one texture to its own rectangle's width.
        batch.draw(texture, firstRectangle.x, y, firstRectangle.width, firstRectangle.height);
        batch.draw(texture, secondRectangle.x, y, secondRectangle.width, secondRectangle.height);
    }

    public Rectangle getFirstRectangle() {
        return firstRectangle;
    }

    public Rectangle getSecondRectangle() {
        return secondRectangle;
    }

    public float getY() {
        return y;
    }

    public float getHeight() {
        return firstRectangle.height;
    }

    public boolean isScored() {
        return isScored;
    }

    public void setScored(boolean scored) {
        isScored = scored;
    }
}
