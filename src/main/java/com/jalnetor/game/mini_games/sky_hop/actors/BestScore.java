/*
 * Shows a panel texture with the best score text centred on the point three quarters of the way
 * across it. setScore turns the number into text and measures it once, and draw reuses that
 * measure. Before the first setScore the stored "0" has no measured size, so it is drawn with its
 * left edge on that point.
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
 * The best score panel under "tap to start", with the number on its right part; the screen slides
 * it in and out along x.
 */
public class BestScore extends Actor implements Const {

    private static final String TEXTURE = "mini_games/sky_hop/best_score.png";
    private static final String FONT = "mini_games/cliff_jump/fonts/font02.fnt";

    private final GlyphLayout glyphLayout = new GlyphLayout();
    private String score = "0";

    public BestScore() {
        // Fixed at (295, 200) at the texture's own size.
        setBounds(295, 200, Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight());
    }

    public void setScore(int score) {
        this.score = String.valueOf(score);
        glyphLayout.setText(Assets.getFont(FONT), this.score);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        BitmapFont font = Assets.getFont(FONT);
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The font gets the actor's fade too, so the text fades with the panel; the font goes back
        // to opaque white afterwards.
        font.setColor(1f, 1f, 1f, color.a * parentAlpha);
        batch.draw(Assets.getTexture(TEXTURE), getX(), getY(), getWidth(), getHeight());
        // For a 200-wide panel at x 295 and text 30 wide, the text starts at 295 + 150 - 15 = 430;
        // y adds half the text height because the font draws down from y.
        font.draw(batch, score, getX() + getWidth() * 0.75f - glyphLayout.width / 2, getY() + getHeight() / 2 + glyphLayout.height / 2);
        batch.setColor(color.r, color.g, color.b, 1f);
        font.setColor(1f, 1f, 1f, 1f);
    }
}
