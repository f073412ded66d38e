/*
 * A scene2d actor that draws a score icon with the current integer score to its right. act()
 * remeasures the text each frame so the bounds follow the digit count, and draw() applies the
 * actor's colour and parent alpha to the shared batch and font, then puts alpha back to 1.
 */
package com.jalnetor.game.mini_games.snake.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class ScoreInfo extends Actor implements Const {
    private int score;
    private GlyphLayout glyphLayout;
    private final float MARGIN = 20f;

    public ScoreInfo() {
        // The icon and text are drawn MARGIN below this y, so they start at y = -70.
        setPosition(370,-50);
        // Called before the layout is built, so the first measured text is "0".
        resetScore();
        glyphLayout = new GlyphLayout(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(this.score));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        glyphLayout.setText(Assets.getFont("mini_games/free_fall/fonts/font01.fnt"), String.valueOf(this.score));
        // The width sums the current x, the margin, the icon width, a 10-pixel gap and the
        // measured text width. The height is the icon's height only.
        setBounds(getX(), getY(), (getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() + 10 + glyphLayout.width), Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight());
    }

    public void addScore(int points) {
        // No bounds check, and negative points lower the score.
        this.score += points;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Icon and text share this icon-width-plus-10 offset with act(), so changing one offset
        // without the other makes the bounds disagree with the drawing.
        batch.draw(Assets.getTexture("mini_games/free_fall/ui/score.png"), getX() + MARGIN, getY() - MARGIN);
        // BitmapFont draws downward from y, so adding the glyph height brings the text's bottom to
        // the icon's bottom line.
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").draw(batch, String.valueOf(score), getX() + MARGIN + Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth() + 10, getY() + -MARGIN + glyphLayout.height);

        // The font and batch are shared through Assets, so alpha is reset to keep later draws from
        // inheriting this actor's fade.
        batch.setColor(color.r, color.g, color.b, 1);
        Assets.getFont("mini_games/free_fall/fonts/font01.fnt").setColor(color.r, color.g, color.b, 1);
    }

    public void resetScore() {
        this.score = 0;
    }
}
