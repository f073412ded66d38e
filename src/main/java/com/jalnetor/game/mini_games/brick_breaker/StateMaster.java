/*
 * Drives the brick breaker screen's overlays (tap-to-start prompt, pause and game-over menus,
 * level-won banner, pause button, lives and score) as the game moves between states. changeState
 * is the only public entry: it records the new state and calls one private transition method. Each
 * transition starts tween-engine timelines on the shared Assets tween manager, sliding and fading
 * actors and toggling their visibility. The isFromPause and isFromGameOver flags remember which
 * menu the next play or tapToStart call must dismiss. The level-won animation ends by calling back
 * into the screen's loadGame.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

// Tween types used below: 1 = x, 2 = y, 3 = x and y, 4 = opacity.
public class StateMaster implements Const {
    /**
     * Resting y of the lives group during play: hidePlayerLives snaps it here before sliding it
     * away, and play slides it back here.
     */
    public static final int LIVES_POS_Y = 20;
    /**
     * Resting y of the score during play, used by play and hideScoreInfo in the same way as
     * LIVES_POS_Y.
     */
    public static final int SCORE_POS_Y = 40;
    /**
     * Y at which lives and score sit while hidden; in scene2d's y-up coordinates a negative value
     * places them below the bottom edge.
     */
    public static final int UI_HIDE = -50;
    /**
     * Last state passed to changeState; null until the first call.
     */
    private State state;
    /**
     * Set by pause and cleared by play or tapToStart, which then slide the pause menu away instead
     * of just hiding the tap-to-start prompt.
     */
    private boolean isFromPause = false;
    /**
     * Set by gameOver and cleared only by tapToStart, which then animates the game-over menu off
     * instead of hiding every overlay at once.
     */
    private boolean isFromGameOver = false;
    private BrickBreakerGameScreen brickBreakerGameScreen;
    private ImageActor imageActorTapToStart;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorPauseButton;
    private ImageActor imageActorLevelWon;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;
    private Group playerLives;
    private ScoreInfo scoreInfo;
    private Music gameOverMusic;

    /**
     * Only stores the actors and loads the game-over track; nothing is shown or moved here, so
     * every actor keeps the caller's visibility until the first changeState call.
     */
    public StateMaster(BrickBreakerGameScreen brickBreakerGameScreen,
							ImageActor imageActorTapToStart, ImageActor imageActorResume,
							ImageActor imageActorRestart, ImageActor imageActorPauseQuit,
							ImageActor imageActorPauseButton, ImageActor imageActorLevelWon,
							ImageActor imageActorGameOver, ImageActor imageActorPlayAgain,
							ImageActor imageActorGameOverQuit, Group playerLives, ScoreInfo scoreInfo) {

        this.brickBreakerGameScreen = brickBreakerGameScreen;

        this.imageActorTapToStart = imageActorTapToStart;
        this.imageActorResume = imageActorResume;
        this.imageActorRestart = imageActorRestart;
        this.imageActorPauseQuit = imageActorPauseQuit;
        this.imageActorPauseButton = imageActorPauseButton;
        this.imageActorLevelWon = imageActorLevelWon;
        this.imageActorGameOver = imageActorGameOver;
        this.imageActorPlayAgain = imageActorPlayAgain;
        this.imageActorGameOverQuit = imageActorGameOverQuit;
        this.playerLives = playerLives;
        this.scoreInfo = scoreInfo;
        // Fetched once here and handed to Assets.playMusic each time showGameOverMenu runs.
        gameOverMusic= Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3");

    }

    private void count() {

    }

    /**
     * The flag is set before the menu appears so that the next tapToStart, not play, is the call
     * that dismisses the game-over menu.
     */
    private void gameOver() {
        isFromGameOver = true;
        showGameOverMenu();
    }

    private void hideGameOverMenu() {
        // The score snaps to (360, 815) at full opacity, then fades out while moving to (-200,
        // 1280) toward the top-left; no callback hides it, so it stays visible at zero opacity.
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 3).target(360, 815))
                .push(Tween.set(scoreInfo, 4).target(1f))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(-200, 1280))
                .end()
                .start(Assets.getTweenManager());

        // The title snaps to the centre at y 980 (an actor 400 wide lands at x 160), then fades
        // while sliding to (720, 1280).
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOver, 3)
                        .target(360 - imageActorGameOver.getWidth() / 2, 980))
                .push(Tween.set(imageActorGameOver, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(720, 1280))
                .end()
                .start(Assets.getTweenManager());

        // Play-again leaves to the left until its right edge reaches x 0; the callback hides it
        // only after the whole timeline completes, so the fade stays visible.
        Timeline.createSequence()
                .push(Tween.set(imageActorPlayAgain, 1)
                        .target(360 - imageActorPlayAgain.getWidth() / 2))
                .push(Tween.set(imageActorPlayAgain, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(-imageActorPlayAgain.getWidth()))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        imageActorPlayAgain.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());

        // Quit leaves to the right, to x 720, the side opposite to play-again.
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOverQuit, 1)
                        .target(360 - imageActorGameOverQuit.getWidth() / 2))
                .push(Tween.set(imageActorGameOverQuit, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(0))
                .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        imageActorGameOverQuit.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());
    }

    private void hidePauseButton() {
        // The button first snaps flush to the top edge, 10 units above where play parks it, then
        // slides fully off to y 1280 and is hidden when the timeline completes.
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseButton, 2)
                        .target(1280 - imageActorPauseButton.getHeight()))
                .push(Tween.set(imageActorPauseButton, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorPauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(0))
                .push(Tween.to(imageActorPauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(1280))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        imageActorPauseButton.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());
    }

    private void hidePauseMenu() {
        // Each button leaves on the side opposite to where showPauseMenu brought it in. Resume and
        // quit exit right and restart exits left, so the buttons seem to pass across the screen.
        // Until the callbacks run, only position and opacity change, so calling this while the
        // buttons are invisible draws nothing, and they end up invisible either way.
        Timeline.createSequence()
                .push(Tween.set(imageActorResume, 1)
                        .target(360 - imageActorResume.getWidth() / 2))
                .push(Tween.set(imageActorResume, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        imageActorResume.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());

        Timeline.createSequence()
                .push(Tween.set(imageActorRestart, 1)
                        .target(360 - imageActorRestart.getWidth() / 2))
                .push(Tween.set(imageActorRestart, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(0))
                .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(-imageActorRestart.getWidth()))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        imageActorRestart.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());

        Timeline.createSequence()
                .push(Tween.set(imageActorPauseQuit, 1)
                        .target(360 - imageActorPauseQuit.getWidth() / 2))
                .push(Tween.set(imageActorPauseQuit, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(0))
                .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        imageActorPauseQuit.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());
    }

    /**
     * Removes the three in-play widgets together; showPauseMenu calls it before bringing in its
     * buttons.
     */
    private void hidePlayMenu() {
        hidePauseButton();
        hidePlayerLives();
        hideScoreInfo();
    }

    private void hidePlayerLives() {
        // The lives group snaps to y 20 and drops 70 units to -50 while fading out; it is hidden
        // when the timeline completes.
        Timeline.createSequence()
                .push(Tween.set(playerLives, 2).target(LIVES_POS_Y))
                .push(Tween.set(playerLives, 4).target(1f))
                .beginParallel()
                .push(Tween.to(playerLives, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(playerLives, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(UI_HIDE))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        playerLives.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());
    }

    private void hideScoreInfo() {
        // The score drops from y 40 to -50 while fading out. Its x is left alone, so it keeps the
        // 300 that play set.
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 2).target(SCORE_POS_Y))
                .push(Tween.set(scoreInfo, 4).target(1f))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0f))
                .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(UI_HIDE))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        scoreInfo.setVisible(false);
                    }
                })
                .start(Assets.getTweenManager());
    }

    /**
     * Clears the pause menu and the lives but leaves the pause button and score as they are, then
     * brings in the banner.
     */
    private void levelWon() {
        hidePauseMenu();
        hidePlayerLives();
        imageActorLevelWon.setVisible(true);
        // The banner fades in over 0.75 s but rises from y 1280 to 980 over 1.75 s. A parallel
        // block lasts as long as its longest tween, so the callback fires after about 1.75 s.
        Timeline.createSequence()
                .push(Tween.set(imageActorLevelWon, 3)
                        .target(360 - imageActorLevelWon.getWidth() / 2, 1280))
                .push(Tween.set(imageActorLevelWon, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorLevelWon, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                .push(Tween.to(imageActorLevelWon, 3, 1.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorLevelWon.getWidth() / 2, 980))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // The level reloads only once the banner has stopped moving; the banner
                        // stays on screen until the next play slides it off.
                        brickBreakerGameScreen.loadGame();
                    }
                })
                .start(Assets.getTweenManager());
    }

    private void pause() {
        // The flag is set before the menu appears so that play knows to slide the pause menu away
        // instead of hiding the tap-to-start prompt.
        isFromPause = true;
        showPauseMenu();
    }

    private void play() {
        // Two entry paths: resuming from pause dismisses the pause menu, while anything else only
        // hides the tap-to-start prompt.
        if (isFromPause) {
            hidePauseMenu();
            isFromPause = false;
        } else {
            imageActorTapToStart.setVisible(false);
        }

        // The banner is always sent off to (720, 1280), whether or not it was shown. Its
        // visibility is not touched, so an invisible banner draws nothing.
        Timeline.createSequence()
                .push(Tween.set(imageActorLevelWon, 3)
                        .target(360 - imageActorLevelWon.getWidth() / 2, 980))
                .push(Tween.set(imageActorLevelWon, 4).target(1f))
                .beginParallel()
                .push(Tween.to(imageActorLevelWon, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0))
                .push(Tween.to(imageActorLevelWon, 3, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(720, 1280))
                .end()
                .start(Assets.getTweenManager());

        // Made visible before its timeline starts so the entry animation can be seen. The button
        // rises from y 1280 and stops 10 units below the top edge.
        imageActorPauseButton.setVisible(true);
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseButton, 2).target(1280))
                .push(Tween.set(imageActorPauseButton, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorPauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                .push(Tween.to(imageActorPauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(1280 - imageActorPauseButton.getHeight() - 10))
                .end()
                .start(Assets.getTweenManager());

        playerLives.setVisible(true);
        // Lives start at y -50 at zero opacity and rise to 20 while fading in.
        Timeline.createSequence()
                .push(Tween.set(playerLives, 2).target(UI_HIDE))
                .push(Tween.set(playerLives, 4).target(0f))
                .beginParallel()
                .push(Tween.to(playerLives, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(playerLives, 2, 0.75f).target(LIVES_POS_Y))
                .end()
                .start(Assets.getTweenManager());

        scoreInfo.setVisible(true);
        // The x is reset to 300 because showGameOverMenu moves the score to x 210, and play would
        // otherwise bring it up in that spot.
        scoreInfo.setX(300);
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 2).target(UI_HIDE))
                .push(Tween.set(scoreInfo, 4).target(0f))
                .beginParallel()
                .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f))
                .push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(SCORE_POS_Y))
                .end()
                .start(Assets.getTweenManager());
    }

    private void showGameOverMenu() {
        // Stops the background loop that tapToStart starts before the game-over track plays.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.playMusic(gameOverMusic,false);
        // Both hide calls are harmless when their actors are already invisible, because only
        // position and opacity change before the completion callbacks.
        hidePauseMenu();
        hidePlayerLives();

        scoreInfo.setVisible(true);
        // The score moves from its current spot to (210, 815) with no opacity tween, so it keeps
        // the opacity it had during play.
        Timeline.createSequence()
                .push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY()))
                .push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(210, 815))
                .start(Assets.getTweenManager());

        // The title starts at the top edge, y 1280, and drops to y 980 while fading in, which is
        // the pose hideGameOverMenu later snaps it back to.
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOver, 3)
                        .target(360 - imageActorGameOver.getWidth() / 2, 1280))
                .push(Tween.set(imageActorGameOver, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                .push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorGameOver.getWidth() / 2, 980))
                .end()
                .start(Assets.getTweenManager());

        imageActorGameOver.setVisible(true);
        // Play-again enters from the left (starting at x = -width) and quit from the right (x
        // 720); both stop centred at 360 - width/2.
        Timeline.createSequence()
                .push(Tween.set(imageActorPlayAgain, 1)
                        .target(-imageActorPlayAgain.getWidth()))
                .push(Tween.set(imageActorPlayAgain, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorPlayAgain.getWidth() / 2))
                .end()
                .start(Assets.getTweenManager());

        imageActorPlayAgain.setVisible(true);
        Timeline.createSequence()
                .push(Tween.set(imageActorGameOverQuit, 1)
                        .target(720))
                .push(Tween.set(imageActorGameOverQuit, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(1))
                .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorGameOverQuit.getWidth() / 2))
                .end()
                .start(Assets.getTweenManager());

        imageActorGameOverQuit.setVisible(true);
    }

    private void showPauseMenu() {
        // The in-play widgets are cleared first. Resume and quit then enter from the left and
        // restart from the right, all meeting at the horizontal centre.
        hidePlayMenu();

        imageActorResume.setVisible(true);
        Timeline.createSequence()
                .push(Tween.set(imageActorResume, 1)
                        .target(-imageActorResume.getWidth()))
                .push(Tween.set(imageActorResume, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorResume.getWidth() / 2))
                .end()
                .start(Assets.getTweenManager());

        imageActorRestart.setVisible(true);
        Timeline.createSequence()
                .push(Tween.set(imageActorRestart, 1)
                        .target(720))
                .push(Tween.set(imageActorRestart, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(1))
                .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorRestart.getWidth() / 2))
                .end()
                .start(Assets.getTweenManager());

        imageActorPauseQuit.setVisible(true);
        Timeline.createSequence()
                .push(Tween.set(imageActorPauseQuit, 1)
                        .target(-imageActorPauseQuit.getWidth()))
                .push(Tween.set(imageActorPauseQuit, 4).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(1))
                .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                        .target(360 - imageActorPauseQuit.getWidth() / 2))
                .end()
                .start(Assets.getTweenManager());
    }

    private void tapToStart() {
			   // The looping track starts only if it is not already playing, so re-entering this
			   // state does not restart the music from the beginning.
			   if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }

        // At most one branch runs: pause takes precedence over game-over, and when neither flag is
        // set every overlay is hidden at once.
        if (isFromPause)

        {
            hidePauseMenu();
            isFromPause = false;
        } else

        if (isFromGameOver)

        {
            hideGameOverMenu();
            isFromGameOver = false;
        } else

        {
            // With no menu to animate away, every overlay is hidden instantly so that only the
            // prompt can be shown.
            imageActorGameOver.setVisible(false);
            imageActorPlayAgain.setVisible(false);
            imageActorGameOverQuit.setVisible(false);
            imageActorPauseButton.setVisible(false);

            imageActorResume.setVisible(false);
            imageActorRestart.setVisible(false);
            imageActorPauseQuit.setVisible(false);
            imageActorLevelWon.setVisible(false);

            playerLives.setVisible(false);
            scoreInfo.setVisible(false);
        }

        imageActorTapToStart.setVisible(true);

        // The prompt rises from just below the bottom edge to y 192 while fading from 0 to 1;
        // tween type 5 is driven from 0 to 1 over the same 0.75 s with easeInCubic.
        Timeline.createSequence()
                .push(Tween.set(imageActorTapToStart, 2)
                        .target(-imageActorTapToStart.getHeight()))
                .push(Tween.set(imageActorTapToStart, 4).target(0f))
                .push(Tween.set(imageActorTapToStart, 5).target(0f))
                .beginParallel()
                .push(Tween.to(imageActorTapToStart, 5, 0.75f).ease(TweenEquations.easeInCubic).target(1f))
                .push(Tween.to(imageActorTapToStart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1))
                .push(Tween.to(imageActorTapToStart, 2, 0.75f).target(192))
                .end()
                .start(Assets.getTweenManager());
    }

    /**
     * There is no check against the current state, so passing the same state again reruns its
     * animations. A null argument throws NullPointerException at the enum switch. COUNTING only
     * records the state, because count has no body.
     */
    public void changeState(State state) {
        switch (state) {
            case TAP_TO_START:
                this.state = State.TAP_TO_START;
                tapToStart();
                break;

            case COUNTING:
                this.state = State.COUNTING;
                count();
                break;

            case PLAY:
                this.state = State.PLAY;
                play();
                break;

            case PAUSE:
                this.state = State.PAUSE;
                pause();
                break;

            case LEVEL_WON:
                this.state = State.LEVEL_WON;
                levelWon();
                break;

            case GAME_OVER:
                this.state = State.GAME_OVER;
                gameOver();
                break;
        }
    }

    /**
     * Returns the last state given to changeState, or null before the first call.
     */
    public State getState() {
        return state;
    }

    /**
     * Later transitions animate the new group; timelines that are already running keep the group
     * they were created with as their tween target.
     */
    public void setPlayerLives(Group playerLives) {
        this.playerLives = playerLives;
    }

    /**
     * changeState handles each of these six states with its own case.
     */
    public enum State {
        TAP_TO_START, COUNTING, PLAY, PAUSE, LEVEL_WON, GAME_OVER
    }
}
