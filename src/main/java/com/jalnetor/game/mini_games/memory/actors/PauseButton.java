/*
 * Draws a pause button whose bounds end at x 720. Pressing it shrinks the button and vibrates the
 * device; releasing it restores the size and switches the memory screen to PAUSE.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;

public class PauseButton extends Actor implements Const {

    /**
     * The texture is drawn shifted 20 left and 20 down from the actor's bounds, while touches
     * still hit the unshifted bounds.
     */
    private static final float MARGIN = 20f;

    public PauseButton(final MemoryGameScreen memoryGameScreen) {

        setBounds(720 - Assets.getTexture("mini_games/memory/button_pause.png").getWidth(),
                972.8f, Assets.getTexture("mini_games/memory/button_pause.png").getWidth(),
                Assets.getTexture("mini_games/memory/button_pause.png").getHeight());

        addListener(new ActorGestureListener(){

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {

                super.touchDown(event, x, y, pointer, button);

                setScale(0.9f, 0.9f);

                // Vibration errors are logged and swallowed, so a press still registers on devices
                // where vibrate throws.
                try { Gdx.app.getInput().vibrate(25); }
                catch (Exception e){ Gdx.app.error("VibrateEx", e.getMessage(), e); }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);

                setScale(1f, 1f);

                // The pause happens on release, after the scale is restored.
                memoryGameScreen.changeState(MemoryGameScreen.State.PAUSE);

            }

        });

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        // The colour is always set here and reset to alpha 1 afterwards. The origin passed to draw
        // is half the size, so the 0.9 press scale shrinks the button around its centre.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(Assets.getTexture("mini_games/memory/button_pause.png"), getX() - MARGIN,
                getY() - MARGIN, getWidth() / 2, getHeight() / 2, getWidth(),
                getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture("mini_games/memory/button_pause.png").getWidth(),
                Assets.getTexture("mini_games/memory/button_pause.png").getHeight(), false, false);

        batch.setColor(color.r, color.g, color.b, 1f);

    }

}
