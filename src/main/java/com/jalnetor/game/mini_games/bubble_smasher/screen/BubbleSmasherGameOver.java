/*
 * Shows the Bubble Smasher game-over panel and sends the player either back into the game or on to
 * the app rater screen. show() must run first: it builds the batch, camera and stage, reads the
 * last score and coins from prefs, records a new best score, and installs the touch and key
 * handlers. render() then draws the background, the panel, its two buttons and the score digits
 * each frame. exit() sets isExit, which stops further drawing, before it switches screens. hide()
 * disposes the batch and stage that show() created.
 */
package com.jalnetor.game.mini_games.bubble_smasher.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;

import aurelienribon.tweenengine.Tween;

/**
 * prefs is never declared here, so it comes into scope through the Const interface.
 */
public class BubbleSmasherGameOver implements Screen, Const {

    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Stage stageUI;
    private Sprite spriteGameOver;
    private Sprite spriteScore;
    private Sprite spriteBestScore;
    private Sprite spriteMenu;
    private Sprite spritePlayAgain;
    private Sprite spriteBackground;
    private Sprite spriteBackgroundAlpha;
    private int currentScore;
    /**
     * Set by exit() so that render() stops drawing while the next screen takes over; show() sets
     * it back to false.
     */
    private boolean isExit;
    private boolean isBestScore;
    /**
     * Recreated with zero coins on each show(), then filled from prefsCurrentCoins.
     */
    private CoinsInfo coinsInfo;

    public BubbleSmasherGameOver() {

        // Tween accessors are registered globally by class, so each new instance registers the
        // Actor accessor again.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
    }

    /**
     * Draws the label sprite (digit index 10), then the coin count, then the coin icon. Digits are
     * peeled least significant first and placed right to left. For 305, split is [5,0,3]; each
     * digit x is labelX - w*i + 3w + 0.5w, so 5 lands at labelX+3.5w and 3 at labelX+1.5w. posX
     * ends at labelX+5w, just after the last digit.
     */
    private void drawCoins(SpriteBatch spriteBatch) {

        int totalCoins = coinsInfo.getCoins();
        ArrayList<Integer> splitCoin = new ArrayList<>();

        Sprite spriteCoins = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(10));
        float posX = 0;

        spriteCoins.setPosition(setOnScreenCenter(spriteCoins) - spriteCoins.getWidth() * 1.5f, orthoCamera.viewportHeight * 0.48f);

        spriteCoins.draw(spriteBatch);

        // The digit loop below adds nothing for zero, so a single 0 is drawn here and posX is set
        // for the icon.
        if (totalCoins == 0) {

            Sprite spriteNull = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));

            spriteNull.setPosition(spriteCoins.getX() + spriteNull.getWidth() * 1.5f, orthoCamera.viewportHeight * 0.48f);

            spriteNull.draw(spriteBatch);

            posX = spriteNull.getX() + spriteNull.getWidth() * 1.5f;
        }

        while (totalCoins > 0) {

            splitCoin.add(totalCoins % 10);

            totalCoins = totalCoins / 10;
        }

        for (int i = 0; i < splitCoin.size(); i++) {

            Sprite coins = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(splitCoin.get(i)));

            coins.setPosition(spriteCoins.getX() - (coins.getWidth() * i) + (splitCoin.size() * coins.getWidth()) + coins.getWidth() * 0.5f, orthoCamera.viewportHeight * 0.48f);

            coins.draw(spriteBatch);

            posX = coins.getX() + coins.getWidth() * 1.5f + (coins.getWidth() * i);
        }

        // The icon sits slightly lower (0.475 against 0.48) than the digits beside it.
        spriteBatch.draw(Assets.bubbleSmasherAssets.textureGameOverCoin, posX, orthoCamera.viewportHeight * 0.475f);

    }

    /**
     * Centres the score on the screen. For 42, split is [2,4] and x = W/2 - w*i, so 4 is drawn at
     * W/2-w and 2 at W/2. A negative score draws no digits.
     */
    private void drawPoints(SpriteBatch spriteBatch) {

        int points = currentScore;
        ArrayList<Integer> split = new ArrayList<>();

        // Zero gives no digits from the loop below, so one 0 is drawn centred instead.
        if (points == 0) {

            Sprite spriteNull = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));

            spriteNull.setPosition(setOnScreenCenter(spriteNull), spriteGameOver.getY() + 170);

            spriteNull.draw(spriteBatch);

        }

        while (points > 0) {
            split.add(points % 10);
            points = points / 10;
        }

        for (int i = 0; i < split.size(); i++) {

            Sprite digit = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(split.get(i)));
            digit.setPosition(orthoCamera.viewportWidth / 2 - (digit.getWidth() / 2) + (split.size() * digit.getWidth() / 2) - (digit.getWidth() * i) - digit.getWidth() / 2, spriteGameOver.getY() + 170);
            digit.draw(spriteBatch);
        }
    }

    /**
     * Returns the left x that centres the sprite horizontally in the camera viewport.
     */
    private float setOnScreenCenter(Sprite sprite) {

        float x = (orthoCamera.viewportWidth - sprite.getWidth()) / 2;
        return x;
    }

    /**
     * Every path ends on APP_RATER_SCREEN. With a listener the banner is hidden first, and when an
     * interstitial is requested the switch waits for the ad's startAction callback.
     */
    private void exit(boolean isShowInterstitial) {

        isExit = true;

        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();

        // show interstitial
        if (ScreenManager.getInstance().getGameEventListener() != null) {

            ScreenManager.getInstance().getGameEventListener().generalHideBanner();

            if (isShowInterstitial)

                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {

                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            else

                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);

        } else {

            // show app rater screen
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }

    }

    /**
     * Everything is laid out relative to the panel at 40% of the viewport height. Menu and Play
     * Again sit side by side directly below it; the score label is 270 units above its bottom, the
     * score digits 170 and the best-score label 50.
     */
    private void initialize() {

        initializeBackground();

        // initialize textures
        this.spriteGameOver = new Sprite(Assets.bubbleSmasherAssets.textureGameOver);
        this.spriteGameOver.setPosition(setOnScreenCenter(spriteGameOver), orthoCamera.viewportHeight * 0.4f);

        this.spriteMenu = new Sprite(Assets.bubbleSmasherAssets.textureButtonMenu);
        spriteMenu.setPosition(spriteGameOver.getX(), spriteGameOver.getY() - spriteMenu.getHeight());

        this.spritePlayAgain = new Sprite(Assets.bubbleSmasherAssets.textureButtonPlayAgain);
        spritePlayAgain.setPosition(spriteGameOver.getX() + spriteMenu.getWidth(), spriteMenu.getY());

        this.spriteScore = new Sprite(Assets.bubbleSmasherAssets.textureGameOverScore);
        spriteScore.setPosition(setOnScreenCenter(spriteScore), spriteGameOver.getY() + 270);

        this.spriteBestScore = new Sprite(Assets.bubbleSmasherAssets.textureGameOverBestScore);
        spriteBestScore.setPosition(setOnScreenCenter(spriteBestScore), spriteGameOver.getY() + 50);

    }

    private void initializeBackground() {

        // Both sprites use the same prefs index, so the background and alpha lists must be at
        // least as long as any stored index.
        this.spriteBackground = new Sprite(Assets.bubbleSmasherAssets.listBackgroundTextures.get(prefs.getInteger("prefsCurrentBackGround")));
        this.spriteBackgroundAlpha = new Sprite(Assets.bubbleSmasherAssets.listBackgroundAlphaTextures.get(prefs.getInteger("prefsCurrentBackGround")));
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

        // show() creates new instances of both, so the screen can be shown again after this.
        stageUI.dispose();
        spriteBatch.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {

        // The tweens keep advancing even after exit, because this runs before the isExit check.
        Assets.getTweenManager().update(delta);

        // clear screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // The clear happens before the isExit return, so once exit() has run each frame is plain
        // black.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // check if is exit
        if (isExit)
            return;

        // update camera
        orthoCamera.update();

        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        spriteBatch.begin();

        // draw background
        spriteBatch.draw(spriteBackground, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        // The alpha overlay goes over the background, both stretched to the full viewport.
        spriteBatch.draw(spriteBackgroundAlpha, 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

        // draw game over
        spriteGameOver.draw(spriteBatch);
        spritePlayAgain.draw(spriteBatch);
        spriteMenu.draw(spriteBatch);

        // draw score
        spriteScore.draw(spriteBatch);
        // isBestScore is worked out once in show().
        if (isBestScore)
            spriteBestScore.draw(spriteBatch);

        drawPoints(spriteBatch);

        // The batch must be ended here, because the stage shares this batch and begins it again
        // inside draw().
        spriteBatch.end();

        // update stage
        stageUI.act(delta);

        // draw stage
        stageUI.draw();

    }

    @Override
    public void resize(int width, int height) {

        orthoCamera.resize();
    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

        // The same instance can be shown again after an exit, so the flag is cleared here.
        isExit = false;

        // create spriteBatch
        spriteBatch = new SpriteBatch();

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();

        // The stage uses a fixed 720x1280 stretch viewport on the same camera and batch as the
        // sprites.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);

        coinsInfo = new CoinsInfo(0, 0);

        initialize();
        initializeBackground();

        // load points
        currentScore = prefs.getInteger("prefsCurrentPoints");

        // load coins
        coinsInfo.addCoinsWithoutSound(prefs.getInteger("prefsCurrentCoins"));
        // The coins just earned are reported to the listener as diamonds.
        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalAddDiamonds(coinsInfo.getCoins());

        // check if best score
        if (prefs.getInteger("prefsBestScore") < currentScore) {

            // Only a strictly higher score is a record; a tie leaves isBestScore false. The flush
            // writes it to storage at once.
            isBestScore = true;

            prefs.putInteger("prefsBestScore", currentScore);
            prefs.flush();

        } else
            isBestScore = false;

        // input
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage is added first, so it sees each event before the button adapter does.
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(new InputAdapter() {

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {

                // Unprojecting turns screen pixels into camera units, so the hit tests use the
                // same coordinates as the sprites.
                Vector3 vector3 = new Vector3(screenX, screenY, 0);
                orthoCamera.unproject(vector3);

                // menu action
                if (spriteMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                    exit(true);
                }

                // play again action
                else if (spritePlayAgain.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                    // This flag is set before the game screen opens, so the game finds it in
                    // prefs.
                    prefs.putBoolean("prefsReloadBackground", true);
                    prefs.flush();

                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.BUBBLE_SMASHER_GAME);
                }
                // Every touch is consumed, whether or not it hit a button.
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {

                return false;
            }

            @Override
            public boolean keyUp(int keycode) {

                // back key
                if (keycode == Input.Keys.BACK) {

                    // Back exits without the interstitial and still returns false, so the key
                    // event is not consumed.
                    exit(false);
                }

                return false;
            }
        });

        // This replaces whatever input processor was active before.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

}
