/*
 * A still image actor, sized to its texture and centred across a 1280-wide layout, with its bottom
 * at y 400. It only draws, using its colour's alpha times the parent's, so it can be faded.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * "Tap to start" above the middle of the screen; the screen slides it in and out along x.
 */
public class TapToStart extends Actor implements Const {

    private static final String TEXTURE = "mini_games/cliff_jump/tap_to_start.png";

    public TapToStart() {
        // Integer division halves the width and rounds odd widths down; a 301-wide texture gives x
        // 490.
        setBounds(640 - Assets.getTexture(TEXTURE).getWidth() / 2, 400,
                Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(TEXTURE), getX(), getY(), getWidth(), getHeight());
        // Alpha is reset to 1 so later draws on the batch are not faded.
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
