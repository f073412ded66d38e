/*
 * Runs the snake mini-game's screens through one shared state machine, pairing each state with an
 * entry animation and, for most states, an exit animation built with the tween engine on the
 * actors this class owns. changeState reads the current state, marks it TEMP and runs the matching
 * exit animation. When that animation's last callback fires, switchState stores the new state and
 * runs its entry method. init must be called once with the screen, stage and score actor before
 * any transition, because it supplies the score actor that most animations move and the screen
 * that restart reloads. Positions assume a 720 by 1280 stage whose y grows upward, so x 360 is the
 * horizontal centre and y 1280 is the top edge.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

/**
 * State machine for snake game
 */
public class StateMaster implements Const {

    /**
     * Snake game state
     */
    public enum State {TUTORIAL, START, PLAY, PAUSE, GAME_OVER, RESTART, TEMP}

    // Position of score after updating position
    private static final int SCORE_POS_Y = 40;

    // UI element hidden position
    private static final int UI_HIDE = -50;

    // Tween types used below: 1 = x, 2 = y, 3 = position (x, y), 4 = opacity

    // Reference to instance class
    private static StateMaster instance;

    // Snake game state
    private State state;

    // Reference to snake game screen
    private SnakeGameScreen snakeGameScreen;


    // Tutorial
    private ImageActor imageActorTutorial;
    /**
     * Accept and cancel are placed from the tutorial image's height in both tutorial and
     * endTutorial, so they stay lined up with it as it slides in and out.
     */
    private ImageActor imageActorAcceptButton;
    private ImageActor imageActorCancelButton;
    // Game over screen
    private ScoreInfo scoreInfo;
    /**
     * The game-over text, play-again and quit buttons enter together in gameOver and leave
     * together in endGameOver, next to the score actor.
     */
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;
    // Pause button
    private ImageActor imageActorPauseButton;
    // Pause screen
    private ImageActor imageActorResume;
    /**
     * These three share the pause screen: pause slides them in from alternating sides and endPause
     * sends each out the opposite side.
     */
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;

    /**
     * Starting in TEMP means the first changeState call takes its default branch and enters the
     * requested state with no exit animation. The actors are built here but attached to no stage,
     * and scoreInfo stays unset until init runs.
     */
    private StateMaster() {

        // Start state
        state = State.TEMP;

        // Ui Manager
        UIManager uiManager = new UIManager();

        // Tutorial
        imageActorTutorial = uiManager.createTutorial();
        imageActorAcceptButton = uiManager.createAcceptButton();
        imageActorCancelButton = uiManager.createCancelButton();
        // Game over screen
        imageActorGameOver = uiManager.createGameOverText();
        imageActorPlayAgain = uiManager.createPlayAgainButton();
        imageActorGameOverQuit = uiManager.createGameOverQuitButton();
        // Pause button
        imageActorPauseButton = uiManager.createPauseButton();
        // Pause screen
        imageActorResume = uiManager.createResumeButton();
        imageActorRestart = uiManager.createRestartButton();
        imageActorPauseQuit = uiManager.createPauseQuitButton();

    }

    /**
     * Created lazily on the first call and returned unchanged afterwards, so every caller shares
     * one set of actors and one current state.
     */
    public static StateMaster Instance() {
        if (instance == null)
            instance = new StateMaster();
        return instance;
    }

    /**
     * Transition from game over screen
     *
     * @param newState new state for going
     */
    private void endGameOver(final State newState) {

        // Game over text
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOver, 3).target(360f - imageActorGameOver.getWidth() / 2f, 980f))
                .push(Tween.set(imageActorGameOver, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(720f, 1280f))
                .end()
                .start(Assets.getTweenManager());

        // Play again button
        Timeline.createSequence()
                .push(Tween.set(imageActorPlayAgain, 1).target(360f - imageActorPlayAgain.getWidth() / 2f))
                .push(Tween.set(imageActorPlayAgain, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorPlayAgain.getWidth()))
                .end().setCallback(new TweenCallback() {
            // The game-over text has no callback: it ends at (720, 1280), the top-right corner, at
            // opacity 0 but still visible. Play-again is hidden once it reaches x = -width, fully
            // past the left edge.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorPlayAgain.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

        // Quit button
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOverQuit, 1).target(360f - imageActorGameOverQuit.getWidth() / 2f))
                .push(Tween.set(imageActorGameOverQuit, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720f))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorGameOverQuit.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

        // Score
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 3).target(360f, 815f))
                .push(Tween.set(scoreInfo, 4).target(1f))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(-100f, 1280f))
                .end().setCallback(new TweenCallback() {
            // All four timelines start together and last 0.75 s, so this callback, the only one
            // that changes state, fires once the whole game-over screen has gone.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // The score ends at (-100, 1280) and is hidden here; play and gameOver re-place
                // and show it again.
                scoreInfo.setVisible(false);
                switchState(newState);
            }
        })
                .start(Assets.getTweenManager());

    }

    /**
     * Transition from pause screen
     *
     * @param newState new state for going
     */
    private void endPause(final State newState) {

        // Resume button
        Timeline.createSequence()
                .push(Tween.set(imageActorResume, 1).target(360f - imageActorResume.getWidth() / 2f))
                .push(Tween.set(imageActorResume, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720f))
                .end().setCallback(new TweenCallback() {
            // Resume leaves to the right (x 720), restart to the left (x = -width), and quit to
            // the right, each opposite the side it entered from in pause.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorResume.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

        // Restart button
        Timeline.createSequence()
                .push(Tween.set(imageActorRestart, 1).target(360f - imageActorRestart.getWidth() / 2f))
                .push(Tween.set(imageActorRestart, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth()))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorRestart.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

        // Quit button
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseQuit, 1).target(360f - imageActorPauseQuit.getWidth() / 2f))
                .push(Tween.set(imageActorPauseQuit, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720f))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorPauseQuit.setVisible(false);
                // Only this callback switches state. The three timelines share the same 0.75 s
                // duration, so every pause button is off screen when the next entry method runs.
                switchState(newState);
            }
        })
                .start(Assets.getTweenManager());

    }

    /**
     * Transition from play state.
     *
     * @param newState new state for going
     */
    private void endPlay(final State newState) {

        // Pause button
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseButton, 2).target(1280f - imageActorPauseButton.getHeight()))
                .push(Tween.set(imageActorPauseButton, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorPauseButton, 4, 0.25f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorPauseButton, 2, 0.25f).ease(TweenEquations.easeOutCubic).target(1280f))
                .end().setCallback(new TweenCallback() {
            // The button snaps to 1280 - height, then rises to y 1280, just past the top edge,
            // while fading out over 0.25 s.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorPauseButton.setVisible(false);
                // The next state is entered only after the button is gone, so the next screen
                // never shares the frame with it.
                switchState(newState);
            }
        })
                .start(Assets.getTweenManager());

    }

    /**
     * Tutorial transition
     */
    private void endTutorial() {

        // Tutorial
        Timeline.createSequence()
                .push(Tween.set(imageActorTutorial, 2).target(640f - imageActorTutorial.getHeight() / 2f))
                .push(Tween.set(imageActorTutorial, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorTutorial, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(imageActorTutorial, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(1280f + imageActorAcceptButton.getHeight() / 2f))
                .end().setCallback(new TweenCallback() {
            // The tutorial moves from its centred spot to above the top edge. This callback
            // ignores the requested state and always continues to START.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorTutorial.setVisible(false);
                switchState(State.START);
            }
        })
                .start(Assets.getTweenManager());

        // Accept button
        Timeline.createSequence()
                .push(Tween.set(imageActorAcceptButton, 2).target(640f - imageActorTutorial.getHeight() / 2f - imageActorAcceptButton.getHeight() / 2f - 30))
                .push(Tween.set(imageActorAcceptButton, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorAcceptButton, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorAcceptButton, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(1280f))
                .end().setCallback(new TweenCallback() {
            // The accept button ends at y 1280, the top edge, and is hidden there.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorAcceptButton.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

        // Cancel Button
        Timeline.createSequence()
                .push(Tween.set(imageActorCancelButton, 2).target(640f + imageActorTutorial.getHeight() / 2f - imageActorCancelButton.getHeight()))
                .push(Tween.set(imageActorCancelButton, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorCancelButton, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorCancelButton, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(1280f + imageActorCancelButton.getHeight() / 2f + imageActorTutorial.getHeight()))
                .end().setCallback(new TweenCallback() {
            // The cancel button's end point adds the tutorial's height to 1280 plus half its own,
            // matching the start point used in tutorial, so it leaves by the same path it came in.
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                imageActorCancelButton.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

    }

    /**
     * Transition method for game over screen
     */
    private void gameOver() {

        // Music
        Assets.getMusic("mini_games/snake/sound/music.mp3").stop();

        // Score
        scoreInfo.setVisible(true);
        // Setting the current position as the start point makes the score slide from wherever play
        // left it (x 370, y 40) to (210, 815) over 0.75 s.
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                .beginParallel()
                .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(210f, 815f))
                .start(Assets.getTweenManager());

        // Game over text
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOver, 3).target(360f - imageActorGameOver.getWidth() / 2f, 1280f))
                .push(Tween.set(imageActorGameOver, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorGameOver.getWidth() / 2f, 980f))
                .end().start(Assets.getTweenManager());
        // The set tweens put the text at y 1280 with opacity 0, so it drops 300 px to y 980 while
        // fading in. With a 400 px wide text, x stays at 360 - 200 = 160.
        imageActorGameOver.setVisible(true);

        // Play again button
        Timeline.createSequence()
                .push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()))
                .push(Tween.set(imageActorPlayAgain, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorPlayAgain.getWidth() / 2f))
                .end().start(Assets.getTweenManager());
        // Play-again slides in from x = -width at the left to the centre. For a 300 px button it
        // stops at 360 - 150 = 210.
        imageActorPlayAgain.setVisible(true);

        // Quit button
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOverQuit, 1).target(720f))
                .push(Tween.set(imageActorGameOverQuit, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorGameOverQuit.getWidth() / 2f))
                .end().start(Assets.getTweenManager());
        // Quit slides in from x 720, the right edge, to the same centred x formula, mirroring
        // play-again.
        imageActorGameOverQuit.setVisible(true);

    }

    /**
     * Transition method for pause screen
     */
    private void pause() {

        // Music.stop rather than pause resets the track, so play restarts it from the beginning
        // when the game resumes.
        Assets.getMusic("mini_games/snake/sound/music.mp3").stop();

        // Score
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 2).target(SCORE_POS_Y))
                .push(Tween.set(scoreInfo, 4).target(1f))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(UI_HIDE))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                scoreInfo.setVisible(false);
            }
        })
                .start(Assets.getTweenManager());

        // Resume button
        imageActorResume.setX(-imageActorResume.getWidth());
        // setX puts the button off screen at once. Tween.set only applies on the tween manager's
        // next update, while setVisible below shows the actor straight away.
        Timeline.createSequence()
                .push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth()))
                .push(Tween.set(imageActorResume, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorResume.getWidth() / 2f))
                .end().start(Assets.getTweenManager());
        // Resume enters from the left, restart from the right, and quit from the left again, each
        // ending centred at 360 - width/2.
        imageActorResume.setVisible(true);

        // Restart button
        imageActorRestart.setX(720f);
        // Restart is pre-placed at x 720 for the same reason as resume, so it is already off the
        // right edge when shown.
        Timeline.createSequence()
                .push(Tween.set(imageActorRestart, 1).target(720f))
                .push(Tween.set(imageActorRestart, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorRestart.getWidth() / 2f))
                .end().start(Assets.getTweenManager());
        imageActorRestart.setVisible(true);

        // Pause quit button
        imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());
        // Quit is pre-placed at x = -width like resume and slides in from the left.
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth()))
                .push(Tween.set(imageActorPauseQuit, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorPauseQuit.getWidth() / 2f))
                .end().start(Assets.getTweenManager());
        imageActorPauseQuit.setVisible(true);

    }

    /**
     * Transition method for snake game screen
     */
    private void play() {

        // Music
        Assets.getMusic("mini_games/snake/sound/music.mp3").setLooping(true);
        // Looping is set before play so the track repeats for the whole round. Only pause and
        // gameOver stop it.
        Assets.getMusic("mini_games/snake/sound/music.mp3").play();

        // Pause button
        imageActorPauseButton.setVisible(true);
        // The pause button drops from y 1280 to 10 px below the top edge. For a 100 px button it
        // ends at 1280 - 100 - 10 = 1170.
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseButton, 2).target(1280f))
                .push(Tween.set(imageActorPauseButton, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorPauseButton, 4, 0.25f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(imageActorPauseButton, 2, 0.25f).ease(TweenEquations.easeOutCubic).target(1280f - imageActorPauseButton.getHeight() - 10))
                .end().start(Assets.getTweenManager());

        // Score
        scoreInfo.setVisible(true);
        // Only y is tweened, so x is fixed here. The score rises from UI_HIDE (-50), below the
        // bottom edge, to SCORE_POS_Y (40) in 0.25 s.
        scoreInfo.setX(370f);
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 2).target(UI_HIDE))
                .push(Tween.set(scoreInfo, 4).target(0f))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.25f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(scoreInfo, 2, 0.25f).ease(TweenEquations.easeOutCubic).target(SCORE_POS_Y))
                .end().start(Assets.getTweenManager());

    }

    /**
     * Transition method for restart screen
     */
    private void restart() {

        // The game is reloaded through the screen stored by init. The state stays RESTART only
        // until the next line replaces it with PLAY, which restarts the music and brings back the
        // pause button and score.
        snakeGameScreen.loadGame();
        switchState(State.PLAY);

    }

    /**
     * Transition method for game start and ui elements preparation
     */
    private void start() {

        // Every overlay, tutorial actors included, is hidden so play begins on a clear screen
        // whichever route led here.
        imageActorTutorial.setVisible(false);
        imageActorAcceptButton.setVisible(false);
        imageActorCancelButton.setVisible(false);
        imageActorPauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        scoreInfo.setVisible(false);

        // The state is still TEMP here, because switchState stores nothing for START. changeState
        // therefore takes its default branch and enters PLAY without an exit animation.
        changeState(State.PLAY);

    }

    /**
     * Manager for game states
     *
     * @param state state to switch to
     */
    private void switchState(State state) {

        // This is the entry half of a transition. RESTART, GAME_OVER, PAUSE and PLAY are stored
        // before their entry method runs. START and TUTORIAL leave the state as TEMP, and TEMP
        // matches no case, so nothing happens for it.
        switch (state) {

            case RESTART:
                this.state = State.RESTART;
                restart();
                break;

            case GAME_OVER:
                this.state = State.GAME_OVER;
                gameOver();
                break;

            case PAUSE:
                this.state = State.PAUSE;
                pause();
                break;

            case PLAY:
                this.state = State.PLAY;
                play();
                break;

            case START:
                start();
                break;

            case TUTORIAL:
                tutorial();
                break;

        }

    }

    /**
     * Tutorial showing and hiding method
     */
    private void tutorial() {

        // All overlays except the three tutorial actors are hidden. The branch below either shows
        // those three or hands off to START, which hides them too.
        imageActorPauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);
        scoreInfo.setVisible(false);

        // The flag is read from the "Snake" preferences, and a missing key counts as not yet
        // shown. Nothing in this class writes the key.
        boolean wasTutorialShowed = Gdx.app.getPreferences("Snake").getBoolean("wasTutorialShown", false);

        if (wasTutorialShowed == false) {   // User didn't see tutorial

            // The tutorial drops from above the top edge to its centred spot at 640 - height/2.
            // For example, a 600 px tall image stops at y 340.
            imageActorTutorial.setVisible(true);
            // The accept button ends 30 px below the tutorial's bottom edge. With a 600 px
            // tutorial and a 100 px button: 640 - 300 - 50 - 30 = 260.
            imageActorAcceptButton.setVisible(true);
            // The cancel button's top lines up with the tutorial's top. For an 80 px button: 640 +
            // 300 - 80 = 860, whose top edge is 940, the same as the tutorial's.
            imageActorCancelButton.setVisible(true);

            // Tutorial
            Timeline.createSequence()
                    .push(Tween.set(imageActorTutorial, 2).target(imageActorAcceptButton.getHeight() / 2f + 1280f))
                    .push(Tween.set(imageActorTutorial, 4).target(0f))
                    .beginParallel()
                    .push(Tween.to(imageActorTutorial, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(1f))
                    .push(Tween.to(imageActorTutorial, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(640f - imageActorTutorial.getHeight() / 2f))
                    .end().start(Assets.getTweenManager());

            // Accept button
            Timeline.createSequence()
                    .push(Tween.set(imageActorAcceptButton, 2).target(1280f))
                    .push(Tween.set(imageActorAcceptButton, 4).target(0f))
                    .beginParallel()
                    .push(Tween.to(imageActorAcceptButton, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(1f))
                    .push(Tween.to(imageActorAcceptButton, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(640f - imageActorTutorial.getHeight() / 2f - imageActorAcceptButton.getHeight() / 2f - 30))
                    .end().start(Assets.getTweenManager());

            // Cancel Button
            Timeline.createSequence()
                    .push(Tween.set(imageActorCancelButton, 2).target(imageActorCancelButton.getHeight() / 2f + 1280f + imageActorTutorial.getHeight()))
                    .push(Tween.set(imageActorCancelButton, 4).target(0f))
                    .beginParallel()
                    .push(Tween.to(imageActorCancelButton, 4, 0.5f).ease(TweenEquations.easeOutCubic).target(1f))
                    .push(Tween.to(imageActorCancelButton, 2, 0.5f).ease(TweenEquations.easeOutCubic).target(640f + imageActorTutorial.getHeight() / 2f - imageActorCancelButton.getHeight()))
                    .end().start(Assets.getTweenManager());

        } else { // User seen tutorial

            // A tutorial that has already been seen is skipped. START hides every overlay and
            // moves straight on to PLAY.
            switchState(State.START);

        }

    }

    /**
     * Changes game state and calls proper transition method
     *
     * @param state new game state
     */
    public void changeState(State state) {

        // The exit animation is chosen from the current state, not the requested one. TEMP is
        // stored first, so getState reports TEMP until the new state's entry method runs.
        switch (this.state) {

            case GAME_OVER:
                this.state = State.TEMP;
                endGameOver(state);
                break;

            case PAUSE:
                this.state = State.TEMP;
                endPause(state);
                break;

            case PLAY:
                this.state = State.TEMP;
                endPlay(state);
                break;

            case START:
                this.state = State.TEMP;
                switchState(state);
                break;

            // Leaving TUTORIAL ignores the argument, because endTutorial always continues to
            // START.
            case TUTORIAL:
                this.state = State.TEMP;
                endTutorial();
                break;

            // TEMP and RESTART have no exit animation, so they go straight to the requested state.
            default:
                this.state = State.TEMP;
                switchState(state);
                break;

        }

    }

    /**
     * Get game state
     *
     * @return game state
     */
    public State getState() {
        // This returns TEMP while any exit animation runs and throughout the tutorial and start
        // steps, since switchState stores no value for those two.
        return state;
    }

    /**
     * Initialize class. Must be used before everything else
     *
     * @param snakeGameScreen snake game screen
     * @param stage           current stage
     * @param scoreInfo       scoreInfo class instance
     */
    public void init(SnakeGameScreen snakeGameScreen, Stage stage, ScoreInfo scoreInfo) {

        // Snake game screen
        this.snakeGameScreen = snakeGameScreen;

        // Tutorial
        stage.addActor(imageActorTutorial);
        stage.addActor(imageActorAcceptButton);
        stage.addActor(imageActorCancelButton);

        // Pause button
        stage.addActor(imageActorPauseButton);

        // Pause screen
        stage.addActor(imageActorResume);
        stage.addActor(imageActorRestart);
        stage.addActor(imageActorPauseQuit);

        // Game over screen
        stage.addActor(imageActorGameOver);
        // Actors added later are drawn above earlier ones in a libGDX stage, so the game-over
        // actors draw over the pause and tutorial actors.
        stage.addActor(imageActorPlayAgain);
        stage.addActor(imageActorGameOverQuit);

        // Score
        this.scoreInfo = scoreInfo;
        // The score actor belongs to the caller and is not added to the stage here. It stays
        // hidden until play or gameOver shows it.
        this.scoreInfo.setVisible(false);

    }

}
