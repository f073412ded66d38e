/*
 * A tappable pause icon at the top right of the screen. Pressing it shrinks it and vibrates the
 * device, and releasing it restores the size and switches the connect game screen to its PAUSE
 * state. Touches are tested against the bounds set in the constructor, while draw paints the image
 * 20 units left of and below them.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.connect.ConnectGameScreen;

/**
 * Przycisk pauzy
 *
 * @see ConnectGameScreen
 */
public class PauseButton extends Actor implements Const {
    /**
     * Applied only when drawing, so touches are still tested against the unshifted bounds.
     */
    private static final float MARGIN = 20f;

    /**
     * Kontruktor klasy
     *
     * @param connectGameScreen obiekt ekranu gry
     */
    public PauseButton(final ConnectGameScreen connectGameScreen) {
        // Puts the right edge at x 720, so a 100-wide texture starts at 620; the size is the
        // texture's own, so at scale 1 the image matches the bounds exactly.
        setBounds(
                720 - Assets.getTexture("mini_games/color_tap/ui/pause.png").getWidth(),
                972.8f,
                Assets.getTexture("mini_games/color_tap/ui/pause.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/pause.png").getHeight()

        );

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Gives press feedback; draw shrinks the image about its center because it passes
                // half the width and height as the origin.
                setScale(0.9f, 0.9f);
                // Vibrates for 25 ms on each press.
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                setScale(1f, 1f);
                // The state change happens on release, after the scale is back to 1.
                connectGameScreen.changeState(ConnectGameScreen.State.PAUSE);
            }
        });
    }

    /**
     * Rysuje przycisk pauzy
     *
     * @param batch batch
     * @param parentAlpha stopnieć przezroczystości
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplies alpha by parentAlpha so the button fades along with its parent.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(
                Assets.getTexture("mini_games/color_tap/ui/pause.png"),
                getX() - MARGIN,
                getY() - MARGIN,
                getWidth() / 2f, getHeight() / 2f,
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0,
                0,
                Assets.getTexture("mini_games/color_tap/ui/pause.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/pause.png").getHeight(),
                false,
                false
        );
        batch.flush();
        // Resets only alpha and leaves this actor's RGB on the batch for later draws.
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
