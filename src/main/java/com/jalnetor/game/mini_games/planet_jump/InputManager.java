/*
 * Routes touch and key input for the planet-jump round and holds the path for leaving it. The
 * constructor stores the player and the round's music, and init then wires them into a multiplexer
 * behind the UI stage. A tap during PLAY makes the player jump, and the back key leaves the round.
 * The static exit method stops the round's music and the game-over track, then shows the app-rater
 * screen, optionally after an interstitial ad.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.planet_jump.actors.Player;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

public class InputManager {
    private Player player;
    /**
     * Static so the static exit method can stop it; each constructor call replaces it, so the exit
     * path stops the music of the most recently built InputManager.
     */
    private static Music backgroundMusic;

    public InputManager(Player player, Music musicBackground) {
        this.player = player;

        backgroundMusic = musicBackground;
    }

    /**
     * With an interstitial, the screen change runs inside startAction, whenever the ad code calls
     * it. If the call chain throws NullPointerException, for example when getGameEventListener
     * returns null, the catch still shows the rater screen.
     */
    public static void exitFromAppWithInterstitial(boolean withInterstitial) {
        Assets.stopMusic(backgroundMusic);
        Assets.getMusic("mini_games/flying_dragon/sounds/flying_dragon_game_over.mp3").stop();
        try {
            if (withInterstitial) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
                    }
                });
            } else
                ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        } catch (NullPointerException ex) {
            ScreenManager.getInstance().show(Screen.APP_RATER_SCREEN);
        }
    }

    public void init(Stage stage) {
        InputMultiplexer im = new InputMultiplexer();
        // The stage is added first, so its buttons see each event before the handler below; the
        // multiplexer hands an event on only while processors return false.
        im.addProcessor(stage);
        im.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back acts on release and skips the ad.
                if (keycode == Input.Keys.BACK) {
                    exitFromAppWithInterstitial(false);
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Taps outside PLAY, such as during the landing slide or while the game-over menu
                // shows, do nothing here.
                if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
                    player.jump();
                }
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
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
        Gdx.input.setInputProcessor(im);

        // Keeps the platform from handling the back key itself, so keyUp above receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
