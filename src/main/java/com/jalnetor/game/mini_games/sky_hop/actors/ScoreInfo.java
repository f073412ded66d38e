/*
 * Draws the score icon with the count beside it, just under the top bar, and keeps the actor's
 * width equal to the icon, a 10-unit gap and the text. act and resetScore both remeasure the
 * number with one shared GlyphLayout, which draw then uses for vertical centring.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * The score: the score icon and the number beside it, at the left under the time bar. Its width
 * follows the number, so the screen can centre it on the game over screen.
 */
public class ScoreInfo extends Actor implements Const {

    private static final String TEXTURE = "mini_games/sky_hop/score.png";
    private static final String FONT = "mini_games/cliff_jump/fonts/font02.fnt";
    private static final float GAP = 10f;

    private final GlyphLayout glyphLayout = new GlyphLayout();
    private final int positionY;
    private int score;

    public ScoreInfo() {
        // Top of the 720-high world minus the bar and icon heights, so the icon sits right under
        // the bar.
        positionY = 720 - Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getHeight() - Assets.getTexture(TEXTURE).getHeight();
        setPosition(0, positionY);
        resetScore();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        glyphLayout.setText(Assets.getFont(FONT), String.valueOf(score));
        // Remeasured every frame so the width follows the digits; e.g. going from 9 to 10 widens
        // it by one glyph.
        setSize(Assets.getTexture(TEXTURE).getWidth() + GAP + glyphLayout.width, Assets.getTexture(TEXTURE).getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        BitmapFont font = Assets.getFont(FONT);
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        font.setColor(1f, 1f, 1f, color.a * parentAlpha);
        batch.draw(Assets.getTexture(TEXTURE), getX(), getY());
        // Text starts after the icon and gap; the y passed to font.draw is the text's top, so
        // adding half the text height to the middle centres it on the icon.
        font.draw(batch, String.valueOf(score), getX() + Assets.getTexture(TEXTURE).getWidth() + GAP, getY() + getHeight() / 2 + glyphLayout.height / 2);
        batch.setColor(color.r, color.g, color.b, 1f);
        font.setColor(1f, 1f, 1f, 1f);
    }

    public void addScore() {
        score++;
    }

    public void addScore(int amount) {
        score += amount;
    }

    public int getScore() {
        return score;
    }

    /**
     * The y the score keeps during the round.
     */
    public int getPositionY() {
        return positionY;
    }

    public void resetScore() {
        score = 0;
        glyphLayout.setText(Assets.getFont(FONT), String.valueOf(score));
        // Sized here too, so the width is right even before the next act.
        setSize(Assets.getTexture(TEXTURE).getWidth() + GAP + glyphLayout.width, Assets.getTexture(TEXTURE).getHeight());
    }
}
