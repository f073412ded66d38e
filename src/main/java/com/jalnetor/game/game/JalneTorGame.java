package com.jalnetor.game.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import aurelienribon.tweenengine.Tween;

/**
 * The libGDX application of the mini games: starts the entry screen of one mini game type. Each
 * screen updates the shared tween manager itself, so render() only renders the current screen.
 */
public class JalneTorGame extends Game {

    private final GameEventListener gameEventListener;
    private final MiniGameType miniGameType;

    public JalneTorGame(GameEventListener gameEventListener, MiniGameType miniGameType) {
        this.gameEventListener = gameEventListener;
        this.miniGameType = miniGameType;
    }

    @Override
    public void create() {
        ScreenManager.getInstance().initialize(this, gameEventListener);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Screens that are started directly (the app rater) tween actors without registering an
        // accessor themselves; game screens register the same one again.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        ScreenManager.getInstance().show(getEntryScreen(miniGameType));
    }

    /**
     * Called by the host after an interstitial, from the Android UI thread, so the switch is
     * posted to the render thread.
     */
    public void showLevelEndScreen(final Screen screen) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(screen);
            }
        });
    }

    private static Screen getEntryScreen(MiniGameType miniGameType) {
        switch (miniGameType) {
            case APP_RATER:
                return Screen.APP_RATER_SCREEN;
            default:
                throw new IllegalArgumentException("No entry screen for " + miniGameType);
        }
    }
}
