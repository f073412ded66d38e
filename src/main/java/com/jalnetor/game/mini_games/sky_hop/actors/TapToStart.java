/*
 * Draws the tap to start image centred across the 1280-wide world at y 400, scaled and tinted by
 * whatever scale and color the actor is given.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * "Tap to start" in the middle of the screen; the screen moves it along y and scales it.
 */
public class TapToStart extends Actor implements Const {

    private static final String TEXTURE = "mini_games/sky_hop/tap_to_start.png";

    public TapToStart() {
        setBounds(640 - Assets.getTexture(TEXTURE).getWidth() / 2, 400,
                Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight());
        // Centre origin, so scaling grows or shrinks it about its middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Long draw form so scale and origin apply; rotation 0, full texture, not flipped.
        batch.draw(Assets.getTexture(TEXTURE), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0,
                0, 0, Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight(), false, false);
        // Alpha goes back to 1 for later draws.
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
