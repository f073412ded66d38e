/*
 * Turns touches into a steering direction for the cars game and handles the back key, through one
 * lazily created shared instance. init installs a multiplexer that offers input to the UI stage
 * first and then to a handler that records which half of the world is pressed. Game code reads the
 * result through getDirection. The back key pauses a running game or leaves for the app rater
 * screen.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

public class InputManager implements Const {

	private static InputManager instance;

	public static final int LEFT = -1;
	public static final int RIGHT = 1;
	public static final int STRAIGHT = 0;

	private boolean isTouched = false;
	private int dir = STRAIGHT;

	private InputManager() {

	}

	public static InputManager Instance() {
		if (instance == null) {
			instance = new InputManager();
		}
		return instance;
	}

    /**
     * With load set, the rater screen is shown from the interstitial callback; otherwise, or if
     * that call path throws NullPointerException, it is shown at once.
     */
    public static void exitFromAppWithInterstitial(boolean load) {
        try {
            if(load) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
                    }
                });
            } else {
                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
            }
        } catch(NullPointerException ex) {
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    }


	/**
	 * Returns STRAIGHT while no touch is held, otherwise LEFT or RIGHT from the latest touch or
	 * drag.
	 */
	public int getDirection() {
		if (isTouched == false)
			return STRAIGHT;
		return dir;
	}

	public void init(Stage stage, final OrthoCamera camera) {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();

		inputMultiplexer.addProcessor(stage);

		// This handler sees an event only when the stage, added first, does not consume it.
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
				// back pauses a running game, otherwise leaves it
				if (keycode == Input.Keys.BACK) {
					if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
						StateMaster.Instance().changeState(StateMaster.State.PAUSE);
						Assets.getMusic("mini_games/cars/sound/riding.mp3").stop();
					} else {
                        exitFromAppWithInterstitial(false);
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

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				Gdx.app.log("touchDown", "" + screenX);
				Vector3 vector = new Vector3(screenX, screenY, 0);
				camera.unproject(vector);
				// The first tap in START only starts the countdown and leaves dir unchanged,
				// though it still marks a touch as held.
				if (StateMaster.Instance().getState() == StateMaster.State.START) {
					StateMaster.Instance().changeState(
							StateMaster.State.COUNT);
				} else {
					// Points are unprojected into world space, so x below 360, the left half of
					// the 720-wide world, steers LEFT.
					dir = vector.x < 360.0F ? LEFT : RIGHT;
				}
				isTouched = true;
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				Vector3 vector = new Vector3(screenX, screenY, 0);
				camera.unproject(vector);
				// Dragging across the middle switches direction but never sets isTouched, so a
				// drag after setDirStraight still reads STRAIGHT.
				dir = vector.x < 360.0F ? LEFT : RIGHT;
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				Vector3 vector = new Vector3(screenX, screenY, 0);
				camera.unproject(vector);
				dir = vector.x < 360.0F ? LEFT : RIGHT;
				isTouched = false;
				return true;
			}
		});

		Gdx.input.setInputProcessor(inputMultiplexer);
		// Catching BACK makes the key reach keyUp above instead of being handled by the platform.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}

	public void setDirStraight() {
		isTouched = false;
	}
}
