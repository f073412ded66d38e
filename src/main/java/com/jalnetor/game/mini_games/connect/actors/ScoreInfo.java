/*
 * A round counter at the top of the screen that shows an icon followed by the current score as
 * text. addScore raises the count by one, resetScore sets it back to zero, and act re-measures the
 * text every frame so the height that draw uses matches the number it prints.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * Ścoreboard
 */
public class ScoreInfo extends Actor implements Const {
    /**
     * Starts at 0 through resetScore in the constructor and changes only through addScore and
     * resetScore.
     */
    private int score;
    /**
     * The gap before the icon; both draw and the bounds width use it.
     */
    private final float MARGIN = 20f;
    private GlyphLayout glyphLayout;

    /**
     * Kontstruktor klasy
     */
    public ScoreInfo() {
        resetScore();

        // Measured for the starting text "0" so that the bounds width below can include it.
        glyphLayout = new GlyphLayout(
                Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt"),
                String.valueOf(score));

        // The bounds are set only here: x stays at the default 0, y is 1088, and the width is x +
        // 20 + the score.png width + 10 + the measured text width. A later, wider score does not
        // change them.
        setBounds(
                getX(),
                1088f,
                getX() + MARGIN + Assets.getTexture("mini_games/color_tap/ui/score.png").getWidth() + 10f + glyphLayout.width,
                Assets.getTexture("mini_games/color_tap/ui/score.png").getHeight()

        );
    }

    /**
     * Aktualizuje układ tekstu z wynikiem
     *
     * @param dt dt
     */
    @Override
    public void act(float dt) {
        super.act(dt);
        // Re-measured every frame; draw reads only the height.
        glyphLayout.setText(
                Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt"),
                String.valueOf(score)
        );
    }

    /**
     * Dodaje ścore
     */
    public void addScore() {
        score++;
    }

    /**
     * Rysuje
     * @param batch  batcz
     * @param parentAlpha alpha
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt").setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // The icon is drawn 20 units right of x and 40 units below y.
        batch.draw(
                Assets.getTexture("mini_games/connect/round.png"),
                getX() + MARGIN,
                getY() - 40f
        );

        // The text starts 10 units after the icon's right edge: with x at 0 and a 60-wide icon, it
        // begins at x 90.
        Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt").draw(
                batch,
                String.valueOf(score),
                getX() + MARGIN + Assets.getTexture("mini_games/connect/round.png").getWidth() + 10f,
                getY() - 30 + glyphLayout.height
        );
        // Both the batch and the font that Assets returns go back to full alpha, so the fade
        // doesn't carry into later draws that use them.
        batch.setColor(color.r, color.g, color.b, 1f);
        Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt").setColor(color.r, color.g, color.b, 1f);
    }

    /**
     * Zwraca ścorr
     *
     * @return ścorr
     */
    public int getScore() {
        return score;
    }

    /**
     * Resetuje ścorr
     */
    public void resetScore() {
        score = 0;
    }
}
