/*
 * Lets the player pick an easy, medium or hard level, shown as three stacked sprite buttons over
 * the shared tic-tac-toe background. show creates a batch and camera, sizes the camera, places the
 * buttons and installs the input handler; render then draws the backdrop and the buttons each
 * frame. A touch stores 0, 1 or 2 under pref_tic_tac_toe_level, flushes it and moves on to
 * background selection. Back returns to player selection.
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

public class SelectLevelScreen implements Screen, Const {

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;

    private Texture textureBackground;
    private Sprite buttonEasy;
    private Sprite buttonMedium;
    private Sprite buttonHard;

    /**
     * Stacks the buttons around 53% of the viewport height. Medium's lower edge sits there, easy
     * one button height above and hard one height below. All three share the horizontal start
     * computed from the easy button's width. With an 800-high viewport and 80-high buttons, easy
     * starts at y 504, medium at 424 and hard at 344.
     */
    private void initialize() {
        textureBackground = Assets.ticTacToeAssets.textureBackground;
        buttonEasy = new Sprite(Assets.ticTacToeAssets.textureButtonEasy);
        buttonEasy.setPosition((orthoCamera.viewportWidth - buttonEasy.getWidth()) / 2f, orthoCamera.viewportHeight * 0.53f + buttonEasy.getHeight());
        buttonMedium = new Sprite(Assets.ticTacToeAssets.textureButtonMedium);
        buttonMedium.setPosition((orthoCamera.viewportWidth - buttonEasy.getWidth()) / 2f, orthoCamera.viewportHeight * 0.53f);
        buttonHard = new Sprite(Assets.ticTacToeAssets.textureButtonHard);
        buttonHard.setPosition((orthoCamera.viewportWidth - buttonEasy.getWidth()) / 2f, orthoCamera.viewportHeight * 0.53f - buttonHard.getHeight());
    }

    @Override
    public void show() {
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        // The camera has to be sized before initialize reads its viewport to lay out the buttons.
        orthoCamera.resize();
        initialize();

        Gdx.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back leads to player selection and consumes the key; other keys are left
                // unhandled.
                if (keycode == Input.Keys.BACK) {
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);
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
                // Unprojecting converts the screen-pixel touch into the camera space used for the
                // sprite positions before the hit tests.
                orthoCamera.unproject(worldCoordinates);

                // Checked top to bottom, and the first button whose bounding rectangle contains
                // the point wins. Its level index is flushed so later screens can read it.
                if (buttonEasy != null && buttonEasy.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_level", 0);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_BACKGROUND);
                    return true;
                } else if (buttonMedium != null && buttonMedium.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_level", 1);
                    prefs.flush();
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_BACKGROUND);
                    return true;
                } else if (buttonHard != null && buttonHard.getBoundingRectangle().contains(worldCoordinates.x, worldCoordinates.y)) {
                    prefs.putInteger("pref_tic_tac_toe_level", 2);
                    prefs.flush();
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

        // Updating the camera before taking its combined matrix keeps the projection in step with
        // any resize.
        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        spriteBatch.begin();

        // The backdrop goes first, stretched over the whole viewport, so the buttons drawn next
        // sit on top of it.
        spriteBatch.draw(textureBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        buttonEasy.draw(spriteBatch);
        buttonMedium.draw(spriteBatch);
        buttonHard.draw(spriteBatch);

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Only the camera adapts; the button positions set in initialize are kept.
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

    }
}
