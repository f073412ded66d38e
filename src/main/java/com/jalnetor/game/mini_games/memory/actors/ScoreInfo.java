/*
 * Shows the score counter: a background image with the current score written beside it in a cached
 * font. addScore adds one and resetScore sets zero. act re-measures the text each frame, and draw
 * uses that measurement for vertical placement.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class ScoreInfo extends Actor implements Const {

    private final float MARGIN = 20f;

    private int score;
    private GlyphLayout glyphLayout;

    public ScoreInfo() {

        resetScore();
        // Measures the starting text "0" so the width below can include it. The bounds are set
        // only here, so a growing score does not widen the actor.
        glyphLayout = new GlyphLayout(Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt"), String.valueOf(score));

        setBounds(getX(), 1088f, getX() + MARGIN + Assets.getTexture("mini_games/color_tap/ui/score.png").getWidth() + 10 + glyphLayout.width,
                Assets.getTexture("mini_games/color_tap/ui/score.png").getHeight());

    }

    @Override
    public void act(float delta) {

        super.act(delta);

        // Re-measures the score text each frame; draw uses only the resulting height.
        glyphLayout.setText(Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt"), String.valueOf(score));

    }

    public void addScore() {

        score++;

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The shared font's colour is changed here and reset to full alpha at the end, so later
        // users of the same font do not inherit this alpha.
        Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt").setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // tło napisu
        batch.draw(Assets.getTexture("mini_games/connect/round.png"), getX() + MARGIN, getY() - 40);

        // napis
        Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt").draw(batch, String.valueOf(score), getX() + MARGIN + Assets.getTexture("mini_games/connect/round.png").getWidth() + 10,
                (getY() - 30) + glyphLayout.height);

        batch.setColor(color.r, color.g, color.b, 1f);
        Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt").setColor(color.r, color.g, color.b, 1f);

    }

    public int getScore() {

        return score;

    }

    public void resetScore() {

        score = 0;

    }

}
