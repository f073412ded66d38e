/*
 * Draws one label in a fixed box without wrapping. align sets only the horizontal placement within
 * the box width; draw works out the vertical centring itself. The font's colour is borrowed, only
 * its alpha is scaled by actor and parent alpha, and it is restored after drawing.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A line of text inside a box: horizontally aligned with {@code align} (a
 * {@link com.badlogic.gdx.utils.Align} value, e.g. 1 = center) and vertically centred. Not
 * touchable.
 */
public class ActorText extends Actor {
    private final BitmapFont font;
    private final int align;
    private String text;
    private final GlyphLayout layout = new GlyphLayout();

    public ActorText(float x, float y, float width, float height, String text, BitmapFont font, int align) {
        setBounds(x, y, width, height);
        this.text = text;
        this.font = font;
        this.align = align;
        // Disabled actors are skipped by hit detection, so taps fall through to whatever lies
        // beneath the text, such as a button.
        setTouchable(Touchable.disabled);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Null or empty text, or no font, draws nothing.
        if (text == null || text.isEmpty() || font == null) {
            return;
        }
        Color old = font.getColor();
        float oldR = old.r, oldG = old.g, oldB = old.b, oldA = old.a;
        font.setColor(oldR, oldG, oldB, oldA * getColor().a * parentAlpha);
        layout.setText(font, text, font.getColor(), getWidth(), align, false);
        // BitmapFont draws from the top of the text. With box y 200, height 80 and text height 20,
        // the text spans y 230 to 250, centred in the box.
        font.draw(batch, layout, getX(), getY() + (getHeight() + layout.height) / 2f);
        font.setColor(oldR, oldG, oldB, oldA);
    }
}
