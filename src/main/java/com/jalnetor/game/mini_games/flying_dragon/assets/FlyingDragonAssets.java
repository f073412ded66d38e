/*
 * Every Flying Dragon texture and atlas is fetched from Assets through loadTexture or
 * loadTextureAtlas, which record each path once in listOfPaths for dispose() to unload. On top of
 * the plain textures, init() wraps the backgrounds in Sprites and the obstacle textures in
 * TextureRegions, which live in lists that the screens read by index. init() must run before any
 * field or list is read. dispose() empties the lists, so the index-based reads fail until init()
 * runs again.
 */
package com.jalnetor.game.mini_games.flying_dragon.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.Assets;

import java.util.ArrayList;
import java.util.List;

/**
 * Textures, atlases and sound paths of the Flying Dragon mini game. init() loads everything through
 * Assets, dispose() unloads it again; the sound and music paths are loaded by the screen itself.
 */
public class FlyingDragonAssets {

    /**
     * Every asset path below, the sound paths included, is built relative to this folder.
     */
    private static final String PATH = "mini_games/flying_dragon/";

    /**
     * These four are only strings: nothing here loads them, so they never enter listOfPaths and
     * dispose() does not unload them.
     */
    public final String musicFlyingDragon = PATH + "sounds/flying_dragon.mp3";
    public final String musicFlyingDragonGameOver = PATH + "sounds/flying_dragon_game_over.mp3";
    public final String musicFlyingDragonHit = PATH + "sounds/flying_dragon_hit.mp3";
    public final String musicFlyingDragonTouch = PATH + "sounds/flying_dragon_touch.mp3";

    /**
     * The four scrolling backgrounds: 0 first land, 1 passage from the first to the second, 2
     * second land, 3 passage from the second back to the first.
     */
    public final List<Sprite> listBackground = new ArrayList<>();

    /**
     * Digit textures 0 to 9 at their index: listDigits for the score, listDigits2 for the best
     * score.
     */
    public final List<Texture> listDigits = new ArrayList<>();
    public final List<Texture> listDigits2 = new ArrayList<>();

    /**
     * Obstacles of the first land (earth) and of the second land (water).
     */
    public final List<TextureRegion> listTextureRegionObstacles01 = new ArrayList<>();
    public final List<TextureRegion> listTextureRegionObstacles02 = new ArrayList<>();

    public final Array<TextureRegion> listTextureRegionsFailAnimation = new Array<>();

    public TextureAtlas textureAtlasCoin;
    public TextureAtlas textureAtlasDragon;

    public Texture textureBestScore;
    public Texture textureCoin;
    public Texture textureGameOver;
    public Texture textureGameOverCoin;
    public Texture textureGamePause;
    public Texture textureMenu;
    public Texture texturePause;
    public Texture texturePauseBoard;
    public Texture texturePauseMenu;
    public Texture texturePauseRestart;
    public Texture texturePauseResume;
    public Texture texturePlayAgain;
    public Texture textureTapToStart;

    /**
     * Paths loaded by init(), unloaded by dispose().
     */
    private final List<String> listOfPaths = new ArrayList<>();

    public void init() {
        // Cleared so that a repeated init() leaves exactly four backgrounds. The order of the four
        // adds fixes the indices described on listBackground.
        listBackground.clear();
        listBackground.add(new Sprite(loadTexture(PATH + "backgrounds/background01.png")));
        listBackground.add(new Sprite(loadTexture(PATH + "backgrounds/background01_02.png")));
        listBackground.add(new Sprite(loadTexture(PATH + "backgrounds/background02.png")));
        listBackground.add(new Sprite(loadTexture(PATH + "backgrounds/background02_01.png")));

        // Cleared first so that each list keeps exactly ten entries, with digit i at index i.
        listDigits.clear();
        listDigits2.clear();
        for (int i = 0; i < 10; i++) {
            listDigits.add(loadTexture(PATH + "digits/" + i + ".png"));
            listDigits2.add(loadTexture(PATH + "digits2/" + i + ".png"));
        }

        listTextureRegionObstacles01.clear();
        listTextureRegionObstacles02.clear();
        // i runs from 1 to 3 to match the file names 01 to 03, so index i - 1 holds obstacle i in
        // both lists.
        for (int i = 1; i <= 3; i++) {
            // Each TextureRegion covers its whole texture. Earth and water obstacles of the same
            // number sit at the same index in their two lists.
            listTextureRegionObstacles01.add(new TextureRegion(loadTexture(PATH + "obstacles/earth0" + i + ".png")));
            listTextureRegionObstacles02.add(new TextureRegion(loadTexture(PATH + "obstacles/water0" + i + ".png")));
        }

        listTextureRegionsFailAnimation.clear();
        // The fail atlas has no field of its own, but its path is recorded, so dispose() unloads
        // it.
        listTextureRegionsFailAnimation.addAll(loadTextureAtlas(PATH + "fail/fail.pack").getRegions());

        // The coin atlas needs at least five regions: the game sizes its coins from region 4.
        textureAtlasCoin = loadTextureAtlas(PATH + "coin/coin.pack");
        // Atlas paths go into listOfPaths like the textures, which brings the total to 46 recorded
        // paths.
        textureAtlasDragon = loadTextureAtlas(PATH + "dragon/dragon.pack");

        textureBestScore = loadTexture(PATH + "ui/best_score.png");
        textureCoin = loadTexture(PATH + "ui/coin.png");
        textureGameOver = loadTexture(PATH + "ui/game_over.png");
        textureGameOverCoin = loadTexture(PATH + "ui/game_over_coin.png");
        textureGamePause = loadTexture(PATH + "ui/game_pause.png");
        textureMenu = loadTexture(PATH + "ui/menu.png");
        texturePause = loadTexture(PATH + "ui/pause.png");
        texturePauseBoard = loadTexture(PATH + "ui/pause_board.png");
        texturePauseMenu = loadTexture(PATH + "ui/pause_menu.png");
        texturePauseRestart = loadTexture(PATH + "ui/pause_restart.png");
        texturePauseResume = loadTexture(PATH + "ui/pause_resume.png");
        texturePlayAgain = loadTexture(PATH + "ui/play_again.png");
        textureTapToStart = loadTexture(PATH + "ui/tap_to_start.png");
    }

    /**
     * Unloads what init() loaded. The fields keep their (now disposed) objects until the next
     * init().
     */
    public void dispose() {
        // Each recorded path is handed to Assets.unload exactly once, because the load helpers
        // never add a duplicate.
        for (String path : listOfPaths) {
            Assets.unload(path);
        }
        listOfPaths.clear();
        // Only the lists are emptied. The Sprites and TextureRegions built on the unloaded
        // textures are dropped, and the next init() builds new ones.
        listBackground.clear();
        listDigits.clear();
        listDigits2.clear();
        listTextureRegionObstacles01.clear();
        listTextureRegionObstacles02.clear();
        listTextureRegionsFailAnimation.clear();
    }

    /**
     * The contains check keeps each path in listOfPaths once, even when init() runs twice without
     * a dispose() in between.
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
