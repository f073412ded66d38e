/*
 * A hand icon centred below the tower. Its actions fade it in, pulse it twice and fade it out,
 * then remove it.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A hand under the tower that taps twice, shown while the first piece waits right above the base:
 * a tap now drops it there. It fades in, taps during the 2 s wait and fades out.
 */
public class TutorialHand extends Actor implements Const {

    private static final String TEXTURE_HAND = "mini_games/cake_tower/tutorial_hand.png";

    public TutorialHand() {
        // Centred across the screen with its bottom edge at y 300.
        setBounds(360 - Assets.getTexture(TEXTURE_HAND).getWidth() / 2f, 300,
                Assets.getTexture(TEXTURE_HAND).getWidth(), Assets.getTexture(TEXTURE_HAND).getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Starts invisible; the fade-in brings the alpha up.
        getColor().a = 0;

        // Timing: a 0.25 s fade-in, two pulses of 0.25 + 0.5 s, and a 0.25 s fade-out make 2 s in
        // all.
        addAction(Actions.sequence(
                Actions.fadeIn(0.25f),
                Actions.repeat(2, Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.25f), Actions.scaleTo(1f, 1f, 0.5f))),
                Actions.fadeOut(0.25f),
                Actions.removeActor()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Scale is applied around the centre origin, so each pulse shrinks the hand in place.
        batch.draw(Assets.getTexture(TEXTURE_HAND), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(TEXTURE_HAND).getWidth(), Assets.getTexture(TEXTURE_HAND).getHeight(), false, false);
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
