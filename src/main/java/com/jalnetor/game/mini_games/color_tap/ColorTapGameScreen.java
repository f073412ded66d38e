/*
 * Runs a color-matching tap mini-game on two 720 by 1280 stages that share one camera and one
 * sprite batch. stageGame holds the background and a group of Character tiles; stageUI holds the
 * score, the timer, the pause button and the pause and game-over menus. Each frame, render calls
 * act, which advances the shared tween manager and both stages. While running, act checks whether
 * every tile shows the same color; if so it adds time and score, removes the tiles and builds a
 * new grid sized by the score. changeState starts the entry tweens of a state and then stores it,
 * while changeStateOut first plays the exit tweens of the menu being left and calls changeState
 * when they finish.
 */
package com.jalnetor.game.mini_games.color_tap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.free_fall.actors.Background;
import com.jalnetor.game.mini_games.color_tap.actors.Character;
import com.jalnetor.game.mini_games.color_tap.actors.PauseButton;
import com.jalnetor.game.mini_games.connect.actors.ScoreInfo;
import com.jalnetor.game.mini_games.color_tap.actors.TimeInfo;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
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
 * Implements the libGDX Screen, so render, show, hide, pause, resume and dispose are called by the
 * application's screen handling. All game setup happens in the constructor rather than in show.
 */
public class ColorTapGameScreen implements Screen, Const {

    /**
     * Game phases. The state field holds the current one, and only changeState assigns it. act
     * does per-frame work only in RUN; the back key, show and resume read the state to decide what
     * to do.
     */
    public enum State {
        TAP_TO_START,
        RUN,
        PAUSE,
        GAME_OVER
    }

    /**
     * Ten tile colors. getRandomCharacterColor picks among them with a uniform roll of 0 to 9, and
     * getColors never returns the pairs 05/08, 03/07, 01/04 or 02/08 together.
     */
    public enum CharacterColor {
        COLOR_01, COLOR_02, COLOR_03, COLOR_04, COLOR_05,
        COLOR_06, COLOR_07, COLOR_08, COLOR_09, COLOR_10
    }

    /**
     * Holds only Character actors. act and clearCharacters cast each child to Character, so adding
     * any other actor type here would throw a ClassCastException at the next frame.
     */
    private Group groupCharacters;
    /**
     * Both stages use separate StretchViewports over the same OrthoCamera and share spriteBatch.
     * stageGame is drawn first, so stageUI always paints on top of the tiles.
     */
    private Stage stageGame, stageUI;
    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;
    /**
     * Read by act, by the back-key handler and by show and resume. It is null until the
     * constructor's changeState call finishes.
     */
    private State state;
    private PauseButton pauseButton;
    private ImageActor imageActorResume, imageActorRestart, imageActorPauseQuit;
    private ImageActor imageActorPlayAgain, imageActorGameOverQuit;
    private ImageActor imageActorGameOver;
    private ScoreInfo scoreInfo;
    private TimeInfo timeInfo;
    /**
     * isFirstTime selects how the score slides in on the first TAP_TO_START. isExit stops drawing
     * after leaving and blocks the music start in TAP_TO_START. isFromPause tells RUN to rebuild
     * the board that PAUSE threw away. isNeedToGenerateCharacter is true from a completed match
     * until the next grid exists, and suppresses the match check meanwhile.
     */
    private boolean isFirstTime, isExit, isFromPause, isNeedToGenerateCharacter;
    private DiamondsDialog diamondsDialog;
    private int animalToAddDiamonds, diamondToAdd;
    /**
     * Score thresholds for grid sizes. Below 6, grids have 4 or 5 tiles; from 6 to 14 they have 8
     * to 12; from 15 up they have 12 to 25.
     */
    private final int FIRST_STAGE = 6, SECOND_STAGE = 15;
    private CoinsInfo coinsInfo;

    /**
     * Everything is built here, including the first changeState to TAP_TO_START, which creates the
     * first grid and starts the music before show is ever called.
     */
    public ColorTapGameScreen() {
        initialize();
    }

    /**
     * Advances tweens first so that removal callbacks scheduled by clearCharacters run before this
     * frame's match check, then ticks both stages.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
        // Only RUN has per-frame logic; the other states are driven by tweens and input alone.
        switch (state) {
            case RUN:
                // Every child is a Character. The first tile's color is the reference for the
                // uniformity test.
                Array<Actor> arrayActors = groupCharacters.getChildren();
                //check state for change
                if (!isNeedToGenerateCharacter) {
                    // An empty group is never treated as a match.
                    if (arrayActors.size > 0) {
                        CharacterColor currentCharacterColor = ((Character) arrayActors.get(0))
                                .getCurrentCharacterColor();
                        boolean isSame = true;
                        // Compares each remaining tile with the first; setting i to size ends the
                        // loop at the first mismatch. A board with a single tile counts as
                        // uniform.
                        for (int i = 1; i < arrayActors.size; i++) {
                            if (!currentCharacterColor.equals(((Character) arrayActors.get(i))
                                    .getCurrentCharacterColor())) {
                                i = arrayActors.size;
                                isSame = false;
                            }
                        }
                        // The time bonus grows with board size. A 2x2 board (4 tiles) adds 1, a
                        // 3x3 board (9 tiles) adds 1.5, and a 4x4 board (16 tiles) adds 2.5.
                        if (isSame) {
                            if (groupCharacters.getChildren().size <= 5) {
                                timeInfo.addTime(1f);
                            } else if (groupCharacters.getChildren().size <= 10) {
                                timeInfo.addTime(1.5f);
                            } else {
                                timeInfo.addTime(2.5f);
                            }
                            // Set before clearing so the following frames wait for removal instead
                            // of rechecking. The new grid is built only on a later frame, after
                            // all tiles are gone, so it sees the raised score.
                            isNeedToGenerateCharacter = true;
                            clearCharacters(false);
                            scoreInfo.addScore();
                        }
                    }
                }
                // Generation waits until every faded tile has removed itself, about 0.75 s after
                // the match. generateNewCharacters clears the flag again.
                if (isNeedToGenerateCharacter) {
                    if (groupCharacters.getChildren().size == 0) {
                        generateNewCharacters();
                    }
                }
                break;
            case PAUSE:
                break;
            case TAP_TO_START:
                break;
            case GAME_OVER:
                break;
            default:
                break;
        }
    }

    /**
     * Starts the entry effects for the target state and only then assigns this.state, so inside
     * the switch the field still holds the previous state. It plays no exit effects for the old
     * state. The menu buttons go through changeStateOut for that, while the back key calls this
     * method directly.
     */
    public void changeState(final State state) {
        switch (state) {
            case TAP_TO_START:
                // Guarded because the listener may be null. diamondToAdd becomes 2 when
                // generalCheckDoubleDiamonds returns true, otherwise 1.
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    diamondToAdd = !ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds()
                            ? 1 : 2;
                }
                animalToAddDiamonds = 11;
                if (coinsInfo != null) {
                    coinsInfo.reset();
                }
                // isExit stays true after exit() until the next show(), so a TAP_TO_START reached
                // in that window does not start the music.
                if (!isExit) {
                    if (!Assets.getMusic("mini_games/color_tap/sounds/music.mp3").isPlaying()) {
                        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").setLooping(true);
                        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").play();
                    }
                }
                // Resets the timer and the score before generateNewCharacters runs below, so a new
                // game always starts in the smallest grid tier.
                timeInfo.restartTime();
                scoreInfo.resetScore();
                isFromPause = false;
                // After the first run, scoreInfo starts from wherever the previous exit tweens
                // left it, at y 1280 or above the top edge, and slides to 1280 minus its height.
                // The first time, it is first placed at (0, 1280). With a height of 80 it ends at
                // y 1200.
                if (!isFirstTime) {
                    Timeline.createSequence().push(Tween.set(scoreInfo, 3)
                            .target(scoreInfo.getX(), scoreInfo.getY()))
                            .push(Tween.set(scoreInfo, 4).target(1))
                            .push(Tween.to(scoreInfo, 3, 0.75f)
                                    .ease(TweenEquations.easeInOutCubic).target(0,
                                    1280 - scoreInfo.getHeight()))
                            .start(Assets.getTweenManager());
                } else {
                    isFirstTime = false;
                    Timeline.createSequence().push(Tween.set(scoreInfo, 3)
                            .target(0, 1280))
                            .push(Tween.set(scoreInfo, 4).target(1))
                            .push(Tween.to(scoreInfo, 3, 0.75f)
                                    .ease(TweenEquations.easeInOutCubic).target(0,
                                    1280 - scoreInfo.getHeight()))
                            .start(Assets.getTweenManager());
                }
                if (coinsInfo != null) {
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 4)
                                    .target(0)).push(Tween.to(coinsInfo, 4, 0.75f)
                            .ease(TweenEquations.easeOutCubic).target(1)).start(Assets.getTweenManager());
                }
                // The timer's tween takes 1.5 s, while the score and coin tweens take 0.75 s. Each
                // is its own Timeline, so they all run at the same time.
                Timeline.createSequence().push(Tween.set(timeInfo, 4)
                        .target(0)).push(Tween.to(timeInfo, 4, 1.5f)
                        .ease(TweenEquations.easeInOutCubic).target(1)).start(Assets.getTweenManager());
                // Builds the first board while still in TAP_TO_START; act does not check matches
                // until the state becomes RUN.
                generateNewCharacters();
                break;
            case RUN:
                // Entering RUN restarts the timer and brings the pause button in from just above
                // the top edge at the right corner (x = 720 minus its width), ending at y = 1280
                // minus its height.
                timeInfo.startTime();
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 3).target(720 - pauseButton
                                .getWidth(), 1280))
                        .push(Tween.set(pauseButton, 4).target(0)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(1280 - pauseButton.getHeight())).end()
                        .start(Assets.getTweenManager());
                // Only a resume from PAUSE rebuilds the board, because PAUSE flew the old tiles
                // away. A RUN reached from TAP_TO_START keeps the board built there.
                if (isFromPause) {
                    isFromPause = false;
                    generateNewCharacters();
                }
                break;
            case PAUSE:
                // Pausing stops the clock and throws the current tiles off with the fly animation,
                // so resuming always shows a fresh board.
                isFromPause = true;
                timeInfo.stopTime();
                clearCharacters(true);
                // The pause button moves up to y 1280, the top edge, while its type 4 value tweens
                // from 1 to 0 in parallel.
                Timeline.createSequence().push(Tween.set(pauseButton, 2)
                        .target(1280 - pauseButton.getHeight()))
                        .push(Tween.set(pauseButton, 4).target(1)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(1280)).end()
                        .start(Assets.getTweenManager());
                // Menu buttons slide to the horizontal center, x = 360 minus half their width.
                // Resume and quit come from the left edge (x = -width), restart from the right
                // edge (x = 720). A 300-wide button stops at x = 210.
                Timeline.createSequence().push(Tween.set(imageActorResume, 1)
                        .target(-imageActorResume.getWidth())).push(Tween.set(imageActorResume,
                        4).target(0)).beginParallel().push(Tween.to(imageActorResume,
                        4, 0.75f).ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(360 - imageActorResume.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(imageActorRestart, 1)
                        .target(720)).push(Tween.set(imageActorRestart, 4).target(0))
                        .beginParallel().push(Tween.to(imageActorRestart, 4, 0.75f)
                        .ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(360 - imageActorRestart.getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1)
                        .target(-imageActorPauseQuit.getWidth())).push(Tween.set(imageActorPauseQuit,
                        4).target(0)).beginParallel().push(Tween.to(imageActorPauseQuit,
                        4, 0.75f).ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(360 - imageActorPauseQuit
                                        .getWidth() / 2f)).end()
                        .start(Assets.getTweenManager());
                break;
            case GAME_OVER:
                // Stops the loop and plays the game-over track. show and resume also skip
                // restarting the loop while in GAME_OVER.
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
                Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").play();
                // The remaining tiles fly off. act does nothing in GAME_OVER, so their removal
                // does not trigger a new grid.
                clearCharacters(true);
                // The score moves from its corner to the center at y 815, below the game-over
                // image at 980 and above play-again at 460.
                Timeline.createSequence().push(Tween.set(scoreInfo, 3)
                        .target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.to(scoreInfo, 3, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(360 - scoreInfo.getWidth() / 2, 815))
                        .start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(timeInfo, 4)
                        .target(1)).push(Tween.to(timeInfo, 4, 0.5f)
                        .ease(TweenEquations.easeInOutCubic).target(0)).start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(pauseButton, 2)
                        .target(1280 - pauseButton.getHeight()))
                        .push(Tween.set(pauseButton, 4).target(1)).beginParallel()
                        .push(Tween.to(pauseButton, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(1280)).end()
                        .start(Assets.getTweenManager());
                // The game-over image is placed at center x and y 1280, then drops to y 980.
                Timeline.createSequence().push(Tween.set(imageActorGameOver, 3)
                        .target(360 - imageActorGameOver.getWidth() / 2, 1280))
                        .push(Tween.set(imageActorGameOver, 4).target(0))
                        .beginParallel().push(Tween.to(imageActorGameOver, 4, 0.75f)
                        .ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(360 - imageActorGameOver.getWidth() / 2, 980)).end()
                        .start(Assets.getTweenManager());
                // Play-again slides in from the left and quit from the right, both ending at
                // center x.
                Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1)
                        .target(-imageActorPlayAgain.getWidth())).push(Tween.set(imageActorPlayAgain,
                        4).target(0)).beginParallel().push(Tween.to(imageActorPlayAgain,
                        4, 0.75f).ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(360 - imageActorPlayAgain.getWidth() / 2))
                        .end().start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1)
                        .target(720)).push(Tween.set(imageActorGameOverQuit, 4).target(0))
                        .beginParallel().push(Tween.to(imageActorGameOverQuit, 4, 0.75f)
                        .ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(360 - imageActorGameOverQuit.getWidth() / 2)).end()
                        .start(Assets.getTweenManager());
                // The coin display moves to x = 360 minus a quarter of its width, at y 720.
                if (coinsInfo != null) {
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 3)
                                    .target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f)
                                    .ease(TweenEquations.easeInOutCubic)
                                    .target(360 - coinsInfo.getWidth() * 0.25f, 720))
                            .start(Assets.getTweenManager());
                    if (coinsInfo.getCoins() > 0) {
                        // A timeline holding only a pause works as a 0.15 s delay; its callback
                        // fires on completion and opens the diamonds dialog, and only when some
                        // coins were earned.
                        Timeline.createSequence().pushPause(0.15f).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                showDiamondsDialog();
                            }
                        }).start(Assets.getTweenManager());
                    }
                }
                break;
            default:
                break;
        }
        // Assigned last so the switch above could rely on the old state. From here getState
        // returns the new state, even though the entry tweens are still running.
        this.state = state;
    }

    /**
     * Plays the exit tweens of the current state (this.state) and then moves to the parameter
     * state, which shadows the field. Only PAUSE and GAME_OVER have exits. Called in TAP_TO_START
     * or RUN, it does nothing and no transition happens.
     */
    private void changeStateOut(final State state) {
        switch (this.state) {
            case TAP_TO_START:
                break;
            case RUN:
                break;
            case PAUSE:
                // Each pause-menu button leaves toward the side opposite to where it entered:
                // resume and quit go to x 720, restart goes to x = -width.
                Timeline.createSequence().push(Tween.set(imageActorResume, 1)
                        .target(360 - imageActorResume.getWidth() / 2f))
                        .push(Tween.set(imageActorResume, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorResume, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(720)).end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(imageActorRestart, 1)
                        .target(360 - imageActorRestart.getWidth() / 2f))
                        .push(Tween.set(imageActorRestart, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorRestart, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(-imageActorRestart.getWidth())).end()
                        .start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(imageActorPauseQuit, 1)
                        .target(360 - imageActorPauseQuit.getWidth() / 2f))
                        .push(Tween.set(imageActorPauseQuit, 4).target(1))
                        .beginParallel().push(Tween.to(imageActorPauseQuit, 4, 0.75f)
                        .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(720)).end()
                        .start(Assets.getTweenManager());
                // Restarting from pause first lifts scoreInfo to its own height above y 1280 and
                // switches state only in that tween's callback. The TAP_TO_START slide-in starts
                // from the current position, so it then comes down from off-screen. For RUN, the
                // only other target passed here, the switch is immediate.
                if (state.equals(State.TAP_TO_START)) {
                    Timeline.createSequence().push(Tween.set(scoreInfo, 3)
                            .target(scoreInfo.getX(), scoreInfo.getY()))
                            .push(Tween.to(scoreInfo, 3, 0.75f)
                                    .ease(TweenEquations.easeInOutCubic).target(scoreInfo.getX(), scoreInfo.getHeight() + 1280))
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    changeState(state);
                                }
                            }).start(Assets.getTweenManager());
                    // The timer tween takes 0.5 s and finishes before the 0.75 s score tween calls
                    // changeState, which then tweens the timer back in from 0.
                    Timeline.createSequence().push(Tween.set(timeInfo, 4)
                            .target(1)).push(Tween.to(timeInfo, 4, 0.5f)
                            .ease(TweenEquations.easeInOutCubic).target(0)).start(Assets.getTweenManager());
                    if (coinsInfo != null) {
                        Timeline.createSequence().push(Tween.set(coinsInfo, 4)
                                .target(1)).push(Tween.to(coinsInfo, 4, 0.75f)
                                .ease(TweenEquations.easeOutCubic).target(0)).start(Assets.getTweenManager());
                    }
                } else {
                    changeState(state);
                }
                break;
            case GAME_OVER:
                // The only target passed from game over is TAP_TO_START. The change waits for this
                // 0.75 s play-again tween to finish.
                Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1)
                        .target(360 - imageActorPlayAgain.getWidth() / 2f))
                        .push(Tween.set(imageActorPlayAgain, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(720)).end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        changeState(state);
                    }
                }).start(Assets.getTweenManager());
                Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1)
                        .target(360 - imageActorGameOverQuit.getWidth() / 2f))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(1))
                        .beginParallel().push(Tween.to(imageActorGameOverQuit, 4, 0.75f)
                        .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(-imageActorGameOverQuit.getWidth())).end()
                        .start(Assets.getTweenManager());
                // The game-over image flies to the top-right corner (720, 1280). TAP_TO_START does
                // not move it back, and the next GAME_OVER places it at the top again before
                // sliding it down.
                Timeline.createSequence().push(Tween.set(imageActorGameOver, 3)
                        .target(imageActorGameOver.getX(), imageActorGameOver.getY()))
                        .push(Tween.set(imageActorGameOver, 4).target(1)).beginParallel()
                        .push(Tween.to(imageActorGameOver, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(720, 1280)).end().start(Assets.getTweenManager());
                // The score is moved to (0, 1280), which is exactly where the following
                // TAP_TO_START slide-in begins.
                Timeline.createSequence().push(Tween.set(scoreInfo, 3)
                        .target(scoreInfo.getX(), scoreInfo.getY()))
                        .push(Tween.set(scoreInfo, 4).target(1)).beginParallel()
                        .push(Tween.to(scoreInfo, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(0, 1280)).end().start(Assets.getTweenManager());
                // Coins return to the position given by getDefaultX and getDefaultY.
                if (coinsInfo != null) {
                    Timeline.createSequence().push(Tween.set(coinsInfo, 3)
                            .target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.set(coinsInfo, 4).target(1)).beginParallel()
                            .push(Tween.to(coinsInfo, 4, 0.75f)
                                    .ease(TweenEquations.easeInOutCubic).target(0))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations
                                    .easeInOutCubic).target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()))
                            .end().start(Assets.getTweenManager());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes every tile after an animation. Each tile removes itself in its own tween callback,
     * so the group keeps its children for the 0.75 s run. With fly false, types 4 and 5 tween from
     * 1 to 0 in place, as on a match. With fly true, the tiles are thrown off, as on pause and
     * game over.
     */
    private void clearCharacters(boolean fly) {
        Array<Actor> arrayActors = groupCharacters.getChildren();
        // No child is removed inside this loop, only later in the callbacks, so the indexes stay
        // valid while it runs.
        for (int i = 0; i < arrayActors.size; i++) {
            // Declared final so the anonymous callback can capture the tile it must remove.
            final Character character = (Character) arrayActors.get(i);
            if (!fly) {
                Timeline.createSequence().push(Tween.set(character, 4)
                        .target(1)).push(Tween.set(character, 5)
                        .target(1)).beginParallel()
                        .push(Tween.to(character, 4, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0))
                        .push(Tween.to(character, 5, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0)).end()
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                character.remove();
                            }
                        }).start(Assets.getTweenManager());
            } else {
                // Fly-off: type 5 goes to 0.5, type 6 goes to a random value from 45 to 270, and
                // the position drops 960 units while moving one tile width left or right at
                // random. A tile at (300, 400) with width 100 ends at (200 or 400, -560), below
                // the bottom edge.
                Timeline.createSequence().push(Tween.set(character, 4)
                        .target(1)).push(Tween.set(character, 5)
                        .target(1)).push(Tween.set(character, 6)
                        .target(0)).push(Tween.set(character, 3)
                        .target(character.getX(), character.getY())).beginParallel()
                        .push(Tween.to(character, 5, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(0.5f))
                        .push(Tween.to(character, 6, 0.75f).ease(TweenEquations
                                .easeInOutCubic).target(MathUtils.random(45, 270)))
                        .push(Tween.to(character, 3, 0.75f)
                                .ease(TweenEquations.easeInOutCubic).target(MathUtils.randomBoolean() ? character
                                        .getX() - character.getWidth() : character.getX() + character.getWidth(),
                                        character.getY() - 960)).end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                character.remove();
                            }
                        }).start(Assets.getTweenManager());
            }
        }
    }

    /**
     * Leaves the game for the app-rater screen. Setting isExit makes render stop drawing and keeps
     * TAP_TO_START from starting the music; show clears it again.
     */
    private void exit(boolean showTable) {
        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").stop();
        isExit = true;
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            // With showTable true, as from the quit buttons, the screen switch waits for the
            // interstitial's startAction. The back key passes false and switches at once. Without
            // a listener, the method always switches directly.
            if (showTable) {
                ScreenManager.getInstance().getGameEventListener()
                        .generalLoadInterstitialWithAction(new AdsInterface() {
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
     * Picks a grid shape from the score tier, centers it at (360, 480) and adds one Character per
     * cell using a two-color list, each with a 0.5 s entry tween. It clears
     * isNeedToGenerateCharacter at the end so act resumes match checks.
     */
    private void generateNewCharacters() {
        // Every switch case below sets both values. MathUtils.random includes both bounds, and
        // each range matches its cases, so the zeros are never kept.
        int columns = 0, rows = 0;
        // Score below 6: one of 2x2, 4x1, 1x4, 5x1 or 1x5, each with a 1 in 5 chance.
        if (scoreInfo.getScore() < FIRST_STAGE) {
            switch (MathUtils.random(0, 4)) {
                case 0:
                    columns = 2;
                    rows = 2;
                    break;
                case 1:
                    columns = 4;
                    rows = 1;
                    break;
                case 2:
                    columns = 1;
                    rows = 4;
                    break;
                case 3:
                    columns = 5;
                    rows = 1;
                    break;
                case 4:
                    columns = 1;
                    rows = 5;
                    break;
            }
        } else if (scoreInfo.getScore() < SECOND_STAGE) {
            switch (MathUtils.random(0, 6)) {
                case 0:
                    columns = 3;
                    rows = 3;
                    break;
                case 1:
                    columns = 2;
                    rows = 5;
                    break;
                case 2:
                    columns = 5;
                    rows = 2;
                    break;
                case 3:
                    columns = 2;
                    rows = 4;
                    break;
                case 4:
                    columns = 4;
                    rows = 2;
                    break;
                case 5:
                    columns = 4;
                    rows = 3;
                    break;
                case 6:
                    columns = 3;
                    rows = 4;
                    break;
            }
        } else {
            // Score 15 and up: six shapes from 12 to 25 tiles. 4x3 and 3x4 appear here as well as
            // in the middle tier.
            switch (MathUtils.random(0, 5)) {
                case 0:
                    columns = 4;
                    rows = 4;
                    break;
                case 1:
                    columns = 5;
                    rows = 5;
                    break;
                case 2:
                    columns = 5;
                    rows = 3;
                    break;
                case 3:
                    columns = 3;
                    rows = 5;
                    break;
                case 4:
                    columns = 4;
                    rows = 3;
                    break;
                case 5:
                    columns = 3;
                    rows = 4;
                    break;
            }
        }
        // Cell size comes from the first region of the character atlas, so each tile fills one
        // region-sized cell with no spacing.
        int width = ((TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/color_tap/character/01.pack")
                .getRegions().first()).getRegionWidth();
        int height = ((TextureAtlas.AtlasRegion) Assets.getTextureRegion("mini_games/color_tap/character/01.pack")
                .getRegions().first()).getRegionHeight();
        // Integer arithmetic centers the grid on x 360 and y 480. For example, 3 columns of width
        // 120 give startX = 360 - 180 = 180, with cells at 180, 300 and 420. When columns times
        // width is odd, the half is truncated before the subtraction.
        float startX = 360 - (columns * width) / 2, startY = 480 - (rows * height) / 2;
        // Two different colors that never form one of the excluded pairs.
        List<CharacterColor> characterColors = getColors(2);
        boolean isFirst = true, isSecond = true;
        // Column-major fill: i steps x and j steps y, so the first two cells made are (0,0) and
        // (0,1), the bottom two of the left column.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                // Later cells get index 0 or 1 at random. The first cell is forced to 0 and the
                // second to 1, and every shape has at least 4 cells, so both list entries are
                // always given to some tile.
                int index = MathUtils.random(0, characterColors.size() - 1);
                if (isFirst) {
                    isFirst = false;
                    index = 0;
                } else {
                    if (isSecond) {
                        isSecond = false;
                        index = 1;
                    }
                }
                final Character character = new Character(this, startX + i * width, startY + j * height,
                        characterColors, index);
                // Each tile starts at scale 0 and alpha 0 so it is invisible until its 0.5 s entry
                // timeline runs.
                character.setScale(0);
                character.getColor().a = 0;
                Timeline.createSequence().push(Tween.set(character, 4)
                        .target(0)).push(Tween.set(character, 5)
                        .target(0)).beginParallel().push(Tween.to(character,
                        4, 0.5f).ease(TweenEquations.easeInOutCubic).target(1))
                        .push(Tween.to(character, 5, 0.5f)
                                .ease(TweenEquations.easeInOutCubic).target(1))
                        .end().start(Assets.getTweenManager());
                groupCharacters.addActor(character);
            }
        }
        isNeedToGenerateCharacter = false;
    }

    /**
     * Returns a color that is not already in characterColors and does not form an excluded pair
     * with an entry there, retrying by recursion. The roll of 0 to 9 maps one-to-one onto COLOR_01
     * to COLOR_10, so the default branch is never reached.
     */
    private CharacterColor getRandomCharacterColor(List<CharacterColor> characterColors) {
        CharacterColor characterColor;
        switch (MathUtils.random(0, 9)) {
            case 0:
                characterColor = CharacterColor.COLOR_01;
                break;
            case 1:
                characterColor = CharacterColor.COLOR_02;
                break;
            case 2:
                characterColor = CharacterColor.COLOR_03;
                break;
            case 3:
                characterColor = CharacterColor.COLOR_04;
                break;
            case 4:
                characterColor = CharacterColor.COLOR_05;
                break;
            case 5:
                characterColor = CharacterColor.COLOR_06;
                break;
            case 6:
                characterColor = CharacterColor.COLOR_07;
                break;
            case 7:
                characterColor = CharacterColor.COLOR_08;
                break;
            case 8:
                characterColor = CharacterColor.COLOR_09;
                break;
            case 9:
                characterColor = CharacterColor.COLOR_10;
                break;
            default:
                characterColor = CharacterColor.COLOR_01;
                break;
        }
        // A duplicate always retries. For example, with the list [COLOR_01], a roll of 3 gives
        // COLOR_04, which pairs with COLOR_01, so the method recurses and rolls again.
        if (!characterColors.contains(characterColor)) {
            if (characterColor.equals(CharacterColor.COLOR_02)) {
                if (!characterColors.contains(CharacterColor.COLOR_08)) {
                    return characterColor;
                } else {
                    return getRandomCharacterColor(characterColors);
                }
            } else if (characterColor.equals(CharacterColor.COLOR_08)) {
                if (!characterColors.contains(CharacterColor.COLOR_02)) {
                    return characterColor;
                } else {
                    if (!characterColors.contains(CharacterColor.COLOR_05)) {
                        return characterColor;
                    } else {
                        return getRandomCharacterColor(characterColors);
                    }
                }
            } else if (characterColor.equals(CharacterColor.COLOR_05)) {
                if (!characterColors.contains(CharacterColor.COLOR_08)) {
                    return characterColor;
                } else {
                    return getRandomCharacterColor(characterColors);
                }
            } else if (characterColor.equals(CharacterColor.COLOR_01)) {
                if (!characterColors.contains(CharacterColor.COLOR_04)) {
                    return characterColor;
                } else {
                    return getRandomCharacterColor(characterColors);
                }
            } else if (characterColor.equals(CharacterColor.COLOR_04)) {
                if (!characterColors.contains(CharacterColor.COLOR_01)) {
                    return characterColor;
                } else {
                    return getRandomCharacterColor(characterColors);
                }
            } else if (characterColor.equals(CharacterColor.COLOR_07)) {
                if (!characterColors.contains(CharacterColor.COLOR_03)) {
                    return characterColor;
                } else {
                    return getRandomCharacterColor(characterColors);
                }
            } else if (characterColor.equals(CharacterColor.COLOR_03)) {
                if (!characterColors.contains(CharacterColor.COLOR_07)) {
                    return characterColor;
                } else {
                    return getRandomCharacterColor(characterColors);
                }
            } else {
                return characterColor;
            }
        } else {
            return getRandomCharacterColor(characterColors);
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Builds total distinct colors, then rebuilds the whole list recursively if it holds any of
     * the pairs 05/08, 03/07, 04/01 or 08/02. A rebuilt list has already passed all four checks in
     * its own call, so the returned list never holds an excluded pair. generateNewCharacters
     * passes the result to each new Character.
     */
    public List<CharacterColor> getColors(int total) {
        List<CharacterColor> characterColors = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            characterColors.add(getRandomCharacterColor(characterColors));
        }
        if (characterColors.contains(CharacterColor.COLOR_05) && characterColors
                .contains(CharacterColor.COLOR_08)) {
            characterColors = getColors(total);
        }
        if (characterColors.contains(CharacterColor.COLOR_03) && characterColors
                .contains(CharacterColor.COLOR_07)) {
            characterColors = getColors(total);
        }
        if (characterColors.contains(CharacterColor.COLOR_04) && characterColors
                .contains(CharacterColor.COLOR_01)) {
            characterColors = getColors(total);
        }
        if (characterColors.contains(CharacterColor.COLOR_08) && characterColors
                .contains(CharacterColor.COLOR_02)) {
            characterColors = getColors(total);
        }
        return characterColors;
    }

    /**
     * Registers the actor accessor before any tween is built. Every Timeline in this class targets
     * actors through it, so the changeState call at the end of this method depends on this line
     * running first.
     */
    private void initialize() {
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        isFirstTime = true;
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centers the camera on the 720 by 1280 world, so world (0,0) is the bottom-left corner.
        orthoCamera.setPosition(360f, 640f);
        spriteBatch = new SpriteBatch();

        // Both stages draw with the one spriteBatch created above. A Stage does not dispose a
        // batch passed to it, which is why dispose frees spriteBatch separately.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        groupCharacters = new Group();
        //ui buttons
        pauseButton = new PauseButton(this);
        // The pause button starts transparent until RUN brings it in.
        pauseButton.getColor().a = 0;
        scoreInfo = new ScoreInfo();
        timeInfo = new TimeInfo(this);
        //image actors
        imageActorResume = new ImageActor("mini_games/color_tap/ui/button_resume.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(), 550,
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getHeight());
        // Each button is created just above at x = -width, off the left edge, and reacts the same
        // way: touchDown scales it to 0.9 and vibrates for 25 ms, and touchUp restores scale 1 and
        // acts. Resume leaves the pause menu for RUN.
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
                changeStateOut(State.RUN);
            }
        });
        imageActorRestart = new ImageActor("mini_games/color_tap/ui/button_restart.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(), 400,
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getHeight());
        // Restart leaves the pause menu for a new game in TAP_TO_START, which resets the score and
        // the timer.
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
        imageActorPauseQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 250,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        // The pause-menu quit goes through exit(true), so an interstitial may be shown before the
        // rater screen.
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
        // GAME_OVER places this image at the top edge before sliding it in, so the x and y given
        // here are not where the player first sees it.
        imageActorGameOver = new ImageActor("mini_games/color_tap/ui/game_over.png",
                -Assets.getTexture("mini_games/color_tap/ui/game_over.png").getWidth(), 880,
                Assets.getTexture("mini_games/color_tap/ui/game_over.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/game_over.png").getHeight());
        imageActorPlayAgain = new ImageActor("mini_games/color_tap/ui/button_play_again.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(), 460,
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getHeight());
        // Play-again leaves the game-over menu for TAP_TO_START once its exit tween ends.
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
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 310,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        // Same as the pause-menu quit: exit(true).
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

        /**
         * add actors to stages
         */
        stageGame.addActor(new Background());
        // Draw order follows add order: the tiles draw above the background, and in stageUI the
        // game-over image is added last, so it draws on top of every button.
        stageGame.addActor(groupCharacters);
        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        stageUI.addActor(timeInfo);
        // coinsInfo is added only when it is non-null at this point; every other use of it is
        // guarded the same way.
        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorGameOver);

        /**
         * set start state
         */
        changeState(State.TAP_TO_START);
    }

    /**
     * Opens a dialog showing the current coin count; its startAction removes and clears it. The
     * null check keeps a second call, or a call after the back key has already closed the dialog,
     * from touching a removed dialog.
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

    @Override
    public void dispose() {
        // Neither stage disposes a batch it was given, so the shared batch is freed here directly.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    @Override
    public void hide() {
        // hide and pause stop all three tracks. Only the main loop is restarted later, by show or
        // resume.
        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").stop();
    }

    @Override
    public void pause() {
        Assets.getMusic("mini_games/color_tap/sounds/music.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        Assets.getMusic("mini_games/color_tap/sounds/game_over.mp3").stop();
    }

    @Override
    public void render(float delta) {
        // act runs before the isExit check, so tweens and pending callbacks keep advancing after
        // exit even though nothing is drawn.
        act(delta);

        // Clears the screen to transparent black every frame, including after exit, which leaves
        // an empty frame.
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

    @Override
    public void resume() {
        // Restarts the looping track when the app returns, except on the game-over screen, where
        // GAME_OVER stopped it.
        if (!state.equals(State.GAME_OVER)) {
            if (!Assets.getMusic("mini_games/color_tap/sounds/music.mp3").isPlaying()) {
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").setLooping(true);
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").play();
            }
        }
    }

    @Override
    public void show() {
        // Turns drawing back on after a previous exit and rebuilds the input handling each time
        // the screen is shown.
        isExit = false;
        final InputMultiplexer multiplexer = new InputMultiplexer();
        // The key handler goes first so the back key is consumed before the stages see it; every
        // other event falls through to stageGame and then to stageUI.
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back closes an open diamonds dialog first. Otherwise it pauses from RUN or
                // TAP_TO_START, and from PAUSE or GAME_OVER it leaves through exit(false), which
                // skips the interstitial.
                if (keycode == Input.Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;
                    }
                    if (state.equals(State.RUN)) {
                        changeState(State.PAUSE);
                    } else if (state.equals(State.TAP_TO_START)) {
                        changeState(State.PAUSE);
                    } else {
                        exit(false);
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
        multiplexer.addProcessor(stageGame);
        multiplexer.addProcessor(stageUI);
        Gdx.input.setInputProcessor(multiplexer);
        // Catching BACK makes the key reach keyUp above instead of the platform's default back
        // handling.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        if (!state.equals(State.GAME_OVER)) {
            if (!Assets.getMusic("mini_games/color_tap/sounds/music.mp3").isPlaying()) {
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").setLooping(true);
                Assets.getMusic("mini_games/color_tap/sounds/music.mp3").play();
            }
        }
    }
}
