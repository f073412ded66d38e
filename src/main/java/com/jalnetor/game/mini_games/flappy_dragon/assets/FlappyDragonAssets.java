/*
 * Every Flappy Dragon texture and atlas is fetched from Assets through loadTexture or
 * loadTextureAtlas. Each of these records the path once in listOfPaths, and dispose() later hands
 * exactly that set back to Assets.unload. Screens read the public fields and lists directly, so
 * init() must run before any of them is used. After dispose() the lists are empty until the next
 * init() fills them again.
 */
package com.jalnetor.game.mini_games.flappy_dragon.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.Assets;

import java.util.ArrayList;
import java.util.List;

/**
 * Textures, atlases and sound paths of the Flappy Dragon mini game. init() loads everything through
 * Assets, dispose() unloads it again; the sound and music paths are loaded by the screen itself.
 */
public class FlappyDragonAssets {

    /**
     * Every asset path below, the music paths included, is built relative to this folder.
     */
    private static final String PATH = "mini_games/flappy_dragon/";

    /**
     * These four are only strings: no method here loads them, so they never enter listOfPaths and
     * dispose() does not unload them.
     */
    public final String musicFlappyDragon = PATH + "flappy_dragon.mp3";
    public final String musicFlappyDragonGameOver = PATH + "flappy_dragon_game_over.mp3";
    public final String musicFlappyDragonHit = PATH + "flappy_dragon_hit.mp3";
    public final String musicFlappyDragonTouchScreen = PATH + "flappy_dragon_touch_screen.mp3";

    public Texture textureBackground;
    public Texture textureBestScore;
    public Texture textureCoin;
    public Texture textureGameOver;
    public Texture textureGameOverCoin;
    public Texture textureGamePause;
    public Texture textureObstacle;
    public Texture textureMenu;
    public Texture texturePause;
    public Texture texturePauseBoard;
    public Texture texturePauseMenu;
    public Texture texturePauseRestart;
    public Texture texturePauseResume;
    public Texture texturePlayAgain;
    public Texture textureTapToStart;

    public TextureAtlas textureAtlasDragon;

    /**
     * Digit textures 0 to 9 at their index: listDigits for the score, listDigits2 for the best
     * score.
     */
    public final List<Texture> listDigits = new ArrayList<>();
    public final List<Texture> listDigits2 = new ArrayList<>();
    public final Array<TextureRegion> listTextureRegionsFailAnimation = new Array<>();

    /**
     * Paths loaded by init(), unloaded by dispose().
     */
    private final List<String> listOfPaths = new ArrayList<>();

    public void init() {
        textureBackground = loadTexture(PATH + "background.png");
        textureBestScore = loadTexture(PATH + "ui/best_score.png");
        textureCoin = loadTexture(PATH + "ui/coin.png");
        textureGameOver = loadTexture(PATH + "ui/game_over.png");
        textureGameOverCoin = loadTexture(PATH + "ui/game_over_coin.png");
        textureGamePause = loadTexture(PATH + "ui/game_pause.png");
        textureObstacle = loadTexture(PATH + "obstacle.png");
        textureMenu = loadTexture(PATH + "ui/menu.png");
        texturePause = loadTexture(PATH + "ui/pause.png");
        texturePauseBoard = loadTexture(PATH + "ui/pause_board.png");
        texturePauseMenu = loadTexture(PATH + "ui/pause_menu.png");
        texturePauseRestart = loadTexture(PATH + "ui/pause_restart.png");
        texturePauseResume = loadTexture(PATH + "ui/pause_resume.png");
        texturePlayAgain = loadTexture(PATH + "ui/play_again.png");
        textureTapToStart = loadTexture(PATH + "ui/tap_to_start.png");

        textureAtlasDragon = loadTextureAtlas(PATH + "dragon/dragon.pack");

        // Cleared first so that a repeated init() leaves exactly ten entries in each list, with
        // digit i at index i, instead of twenty.
        listDigits.clear();
        listDigits2.clear();
        for (int i = 0; i < 10; i++) {
            listDigits.add(loadTexture(PATH + "digits/" + i + ".png"));
            listDigits2.add(loadTexture(PATH + "digits2/" + i + ".png"));
        }

        listTextureRegionsFailAnimation.clear();
        // The fail atlas has no field of its own, and only its regions are copied. Its path is
        // still recorded by loadTextureAtlas, so dispose() unloads it with the rest.
        listTextureRegionsFailAnimation.addAll(loadTextureAtlas(PATH + "fail/fail.pack").getRegions());
    }

    /**
     * Unloads what init() loaded. The fields keep their (now disposed) objects until the next
     * init().
     */
    public void dispose() {
        for (String path : listOfPaths) {
            Assets.unload(path);
        }
        // Emptying the path list lets the next init() record every path afresh. Without it, the
        // contains check would find the old entries and add nothing new.
        listOfPaths.clear();
        listDigits.clear();
        listDigits2.clear();
        listTextureRegionsFailAnimation.clear();
    }

    /**
     * The contains check keeps listOfPaths free of duplicates, so each path reaches Assets.unload
     * once even if init() runs twice without a dispose() in between. With 35 textures and 2
     * atlases the linear scan stays small.
     */
    private Texture loadTexture(String path) {
        if (!listOfPaths.contains(path)) {
            listOfPaths.add(path);
        }
        return Assets.getTexture(path);
    }

    /**
     * Same bookkeeping as loadTexture, for atlases fetched through Assets.getTextureRegion.
     */
    private TextureAtlas loadTextureAtlas(String path) {
        if (!listOfPaths.contains(path)) {
            listOfPaths.add(path);
        }
        return Assets.getTextureRegion(path);
    }
}
