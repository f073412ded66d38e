/*
 * A paddle whose width switches between its texture's width and 1.5 times that, inside a field 720
 * wide. reset() puts it back at normal width centred on x 360, and setLong() widens it around its
 * current centre. update() counts the long time down by delta and narrows it again when the count
 * runs out.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * The paddle, dragged sideways by the finger. The long power makes it half as wide again for
 * LONG_TIME seconds.
 */
public class Platform extends ImageActor {

    private static final String TEXTURE = "mini_games/brick_breaker/platform.png";
    private static final float LONG_SCALE = 1.5f;
    private static final float LONG_TIME = 10f;

    private float dragPosition;
    private float oldPosition;
    private float longTime;

    public Platform(float x, float y) {
        super(TEXTURE, x, y);
    }

    /**
     * True when the platform at nextX would leave the 720 wide field.
     */
    public boolean checkCollision(float nextX) {
        // nextX is the proposed left edge, so the right-edge test uses the current width, which is
        // the wider one while the long power lasts.
        return nextX < 0 || nextX + getWidth() > 720;
    }

    public float getDragPosition() {
        return dragPosition;
    }

    public void setDragPosition(int screenX) {
        dragPosition = screenX;
    }

    /**
     * The x before the last drag step.
     */
    public void setOldPosition(float oldPosition) {
        this.oldPosition = oldPosition;
    }

    /**
     * Normal width, centred.
     */
    public void reset() {
        longTime = 0;
        float width = Assets.getTexture(TEXTURE).getWidth();
        // Centres the paddle: x = 360 - width / 2. y and height stay as they are.
        setBounds(360 - width / 2, getY(), width, getHeight());
        // The origin is reset with the width so it stays at the middle of the paddle.
        setOrigin(width / 2, getHeight() / 2);
    }

    public void setLong() {
        longTime = LONG_TIME;
        // Width comes from the texture, not from getWidth(). A second power while long restarts
        // the 10 s without widening further.
        setWidthKeepingCentre(Assets.getTexture(TEXTURE).getWidth() * LONG_SCALE);
    }

    private void setWidthKeepingCentre(float width) {
        // Keeps the centre, then clamps x to 0..720 - width. Example: x 600 and width 100 give
        // centre 650, so new width 150 gives x 575, which is clamped to 570.
        float x = Math.min(Math.max(getX() + getWidth() / 2 - width / 2, 0), 720 - width);
        setBounds(x, getY(), width, getHeight());
        setOrigin(width / 2, getHeight() / 2);
    }

    public void update(SpriteBatch spriteBatch, float delta) {
        if (longTime > 0) {
            longTime -= delta;
            if (longTime <= 0) {
                // longTime is now at or below zero, so this narrowing runs once per power.
                setWidthKeepingCentre(Assets.getTexture(TEXTURE).getWidth());
            }
        }
    }
}
