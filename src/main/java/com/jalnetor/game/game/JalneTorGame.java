/*
 * Stores the listener and the mini game type from the host until libGDX calls create(), which is
 * the first point where Gdx and ScreenManager may be used. create() initializes ScreenManager with
 * this game, catches the back key and registers the actor tween accessor. It then shows the entry
 * screen that getEntryScreen maps from the type. After that, showLevelEndScreen is the host's way
 * to change screens.
 */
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

    /**
     * Only stores its arguments; nothing touches Gdx before create().
     */
    public JalneTorGame(GameEventListener gameEventListener, MiniGameType miniGameType) {
        this.gameEventListener = gameEventListener;
        this.miniGameType = miniGameType;
    }

    @Override
    public void create() {
        // ScreenManager receives this game and the listener before the first show() call below.
        ScreenManager.getInstance().initialize(this, gameEventListener);
        // With the key caught, the system's default back action does not run; back key events
        // still reach the game's input.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Screens that are started directly (the app rater) tween actors without registering an
        // accessor themselves; game screens register the same one again.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        // Comes last, after the manager and the tween accessor are ready.
        ScreenManager.getInstance().show(getEntryScreen(miniGameType));
    }

    /**
     * Called by the host after an interstitial, from the Android UI thread, so the switch is
     * posted to the render thread.
     */
    public void showLevelEndScreen(final Screen screen) {
        // postRunnable runs the switch on the render thread before the next frame is rendered.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().show(screen);
            }
        });
    }

    private static Screen getEntryScreen(MiniGameType miniGameType) {
        // Tic tac toe and five in a row open on a setup screen rather than on the game itself; for
        // example, TIC_TAC_TOE opens TIC_TAC_TOE_SELECT_PLAYERS.
        switch (miniGameType) {
            case APP_RATER:
                return Screen.APP_RATER_SCREEN;
            case ANIMAL_NAMES:
                return Screen.ANIMAL_NAMES_GAME;
            case ANIMAL_SOUNDS:
                return Screen.ANIMAL_SOUNDS_GAME;
            case PUZZLE_ANIMALS:
                return Screen.PUZZLE_ANIMALS_GAME;
            case BUBBLE_SMASHER:
                return Screen.BUBBLE_SMASHER_GAME;
            case FREE_FALL:
                return Screen.FREE_FALL_GAME;
            case COLOR_TAP:
                return Screen.COLOR_TAP_GAME;
            case CONNECT:
                return Screen.CONNECT_GAME;
            case MEMORY:
                return Screen.MEMORY_GAME;
            case CAKE_TOWER:
                return Screen.CAKE_TOWER_GAME;
            case ROCKET:
                return Screen.ROCKET_GAME;
            case CLIFF_JUMP:
                return Screen.CLIFF_JUMP_GAME;
            case SKY_HOP:
                return Screen.SKY_HOP_GAME;
            case MATH_FOR_KIDS:
                return Screen.MATH_FOR_KIDS_GAME;
            case COLORING:
                return Screen.COLORING_GAME;
            case BRICK_BREAKER:
                return Screen.BRICK_BREAKER_GAME;
            case PLANET_JUMP:
                return Screen.PLANET_JUMP_GAME;
            case CARS:
                return Screen.CARS_GAME;
            case SNAKE:
                return Screen.SNAKE_GAME;
            case FLAPPY_DRAGON:
                return Screen.FLAPPY_DRAGON_GAME;
            case FLYING_DRAGON:
                return Screen.FLYING_DRAGON_GAME;
            case CROSS_STITCH:
                return Screen.CROSS_STITCH_GAME;
            case TIC_TAC_TOE:
                return Screen.TIC_TAC_TOE_SELECT_PLAYERS;
            case FIVE_IN_ROW:
                return Screen.FIVE_IN_ROW_SETTINGS;
            default:
                // A MiniGameType value with no case here makes create() throw as soon as the game
                // starts.
                throw new IllegalArgumentException("No entry screen for " + miniGameType);
        }
    }
}
