/*
 * Builds a button sized to the pause texture and anchored to the top-right of a 720 by 1280 world.
 * A gesture listener scales it down on press and back up on release, when it also asks the screen
 * for PAUSE. draw renders the texture at that scale about the button's centre.
 */
package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * Pause button at the top-right corner: pressed it shrinks a little and vibrates, released it
 * pauses the game.
 */
public class PauseButton extends Actor implements Const {

    private static final String TEXTURE_PAUSE = "mini_games/rocket/ui/pause.png";

    public PauseButton(final RocketGameScreen rocketGameScreen) {
        // Its top-right corner sits on the world's corner: a 100 by 100 texture is placed at (620,
        // 1180).
        setBounds(720 - Assets.getTexture(TEXTURE_PAUSE).getWidth(), 1280 - Assets.getTexture(TEXTURE_PAUSE).getHeight(),
                Assets.getTexture(TEXTURE_PAUSE).getWidth(), Assets.getTexture(TEXTURE_PAUSE).getHeight());
        // A centre origin makes the 0.9 press scale shrink it in place rather than towards its
        // lower-left corner.
        setOrigin(getWidth() / 2, getHeight() / 2);

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                setScale(0.9f, 0.9f);
                // A 25 millisecond vibration as touch feedback.
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // There is no bounds check here, so the release alone requests PAUSE.
                super.touchUp(event, x, y, pointer, button);
                setScale(1f, 1f);
                // Asked on every release, whatever the current state is.
                rocketGameScreen.changeState(RocketGameScreen.State.PAUSE);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The long draw form is needed to apply scale and rotation about the origin; the last
        // arguments take the whole texture, unflipped.
        batch.draw(Assets.getTexture(TEXTURE_PAUSE), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(TEXTURE_PAUSE).getWidth(), Assets.getTexture(TEXTURE_PAUSE).getHeight(), false, false);
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
