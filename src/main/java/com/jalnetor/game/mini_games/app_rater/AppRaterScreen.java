/*
 * Shows the rating dialog as a libGDX screen. show first asks for portrait, then builds a stage
 * stretched over a 720x1280 world. It maps Back to the dialog's later action and only then hands
 * input to the stage. render clears to white and advances the shared tween manager before it acts
 * and draws the stage, so the dialog's tweens move in step with the frame. hide detaches input and
 * dispose frees the stage.
 */
package com.jalnetor.game.mini_games.app_rater;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.app_rater.rate.RateDialog;
import com.jalnetor.game.mini_games.app_rater.rate.events.ChangeScreenOrientationEvent;

import org.greenrobot.eventbus.EventBus;


/**
 * The screen for {@code Screen.APP_RATER_SCREEN}: every game goes here when the player leaves it,
 * and the host starts it directly for {@code MiniGameType.APP_RATER}. It hosts a
 * {@link RateDialog} on its own stage. The game ends when the dialog is not shown; when it hides,
 * RateDialog ends it itself. The host is asked for portrait, as a landscape game leaves its
 * activity in landscape.
 */
public class AppRaterScreen implements com.badlogic.gdx.Screen {
    /** RateDialog lays itself out in a 720x1280 portrait world, like every game screen here. */
    private static final float WORLD_WIDTH = 720f;
    private static final float WORLD_HEIGHT = 1280f;

    private Stage stage;
    private RateDialog rateDialog;

    @Override
    public void show() {
        // 1 is Android's ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        EventBus.getDefault().post(new ChangeScreenOrientationEvent(1));
        stage = new Stage(new StretchViewport(WORLD_WIDTH, WORLD_HEIGHT));
        // Back counts as "later", as the close button does.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Any other key returns false so it is not consumed and other listeners still see
                // it; Back is consumed by returning true.
                if (keycode != Input.Keys.BACK)
                    return false;
                // rateDialog is assigned below, after this listener is added, but key events only
                // arrive once the stage becomes the input processor at the end of show, so the
                // field is set by then.
                rateDialog.onLaterButton();
                return true;
            }
        });
        rateDialog = new RateDialog(false, stage);
        // Gdx.app.exit only requests the end, so the rest of show still runs and the stage still
        // takes input for the frames that remain.
        if (!rateDialog.show())
            Gdx.app.exit();
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The tweens advance before stage.act, so the actors see the current frame's values when
        // they act and draw.
        Assets.getTweenManager().update(delta);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // centerCamera true keeps the 720x1280 world centred and fully stretched over the new
        // window size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Detaching input stops the stage from getting touches or Back after the screen is hidden.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
