/*
 * Holds a round's coin count and draws it as an icon followed by the number inside a fixed 240 by
 * 80 box. The actor's colour and alpha tint both the icon and the text. The shared batch and font
 * colours are restored after drawing. addCoins also plays a sound through Assets, while
 * addCoinsWithoutSound only changes the count.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * Coin counter of a game round: a coin icon followed by the number of coins. It remembers the
 * position it was created at, so screens can tween it back there (getDefaultX/getDefaultY).
 */
public class CoinsInfo extends Actor {

    private static final String TEXTURE_COIN = "mini_games/general/coin.png";
    private static final String FONT = "mini_games/free_fall/fonts/font01.fnt";
    private static final String SOUND_COIN = "sound/coin.mp3";
    /**
     * Fixed box size. The icon takes a square of HEIGHT_INFO and the text follows it, and nothing
     * limits the text to WIDTH_INFO.
     */
    private static final float WIDTH_INFO = 240f;
    private static final float HEIGHT_INFO = 80f;

    private final float defaultX;
    private final float defaultY;
    private int coins;
    private final Color fontColor = new Color();

    public CoinsInfo(float x, float y) {
        this.defaultX = x;
        this.defaultY = y;
        setBounds(x, y, WIDTH_INFO, HEIGHT_INFO);
        // Centre origin for tweens that scale or rotate. draw() itself uses only position and
        // height, so scale and rotation do not change the drawing.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Adds coins and plays the coin sound.
     */
    public void addCoins(int coinsToAdd) {
        // There are no checks: a negative amount lowers the count and can take it below zero.
        coins += coinsToAdd;
        Assets.playSound(SOUND_COIN);
    }

    public void addCoinsWithoutSound(int coinsToAdd) {
        coins += coinsToAdd;
    }

    public void reset() {
        coins = 0;
    }

    public float getDefaultX() {
        return defaultX;
    }

    public float getDefaultY() {
        return defaultY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The icon is a square of the actor's height at its left side.
        batch.draw(Assets.getTexture(TEXTURE_COIN), getX(), getY(), getHeight(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1f);

        BitmapFont font = Assets.getFont(FONT);
        // The font comes shared from Assets, so its colour is saved here and put back after
        // drawing.
        fontColor.set(font.getColor());
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The text starts 0.2 of the height past the icon's right edge and is centred vertically
        // by cap height. With height 80 and cap height 40, x is getX() + 96 and the text's top y
        // is getY() + 60.
        font.draw(batch, String.valueOf(coins), getX() + getHeight() * 1.2f,
                getY() + (getHeight() + font.getCapHeight()) / 2f);
        font.setColor(fontColor);
    }
}
