/*
 * Draws the score icon and the number beside it. act() recomputes the bounds from the text width
 * every frame, so the width always matches the digits. draw() changes the colour of the shared
 * font and the batch, then restores full alpha.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * Score of the tower: the score icon followed by the number. It rests at the top-left corner; its
 * bounds follow the digits, so the screen can centre it by its width.
 */
public class ScoreInfo extends Actor implements Const {

    private static final String FONT = "mini_games/free_fall/fonts/font01.fnt";
    private static final String TEXTURE_SCORE = "mini_games/free_fall/ui/score.png";
    private static final float MARGIN = 20f;

    private int score;
    private final GlyphLayout glyphLayout = new GlyphLayout();

    public ScoreInfo() {
        resetScore();
        // y = 1280 - icon height puts the actor's top at the screen top; draw() then shifts the
        // content MARGIN down.
        setPosition(0, 1280 - Assets.getTexture(TEXTURE_SCORE).getHeight());
        // Lays out the text once here, so draw() has a valid layout before the first act().
        updateBounds();
    }

    private void updateBounds() {
        glyphLayout.setText(Assets.getFont(FONT), String.valueOf(score));
        // Width = MARGIN + icon width + 10 gap + text width. Example: an 80-wide icon and a
        // 50-wide "42" give 160.
        setSize(MARGIN + Assets.getTexture(TEXTURE_SCORE).getWidth() + 10 + glyphLayout.width, Assets.getTexture(TEXTURE_SCORE).getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateBounds();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The font comes from Assets and is shared, so its colour must be set on every draw.
        Assets.getFont(FONT).setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(Assets.getTexture(TEXTURE_SCORE), getX() + MARGIN, getY() - MARGIN);
        // Text y is the top of the glyphs: the bottom of the icon plus half of (icon height + text
        // height), which centres the number on the icon.
        Assets.getFont(FONT).draw(batch, String.valueOf(score), getX() + MARGIN + Assets.getTexture(TEXTURE_SCORE).getWidth() + 10,
                getY() - MARGIN + (Assets.getTexture(TEXTURE_SCORE).getHeight() + glyphLayout.height) / 2);

        // The batch and the shared font get their full alpha back for the actors drawn later.
        batch.setColor(color.r, color.g, color.b, 1f);
        Assets.getFont(FONT).setColor(color.r, color.g, color.b, 1f);
    }

    public void addScore() {
        score++;
    }

    public void addScore(int points) {
        score += points;
    }

    public int getScore() {
        return score;
    }

    public void resetScore() {
        score = 0;
    }
}
