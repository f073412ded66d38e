/*
 * Runs the cake tower mini game: pieces slide in from alternating sides, a tap stops the current
 * one, and each successful stop spawns the next piece and scrolls the whole game stage down one
 * 171-unit level. Two stages share one SpriteBatch and a 720x1280 stretched world: stageGame holds
 * backgrounds, clouds and cake pieces, and stageUI holds the score, pause button, overlay buttons
 * and dialogs. changeState animates the pause or game-over overlay in and then records the new
 * state. changeStateOut animates the current overlay out and calls changeState with the target
 * state only from a tween callback. All tweens run on the shared manager from Assets, which act
 * advances once per frame before the stages act. Shared tower state is exposed through public
 * getters, setters and counters, and the actors receive this screen in their constructors.
 */
package com.jalnetor.game.mini_games.cake_tower;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cake_tower.actors.Background;
import com.jalnetor.game.mini_games.cake_tower.actors.BackgroundTable;
import com.jalnetor.game.mini_games.cake_tower.actors.CakePiece;
import com.jalnetor.game.mini_games.cake_tower.actors.Cloud;
import com.jalnetor.game.mini_games.cake_tower.actors.PauseButton;
import com.jalnetor.game.mini_games.cake_tower.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;
import com.jalnetor.game.tween_engine.CameraTweenAccessor;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

/**
 * prefs, used for the best score in changeState, is not declared here and so comes from the
 * implemented Const interface.
 */
public class CakeTowerGameScreen implements Screen, Const {

    /**
     * Only RUN lets taps stop pieces and lets clouds spawn. PAUSE and GAME_OVER each have an
     * overlay that changeState shows and changeStateOut removes.
     */
    public enum State {
        RUN,
        PAUSE,
        GAME_OVER
    }

    /**
     * Horizontal margin of the base piece. restart spans the base from 110 to 720 - 110 = 610, so
     * the first layer is 500 wide.
     */
    private final int START_X1 = 110;

    private int animalToAddDiamonds;

    private BackgroundAlpha backgroundAlpha;

    private boolean isExit;

    /**
     * Countdown consumed by checkHolder. restart seeds it with 2 to 4, and each true result from
     * checkHolder reseeds it with 3 to 8.
     */
    private int cakeToHolder;

    /**
     * Counts consecutive perfect placements. addPerfectInRow turns five of them into a 5-point
     * bonus, and restartPerfectInRow clears the count.
     */
    private int perfectInRow = 0;

    /**
     * Horizontal span of the current top layer. newCakePiece makes every new piece x2 - x1 wide,
     * so narrowing this span narrows all later pieces.
     */
    private float x1, x2;

    private int diamondToAdd;

    /**
     * Pieces created since restart, including the base. It is 1 after the base and 2 once the
     * first moving piece exists, and it decides spawn side, spawn height and whether a stop
     * scores.
     */
    private int currentCakePieces;

    /**
     * Millisecond timestamp of the last cloud. It starts at 0, so the first RUN frame spawns a
     * cloud immediately.
     */
    private long lastCloudTimeSpawn;

    /**
     * changeState writes this only after its overlay set-up, so code running inside that set-up
     * still sees the previous state.
     */
    private State mState = State.RUN;

    /**
     * Bag of cake texture paths drawn by getTexture. restart appends the six paths, and getTexture
     * refills the bag when it runs out.
     */
    private List<String> listTextures;

    /**
     * Both cameras are centred at 360, 640, the middle of the 720x1280 world that their viewports
     * stretch to the window.
     */
    private OrthoCamera orthoCameraGame;

    private OrthoCamera orthoCameraUI;
    /**
     * One batch is drawn by both stages in turn, and dispose releases it once.
     */
    private SpriteBatch spriteBatch;

    /**
     * stageUI is drawn after stageGame, so the score, buttons and dialogs cover the tower and the
     * dim overlay.
     */
    private Stage stageUI;
    private Stage stageGame;

    private ScoreInfo scoreInfo;

    private ImageActor imageActorGameOver;

    private ImageActor imageActorGameOverQuit;

    private ImageActor imageActorNewBestScore;

    private ImageActor imageActorPauseQuit;

    private ImageActor imageActorPlayAgain;

    private ImageActor imageActorRestart;

    /**
     * The piece currently sliding. The tap handler asks it to stop, and newCakePiece replaces it.
     */
    private CakePiece currentCakePiece;

    private ImageActor imageActorResume;

    /**
     * The open diamonds dialog, or null. The back key and the dialog's own action both remove it
     * and reset this field to null.
     */
    private DiamondsDialog diamondsDialog;

    /**
     * Every use below is behind a null check, so the screen runs whether or not this is set.
     */
    private CoinsInfo coinsInfo;

    private PauseButton pauseButton;

    /**
     * Builds both stages, the overlay buttons and their listeners, then calls restart so the first
     * tower exists before show.
     */
    public CakeTowerGameScreen() {
        listTextures = new ArrayList<String>();
        
        // Registers the accessors that every Tween call below relies on. The integer type codes
        // passed to Tween.set and Tween.to are interpreted by these accessors.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        Tween.registerAccessor(OrthoCamera.class, new CameraTweenAccessor());

        orthoCameraGame = new OrthoCamera();
        orthoCameraGame.resize();
        orthoCameraGame.setPosition(360, 640);

        orthoCameraUI = new OrthoCamera();
        orthoCameraUI.resize();
        orthoCameraUI.setPosition(360, 640);

        spriteBatch = new SpriteBatch();
        // StretchViewport scales the fixed 720x1280 world to any window size, so every coordinate
        // in this class is in world units.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCameraUI), spriteBatch);
        stageGame = new Stage(new StretchViewport(720, 1280, orthoCameraGame), spriteBatch);

        scoreInfo = new ScoreInfo();

        pauseButton = new PauseButton(this);

        // This background is discarded by the stage clear in restart, which adds a fresh one
        // together with the table.
        stageGame.addActor(new Background(this));

        // Overlay buttons are centred horizontally with x = 360 minus half the texture width. For
        // example, a 300-wide texture sits at x = 210.
        imageActorResume = new ImageActor("mini_games/free_fall/ui/button_resume.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth() / 2f,
                1280 - 600,
                Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getHeight());
        // Touch-down shrinks the button to 90% and vibrates for 25 ms as press feedback. Touch-up
        // restores the scale and then performs the action.
        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1f, 1f);
                // changeStateOut animates the pause overlay away, and the screen becomes RUN only
                // when that 0.75 s animation finishes.
                changeStateOut(State.RUN);
            }
        });

        imageActorRestart = new ImageActor("mini_games/free_fall/ui/button_restart.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth() / 2f,
                1280 - 750,
                Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1f, 1f);
                // restart runs at once while the overlay is still leaving. mState stays PAUSE
                // until the tween callback, so taps in that window do not stop the new piece.
                changeStateOut(State.RUN);
                restart();
            }
        });

        imageActorPauseQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() / 2f,
                1280 - 900,
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1f, 1f);
                // exit stops the music and leaves for the rater screen. The pause overlay is left
                // as it is.
                exit();
            }
        });

        imageActorGameOver = new ImageActor("mini_games/free_fall/ui/game_over.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth() / 2f,
                1280 - 400,
                Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/game_over.png").getHeight());

        // The badge's y is the play-again texture height plus 485, so it sits at a fixed offset
        // above that button's size.
        imageActorNewBestScore = new ImageActor("mini_games/cake_tower/new_best_score.png",
                360 - Assets.getTexture("mini_games/cake_tower/new_best_score.png").getWidth() / 2f,
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getHeight() + 485,
                Assets.getTexture("mini_games/cake_tower/new_best_score.png").getWidth(),
                Assets.getTexture("mini_games/cake_tower/new_best_score.png").getHeight());

        imageActorPlayAgain = new ImageActor("mini_games/free_fall/ui/button_play_again.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth() / 2f,
                1280 - 820,
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1f, 1f);

                // Leaving GAME_OVER removes the dim overlay and slides the game-over items away
                // before RUN is set.
                changeStateOut(State.RUN);
                restart();
            }
        });

        imageActorGameOverQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                360 - Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() / 2f,
                1280 - 970,
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1f, 1f);

                exit();
            }
        });

        // Actors added later draw on top, so the overlay buttons lie above the score and the pause
        // button.
        stageUI.addActor(scoreInfo);
        stageUI.addActor(pauseButton);
        // coinsInfo is attached to the UI only if it already exists at this point.
        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorNewBestScore);

        // Overlay items start hidden. changeState makes them visible and tweens them in.
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        imageActorNewBestScore.setVisible(false);

        // Builds the base piece and the first moving piece so the screen is playable as soon as it
        // is shown.
        restart();
    }

    /**
     * Per-frame update. Tweens advance first so tweened values are in place before the stages act.
     * Clouds are then spawned and off-screen actors culled.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);

        stageGame.act(delta);
        stageUI.act(delta);

        // While running, one cloud every 4000 ms enters at x = 720 at a random height between 0.5
        // x 1280 = 640 and 1280.
        if (mState.equals(State.RUN) && System.currentTimeMillis() - lastCloudTimeSpawn > 4000) {
            lastCloudTimeSpawn = System.currentTimeMillis();
            Actor actor = new Cloud(MathUtils.randomBoolean() ? "mini_games/cake_tower/chmura_1.png" : "mini_games/cake_tower/chmura_2.png", 720, MathUtils.random(0.5f, 1f) * 1280);
            stageGame.addActor(actor);
            // Index 2 places the cloud right after the first two actors. On a freshly restarted
            // stage those are the background and the table, so the cloud draws over them and under
            // the cake pieces.
            actor.setZIndex(2);
        }

        // drop actors that have moved completely below the screen
        for (int i = 0; i < stageGame.getActors().size; i++) {
            // An actor whose top edge (y + height) is below 0 cannot come back, because the shown
            // code only ever moves the game stage downward.
            if (stageGame.getActors().get(i).getY() + stageGame.getActors().get(i).getHeight() < 0) {
                stageGame.getActors().get(i).remove();
            }
        }
    }

    /**
     * Plays the exit animation of the state being left. The new state is applied by changeState
     * from the callback at the end of that animation.
     */
    private void changeStateOut(final State newState) {
        // The switch is on the state being left. Leaving RUN has no case, so a call while running
        // does nothing and never reaches changeState.
        switch (mState) {
            case PAUSE:
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);

                // changeState created backgroundAlpha when entering PAUSE, so it is set here.
                backgroundAlpha.remove();

                //RESUME
                Timeline.createSequence().push(Tween.set(imageActorResume, 1).target(360 - imageActorResume.getWidth() / 2)).push(Tween.set(imageActorResume, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> aIntermediate) {
                                // Only the resume timeline carries the callback, so the new state
                                // takes effect once the resume button has finished leaving, 0.75 s
                                // later.
                                changeState(newState);
                            }
                        }).start(Assets.getTweenManager());

                //PAUSE
                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(pauseButton.getY())).push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight())).end().start(Assets.getTweenManager());

                //RESTART
                Timeline.createSequence().push(Tween.set(imageActorRestart, 1).target(360 - imageActorRestart.getWidth() / 2)).push(Tween.set(imageActorRestart, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth())).end().start(Assets.getTweenManager());

                //PAUSE QUIT
                Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1).target(360 - imageActorPauseQuit.getWidth() / 2)).push(Tween.set(imageActorPauseQuit, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().start(Assets.getTweenManager());


                //SCORE
                Timeline.createSequence().push(Tween.set(scoreInfo, 2).target(1280 - scoreInfo.getHeight())).push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280 - Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight())).end().start(Assets.getTweenManager());

                // The coin counter fades back from alpha 0 to 1 over the same 0.75 s.
                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 4).target(0))
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(1))
                            .start(Assets.getTweenManager());
                }

                break;
            case GAME_OVER:
                // The dim overlay added when GAME_OVER was entered is removed before the outgoing
                // tweens start.
                backgroundAlpha.remove();

                // The badge fades to alpha 0 but stays visible. changeState resets its alpha to 0
                // before fading it in again.
                Timeline.createSequence().push(Tween.set(imageActorNewBestScore, 4).target(imageActorNewBestScore.getColor().a))
                        .push(Tween.to(imageActorNewBestScore, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).start(Assets.getTweenManager());

                //PLAY AGAIN
                Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(360 - imageActorPlayAgain.getWidth() / 2)).push(Tween.set(imageActorPlayAgain, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> aIntermediate) {
                                // As in the pause case, the state changes only when the play-again
                                // button's outgoing timeline completes.
                                changeState(newState);
                            }
                        }).start(Assets.getTweenManager());

                //PAUSE
                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(pauseButton.getY())).push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280 - Assets.getTexture("mini_games/free_fall/ui/pause.png").getHeight())).end().start(Assets.getTweenManager());

                //QUIT
                Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(360 - imageActorGameOverQuit.getWidth() / 2)).push(Tween.set(imageActorGameOverQuit, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorGameOverQuit.getWidth())).end().start(Assets.getTweenManager());

                //GAME OVER
                Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(360 - imageActorGameOver.getWidth() / 2, 1280 - 400)).push(Tween.set(imageActorGameOver, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(720, 1280)).end().start(Assets.getTweenManager());

                //SCORE
                Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY())).push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(0, 1280 - Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight())).end().start(Assets.getTweenManager());

                // The coin counter moves from wherever the game-over tween left it back to its
                // default position.
                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()))
                            .start(Assets.getTweenManager());
                }
                break;
        }
    }

    /**
     * Stops all three tracks, marks the screen as exiting and moves to the rater screen.
     */
    private void exit() {
        Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/game_over.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").stop();

        // Set before the screen change, so render stops drawing and restart no longer starts
        // background music.
        isExit = true;

        // Without an event listener, the rater screen opens directly. With one, the banner is
        // hidden and the screen change is handed over as the interstitial's action.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                @Override
                public void startAction() {
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                }
            });
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Spawns the next sliding piece. On every call after the first from restart, it also scrolls
     * the tower down one level and scores.
     */
    private void newCakePiece() {
        float currentWidth = x2 - x1;
        // With 1 piece (only the base at 580), the new piece spawns at 751, one 171 level up. From
        // 2 pieces on it spawns at 922, and the scroll below brings it to 751 while the previous
        // top falls to 580, keeping the top of the tower at a fixed height.
        int y = 580 + (currentCakePieces > 1 ? 342 : 171);
        // pieces slide in alternately from the left and from the right
        CakePiece cakePiece = new CakePiece(this, currentCakePieces % 2 != 0 ? -currentWidth : 720, y, currentWidth, currentCakePieces == 1);
        // Odd counts start at x = -width, fully off the left edge, and even counts start at x =
        // 720, off the right edge. The last constructor flag is true only for the first moving
        // piece.
        currentCakePiece = cakePiece;
        stageGame.addActor(cakePiece);

        // The call from restart (count 1) neither scrolls nor scores. Each later call follows a
        // successful stop and does both.
        if (currentCakePieces > 1) {
            // Every game actor, including the piece just added, clouds and backgrounds, is tweened
            // 171 down over 0.25 s from its current y.
            for (int i = 0; i < stageGame.getActors().size; i++) {
                Timeline.createSequence().push(Tween.set(stageGame.getActors().get(i), 2).target(stageGame.getActors().get(i).getY())).push(Tween.to(stageGame.getActors().get(i), 2, 0.25f).ease(TweenEquations.easeNone).target(stageGame.getActors().get(i).getY() - 171))
                        .start(Assets.getTweenManager());
            }

            scoreInfo.addScore();
        }
        currentCakePieces++;
    }

    /**
     * Resets the round: bonus settings, coins, music, texture bag, stage contents, score, the base
     * piece, the first moving piece and the holder countdown.
     */
    private void restart() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            // Without a listener, diamondToAdd keeps its previous value.
            diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
        }

        animalToAddDiamonds = 21;

        if (coinsInfo != null) {
            coinsInfo.reset();
        }

        // Music is not started while exiting, and it is not restarted if it is already playing.
        if (!isExit && !Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").isPlaying()) {
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").setLooping(true);
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").play();
        }

        restartTextures(null);

        // Clearing drops every game actor: old pieces, clouds and any overlay. The two backgrounds
        // are then re-added at the bottom of the draw order.
        stageGame.clear();

        stageGame.addActor(new Background(this));
        stageGame.addActor(new BackgroundTable(this));

        scoreInfo.resetScore();

        currentCakePieces = 0;

        // The span is reset to 110 to 610, so the base and the first moving piece are 500 wide.
        x1 = START_X1;
        x2 = 720 - START_X1;

        // The base piece is built with the four-argument constructor, sits at y = 580 and counts
        // as piece 1.
        currentCakePiece = new CakePiece(this, x1, 580, x2 - x1);
        stageGame.addActor(currentCakePiece);
        currentCakePieces++;

        newCakePiece();

        // MathUtils.random(int, int) includes both bounds, so the first countdown is 2, 3 or 4.
        cakeToHolder = MathUtils.random(2, 4);
    }

    /**
     * Appends the six texture paths to the bag and, when exceptObject is given, removes one
     * matching entry.
     */
    private void restartTextures(String exceptObject) {
        listTextures.add("mini_games/cake_tower/tort_1.png");
        listTextures.add("mini_games/cake_tower/tort_2.png");
        listTextures.add("mini_games/cake_tower/tort_3.png");
        listTextures.add("mini_games/cake_tower/tort_4.png");
        listTextures.add("mini_games/cake_tower/tort_5.png");
        listTextures.add("mini_games/cake_tower/tort_6.png");

        if (exceptObject != null) {
            // List.remove(Object) drops one matching entry, so the texture just drawn is not
            // repeated right after a refill.
            listTextures.remove(exceptObject);
        }
    }

    /**
     * The only caller is the game-over tween callback, which runs only when coinsInfo exists with
     * coins above zero, so getCoins here has a non-null receiver.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {
                // The null check covers a dialog that was already closed, for example by the back
                // key.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                }
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });
        stageUI.addActor(diamondsDialog);
    }

    /**
     * Five calls without a reset give a 5-point bonus and zero the counter, so the tenth
     * consecutive call gives another bonus.
     */
    public void addPerfectInRow() {
        perfectInRow++;
        if (perfectInRow == 5) {
            scoreInfo.addScore(5);
            restartPerfectInRow();
        }
    }

    /**
     * Enters newState by showing its overlay and starting its tweens, then records the state. RUN
     * has no case and only sets mState, which is how the callbacks in changeStateOut resume play.
     */
    public void changeState(final State newState) {
        switch (newState) {
            case PAUSE:
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);

                // The dim overlay goes on stageGame, so it covers the tower but stays under
                // stageUI. changeStateOut removes it.
                backgroundAlpha = new BackgroundAlpha(720, 1280);
                stageGame.addActor(backgroundAlpha);

                //SCORE
                Timeline.createSequence().push(Tween.set(scoreInfo, 2).target(1280 - scoreInfo.getHeight())).push(Tween.set(scoreInfo, 4).target(1)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280)).end().start(Assets.getTweenManager());

                //PAUSE
                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(1280 - pauseButton.getHeight())).push(Tween.set(pauseButton, 4).target(1)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> aIntermediate) {
                                // The pause button is hidden only at the end of its timeline,
                                // after it has moved up to y = 1280 and faded out.
                                pauseButton.setVisible(false);
                            }
                        })
                        .start(Assets.getTweenManager());

                //RESUME
                Timeline.createSequence().push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth())).push(Tween.set(imageActorResume, 4).target(0)).beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorResume.getWidth() / 2)).end().start(Assets.getTweenManager());

                //RESTART
                Timeline.createSequence().push(Tween.set(imageActorRestart, 1).target(720)).push(Tween.set(imageActorRestart, 4).target(0)).beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorRestart.getWidth() / 2)).end().start(Assets.getTweenManager());

                //PAUSE QUIT
                Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth())).push(Tween.set(imageActorPauseQuit, 4).target(0)).beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorPauseQuit.getWidth() / 2)).end().start(Assets.getTweenManager());

                // The coin counter fades from 1 to 0 alongside the other pause tweens.
                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 4).target(1))
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(0))
                            .start(Assets.getTweenManager());
                }

                break;
            case GAME_OVER:
                // The score is compared with the value stored under prefsCakeTowerBestScore, which
                // is 0 if absent. A new record is flushed immediately so it is persisted.
                if (scoreInfo.getScore() > prefs.getInteger("prefsCakeTowerBestScore", 0)) {
                    prefs.putInteger("prefsCakeTowerBestScore", scoreInfo.getScore());
                    prefs.flush();

                    imageActorNewBestScore.setVisible(true);
                    imageActorNewBestScore.getColor().a = 0;

                    Timeline.createSequence().push(Tween.set(imageActorNewBestScore, 4).target(imageActorNewBestScore.getColor().a))
                            .push(Tween.to(imageActorNewBestScore, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).start(Assets.getTweenManager());
                }

                // The looping background track stops before the game-over sound starts.
                Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();

                Assets.getMusic("mini_games/cake_tower/game_over.mp3").play();

                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);

                // Drops every game actor by 342, two 171 levels, over 0.5 s. This is skipped when
                // no more than one piece exists.
                if (currentCakePieces > 1) {
                    for (int i = 0; i < stageGame.getActors().size; i++) {
                        stageGame.getActors().get(i).addAction(Actions.moveBy(0, -342, 0.5f));
                    }
                }

                // The overlay is added after the move actions are attached, so it is not moved
                // with the tower.
                backgroundAlpha = new BackgroundAlpha(720, 1280);
                stageGame.addActor(backgroundAlpha);

                //SCORE
                Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(720 / 2 - scoreInfo.getWidth() / 2, 825))
                        .start(Assets.getTweenManager());

                //PAUSE
                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(1280 - pauseButton.getHeight())).push(Tween.set(pauseButton, 4).target(1)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280)).end()
                        .start(Assets.getTweenManager());

                //GAME OVER
                Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(360 - imageActorGameOver.getWidth() / 2, 1280)).push(Tween.set(imageActorGameOver, 4).target(0)).beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorGameOver.getWidth() / 2, 1280 - 300)).end().start(Assets.getTweenManager());

                //PLAY AGAIN
                Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth())).push(Tween.set(imageActorPlayAgain, 4).target(0)).beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorPlayAgain.getWidth() / 2)).end().start(Assets.getTweenManager());

                //QUIT
                Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(720)).push(Tween.set(imageActorGameOverQuit, 4).target(0)).beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorGameOverQuit.getWidth() / 2)).end().start(Assets.getTweenManager());

                // The coin counter moves to the horizontal centre at y = 720, below the score,
                // which moves to y = 825.
                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target((720 / 2 - coinsInfo.getWidth() / 2), 720))
                            .start(Assets.getTweenManager());

                    // After a 0.15 s delay, the diamonds dialog opens, but only when at least one
                    // coin was collected.
                    if (coinsInfo.getCoins() > 0) {
                        Timeline.createSequence().delay(0.15f).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> aIntermediate) {
                                showDiamondsDialog();
                            }
                        }).start(Assets.getTweenManager());
                    }
                }

                imageActorGameOver.setVisible(true);
                imageActorPlayAgain.setVisible(true);
                imageActorGameOverQuit.setVisible(true);
                // Alpha starts at 0 to match the first value each fade-in timeline sets.
                imageActorGameOver.getColor().a = 0;
                imageActorPlayAgain.getColor().a = 0;
                imageActorGameOverQuit.getColor().a = 0;
                break;
        }

        // Written after the switch, so everything above still ran with the previous state in
        // mState.
        mState = newState;
    }

    /**
     * restart seeds the countdown with 2. The first call makes it 1 and returns false. The second
     * makes it 0 and returns true only if wasPreviousHolder is true; otherwise the countdown keeps
     * dropping below 0, and the next call with true succeeds and reseeds it with 3 to 8.
     */
    public boolean checkHolder(boolean wasPreviousHolder) {
        cakeToHolder--;

        if (cakeToHolder <= 0 && wasPreviousHolder) {
            cakeToHolder = MathUtils.random(3, 8);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both stages were built on the shared batch, so the batch and the two stages are released
     * together here.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    public int getCurrentCakePieces() {
        return currentCakePieces;
    }

    public Stage getStageGame() {
        return stageGame;
    }

    public Stage getStageUI() {
        return stageUI;
    }

    /**
     * Draws without replacement. With six paths, six calls use each once, and the sixth empties
     * the bag. The bag is then refilled with the five others, so the last texture is never drawn
     * twice in a row.
     */
    public String getTexture() {
        // Both bounds are inclusive. The list is never empty here, because restart fills it and an
        // empty bag is refilled before returning.
        String texture = listTextures.get(MathUtils.random(0, listTextures.size() - 1));
        listTextures.remove(texture);

        if (listTextures.isEmpty()) {
            restartTextures(texture);
        }

        return texture;
    }

    public float getX1() {
        return x1;
    }

    public float getX2() {
        return x2;
    }

    /**
     * Stops all three tracks when another screen replaces this one. show starts the background
     * music again unless the game is over.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/game_over.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").stop();
    }

    /**
     * Stops all three tracks. resume restarts only the background music, and only in RUN.
     */
    @Override
    public void pause() {
        Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/game_over.mp3").stop();
        Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").stop();
    }

    /**
     * act runs before the exit check, so tweens and stages keep updating while exiting. Only
     * drawing is skipped.
     */
    @Override
    public void render(float delta) {
        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isExit) {
            return;
        }

        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    public void restartPerfectInRow() {
        perfectInRow = 0;
    }

    /**
     * Resuming in PAUSE or GAME_OVER leaves the background music stopped.
     */
    @Override
    public void resume() {
        if (mState.equals(State.RUN)) {
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").setLooping(true);
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").play();
        }
    }

    /**
     * Changing x1 or x2 changes the width that newCakePiece gives the next piece.
     */
    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    /**
     * Clears the exit flag and installs input each time the screen is shown. stageUI is first in
     * the multiplexer, so the tap handler sees only events the stage does not report as handled.
     */
    @Override
    public void show() {
        isExit = false;
        
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(stageUI);
        im.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back first closes an open diamonds dialog.
                if (keycode == Input.Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        // Closing the dialog consumes the key, so one press does not also pause
                        // the game.
                        return true;
                    }
                    // Back pauses only while running. In PAUSE or GAME_OVER it does nothing.
                    switch (mState) {
                        case RUN:
                            changeState(State.PAUSE);
                            break;
                    }
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Any touch while running asks the current piece to stop. When stopAnimation
                // returns true, the next piece is spawned.
                if (mState.equals(State.RUN)) {
                    if (currentCakePiece != null) {
                        if (currentCakePiece.stopAnimation()) {
                            newCakePiece();
                        }
                    }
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

        Gdx.input.setInputProcessor(im);
        // Catching BACK keeps the system from handling the key, so keyUp above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Background music is not started when the screen is shown during game over.
        if (!mState.equals(State.GAME_OVER)) {
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").setLooping(true);
            Assets.getMusic("mini_games/cake_tower/muzyka_tlo.mp3").play();
        }
    }
}
