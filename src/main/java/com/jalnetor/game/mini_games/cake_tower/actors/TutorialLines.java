/*
 * An actor 500 wide that draws one line texture at each of its vertical edges. It fades in and out
 * by its own alpha and then removes itself.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * Two guide lines over the edges of the base piece (x 110 and 610, from its foot at y 580 up
 * past the first piece), shown while the first piece waits right above the base. They fade in,
 * stay for the 2 s wait and fade out.
 */
public class TutorialLines extends Actor implements Const {

    private static final String TEXTURE_LINE = "mini_games/cake_tower/tutorial_line.png";

    public TutorialLines() {
        // x 110 is the left line and the width 500 sets the right line at 610. The height is the
        // texture's height.
        setBounds(110, 580, 500, Assets.getTexture(TEXTURE_LINE).getHeight());
        getColor().a = 0;

        // 0.25 + 1.5 + 0.25 = 2 s on screen.
        addAction(Actions.sequence(Actions.fadeIn(0.25f), Actions.delay(1.5f), Actions.fadeOut(0.25f), Actions.removeActor()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float lineWidth = Assets.getTexture(TEXTURE_LINE).getWidth();
        // Each line is centred on its edge by moving it back half the texture width.
        batch.draw(Assets.getTexture(TEXTURE_LINE), getX() - lineWidth / 2, getY());
        batch.draw(Assets.getTexture(TEXTURE_LINE), getX() + getWidth() - lineWidth / 2, getY());
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
