/*
 * A label actor centred across the screen. Its actions first pop it from half size to full size,
 * then raise and fade it, then remove it, about 1 s in all.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * The "perfect" label of a piece dropped right onto the tower: it pops up in the middle of the
 * screen, rises while fading out and leaves the stage.
 */
public class Perfect extends Actor implements Const {

    private static final String TEXTURE_PERFECT = "mini_games/cake_tower/perfect.png";

    public Perfect() {
        // Centred across the screen with its bottom edge at y 900.
        setBounds(360 - Assets.getTexture(TEXTURE_PERFECT).getWidth() / 2f, 900,
                Assets.getTexture(TEXTURE_PERFECT).getWidth(), Assets.getTexture(TEXTURE_PERFECT).getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Scale 0.5 around the centre origin is the starting size of the pop.
        setScale(0.5f);

        // 0.25 s growing to full size with a swingOut overshoot, then 0.75 s rising 100 units
        // while fading, then removal.
        addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 0.25f, Interpolation.swingOut),
                Actions.parallel(Actions.moveBy(0, 100, 0.75f), Actions.fadeOut(0.75f)),
                Actions.removeActor()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(TEXTURE_PERFECT), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(TEXTURE_PERFECT).getWidth(), Assets.getTexture(TEXTURE_PERFECT).getHeight(), false, false);
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
