/*
 * Runs an endless side-scrolling jump game on two libGDX stages that share one camera and one
 * sprite batch. The world stage holds groups of ground, water, obstacle and cloud actors that act
 * shifts left every frame, and the UI stage holds the score, buttons, overlays and dialogs. A
 * State value moves a round through TAP_TO_START, COUNTING and RUN, then PAUSE or GAME_OVER.
 * changeStateOut animates the current widgets away and calls changeState from a tween callback,
 * and changeState builds the new state's UI and stores mState last. The Character, PauseButton and
 * World actors receive this screen in their constructors, and the terrain queries and game-over
 * methods are public.
 */
package com.jalnetor.game.mini_games.cliff_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cliff_jump.actors.BestScore;
import com.jalnetor.game.mini_games.cliff_jump.actors.Cloud;
import com.jalnetor.game.mini_games.cliff_jump.actors.Obstacle;
import com.jalnetor.game.mini_games.cliff_jump.actors.PauseButton;
import com.jalnetor.game.mini_games.cliff_jump.actors.ScoreInfo;
import com.jalnetor.game.mini_games.cliff_jump.actors.TapToStart;
import com.jalnetor.game.mini_games.cliff_jump.actors.World;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.FontActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

public class CliffJumpGameScreen implements Screen, Const {

    private int animalToAddDiamonds;
    private BackgroundAlpha backgroundAlpha;
    private BestScore bestScore;
    /**
     * Created once in initialize and reused for every round; TAP_TO_START and a successful
     * rewarded ad call restart on it, and RUN calls start.
     */
    private com.jalnetor.game.mini_games.cliff_jump.actors.Character character;
    /**
     * Wall-clock milliseconds at which RUN began; act derives elapsedTime, and from it
     * timeMultiplier, from this value.
     */
    private long startTime;
    /**
     * Holds the ground pieces and the woda_2 water pieces in the order generateWorld appends them,
     * which is left to right. findNextGround, checkCurrentWorldIsWater and getCurrentY all scan
     * this group.
     */
    private Group groupWorld = new Group();
    /**
     * Holds the woda_1 pieces plus a second World for every ground piece. It is added to
     * stageWorld last, so it draws above the character.
     */
    private Group groupWorldWater = new Group();
    private Group groupObstacles = new Group();
    private Group groupGame = new Group();
    /**
     * Added to stageWorld first, so clouds draw behind the terrain and the character.
     */
    private Group groupClouds = new Group();
    private ImageActor imageActorCounting;
    /**
     * Set true on entering RUN and false on reset or when the ad offer opens; other actors can
     * read it through isWorldRunning.
     */
    private boolean isWorldRunning = false;
    /**
     * X at which generateWorld places the next terrain piece. act moves it left along with the
     * pieces, and a new piece is generated while it is at or below 1408, so terrain always extends
     * past the 1280-wide view.
     */
    private float currentLastWorldX;
    /**
     * Scroll step in world units per 1/60 s frame. act ramps it up, and gameOver and
     * gameOverByWater set it to 0 to stop the scrolling.
     */
    private float speed;
    private long elapsedTime;
    private long lastCloudTimeSpawn;
    private boolean isGameOverByWater = false;
    /**
     * Growth factor derived from the seconds spent in RUN. It multiplies speed each frame and
     * widens water gaps in generateWorld. It keeps its last value between rounds and is still 0
     * before the first RUN.
     */
    private float timeMultiplier;
    private State mState;
    /**
     * True until the first ground piece of a round is generated; that piece is then forced to
     * park_1 at y 0 with no obstacle.
     */
    private boolean isFirstTime = true;
    private OrthoCamera orthoCameraGame;
    private PauseButton pauseButton;
    /**
     * Flipped by every generateWorld call, so ground and water pieces alternate. TAP_TO_START
     * resets it to false, so each round starts with ground.
     */
    private boolean isNeedToGenerateWater;
    /**
     * Incremented for each ground piece and reset to 0 in TAP_TO_START.
     */
    private int obstaclesCount;
    private ScoreInfo scoreInfo;
    private Stage stageUI;
    private Stage stageWorld;
    private SpriteBatch spriteBatch;
    private TapToStart tapToStart;
    /**
     * Set by the first tap on the start screen and cleared in the exit animation's callback, so
     * taps during that 0.75 s animation can't start a second countdown.
     */
    private boolean isTapToStart = false;
    /**
     * Set by gameOver; makes repeated gameOver calls do nothing and stops the speed ramp in act.
     */
    private boolean isGameOver;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;
    /**
     * Set by exit and cleared by show. While it is true, render only clears the screen and
     * TAP_TO_START does not restart the music.
     */
    private boolean isExit;
    private DiamondsDialog diamondsDialog;
    /**
     * 2 when the game event listener reports double diamonds, otherwise 1. It is recomputed at
     * each TAP_TO_START only if a listener exists.
     */
    private int diamondToAdd;
    /**
     * True while the rewarded-ad offer is on screen. gameOver and gameOverByWater do nothing
     * further while it is set, until removeInterstitialDialog clears it.
     */
    private boolean isAdRewardLoaded;
    private ImageActor imageActorInterstitialQuestion;
    private ImageActor imageActorInterstitialYes;
    private ImageActor imageActorInterstitialNo;
    /**
     * True while the offer's 10-second countdown runs. act counts it down, and tapping Yes clears
     * it so the timer cannot end the round while the ad plays.
     */
    private boolean isNeedToRemoveInterstitialDialog;
    /**
     * Millisecond timestamp at which the ad offer opened; act compares the current time against
     * it.
     */
    private long interstitialDialogTime;
    private FontActor fontActorInterstitialTime;
    private ImageActor imageActorInterstitialClose;
    /**
     * Allows at most one ad offer per round. TAP_TO_START sets it, and gameOver or gameOverByWater
     * clear it when they show the offer.
     */
    private boolean isCanShowInterstitialAfterGameOver;
    private CoinsInfo coinsInfo;

    /**
     * A round goes TAP_TO_START, COUNTING, RUN. PAUSE leads back to COUNTING or TAP_TO_START, and
     * GAME_OVER leads back to TAP_TO_START through play again. The ad offer sets PAUSE directly,
     * and a successful reward returns to COUNTING.
     */
    public enum State {
        COUNTING, TAP_TO_START, RUN, PAUSE, GAME_OVER
    }

    /**
     * Builds every actor and enters TAP_TO_START at once, so the first terrain piece and the start
     * prompt already exist before the first frame.
     */
    public CliffJumpGameScreen() {

        initialize();
    }

    /**
     * Per-frame update called from render before drawing. Tweens advance first, so state changes
     * made in tween callbacks take effect before the stages act and before terrain moves.
     */
    private void act(float delta) {

        Assets.getTweenManager().update(delta);

        stageUI.act(delta);
        stageWorld.act(delta);

        if (isNeedToRemoveInterstitialDialog) {

            // Milliseconds since the ad offer opened. The label shows 10 minus the rounded
            // seconds; for example, 3400 ms rounds to 3 and shows 7.
            float time = System.currentTimeMillis() - interstitialDialogTime;

            fontActorInterstitialTime.setStringToDraw(String.valueOf(10 - MathUtils.round(time / 1000f)));

            // After 10 s with no answer, the round ends exactly as if No had been pressed.
            // removeInterstitialDialog clears isAdRewardLoaded first, so gameOver goes on to
            // GAME_OVER.
            if (time > 10000f) {

                removeInterstitialDialog();
                gameOver();
            }
        }

        if (mState.equals(State.RUN)) {

            // Adds 0.5 per frame until the step reaches 12, so a run accelerates from rest over 24
            // frames. After a game over, speed stays at the 0 set by gameOver.
            if (!isGameOverByWater && !isGameOver && !isNeedToRemoveInterstitialDialog) {

                if (speed < 12f) {

                    speed = speed + 0.5f;
                }
                // Needed because the multiply below runs after the ramp and leaves speed above 12
                // for the rest of the frame. Each later frame clamps it back, so the effective
                // step is 12 × timeMultiplier.
                if (speed > 12f) {

                    speed = 12f;
                }
            }

            //TIME in Seconds
            elapsedTime = ((System.currentTimeMillis() - startTime) / 1000);

            // Clamped to at least 1 second, so the multiplier starts just above 1 instead of
            // exactly 1.
            if (elapsedTime < 1f) {

                elapsedTime = 1;
            }

            // Example: after 60 s the factor is 1 + 0.01 × 5 = 1.05, and after 120 s it is 1.1.
            // Dividing by 12f makes the division floating point, so the fraction is kept even
            // though elapsedTime is a long.
            timeMultiplier = 1f + 0.01f * (elapsedTime / 12f);

            if (!isGameOverByWater && !isGameOver) {

                speed = speed * timeMultiplier;
            }

            // Turns the per-frame step into a distance for this delta, speed × 60 × delta. At
            // delta 1/60 the world moves speed units, and at 1/30 it moves twice that, so
            // scrolling does not depend on the frame rate.
            float currentSpeed = (speed / (1f / 60f)) * delta;

            // Keeps the generation cursor in the same moving coordinates as the pieces it was
            // measured against.
            currentLastWorldX = currentLastWorldX - currentSpeed;

            // All four groups move by the same amount, so terrain, water overlays, obstacles and
            // clouds stay aligned with each other.
            for (int i = 0; i < groupWorld.getChildren().size; i++) {

                groupWorld.getChildren().get(i).setX(groupWorld.getChildren().get(i).getX() - currentSpeed);
            }

            for (int i = 0; i < groupWorldWater.getChildren().size; i++) {

                groupWorldWater.getChildren().get(i).setX(groupWorldWater.getChildren().get(i).getX() - currentSpeed);
            }

            for (int i = 0; i < groupObstacles.getChildren().size; i++) {

                groupObstacles.getChildren().get(i).setX(groupObstacles.getChildren().get(i).getX() - currentSpeed);
            }

            for (int i = 0; i < groupClouds.getChildren().size; i++) {

                groupClouds.getChildren().get(i).setX(groupClouds.getChildren().get(i).getX() - currentSpeed);
            }

            // Every 2500 ms a cloud spawns just off the right edge at x 1408. Its height is 0.5 to
            // 0.7 of 720, that is 360 to 504, and it uses one of two textures at random.
            if ((System.currentTimeMillis() - lastCloudTimeSpawn) > 2500) {

                lastCloudTimeSpawn = System.currentTimeMillis();

                groupClouds.addActor(new Cloud(MathUtils.randomBoolean() ? "mini_games/cliff_jump/chmura_1.png" : "mini_games/cliff_jump/chmura_2.png", 1408f, MathUtils.random(0.5f, 0.7f) * 720f));
            }
        }

        // Runs in every state, not only RUN, so after TAP_TO_START places the first piece, the
        // rest of the screen fills in over the following frames, one piece per frame.
        if (currentLastWorldX <= 1408f) {

            generateWorld();
        }

        // Drops actors that have scrolled completely past the left edge, so the groups don't grow
        // without bound during long runs.
        removeActors(stageWorld);
    }

    /**
     * Removes any earlier overlay before adding a new 1280 × 720 one, so only one dim background
     * is on stageUI at a time.
     */
    private void addBackgroundAlpha() {

        if (backgroundAlpha != null) {

            backgroundAlpha.remove();
        }
        backgroundAlpha = new BackgroundAlpha(1280f, 720f);
        stageUI.addActor(backgroundAlpha);
    }

    /**
     * Animates the current state's widgets out over 0.75 s and calls changeState(newState) from
     * the completion callback of one timeline, so the new state's UI appears only after the old
     * one has left. If mState is COUNTING or RUN, nothing is animated and the state never changes.
     */
    private void changeStateOut(final State newState) {

        switch (mState) {

            // Both start-screen widgets run out together, but only the best-score timeline carries
            // the callback. That callback switches state and then clears isTapToStart to allow
            // taps again.
            case TAP_TO_START:

                //TAP TO START

                Timeline.createSequence().push(Tween.set(tapToStart, 1).target(tapToStart.getX())).push(Tween.set(tapToStart, 4).target(1f)).beginParallel()
                        .push(Tween.to(tapToStart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(tapToStart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f)).end()
                        .start(Assets.getTweenManager());

                //BEST_SCORE

                Timeline.createSequence().push(Tween.set(bestScore, 1).target(bestScore.getX())).push(Tween.set(bestScore, 4).target(1f)).beginParallel()
                        .push(Tween.to(bestScore, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                        .push(Tween.to(bestScore, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-bestScore.getWidth())).
                        end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> a) {
                                changeState(newState);
                                isTapToStart = false;
                            }
                        }).start(Assets.getTweenManager());

                break;
            // Score and pause button come back at once and the overlay is removed immediately. The
            // resume, restart and quit buttons animate toward opposite sides, and only the resume
            // timeline triggers changeState.
            case PAUSE:

                //SCORE_INFO

                scoreInfo.setVisible(true);

                //PAUSE_BUTTON

                pauseButton.setVisible(true);

                //BACKGROUND_ALPHA

                backgroundAlpha.remove();

                //RESUME

                Timeline.createSequence().push(Tween.set(imageActorResume, 1).target(640f - imageActorResume.getWidth() / 2f)).push(Tween.set(imageActorResume, 4).target(1f)).beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> a) {
                                changeState(newState);
                            }
                        }).start(Assets.getTweenManager());

                //RESTART

                Timeline.createSequence().push(Tween.set(imageActorRestart, 1).target(640f - imageActorRestart.getWidth() / 2f)).push(Tween.set(imageActorRestart, 4).target(1f)).beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth())).end()
                        .start(Assets.getTweenManager());

                //QUIT

                Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1).target(640f - imageActorPauseQuit.getWidth() / 2f)).push(Tween.set(imageActorPauseQuit, 4).target(1f)).beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f)).end()
                        .start(Assets.getTweenManager());

                break;
            // The overlay is removed at once. Only the play-again timeline triggers changeState,
            // while the title, quit button and score animate away in parallel and coinsInfo
            // returns to its default position.
            case GAME_OVER:

                //BACKGROUND_ALPHA

                backgroundAlpha.remove();

                //PLAY_AGAIN

                Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(640f - imageActorPlayAgain.getWidth() / 2f)).push(Tween.set(imageActorPlayAgain, 4).target(1f)).beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> a) {
                                changeState(newState);
                            }
                        }).start(Assets.getTweenManager());

                //GAME_OVER_QUIT

                Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(640f - imageActorGameOverQuit.getWidth() / 2f)).push(Tween.set(imageActorGameOverQuit, 4).target(1f)).beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorGameOverQuit.getWidth())).end()
                        .start(Assets.getTweenManager());

                //GAME_OVER

                Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(640f - imageActorGameOver.getWidth() / 2f, 880f)).push(Tween.set(imageActorGameOver, 4).target(1f)).beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(1280f, 720f)).end()
                        .start(Assets.getTweenManager());

                //SCORE_INFO

                Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY())).push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(0f, scoreInfo.getHeight() + 720f)).end()
                        .start(Assets.getTweenManager());

                //COINS_INFO

                if (coinsInfo != null) {

                    Timeline.createSequence().push(Tween.set(coinsInfo, 4).target(1f)).push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY())).beginParallel()
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(0f)).push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeNone).target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY())).end()
                            .start(Assets.getTweenManager());
                }

                break;
        }
    }

    /**
     * Stops both tracks and sets isExit before switching screens, so later frames draw nothing and
     * a pending TAP_TO_START won't restart the music. With showAd, the switch to the rating screen
     * waits for the interstitial's action; without a game event listener it happens at once.
     */
    private void exit(boolean showAd) {

        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();

        isExit = true;

        if (ScreenManager.getInstance().getGameEventListener() != null) {

            ScreenManager.getInstance().getGameEventListener().generalHideBanner();

            if (showAd) {

                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {

                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            } else {

                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            }
        } else {

            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Scans groupWorld from its last child backwards and returns the X of the most recently
     * generated ground piece. It returns 0 if the group holds only water or is empty.
     */
    private float findNextGround() {

        for (int i = groupWorld.getChildren().size - 1; i >= 0; i--) {

            if (!((World) groupWorld.getChildren().get(i)).isWater()) {

                return groupWorld.getChildren().get(i).getX();
            }
        }

        return 0f;
    }

    /**
     * Appends exactly one terrain piece at currentLastWorldX and advances the cursor by its width.
     * isNeedToGenerateWater alternates the call between a ground piece and a water piece.
     */
    private void generateWorld() {

        // Ground height for this piece, from -75 to 0; the first piece of a round overrides it to
        // 0.
        float currenty = MathUtils.random(-75f, 0f);

        if (!isNeedToGenerateWater) {

            //OBSTACLES
            obstaclesCount++;

            //WORLD

            String texture = "mini_games/cliff_jump/park_1.png";

            // Chooses one of three ground textures with equal chance; only the park_1 branch can
            // also place an obstacle.
            switch (MathUtils.random(0, 2)) {

                case 0:

                    // Obstacles are only placed on the first park texture, never on the first piece
                    if (!isFirstTime) {

                        switch (MathUtils.random(0, 3)) {

                            case 0:

                                // Centres the obstacle on the park_1 piece at the same height: x =
                                // cursor + park width / 2 − obstacle width / 2. For example, with
                                // a park width of 600, an obstacle width of 100 and the cursor at
                                // 1400, x is 1650.
                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/lawka_1.png", "mini_games/cliff_jump/lawka_3.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/lawka_1.png").getWidth() / 2, currenty));
                                break;
                            case 1:

                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/lawka_2.png", "mini_games/cliff_jump/lawka_4.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/lawka_2.png").getWidth() / 2, currenty));
                                break;
                            case 2:

                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/kosz_1.png", "mini_games/cliff_jump/kosz_3.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/kosz_1.png").getWidth() / 2, currenty));
                                break;
                            case 3:

                                groupObstacles.addActor(new Obstacle("mini_games/cliff_jump/kosz_2.png", "mini_games/cliff_jump/kosz_4.png", currentLastWorldX + Assets.getTexture("mini_games/cliff_jump/park_1.png").getWidth() / 2 - Assets.getTexture("mini_games/cliff_jump/kosz_2.png").getWidth() / 2, currenty));
                                break;
                        }
                    }

                    texture = "mini_games/cliff_jump/park_1.png";
                    break;

                case 1:

                    texture = "mini_games/cliff_jump/park_2.png";
                    break;

                case 2:

                    texture = "mini_games/cliff_jump/park_3.png";
                    break;
            }

            // Overrides the random choice for a round's first piece: park_1 at y 0. Because
            // obstacles were skipped while isFirstTime was still set, this piece never carries
            // one.
            if (isFirstTime) {

                isFirstTime = false;
                currenty = 0f;
                texture = "mini_games/cliff_jump/park_1.png";
            }

            // Ground pieces keep the full texture width; only water pieces are scaled.
            float xxx = Assets.getTexture(texture).getWidth();

            // The same ground piece is added to both groups; the copy in groupWorldWater uses the
            // seven-argument constructor.
            groupWorld.addActor(new World(CliffJumpGameScreen.this, texture, currentLastWorldX, currenty, xxx, false));
            groupWorldWater.addActor(new World(CliffJumpGameScreen.this, texture, currentLastWorldX, currenty, xxx, false, true));

            currentLastWorldX = currentLastWorldX + xxx;

            isNeedToGenerateWater = true;

        } else {

            isNeedToGenerateWater = false;

            // Water width is the woda_1 texture width scaled by timeMultiplier × 0.3 or × 0.7,
            // chosen at random, so gaps grow as a run goes on. With a width of 400 and a
            // multiplier of 1.05, the gap is 126 or 294.
            boolean isLeft = MathUtils.randomBoolean();

            float currentWidth;

            currentWidth = Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth();

            if (isLeft) {

                currentWidth = currentWidth * (timeMultiplier * 0.3f);

            } else {

                currentWidth = currentWidth * (timeMultiplier * 0.7f);
            }

            // Capped at the full texture width. The 0.7 branch reaches the cap once the multiplier
            // passes about 1.43, roughly 514 s into a run.
            if (currentWidth > Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth()) {

                currentWidth = 1f * Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth();
            }

            // Handles a timeMultiplier of 0, which is its value before the first RUN. The scaled
            // width would then be 0, so the gap falls back to 0.7 of the texture width.
            if (currentWidth <= 0f) {

                currentWidth = Assets.getTexture("mini_games/cliff_jump/woda_1.png").getWidth() * 0.7f;
            }

            // woda_1 goes into groupWorldWater and woda_2 into groupWorld, with 1 or 2 passed from
            // isLeft. The groupWorld copy is the one that the water checks and scoring read.
            groupWorldWater.addActor(new World(CliffJumpGameScreen.this, "mini_games/cliff_jump/woda_1.png", currentLastWorldX, 0f, currentWidth, true));

            groupWorld.addActor(new World(CliffJumpGameScreen.this, "mini_games/cliff_jump/woda_2.png", currentLastWorldX, 0f, currentWidth, true, isLeft ? 1 : 2));

            currentLastWorldX = currentLastWorldX + currentWidth;
        }
    }

    /**
     * Builds both stages and every persistent actor once. The ad-offer actors and the countdown
     * actor are instead created each time they are shown.
     */
    private void initialize() {

        // Registers ActorTweenAccessor for Actor, so every Tween call in this class can animate
        // any scene2d actor.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCameraGame = new OrthoCamera();
        orthoCameraGame.resizeLandscape();
        orthoCameraGame.setPosition(640f, 360f);

        spriteBatch = new SpriteBatch();

        // Both stages share the camera and the batch and stretch a fixed 1280 × 720 space onto the
        // screen. Every position in this class uses that space, with 640, 360 as its centre.
        stageUI = new Stage(new StretchViewport(1280f, 720f, orthoCameraGame), spriteBatch);
        stageWorld = new Stage(new StretchViewport(1280f, 720f, orthoCameraGame), spriteBatch);

        // The order of addition is the draw order: clouds, ground, obstacles, the character, and
        // then the water group on top.
        stageWorld.addActor(groupClouds);
        stageWorld.addActor(groupWorld);
        stageWorld.addActor(groupObstacles);
        stageWorld.addActor(groupGame);
        stageWorld.addActor(groupWorldWater);

        character = new com.jalnetor.game.mini_games.cliff_jump.actors.Character(this);
        groupGame.addActor(character);

        scoreInfo = new ScoreInfo();

        pauseButton = new PauseButton(CliffJumpGameScreen.this);

        tapToStart = new TapToStart();

        //RESUME

        imageActorResume = new ImageActor("mini_games/cliff_jump/resume.png", 640f - Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth() / 2f, 320f, Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/resume.png").getHeight());
        // Each button follows the same pattern: touchDown scales it to 0.9 and vibrates for 25 ms,
        // and touchUp restores the scale and acts. Resume goes through changeStateOut, so from
        // PAUSE the buttons animate out before the countdown starts.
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
                changeStateOut(State.COUNTING);
            }
        });

        //RESTART

        imageActorRestart = new ImageActor("mini_games/cliff_jump/restart.png", 640 - Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth() / 2, 190f, Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/restart.png").getHeight());
        // Restart returns to TAP_TO_START, which clears and regenerates the world and resets the
        // character and score.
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
                changeStateOut(State.TAP_TO_START);
            }
        });

        //QUIT

        imageActorPauseQuit = new ImageActor("mini_games/cliff_jump/quit.png", 640f - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2f, 60f, Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
        // Quit from the pause menu leaves the screen and offers an interstitial first.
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
                exit(true);
            }
        });

        //GAME_OVER

        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png", 640f - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2f, 540f, Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());

        //PLAY_AGAIN

        imageActorPlayAgain = new ImageActor("mini_games/cliff_jump/play_again.png", 640f - Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth() / 2f, 175f, Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/play_again.png").getHeight());
        // Play again stops the game-over track before returning to the start screen, where the
        // main music starts again.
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

                Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();

                changeStateOut(State.TAP_TO_START);
            }
        });

        // Reuses the quit texture at y 45 for the game-over menu. This is a separate actor, so the
        // two menus animate independently.
        imageActorGameOverQuit = new ImageActor("mini_games/cliff_jump/quit.png", 640f - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2f, 45f, Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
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
                exit(true);
            }
        });

        //COUNTDOWN

        imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png", 640f - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2f, 360f - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2f, Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());

        bestScore = new BestScore();

        //ADD TO_STAGE

        stageUI.addActor(tapToStart);
        // Actors added later draw over earlier ones on stageUI; overlays are pushed to z-index 0
        // elsewhere to stay behind these.
        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);

        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);

        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);

        stageUI.addActor(bestScore);

        // Enters the start state at once, which resets the world, places the first ground piece
        // and starts the entry animations.
        changeState(State.TAP_TO_START);
    }

    /**
     * Runs a 0.25 s tween toward 0, starting from the actor's current getColor().a, and removes
     * the actor from its parent in the completion callback.
     */
    private void removeActor(final Actor actor) {

        final Actor actor1 = actor;

        Timeline.createSequence().push(Tween.set(actor, 4).target(actor.getColor().a)).push(Tween.to(actor, 4, 0.25f).ease(TweenEquations.easeNone).target(0f)).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> a) {
                actor1.remove();
            }
        }).start(Assets.getTweenManager());
    }

    /**
     * Checks every top-level actor of the stage; for groups it checks their children instead.
     * Anything whose right edge, x + width, is below 0 is removed.
     */
    private void removeActors(Stage stage) {

        for (int i = 0; i < stage.getActors().size; i++) {

            if (stage.getActors().get(i) instanceof Group) {

                Group group = (Group) stage.getActors().get(i);

                for (int i2 = 0; i2 < group.getChildren().size; i2++) {

                    if (group.getChildren().get(i2).getX() + group.getChildren().get(i2).getWidth() < 0f) {

                        group.getChildren().get(i2).remove();
                    }
                }
            } else {

                if (stage.getActors().get(i).getX() + stage.getActors().get(i).getWidth() < 0f) {

                    stage.getActors().get(i).remove();
                }
            }
        }
    }

    /**
     * Clears both dialog flags first, so a gameOver call right after this can reach GAME_OVER. The
     * overlay goes at once, while the five dialog actors fade out over 0.25 s before removal.
     */
    private void removeInterstitialDialog() {

        isAdRewardLoaded = false;
        isNeedToRemoveInterstitialDialog = false;
        backgroundAlpha.remove();

        removeActor(imageActorInterstitialQuestion);
        removeActor(imageActorInterstitialYes);
        removeActor(imageActorInterstitialNo);
        removeActor(fontActorInterstitialTime);
        removeActor(imageActorInterstitialClose);
    }

    /**
     * Prepares the world for a run restored by a rewarded ad. Every piece is shifted left by an
     * offset and all obstacles are cleared; without a water death, the offset is 0.
     */
    private void scrollWorld(boolean isGameOverByWater) {

        float xxx = 0;

        // After falling into water, the offset moves the most recently generated ground piece to x
        // 200. For example, a piece at x 900 gives an offset of 700.
        if (isGameOverByWater) {

            xxx = findNextGround() - 200f;
        }

        // Generates terrain before shifting, so that after the shift it still reaches past 1408.
        // Continuing the example, pieces are added until the cursor passes 2108, which leaves it
        // above 1408 after subtracting 700.
        while (currentLastWorldX <= 1408f + xxx) {

            generateWorld();
        }

        currentLastWorldX = currentLastWorldX - xxx;

        for (int i = 0; i < groupWorld.getChildren().size; i++) {

            groupWorld.getChildren().get(i).setX(groupWorld.getChildren().get(i).getX() - xxx);
        }

        for (int i = 0; i < groupWorldWater.getChildren().size; i++) {

            groupWorldWater.getChildren().get(i).setX(groupWorldWater.getChildren().get(i).getX() - xxx);
        }

        // Iterates backwards, so removing a child does not shift the indexes still to be visited.
        for (int i = groupObstacles.getChildren().size - 1; i >= 0; i--) {

            groupObstacles.getChildren().get(i).remove();
        }

        for (int i = 0; i < groupClouds.getChildren().size; i++) {

            groupClouds.getChildren().get(i).setX(groupClouds.getChildren().get(i).getX() - xxx);
        }
    }

    /**
     * Adds the actor to stageUI, sets getColor().a to 0 and tweens it toward 1 over 0.25 s.
     */
    private void showActor(final Actor actor) {

        stageUI.addActor(actor);

        final Actor actor1 = actor;

        actor1.getColor().a = 0f;

        Timeline.createSequence().push(Tween.set(actor1, 4).target(actor1.getColor().a)).push(Tween.to(actor1, 4, 0.25f).ease(TweenEquations.easeNone).target(1f)).start(Assets.getTweenManager());
    }

    /**
     * The dialog's action removes it and clears the field. The BACK handler in show checks the
     * same field, so either path closes it once.
     */
    private void showDiamondsDialog() {

        diamondsDialog = new DiamondsDialog(true, coinsInfo.getCoins(), new ActionInterface() {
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
     * Opens the rewarded-ad offer instead of ending the round. mState is set to PAUSE directly,
     * not through changeState, so no pause menu appears, and the RUN branch of act stops
     * scrolling. The act countdown closes the offer after 10 s.
     */
    private void showInterstitialDialog(final boolean isGameOverByWater) {

        isNeedToRemoveInterstitialDialog = true;
        interstitialDialogTime = System.currentTimeMillis();

        isAdRewardLoaded = true;
        isWorldRunning = false;
        mState = State.PAUSE;

        addBackgroundAlpha();

        //IMAGE_ACTOR_QUESTION

        imageActorInterstitialQuestion = new ImageActor("mini_games/general/interstitial_question.png", 640 - Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2, 360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2, Assets.getTexture("mini_games/general/interstitial_question.png").getWidth(), Assets.getTexture("mini_games/general/interstitial_question.png").getHeight());

        //IMAGE_ACTOR_YES

        imageActorInterstitialYes = new ImageActor("mini_games/general/interstitial_yes.png", 640 - Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(), 360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 100, Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(), Assets.getTexture("mini_games/general/interstitial_yes.png").getHeight());
        imageActorInterstitialYes.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorInterstitialYes.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorInterstitialYes.setScale(1f, 1f);

                // Stops the countdown before the ad starts, so the 10-second timeout cannot end
                // the round while the ad is playing.
                isNeedToRemoveInterstitialDialog = false;

                if (ScreenManager.getInstance().getGameEventListener() != null) {

                    ScreenManager.getInstance().getGameEventListener().generalShowAdRewardWithAction(new AdRewardsInterface() {
                        @Override
                        public void startActionFailed() {

                            // A failed or unavailable reward ends the round normally; the offer
                            // has been used, so gameOver goes straight to GAME_OVER.
                            removeInterstitialDialog();
                            gameOver();
                        }

                        @Override
                        public void startActionSuccess() {

                            // A successful reward removes the dialog, realigns the terrain, resets
                            // the character and runs the countdown back into RUN with the score
                            // kept.
                            removeInterstitialDialog();

                            scrollWorld(isGameOverByWater);
                            character.restart();
                            changeState(State.COUNTING);
                        }
                    });
                }
            }
        });

        //IMAGE_ACTOR_NO

        imageActorInterstitialNo = new ImageActor("mini_games/general/interstitial_no.png", 640f, 360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 100, Assets.getTexture("mini_games/general/interstitial_no.png").getWidth(), Assets.getTexture("mini_games/general/interstitial_no.png").getHeight());
        imageActorInterstitialNo.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorInterstitialNo.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorInterstitialNo.setScale(1f, 1f);
                // No and Close both end the round at once. removeInterstitialDialog has cleared
                // isAdRewardLoaded and the offer is spent, so gameOver reaches GAME_OVER.
                removeInterstitialDialog();
                gameOver();
            }
        });

        //IMAGE_ACTOR_CLOSE

        imageActorInterstitialClose = new ImageActor("mini_games/general/interstitial_close.png", 640 + Assets.getTexture("mini_games/general/interstitial_question.png").getWidth() / 2 - (Assets.getTexture("mini_games/general/interstitial_close.png").getWidth() * 1.35f), 360 + Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 - (Assets.getTexture("mini_games/general/interstitial_close.png").getHeight() * 1.35f), Assets.getTexture("mini_games/general/interstitial_close.png").getWidth(), Assets.getTexture("mini_games/general/interstitial_close.png").getHeight());
        imageActorInterstitialClose.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorInterstitialClose.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorInterstitialClose.setScale(1f, 1f);
                removeInterstitialDialog();
                gameOver();
            }
        });

        //FONT_TIME

        fontActorInterstitialTime = new FontActor("mini_games/cliff_jump/fonts/font02.fnt", 640 + Assets.getTexture("mini_games/general/interstitial_no.png").getWidth() - 50, 360 - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight() / 2 + 110);
        fontActorInterstitialTime.setStringToDraw("10");

        stageUI.addActor(imageActorInterstitialQuestion);
        stageUI.addActor(imageActorInterstitialYes);
        stageUI.addActor(imageActorInterstitialNo);
        stageUI.addActor(fontActorInterstitialTime);
        stageUI.addActor(imageActorInterstitialClose);

        showActor(imageActorInterstitialQuestion);
        showActor(imageActorInterstitialYes);
        showActor(imageActorInterstitialNo);
        showActor(fontActorInterstitialTime);
        showActor(imageActorInterstitialClose);
    }

    /**
     * Builds the UI for newState and stores it in mState. Callers inside tween callbacks rely on
     * this running after the previous state's exit animation.
     */
    public void changeState(final State newState) {

        // Ignores pause requests once the round is over, for example from the pause button.
        if (State.GAME_OVER.equals(mState) && State.PAUSE.equals(newState)) {

            return;
        }

        switch (newState) {

            case COUNTING:

                // Creates a fresh countdown actor each time, at scale 0. Four chained timelines
                // show big_3, big_2, big_1 and then go, for 0.5 s each except 1 s for go, so 2.5 s
                // in all. Each callback swaps the texture and re-centres the bounds before
                // starting the next timeline.
                imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png", 640 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2, 360 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2, Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());
                stageUI.addActor(imageActorCounting);
                imageActorCounting.setScale(0f);

                Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1f)).push(Tween.set(imageActorCounting, 5).target(0f)).beginParallel()
                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(3f)).push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0f)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> a) {

                                imageActorCounting.setNewTexture("mini_games/cliff_jump/big_2.png");
                                imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth() / 2, 360 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight() / 2, Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight());

                                Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1f)).push(Tween.set(imageActorCounting, 5).target(0f)).beginParallel()
                                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(2f)).push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0f)).end()
                                        .setCallback(new TweenCallback() {
                                            @Override
                                            public void onEvent(int i, BaseTween<?> a) {

                                                imageActorCounting.setNewTexture("mini_games/cliff_jump/big_1.png");
                                                imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth() / 2, 360 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight() / 2, Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight());

                                                Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1f)).push(Tween.set(imageActorCounting, 5).target(0f)).beginParallel()
                                                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(2f)).push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0f)).end()
                                                        .setCallback(new TweenCallback() {
                                                            @Override
                                                            public void onEvent(int i, BaseTween<?> a) {

                                                                imageActorCounting.setNewTexture("mini_games/cliff_jump/go.png");
                                                                imageActorCounting.setBounds(640 - Assets.getTexture("mini_games/cliff_jump/go.png").getWidth() / 2, 360 - Assets.getTexture("mini_games/cliff_jump/go.png").getHeight() / 2, Assets.getTexture("mini_games/cliff_jump/go.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/go.png").getHeight());

                                                                Timeline.createSequence().push(Tween.set(imageActorCounting, 4).target(1f)).push(Tween.set(imageActorCounting, 5).target(0f)).beginParallel()
                                                                        .push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(2f)).push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0f)).end()
                                                                        .setCallback(new TweenCallback() {
                                                                            @Override
                                                                            public void onEvent(int i, BaseTween<?> a) {

                                                                                imageActorCounting.remove();

                                                                                // Enters RUN only if the state is still COUNTING. If
                                                                                // BACK paused the game during the countdown, the
                                                                                // countdown ends without starting the run.
                                                                                if (mState == State.COUNTING) {
                                                                                    changeState(State.RUN);
                                                                                }
                                                                            }
                                                                        }).start(Assets.getTweenManager());
                                                            }
                                                        }).start(Assets.getTweenManager());
                                            }
                                        }).start(Assets.getTweenManager());
                            }
                        }).start(Assets.getTweenManager());
                break;
            case TAP_TO_START:

                Preferences prefs;

                // diamondToAdd keeps its previous value when no game event listener exists.
                if (ScreenManager.getInstance().getGameEventListener() != null) {

                    diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                }

                // Resets the per-round values; this is also where the one ad offer per round is
                // granted again.
                animalToAddDiamonds = 35;
                isCanShowInterstitialAfterGameOver = true;

                //MUSIC

                if (!isExit) {

                    if (!Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").isPlaying()) {

                        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").setLooping(true);
                        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").play();
                    }
                }

                //SCORE_INFO

                scoreInfo.setVisible(false);

                //PAUSE_BUTTON

                pauseButton.setVisible(false);

                //TAP TO START

                tapToStart.setVisible(true);

                //BEST SCORE

                bestScore.setVisible(true);
                prefs = Const.prefs;
                bestScore.setScore(prefs.getInteger("prefsCliffJumpBestScore", 0));

                //PAUSE

                imageActorResume.setVisible(false);
                imageActorRestart.setVisible(false);
                imageActorPauseQuit.setVisible(false);

                //GAME_OVER

                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);

                // Clears all terrain and obstacles and resets the generator flags. generateWorld
                // then places park_1 at x 0, and act fills in the rest over the next frames.
                currentLastWorldX = 0;
                groupWorld.clear();
                groupWorldWater.clear();
                groupObstacles.clear();
                isNeedToGenerateWater = false;
                isFirstTime = true;
                isGameOver = false;
                isGameOverByWater = false;
                isWorldRunning = false;

                generateWorld();
                character.restart();
                scoreInfo.resetScore();

                if (coinsInfo != null) {

                    coinsInfo.reset();
                }

                obstaclesCount = 0;

                //ANIMATIONS

                tapToStart.getColor().a = 0f;
                // The prompt starts at minus its width with alpha 0 and animates to the screen
                // centre; the best score starts at 1280 and animates to 295. Both take 0.75 s.
                tapToStart.setX(-tapToStart.getWidth());

                Timeline.createSequence().push(Tween.set(tapToStart, 1).target(tapToStart.getX())).push(Tween.set(tapToStart, 4).target(tapToStart.getColor().a)).beginParallel()
                        .push(Tween.to(tapToStart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(tapToStart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - tapToStart.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());

                bestScore.getColor().a = 0f;
                bestScore.setX(1280f);

                Timeline.createSequence().push(Tween.set(bestScore, 1).target(bestScore.getX())).push(Tween.set(bestScore, 4).target(bestScore.getColor().a)).beginParallel()
                        .push(Tween.to(bestScore, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(bestScore, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(295f)).end()
                        .start(Assets.getTweenManager());

                if (coinsInfo != null) {
                    coinsInfo.getColor().a = 0f;
                }

                break;
            case RUN:

                // Resets the clock that drives timeMultiplier, so each run, including one restored
                // by a reward, starts at the base multiplier.
                timeMultiplier = 1f;
                elapsedTime = 0;
                startTime = System.currentTimeMillis();
                isWorldRunning = true;
                character.start();

                //SCORE_INFO

                scoreInfo.setVisible(true);

                //PAUSE_BUTTON

                pauseButton.setVisible(true);

                //TAP TO START

                tapToStart.setVisible(false);

                //BEST SCORE

                bestScore.setVisible(false);

                //ANIMATIONS

                pauseButton.getColor().a = 0f;
                // The pause button and score start at y 720 with alpha 0 before their 0.75 s entry
                // timelines run.
                pauseButton.setY(720f);

                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(pauseButton.getY())).push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(720 - Assets.getTexture("mini_games/cliff_jump/pause.png").getHeight())).end()
                        .start(Assets.getTweenManager());

                scoreInfo.getColor().a = 0f;
                scoreInfo.setY(720f);

                Timeline.createSequence().push(Tween.set(scoreInfo, 2).target(720f - scoreInfo.getHeight())).push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(720 - Assets.getTexture("mini_games/cliff_jump/score.png").getHeight())).end()
                        .start(Assets.getTweenManager());

                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 4).target(0f)).push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(1f)).start(Assets.getTweenManager());
                }

                break;
            case PAUSE:

                //SCORE_INFO

                scoreInfo.setVisible(false);

                //PAUSE_BUTTON

                pauseButton.setVisible(false);

                //BACKGROUND_ALPHA

                backgroundAlpha = new BackgroundAlpha(1280f, 720f);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                //RESUME

                imageActorResume.setVisible(true);

                // The pause button is hidden immediately above and again when its exit timeline
                // ends.
                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(720f - pauseButton.getHeight())).push(Tween.set(pauseButton, 4).target(1f)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(720f)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> a) {
                                pauseButton.setVisible(false);
                            }
                        }).start(Assets.getTweenManager());

                Timeline.createSequence().push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth())).push(Tween.set(imageActorResume, 4).target(0f)).beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - imageActorResume.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());

                //RESTART

                imageActorRestart.setVisible(true);

                Timeline.createSequence().push(Tween.set(imageActorRestart, 1).target(1280f)).push(Tween.set(imageActorRestart, 4).target(0f)).beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - imageActorRestart.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());

                //QUIT

                imageActorPauseQuit.setVisible(true);

                Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth())).push(Tween.set(imageActorPauseQuit, 4).target(0f)).beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - imageActorPauseQuit.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());

                //SCORE_INFO

                Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY())).push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(0f, scoreInfo.getHeight() + 720f)).end()
                        .start(Assets.getTweenManager());

                //COINS_INFO

                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 4).target(1f)).push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(0f)).start(Assets.getTweenManager());
                }

                break;
            case GAME_OVER:

                // Swaps the looping main music for the game-over track; play again and exit stop
                // the latter.
                Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
                Assets.getMusic("mini_games/cliff_jump/game_over.mp3").play();

                //SAVE_THE_BEST_SCORE

                prefs = Const.prefs;

                // The best score is written and flushed only when the new score beats the stored
                // one, so equal scores cause no write.
                if (scoreInfo.getScore() > prefs.getInteger("prefsCliffJumpBestScore", 0)) {

                    prefs.putInteger("prefsCliffJumpBestScore", scoreInfo.getScore());
                    prefs.flush();
                }

                //BACKGROUND_ALPHA

                backgroundAlpha = new BackgroundAlpha(1280f, 720f);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                //SCORE_INFO

                scoreInfo.setVisible(true);

                //GAME_OVER

                imageActorGameOver.setVisible(true);

                //PLAY_AGAIN

                imageActorPlayAgain.setVisible(true);

                //GAME_OVER_QUIT

                imageActorGameOverQuit.setVisible(true);

                imageActorGameOver.getColor().a = 0f;
                imageActorPlayAgain.getColor().a = 0f;
                imageActorGameOverQuit.getColor().a = 0f;

                //ANIMATIONS

                Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY())).push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - scoreInfo.getWidth() / 2f, 435f)).start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(pauseButton, 2).target(720f - pauseButton.getHeight())).push(Tween.set(pauseButton, 4).target(1f)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f)).push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(720f)).end().start(Assets.getTweenManager());

                Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(960f, 720f)).push(Tween.set(imageActorGameOver, 4).target(0f)).beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - imageActorGameOver.getWidth() / 2f, 555f)).end()
                        .start(Assets.getTweenManager());

                Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth())).push(Tween.set(imageActorPlayAgain, 4).target(0f)).beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - imageActorPlayAgain.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());

                Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(1280f)).push(Tween.set(imageActorGameOverQuit, 4).target(0f)).beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - imageActorGameOverQuit.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());

                if (coinsInfo != null) {

                    // Moves the coins display to the centre at y 350 beside the centred score. If
                    // any coins were earned, the diamonds dialog opens after a 0.15 s delay.
                    Timeline.createSequence().push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY())).push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(640f - coinsInfo.getWidth() / 2f, 350f)).start(Assets.getTweenManager());

                    if (coinsInfo.getCoins() > 0) {

                        Timeline.createSequence().delay(0.15f).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> a) {

                                showDiamondsDialog();
                            }
                        }).start(Assets.getTweenManager());
                    }
                }

                break;
        }
        // Assigned after the switch, so code inside the switch still sees the previous state.
        // Callbacks that test mState later see the new one.
        this.mState = newState;
    }

    /**
     * Returns true if both probe points of the character lie inside one water piece of groupWorld.
     * The probes sit at x 320 − 0.3w and 320 + 0.35w, where w is 0.75 of the first atlas region's
     * width. For example, a 200-wide region gives w = 150 and probes at 275 and 372.5.
     */
    public boolean checkCurrentWorldIsWater() {

        float characterWidth = Assets.getTextureRegion("mini_games/cliff_jump/character01.pack").getRegions().first().getRegionWidth() * 0.75f;

        for (int i = 0; i < groupWorld.getChildren().size; i++) {

            boolean isWater = ((World) groupWorld.getChildren().get(i)).isWater();
            boolean isOneDown = 320f - characterWidth * 0.3f >= groupWorld.getChildren().get(i).getX();
            boolean isOneTop = 320f - characterWidth * 0.3f <= groupWorld.getChildren().get(i).getX() + groupWorld.getChildren().get(i).getWidth();
            boolean isTwoDown = 320f + characterWidth * 0.35f >= groupWorld.getChildren().get(i).getX();
            boolean isTwoTop = 320f + characterWidth * 0.35f <= groupWorld.getChildren().get(i).getX() + groupWorld.getChildren().get(i).getWidth();

            if (isWater && isOneDown && isOneTop && isTwoDown && isTwoTop) {

                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {

        spriteBatch.dispose();
        stageUI.dispose();
        stageWorld.dispose();
    }

    /**
     * Stops scrolling, then either opens the one ad offer of the round, if a rewarded ad is
     * available, or ends the round.
     */
    public void gameOver() {

        speed = 0f;

        if (isCanShowInterstitialAfterGameOver && ScreenManager.getInstance().getGameEventListener() != null && ScreenManager.getInstance().getGameEventListener().generalCheckAvailableAdRewarded()) {

            isCanShowInterstitialAfterGameOver = false;
            showInterstitialDialog(false);

        } else {

            // While the offer is on screen, calls do nothing. isGameOver makes repeated calls
            // no-ops, and the state check avoids rebuilding the game-over UI.
            if (!isAdRewardLoaded) {

                if (!isGameOver) {

                    isGameOver = true;

                    if (!mState.equals(State.GAME_OVER)) {
                        changeState(State.GAME_OVER);
                    }
                }
            }
        }
    }

    /**
     * Same flow as gameOver, but for falling into water. It sets isGameOverByWater instead, and
     * the offer's reward path then realigns the terrain past the gap.
     */
    public void gameOverByWater() {

        speed = 0f;

        // Ignores repeat calls once the water loss is recorded or while the offer is open; speed
        // is still set to 0 above.
        if (!isGameOverByWater && !isAdRewardLoaded) {

            if (isCanShowInterstitialAfterGameOver && ScreenManager.getInstance().getGameEventListener() != null && ScreenManager.getInstance().getGameEventListener().generalCheckAvailableAdRewarded()) {

                isCanShowInterstitialAfterGameOver = false;
                showInterstitialDialog(true);

            } else {

                if (!isAdRewardLoaded) {

                    isGameOverByWater = true;

                    if (!mState.equals(State.GAME_OVER)) {
                        changeState(State.GAME_OVER);
                    }
                }
            }
        }
    }

    /**
     * Uses the same two probes as checkCurrentWorldIsWater. It returns the ground height under the
     * character and, as a side effect, scores water gaps as the character clears them.
     */
    public int getCurrentY() {

        float characterWidth = Assets.getTextureRegion("mini_games/cliff_jump/character01.pack").getRegions().first().getRegionWidth() * 0.75f;

        for (int i = 0; i < groupWorld.getChildren().size; i++) {

            boolean isWater = ((World) groupWorld.getChildren().get(i)).isWater();
            boolean isOneDown = 320f - characterWidth * 0.3f >= groupWorld.getChildren().get(i).getX();
            boolean isOneTop = 320f - characterWidth * 0.3f <= groupWorld.getChildren().get(i).getX() + groupWorld.getChildren().get(i).getWidth();
            boolean isTwoDown = 320f + characterWidth * 0.35f >= groupWorld.getChildren().get(i).getX();
            boolean isTwoTop = 320f + characterWidth * 0.35f <= groupWorld.getChildren().get(i).getX() + groupWorld.getChildren().get(i).getWidth();
            // True when the right probe is at or beyond the piece's right edge.
            boolean isTwoMiddle = 320f + characterWidth * 0.35f >= groupWorld.getChildren().get(i).getX() + groupWorld.getChildren().get(i).getWidth();

            // The left probe is still over water while the right probe has passed its far edge, so
            // the gap is being cleared. setScored makes each water piece add its score once.
            if (isWater && isOneDown && isOneTop && isTwoDown && isTwoMiddle) {

                if (!((World) groupWorld.getChildren().get(i)).isScored()) {

                    scoreInfo.addScore(((World) groupWorld.getChildren().get(i)).getScore());
                    ((World) groupWorld.getChildren().get(i)).setScored();
                }
            }

            // Because children run left to right, a water piece is scored before the ground piece
            // to its right is reached and returned. The first ground piece under either probe
            // gives the height.
            if (!isWater) {

                if ((isOneDown && isOneTop) || (isTwoDown && isTwoTop)) {

                    return (int) groupWorld.getChildren().get(i).getY();
                }
            }
        }

        // Returned when no ground lies under either probe; it equals the lowest height
        // generateWorld gives ground.
        return -75;
    }

    /**
     * Exposes the group that holds the character.
     */
    public Group getGroupGame() {
        return groupGame;
    }

    /**
     * Exposes the UI stage so other actors can add to it.
     */
    public Stage getStageUI() {
        return stageUI;
    }

    /**
     * Stops both tracks when the screen is left; show starts the main track again.
     */
    @Override
    public void hide() {

        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
    }

    public boolean isGameOver() {
        return isGameOver;
    }

    public boolean isGameOverByWater() {
        return isGameOverByWater;
    }

    public boolean isWorldRunning() {
        return isWorldRunning;
    }

    /**
     * Stops both tracks when the application pauses; resume decides which one, if any, to restart.
     */
    @Override
    public void pause() {

        Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").stop();
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
    }

    /**
     * Updates first, then draws the sky, the world stage and the UI stage, and finally tests
     * obstacle collisions against the positions just drawn.
     */
    @Override
    public void render(float delta) {

        act(delta);

        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // After exit, each frame only clears the screen until show resets isExit.
        if (isExit) {

            return;
        }

        spriteBatch.begin();
        spriteBatch.setProjectionMatrix(orthoCameraGame.combined);
        // Draws the whole sky texture stretched over the 1280 × 720 space, behind both stages.
        spriteBatch.draw(Assets.getTexture("mini_games/cliff_jump/niebo_1.png"), 0f, 0f, Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getWidth() / 2, Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getHeight() / 2, 1280f, 720f, 1.0f, 1.0f, 0.0f, 0, 0, Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/niebo_1.png").getHeight(), false, false);
        spriteBatch.end();

        stageWorld.draw();
        stageUI.draw();

        // Collisions are tested only until the character crashes. Each obstacle is marked crashed
        // on its first overlap, so one collision never triggers twice.
        if (!character.isCrashed()) {

            for (int i = 0; i < groupObstacles.getChildren().size; i++) {

                if (Intersector.overlapConvexPolygons(((Obstacle) groupObstacles.getChildren().get(i)).getPolygon(), character.getPolygon())) {

                    if (!((Obstacle) groupObstacles.getChildren().get(i)).isCrashed()) {

                        character.setCrashed();
                        ((Obstacle) groupObstacles.getChildren().get(i)).setCrashed(true);
                    }
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {

        // Sets the screen size on both viewports; both stages keep the fixed 1280 × 720 world.
        stageUI.getViewport().setScreenSize(width, height);
        stageWorld.getViewport().setScreenSize(width, height);
    }

    @Override
    public void resume() {

        // Restarts the main music after an application resume unless the round is over, and always
        // stops the game-over track.
        if (!mState.equals(State.GAME_OVER)) {

            if (!Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").isPlaying()) {

                Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").setLooping(true);
                Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").play();
            }
        }
        Assets.getMusic("mini_games/cliff_jump/game_over.mp3").stop();
    }

    @Override
    public void show() {

        // Clears isExit, so that returning to this screen draws again.
        isExit = false;

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // stageUI receives events first, so buttons respond; the second processor sees only events
        // that stageUI reports as unhandled.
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

                // BACK first closes an open diamonds dialog. Otherwise it leaves the screen
                // without an ad when not playing, or pauses during RUN and COUNTING.
                if (keycode == Input.Keys.BACK) {

                    if (diamondsDialog != null) {

                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;

                    } else {

                        if (!mState.equals(State.RUN) && !mState.equals(State.COUNTING)) {

                            exit(false);
                        } else {

                            changeState(State.PAUSE);
                        }
                        return true;
                    }
                } else {

                    return false;
                }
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

                // A tap jumps during RUN and starts the countdown on the start screen once. It
                // returns false even when it acts on the tap.
                switch (mState) {

                    case RUN:

                        character.touchDown();
                        break;
                    case TAP_TO_START:

                        if (!isTapToStart) {

                            isTapToStart = true;
                            changeStateOut(State.COUNTING);
                        }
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

                // Forwarded in every state, so the character always gets the release that matches
                // a press.
                character.touchUp();
                return false;
            }
        });

        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catches BACK, so the platform does not handle the key itself and the keyUp handler above
        // decides what it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        //MUSIC

        if (!Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").isPlaying()) {

            Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").setLooping(true);
            Assets.getMusic("mini_games/cliff_jump/muzyka_cliff_jump.ogg").play();
        }
    }
}
