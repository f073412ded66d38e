/*
 * Pause button actor pinned to the top-right corner of a 720 by 1280 area; pressing it shrinks it
 * and vibrates briefly, and releasing it restores the size and switches the screen to the PAUSE
 * state.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;

public class PauseButton extends Actor implements Const {

    /**
     * Moves only the drawn image left and down; the touch bounds stay in the corner.
     */
    private static final float MARGIN = 20.0f;

    public PauseButton(FreeFallGameScreen freeFallGameScreen){

        // Bounds
        setBounds(720 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getWidth(), 1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight(), Assets.getTexture("mini_games/free_fall/ui/pause.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight());

        // Adding touch listener
        addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                // Shrinks to 90% as press feedback and vibrates for 25 ms.
                setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                setScale(1.0f, 1.0f);
                // Pausing happens on release, not on press.
                freeFallGameScreen.changeState(FreeFallGameScreen.State.PAUSE);
            }

        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Scales around the centre, so the press shrinks the image in place.
        batch.draw(Assets.getTexture("mini_games/free_fall/ui/pause.png"), getX() - MARGIN, getY() - MARGIN, getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture("mini_games/free_fall/ui/pause.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight(), false, false);

        batch.flush();

        /// This resets the batch alpha so that other draw methods are not faded by the alpha used in this actor.

        batch.setColor(color.r, color.g, color.b, 1.0f);
    }
}
