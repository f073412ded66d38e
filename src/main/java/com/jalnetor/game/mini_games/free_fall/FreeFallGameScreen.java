/*
 * Runs a falling mini-game on libGDX. The character holds a fixed height while clouds and candies
 * spawn below the 720x1280 view and rise each frame; touching a candy scores and touching a cloud
 * costs a life, tested by polygon overlap. A single State value drives the screen. changeState
 * hides the shared UI, starts the tweens for the new phase and only then stores it, while
 * changeStateOut plays exit tweens first and calls changeState from a tween callback. render calls
 * act, which advances the shared tween manager and both stages and, in RUN, derives speed and
 * spawn gap from elapsed run time. Input reaches the UI stage first and then a fallback processor
 * for screen taps and the back key.
 */
package com.jalnetor.game.mini_games.free_fall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.free_fall.actors.Background;
import com.jalnetor.game.mini_games.free_fall.actors.Candy;
import com.jalnetor.game.mini_games.free_fall.actors.Character;
import com.jalnetor.game.mini_games.free_fall.actors.LifeInfo;
import com.jalnetor.game.mini_games.free_fall.actors.Obstacle;
import com.jalnetor.game.mini_games.free_fall.actors.PauseButton;
import com.jalnetor.game.mini_games.free_fall.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.FontActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Screen for the whole mini-game. One instance keeps every actor and tween target across rounds,
 * and a replay reuses it through changeState(TAP_TO_START) instead of building a new screen.
 */
@SuppressWarnings("unused")
public class FreeFallGameScreen implements Screen, Const {

    /**
     * Phases of a round. The usual flow is TAP_TO_START, COUNTING, RUN, then GAME_OVER. PAUSE
     * returns through COUNTING, and INTERSTITIAL_DIALOG leads to COUNTING after a rewarded ad or
     * to GAME_OVER. The current value decides what act updates, which buttons show and how the
     * back key and raw taps are handled.
     */
    public enum State {
        TAP_TO_START, COUNTING, RUN, PAUSE, GAME_OVER, INTERSTITIAL_DIALOG
    }

    /**
     * Resting y of the character in the 1280-high world; the TAP_TO_START intro tweens it there
     * from 1280.
     */
    public final static int CHARACTER_POSITION_Y = 900;
    /**
     * Gap, in world units, that the newest cloud must rise past before another spawns at the start
     * of a run; act lowers it by 50 for every 10 s of play, down to a floor of 600.
     */
    public final static int DISTANCE_TO_SPAWN_OBSTACLE_START = 1250;
    /**
     * Units moved up per frame at the start of a run; act adds 0.1 for every 2 s of play, so after
     * 40 s it is 9 + 40 / 2 * 0.1 = 11.
     */
    public final static float SPEED_START = 9f;
    /**
     * Platform callbacks fetched once from ScreenManager; only the TAP_TO_START branch reads this
     * copy, and the other call sites fetch the listener from ScreenManager again.
     */
    private GameEventListener gameEventListener;
    /**
     * One batch shared by both stages, so both draw through the same batch and camera; disposed in
     * dispose.
     */
    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;
    /**
     * Current phase; assigned only at the end of changeState, after the tweens for the new phase
     * have been started.
     */
    private State state;
    /**
     * Handed to the character, clouds and candies; disposed with the screen.
     */
    private ShapeRenderer shapeRenderer;
    /**
     * stageGame holds the rising play field and stageUI the overlays and buttons. stageUI is drawn
     * second, so it appears on top, and it is the only stage added to the input multiplexer.
     */
    private Stage stageGame, stageUI;
    private Character character;
    /**
     * Whole seconds since timeStartRun, recomputed on each RUN frame; the long division drops the
     * fraction.
     */
    private long playDuration;
    /**
     * Containers for the rising clouds and candies. The last child of groupObstacles is the newest
     * cloud, and it decides when the next one spawns.
     */
    private Group groupObstacles, groupCandy;
    private PauseButton pauseButton;
    private ImageActor imageActorResume, imageActorRestart, imageActorPauseQuit, imageActorGameOver, imageActorPlayAgain, imageActorGameOverQuit, imageActorTapToStart, imageActorCounting;
    private ScoreInfo scoreInfo;
    private LifeInfo lifeInfo;
    /**
     * isExit stops drawing once exit has begun. isFromPause marks that the next COUNTING and RUN
     * continue a run instead of starting one. The other two flags are read through public getters.
     */
    private boolean isExit, isFromPause, isAdRewardLoaded, isCanShowInterstitialAfterGameOver;
    // score
    private float speed = 5f, distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START;
    /**
     * Millisecond timestamps. The time between timeStartPause and the return to RUN is added to
     * timeStartRun, so paused time does not count as play.
     */
    private long timeStartPause, timeStartRun;
    // coins
    private DiamondsDialog diamondsDialog;
    /**
     * Every use of this field is guarded by a null check.
     */
    private CoinsInfo coinsInfo;
    private int candiesToCoin, diamondToAdd, animalToAddDiamonds;
    // interstitial
    private boolean isNeedToRemoveInterstitialDialog;
    /**
     * Time the ad-offer dialog opened, in milliseconds.
     */
    private long interstitialDialogTime;
    /**
     * Dimming layer behind the ad-offer dialog; addBackgroundAlpha replaces any earlier one.
     */
    private BackgroundAlpha backgroundAlpha;
    private ImageActor imageActorInterstitialQuestion, imageActorInterstitialYes, imageActorInterstitialNo, imageActorInterstitialClose;
    private FontActor fontActorInterstitialTime;

    /**
     * Builds both stages over the same 720x1280 setup, creates every long-lived actor once, wires
     * the menu buttons and enters TAP_TO_START.
     */
    public FreeFallGameScreen() {
        // Registers the accessor for Actor so that every Tween and Timeline in this class can
        // animate actors; tween types 1 to 5 used below are resolved by that accessor.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        gameEventListener = ScreenManager.getInstance().getGameEventListener();
        orthoCamera = new OrthoCamera();
        // Centres the camera on the 720x1280 virtual area, so world (0, 0) is the bottom-left
        // corner of the view.
        orthoCamera.resize();
        orthoCamera.setPosition(360f, 640f);
        spriteBatch = new SpriteBatch();
        // Two viewports of the same virtual size on the same camera, so UI and play-field
        // coordinates line up.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        shapeRenderer = new ShapeRenderer();
        groupObstacles = new Group();
        groupCandy = new Group();
        character = new Character(this, shapeRenderer);
        scoreInfo = new ScoreInfo();
        lifeInfo = new LifeInfo(this, ScreenManager.getInstance().getGameEventListener());
        pauseButton = new PauseButton(this);
        // Spans the full 720 width at y 192, using the texture's own height.
        imageActorTapToStart = new ImageActor("mini_games/free_fall/ui/tap_to_start.png", 0, 192, 720f, Assets.getTexture("mini_games/free_fall/ui/tap_to_start.png").getHeight());
        // Endless pulse on the tap-to-start banner: repeat(-1, 0) loops it with no delay, easing
        // accessor type 5 from 0.95 up to 1.05 in 0.25 s and back down in 0.75 s.
        Timeline.createSequence()
                .push(Tween.set(imageActorTapToStart, 4).target(1f))
                .push(Tween.set(imageActorTapToStart, 5).target(0.95f))
                .push(Tween.to(imageActorTapToStart, 5, 0.25f).ease(TweenEquations.easeInCubic).target(1.05f))
                .push(Tween.to(imageActorTapToStart, 5, 0.75f).ease(TweenEquations.easeOutCubic).target(0.95f))
                .repeat(-1, 0)
                .start(Assets.getTweenManager());

        // Centred horizontally: x is 360 minus half the texture width, the same rule used for
        // every menu button below.
        imageActorResume = new ImageActor("mini_games/free_fall/ui/button_resume.png",
                360f - Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth() / 2f, 680,
                Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_resume.png").getHeight());
        // Every button listener here follows one pattern: touchDown scales to 0.9 and vibrates for
        // 25 ms, catching any exception so a vibration failure is only logged, and touchUp
        // restores scale 1 and performs the action.
        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1f);
                // Marks the coming COUNTING and RUN as a resumption, so the run clock continues
                // instead of restarting and the score and lives stay visible.
                isFromPause = true;
                // Plays the pause-menu exit tweens; the switch to COUNTING happens when the resume
                // button's tween completes.
                changeStateOut(State.COUNTING);
            }
        });
        imageActorRestart = new ImageActor("mini_games/free_fall/ui/button_restart.png",
                360f - Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth() / 2f, 530,
                Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1f);
                // Restart from the pause menu: changeStateOut also fades the HUD, character and
                // clouds before entering TAP_TO_START.
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorPauseQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                360f - Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() / 2f, 380,
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1f);
                // Quits with an interstitial ad shown before the next screen.
                exit(true);
            }
        });
        imageActorGameOver = new ImageActor("mini_games/free_fall/ui/game_over.png",
                360f - Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth() / 2f, 880,
                Assets.getTexture("mini_games/free_fall/ui/game_over.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/game_over.png").getHeight());
        imageActorPlayAgain = new ImageActor("mini_games/free_fall/ui/button_play_again.png",
                360f - Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth() / 2f, 460,
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1f);
                // Leaves GAME_OVER; TAP_TO_START is entered only once the play-again button has
                // slid off.
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/free_fall/ui/button_quit.png",
                360f - Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth() / 2f, 310,
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1f);
                exit(true);
            }
        });

        // Add order is draw order: background first, then character, then clouds, with candies
        // drawn on top.
        stageGame.addActor(new Background());
        stageGame.addActor(character);
        stageGame.addActor(groupObstacles);
        stageGame.addActor(groupCandy);

        // Actors added later draw above earlier ones, so the menu buttons cover the score and
        // lives.
        stageUI.addActor(scoreInfo);
        stageUI.addActor(lifeInfo);
        stageUI.addActor(imageActorTapToStart);
        stageUI.addActor(pauseButton);
        if (coinsInfo != null)
            stageUI.addActor(coinsInfo);
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        // Hides every overlay and starts the first intro animation.
        changeState(State.TAP_TO_START);
        // Without an accelerometer the app is asked to exit and a toast is shown, so play never
        // starts on such a device.
        if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            Gdx.app.exit();
            ScreenManager.getInstance().getGameEventListener().generalShowToast("The accelerometer is not available. The game is not available on your device.");
        }
    }

    /**
     * Per-frame update, called by render before drawing. The tween manager advances first, then
     * both stages; RUN frames also scale difficulty, spawn clouds, move clouds and candies and
     * test collisions.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
        // Ad-offer countdown. timeLeft holds the elapsed milliseconds: at 3400 ms the label shows
        // 10 - round(3.4) = 7, and after more than 10000 ms the dialog is removed and the round
        // ends in GAME_OVER.
        if (isNeedToRemoveInterstitialDialog) {
            final float timeLeft = System.currentTimeMillis() - interstitialDialogTime;
            fontActorInterstitialTime.setStringToDraw(String.valueOf(10 - MathUtils.round(timeLeft / 1000f)));
            if (timeLeft > 10000f) {
                removeInterstitialDialog();
                changeState(State.GAME_OVER);
            }
        }
        switch (state) {
            case RUN:
                // Difficulty from whole seconds of play. At playDuration 20, speed = 9 + 20 / 2 *
                // 0.1 = 10 and the spawn gap = 1250 - 20 / 10 * 50 = 1150; the gap reaches the 600
                // floor at 130 s.
                playDuration = (System.currentTimeMillis() - timeStartRun) / 1000;
                speed = SPEED_START + (playDuration / 2f * 0.1f);
                distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START - (playDuration / 10f * 50f);
                if (distanceToSpawnObstacle < 600f)
                    distanceToSpawnObstacle = 600f;
                // Spawns a cloud and candy pair once the newest cloud has risen past the current
                // gap.
                generateObstacle();

                // move candies and check if character hit one
                for (int i = 0; i < groupCandy.getChildren().size; i++) {
                    if (groupCandy.getChildren().get(i) instanceof Candy) {
                        final Candy candy = (Candy) groupCandy.getChildren().get(i);
                        candy.clearActions();
                        candy.addAction(Actions.moveBy(0, speed, 0.016f));
                        if (candy.getY() > 1280f)
                            candy.remove();

                        // The RUN test is re-evaluated for each child, so a state change made
                        // inside the loop stops further hits in the same frame. setHit makes a
                        // candy score once: it cannot score again while it tweens types 4 and 5 to
                        // 0 over 0.25 s, and then its callback removes it.
                        if (State.RUN.equals(state) && !candy.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), candy.getCollisionPolygon())) {
                            candy.setHit();
                            character.setHappy();
                            scoreInfo.addScore();
                            Assets.getMusic("mini_games/free_fall/sounds/candy.ogg").play();
                            Timeline.createSequence()
                                    .push(Tween.set(candy, 4).target(1f))
                                    .push(Tween.set(candy, 5).target(1f))
                                    .beginParallel()
                                    .push(Tween.to(candy, 4, 0.25f).target(0f))
                                    .push(Tween.to(candy, 5, 0.25f).target(0f))
                                    .end()
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            candy.remove();
                                        }
                                    })
                                    .start(Assets.getTweenManager());
                        }
                    }
                }

                // move obstacles and check if character hit one
                for (int i = 0; i < groupObstacles.getChildren().size; i++) {
                    if (groupObstacles.getChildren().get(i) instanceof Obstacle) {
                        final Obstacle obstacle = (Obstacle) groupObstacles.getChildren().get(i);
                        obstacle.clearActions();
                        obstacle.addAction(Actions.moveBy(0, speed, 0.016f));
                        if (obstacle.getY() > 1280f)
                            obstacle.remove();
                        // A cloud costs one life and plays a hit sound. setHit stops the same
                        // cloud costing another life while it tweens type 4 to 0 over 0.75 s
                        // before removing itself. If losing a life moves the state out of RUN, the
                        // per-cloud RUN test ignores later overlaps in the same frame.
                        if (State.RUN.equals(state) && !obstacle.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), obstacle.getCollisionPolygon())) {
                            lifeInfo.loseLife();
                            obstacle.setHit();
                            Assets.getMusic("mini_games/free_fall/sounds/cloud_hit.mp3").play();
                            Timeline.createSequence()
                                    .push(Tween.set(obstacle, 4).target(1f))
                                    .push(Tween.to(obstacle, 4, 0.75f).target(0f))
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            obstacle.remove();
                                        }
                                    })
                                    .start(Assets.getTweenManager());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Keeps a single full-screen dimming actor on stageUI by removing the previous one first.
     */
    private void addBackgroundAlpha() {
        if (backgroundAlpha != null)
            backgroundAlpha.remove();
        backgroundAlpha = new BackgroundAlpha(720f, 1280f);
        stageUI.addActor(backgroundAlpha);
    }

    /**
     * Spawns one cloud at a random x and one candy in a gap beside it, both just below the bottom
     * edge at y = minus the cloud height. A side is a candidate only if it can hold the character:
     * left when first > 2 * characterWidth, right when 720 - characterWidth - (first + cloudWidth)
     * > characterWidth. If neither side qualifies, nothing is added, and generateObstacle tries
     * again next frame with a new random x.
     */
    private void addNewObstacle() {
        // choose random x for the new obstacle - first cloud
        final int first = MathUtils.random(0, 720 - Assets.getTexture("mini_games/free_fall/cloud.png").getWidth());
        // collect free spaces left and right of the cloud and choose a random one for the candy
        List<Float> freeSpaceList = new ArrayList<>();
        // Example: with a cloud 300 wide and a character 100 wide, first = 250 gives a left
        // candidate in [0, 150] and no right one, since 720 - 100 - 550 = 70 is not above 100.
        float freeSpaceLeft = first;
        if (freeSpaceLeft - character.getWidth() > character.getWidth())
            freeSpaceList.add(MathUtils.random(0, freeSpaceLeft - character.getWidth()));
        float freeSpaceRight = 720f - character.getWidth() - (first + Assets.getTexture("mini_games/free_fall/cloud.png").getWidth());
        if (freeSpaceRight > character.getWidth())
            freeSpaceList.add(MathUtils.random(first + Assets.getTexture("mini_games/free_fall/cloud.png").getWidth(), 720f - character.getWidth()));
        if (!freeSpaceList.isEmpty()) {
            // Picks one of the one or two candidate x values with an inclusive random index;
            // intValue truncates it to whole units.
            int second = freeSpaceList.get(MathUtils.random(0, freeSpaceList.size() - 1)).intValue();
            freeSpaceList.clear();
            // add new obstacle
            groupObstacles.addActor(new Obstacle(shapeRenderer, "mini_games/free_fall/cloud.png", first, -Assets.getTexture("mini_games/free_fall/cloud.png").getHeight()));
            // The candy uses the cloud texture's height for its start y, so the pair enters the
            // view together.
            groupCandy.addActor(new Candy(shapeRenderer, second, -Assets.getTexture("mini_games/free_fall/cloud.png").getHeight()));
        }
    }

    /**
     * Leaves PAUSE or GAME_OVER with exit animations, then calls changeState(newState) from the
     * completion callback of one timeline, 0.75 s later. In any other state it does nothing and
     * the state stays as it is.
     */
    private void changeStateOut(final State newState) {
        switch (state) {
            // Only the resume button's timeline carries the callback; the restart and quit buttons
            // slide off in parallel with it.
            case PAUSE:
                Timeline.createSequence()
                        .push(Tween.set(imageActorResume, 1).target(360f - imageActorResume.getWidth() / 2f))
                        .push(Tween.set(imageActorResume, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720f))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        })
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorRestart, 1).target(360f - imageActorRestart.getWidth() / 2f))
                        .push(Tween.set(imageActorRestart, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth()))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorPauseQuit, 1).target(360f - imageActorPauseQuit.getWidth() / 2f))
                        .push(Tween.set(imageActorPauseQuit, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720f))
                        .end()
                        .start(Assets.getTweenManager());
                // Restarting from pause also fades the lives, score, character and optional coins
                // and clears the field, while resuming keeps them. The character is hidden when
                // its 0.5 s fade ends, and TAP_TO_START shows it again.
                if (newState.equals(State.TAP_TO_START)) {
                    Timeline.createSequence()
                            .push(Tween.set(lifeInfo, 2).target(0f))
                            .push(Tween.set(lifeInfo, 4).target(1f))
                            .beginParallel()
                            .push(Tween.to(lifeInfo, 4, 1f).ease(TweenEquations.easeOutCubic).target(0f))
                            .push(Tween.to(lifeInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(-lifeInfo.getHeight()))
                            .end()
                            .start(Assets.getTweenManager());
                    Timeline.createSequence()
                            .push(Tween.set(scoreInfo, 2).target(1280f - scoreInfo.getHeight()))
                            .push(Tween.set(scoreInfo, 4).target(1f))
                            .beginParallel()
                            .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                            .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f))
                            .end()
                            .start(Assets.getTweenManager());
                    Timeline.createSequence()
                            .push(Tween.set(character, 4).target(1f))
                            .push(Tween.to(character, 4, 0.5f).target(0f))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    character.setVisible(false);
                                }
                            })
                            .start(Assets.getTweenManager());
                    if (coinsInfo != null)
                        Timeline.createSequence()
                                .push(Tween.set(coinsInfo, 4).target(1f))
                                .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(0f))
                                .start(Assets.getTweenManager());
                    removeAllObstaclesAndCandies();
                }
                break;
            // Leaving GAME_OVER: the play-again timeline triggers the state change after 0.75 s,
            // while the title, quit button and score animate out alongside it and the coins tween
            // back to their default position.
            case GAME_OVER:
                Timeline.createSequence()
                        .push(Tween.set(imageActorPlayAgain, 1).target(360f - imageActorPlayAgain.getWidth() / 2f))
                        .push(Tween.set(imageActorPlayAgain, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720f))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        })
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOverQuit, 1).target(360f - imageActorGameOverQuit.getWidth() / 2f))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorGameOverQuit.getWidth()))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOver, 3).target(360f - imageActorGameOver.getWidth() / 2f, 980f))
                        .push(Tween.set(imageActorGameOver, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(720f, 1280f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 3).target(360f - scoreInfo.getWidth() / 2f, 785f))
                        .push(Tween.set(scoreInfo, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(-scoreInfo.getWidth(), 1280f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.set(scoreInfo, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(0, 1280f))
                        .end()
                        .start(Assets.getTweenManager());
                if (coinsInfo != null) {
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.set(coinsInfo, 4).target(1f))
                            .beginParallel()
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()))
                            .end()
                            .start(Assets.getTweenManager());
                }
                break;
        }
    }

    /**
     * Leaves the mini-game for the app rater screen. isExit makes render stop drawing at once,
     * both tracks stop and the banner is hidden. With isNeedToShowAd the screen switch runs as the
     * interstitial call's action; without it, or without a listener, the switch happens
     * immediately.
     */
    private void exit(final boolean isNeedToShowAd) {
        isExit = true;
        Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
        Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").stop();
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            if (isNeedToShowAd)
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            else
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        } else
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    /**
     * Called on each RUN frame. With no clouds in the group, the reported y is 1280, which is
     * above any gap (at most 1250), so an empty field always spawns at once.
     */
    private void generateObstacle() {
        if (getLastObstaclePosition().y > distanceToSpawnObstacle) {
            addNewObstacle();
        }
    }

    /**
     * Position of the most recently added cloud, since addActor appends to the end of the
     * children; falls back to (0, 1280) when the group is empty. A new Vector2 is returned on
     * every call.
     */
    private Vector2 getLastObstaclePosition() {
        final Vector2 position;
        if (groupObstacles.getChildren().size > 0) {
            final Actor actor = groupObstacles.getChildren().get(groupObstacles.getChildren().size - 1);
            position = new Vector2(actor.getX(), actor.getY());
        } else
            position = new Vector2(0, 1280f);
        return position;
    }

    /**
     * Sets accessor type 4 to the actor's colour alpha, tweens it to 0 over 0.25 s, and then
     * detaches the actor from its parent.
     */
    private void removeActor(final Actor actor) {
        Timeline.createSequence()
                .push(Tween.set(actor, 4).target(actor.getColor().a))
                .push(Tween.to(actor, 4, 0.25f).ease(TweenEquations.easeNone).target(0f))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        actor.remove();
                    }
                })
                .start(Assets.getTweenManager());
    }

    /**
     * Fades every current cloud and candy over 0.75 s and removes each one in its own callback.
     * They therefore stay in the groups, and count for getLastObstaclePosition, until their fades
     * end. Because removal waits for the callbacks, the indices stay valid while these loops run.
     */
    private void removeAllObstaclesAndCandies() {
        for (int i = 0; i < groupObstacles.getChildren().size; i++) {
            final Actor actor = groupObstacles.getChildren().get(i);
            Timeline.createSequence()
                    .push(Tween.set(actor, 4).target(1f))
                    .push(Tween.to(actor, 4, 0.75f).target(0f))
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            actor.remove();
                        }
                    })
                    .start(Assets.getTweenManager());
        }
        for (int i = 0; i < groupCandy.getChildren().size; i++) {
            final Actor actor = groupCandy.getChildren().get(i);
            Timeline.createSequence()
                    .push(Tween.set(actor, 4).target(1f))
                    .push(Tween.to(actor, 4, 0.75f).target(0f))
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            actor.remove();
                        }
                    })
                    .start(Assets.getTweenManager());
        }
    }

    /**
     * Closes the ad-offer dialog: stops the countdown, clears the ad flag, drops the dim layer at
     * once and fades the five dialog actors out. Callers choose the next state themselves.
     */
    private void removeInterstitialDialog() {
        isNeedToRemoveInterstitialDialog = false;
        isAdRewardLoaded = false;
        backgroundAlpha.remove();
        removeActor(imageActorInterstitialQuestion);
        removeActor(imageActorInterstitialYes);
        removeActor(imageActorInterstitialNo);
        removeActor(fontActorInterstitialTime);
        removeActor(imageActorInterstitialClose);
    }

    private void setCanShowInterstitialAfterGameOver(boolean canShowInterstitialAfterGameOver) {
        this.isCanShowInterstitialAfterGameOver = canShowInterstitialAfterGameOver;
    }

    /**
     * Adds the actor to stageUI, which moves it to the top if it is already there, zeroes its
     * colour alpha and tweens accessor type 4 from that value to 1 over 0.25 s.
     */
    private void showActor(final Actor actor) {
        stageUI.addActor(actor);
        actor.getColor().a = 0f;
        Timeline.createSequence()
                .push(Tween.set(actor, 4).target(actor.getColor().a))
                .push(Tween.to(actor, 4, 0.25f).ease(TweenEquations.easeNone).target(1f))
                .start(Assets.getTweenManager());
    }

    /**
     * Shows the diamonds dialog for the current coin count and needs coinsInfo to be non-null. Its
     * action removes the dialog and clears the field, so the back key falls through to normal
     * handling again.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {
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
     * Builds the ad offer: a question panel centred at (360, 640), YES ending at x 360 and NO
     * starting there, both 100 above the panel's bottom, a close button inset from the panel's
     * top-right corner, and a timer label starting at 10. The countdown in act measures from
     * interstitialDialogTime.
     */
    private void showInterstitialDialog() {
        isNeedToRemoveInterstitialDialog = true;
        isAdRewardLoaded = true;
        interstitialDialogTime = System.currentTimeMillis();
        addBackgroundAlpha();
        // question
        imageActorInterstitialQuestion = new ImageActor("mini_games/general/interstitial_question.png",
                360 - Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2,
                640 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2,
                Assets.getTexture("mini_games/general/interstitial_question.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_question.png").getHeight());
        // YES
        imageActorInterstitialYes = new ImageActor("mini_games/general/interstitial_yes.png",
                360 - Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(),
                640 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 100,
                Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_yes.png").getHeight());
        imageActorInterstitialYes.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorInterstitialYes.setScale(0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorInterstitialYes.setScale(1f);
                // Stops the countdown so the time the ad takes cannot end the round; the ad
                // callbacks decide the outcome instead.
                isNeedToRemoveInterstitialDialog = false;
                ScreenManager.getInstance().getGameEventListener().generalShowAdRewardWithAction(new AdRewardsInterface() {
                    @Override
                    public void startActionFailed() {
                        removeInterstitialDialog();
                        changeState(State.GAME_OVER);
                    }

                    // Success grants one life and goes to COUNTING. isFromPause was set when the
                    // dialog opened, so the later RUN continues the clock instead of restarting
                    // it.
                    @Override
                    public void startActionSuccess() {
                        removeInterstitialDialog();
                        lifeInfo.addLife(1);
                        changeState(State.COUNTING);
                    }
                });
            }
        });
        // NO
        imageActorInterstitialNo = new ImageActor("mini_games/general/interstitial_no.png",
                360f,
                640 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 100,
                Assets.getTexture("mini_games/general/interstitial_no.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_no.png").getHeight());
        imageActorInterstitialNo.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorInterstitialNo.setScale(0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorInterstitialNo.setScale(1f);
                // Declining ends the round at once.
                removeInterstitialDialog();
                changeState(State.GAME_OVER);
            }
        });
        // CLOSE
        imageActorInterstitialClose = new ImageActor("mini_games/general/interstitial_close.png",
                360f + Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2f - Assets.getTexture("mini_games/general/interstitial_close.png").getWidth() * 1.35f,
                640f + Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2f - Assets.getTexture("mini_games/general/interstitial_close.png").getHeight() * 1.35f,
                Assets.getTexture("mini_games/general/interstitial_close.png").getWidth(),
                Assets.getTexture("mini_games/general/interstitial_close.png").getHeight());
        imageActorInterstitialClose.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorInterstitialClose.setScale(0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorInterstitialClose.setScale(1f);
                // Closing the offer ends the round the same way as declining.
                removeInterstitialDialog();
                changeState(State.GAME_OVER);
            }
        });
        // TIME
        fontActorInterstitialTime = new FontActor("mini_games/cliff_jump/fonts/font02.fnt",
                360 + Assets.getTexture("mini_games/general/interstitial_no.png").getWidth() - 50,
                640 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 110);
        fontActorInterstitialTime.setStringToDraw("10");
        // add actors to Stage
        stageUI.addActor(imageActorInterstitialQuestion);
        stageUI.addActor(imageActorInterstitialYes);
        stageUI.addActor(imageActorInterstitialNo);
        stageUI.addActor(fontActorInterstitialTime);
        stageUI.addActor(imageActorInterstitialClose);
        // showActor
        showActor(imageActorInterstitialQuestion);
        showActor(imageActorInterstitialYes);
        showActor(imageActorInterstitialNo);
        showActor(fontActorInterstitialTime);
        showActor(imageActorInterstitialClose);
    }


    /**
     * Enters a phase. The pause-menu buttons, score, lives, tap banner and pause button are hidden
     * first, and each branch shows again what it needs. state is assigned only after the branch,
     * so code inside a branch still sees the previous phase.
     */
    public void changeState(final State newState) {
        imageActorTapToStart.setVisible(false);
        lifeInfo.setVisible(false);
        scoreInfo.setVisible(false);
        pauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        switch (newState) {
            case TAP_TO_START:
                // Round reset: diamondToAdd is 2 when the listener reports double diamonds and 1
                // otherwise, candiesToCoin gets a random 5 to 7 inclusive, and interstitial
                // eligibility is restored.
                GameEventListener gameEventListener = this.gameEventListener;
                if (gameEventListener != null && gameEventListener.generalCheckDoubleDiamonds())
                    diamondToAdd = 2;
                else
                    diamondToAdd = 1;
                animalToAddDiamonds = 21;
                isFromPause = false;
                if (coinsInfo != null)
                    coinsInfo.reset();
                candiesToCoin = MathUtils.random(5, 7);
                isCanShowInterstitialAfterGameOver = true;
                // Starts the looping track only if it is not already playing, so a replay does not
                // restart it, and never once exit has begun.
                if (!isExit && !Assets.getMusic("mini_games/free_fall/sounds/music.ogg").isPlaying()) {
                    Assets.getMusic("mini_games/free_fall/sounds/music.ogg").setLooping(true);
                    Assets.getMusic("mini_games/free_fall/sounds/music.ogg").play();
                }
                character.setCanAnimate(true);
                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);
                imageActorTapToStart.setVisible(true);
                // Banner intro: type 2 goes from minus the banner height to 192 while types 4 and
                // 5 go from 0 to 1, all in parallel over 0.75 s.
                Timeline.createSequence()
                        .push(Tween.set(imageActorTapToStart, 2).target(-imageActorTapToStart.getHeight()))
                        .push(Tween.set(imageActorTapToStart, 4).target(0f))
                        .push(Tween.set(imageActorTapToStart, 5).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorTapToStart, 5, 0.75f).ease(TweenEquations.easeInCubic).target(1f))
                        .push(Tween.to(imageActorTapToStart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorTapToStart, 2, 0.75f).target(192))
                        .end()
                        .start(Assets.getTweenManager());
                // Resets score and lives, then places the character at y 1280 with alpha 0 and
                // tweens type 2 to CHARACTER_POSITION_Y over 1.5 s with the overshooting
                // easeOutBack, while type 4 reaches 1 in 0.5 s.
                scoreInfo.resetScore();
                lifeInfo.resetLife();
                character.resetPosition();
                character.setVisible(true);
                character.setPosition(character.getX(), 1280f);
                character.getColor().a = 0f;
                Timeline.createSequence()
                        .push(Tween.set(character, 2).target(1280f))
                        .push(Tween.set(character, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(character, 2, 1.5f).ease(TweenEquations.easeOutBack).target(CHARACTER_POSITION_Y))
                        .push(Tween.to(character, 4, 0.5f).ease(TweenEquations.easeNone).target(1f))
                        .end()
                        .start(Assets.getTweenManager());
                if (coinsInfo != null)
                    coinsInfo.getColor().a = 0f;
                break;
            // Countdown phase. A resumed run keeps score and lives visible and the character's
            // animation off, while a new run only enables animation. The banner's types 5, 4 and 2
            // tween away in 0.5 s, and then a chain of callbacks shows the 03, 02, 01 and go
            // textures centred at (360, 320).
            case COUNTING:
                character.setCanAnimate(true);
                if (isFromPause) {
                    scoreInfo.setVisible(true);
                    lifeInfo.setVisible(true);
                    character.setCanAnimate(false);
                }
                imageActorTapToStart.setVisible(true);
                Timeline.createSequence()
                        .push(Tween.set(imageActorTapToStart, 5).target(1f))
                        .push(Tween.set(imageActorTapToStart, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorTapToStart, 5, 0.5f).ease(TweenEquations.easeInQuad).target(0.5f))
                        .push(Tween.to(imageActorTapToStart, 4, 0.5f).ease(TweenEquations.easeNone).target(0.25f))
                        .push(Tween.to(imageActorTapToStart, 2, 0.5f).ease(TweenEquations.easeInQuad).target(-imageActorTapToStart.getHeight()))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                imageActorTapToStart.setVisible(false);
                                // Each swap resets the bounds to the new texture's size. Steps
                                // take 0.5 s and the last one 1 s, so RUN starts about 3 s after
                                // the tap: 0.5 for the banner, 0.5 three times, then 1.
                                imageActorCounting = new ImageActor("mini_games/free_fall/ui/counting/03.png",
                                        360 - Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth() / 2,
                                        320 - Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight() / 2,
                                        Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth(),
                                        Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight());
                                stageUI.addActor(imageActorCounting);
                                Timeline.createSequence()
                                        .push(Tween.set(imageActorCounting, 4).target(1f))
                                        .push(Tween.set(imageActorCounting, 5).target(0f))
                                        .beginParallel()
                                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(4f))
                                        .push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0f))
                                        .end()
                                        .setCallback(new TweenCallback() {
                                            @Override
                                            public void onEvent(int type, BaseTween<?> source) {
                                                imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/02.png");
                                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth() / 2,
                                                        320 - Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight() / 2,
                                                        Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getWidth(),
                                                        Assets.getTexture("mini_games/free_fall/ui/counting/02.png").getHeight());
                                                Timeline.createSequence()
                                                        .push(Tween.set(imageActorCounting, 4).target(1f))
                                                        .push(Tween.set(imageActorCounting, 5).target(0f))
                                                        .beginParallel()
                                                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(3f))
                                                        .push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0f))
                                                        .end()
                                                        .setCallback(new TweenCallback() {
                                                            @Override
                                                            public void onEvent(int type, BaseTween<?> source) {
                                                                imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/01.png");
                                                                imageActorCounting.setBounds(360 -
                                                                                Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth() / 2,
                                                                        320 - Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight() / 2,
                                                                        Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getWidth(),
                                                                        Assets.getTexture("mini_games/free_fall/ui/counting/01.png").getHeight());
                                                                Timeline.createSequence()
                                                                        .push(Tween.set(imageActorCounting, 4).target(1f))
                                                                        .push(Tween.set(imageActorCounting, 5).target(0f))
                                                                        .beginParallel()
                                                                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(3f))
                                                                        .push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0f))
                                                                        .end()
                                                                        .setCallback(new TweenCallback() {
                                                                            @Override
                                                                            public void onEvent(int type, BaseTween<?> source) {
                                                                                imageActorCounting.setNewTexture("mini_games/free_fall/ui/counting/go.png");
                                                                                imageActorCounting.setBounds(360 -
                                                                                                Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth() / 2,
                                                                                        320 - Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight() / 2,
                                                                                        Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getWidth(),
                                                                                        Assets.getTexture("mini_games/free_fall/ui/counting/go.png").getHeight());
                                                                                Timeline.createSequence()
                                                                                        .push(Tween.set(imageActorCounting, 4).target(1f))
                                                                                        .push(Tween.set(imageActorCounting, 5).target(0f))
                                                                                        .beginParallel()
                                                                                        .push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(3f))
                                                                                        .push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0f))
                                                                                        .end()
                                                                                        .setCallback(new TweenCallback() {
                                                                                            @Override
                                                                                            public void onEvent(int type, BaseTween<?> source) {
                                                                                                imageActorCounting.remove();
                                                                                                // The guard keeps a finished countdown from forcing
                                                                                                // RUN if the state has already moved on.
                                                                                                if (state == State.COUNTING)
                                                                                                    changeState(State.RUN);
                                                                                            }
                                                                                        })
                                                                                        .start(Assets.getTweenManager());
                                                                            }
                                                                        })
                                                                        .start(Assets.getTweenManager());
                                                            }
                                                        })
                                                        .start(Assets.getTweenManager());
                                            }
                                        })
                                        .start(Assets.getTweenManager());
                            }
                        })
                        .start(Assets.getTweenManager());
                break;
            // A new run records timeStartRun and brings lives in from x 720 and the score from y
            // 1280 to the top edge. A resumed run only shifts timeStartRun by the pause length:
            // started at 0 ms, paused at 30000 and resumed at 45000, it becomes 15000, so
            // playDuration at 45000 is 30 s.
            case RUN:
                character.setCanAnimate(true);
                if (!isFromPause) {
                    lifeInfo.setVisible(true);
                    scoreInfo.setVisible(true);
                    timeStartRun = System.currentTimeMillis();
                    lifeInfo.setPosition(720f, lifeInfo.getY());
                    lifeInfo.getColor().a = 0f;
                    Timeline.createSequence()
                            .push(Tween.set(lifeInfo, 1).target(720f))
                            .push(Tween.set(lifeInfo, 4).target(0f))
                            .beginParallel()
                            .push(Tween.to(lifeInfo, 4, 1f).ease(TweenEquations.easeOutCubic).target(1f))
                            .push(Tween.to(lifeInfo, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                            .end()
                            .start(Assets.getTweenManager());
                    scoreInfo.setPosition(0, 1280f);
                    scoreInfo.getColor().a = 0f;
                    Timeline.createSequence()
                            .push(Tween.set(scoreInfo, 3).target(0, 1280f))
                            .push(Tween.set(scoreInfo, 4).target(0f))
                            .beginParallel()
                            .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                            .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(0, 1280f - scoreInfo.getHeight()))
                            .end()
                            .start(Assets.getTweenManager());
                    if (coinsInfo != null)
                        Timeline.createSequence()
                                .push(Tween.set(coinsInfo, 4).target(0f))
                                .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(1f))
                                .start(Assets.getTweenManager());
                } else {
                    lifeInfo.setVisible(true);
                    scoreInfo.setVisible(true);
                    timeStartRun += System.currentTimeMillis() - timeStartPause;
                }
                // In both cases the pause button's type 2 goes from 1280 to 1280 minus its height.
                // isFromPause is then cleared, so the next COUNTING is treated as a new run unless
                // something sets it again.
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 2).target(1280f))
                        .push(Tween.set(pauseButton, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f - pauseButton.getHeight()))
                        .end()
                        .start(Assets.getTweenManager());
                pauseButton.setVisible(true);
                pauseButton.getColor().a = 0f;
                isFromPause = false;
                break;
            // Swaps the looping track for the game-over sound, moves the score to (centre, 815)
            // and the coins to (centre, 720), slides the pause button out, brings the title and
            // both buttons in from off-screen, hides the character after a 0.75 s fade and clears
            // the field.
            case GAME_OVER:
                Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
                Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").play();
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - scoreInfo.getWidth() / 2f, 815f))
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 2).target(1280f - pauseButton.getHeight()))
                        .push(Tween.set(pauseButton, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                pauseButton.setVisible(false);
                            }
                        })
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOver, 3).target(360f - imageActorGameOver.getWidth() / 2f, 1280f))
                        .push(Tween.set(imageActorGameOver, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorGameOver.getWidth() / 2f, 980f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()))
                        .push(Tween.set(imageActorPlayAgain, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorPlayAgain.getWidth() / 2f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOverQuit, 1).target(720f))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorGameOverQuit.getWidth() / 2f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(character, 4).target(1f))
                        .push(Tween.to(character, 4, 0.75f).target(0f))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                character.setVisible(false);
                            }
                        })
                        .start(Assets.getTweenManager());
                if (coinsInfo != null) {
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - coinsInfo.getWidth() / 2f, 720f))
                            .start(Assets.getTweenManager());
                    // With coins earned, the diamonds dialog opens after a 0.15 s delay timeline.
                    if (coinsInfo.getCoins() > 0) {
                        Timeline.createSequence()
                                .delay(0.15f)
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        showDiamondsDialog();
                                    }
                                })
                                .start(Assets.getTweenManager());
                    }
                }
                removeAllObstaclesAndCandies();
                imageActorGameOver.setVisible(true);
                imageActorPlayAgain.setVisible(true);
                imageActorGameOverQuit.setVisible(true);
                // The three game-over actors start at colour alpha 0 for their fade-in timelines
                // above.
                imageActorGameOver.getColor().a = 0f;
                imageActorPlayAgain.getColor().a = 0f;
                imageActorGameOverQuit.getColor().a = 0f;
                break;
            // Offers an extra life for an ad. It clears the eligibility flag that TAP_TO_START
            // sets, opens the dialog, records the pause start and stops animation; isFromPause
            // makes the later COUNTING and RUN a resumption.
            case INTERSTITIAL_DIALOG:
                scoreInfo.setVisible(true);
                setCanShowInterstitialAfterGameOver(false);
                showInterstitialDialog();
                timeStartPause = System.currentTimeMillis();
                character.setCanAnimate(false);
                isFromPause = true;
                break;
            // Records the pause start, stops the character's animation, slides the pause button
            // out and brings resume, restart and quit in from alternating sides to the centre.
            case PAUSE:
                timeStartPause = System.currentTimeMillis();
                character.setCanAnimate(false);
                lifeInfo.setVisible(true);
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 2).target(1280f - pauseButton.getHeight()))
                        .push(Tween.set(pauseButton, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                pauseButton.setVisible(false);
                            }
                        })
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth()))
                        .push(Tween.set(imageActorResume, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorResume.getWidth() / 2f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorRestart, 1).target(720f))
                        .push(Tween.set(imageActorRestart, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorRestart.getWidth() / 2f))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth()))
                        .push(Tween.set(imageActorPauseQuit, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorPauseQuit.getWidth() / 2f))
                        .end()
                        .start(Assets.getTweenManager());
                break;
        }
        state = newState;
    }

    /**
     * Releases the batch, shape renderer and both stages; textures and music come from Assets and
     * are not released here.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        shapeRenderer.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    public State getState() {
        return state;
    }

    /**
     * Stops both tracks when the screen is hidden; show restarts the main track unless the round
     * is over.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
        Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").stop();
    }

    /**
     * True from the moment the ad-offer dialog opens until removeInterstitialDialog runs.
     */
    public boolean isAdRewardLoaded() {
        return isAdRewardLoaded;
    }

    /**
     * Set true by each TAP_TO_START and false when the ad offer is shown.
     */
    public boolean isCanShowInterstitialAfterGameOver() {
        return isCanShowInterstitialAfterGameOver;
    }

    /**
     * App pause stops both tracks; resume restarts only the main one, and only outside GAME_OVER.
     */
    @Override
    public void pause() {
        Assets.getMusic("mini_games/free_fall/sounds/music.ogg").stop();
        Assets.getMusic("mini_games/free_fall/sounds/game_over.mp3").stop();
    }

    /**
     * act runs even after exit has begun, so tweens and stages keep updating and only drawing is
     * skipped. Each frame clears to transparent black, then draws the play field with the UI on
     * top.
     */
    @Override
    public void render(float delta) {
        act(delta);
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (isExit)
            return;
        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
        // After a resume the round-over screen stays silent; otherwise the looping track restarts
        // unless it is already playing.
        if (!state.equals(State.GAME_OVER) && !Assets.getMusic("mini_games/free_fall/sounds/music.ogg").isPlaying()) {
            Assets.getMusic("mini_games/free_fall/sounds/music.ogg").setLooping(true);
            Assets.getMusic("mini_games/free_fall/sounds/music.ogg").play();
        }
    }

    /**
     * Resets isExit so drawing resumes and installs input: stageUI gets each event first, and the
     * fallback processor below sees only what the stage does not handle.
     */
    @Override
    public void show() {
        isExit = false;
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(new InputProcessor() {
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
                // Back key order: an open diamonds dialog is closed first. After that, RUN pauses,
                // and PAUSE, TAP_TO_START and GAME_OVER leave without an ad, while COUNTING and
                // the ad offer ignore the key.
                if (keycode == Input.Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;
                    }
                    switch (state) {
                        case RUN:
                            changeState(State.PAUSE);
                            break;
                        case PAUSE:
                        case TAP_TO_START:
                        case GAME_OVER:
                            exit(false);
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
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // On the tap-to-start screen, any touch not handled by stageUI starts the
                // countdown; other states ignore raw taps here.
                switch (state) {
                    case TAP_TO_START:
                        changeState(State.COUNTING);
                        break;
                }
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catches the system back key so that it reaches keyUp instead of the platform's default
        // handling.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Same music rule as resume: nothing plays in GAME_OVER, and a track already playing is
        // left alone.
        if (!state.equals(State.GAME_OVER) && !Assets.getMusic("mini_games/free_fall/sounds/music.ogg").isPlaying()) {
            Assets.getMusic("mini_games/free_fall/sounds/music.ogg").setLooping(true);
            Assets.getMusic("mini_games/free_fall/sounds/music.ogg").play();
        }
    }
}
