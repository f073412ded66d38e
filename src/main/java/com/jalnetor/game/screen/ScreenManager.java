/*
 * Keeps one lazily created instance that holds the running game and the host's event listener,
 * both handed over once by initialize. show turns a screen id into a fresh screen through the
 * switch in createScreen and sets it on the game, unless building that screen already moved the
 * game elsewhere. Screens reach the listener through getGameEventListener, and the cross stitch
 * map name is read from preferences on each call. initialize must run before show or
 * getCurrentScreen, which both call methods on game.
 */
package com.jalnetor.game.screen;

import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.mini_games.animal_names.AnimalNamesGameScreen;
import com.jalnetor.game.mini_games.animal_sounds.AnimalSoundsGameScreen;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.puzzle_animals.PuzzleAnimalsGameScreen;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGame;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGameOver;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;
import com.jalnetor.game.mini_games.connect.ConnectGameScreen;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;
import com.jalnetor.game.mini_games.math_for_kids.MathForKidsGameScreen;
import com.jalnetor.game.mini_games.coloring.ColoringGameScreen;
import com.jalnetor.game.mini_games.brick_breaker.BrickBreakerGameScreen;
import com.jalnetor.game.mini_games.planet_jump.PlanetJumpGameScreen;
import com.jalnetor.game.mini_games.cars.CarsGameScreen;
import com.jalnetor.game.mini_games.snake.SnakeGameScreen;
import com.jalnetor.game.mini_games.flappy_dragon.screen.FlappyDragonScreen;
import com.jalnetor.game.mini_games.flying_dragon.screens.FlyingDragonGame;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;
import com.jalnetor.game.mini_games.five_in_row.screens.FiveInRowGame;
import com.jalnetor.game.mini_games.five_in_row.screens.FiveInRowSettings;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectBackgroundScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectLevelScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.SelectPlayersScreen;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.TicTacToeGame;

/**
 * Switches the screens of the running game by id and gives every screen the host's listener.
 * JalneTorGame initializes it in create().
 */
public class ScreenManager {

    /**
     * Created on the first getInstance call and then kept; the private constructor leaves no other
     * way to get one.
     */
    private static ScreenManager instance;

    /**
     * Null until initialize runs; show and getCurrentScreen dereference it, so calling them
     * earlier throws a NullPointerException.
     */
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

    /**
     * A later call replaces both references for every later show and getGameEventListener call.
     */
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
     * in dispose() that the next screen still uses. A screen whose constructor already switched to
     * another one (the rocket without an accelerometer) is not set over it.
     */
    public void show(Screen screen) {
        // Captured before the new screen is constructed; the comparison below works only because
        // this read comes first, since afterwards the game may already hold a screen that a
        // constructor switched to.
        com.badlogic.gdx.Screen current = game.getScreen();
        com.badlogic.gdx.Screen created = createScreen(screen);
        if (game.getScreen() == current) {
            // Only reached when the constructor left the current screen in place; when it did
            // switch, the created screen is dropped without being shown.
            game.setScreen(created);
        }
    }

    /**
     * The painting played in the cross stitch: the name of its map.
     */
    public String getPaintingsData() {
        // Read from Const.prefs on every call rather than cached, so it follows the latest stored
        // map name.
        return Const.prefs.getString(Const.MAP_NAME);
    }

    public com.badlogic.gdx.Screen getCurrentScreen() {
        // Returns whatever the game holds, including a screen set on the game directly rather than
        // through show.
        return game.getScreen();
    }

    private com.badlogic.gdx.Screen createScreen(Screen screen) {
        // Every call builds a new instance, so returning to a screen runs its constructor again
        // instead of reusing an earlier object. A null id throws NullPointerException from the
        // switch itself.
        switch (screen) {
            case APP_RATER_SCREEN:
                return new AppRaterScreen();
            case ANIMAL_NAMES_GAME:
                return new AnimalNamesGameScreen();
            case ANIMAL_SOUNDS_GAME:
                return new AnimalSoundsGameScreen();
            case PUZZLE_ANIMALS_GAME:
                return new PuzzleAnimalsGameScreen();
            case BUBBLE_SMASHER_GAME:
                return new BubbleSmasherGame();
            case BUBBLE_SMASHER_GAME_OVER:
                return new BubbleSmasherGameOver();
            case FREE_FALL_GAME:
                return new FreeFallGameScreen();
            case COLOR_TAP_GAME:
                return new ColorTapGameScreen();
            case CONNECT_GAME:
                return new ConnectGameScreen();
            case MEMORY_GAME:
                return new MemoryGameScreen();
            case CAKE_TOWER_GAME:
                return new CakeTowerGameScreen();
            case ROCKET_GAME:
                return new RocketGameScreen();
            case CLIFF_JUMP_GAME:
                return new CliffJumpGameScreen();
            case SKY_HOP_GAME:
                return new SkyHopGameScreen();
            case MATH_FOR_KIDS_GAME:
                return new MathForKidsGameScreen();
            case COLORING_GAME:
                return new ColoringGameScreen();
            case BRICK_BREAKER_GAME:
                return new BrickBreakerGameScreen();
            case PLANET_JUMP_GAME:
                return new PlanetJumpGameScreen();
            case CARS_GAME:
                return new CarsGameScreen();
            case SNAKE_GAME:
                return new SnakeGameScreen();
            case FLAPPY_DRAGON_GAME:
                return new FlappyDragonScreen();
            case FLYING_DRAGON_GAME:
                return new FlyingDragonGame();
            case CROSS_STITCH_GAME:
                return new PlayScreen();
            case TIC_TAC_TOE_SELECT_PLAYERS:
                return new SelectPlayersScreen();
            case TIC_TAC_TOE_SELECT_LEVEL:
                return new SelectLevelScreen();
            case TIC_TAC_TOE_SELECT_BACKGROUND:
                return new SelectBackgroundScreen();
            case TIC_TAC_TOE_GAME:
                return new TicTacToeGame();
            case FIVE_IN_ROW_SETTINGS:
                return new FiveInRowSettings();
            case FIVE_IN_ROW_GAME:
                return new FiveInRowGame();
            // Reached by an id with no case here; a constant added to Screen needs its own case,
            // or show throws IllegalArgumentException before the current screen is touched.
            default:
                throw new IllegalArgumentException("No screen for " + screen);
        }
    }
}
