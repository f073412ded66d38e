/*
 * Score display actor: an icon followed by the current score number, drawn with a font from
 * Assets. `addScore` and `resetScore` change the count, and each `act` re-measures the number so
 * the actor's bounds track its width.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class ScoreInfo extends Actor implements Const {

    private final float MARGIN = 20.0f;
    private int score;
    private GlyphLayout glyphLayout;

    public ScoreInfo() {

        // Anchored at the origin; the icon is drawn MARGIN below this point.
        setPosition(0, 0);

        // Reset Score

        resetScore();

        // Glyph Layout

        glyphLayout = new GlyphLayout(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(score));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Bounds

        glyphLayout.setText(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(score));

        // Width adds getX() itself; at x 0 with a 64-wide icon and 30-wide text it is 20 + 64 + 10
        // + 30 = 124.
        setBounds(getX(), getY(), getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() + 10 + glyphLayout.width, Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight());

    }

    public void addScore() {
        // Adds one per call with no upper limit.
        score += 1;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Icon sits MARGIN right of and below the actor position.
        batch.draw(Assets.getTexture("mini_games/free_fall/ui/score.png"), getX() + MARGIN, getY() - MARGIN);

        // Text starts 10 units right of the icon and is raised by its own height, because the font
        // draws down from the given y.
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").draw(batch, String.valueOf(score), getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() + 10, getY() - MARGIN + glyphLayout.height);

        /// This resets the batch and font alpha so that other draw methods are not faded by the alpha used in this actor.

        batch.setColor(color.r, color.g, color.b, 1.0f);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, 1.0f);
    }

    public void resetScore() {
        score = 0;
    }
}
