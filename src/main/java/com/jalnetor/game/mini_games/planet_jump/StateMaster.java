package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.planet_jump.actors.ScoreInfo;

import m1.a_2;
import m1.c_2;
import m1.d_2;
import m1.f_2;
import m1.h_2;

// tween types: 1 = X, 2 = Y, 3 = XY, 4 = opacity
public class StateMaster implements Const {

    /**
     * Tween types: 1 = X, 2 = Y, 3 = XY, 4 = opacity.
     */
    public static final int SCORE_POS_Y = 40;
    public static final int UI_HIDE = -50;
    /**
     * Lazy singleton, not thread safe; state persists across screens.
     */
    private static StateMaster instance;
    private State state;
    private ScoreInfo scoreInfo;
    private Music backgroundMusic, gameOverMusic;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    /**
     * Builds the game over actors once; they are attached to a stage later in init.
     */
    private StateMaster() {
        UIManager uiManager = new UIManager();
        imageActorGameOver = uiManager.createGameOverText();
        imageActorPlayAgain = uiManager.createPlayAgainButton();
        imageActorGameOverQuit = uiManager.createGameOverQuitButton();
    }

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
     * Hides the game over menu and plays music; the score slide-in runs only when the score is
     * hidden, as after init or a restart.
     */
    private void play() {
        imageActorGameOver.setVisible(false);
        imageActorPlayAgain.setVisible(false);
        imageActorGameOverQuit.setVisible(false);

        Assets.playMusic(backgroundMusic, true);
        // Already visible means the round is running, so the intro tween is skipped.
        if (scoreInfo.isVisible()) {
            return;
        }
        scoreInfo.setVisible(true);
        scoreInfo.setX(370.0F);
        c_2.G().I(d_2.J(scoreInfo, 2).M(UI_HIDE))
                .I(d_2.J(scoreInfo, 4).M(0.0F))
                .E()
                .I(d_2.P(scoreInfo, 4, 0.75F).F(h_2.f).M(1.0F))
                .I(d_2.P(scoreInfo, 2, 0.75F).F(h_2.f).M(SCORE_POS_Y))
                .H()
                .y(Assets.getTweenManager());

    }

    private void restart() {

    }

    /**
     * Swaps music, moves the score to the menu position, and brings in the title from above and
     * the buttons from opposite sides.
     */
    private void showGameOverMenu() {
        Assets.stopMusic(backgroundMusic);
        Assets.playMusic(gameOverMusic, false);

        scoreInfo.setVisible(true);

        c_2.G()
                .I(d_2.J(scoreInfo, 3).N(scoreInfo.getX(), scoreInfo.getY()))
                .I(d_2.P(scoreInfo, 3, 0.75F).F(h_2.f).N(210F, 815F)).y(Assets.getTweenManager());

        c_2.G()
                .I(d_2.J(imageActorGameOver, 3).N(360.0F - imageActorGameOver.getWidth() / 2.0F, 1280.0F))
                .I(d_2.J(imageActorGameOver, 4).M(0.0F))
                .E()
                .I(d_2.P(imageActorGameOver, 4, 0.75F).F(h_2.f).M(1.0F))
                .I(d_2.P(imageActorGameOver, 3, 0.75F).F(h_2.f).N(360.0F - imageActorGameOver.getWidth() / 2.0F, 980))
                .H()
                .y(Assets.getTweenManager());

        imageActorGameOver.setVisible(true);

        c_2.G()
                .I(d_2.J(imageActorPlayAgain, 1).M(-imageActorPlayAgain.getWidth()))
                .I(d_2.J(imageActorPlayAgain, 4).M(0.0F))
                .E()
                .I(d_2.P(imageActorPlayAgain, 4, 0.75F).F(h_2.f).M(1.0F))
                .I(d_2.P(imageActorPlayAgain, 1, 0.75F).F(h_2.f).M(360.0F - imageActorPlayAgain.getWidth() / 2.0F))
                .H()
                .y(Assets.getTweenManager());

        imageActorPlayAgain.setVisible(true);

        c_2.G()
                .I(d_2.J(imageActorGameOverQuit, 1).M(720.0F))
                .I(d_2.J(imageActorGameOverQuit, 4).M(0.0F))
                .E()
                .I(d_2.P(imageActorGameOverQuit, 4, 0.75F).F(h_2.f).M(1.0F))
                .I(d_2.P(imageActorGameOverQuit, 1, 0.75F).F(h_2.f).M(360.0F - imageActorGameOverQuit.getWidth() / 2.0F))
                .H()
                .y(Assets.getTweenManager());

        imageActorGameOverQuit.setVisible(true);
    }

    /**
     * Sets the state before running its enter action, so actions that read getState see the new
     * value.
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
     * Animates the menu and score off screen; the score tween's callback starts RESTART, which
     * makes the screen call loadGame.
     */
    public void hideGameOverMenu() {
        c_2.G().I(d_2.J(imageActorGameOver, 3).N(360.0F - imageActorGameOver.getWidth() / 2.0F, 980))
                .I(d_2.J(imageActorGameOver, 4).M(1.0F))
                .E()
                .I(d_2.P(imageActorGameOver, 4, 0.75F).F(h_2.f).M(0.0F))
                .I(d_2.P(imageActorGameOver, 3, 0.75F).F(h_2.f).N(720.0F, 1280.0F))
                .H()
                .y(Assets.getTweenManager());

        c_2.G().I(d_2.J(imageActorPlayAgain, 1).M(360.0F - imageActorPlayAgain.getWidth() / 2.0F))
                .I(d_2.J(imageActorPlayAgain, 4).M(1.0F))
                .E()
                .I(d_2.P(imageActorPlayAgain, 4, 0.75F).F(h_2.f).M(0.0F))
                .I(d_2.P(imageActorPlayAgain, 1, 0.75F).F(h_2.f).M(-imageActorPlayAgain.getWidth()))
                .H().w(new f_2() {
                    @Override
                    public void onEvent(int eventType, a_2<?> source) {
                        imageActorPlayAgain.setVisible(false);
                    }
                }).y(Assets.getTweenManager());

        c_2.G().I(d_2.J(imageActorGameOverQuit, 1).M(360.0F - imageActorGameOverQuit.getWidth() / 2.0F))
                .I(d_2.J(imageActorGameOverQuit, 4).M(1.0F))
                .E()
                .I(d_2.P(imageActorGameOverQuit, 4, 0.75F).F(h_2.f).M(0.0F))
                .I(d_2.P(imageActorGameOverQuit, 1, 0.75F).F(h_2.f).M(720.0F))
                .H().w(new f_2() {
                    @Override
                    public void onEvent(int eventType, a_2<?> source) {
                        imageActorGameOverQuit.setVisible(false);
                    }
                }).y(Assets.getTweenManager())
        ;

        c_2.G().I(d_2.J(scoreInfo, 3).N(360.0F, 815F))
                .I(d_2.J(scoreInfo, 4).M(1.0F))
                .E()
                .I(d_2.P(scoreInfo, 4, 0.75F).F(h_2.f).M(0.0F))
                .I(d_2.P(scoreInfo, 3, 0.75F).F(h_2.f).N(-100F, 1280F))
                .H()
                .w(new f_2() {
                    public void onEvent(int eventType, a_2<?> source) {
                        scoreInfo.setVisible(false);
                        // RESTART is entered only after the exit animation finishes, so the new
                        // round waits for it.
                        changeState(State.RESTART);
                    }
                }).y(Assets.getTweenManager());
    }

    /**
     * Must be called before any changeState, since play and showGameOverMenu use the fields set
     * here.
     */
    public void init(Stage aStage, ScoreInfo aScoreInfo, Music aBackgroundMusic) {

        aStage.addActor(imageActorGameOver);
        aStage.addActor(imageActorPlayAgain);
        aStage.addActor(imageActorGameOverQuit);

        scoreInfo = aScoreInfo;
        // Hidden so the first play() runs the score slide-in.
        scoreInfo.setVisible(false);

        backgroundMusic = aBackgroundMusic;
        gameOverMusic = Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3");
    }

    public enum State {
        PLAY, FLY, LAND, GAME_OVER, RESTART
    }

}
