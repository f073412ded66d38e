/*
 * Draws a dialog panel from two stretched textures. When withRim is on and width exceeds
 * innerWidth, the grey texture fills the full bounds and the white one is drawn on top, inset by
 * the rim, so only a grey border shows. Both layers use the actor colour with alpha times
 * parentAlpha. The batch colour is restored afterwards. expandDown lets a caller grow the panel
 * after layout without moving its top edge.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.game.Assets;

/**
 * The dialog's panel: a white rectangle of the given bounds, optionally with a grey rim. The rim
 * is {@code (width - innerWidth) / 2} wide on every side (RateDialog: 588 wide, inner 563, so a
 * 12.5 px rim). The panel is touchable without any listener, so taps on it are swallowed instead
 * of reaching the dim backdrop behind it. {@link #expandDown(float)} grows it downwards keeping
 * its top edge.
 */
public class ActorDialogBackground extends Actor {
    /** Plain white texture used for the panel. */
    private static final String PANEL_TEXTURE = "rate_dialog/feedback_background.png";
    /** Grey texture used for the rim. */
    private static final String RIM_TEXTURE = "rate_dialog/gray.png";

    private final float innerWidth;
    private final boolean withRim;

    public ActorDialogBackground(float x, float y, float width, float height, float innerWidth, boolean withRim) {
        setBounds(x, y, width, height);
        this.innerWidth = innerWidth;
        this.withRim = withRim;
        setTouchable(Touchable.enabled);
    }

    /** Moves the bottom edge down by {@code amount}; the top edge stays where it is. */
    public void expandDown(float amount) {
        // Example: y 400 and height 300 (top 700), expanded by 100, give y 300 and height 400, so
        // the top is still 700.
        setBounds(getX(), getY() - amount, getWidth(), getHeight() + amount);
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color old = batch.getColor();
        // The values are copied before setColor overwrites the batch colour, so the caller's
        // colour can be restored afterwards.
        float oldR = old.r, oldG = old.g, oldB = old.b, oldA = old.a;
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // Math.max keeps the inset at or above zero when innerWidth is at least the width. With no
        // rim the white panel fills the whole bounds.
        float rim = withRim ? Math.max(0f, (getWidth() - innerWidth) / 2f) : 0f;
        if (rim > 0f) {
            Texture rimTexture = Assets.getTexture(RIM_TEXTURE);
            batch.draw(rimTexture, getX(), getY(), getWidth(), getHeight());
        }
        Texture panel = Assets.getTexture(PANEL_TEXTURE);
        // Width 588 with a rim of 12.5 gives 563, equal to innerWidth. The height is reduced by
        // the same rim on top and bottom.
        batch.draw(panel, getX() + rim, getY() + rim, getWidth() - 2 * rim, getHeight() - 2 * rim);
        batch.setColor(oldR, oldG, oldB, oldA);
    }
}
