/*
 * Builds the brick breaker game's overlay UI (a tap-to-start label, pause, resume, restart, quit
 * and play-again buttons, and level-won and game-over labels) and routes player input.
 * createUIActors loads each actor from its texture and adds it to the stage together with the
 * score and lives actors. createStateMaster then passes those same actor references to a
 * StateMaster, whose changeState is called by button releases, the back key and taps. setInput
 * sends input to the stage first and then to a processor that starts play on a tap and drags the
 * platform. createUIActors must run before createStateMaster, and setPlatform must be called
 * before touches arrive during play.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.brick_breaker.actors.Platform;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class UICreator implements Const {

    /**
     * Each actor is created by its own create method and added to the stage by createUIActors. All
     * are null until that method runs.
     */
    private ImageActor imageActorGameOver, imageActorGameOverQuit, imageActorLevelWon, imageActorPauseButton,
                 imageActorPauseQuit, imageActorPlayAgain, imageActorRestart, imageActorResume, imageActorTapToStart;

    private Platform platform;
    private StateMaster stateMaster;

    private BrickBreakerGameScreen brickBreakerGameScreen;
    private ScoreInfo scoreInfo;
    private Group playerLives;

    /**
     * Shared by the touchDown, touchUp and touchDragged handlers in setInput and by setIsDragging.
     * A drag moves the platform only while this is true.
     */
    private boolean isDragging;

    /**
     * Stores only the collaborators. No actors exist until createUIActors is called, and the state
     * master does not exist until createStateMaster is called.
     */
    public UICreator(BrickBreakerGameScreen brickBreakerGameScreen, ScoreInfo scoreInfo, Group playerLives){
        this.brickBreakerGameScreen = brickBreakerGameScreen;
        this.scoreInfo = scoreInfo;
        this.playerLives = playerLives;
        this.isDragging = false;
    }

    private void createGameOverQuitButton() {
        String path = "mini_games/brick_breaker/UI/button_quit.png";

        // An x of minus the texture width places the button just left of the origin, outside a
        // view that starts at x 0. The state master can then slide it in. The same placement is
        // used for the play-again button and the two labels.
        imageActorGameOverQuit = new ImageActor(path, -Assets.getTexture(path).getWidth(),
                410, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());
        // Every button follows the same pattern: on press it shrinks to 0.9 scale and vibrates for
        // 25 ms, and on release it returns to full scale and then acts. This one leaves the game
        // with an interstitial.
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

                exitFromAppWithInterstitial(true);
            }
        });
    }

    private void createGameOverText() {
        String path = "mini_games/brick_breaker/UI/game_over.png";

        imageActorGameOver = new ImageActor(path, -Assets.getTexture(path).getWidth(),
                880, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());
    }

    private void createLevelWonText() {
        String path = "mini_games/brick_breaker/UI/level_won.png";

        imageActorLevelWon = new ImageActor(path, -Assets.getTexture(path).getWidth(),
                880, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());
    }

    private void createPauseButton() {
        String path = "mini_games/brick_breaker/UI/pause.png";

        // Pins the button to the top-right corner of a 720 by 1280 layout with a 10 unit margin.
        // For example, a 64 by 64 texture lands at x 646 and y 1206.
        imageActorPauseButton = new ImageActor(path, 720 - Assets.getTexture(path).getWidth() - 10,
                1280 - Assets.getTexture(path).getHeight() - 10,
                Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());

        imageActorPauseButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseButton.setScale(0.9f, 0.9f);
                Gdx.input.vibrate(25);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseButton.setScale(1f, 1f);

                // Pressing pause during play hands control to the state master. The back key in
                // setInput reaches the same PAUSE state.
                stateMaster.changeState(StateMaster.State.PAUSE);
            }
        });
    }

    private void createPauseQuitButton() {
        String path = "mini_games/brick_breaker/UI/button_quit.png";

        // Centres the button on x 360. Texture getWidth returns an int, so the halving truncates:
        // a width of 301 gives 360 - 150 = 210.
        imageActorPauseQuit = new ImageActor(path, 360 - Assets.getTexture(path).getWidth() / 2,
                380, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());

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

                exitFromAppWithInterstitial(true);
            }
        });
    }

    private void createPlayAgainButton() {
        String path = "mini_games/brick_breaker/UI/button_play_again.png";

        imageActorPlayAgain = new ImageActor(path, -Assets.getTexture(path).getWidth(),
                560, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());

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

                // Restarting is delegated to the game screen. The restart button below calls the
                // same method, so the two buttons differ only in their texture and position.
                brickBreakerGameScreen.restart();
            }
        });
    }

    private void createRestartButton() {
        String path = "mini_games/brick_breaker/UI/button_restart.png";

        imageActorRestart = new ImageActor(path, 360 - Assets.getTexture(path).getWidth() / 2,
                530, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());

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

                brickBreakerGameScreen.restart();
            }
        });
    }

    private void createResumeButton() {
        String path = "mini_games/brick_breaker/UI/button_resume.png";

        imageActorResume = new ImageActor(path, 360 - Assets.getTexture(path).getWidth() / 2,
                680, Assets.getTexture(path).getWidth(), Assets.getTexture(path).getHeight());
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

                // Resuming goes back to PLAY through the state master. That state lets the touch
                // processor in setInput start platform drags.
                stateMaster.changeState(StateMaster.State.PLAY);
            }
        });
    }

    private void createTapToStart(){
        String path = "mini_games/brick_breaker/UI/tap_to_start.png";

        // The label spans the full 720 width at y 192. Its height is read from a texture path
        // other than the one it draws.
        imageActorTapToStart = new ImageActor(path, 0, 192, 720,
                Assets.getTexture("mini_games/free_fall/ui/tap_to_start.png").getHeight());

        // Endless pulsing animation of the label
        ((Timeline) Timeline.createSequence()
                .push(Tween.set(imageActorTapToStart, 4).target(1.0f))
                .push(Tween.set(imageActorTapToStart, 5).target(0.95f))
                .push(Tween.to(imageActorTapToStart, 5, 0.25f).ease(TweenEquations.easeInCubic).target(1.05f))
                .push(Tween.to(imageActorTapToStart, 5, 0.75f).ease(TweenEquations.easeOutCubic).target(0.95f))
                .repeat(-1, 0.0f))
                .start(Assets.getTweenManager());
    }

    /**
     * When withInterstitial is true, the app rater screen is shown from the ad callback's
     * startAction. When it is false, the screen is shown at once. Both music assets are stopped
     * first in every case.
     */
    private void exitFromAppWithInterstitial(boolean withInterstitial){
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3").stop();

        // Any NullPointerException raised inside this block is caught, including one from the
        // listener lookup. The rater screen is then still shown.
        try {
            if (withInterstitial) {
                ScreenManager.getInstance().getGameEventListener()
                        .generalLoadInterstitialWithAction(new AdsInterface() {
                            @Override
                            public void startAction() {
                                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
                            }
                        });
            } else {
                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
            }
        } catch (NullPointerException exc) {
            // Fall back to showing the rater screen without an interstitial
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Reads the actor fields as they are at the moment of the call. It must come after
     * createUIActors, or the state master receives nulls. The instance is kept so that button and
     * input handlers can change its state.
     */
    public StateMaster createStateMaster(){
        stateMaster = new StateMaster(brickBreakerGameScreen, imageActorTapToStart, imageActorResume,
                imageActorRestart, imageActorPauseQuit, imageActorPauseButton
                , imageActorLevelWon,imageActorGameOver,imageActorPlayAgain,
                imageActorGameOverQuit, playerLives, scoreInfo);
        return stateMaster;
    }

    /**
     * The creation order does not affect drawing. The addActor order does: later actors draw above
     * earlier ones, so the score and lives draw above all buttons and labels.
     */
    public void createUIActors(Stage stage){
        createTapToStart();
        createPauseButton();
        createResumeButton();
        createRestartButton();
        createPauseQuitButton();
        createLevelWonText();
        createGameOverText();
        createPlayAgainButton();
        createGameOverQuitButton();

        stage.addActor(imageActorTapToStart);
        stage.addActor(imageActorPauseButton);
        stage.addActor(imageActorResume);
        stage.addActor(imageActorRestart);
        stage.addActor(imageActorPauseQuit);
        stage.addActor(imageActorLevelWon);
        stage.addActor(imageActorGameOver);
        stage.addActor(imageActorPlayAgain);
        stage.addActor(imageActorGameOverQuit);
        stage.addActor(scoreInfo);
        stage.addActor(playerLives);
    }

    /**
     * Replaces the global input processor, and reads stateMaster and platform only when events
     * arrive.
     */
    public void setInput(final Stage stage){

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage is added first, so button listeners see each event before the processor below.
        // InputMultiplexer stops at the first processor that returns true.
        inputMultiplexer.addProcessor(stage);

        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back in GAME_OVER, TAP_TO_START or PAUSE leaves the game without an
                // interstitial. Back in PLAY pauses the game. Any other state ignores the key.
                if(keycode == Input.Keys.BACK){
                    switch (stateMaster.getState()){
                        case GAME_OVER:
                        case TAP_TO_START:
                        case PAUSE:
                            exitFromAppWithInterstitial(false);
                            break;
                        case PLAY:
                            stateMaster.changeState(StateMaster.State.PAUSE);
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
            public boolean touchDown(int screenX, int screenY, int pointer, int button){
                // In PLAY, the touch x is stored as the drag anchor and dragging is enabled. In
                // TAP_TO_START, the tap starts play. Other states do nothing. Returning false
                // leaves the event unclaimed.
                switch (stateMaster.getState()){

                    case PLAY:
                        platform.setDragPosition(screenX);

                        isDragging = true;
                        break;

                    case TAP_TO_START:
                        stateMaster.changeState(StateMaster.State.PLAY);
                        break;
                }
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // Clears the drag on every release, in any state, so a later drag cannot continue
                // from a stale anchor.
                isDragging = false;
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                if(!isDragging){
                    return false;
                }

                // Moves the platform by the change in raw screen x since the last event. For
                // example, x 200 with anchor 300 and screenX 340 gives nextX 240.
                float nextX = platform.getX() + (screenX - platform.getDragPosition());
                // The current x is recorded before any move, so the platform can see where it came
                // from.
                platform.setOldPosition(platform.getX());

                // The move is skipped when checkCollision reports a hit at nextX, and the platform
                // stays where it is.
                if (!platform.checkCollision(nextX)) {
                    platform.setPosition(nextX, platform.getY());
                }

                // The anchor advances even when the move was blocked, so each later delta is
                // measured from this event, not from where the drag began.
                platform.setDragPosition(screenX);
                return true;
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
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Stops the system from handling the back key itself, so keyUp above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Lets other code cancel a drag that is in progress. Further touchDragged events are then
     * ignored until the next touchDown in PLAY.
     */
    public void setIsDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * touchDown and touchDragged use this platform during PLAY. It must be set before any touch
     * arrives in that state.
     */
    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
     * Replaces the group that later calls to createUIActors and createStateMaster will use. A
     * state master that already exists keeps the group it was given.
     */
    public void setPlayerLives(Group playerLives) {
        this.playerLives = playerLives;
    }
}
