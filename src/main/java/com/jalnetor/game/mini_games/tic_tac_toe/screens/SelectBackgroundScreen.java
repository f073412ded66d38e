/*
 * Lets the player pick one of five tic-tac-toe backgrounds, shown as five sprite buttons over the
 * shared background texture. show builds a fresh batch and camera, sizes the camera, lays out the
 * buttons, then installs a touch and key handler. render draws the backdrop stretched over the
 * viewport with the buttons on top. A touch on a button stores its index 0 to 4 under
 * pref_tic_tac_toe_background in the prefs reached through Const, flushes it and switches to the
 * game screen. Back returns to level or player selection, depending on the stored player choice.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.screen.ScreenManager;

public class SelectBackgroundScreen implements Screen, Const {

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;

    private Texture textureBackground;
    private Sprite buttonBackground01;
    private Sprite buttonBackground02;
    private Sprite buttonBackground03;
    private Sprite buttonBackground04;
    private Sprite buttonBackground05;

    /**
     * Places three buttons in a row at 60% of the viewport height and two below it, each offset
     * from the horizontal centre by its own width. With a 480-wide viewport and 100-wide buttons,
     * the top row starts at x 90, 190 and 290. The lower pair, shifted by half a width, starts at
     * 140 and 240, so it sits between the top row's buttons. Positions are lower-left corners read
     * from the camera viewport, so the camera must already be sized.
     */
    private void initialize() {
        textureBackground = Assets.ticTacToeAssets.textureBackground;
        buttonBackground01 = new Sprite(Assets.ticTacToeAssets.textureButtonBackground01);
        buttonBackground01.setPosition((orthoCamera.viewportWidth - buttonBackground01.getWidth()) / 2f - buttonBackground01.getWidth(), orthoCamera.viewportHeight * 0.6f);
        buttonBackground02 = new Sprite(Assets.ticTacToeAssets.textureButtonBackground02);
        buttonBackground02.setPosition((orthoCamera.viewportWidth - buttonBackground02.getWidth()) / 2f, orthoCamera.viewportHeight * 0.6f);
        buttonBackground03 = new Sprite(Assets.ticTacToeAssets.textureButtonBackground03);
        buttonBackground03.setPosition((orthoCamera.viewportWidth - buttonBackground03.getWidth()) / 2f + buttonBackground03.getWidth(), orthoCamera.viewportHeight * 0.6f);
        buttonBackground04 = new Sprite(Assets.ticTacToeAssets.textureButtonBackground04);
        buttonBackground04.setPosition((orthoCamera.viewportWidth - buttonBackground04.getWidth()) / 2f - buttonBackground04.getWidth() / 2f, orthoCamera.viewportHeight * 0.6f - buttonBackground04.getHeight());
        buttonBackground05 = new Sprite(Assets.ticTacToeAssets.textureButtonBackground05);
        buttonBackground05.setPosition((orthoCamera.viewportWidth - buttonBackground05.getWidth()) / 2f + buttonBackground05.getWidth() / 2f, orthoCamera.viewportHeight * 0.6f - buttonBackground05.getHeight());
    }

    @Override
    public void show() {
        // show can run again on the same instance; releasing the previous batch first keeps only
        // one batch alive.
        if (spriteBatch != null) spriteBatch.dispose();
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        // Sizing must happen before initialize, which reads viewportWidth and viewportHeight to
        // place the buttons.
        orthoCamera.resize();
        initialize();

        Gdx.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // The stored player choice decides where back leads: 0 came here through level
                    // selection, and 1 came straight from player selection. Any other stored value
                    // shows no screen, yet the key still counts as handled.
                    switch (prefs.getInteger("pref_tic_tac_toe_players")) {
                        case 0:
                            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_LEVEL);
                            break;
                        case 1:
                            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);
                            break;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                Vector3 worldCoordinates = new Vector3(screenX, screenY, 0);
                // Touch points arrive in screen pixels. Unprojecting puts them in the camera space
                // the sprites were placed in, so the bounding-rectangle tests below compare like
                // with like.
                orthoCamera.unproject(worldCoordinates);

                // Buttons are tested in order and the first hit wins. Bounding rectangles include
                // their edges, so a touch exactly on the border shared by two neighbouring buttons
                // picks the earlier one.
                if (buttonBackground01 != null && buttonBackground01.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_background", 0);
                    // Flushing before the switch persists the choice so the game screen can read
                    // it.
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_GAME);
                    return true;
                } else if (buttonBackground02 != null && buttonBackground02.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_background", 1);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_GAME);
                    return true;
                } else if (buttonBackground03 != null && buttonBackground03.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_background", 2);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_GAME);
                    return true;
                } else if (buttonBackground04 != null && buttonBackground04.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_background", 3);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_GAME);
                    return true;
                } else if (buttonBackground05 != null && buttonBackground05.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_background", 4);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_GAME);
                    return true;
                }

                // Touches outside every button are reported as unhandled.
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The camera matrices are refreshed each frame before the batch takes the combined
        // projection, so a resize shows on the next draw.
        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        spriteBatch.begin();

        // Drawn first and stretched to the full viewport so the buttons drawn after it appear on
        // top.
        spriteBatch.draw(textureBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        buttonBackground01.draw(spriteBatch);
        buttonBackground02.draw(spriteBatch);
        buttonBackground03.draw(spriteBatch);
        buttonBackground04.draw(spriteBatch);
        buttonBackground05.draw(spriteBatch);

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Only the camera is resized; button positions stay as computed in initialize when the
        // screen was shown.
        orthoCamera.resize();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    /**
     * Only the sprite batch is released here; the shared tic-tac-toe assets are disposed by the
     * player selection screen.
     */
    @Override
    public void dispose() {
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
    }
}
