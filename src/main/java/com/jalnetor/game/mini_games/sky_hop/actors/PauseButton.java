/*
 * Builds a button anchored to the top right of the 1280x720 world. It shrinks to 90% and vibrates
 * for 25 ms while pressed, then restores its scale and switches the screen to PAUSE on release.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

/**
 * Top right corner button; releasing it pauses the game. Pressed it shrinks a little and vibrates.
 */
public class PauseButton extends Actor implements Const {

    private static final String TEXTURE = "mini_games/sky_hop/pause.png";

    public PauseButton(final SkyHopGameScreen screen) {
        setBounds(1280 - Assets.getTexture(TEXTURE).getWidth(), 720 - Assets.getTexture(TEXTURE).getHeight(),
                Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight());
        // Centre origin, so the 0.9 scale shrinks it in place rather than toward its lower left
        // corner.
        setOrigin(getWidth() / 2, getHeight() / 2);
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                setScale(0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                setScale(1f);
                // Scale is restored first, so the button is drawn at full size while paused.
                screen.changeState(SkyHopGameScreen.State.PAUSE);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The long draw form is needed so scale and origin take effect; it uses rotation 0 and the
        // whole texture as the source region, unflipped.
        batch.draw(Assets.getTexture(TEXTURE), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0,
                0, 0, Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight(), false, false);
        // Resets batch alpha to 1 for the actors drawn after.
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
