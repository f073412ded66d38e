package com.jalnetor.game.screen;

import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;

/**
 * Switches the screens of the running game by id and gives every screen the host's listener.
 * JalneTorGame initializes it in create().
 */
public class ScreenManager {

    private static ScreenManager instance;

    private JalneTorGame game;
    private GameEventListener gameEventListener;

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void initialize(JalneTorGame game, GameEventListener gameEventListener) {
        this.game = game;
        this.gameEventListener = gameEventListener;
    }

    /**
     * May be null when the game runs without a host.
     */
    public GameEventListener getGameEventListener() {
        return gameEventListener;
    }

    /**
     * Creates a new screen for the id and sets it on the game, which hides the current screen and
     * shows the new one. The previous screen is not disposed: some screens release shared assets
     * in dispose() that the next screen still uses.
     */
    public void show(Screen screen) {
        game.setScreen(createScreen(screen));
    }

    public com.badlogic.gdx.Screen getCurrentScreen() {
        return game.getScreen();
    }

    private com.badlogic.gdx.Screen createScreen(Screen screen) {
        switch (screen) {
            case APP_RATER_SCREEN:
                return new AppRaterScreen();
            default:
                throw new IllegalArgumentException("No screen for " + screen);
        }
    }
}
