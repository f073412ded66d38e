/*
 * Builds the scene2d image actors for the cars game's tutorial, countdown, pause and game-over
 * screens, and places each one from its texture's pixel size in a layout 720 wide and 1280 tall,
 * with y growing upward. The textures are read through Assets each time a factory method runs, so
 * they must be loaded before it is called. The button listeners share one pattern: on press they
 * shrink the actor to 90% and try a short vibration, and on release they restore full size and
 * act. The actions go through the StateMaster singleton, the "Cars" preferences, the riding music
 * track and InputManager.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.ImageActor;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Creates the UI actors of the cars mini game.
 */
public class UIManager implements Const {
    /**
     * At y 1280 the button's bottom edge is the top of the layout, so it is fully above the
     * visible area when created; x centers it, for example a 200-wide texture gives 360 - 100 =
     * 260.
     */
    public ImageActor createAcceptButton() {
        final ImageActor imageActorAcceptButton = new ImageActor("mini_games/cars/accept.png",
                720 / 2 - Assets.getTexture("mini_games/cars/accept.png").getWidth() / 2,
                1280);

        imageActorAcceptButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each listener calls super first so ActorGestureListener keeps its own gesture
                // tracking before the scale and vibration side effects.
                super.touchDown(event, x, y, pointer, button);

                imageActorAcceptButton.setScale(0.9f, 0.9f);
                // Vibration can fail on some devices; the exception is only logged under the tag
                // "VibrateEx", so the press still shows its shrink.
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorAcceptButton.setScale(1.0f, 1.0f);
                // Marks the tutorial as seen in the "Cars" preferences, so any code that reads
                // wasTutorialShown can skip it later.
                Preferences preferences = Gdx.app.getPreferences("Cars");
                preferences.putBoolean("wasTutorialShown", true);
                // flush writes the preferences to storage; without it the flag may be lost if the
                // app closes before libGDX saves them on its own.
                preferences.flush();
                // The flag is saved before the state change, so whatever START triggers already
                // sees it.
                StateMaster.Instance().changeState(StateMaster.State.START);
            }
        });

        return imageActorAcceptButton;
    }

    /**
     * x aligns the button's right edge with the right edge of a centered tutorial image; with a
     * tutorial 600 wide and a button 80 wide, x = 360 + 300 - 80 = 580, so the button ends at 660,
     * where the tutorial also ends.
     */
    public ImageActor createCancelButton() {
        final ImageActor imageActorCancelButton = new ImageActor("mini_games/cars/cancel.png",
                720 / 2 + Assets.getTexture("mini_games/cars/tutorial.png").getWidth() / 2 - Assets.getTexture("mini_games/cars/cancel.png").getWidth(),
                640 + Assets.getTexture("mini_games/cars/tutorial.png").getWidth() / 2 - Assets.getTexture("mini_games/cars/cancel.png").getWidth());

        imageActorCancelButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorCancelButton.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorCancelButton.setScale(1.0f, 1.0f);
                // Cancel does exactly what accept does: it records the tutorial as seen and moves
                // to START, so either button dismisses it.
                Preferences preferences = Gdx.app.getPreferences("Cars");
                preferences.putBoolean("wasTutorialShown", true);
                preferences.flush();
                StateMaster.Instance().changeState(StateMaster.State.START);
            }
        });

        return imageActorCancelButton;
    }

    /**
     * Uses the first countdown frame from the free_fall folder for both position and size,
     * centered horizontally and around y 320; for a 200 by 100 frame that is x 260, y 270.
     */
    public ImageActor createCounting() {
        return new ImageActor("mini_games/free_fall/ui/counting/03.png",
                720 / 2 - Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth() / 2,
                320 - Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight() / 2,
                Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getWidth(),
                Assets.getTexture("mini_games/free_fall/ui/counting/03.png").getHeight());
    }

    /**
     * x equals minus the texture width, so the button starts just past the left edge and is
     * hidden; it shares its x start with the game-over text and play-again button.
     */
    public ImageActor createGameOverQuitButton() {
        final ImageActor imageActorGameOverQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png",
                0 - Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(),
                830 - 420,
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());

        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorGameOverQuit.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorGameOverQuit.setScale(1.0f, 1.0f);

                // Exits through InputManager; the same call is used by the pause-screen quit
                // button.
                InputManager.exitFromAppWithInterstitial(true);
            }
        });

        return imageActorGameOverQuit;
    }

    /**
     * Starts hidden left of the screen like the other game-over actors, at y 880, above play-again
     * (560) and quit (410).
     */
    public ImageActor createGameOverText() {
        return new ImageActor("mini_games/brick_breaker/UI/game_over.png",
                0 - Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(),
                1400 - 520,
                Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/game_over.png").getHeight());
    }

    /**
     * Anchored to the top-right corner with a 10-pixel margin: a 64 by 64 icon lands at x 646, y
     * 1206.
     */
    public ImageActor createPauseButton() {
        final ImageActor imageActorPauseButton = new ImageActor("mini_games/brick_breaker/UI/pause.png",
                720 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth() - 10,
                1280 - Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight() - 10,
                Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/pause.png").getHeight());

        imageActorPauseButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorPauseButton.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorPauseButton.setScale(1.0f, 1.0f);
                // Stopping the riding music resets its position, so the resume button's play
                // starts the track from the beginning.
                StateMaster.Instance().changeState(StateMaster.State.PAUSE);
                Assets.getMusic("mini_games/cars/sound/riding.mp3").stop();
            }
        });

        return imageActorPauseButton;
    }

    /**
     * The pause screen stacks quit at y 380, restart at 530 and resume at 680, each 150 apart and
     * centered horizontally.
     */
    public ImageActor createPauseQuitButton() {
        final ImageActor imageActorPauseQuit = new ImageActor("mini_games/brick_breaker/UI/button_quit.png",
                720 / 2 - Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth() / 2,
                380,
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_quit.png").getHeight());

        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorPauseQuit.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorPauseQuit.setScale(1.0f, 1.0f);

                InputManager.exitFromAppWithInterstitial(true);
            }
        });

        return imageActorPauseQuit;
    }

    /**
     * Play-again and restart both send RESTART; they differ only in image and in which screen
     * places them.
     */
    public ImageActor createPlayAgainButton() {
        final ImageActor imageActorPlayAgain = new ImageActor("mini_games/brick_breaker/UI/button_play_again.png",
                0 - Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(),
                830 - 270,
                Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_play_again.png").getHeight());

        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorPlayAgain.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                imageActorPlayAgain.setScale(1.0f, 1.0f);

                StateMaster.Instance().changeState(StateMaster.State.RESTART);

            }
        });

        return imageActorPlayAgain;
    }

    /**
     * Centered horizontally at y 350 + 180 = 530, between quit and resume on the pause screen.
     */
    public ImageActor createRestartButton() {
        final ImageActor imageActorRestart = new ImageActor("mini_games/brick_breaker/UI/button_restart.png",
                720 / 2 - Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth() / 2,
                350 + 180,
                Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_restart.png").getHeight());

        imageActorRestart.addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f, 0.9f);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1.0f, 1.0f);

                // Unlike the pause button, this does not touch the riding music, so its playback
                // is left to whatever handles RESTART.
                StateMaster.Instance().changeState(StateMaster.State.RESTART);
            }
        });

        return imageActorRestart;
    }

    /**
     * Centered horizontally at y 350 + 330 = 680, the top of the three pause-screen buttons.
     */
    public ImageActor createResumeButton() {
        final ImageActor imageActorResume = new ImageActor("mini_games/brick_breaker/UI/button_resume.png",
                720 / 2 - Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth() / 2,
                350 + 330,
                Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/brick_breaker/UI/button_resume.png").getHeight());

        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                imageActorResume.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception ex) {
                    Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1.0f, 1.0f);
                // The state changes before the music resumes; looping is set before play so the
                // restarted track repeats instead of stopping after one pass.
                StateMaster.Instance().changeState(StateMaster.State.PLAY);
                Assets.getMusic("mini_games/cars/sound/riding.mp3").setLooping(true);
                Assets.getMusic("mini_games/cars/sound/riding.mp3").play();
            }
        });

        return imageActorResume;
    }

    /**
     * Создаёт актёра для надписи "Tap to Start" и запускает для него бесконечно повторяющуюся последовательность твинов.
     *
     * @return Возвращает полученный объект.
     */
    public ImageActor createTapToStart() {
        // The image comes from the brick_breaker folder while its height is read from the
        // free_fall tap_to_start texture; width is the full 720 and y is fixed at 192.
        final ImageActor actor = new ImageActor("mini_games/brick_breaker/UI/tap_to_start.png",
                0, 256 - 64,
                720,
                Assets.getTexture("mini_games/free_fall/ui/tap_to_start.png").getHeight());

        ((Timeline) Timeline.createSequence()
                .push(Tween.set(actor, 4).target(1.0f))
                .push(Tween.set(actor, 5).target(0.95f))
                .push(Tween.to(actor, 5, 0.25f).ease(TweenEquations.easeInCubic).target(1.05f))
                .push(Tween.to(actor, 5, 0.75f).ease(TweenEquations.easeOutCubic).target(0.95f))
                .repeat(-1, 0.0f))
                .start(Assets.getTweenManager());

        // The timeline is already running on the shared tween manager when the actor is returned,
        // so the pulse only advances while that manager is updated and keeps going until the tween
        // is killed.
        return actor;
    }

    /**
     * Centered horizontally; y puts its bottom edge half an accept-button height above the accept
     * button's bottom, for example 1280 + 40 = 1320 for an 80-tall button, so it too starts above
     * the visible area.
     */
    public ImageActor createTutorial() {
        return new ImageActor("mini_games/cars/tutorial.png",
                720 / 2 - Assets.getTexture("mini_games/cars/tutorial.png").getWidth() / 2,
                Assets.getTexture("mini_games/cars/accept.png").getHeight() / 2 + 1280);
    }
}
