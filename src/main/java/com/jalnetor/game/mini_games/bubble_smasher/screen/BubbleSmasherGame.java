/*
 * Runs the bubble smasher mini game as a libGDX screen that is also its own input processor.
 * show() builds the camera, batch, stage and entity manager. setState() moves between tutorial,
 * ready, running and paused, swapping the input chain and the manager's pause flag each time.
 * render() draws according to the state and advances entities only while running; once play
 * starts, the entity manager also runs as a task on a single-thread executor. Leaving goes through
 * exitWithInterstitial() or hide(), which stop the manager and shut the executor down.
 */
package com.jalnetor.game.mini_games.bubble_smasher.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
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
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.bubble_smasher.assets.BubbleSmasherAssets;
import com.jalnetor.game.mini_games.bubble_smasher.entity.EntityManager;
import com.jalnetor.game.mini_games.bubble_smasher.level.State;
import com.jalnetor.game.mini_games.general.TutorialActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import aurelienribon.tweenengine.Tween;

public class BubbleSmasherGame implements Screen, Const, InputProcessor {
    private Stage stageUI;
    private SpriteBatch spriteBatch = null;
    private OrthoCamera camera;
    private State state = State.RUN;
    private Sprite pause;
    private Sprite pauseBoard;
    private Sprite pauseResume;
    private Sprite pauseRestart;
    private Sprite pauseMenu;
    private EntityManager entityManager;
    private TutorialActor tutorialActor;
    /**
     * Set once exit begins; render() then only clears the screen to black, so nothing is drawn
     * from the entities or assets after the manager has stopped.
     */
    private boolean isExit;
    private int bestScore = 0;
    /**
     * The entity manager, wrapped in thread, runs as a task on this executor off the render
     * thread; thread is never started itself, only submitted as a Runnable.
     */
    private ExecutorService executor;
    private Thread thread;

    /**
     * Registers the accessor so that tweens, advanced by the tween manager in render(), can
     * animate Actor instances such as the tutorial actor added to the stage.
     */
    public BubbleSmasherGame() {
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
    }

    /**
     * Draws bestScore as digit sprites centred horizontally at 40% of the viewport height. Digits
     * are collected least significant first, so index 0 is the rightmost. For 305 with 40-wide
     * digits on a 720-wide viewport, the x positions are 380 for 5, 340 for 0 and 300 for 3, a
     * block from 300 to 420 centred on 360. The centring holds only if every digit texture has the
     * same width.
     */
    private void drawPoints(SpriteBatch spriteBatch) {
        int total = bestScore;
        ArrayList<Integer> digits = new ArrayList<>();

        //Particular case, 0 score
        if (total == 0) {
            // The loop below yields no digits for 0, so a single zero is drawn here; a negative
            // score draws nothing at all.
            Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));
            sprite.setPosition(setOnScreenCenter(sprite), camera.viewportHeight * 0.4f);
            sprite.draw(spriteBatch);
        }

        //Spread digits
        while (total > 0) {
            digits.add(total % 10);
            total = total / 10;
        }

        for (int i = 0; i < digits.size(); i++) {
            Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(digits.get(i)));
            sprite.setPosition(((camera.viewportWidth - sprite.getWidth()) / 2f) + ((digits.size() * sprite.getWidth()) / 2f) - (sprite.getWidth() * i) - (sprite.getWidth() / 2f), camera.viewportHeight * 0.4f);
            sprite.draw(spriteBatch);
        }
    }

    /**
     * Stops the music and the entity manager, marks the screen as exiting, credits the run's coins
     * as diamonds and switches to the app rater screen. With isTrue and a listener present, the
     * shutdown and the switch wait for the interstitial's action; otherwise they happen at once.
     * The pause menu passes true and the back key on the ready screen passes false.
     */
    private void exitWithInterstitial(boolean isTrue) {
        if (Assets.bubbleSmasherAssets != null && Assets.bubbleSmasherAssets.music != null) {
            Assets.stopMusic(Assets.bubbleSmasherAssets.music);
        }

        entityManager.setIsRunning(false);
        // Set before any screen switch so that render() stops drawing the game in frames that run
        // while the interstitial is pending.
        isExit = true;

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalAddDiamonds(entityManager.getTotalCoins());
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();

            if (isTrue) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        executor.shutdown();
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            } else {
                executor.shutdown();
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            }
        } else {
            executor.shutdown();
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Places the pause title at 70% of the viewport height with the board just below it, then
     * stacks the buttons up from the board's bottom edge at 0.4, 1.4 and 2.4 of their own heights.
     * For example, a title 100 high at y 896 and a board 500 high put the board at 346; 80-high
     * buttons then sit at 378 (menu), 458 (restart) and 538 (resume). touchDown() hit-tests these
     * bounding rectangles.
     */
    private void initializePauseView() {
        pause = new Sprite(Assets.bubbleSmasherAssets.texturePause);
        pause.setPosition(setOnScreenCenter(pause), camera.viewportHeight * 0.7f);

        pauseBoard = new Sprite(Assets.bubbleSmasherAssets.texturePauseBoard);
        pauseBoard.setPosition(setOnScreenCenter(pauseBoard), pause.getY() - (pauseBoard.getHeight() + pause.getHeight() / 2f));

        pauseResume = new Sprite(Assets.bubbleSmasherAssets.texturePauseResume);
        pauseResume.setPosition(setOnScreenCenter(pauseResume), pause.getY() - (pauseBoard.getHeight() + pause.getHeight() / 2f) + pauseResume.getHeight() * 2.4f);

        pauseRestart = new Sprite(Assets.bubbleSmasherAssets.texturePauseRestart);
        pauseRestart.setPosition(setOnScreenCenter(pauseRestart), pause.getY() - (pauseBoard.getHeight() + pause.getHeight() / 2f) + pauseRestart.getHeight() * 1.4f);

        pauseMenu = new Sprite(Assets.bubbleSmasherAssets.texturePauseMenu);
        pauseMenu.setPosition(setOnScreenCenter(pauseMenu), pause.getY() - (pauseBoard.getHeight() + pause.getHeight() / 2f) + pauseMenu.getHeight() * 0.4f);
    }

    /**
     * Returns the x at which the sprite is centred horizontally in the viewport; the sprite itself
     * is not moved.
     */
    private float setOnScreenCenter(Sprite sprite) {
        return (camera.viewportWidth - sprite.getWidth()) / 2.0f;
    }

    /**
     * Draws the entities with the pause overlay on top in a single batch pass. The entity manager
     * is only rendered here, not updated, so the scene stays still.
     */
    private void showPause(SpriteBatch spriteBatch) {
        spriteBatch.setProjectionMatrix(camera.combined);

        spriteBatch.begin();

        entityManager.render(spriteBatch);

        pause.draw(spriteBatch);
        pauseBoard.draw(spriteBatch);
        pauseResume.draw(spriteBatch);
        pauseRestart.draw(spriteBatch);
        pauseMenu.draw(spriteBatch);

        spriteBatch.end();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {
        // Leaving the game (another screen or the app's end) ends the spawner and its thread.
        entityManager.setIsRunning(false);
        executor.shutdown();
        // The game over's tween switches screens in the middle of render, which goes on drawing
        // with this batch, so the batch and the stage are released on the next frame.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                stageUI.dispose();
                spriteBatch.dispose();
            }
        });
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Back first closes a visible tutorial, then steps from the tutorial to the ready state
        // and from ready out of the game. In RUN this screen is not in the input chain, so the key
        // never reaches it while playing; in PAUSE the key is ignored. Returning false leaves the
        // event unconsumed.
        if (keycode == Keys.BACK) {
            if (tutorialActor != null && tutorialActor.tutorialIsVisible()) {
                tutorialActor.hide();
                return true;
            }

            switch (state) {
                case TUTORIAL:
                    setState(State.READY_TO_START);
                    break;
                case READY_TO_START:
                    exitWithInterstitial(false);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause() {
        // libGDX calls this when the app is paused, so returning to the app lands on the pause
        // menu rather than on live play.
        setState(State.PAUSE);
    }

    @Override
    public void render(float delta) {
        if (isExit) {
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            return;
        }

        // Tweens advance in every live state, so tutorial and ready animations keep playing while
        // the entities are paused.
        Assets.getTweenManager().update(delta);
        camera.update();

        switch (state) {
            case TUTORIAL:
                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(camera.combined);
                entityManager.render(spriteBatch);
                spriteBatch.end();
                stageUI.act(delta);
                stageUI.draw();
                break;
            case READY_TO_START:
                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(camera.combined);
                entityManager.render(spriteBatch);
                spriteBatch.draw(Assets.bubbleSmasherAssets.textureTapToStart, (camera.viewportWidth - Assets.bubbleSmasherAssets.textureTapToStart.getWidth()) / 2.0f, (camera.viewportHeight - Assets.bubbleSmasherAssets.textureTapToStart.getHeight()) / 2.0f);
                spriteBatch.draw(Assets.bubbleSmasherAssets.textureBesScore, (camera.viewportWidth - Assets.bubbleSmasherAssets.textureBesScore.getWidth()) / 2.0f, camera.viewportHeight * 0.45f);
                drawPoints(spriteBatch);
                spriteBatch.end();
                break;
            case RUN:
                // Only RUN advances the entities; the other states draw them where they last
                // stopped.
                entityManager.update(delta);
                spriteBatch.setProjectionMatrix(camera.combined);
                spriteBatch.begin();
                entityManager.render(spriteBatch);
                spriteBatch.end();
                break;
            case PAUSE:
                entityManager.setPause(true);
                showPause(spriteBatch);
                break;
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only the camera is resized; the stage's viewport was built on this same camera.
        camera.resize();
    }

    @Override
    public void resume() {

    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Each branch installs a fresh input chain with the stage first, followed by the entity
     * manager in RUN or by this screen in the other states, and sets the manager's pause flag. The
     * state field is written last, so the branches still see the previous state in this.state.
     */
    public void setState(State state) {
        switch (state) {
            case RUN:
                InputMultiplexer inputMultiplexer = new InputMultiplexer();
                inputMultiplexer.addProcessor(stageUI);
                inputMultiplexer.addProcessor(entityManager);
                Gdx.input.setInputProcessor(inputMultiplexer);
                entityManager.setPause(false);
                // Each entry into RUN submits the task again, and the single-thread executor runs
                // a later submission only after the earlier one returns. Once exit or hide() has
                // shut the executor down, nothing is submitted, so submit cannot throw
                // RejectedExecutionException.
                if (!executor.isShutdown()) executor.submit(thread);
                break;
            case TUTORIAL:
            case READY_TO_START:
                entityManager.setPause(true);
                // Entering the tutorial or ready state clears the entities, so the next run starts
                // from a reset field.
                entityManager.reset();
                InputMultiplexer inputMultiplexerTutorial = new InputMultiplexer();
                inputMultiplexerTutorial.addProcessor(stageUI);
                inputMultiplexerTutorial.addProcessor(this);
                Gdx.input.setInputProcessor(inputMultiplexerTutorial);
                break;
            case PAUSE:
                entityManager.setPause(true);
                InputMultiplexer inputMultiplexerPause = new InputMultiplexer();
                inputMultiplexerPause.addProcessor(stageUI);
                inputMultiplexerPause.addProcessor(this);
                Gdx.input.setInputProcessor(inputMultiplexerPause);
                break;
        }
        this.state = state;
    }

    @Override
    public void show() {
        //Load the mini game's assets before anything uses them
        isExit = false;
        Assets.initBubbleSmasher();

        // Everything below is rebuilt on each show(), pairing with hide(), which shuts the
        // executor down and disposes the batch and the stage.
        camera = new OrthoCamera();
        camera.resize();

        spriteBatch = new SpriteBatch();
        // The stage shares this screen's camera and batch, so UI and entities are drawn with the
        // same projection.
        stageUI = new Stage(new StretchViewport(720.0f, 1280.0f, camera), spriteBatch);

        entityManager = new EntityManager(camera, stageUI);
        initializePauseView();

        // A new executor is created each time because hide() and exit shut the previous one down;
        // thread only wraps the manager for submission in setState(RUN).
        thread = new Thread(entityManager);
        executor = Executors.newSingleThreadExecutor();

        entityManager.reset();
        // The first run shows the tutorial; hiding it (which stores the run as seen) leads to the
        // ready state.
        if (prefs.getBoolean(prefsBubbleSmasherFirstRun, true)) {
            tutorialActor = new TutorialActor(stageUI, false, prefsBubbleSmasherFirstRun, BubbleSmasherAssets.textureTutorial, new ActionInterface() {
                @Override
                public void startAction() {
                    setState(State.READY_TO_START);
                }

                @Override
                public void startActionTouchDown() {
                }

                @Override
                public void startActionTouchUp() {
                }
            });
            stageUI.addActor(tutorialActor);
            setState(State.TUTORIAL);
        } else {
            setState(State.READY_TO_START);
        }

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(true);
        }

        // libGDX preferences return 0 for a missing key, which drawPoints() renders as a single
        // zero.
        bestScore = prefs.getInteger("prefsBestScore");

        // Checked so that re-entering the screen does not restart music that is already playing;
        // once started, it loops.
        if (!Assets.bubbleSmasherAssets.music.isPlaying()) {
            Assets.playMusic(Assets.bubbleSmasherAssets.music, true);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Screen coordinates are unprojected into camera space so they can be compared with the
        // rectangles of the sprites and the tutorial.
        Vector3 pos = new Vector3((float) screenX, (float) screenY, 0.0f);
        camera.unproject(pos);

        switch (state) {
            case TUTORIAL:
                // Only a tap outside the tutorial's rectangle hides it; taps inside it do nothing
                // here.
                if (tutorialActor != null && !tutorialActor.getRectangle().contains(pos.x, pos.y) && tutorialActor.tutorialIsVisible()) {
                    tutorialActor.hide();
                }
                break;
            case READY_TO_START:
                // Any tap starts play.
                setState(State.RUN);
                break;
            case PAUSE:
                if (pauseResume.getBoundingRectangle().contains(pos.x, pos.y)) {
                    entityManager.setPause(false);
                    setState(State.RUN);
                } else if (pauseRestart.getBoundingRectangle().contains(pos.x, pos.y)) {
                    // Stores the prefsReloadBackground flag and flushes it at once; nothing in
                    // this class reads it back.
                    prefs.putBoolean("prefsReloadBackground", true);
                    prefs.flush();

                    entityManager.reset();
                    setState(State.RUN);
                } else if (pauseMenu.getBoundingRectangle().contains(pos.x, pos.y)) {
                    // Passes true so the interstitial is shown before leaving.
                    exitWithInterstitial(true);
                }
                break;
        }
        // Always consumes the touch; in every chain that includes this screen, it is the last
        // processor.
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }
}
