/*
 * Draws the running score as an icon followed by the number, fading both with the actor's alpha.
 * Player.update() adds points through addScore(), act() refreshes the text layout each frame, and
 * draw() uses its height to place the digits.
 */
package com.jalnetor.game.mini_games.cars.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class ScoreInfo extends Actor implements Const {
    private GlyphLayout glyphLayout;
    private int score;
    private final float MARGIN = 20;

    public ScoreInfo() {
        setPosition(370, -50);
        resetScore();
        // resetScore() runs first, so the layout starts from 0.
        glyphLayout = new GlyphLayout(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(score));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        glyphLayout.setText(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(score));
        // Width adds x, the margin, the icon width, a 10 px gap and the text width; height is the
        // icon height.
        setBounds(getX(), getY(),
                getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() +
                        10 + glyphLayout.width, Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight());
    }

    public void addScore(int i) {
        score += i;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Batch and font take the actor alpha times the parent alpha, so fades apply to both.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, color.a*parentAlpha);
        batch.draw(Assets.getTexture("mini_games/free_fall/ui/score.png"),
                getX() + MARGIN,
                getY() - MARGIN);
        // Digits start 10 px right of the icon, and adding the layout height to y lines the text's
        // bottom up with the icon's bottom edge.
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").draw(batch, String.valueOf(score),
                (getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() + 10),
                (getY() - MARGIN + glyphLayout.height));
        // Alpha goes back to 1 so later drawing with the shared batch and font is not faded.
        batch.setColor(color.r, color.g, color.b, 1);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, 1);
    }

    public void resetScore() {
        score = 0;
    }
}
