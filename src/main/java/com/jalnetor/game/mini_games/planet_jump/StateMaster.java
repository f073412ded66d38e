/*
 * Owns the round's shared state and the UI tied to each state change. A lazily created singleton
 * builds the game-over text and two buttons once. init must then attach them to a stage and supply
 * the score actor and music before the first changeState, since the PLAY and GAME_OVER entry
 * actions use them. changeState records the new state and runs its entry action, while the screen
 * reads getState each frame and acts on LAND and RESTART. After game over, play again calls
 * hideGameOverMenu, whose score animation ends by switching to RESTART, and the screen's reload
 * then returns to PLAY.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.audio.Music;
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

// tween types: 1 = X, 2 = Y, 3 = XY, 4 = opacity
public class StateMaster implements Const {

    /**
     * Resting Y of the score during play; UI_HIDE is the Y it starts from when sliding in.
     */
    public static final int SCORE_POS_Y = 40;
    public static final int UI_HIDE = -50;
    private static StateMaster instance;
    /**
     * Stays null until the first changeState, so getState returns null before that.
     */
    private State state;
    private ScoreInfo scoreInfo;
    private Music backgroundMusic, gameOverMusic;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    /**
     * Needs Assets initialised, since UIManager reads textures; the screen calls Assets.init
     * before its first Instance call.
     */
    private StateMaster() {
        UIManager uiManager = new UIManager();
        imageActorGameOver = uiManager.createGameOverText();
        imageActorPlayAgain = uiManager.createPlayAgainButton();
        imageActorGameOverQuit = uiManager.createGameOverQuitButton();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the state and
     * menu actors persist for the life of the class.
     */
    public static StateMaster Instance() {
        if (instance == null) {
            instance = new StateMaster();
        }
        return instance;
    }

    private void fly() {

    }

    private void gameOver() {
        showGameOverMenu();
    }

    private void land() {

    }

    /**
     * Hides the menu and starts the music. It then slides the score from Y -50 to 40 while fading
     * its opacity from 0 to 1 over 0.75 s.
     */
    private void play() {
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);

        Assets.playMusic(backgroundMusic, true);
        // The slide runs only when the score is hidden, after init and after hideGameOverMenu's
        // callback; the return to PLAY after each landing leaves the score in place.
        if (scoreInfo.isVisible()) {
            return;
        }
        scoreInfo.setVisible(true);
        // X stays fixed during the slide, since only Y and opacity are tweened.
        scoreInfo.setX(370.0F);
        Timeline.createSequence().push(Tween.set(scoreInfo, 2).target(UI_HIDE))
                .push(Tween.set(scoreInfo, 4).target(0.0F))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(1.0F))
                .push(Tween.to(scoreInfo, 2, 0.75F).ease(TweenEquations.easeOutCubic).target(SCORE_POS_Y))
                .end()
                .start(Assets.getTweenManager());

    }

    private void restart() {

    }

    /**
     * Swaps to the game-over music and moves the score to (210, 815). The game-over text drops
     * from the top edge to Y 980, play again slides in from the left and quit from the right. Each
     * fades in over 0.75 s.
     */
    private void showGameOverMenu() {
        Assets.stopMusic(backgroundMusic);
        Assets.playMusic(gameOverMusic, false);

        scoreInfo.setVisible(true);

        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                .push(Tween.to(scoreInfo, 3, 0.75F).ease(TweenEquations.easeOutCubic).target(210F, 815F)).start(Assets.getTweenManager());

        Timeline.createSequence()
                .push(Tween.set(imageActorGameOver, 3).target(360.0F - imageActorGameOver.getWidth() / 2.0F, 1280.0F))
                .push(Tween.set(imageActorGameOver, 4).target(0.0F))
                .beginParallel()
                .push(Tween.to(imageActorGameOver, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(1.0F))
                .push(Tween.to(imageActorGameOver, 3, 0.75F).ease(TweenEquations.easeOutCubic).target(360.0F - imageActorGameOver.getWidth() / 2.0F, 980))
                .end()
                .start(Assets.getTweenManager());

        imageActorGameOver.setVisible(true);

        Timeline.createSequence()
                .push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()))
                .push(Tween.set(imageActorPlayAgain, 4).target(0.0F))
                .beginParallel()
                .push(Tween.to(imageActorPlayAgain, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(1.0F))
                .push(Tween.to(imageActorPlayAgain, 1, 0.75F).ease(TweenEquations.easeOutCubic).target(360.0F - imageActorPlayAgain.getWidth() / 2.0F))
                .end()
                .start(Assets.getTweenManager());

        imageActorPlayAgain.setVisible(true);

        Timeline.createSequence()
                .push(Tween.set(imageActorGameOverQuit, 1).target(720.0F))
                .push(Tween.set(imageActorGameOverQuit, 4).target(0.0F))
                .beginParallel()
                .push(Tween.to(imageActorGameOverQuit, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(1.0F))
                .push(Tween.to(imageActorGameOverQuit, 1, 0.75F).ease(TweenEquations.easeOutCubic).target(360.0F - imageActorGameOverQuit.getWidth() / 2.0F))
                .end()
                .start(Assets.getTweenManager());

        imageActorGameOverQuit.setVisible(true);
    }

    /**
     * Sets the field before running the entry action, so code called from an action already sees
     * the new state. Passing the current state runs its action again; for example, each return to
     * PLAY after a landing reruns play.
     */
    public void changeState(State aState) {
        switch (aState) {
            case PLAY:
                state = State.PLAY;
                play();
                break;
            case FLY:
                state = State.FLY;
                fly();
                break;
            case LAND:
                state = State.LAND;
                land();
                break;
            case GAME_OVER:
                state = State.GAME_OVER;
                gameOver();
                break;
            case RESTART:
                state = State.RESTART;
                restart();
                break;
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Reverses the menu. The text fades while moving to (720, 1280), play again slides out left
     * and quit out right, and each button is hidden when its timeline completes. The score fades
     * while moving from (360, 815) to (-100, 1280).
     */
    public void hideGameOverMenu() {
        Timeline.createSequence().push(Tween.set(imageActorGameOver, 3).target(360.0F - imageActorGameOver.getWidth() / 2.0F, 980))
                .push(Tween.set(imageActorGameOver, 4).target(1.0F))
                .beginParallel()
                .push(Tween.to(imageActorGameOver, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(0.0F))
                .push(Tween.to(imageActorGameOver, 3, 0.75F).ease(TweenEquations.easeOutCubic).target(720.0F, 1280.0F))
                .end()
                .start(Assets.getTweenManager());

        Timeline.createSequence().push(Tween.set(imageActorPlayAgain, 1).target(360.0F - imageActorPlayAgain.getWidth() / 2.0F))
                .push(Tween.set(imageActorPlayAgain, 4).target(1.0F))
                .beginParallel()
                .push(Tween.to(imageActorPlayAgain, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(0.0F))
                .push(Tween.to(imageActorPlayAgain, 1, 0.75F).ease(TweenEquations.easeOutCubic).target(-imageActorPlayAgain.getWidth()))
                .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int eventType, BaseTween<?> source) {
                        imageActorPlayAgain.setVisible(false);
                    }
                }).start(Assets.getTweenManager());

        Timeline.createSequence().push(Tween.set(imageActorGameOverQuit, 1).target(360.0F - imageActorGameOverQuit.getWidth() / 2.0F))
                .push(Tween.set(imageActorGameOverQuit, 4).target(1.0F))
                .beginParallel()
                .push(Tween.to(imageActorGameOverQuit, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(0.0F))
                .push(Tween.to(imageActorGameOverQuit, 1, 0.75F).ease(TweenEquations.easeOutCubic).target(720.0F))
                .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int eventType, BaseTween<?> source) {
                        imageActorGameOverQuit.setVisible(false);
                    }
                }).start(Assets.getTweenManager())
        ;

        Timeline.createSequence().push(Tween.set(scoreInfo, 3).target(360.0F, 815F))
                .push(Tween.set(scoreInfo, 4).target(1.0F))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(0.0F))
                .push(Tween.to(scoreInfo, 3, 0.75F).ease(TweenEquations.easeOutCubic).target(-100F, 1280F))
                .end()
                .setCallback(new TweenCallback() {
                    // Hiding the score here lets play slide it back in. Switching to RESTART makes
                    // the screen's next update call loadGame, which returns to PLAY.
                    public void onEvent(int eventType, BaseTween<?> source) {
                        scoreInfo.setVisible(false);
                        changeState(State.RESTART);
                    }
                }).start(Assets.getTweenManager());
    }

    /**
     * Adds the three menu actors to the given stage and takes the score actor, hidden until play
     * first shows it. The screen calls this before loadGame.
     */
    public void init(Stage aStage, ScoreInfo aScoreInfo, Music aBackgroundMusic) {

        aStage.addActor(imageActorGameOver);
        aStage.addActor(imageActorPlayAgain);
        aStage.addActor(imageActorGameOverQuit);

        scoreInfo = aScoreInfo;
        scoreInfo.setVisible(false);

        backgroundMusic = aBackgroundMusic;
        gameOverMusic = Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3");
    }

    /**
     * FLY, LAND and RESTART have empty entry actions here; the screen reacts to LAND and RESTART
     * in its update.
     */
    public enum State {
        PLAY, FLY, LAND, GAME_OVER, RESTART
    }

}
