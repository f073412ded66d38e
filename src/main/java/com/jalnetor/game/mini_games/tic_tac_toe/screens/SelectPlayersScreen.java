/*
 * Opens the tic-tac-toe flow by loading its shared assets and offering a choice between two player
 * buttons. show loads the assets and hides the banner if a game event listener exists. It then
 * builds the batch, camera and buttons and installs the input handler. A touch stores 0 or 1 under
 * pref_tic_tac_toe_players: 0 leads to level selection, and 1 skips straight to background
 * selection. Back leaves for the app rater screen. dispose releases the shared tic-tac-toe assets
 * that the other selection screens also draw from.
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

public class SelectPlayersScreen implements Screen, Const {

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;

    private Texture textureBackground;
    private Sprite buttonPlayer01;
    private Sprite buttonPlayer02;

    /**
     * Centres both buttons horizontally. The first sits with its lower edge at 63% of the viewport
     * height, and the second one and a tenth of its height lower, leaving a small gap. With an
     * 800-high viewport and 100-high buttons they start at y 504 and 394.
     */
    private void initialize() {
        textureBackground = Assets.ticTacToeAssets.textureBackground;
        buttonPlayer01 = new Sprite(Assets.ticTacToeAssets.textureButtonPlayer01);
        buttonPlayer01.setPosition((orthoCamera.viewportWidth - buttonPlayer01.getWidth()) / 2f, orthoCamera.viewportHeight * 0.63f);
        buttonPlayer02 = new Sprite(Assets.ticTacToeAssets.textureButtonPlayer02);
        buttonPlayer02.setPosition((orthoCamera.viewportWidth - buttonPlayer02.getWidth()) / 2f, orthoCamera.viewportHeight * 0.63f - buttonPlayer02.getHeight() * 1.1f);
    }

    @Override
    public void show() {
        // Must run before initialize, which reads textures from Assets.ticTacToeAssets.
        Assets.initTicTacToeAssets();
        // The listener can be absent, so the banner call is skipped rather than dereferencing
        // null.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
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
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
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
                // Screen-pixel touch coordinates are unprojected into camera space so they match
                // the sprite bounds.
                orthoCamera.unproject(worldCoordinates);

                if (buttonPlayer01 != null && buttonPlayer01.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_players", 0);
                    // Persisted before switching screens; the background screen later reads this
                    // value to choose where back leads.
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_LEVEL);
                    return true;
                } else if (buttonPlayer02 != null && buttonPlayer02.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_players", 1);
                    prefs.flush();
                    // The second choice skips level selection entirely.
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_BACKGROUND);
                    return true;
                }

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

        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        spriteBatch.begin();

        spriteBatch.draw(textureBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        buttonPlayer01.draw(spriteBatch);
        buttonPlayer02.draw(spriteBatch);

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Button positions are not recalculated on resize; only the camera is updated.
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

    @Override
    public void dispose() {
        // Releases the tic-tac-toe assets shared with the level and background screens, which both
        // read textures from Assets.ticTacToeAssets.
        Assets.disposeTicTacToeAssets();
    }
}
