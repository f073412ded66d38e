/*
 * Runs a tap-to-hop mini-game on a 1280x720 virtual screen. A game stage holds the background,
 * clouds, ground tiles, pickups and the character, and a UI stage drawn over it holds the
 * counters, buttons and overlays; both share one camera and one sprite batch. A five-value state
 * machine drives play: TAP_TO_START waits for a tap, COUNTING plays a countdown, RUN turns each
 * accepted tap into a left or right hop that builds a new row of tiles and scrolls the field down
 * 228 units, and PAUSE and GAME_OVER show button overlays. changeState records the new state only
 * at its end, so each case can still read the previous state; changeStateOut first animates the
 * pause or game-over buttons away and then calls changeState from a tween callback. Each frame
 * render calls act, which advances the shared tween manager and both stages, spawns clouds, checks
 * candy pickups and culls actors that have left the screen, all before drawing.
 */
package com.jalnetor.game.mini_games.sky_hop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.sky_hop.actors.Background;
import com.jalnetor.game.mini_games.sky_hop.actors.BestScore;
import com.jalnetor.game.mini_games.sky_hop.actors.CandyTime;
import com.jalnetor.game.mini_games.cake_tower.actors.Cloud;
import com.jalnetor.game.mini_games.sky_hop.actors.Ground;
import com.jalnetor.game.mini_games.sky_hop.actors.PauseButton;
import com.jalnetor.game.mini_games.sky_hop.actors.ScoreInfo;
import com.jalnetor.game.mini_games.sky_hop.actors.TapToStart;
import com.jalnetor.game.mini_games.sky_hop.actors.TimeInfo;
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
 * Constructed once and handed to the character, time display, pause button and background. Its
 * public methods changeState, gameOver, removeGround and the getters are the surface those actors
 * can reach.
 */
public class SkyHopGameScreen implements Screen, Const {

    /**
     * Player actor. The fully qualified type is needed because the simple name Character would
     * otherwise resolve to java.lang.Character. Its polygon is tested against candies in act, and
     * its isGameOver flag gates both pausing and taps.
     */
    private com.jalnetor.game.mini_games.sky_hop.actors.Character character;

    /**
     * Holds the playfield. It is drawn before stageUI, so every UI actor appears over it; both
     * stages use the same viewport size, camera and sprite batch.
     */
    private Stage stageGame;
    private Stage stageUI;

    /**
     * Holds clouds spawned by act every eight seconds. removeActors culls them once their right
     * edge is left of x 0.
     */
    private Group groupClouds;
    /**
     * Holds only Ground actors. getLastTrueGrounds and removeGround cast every child to Ground, so
     * adding any other actor type here makes those methods throw a ClassCastException.
     */
    private Group groupGrounds;

    /**
     * Holds pickups placed on every fourteenth row. scrollGround moves them together with the
     * tiles, so each stays on its tile.
     */
    private Group groupCandies;

    /**
     * Index of the next row generateGrounds will build, not of the last one built. It is
     * incremented after a row is added and reset to 0 in TAP_TO_START and showGrounds; tiles store
     * the index of their row, so getLastTrueGrounds looks for currentRow - 1.
     */
    private int currentRow = 0;

    /**
     * Time in milliseconds of the last accepted RUN tap. Taps within 300 ms of it are ignored,
     * which also keeps a new scroll from starting before the previous one has finished.
     */
    private long lastTimeClicked;

    /**
     * Current state, written only as the last step of changeState. It is null until the
     * constructor's first changeState call returns.
     */
    private State mState;

    /**
     * Run timer display. It is stopped in PAUSE and GAME_OVER, and startTime is called on each
     * accepted tap.
     */
    private TimeInfo timeInfo;

    private ScoreInfo scoreInfo;

    private PauseButton pauseButton;

    private TapToStart tapToStart;

    /**
     * Dimming overlay shown in PAUSE. A new one replaces it on each pause, and changeStateOut
     * removes it when leaving pause.
     */
    private BackgroundAlpha backgroundAlpha;

    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    /**
     * Label that shows the stored best score on the tap-to-start screen.
     */
    private BestScore bestScore;

    /**
     * Non-null only while the dialog is on stage. The back key checks it before any other
     * handling.
     */
    private DiamondsDialog diamondsDialog;
    private CoinsInfo coinsInfo;

    private int animalToAddDiamonds;
    private int diamondToAdd;

    /**
     * Countdown image. It is created anew on each COUNTING entry and removed when the countdown
     * ends or is cut short.
     */
    private ImageActor imageActorCounting;

    private SpriteBatch spriteBatch;

    /**
     * Camera shared by both viewports, centred on the 1280x720 world.
     */
    private OrthoCamera orthoCamera;

    /**
     * Set when leaving for the rater screen. While it is true, render still advances the stages
     * but draws nothing, and TAP_TO_START does not restart the music; show clears it.
     */
    private boolean isExit;

    /**
     * Millisecond time of the last cloud spawn. Because it starts at 0, the first call to act
     * spawns a cloud at once.
     */
    private long lastCloudTimeSpawn;

    /**
     * Builds all actors, wires the button listeners and adds the actors in draw order, then enters
     * TAP_TO_START. The tween accessor is registered before any Timeline below targets an Actor.
     */
    public SkyHopGameScreen(){
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(1280 / 2, 720 / 2);
        spriteBatch = new SpriteBatch();
        // A StretchViewport scales the fixed 1280x720 world to any window, so every position in
        // this class is in world units, not pixels.
        stageUI = new Stage(new StretchViewport(1280, 720, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(1280, 720, orthoCamera), spriteBatch);
        groupGrounds = new Group();
        groupCandies = new Group();
        groupClouds = new Group();
        character = new com.jalnetor.game.mini_games.sky_hop.actors.Character(this);
        timeInfo = new TimeInfo(this);
        scoreInfo = new ScoreInfo();
        pauseButton = new PauseButton(this);
        tapToStart = new TapToStart();
        // Pause-menu buttons are centred at x = 640 minus half their texture width and stacked at
        // y 420, 290 and 160.
        imageActorResume = new ImageActor("mini_games/cliff_jump/resume.png", 640 - Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth() / 2, 420,
                Assets.getTexture("mini_games/cliff_jump/resume.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/resume.png").getHeight());
        // Each button listener shrinks its button to 0.9 and vibrates for 25 ms on press. On
        // release it restores scale 1 and performs the action, so the action runs on release, not
        // on press.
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
                // Resuming goes back through COUNTING, so the player gets a countdown first.
                // changeStateOut animates the pause buttons away before the state changes.
                changeStateOut(State.COUNTING);
            }
        });
        imageActorRestart = new ImageActor("mini_games/cliff_jump/restart.png", 640 - Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth() / 2, 290,
                Assets.getTexture("mini_games/cliff_jump/restart.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/restart.png").getHeight());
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
                // Restarting from pause returns to TAP_TO_START, which clears the current run.
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorPauseQuit = new ImageActor("mini_games/cliff_jump/quit.png", 640 - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2, 160,
                Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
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
                // Quitting from pause asks for an interstitial before the rater screen when an
                // event listener is present.
                exitWithInterstitial(true);
            }
        });
        // Game-over title. It starts at y 540, and the GAME_OVER animation repositions it.
        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png", 640 - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2, 540,
                Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());
        // The button's y depends on whether a coins display is set: 175 when it is, which places
        // the button lower to leave room for the coins row, and 260 otherwise.
        imageActorPlayAgain = new ImageActor("mini_games/cliff_jump/play_again.png", 640 - Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth() / 2,
                coinsInfo != null ? 175 : 260, Assets.getTexture("mini_games/cliff_jump/play_again.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/play_again.png").getHeight());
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
                // Stopping the track here silences it at the moment of release, rather than after
                // the 0.75 s slide-out that follows.
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/cliff_jump/quit.png", 640 - Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth() / 2,
                coinsInfo != null ? 45 : 130, Assets.getTexture("mini_games/cliff_jump/quit.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/quit.png").getHeight());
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
                // Quitting from the game-over screen also goes through an interstitial.
                exitWithInterstitial(true);
            }
        });
        bestScore = new BestScore();
        // The order in which actors are added sets the draw order of the game stage: background,
        // clouds, tiles, candies, then the character on top.
        stageGame.addActor(new Background(this));
        stageGame.addActor(groupClouds);
        stageGame.addActor(groupGrounds);
        stageGame.addActor(groupCandies);
        stageGame.addActor(character);
        // UI actors are added in draw order. backgroundAlpha is added later and moved to z-index 0
        // in PAUSE, so it sits under all of these.
        stageUI.addActor(timeInfo);
        stageUI.addActor(scoreInfo);
        // The coins display is added only when it is set.
        if(coinsInfo != null){
            stageUI.addActor(coinsInfo);
        }
        stageUI.addActor(pauseButton);
        stageUI.addActor(tapToStart);
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(bestScore);
        // Enters the first state. mState is still null here, which is fine because the
        // TAP_TO_START case never reads it.
        changeState(State.TAP_TO_START);
    }

    /**
     * Per-frame update called by render before drawing. The tween manager is updated first, so
     * tweened values are in place before the stages act, and tween callbacks such as state changes
     * and removals run inside this call.
     */
    private void act(float delta){
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
        // Spawns one cloud every 8000 ms of wall-clock time, at x 1280 on the right edge and at a
        // random y between 0 and 720. The timing is wall-clock and act runs in every state, so
        // spawns also continue during pause.
        if(System.currentTimeMillis() - lastCloudTimeSpawn > 8000){
            lastCloudTimeSpawn = System.currentTimeMillis();
            Cloud cloud = new Cloud(MathUtils.randomBoolean() ? "mini_games/sky_hop/chmura_1.png" : "mini_games/sky_hop/chmura_2.png",
                    1280, MathUtils.random(0, 1.0f) * 720);
            groupClouds.addActor(cloud);
        }
        // Pickup check. A candy is scored once, when the character polygon first overlaps its
        // collision polygon; setHit is called at once, so later frames during the fade-out skip
        // it.
        SnapshotArray<Actor> snapshotArrayCandies = groupCandies.getChildren();
        for(int i = 0; i < snapshotArrayCandies.size; i++){
            if(snapshotArrayCandies.get(i) instanceof CandyTime){
                final CandyTime candyTime = (CandyTime) snapshotArrayCandies.get(i);
                if(!candyTime.isHit() && Intersector.overlapConvexPolygons(character.getPolygon(), candyTime.getCollisionPolygon())){
                    candyTime.setHit();
                    // Time candies add 5 to the timer, and other candies add 2 to the score. Each
                    // kind plays its own sound.
                    if(candyTime.isTime()){
                        timeInfo.addTime(5);
                        Assets.getMusic("mini_games/sky_hop/klepsydra.mp3").play();
                    } else {
                        Assets.getMusic("mini_games/sky_hop/cukierek.mp3").play();
                        scoreInfo.addScore(2);
                    }
                    // Sets tween types 4 and 5 of the candy to 1, takes both to 0 over 0.25 s,
                    // then removes the candy. The removal happens in the callback during a later
                    // tween update, so this loop never changes the children array it is walking.
                    Timeline.createSequence()
                            .push(Tween.set(candyTime, 4).target(1f))
                            .push(Tween.set(candyTime, 5).target(1f))
                            .beginParallel()
                            .push(Tween.to(candyTime, 4, 0.25f).target(0))
                            .push(Tween.to(candyTime, 5, 0.25f).target(0))
                            .end()
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> source) {
                                    candyTime.remove();
                                }
                            })
                            .start(Assets.getTweenManager());

                }
            }
        }
        // Culls actors that have left the screen, after all other updates of the frame.
        removeActors(stageGame);
    }

    /**
     * Replaces any earlier overlay, so at most one BackgroundAlpha is ever on stageUI. The new one
     * covers the full 1280x720 world.
     */
    private void addBackgroundAlpha(){
        if(backgroundAlpha != null){
            backgroundAlpha.remove();
        }
        backgroundAlpha = new BackgroundAlpha(1280, 720);
        stageUI.addActor(backgroundAlpha);
    }

    /**
     * Animates the current state's buttons off screen and only then switches to newState. Only
     * PAUSE and GAME_OVER have cases, so a call from any other state does nothing and newState is
     * never entered. mState keeps its old value during the 0.75 s slide-out.
     */
    private void changeStateOut(final State newState){
        switch (mState){
            // The overlay is removed at once while the buttons fade and slide away: resume and
            // quit to x 1280, restart past the left edge.
            case PAUSE:
                backgroundAlpha.remove();
                // Only the resume timeline carries the callback, so changeState runs once, after
                // 0.75 s. The other two timelines have the same length and end at the same moment.
                Timeline.createSequence()
                        .push(Tween.set(imageActorResume, 1).target(640 - imageActorResume.getWidth() / 2))
                        .push(Tween.set(imageActorResume, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> source) {
                                changeState(newState);
                            }
                        })
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorRestart, 1).target(640 - imageActorRestart.getWidth() / 2))
                        .push(Tween.set(imageActorRestart, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth()))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorPauseQuit, 1).target(640 - imageActorPauseQuit.getWidth() / 2))
                        .push(Tween.set(imageActorPauseQuit, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280))
                        .end()
                        .start(Assets.getTweenManager());
                // On restart the tiles, candies and character fade out over 0.5 s, finishing
                // before the 0.75 s callback in which TAP_TO_START clears the groups. On resume
                // the field is left as it is, and COUNTING skips showGrounds because the previous
                // state is PAUSE.
                if(State.TAP_TO_START.equals(newState)){
                    hideGrounds();
                    Timeline.createSequence()
                            .push(Tween.set(character, 4).target(character.getColor().a))
                            .push(Tween.to(character, 4, 0.5f).ease(TweenEquations.easeNone).target(0))
                            .start(Assets.getTweenManager());
                }
                break;
            // Game-over buttons leave: play-again to the right and quit to the left. The
            // play-again timeline's callback switches state after 0.75 s.
            case GAME_OVER:
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
                Timeline.createSequence()
                        .push(Tween.set(imageActorPlayAgain, 1).target(640 - imageActorPlayAgain.getWidth() / 2))
                        .push(Tween.set(imageActorPlayAgain, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> source) {
                                changeState(newState);
                            }
                        })
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOverQuit, 1).target(640 - imageActorGameOverQuit.getWidth() / 2))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorGameOverQuit.getWidth()))
                        .end()
                        .start(Assets.getTweenManager());
                // The title is set to a centred x and y 720 + 160 = 880, then moves to (1280, 720)
                // while its type 4 value falls to 0.
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOver, 3).target(640 - imageActorGameOver.getWidth() / 2, 720 + 160))
                        .push(Tween.set(imageActorGameOver, 4).target(1f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(1280, 720))
                        .end()
                        .start(Assets.getTweenManager());
                // The score counter fades while its x goes to minus its width and its y goes back
                // to getPositionY, the start point RUN slides it in from.
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a))
                        .beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(scoreInfo, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-scoreInfo.getWidth()))
                        .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(scoreInfo.getPositionY()))
                        .end()
                        .start(Assets.getTweenManager());
                // When set, the coins display fades out and moves back to its default position.
                if(coinsInfo != null){
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 4).target(1f))
                            .push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .beginParallel()
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(0))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeNone).target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()))
                            .end()
                            .start(Assets.getTweenManager());
                }
                break;
        }
    }

    /**
     * Removes every tile and candy at once, without animation. TAP_TO_START calls it after
     * hideGrounds has already faded them.
     */
    private void clearGrounds() {
        groupGrounds.clear();
        groupCandies.clear();
    }

    /**
     * Leaves the mini-game for the rater screen. Both tracks stop and isExit is set before the
     * switch, so render stops drawing this screen. When a listener exists, the banner is hidden
     * first; with loadInterstitial true the screen change waits for the ad callback, otherwise it
     * happens at once. The back key passes false and the quit buttons pass true.
     */
    private void exitWithInterstitial(final boolean loadInterstitial){
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
        isExit = true;
        if(ScreenManager.getInstance().getGameEventListener() != null){
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            if(loadInterstitial){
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
     * Adds row currentRow at y 820, above the top of the 720-high world, then scrolls every tile
     * and candy down 228. Odd rows have four tiles and even rows three, and the true tiles of a
     * row are picked next to those of the row before. With isRestart true the scroll is instant
     * instead of animated.
     */
    private void generateGrounds(boolean isRestart){
        List<Integer> lastTrueGrounds = getLastTrueGrounds();
        List<Integer> trueRowPositions = new ArrayList<>();
        // Row 0 is a single true tile at position 1, at x = tile width + 375. That is exactly
        // where position 1 of a three-tile row sits: 300 + width + 75.
        if(currentRow == 0){
            groupGrounds.addActor(new Ground(Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() + 300 + 75, 820, true,
                    currentRow, 1));
        } else {
            // Odd rows: from a true tile at three-tile position p, the next true tiles are at
            // four-tile position p or p + 1.
            if(currentRow % 2 != 0){
                // When the previous row has exactly two true tiles, no position is picked and all
                // four tiles of this row are created not true. get(0) is the lowest position,
                // because getLastTrueGrounds returns positions in ascending order within a row.
                if(lastTrueGrounds.size() != 2){
                    // Odd rows divisible by 5 (5, 15, 25 and so on) get both neighbours true; for
                    // example, a previous true tile at 2 gives true tiles 2 and 3. Other odd rows
                    // get one of the two at random, 2 or 3 in that example.
                    if(currentRow % 5 == 0){
                        trueRowPositions.add(lastTrueGrounds.get(0));
                        trueRowPositions.add(lastTrueGrounds.get(0) + 1);
                    } else {
                        boolean random = MathUtils.randomBoolean();
                        trueRowPositions.add(random ? lastTrueGrounds.get(0) : lastTrueGrounds.get(0) + 1);
                    }
                }
                // Four tiles at x = 160 + i × (width + 75). Each step is one tile width plus a
                // 75-unit gap, and this row starts 140 units left of the three-tile rows.
                for(int i = 0; i < 4; i++){
                    float rowPositionX = 160 + Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() * i + (i * 75);
                    groupGrounds.addActor(new Ground(rowPositionX,
                            820, isPositionOnList(trueRowPositions, i), currentRow, i));
                }
            } else {
                if(currentRow % 2 != 0){
                    return;
                }
                // Even rows: from four-tile position q, the reachable three-tile positions are q -
                // 1 and q, limited to 0 through 2. With two previous true tiles, one shared
                // position is chosen: {2, 3} gives 2, {0, 1} gives 0, and {1, 2} gives 1.
                if(lastTrueGrounds.size() == 2){
                    if(lastTrueGrounds.get(1) == 3){
                        trueRowPositions.add(2);
                    } else if(lastTrueGrounds.get(0) == 0){
                        trueRowPositions.add(0);
                    } else {
                        trueRowPositions.add(1);
                    }
                } else {
                    // With one previous true tile q: 3 gives 2, 0 gives 0, and 1 or 2 gives q or q
                    // - 1 at random, so 2 gives 2 or 1.
                    if(lastTrueGrounds.get(0) == 3){
                        trueRowPositions.add(lastTrueGrounds.get(0) - 1);
                    } else if(lastTrueGrounds.get(0) == 0){
                        trueRowPositions.add(lastTrueGrounds.get(0));
                    } else {
                        trueRowPositions.add(lastTrueGrounds.get(0) + (MathUtils.randomBoolean() ? 0 : -1));
                    }
                }
                // Three tiles at x = 300 + i × (width + 75).
                for(int i = 0; i < 3; i++){
                    float rowPositionX = 300 + Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() * i + (i * 75);
                    groupGrounds.addActor(new Ground(rowPositionX,
                            820, isPositionOnList(trueRowPositions, i), currentRow, i));
                    // Every fourteenth row (14, 28 and so on) gets a candy on its true tile,
                    // centred on the tile horizontally and placed 1.1 tile heights above the row's
                    // y. Row 0 is built by the first branch, so it never gets one.
                    if(isPositionOnList(trueRowPositions, i) && currentRow % 14 == 0){
                        groupCandies.addActor(new CandyTime(rowPositionX +
                                (Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth() / 2),
                                820 + Assets.getTexture("mini_games/sky_hop/wyspa.png").getHeight() * 1.1f));
                    }
                }
            }
        }
        // currentRow is advanced before scrolling, so the row just added is scrolled too and ends
        // at 820 - 228 = 592, inside the visible world.
        currentRow++;
        scrollGround(isRestart);
    }

    /**
     * Returns the positions of the true tiles in row currentRow - 1, in the order the tiles sit in
     * the group. Within one row that order is ascending position, because each row is added in a
     * loop from i = 0. The list is empty when that row has no true tile or its tiles have been
     * culled.
     */
    private List<Integer> getLastTrueGrounds(){
        List<Integer> integers = new ArrayList<>();
        for(int i = 0; i < groupGrounds.getChildren().size; i++){
            Ground ground = (Ground) groupGrounds.getChildren().get(i);
            if(ground.getRow() == currentRow - 1 && ground.isTrueGround()){
                integers.add(ground.getPosition());
            }
        }
        return integers;
    }

    /**
     * Fades every tile and candy to 0 over 0.5 s, starting from its current value. The actors stay
     * in their groups until clearGrounds or culling removes them.
     */
    private void hideGrounds(){
        for(int i = 0; i < groupGrounds.getChildren().size; i++){
            Actor ground = groupGrounds.getChildren().get(i);
            Timeline.createSequence()
                    .push(Tween.set(ground, 4).target(ground.getColor().a))
                    .push(Tween.to(ground, 4, 0.5f).ease(TweenEquations.easeNone).target(0))
                    .start(Assets.getTweenManager());
        }
        for(int i = 0; i < groupCandies.getChildren().size; i++){
            Actor ground = groupCandies.getChildren().get(i);
            Timeline.createSequence()
                    .push(Tween.set(ground, 4).target(ground.getColor().a))
                    .push(Tween.to(ground, 4, 0.5f).ease(TweenEquations.easeNone).target(0))
                    .start(Assets.getTweenManager());
        }
    }

    /**
     * Linear membership test. The Integer elements are unboxed for the == comparison, so values
     * are compared, not references; an empty list gives false, which makes the tile not true.
     */
    private boolean isPositionOnList(List<Integer> trueRowPositions, int position){
        for(int i = 0; i < trueRowPositions.size(); i++){
            if(trueRowPositions.get(i) == position){
                return true;
            }
        }
        return false;
    }

    /**
     * Fades an actor's type 4 value to 0 over 0.25 s, then removes the actor from its parent in
     * the tween callback.
     */
    private void removeActor(final Actor actor){
        Timeline.createSequence()
                .push(Tween.set(actor, 4).target(actor.getColor().a))
                .push(Tween.to(actor, 4, 0.25f).ease(TweenEquations.easeNone).target(0))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> source) {
                        actor.remove();
                    }
                })
                .start(Assets.getTweenManager());
    }

    /**
     * Removes actors that lie wholly past the left or bottom edge, meaning x + width is below 0 or
     * y + height is below 0. Groups are checked one level deep, by their direct children, and
     * other top-level actors are checked themselves. A tile leaves its group once successive
     * 228-unit drops push its top below 0.
     */
    private void removeActors(Stage stage){
        for(int i = 0; i < stage.getActors().size; i++){
            if(stage.getActors().get(i) instanceof Group){
                Group group = (Group) stage.getActors().get(i);
                for(int g = 0; g < group.getChildren().size; g++){
                    if(group.getChildren().get(g).getX() + group.getChildren().get(g).getWidth() < 0 ||
                            group.getChildren().get(g).getY() + group.getChildren().get(g).getHeight() < 0){
                        group.getChildren().get(g).remove();
                    }
                }
            } else {
                if(stage.getActors().get(i).getX() + stage.getActors().get(i).getWidth() < 0 ||
                        stage.getActors().get(i).getY() + stage.getActors().get(i).getHeight() < 0){
                    stage.getActors().get(i).remove();
                }
            }
        }
    }

    /**
     * Candies scroll with the tiles by the same amount, so each stays on its tile.
     */
    private void scrollGround(boolean isRestart){
        scrollGroup(groupGrounds, isRestart);
        scrollGroup(groupCandies, isRestart);
    }

    /**
     * Moves every child down 228 units. In play, each move waits 0.082 s and then takes 0.21 s,
     * 0.292 s in all, which ends before the 300 ms gate lets the next tap in, so the getY() read
     * when the next timeline is built is already the settled value. On restart, a zero-duration
     * MoveByAction is queued instead and applied when the stage next acts, so repeated calls in
     * showGrounds add up.
     */
    private void scrollGroup(Group group, boolean isRestart){
        for(int i = 0; i < group.getChildren().size; i++){
            Actor ground = group.getChildren().get(i);
            if(!isRestart){
                Timeline.createSequence()
                        .delay(0.082f)
                        .push(Tween.set(ground, 2).target(ground.getY()))
                        .push(Tween.to(ground, 2, 0.21f).ease(TweenEquations.easeNone).target(ground.getY() - 228))
                        .start(Assets.getTweenManager());
            } else {
                ground.addAction(Actions.moveBy(0, -228, 0));
            }
        }
    }

    /**
     * Shows a dialog with the collected coins. Its action removes the dialog and clears the field,
     * the same field the back key checks to close it.
     */
    private void showDiamondsDialog(){
        diamondsDialog = new DiamondsDialog(true, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {
                if(diamondsDialog != null){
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
     * Builds the opening field of a run with three rows in restart mode. Once the queued moves
     * apply, row 0 ends at 820 - 3 × 228 = 136, row 1 at 364 and row 2 at 592. Then every tile,
     * every candy and the character fade from 0 to 1 over 0.5 s.
     */
    private void showGrounds(){
        currentRow = 0;
        for(int i = 0; i < 3; i++){
            generateGrounds(true);
        }
        for(int i = 0; i < groupGrounds.getChildren().size; i++){
            Actor g = groupGrounds.getChildren().get(i);
            // Forcing alpha to 0 first makes each fade start from invisible, whatever value the
            // actor had before.
            g.getColor().a = 0;
            Timeline.createSequence()
                    .push(Tween.set(g, 4).target(g.getColor().a))
                    .push(Tween.to(g, 4, 0.5f).ease(TweenEquations.easeNone).target(1))
                    .start(Assets.getTweenManager());
        }
        for(int i = 0; i < groupCandies.getChildren().size; i++){
            Actor g = groupCandies.getChildren().get(i);
            g.getColor().a = 0;
            Timeline.createSequence()
                    .push(Tween.set(g, 4).target(g.getColor().a))
                    .push(Tween.to(g, 4, 0.5f).ease(TweenEquations.easeNone).target(1))
                    .start(Assets.getTweenManager());
        }
        Timeline.createSequence()
                .push(Tween.set(character, 4).target(character.getColor().a))
                .push(Tween.to(character, 4, 0.5f).ease(TweenEquations.easeNone).target(1))
                .start(Assets.getTweenManager());
    }

    /**
     * Enters a state. Each case sets visibility and starts entry animations, and this.mState is
     * assigned only after the switch, so inside a case this.mState is the previous state while the
     * parameter is the new one. A PAUSE request is dropped while the character reports game over,
     * leaving the state unchanged.
     */
    public void changeState(final State mState){
        if(State.PAUSE.equals(mState) && character.isGameOver()){
            return;
        }
        switch (mState){
            // Resets everything for a new run and shows the tap prompt and the best score.
            case TAP_TO_START:
                if(ScreenManager.getInstance().getGameEventListener() != null){
                    diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                }
                animalToAddDiamonds = 50;
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
                // Music starts looping only when not exiting and not already playing, so a return
                // here from PAUSE keeps the track going without restarting it.
                if (!isExit && !Assets.getMusic("mini_games/sky_hop/music.mp3").isPlaying()) {
                    Assets.getMusic("mini_games/sky_hop/music.mp3").setLooping(true);
                    Assets.getMusic("mini_games/sky_hop/music.mp3").play();
                }
                // Hides every overlay button and the in-run counters, and parks scoreInfo past the
                // left edge.
                currentRow = 0;
                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);
                imageActorPauseQuit.setVisible(false);
                imageActorRestart.setVisible(false);
                imageActorResume.setVisible(false);
                timeInfo.setVisible(false);
                scoreInfo.setX(-scoreInfo.getWidth());
                scoreInfo.setVisible(false);
                pauseButton.setVisible(false);
                tapToStart.setVisible(true);
                // The prompt starts below the bottom edge with scale 0.25 and alpha 0. Over 0.5 s
                // it rises to y 1280 - 370 - 510 = 400 while its type 5 value reaches 1 and its
                // type 4 value reaches 1.
                tapToStart.setY(-tapToStart.getHeight());
                tapToStart.setScale(0.25f);
                tapToStart.getColor().a = 0;
                Timeline.createSequence()
                        .push(Tween.set(tapToStart, 2).target(tapToStart.getY()))
                        .push(Tween.set(tapToStart, 4).target(tapToStart.getColor().a))
                        .push(Tween.set(tapToStart, 5).target(tapToStart.getScaleX()))
                        .beginParallel()
                        .push(Tween.to(tapToStart, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(tapToStart, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(1280 - 370 - 510))
                        .push(Tween.to(tapToStart, 5, 0.5f).ease(TweenEquations.easeOutCubic).target(1))
                        .end()
                        .start(Assets.getTweenManager());
                bestScore.setVisible(true);
                // The best score is read from preferences under prefsSkyHopBestScore, giving 0
                // when unset; GAME_OVER writes it. The label moves from x 1280 to 295 over 0.75 s.
                bestScore.setScore(Const.prefs.getInteger("prefsSkyHopBestScore", 0));
                bestScore.getColor().a = 0;
                bestScore.setX(1280);
                Timeline.createSequence()
                        .push(Tween.set(bestScore, 1).target(bestScore.getX()))
                        .push(Tween.set(bestScore, 4).target(bestScore.getColor().a))
                        .beginParallel()
                        .push(Tween.to(bestScore, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(bestScore, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(287 + 8))
                        .end()
                        .start(Assets.getTweenManager());
                // The character is reset and set to alpha 0, and the groups are emptied.
                // showGrounds in COUNTING rebuilds the field and fades the character back in.
                character.restart();
                character.getColor().a = 0;
                clearGrounds();
                timeInfo.restartTime();
                scoreInfo.resetScore();
                if(coinsInfo != null){
                    coinsInfo.reset();
                    coinsInfo.getColor().a = 0;
                }
                break;

            // Brings in the timer, the score and the pause button. The timer restarts here only
            // when the previous state is PAUSE. After a resume the path is PAUSE, COUNTING, RUN,
            // so the previous state here is COUNTING, and the timer instead starts on the next
            // accepted tap in touchDown.
            case RUN:
                if(State.PAUSE.equals(this.mState)){
                    timeInfo.startTime();
                }
                timeInfo.setVisible(true);
                timeInfo.getColor().a = 0;
                // Over 0.75 s each element fades in: the timer drops from y 720 to its
                // getPositionY, the score slides from x = -width to 0, and the pause button slides
                // from 1280 to 1280 - width.
                timeInfo.setY(720);
                Timeline.createSequence()
                        .push(Tween.set(timeInfo, 2).target(timeInfo.getY()))
                        .push(Tween.set(timeInfo, 4).target(timeInfo.getColor().a))
                        .beginParallel()
                        .push(Tween.to(timeInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(timeInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(timeInfo.getPositionY()))
                        .end()
                        .start(Assets.getTweenManager());
                scoreInfo.setVisible(true);
                scoreInfo.getColor().a = 0;
                scoreInfo.setX(-scoreInfo.getWidth());
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 1).target(scoreInfo.getX()))
                        .push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a))
                        .beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(scoreInfo, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .end()
                        .start(Assets.getTweenManager());
                pauseButton.setVisible(true);
                pauseButton.getColor().a = 0;
                pauseButton.setX(1280);
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 1).target(pauseButton.getX()))
                        .push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a))
                        .beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280 - pauseButton.getWidth()))
                        .end()
                        .start(Assets.getTweenManager());
                if(coinsInfo != null){
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 4).target(0f))
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(1f))
                            .start(Assets.getTweenManager());
                }
                break;

            // Stops the timer, dims the field and brings in the pause menu while the in-run
            // counters leave.
            case PAUSE:
                timeInfo.stopTime();
                addBackgroundAlpha();
                // z-index 0 draws the overlay first within stageUI, so it covers the whole game
                // stage but stays under the UI buttons added before it.
                backgroundAlpha.setZIndex(0);
                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);
                // Resume and quit slide in from the left and restart from the right, all ending
                // centred over 0.75 s; changeStateOut reverses this.
                Timeline.createSequence()
                        .push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth()))
                        .push(Tween.set(imageActorResume, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - imageActorResume.getWidth() / 2))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorRestart, 1).target(1280))
                        .push(Tween.set(imageActorRestart, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - imageActorRestart.getWidth() / 2))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth()))
                        .push(Tween.set(imageActorPauseQuit, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - imageActorPauseQuit.getWidth() / 2))
                        .end()
                        .start(Assets.getTweenManager());
                // The pause button, the score and the timer leave: to x 1280, to x = -width, and
                // to y 720.
                pauseButton.setVisible(true);
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 1).target(pauseButton.getX()))
                        .push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a))
                        .beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280))
                        .end()
                        .start(Assets.getTweenManager());
                scoreInfo.setVisible(true);
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 1).target(scoreInfo.getX()))
                        .push(Tween.set(scoreInfo, 4).target(scoreInfo.getColor().a))
                        .beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(scoreInfo, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-scoreInfo.getWidth()))
                        .end()
                        .start(Assets.getTweenManager());
                timeInfo.setVisible(true);
                Timeline.createSequence()
                        .push(Tween.set(timeInfo, 2).target(timeInfo.getY()))
                        .push(Tween.set(timeInfo, 4).target(timeInfo.getColor().a))
                        .beginParallel()
                        .push(Tween.to(timeInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(timeInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(720))
                        .end()
                        .start(Assets.getTweenManager());
                if(coinsInfo != null){
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 4).target(1f))
                            .push(Tween.to(coinsInfo, 4, 0.75f).ease(TweenEquations.easeNone).target(0f))
                            .start(Assets.getTweenManager());
                }
                break;

            // Swaps the music, stops the timer, stores a new best score, fades the field out and
            // lays out the result screen.
            case GAME_OVER:
                Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").play();
                timeInfo.stopTime();
                // A new best is stored only when it is strictly greater than the stored one; flush
                // writes it to storage at once.
                if(scoreInfo.getScore() > Const.prefs.getInteger("prefsSkyHopBestScore", 0)){
                    Const.prefs.putInteger("prefsSkyHopBestScore", scoreInfo.getScore());
                    Const.prefs.flush();
                }
                hideGrounds();
                Timeline.createSequence()
                        .push(Tween.set(timeInfo, 2).target(timeInfo.getY()))
                        .push(Tween.set(timeInfo, 4).target(timeInfo.getColor().a))
                        .beginParallel()
                        .push(Tween.to(timeInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(timeInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(720))
                        .end()
                        .start(Assets.getTweenManager());
                // The score moves to a centred x and y 1280 - 845 = 435.
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - scoreInfo.getWidth() / 2, 1280 - 845))
                        .start(Assets.getTweenManager());
                imageActorGameOver.setVisible(true);
                // The title enters from (960, 720) and settles at a centred x with y 1280 - 725 =
                // 555.
                imageActorGameOver.setPosition(1280 - 320, 720);
                imageActorGameOver.getColor().a = 0;
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOver, 3).target(1280 - 320, 720))
                        .push(Tween.set(imageActorGameOver, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - imageActorGameOver.getWidth() / 2, 1280 - 725))
                        .end()
                        .start(Assets.getTweenManager());
                // Play-again enters from the left and quit from the right, while the pause button
                // leaves to the right.
                imageActorPlayAgain.setVisible(true);
                imageActorPlayAgain.setX(-imageActorPlayAgain.getWidth());
                imageActorPlayAgain.getColor().a = 0;
                Timeline.createSequence()
                        .push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()))
                        .push(Tween.set(imageActorPlayAgain, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - imageActorPlayAgain.getWidth() / 2))
                        .end()
                        .start(Assets.getTweenManager());
                imageActorGameOverQuit.setVisible(true);
                imageActorGameOverQuit.setX(1280);
                imageActorGameOverQuit.getColor().a = 0;
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOverQuit, 1).target(1280))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - imageActorGameOverQuit.getWidth() / 2))
                        .end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 1).target(pauseButton.getX()))
                        .push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a))
                        .beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                        .push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(1280))
                        .end()
                        .start(Assets.getTweenManager());
                // When a coins display is set, it moves to y 145 + 205 = 350. If any coins were
                // collected, a diamonds dialog appears after a 1 s delay.
                if(coinsInfo != null){
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(640 - coinsInfo.getWidth() / 2, 145 + 205))
                            .start(Assets.getTweenManager());
                    if(coinsInfo.getCoins() > 0){
                        Timeline.createSequence()
                                .delay(1)
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int i, BaseTween<?> source) {
                                        showDiamondsDialog();
                                    }
                                })
                                .start(Assets.getTweenManager());
                    }
                }
                break;

            // Runs the countdown. Coming from TAP_TO_START, it also drops the prompt, slides the
            // best score off to the left and builds the field; coming from PAUSE, it keeps the
            // existing field.
            case COUNTING:
                if(State.TAP_TO_START.equals(this.mState)){
                    Timeline.createSequence()
                            .push(Tween.set(tapToStart, 2).target(tapToStart.getY()))
                            .push(Tween.set(tapToStart, 4).target(tapToStart.getColor().a))
                            .push(Tween.set(tapToStart, 5).target(tapToStart.getScaleX()))
                            .beginParallel()
                            .push(Tween.to(tapToStart, 4, 1f).ease(TweenEquations.easeOutCubic).target(0))
                            .push(Tween.to(tapToStart, 2, 1f).ease(TweenEquations.easeOutCubic).target(-tapToStart.getHeight()))
                            .push(Tween.to(tapToStart, 5, 1f).ease(TweenEquations.easeOutCubic).target(0.25f))
                            .end()
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> source) {
                                    tapToStart.setVisible(false);
                                }
                            })
                            .start(Assets.getTweenManager());
                    Timeline.createSequence()
                            .push(Tween.set(bestScore, 1).target(bestScore.getX()))
                            .push(Tween.set(bestScore, 4).target(1f))
                            .beginParallel()
                            .push(Tween.to(bestScore, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                            .push(Tween.to(bestScore, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-bestScore.getWidth()))
                            .end()
                            .start(Assets.getTweenManager());
                    // The field is built only on the first countdown of a run.
                    showGrounds();
                }
                // The countdown image is centred on (640, 360) using its texture size.
                imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png", 640 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2,
                        360 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2,
                        Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());
                stageUI.addActor(imageActorCounting);
                imageActorCounting.setScale(0);
                // Each step sets type 4 to 1 and type 5 to 0, then over 0.5 s takes type 5 to 3
                // for the first image and 2 for the next ones, while type 4 goes to 0. The final
                // image takes 1 s, so the whole countdown lasts 3 × 0.5 + 1 = 2.5 s.
                Timeline.createSequence()
                        .push(Tween.set(imageActorCounting, 4).target(1f))
                        .push(Tween.set(imageActorCounting, 5).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(3))
                        .push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0))
                        .end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> source) {
                                // Each step goes on only while the state is still COUNTING. If the
                                // player paused or left during the countdown, the image is removed
                                // and the chain ends, so RUN is not entered.
                                if(State.COUNTING.equals(SkyHopGameScreen.this.mState)){
                                    imageActorCounting.setNewTexture("mini_games/cliff_jump/big_2.png");
                                    // Each new texture gets new bounds, so the image stays centred
                                    // even when texture sizes differ.
                                    imageActorCounting.setBounds(1280 / 2 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth() / 2,
                                            720 / 2 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight() / 2,
                                            Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight());
                                    Timeline.createSequence()
                                            .push(Tween.set(imageActorCounting, 4).target(1f))
                                            .push(Tween.set(imageActorCounting, 5).target(0f))
                                            .beginParallel()
                                            .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(2))
                                            .push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0))
                                            .end()
                                            .setCallback(new TweenCallback() {
                                                @Override
                                                public void onEvent(int i, BaseTween<?> source) {
                                                    if(State.COUNTING.equals(SkyHopGameScreen.this   .mState)){
                                                        imageActorCounting.setNewTexture("mini_games/cliff_jump/big_1.png");
                                                        imageActorCounting.setBounds(1280 / 2 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth() / 2,
                                                                720 / 2 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight() / 2,
                                                                Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight());
                                                        Timeline.createSequence()
                                                                .push(Tween.set(imageActorCounting, 4).target(1f))
                                                                .push(Tween.set(imageActorCounting, 5).target(0f))
                                                                .beginParallel()
                                                                .push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(2))
                                                                .push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0))
                                                                .end()
                                                                .setCallback(new TweenCallback() {
                                                                    @Override
                                                                    public void onEvent(int i, BaseTween<?> source) {
                                                                        if(State.COUNTING.equals(SkyHopGameScreen.this.mState)){
                                                                            imageActorCounting.setNewTexture("mini_games/cliff_jump/go.png");
                                                                            imageActorCounting.setBounds(1280 / 2 - Assets.getTexture("mini_games/cliff_jump/go.png").getWidth() / 2,
                                                                                    720 / 2 - Assets.getTexture("mini_games/cliff_jump/go.png").getHeight() / 2,
                                                                                    Assets.getTexture("mini_games/cliff_jump/go.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/go.png").getHeight());
                                                                            Timeline.createSequence()
                                                                                    .push(Tween.set(imageActorCounting, 4).target(1f))
                                                                                    .push(Tween.set(imageActorCounting, 5).target(0f))
                                                                                    .beginParallel()
                                                                                    .push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(2))
                                                                                    .push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0))
                                                                                    .end()
                                                                                    .setCallback(new TweenCallback() {
                                                                                        @Override
                                                                                        public void onEvent(int i, BaseTween<?> source) {
                                                                                            // The image is removed at this last step. RUN is
                                                                                            // entered only if no state change happened during
                                                                                            // the countdown.
                                                                                            imageActorCounting.remove();
                                                                                            if(SkyHopGameScreen.this.mState == State.COUNTING){
                                                                                                changeState(State.RUN);
                                                                                            }
                                                                                        }
                                                                                    })
                                                                                    .start(Assets.getTweenManager());
                                                                        } else {
                                                                            imageActorCounting.remove();
                                                                        }
                                                                    }
                                                                })
                                                                .start(Assets.getTweenManager());
                                                    } else {
                                                        imageActorCounting.remove();
                                                    }
                                                }
                                            })
                                            .start(Assets.getTweenManager());
                                } else {
                                    imageActorCounting.remove();
                                }
                            }
                        })
                        .start(Assets.getTweenManager());
                break;
        }
        // Recorded last. The PAUSE guard returns before this point, so a dropped request leaves
        // the state as it was.
        this.mState = mState;
    }

    /**
     * The stages were built with an external batch, so disposing them does not dispose it;
     * spriteBatch is disposed here directly.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * Ends a run from outside this class. It enters GAME_OVER, which itself stops the timer and
     * fades the field, then fades the character out over 0.5 s.
     */
    public void gameOver(){
        timeInfo.stopTime();
        changeState(State.GAME_OVER);
        hideGrounds();
        Timeline.createSequence()
                .push(Tween.set(character, 4).target(character.getColor().a))
                .push(Tween.to(character, 4, 0.5f).ease(TweenEquations.easeNone).target(0))
                .start(Assets.getTweenManager());
    }

    public com.jalnetor.game.mini_games.sky_hop.actors.Character getCharacter() {
        return character;
    }

    /**
     * Index of the next row to build, one above the newest row.
     */
    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Exposes the tile group. Its children must remain Ground actors.
     */
    public Group getGroupGrounds() {
        return groupGrounds;
    }

    /**
     * Both tracks stop when the screen is hidden. show does not restart them; TAP_TO_START or
     * resume does.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    /**
     * An app pause stops both tracks. resume restarts the main track unless the state is
     * GAME_OVER.
     */
    @Override
    public void pause() {
        Assets.getMusic("mini_games/sky_hop/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    /**
     * Calls hide on the first tile with the given row and position, then ends the scan by pushing
     * i to the end of the array. Nothing happens when no tile matches, and the matching tile stays
     * in the group.
     */
    public void removeGround(int row, int position){
        for(int i = 0; i < groupGrounds.getChildren().size; i++){
            Ground ground = (Ground) groupGrounds.getChildren().get(i);
            if(ground.getRow() == row && ground.getPosition() == position){
                ground.hide();
                i = groupGrounds.getChildren().size;
            }
        }
    }

    /**
     * act runs before the early return, so tweens, callbacks and stages keep updating after exit
     * while nothing is drawn.
     */
    @Override
    public void render(float delta) {
        act(delta);
        // Clears to transparent black, then draws the game stage and the UI stage over it.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (isExit)
            return;
        stageGame.draw();
        stageUI.draw();
    }

    /**
     * Passes the new window size to both viewports.
     */
    @Override
    public void resize(int width, int height) {
        stageUI.getViewport().setScreenSize(width, height);
        stageGame.getViewport().setScreenSize(width, height);
    }

    /**
     * Returning from the background restarts the looping main track and silences the game-over
     * track, unless the state is GAME_OVER. The music also comes back while in PAUSE.
     */
    @Override
    public void resume() {
        if (!State.GAME_OVER.equals(mState)) {
            Assets.getMusic("mini_games/sky_hop/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/sky_hop/music.mp3").play();
            Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        }
    }

    /**
     * Installs input each time the screen is shown, and clears isExit so drawing resumes.
     */
    @Override
    public void show() {
        isExit = false;
        InputMultiplexer multiplexer = new InputMultiplexer();
        // The UI stage comes first in the multiplexer, so buttons get touches before the tap
        // handler below.
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            // An open diamonds dialog is closed first and the key consumed. Otherwise the key
            // pauses during RUN or COUNTING, and in every other state, PAUSE and GAME_OVER
            // included, it leaves without an interstitial.
            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    if(diamondsDialog != null){
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;
                    }
                    if (!mState.equals(State.RUN) && !mState.equals(State.COUNTING)) {
                        exitWithInterstitial(false);
                    } else {
                        changeState(State.PAUSE);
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

            // In TAP_TO_START any tap starts the countdown, and in RUN an accepted tap makes a
            // hop; other states ignore taps here. The method returns false in every case.
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                switch (mState){
                    case TAP_TO_START:
                        changeState(State.COUNTING);
                        break;

                    case RUN:
                        // Taps within 300 ms of the last accepted one are dropped. lastTimeClicked
                        // is updated only after the game-over and top-area checks pass.
                        if(System.currentTimeMillis() - lastTimeClicked > 300){
                            if(character.isGameOver()){
                                break;
                            }
                            // screenY counts from the top, so taps in the top quarter of the back
                            // buffer are ignored; on a 1080-high buffer, that means any y below
                            // 270.
                            float bottom = Gdx.app.getGraphics().getBackBufferHeight() * 0.25f;
                            if(screenY < bottom){
                                break;
                            }
                            // startTime is called on every accepted tap, which is also what
                            // restarts the timer after a resume.
                            timeInfo.startTime();
                            lastTimeClicked = System.currentTimeMillis();
                            // Taps at or left of the horizontal middle hop left and the rest hop
                            // right; on a 1920-wide buffer, x 960 goes left and 961 goes right.
                            if(screenX <= Gdx.app.getGraphics().getBackBufferWidth() / 2) {
                                character.touchLeft();
                            } else {
                                character.touchRight();
                            }
                            // Every hop scores, then builds the next row and scrolls the field
                            // down.
                            scoreInfo.addScore();
                            generateGrounds(false);
                            // The jump sound plays only when its asset is loaded.
                            if(Assets.getMusic("mini_games/sky_hop/skok.mp3") != null){
                                Assets.getMusic("mini_games/sky_hop/skok.mp3").play();
                            }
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
                return false;
            }
        });
        // setCatchKey keeps the back key from closing the app, so keyUp can handle it.
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * The five screen states. changeState has a case for each one, and changeStateOut has cases
     * only for PAUSE and GAME_OVER.
     */
    public enum State{
        COUNTING, TAP_TO_START, RUN, PAUSE, GAME_OVER
    }
}
