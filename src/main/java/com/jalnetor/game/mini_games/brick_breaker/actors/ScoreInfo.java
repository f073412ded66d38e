/*
 * Draws the running score as an icon followed by the number, placed at a fixed point. addScore
 * changes the total, resetScore zeroes it, and draw renders it each frame with the actor's colour
 * and the parent's alpha.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class ScoreInfo extends Actor implements Const {

    private int score;
    private final float MARGIN = 20f;
    private GlyphLayout glyphLayout;

    public ScoreInfo() {
        super();
        this.setPosition(300, 40);
        // Runs before the layout is built, so the first layout measures "0".
        resetScore();
        glyphLayout = new GlyphLayout(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(score));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void addScore(int change) {
        score += change;
        // The layout measures the latest change, not the total; draw uses only its height.
        glyphLayout.setText(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(change));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The icon sits 20 units right of and below the actor's position, and the number starts 10
        // units past the icon's right edge.
        batch.draw(Assets.getTexture("mini_games/free_fall/ui/score.png"),
                getX() + MARGIN,
                getY() - MARGIN);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").draw(batch, String.valueOf(score),
                getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() + 10,
                getY() - MARGIN + (glyphLayout.height));
        // The batch and the shared font are reset to full alpha so other drawers do not inherit
        // this actor's transparency.
        batch.setColor(color.r, color.g, color.b, 1f);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, 1f);
    }

    public void resetScore() {
        score = 0;
    }
}
