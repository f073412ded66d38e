/*
 * Builds the touchable image actors for the snake game's tutorial dialog, pause menu, HUD pause
 * button and game-over screen. Positions are worked out in a 720 by 1280 layout, with 360 and 640
 * as its centre, from each texture's pixel size. Every button shares one pattern: on press it
 * shrinks to 0.9 scale and vibrates for 25 ms, and on release it returns to full scale and then
 * either asks the StateMaster singleton for a new state or exits through the cars InputManager.
 * The caller is expected to add the returned actors to a stage, since nothing here does.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * Texture sizes are ints, so each "/ 2" below truncates: a width of 101 gives 50, which shifts the
 * actor half a pixel left of true centre.
 */
public class UIManager implements Const {
    /**
     * Places the button so its vertical centre sits on the bottom edge of the tutorial image,
     * which createTutorial centres at 640. With a tutorial height of 800 and a button height of
     * 100, y = 640 - 400 - 50 = 190, so the button spans 190 to 290 and straddles the tutorial's
     * bottom edge at 240.
     */
    public ImageActor createAcceptButton() {
        ImageActor imageActorAcceptButton = new ImageActor("mini_games/snake/ui/accept.png", 360 - Assets.getTexture("mini_games/snake/ui/accept.png").getWidth() / 2, 640 - Assets.getTexture("mini_games/snake/ui/tutorial.png").getHeight() / 2 - Assets.getTexture("mini_games/snake/ui/accept.png").getHeight() / 2);
        imageActorAcceptButton.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Shrinks as press feedback; touchUp restores 1.0, so the scale depends on both
                // events arriving in pairs.
                imageActorAcceptButton.setScale(0.9f, 0.9f);
                // Vibration can be unavailable on some backends, so any exception is only logged
                // and never stops the press feedback.
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorAcceptButton.setScale(1.0f, 1.0f);
                // The flag is written and flushed before the state change, so the "tutorial seen"
                // choice reaches storage even if the new state tears this screen down.
                Preferences prefs = Gdx.app.getPreferences("Snake");
                prefs.putBoolean("wasTutorialShown", true); prefs.flush();
                StateMaster.Instance().changeState(StateMaster.State.START);
            }
        });
        return imageActorAcceptButton;
    }

    /**
     * Aligns the button's right edge with the tutorial's right edge and its top edge with the
     * tutorial's top edge, putting it in the tutorial's upper-right corner. With a tutorial width
     * of 600 and a button width of 80, x = 360 + 300 - 80 = 580.
     */
    public ImageActor createCancelButton() {
        ImageActor imageActorCancelButton = new ImageActor("mini_games/snake/ui/cancel.png", 360 + Assets.getTexture("mini_games/snake/ui/tutorial.png").getWidth() / 2 - Assets.getTexture("mini_games/snake/ui/cancel.png").getWidth(), 640 + Assets.getTexture("mini_games/snake/ui/tutorial.png").getHeight() / 2 - Assets.getTexture("mini_games/snake/ui/cancel.png").getHeight());
        imageActorCancelButton.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorCancelButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorCancelButton.setScale(1.0f, 1.0f);
                // Cancel stores the same flag and goes to the same START state as accept, so
                // either button dismisses the tutorial for good.
                Preferences prefs = Gdx.app.getPreferences("Snake");
                prefs.putBoolean("wasTutorialShown", true); prefs.flush();
                StateMaster.Instance().changeState(StateMaster.State.START);
            }
        });
        return imageActorCancelButton;
    }

    /**
     * Starts with x equal to minus the texture width, so the whole actor sits just left of x = 0
     * until something else moves it. It is placed at y = 410, below the play-again button at 560
     * and the game-over text at 880.
     */
    public ImageActor createGameOverQuitButton() {
        ImageActor imageActorGameOverQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png", -Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), 410f, Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1.0f, 1.0f);
                // Leaves the game through a static helper from the cars mini-game instead of
                // changing a snake state.
                com.jalnetor.game.mini_games.cars.InputManager.exitFromAppWithInterstitial(true);
            }
        });
        return imageActorGameOverQuit;
    }

    /**
     * Display-only actor with no listener, placed off the left edge like the other game-over
     * actors.
     */
    public ImageActor createGameOverText() {
        return new ImageActor("mini_games/brick_breaker/UI/game_over.png", -Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), 880f, Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getHeight());
    }

    /**
     * Keeps a 10-pixel margin from the top-right corner of the 720 by 1280 layout. For an 80 by 80
     * texture this gives x = 720 - 80 - 10 = 630 and y = 1280 - 80 - 10 = 1190.
     */
    public ImageActor createPauseButton() {
        ImageActor imageActorPauseButton = new ImageActor("mini_games/brick_breaker/UI/pause.png", 720 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth() - 10, 1280 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight() - 10, Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight());
        imageActorPauseButton.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseButton.setScale(1.0f, 1.0f);
                StateMaster.Instance().changeState(StateMaster.State.PAUSE);
            }
        });
        return imageActorPauseButton;
    }

    /**
     * Centred horizontally at y = 380, the lowest of the pause-menu buttons, below restart at 530
     * and resume at 680.
     */
    public ImageActor createPauseQuitButton() {
        ImageActor imageActorPauseQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png", 360 - Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth() / 2, 380f, Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1.0f, 1.0f);
                // Uses the same exit path as the game-over quit button.
                com.jalnetor.game.mini_games.cars.InputManager.exitFromAppWithInterstitial(true);
            }
        });
        return imageActorPauseQuit;
    }

    /**
     * Starts off-screen left at y = 560, between the game-over quit button and the game-over text.
     */
    public ImageActor createPlayAgainButton() {
        ImageActor imageActorPlayAgain = new ImageActor("mini_games/brick_breaker/UI/button_play_again.png", -Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), 560f, Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1.0f, 1.0f);
                // Sends the same RESTART state as the pause menu's restart button.
                StateMaster.Instance().changeState(StateMaster.State.RESTART);
            }
        });
        return imageActorPlayAgain;
    }

    /**
     * Centred horizontally at y = 530, between the pause-menu quit and resume buttons.
     */
    public ImageActor createRestartButton() {
        ImageActor imageActorRestart = new ImageActor("mini_games/brick_breaker/UI/button_restart.png", 360 - Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth() / 2, 530f, Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1.0f, 1.0f);
                StateMaster.Instance().changeState(StateMaster.State.RESTART);
            }
        });
        return imageActorRestart;
    }

    /**
     * Topmost pause-menu button, centred at y = 680.
     */
    public ImageActor createResumeButton() {
        ImageActor imageActorResume = new ImageActor("mini_games/brick_breaker/UI/button_resume.png", 360 - Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth() / 2, 680f, Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth(), Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getHeight());
        imageActorResume.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1.0f, 1.0f);
                // Returns to PLAY, which is how the pause state ends without a restart.
                StateMaster.Instance().changeState(StateMaster.State.PLAY);
            }
        });
        return imageActorResume;
    }

    /**
     * Centres the tutorial image on (360, 640). The accept and cancel positions are computed from
     * this image's size, so resizing the texture moves those buttons with it.
     */
    public ImageActor createTutorial() {
        return new ImageActor("mini_games/snake/ui/tutorial.png", 360 - Assets.getTexture("mini_games/snake/ui/tutorial.png").getWidth() / 2, 640 - Assets.getTexture("mini_games/snake/ui/tutorial.png").getHeight() / 2);
    }
}
