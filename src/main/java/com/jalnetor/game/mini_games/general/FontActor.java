/*
 * Each frame, draws stringToDraw, which is empty until set, with the font Assets returns for
 * fontPath. The actor gets a position but no size, so placement depends only on x and y.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * Actor drawing one line of text with a bitmap font from Assets; the actor's colour and alpha tint
 * the text. (x, y) is the top left corner of the text, as in BitmapFont.draw.
 */
public class FontActor extends Actor {

    private final String fontPath;
    private String stringToDraw = "";
    private final Color fontColor = new Color();

    public FontActor(String fontPath, float x, float y) {
        this.fontPath = fontPath;
        setPosition(x, y);
    }

    public void setStringToDraw(String stringToDraw) {
        this.stringToDraw = stringToDraw;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        BitmapFont font = Assets.getFont(fontPath);
        // The font is shared, so its own colour is put back after drawing.
        fontColor.set(font.getColor());
        Color color = getColor();
        // The alpha multiplies the actor's own value by the parent's, so fading the actor or its
        // group fades the text.
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        font.draw(batch, stringToDraw, getX(), getY());
        font.setColor(fontColor);
    }
}
