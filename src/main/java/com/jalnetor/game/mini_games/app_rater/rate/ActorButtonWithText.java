/*
 * Draws the button texture through ActorButton, then overlays its label. It works out the
 * rectangle the scaled texture actually covers so the text stays centred when the button is
 * scaled. The font's colour is borrowed and restored on each draw, so a font shared with other
 * actors is left as it was.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

/**
 * An {@link ActorButton} (bounds = texture size) with a one-line label centred on it. The label
 * is centred in the button's scaled bounds, drawn at the font's own size.
 */
public class ActorButtonWithText extends ActorButton {
    private final BitmapFont font;
    private String text;
    private final GlyphLayout layout = new GlyphLayout();

    public ActorButtonWithText(String texturePath, float x, float y, String text, BitmapFont font, Runnable action) {
        super(texturePath, x, y, action);
        this.text = text;
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (text == null || text.isEmpty() || font == null) {
            return;
        }
        // Bounds after scaling around the origin (RateDialog scales the wide OK button by 2).
        float w = getWidth() * getScaleX();
        float h = getHeight() * getScaleY();
        // Scaling is around the origin. With X 0, width 100, origin 50 and scale 2: w is 200 and x
        // is 0 + 50 - 100 = -50, so the label box spans -50 to 150, centred on the same point as
        // the texture.
        float x = getX() + getOriginX() - getOriginX() * getScaleX();
        float y = getY() + getOriginY() - getOriginY() * getScaleY();
        Color old = font.getColor();
        // The components are copied out before setColor changes the font's colour, so the original
        // can be put back afterwards.
        float oldR = old.r, oldG = old.g, oldB = old.b, oldA = old.a;
        font.setColor(oldR, oldG, oldB, oldA * getColor().a * parentAlpha);
        // The width is used only for centre alignment; wrap is false, so long text stays on one
        // line and may overflow.
        layout.setText(font, text, font.getColor(), w, Align.center, false);
        // BitmapFont draws from the top of the text. Placing that top at y + (h + textHeight) / 2
        // centres it: with h 100 and text height 30, the text spans y+35 to y+65.
        font.draw(batch, layout, x, y + (h + layout.height) / 2f);
        font.setColor(oldR, oldG, oldB, oldA);
    }
}
