/*
 * Loads the textures, texture atlases, sounds and music track for the bubble smasher mini-game and
 * exposes them through public fields and index-ordered lists. The constructor does all the loading
 * in one pass. Most single textures go through loadWithAssetManager, which records each path in
 * listOfPaths. Atlases come from Assets.getEntityTextureAtlas, and audio objects are created
 * directly with Gdx.audio. dispose() mirrors that split: it unloads atlases and recorded textures
 * by path through Assets, and disposes the audio objects itself. Many lists give meaning to
 * positions, so the order of the add calls in the constructor is part of what readers of these
 * lists rely on.
 */
package com.jalnetor.game.mini_games.bubble_smasher.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalnetor.game.Assets;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance is usable as soon as the constructor returns. dispose() releases what it loaded, and
 * after that the fields still hold references to resources that have been released.
 */
public class BubbleSmasherAssets {

  /**
   * Runs in parallel with listBackgroundAlphaTextures: the same index in both lists refers to the
   * same numbered background. Each list has seven entries, indices 0 to 6.
   */
  public final List<Texture> listBackgroundTextures;
  /**
   * Holds every path passed to loadWithAssetManager, in load order, with duplicates kept;
   * dispose() walks it to unload each one.
   */
  private final List<String> listOfPaths;
  public final List<Texture> listBackgroundAlphaTextures;
  /**
   * Twenty atlases in fixed slots. Indices 0–7 are the bubbles/type1–type8 packs, 8–16 come from
   * the animals folder, 17 is extra_life, and 18–19 are the two coin packs.
   */
  public final List<TextureAtlas> listBubbles;
  /**
   * Four atlases, indices 0 to 3, filled in the constructor.
   */
  public final List<TextureAtlas> listEnemiesFlipped;
  /**
   * Nine atlases, indices 0 to 8; the same count as the values 8 to 16 in listPositionEnemies.
   */
  public final List<TextureAtlas> listEnemiesFalling;
  public final List<TextureAtlas> listSplashes;
  /**
   * Eleven textures: index d holds the image for digit d, for d from 0 to 9, and index 10 holds
   * plus.png.
   */
  public final List<Texture> listDigits;
  /**
   * Holds the integers 8 to 16, which match the listBubbles slots filled from the animals folder.
   */
  public final List<Integer> listPositionEnemies;
  /**
   * Holds 12 to 16, a subset of listPositionEnemies that matches the listBubbles slots for the
   * motyl01 to motyl05 packs.
   */
  public final List<Integer> listButterflies;

  /**
   * Six Sound objects in fixed slots 0 to 5, created directly by Gdx.audio rather than through
   * Assets.
   */
  public final List<Sound> Sounds;
  /**
   * Starts at 1.0, the top of libGDX's 0 to 1 volume scale; nothing in this class reads or changes
   * it.
   */
  public float Volume = 1.0f;
  public final Texture textureButtonPlayAgain;
  public final Texture textureButtonMenu;
  public final Texture textureLives01;
  public final Texture textureLives02;
  public final Texture textureLives03;
  public final Texture texturePauseIcon;
  public final Texture texturePause;
  public final Texture texturePauseBoard;
  public final Texture texturePauseMenu;
  public final Texture texturePauseRestart;
  public final Texture texturePauseResume;
  public final Texture textureVideoButton;
  public final Texture textureGameOver;
  public final Texture textureBottomGraphic;
  public final Texture textureTapToStart;
  public final Texture textureCoin;
  public final Texture textureGameOverCoin;
  public final Texture textureGameOverScore;
  public final Texture textureGameOverBestScore;
  public final Texture textureBesScore;

  public final Texture textureBackground01;
  public final Texture textureBackgroundAlpha01;
  public final Texture textureBackground02;
  public final Texture textureBackgroundAlpha02;
  public final Texture textureBackground03;
  public final Texture textureBackgroundAlpha03;
  public final Texture textureBackground04;
  public final Texture textureBackgroundAlpha04;
  public final Texture textureBackground05;
  public final Texture textureBackgroundAlpha05;
  public final Texture textureBackground06;
  public final Texture textureBackgroundAlpha06;
  public final Texture textureBackground07;
  public final Texture textureBackgroundAlpha07;

  /**
   * Created in the constructor but not started there; libGDX Music stays stopped until play() is
   * called.
   */
  public Music music;
  /**
   * Only a path string: the constructor never loads it, so dispose() has nothing to release for
   * it.
   */
  public static final String textureTutorial = "mini_games/bubble_smasher/tutorial/tutorial.png";

  public BubbleSmasherAssets(){
    listBackgroundTextures = new ArrayList<Texture>();
    listBackgroundAlphaTextures = new ArrayList<Texture>();
    listBubbles = new ArrayList<TextureAtlas>();
    listPositionEnemies = new ArrayList<Integer>();
    listButterflies = new ArrayList<Integer>();
    listEnemiesFlipped = new ArrayList<TextureAtlas>();
    listEnemiesFalling = new ArrayList<TextureAtlas>();
    listDigits = new ArrayList<Texture>();
    listSplashes = new ArrayList<TextureAtlas>();
    listOfPaths = new ArrayList<String>();
    Sounds = new ArrayList<Sound>();
    textureButtonPlayAgain = Assets.getTexture("mini_games/bubble_smasher/other/button_play_again.png");
    textureButtonMenu = loadWithAssetManager("mini_games/bubble_smasher/other/button_menu.png");
    textureLives01 = loadWithAssetManager("mini_games/bubble_smasher/other/lives01.png");
    textureLives02 = loadWithAssetManager("mini_games/bubble_smasher/other/lives02.png");
    textureLives03 = loadWithAssetManager("mini_games/bubble_smasher/other/lives03.png");
    texturePauseIcon = loadWithAssetManager("mini_games/bubble_smasher/other/pause_icon.png");
    texturePause = loadWithAssetManager("mini_games/bubble_smasher/other/pause.png");
    texturePauseBoard = loadWithAssetManager("mini_games/bubble_smasher/other/pause_board.png");
    texturePauseMenu = loadWithAssetManager("mini_games/bubble_smasher/other/pause_menu.png");
    texturePauseRestart = loadWithAssetManager("mini_games/bubble_smasher/other/pause_restart.png");
    texturePauseResume = loadWithAssetManager("mini_games/bubble_smasher/other/pause_resume.png");
    textureVideoButton = loadWithAssetManager("mini_games/bubble_smasher/other/video.png");
    textureGameOver = loadWithAssetManager("mini_games/bubble_smasher/other/game_over.png");
    textureBottomGraphic = loadWithAssetManager("mini_games/bubble_smasher/other/bottom_graphic.png");
    textureTapToStart = loadWithAssetManager("mini_games/bubble_smasher/other/button_tap_to_start.png");
    textureCoin = loadWithAssetManager("mini_games/bubble_smasher/other/coin.png");
    textureGameOverCoin = loadWithAssetManager("mini_games/bubble_smasher/other/game_over_coin.png");
    textureGameOverScore = loadWithAssetManager("mini_games/bubble_smasher/other/game_over_score.png");
    textureGameOverBestScore = loadWithAssetManager("mini_games/bubble_smasher/other/game_over_best_score.png");
    textureBesScore = loadWithAssetManager("mini_games/bubble_smasher/other/best_score.png");
    textureBackground01 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background01.jpg");
    textureBackgroundAlpha01 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background01_alpha.png");
    textureBackground02 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background02.jpg");
    textureBackgroundAlpha02 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background02_alpha.png");
    textureBackground03 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background03.jpg");
    textureBackgroundAlpha03 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background03_alpha.png");
    textureBackground04 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background04.jpg");
    textureBackgroundAlpha04 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background04_alpha.png");
    textureBackground05 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background05.jpg");
    textureBackgroundAlpha05 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background05_alpha.png");
    textureBackground06 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background06.jpg");
    textureBackgroundAlpha06 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background06_alpha.png");
    textureBackground07 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background07.jpg");
    textureBackgroundAlpha07 = loadWithAssetManager("mini_games/bubble_smasher/backgrounds/background07_alpha.png");

    // The adds alternate between the two lists so both grow in step. For example, index 2 ends up
    // as background03.jpg in one list and background03_alpha.png in the other. Reordering these
    // lines would break that pairing.
    listBackgroundTextures.add(textureBackground01);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha01);
    listBackgroundTextures.add(textureBackground02);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha02);
    listBackgroundTextures.add(textureBackground03);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha03);
    listBackgroundTextures.add(textureBackground04);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha04);
    listBackgroundTextures.add(textureBackground05);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha05);
    listBackgroundTextures.add(textureBackground06);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha06);
    listBackgroundTextures.add(textureBackground07);
    listBackgroundAlphaTextures.add(textureBackgroundAlpha07);

    // Each add(index, element) call here uses an index equal to the list's current size, so it
    // works as an append. Skipping ahead breaks this: calling add(5, …) on a list of size 3 throws
    // IndexOutOfBoundsException. The explicit indices must therefore stay consecutive from 0.
    listSplashes.add(0,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/splashes/bubble_splash.pack"));
    listSplashes.add(1,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/splashes/bubble_splash2.pack"));
    // Slots 0 and 1 are two separate Sound objects built from the same file; each one is disposed
    // individually in dispose().
    Sounds.add(0,Gdx.audio.newSound(Gdx.files.internal("mini_games/bubble_smasher/sounds/splash02.mp3")));
    Sounds.add(1,Gdx.audio.newSound(Gdx.files.internal("mini_games/bubble_smasher/sounds/splash02.mp3")));
    Sounds.add(2,Gdx.audio.newSound(Gdx.files.internal("mini_games/bubble_smasher/sounds/splash03.mp3")));
    Sounds.add(3,Gdx.audio.newSound(Gdx.files.internal("mini_games/bubble_smasher/sounds/kill_bee.mp3")));
    Sounds.add(4,Gdx.audio.newSound(Gdx.files.internal("mini_games/bubble_smasher/sounds/kill_bird.mp3")));
    Sounds.add(5,Gdx.audio.newSound(Gdx.files.internal("mini_games/bubble_smasher/sounds/kill_butterfly.mp3")));
    music = Gdx.audio.newMusic(Gdx.files.internal("mini_games/bubble_smasher/sounds/music.mp3"));

    // Slots 0 to 7 come from the bubbles folder, in type order.
    listBubbles.add(0, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type1.pack"));
    listBubbles.add(1, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type2.pack"));
    listBubbles.add(2, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type3.pack"));
    listBubbles.add(3, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type4.pack"));
    listBubbles.add(4, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type5.pack"));
    listBubbles.add(5, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type6.pack"));
    listBubbles.add(6, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type7.pack"));
    listBubbles.add(7, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/bubbles/type8.pack"));

    // Slots 8 to 16 come from the animals folder; listPositionEnemies and listButterflies store
    // these slot numbers.
    listBubbles.add(8, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/koliber.pack"));
    listBubbles.add(9, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/mucha.pack"));
    listBubbles.add(10, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/osa.pack"));
    listBubbles.add(11, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/pszczola.pack"));
    listBubbles.add(12, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/motyl01.pack"));
    listBubbles.add(13, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/motyl02.pack"));
    listBubbles.add(14, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/motyl03.pack"));
    listBubbles.add(15, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/motyl04.pack"));
    listBubbles.add(16, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/motyl05.pack"));

    // Slots 17 to 19 finish the list, so listBubbles ends with 20 entries.
    listBubbles.add(17, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/extra_life/extra_life.pack"));
    listBubbles.add(18, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/coins/coin01.pack"));
    listBubbles.add(19, Assets.getEntityTextureAtlas("mini_games/bubble_smasher/coins/coin02.pack"));

    // Four entries at indices 0 to 3. Each path here also appears in disposeTextureAtlasAssets,
    // which is how these atlases get unloaded.
    listEnemiesFlipped.add(0,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/coliberflipped.pack"));
    listEnemiesFlipped.add(1,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/flyflipped.pack"));
    listEnemiesFlipped.add(2,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/hornetflipped.pack"));
    listEnemiesFlipped.add(3,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/beeflipped.pack"));

    // Nine entries at indices 0 to 8; dispose() unloads them by path through
    // disposeTextureAtlasAssets.
    listEnemiesFalling.add(0,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/coliber_fall.pack"));
    listEnemiesFalling.add(1,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/fly_fall.pack"));
    listEnemiesFalling.add(2,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/hornet_fall.pack"));
    listEnemiesFalling.add(3,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/bee_fall.pack"));
    listEnemiesFalling.add(4,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/butterfly01_fall.pack"));
    listEnemiesFalling.add(5,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/butterfly02_fall.pack"));
    listEnemiesFalling.add(6,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/butterfly03_fall.pack"));
    listEnemiesFalling.add(7,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/butterfly04_fall.pack"));
    listEnemiesFalling.add(8,Assets.getEntityTextureAtlas("mini_games/bubble_smasher/animals/butterfly05_fall.pack"));

    // Stores listBubbles slot numbers, not atlases, so it has nothing to release; dispose() only
    // clears it.
    listPositionEnemies.add(8);
    listPositionEnemies.add(9);
    listPositionEnemies.add(10);
    listPositionEnemies.add(11);
    listPositionEnemies.add(12);

    listPositionEnemies.add(13);
    listPositionEnemies.add(14);
    listPositionEnemies.add(15);
    listPositionEnemies.add(16);

    // Each value here also appears in listPositionEnemies.
    listButterflies.add(12);
    listButterflies.add(13);
    listButterflies.add(14);
    listButterflies.add(15);
    listButterflies.add(16);


    // Goes through loadWithAssetManager, so all eleven paths are recorded in listOfPaths and
    // unloaded by dispose().
    listDigits.add(0,loadWithAssetManager("mini_games/bubble_smasher/digits/0.png"));
    listDigits.add(1,loadWithAssetManager("mini_games/bubble_smasher/digits/1.png"));
    listDigits.add(2,loadWithAssetManager("mini_games/bubble_smasher/digits/2.png"));
    listDigits.add(3,loadWithAssetManager("mini_games/bubble_smasher/digits/3.png"));
    listDigits.add(4,loadWithAssetManager("mini_games/bubble_smasher/digits/4.png"));
    listDigits.add(5,loadWithAssetManager("mini_games/bubble_smasher/digits/5.png"));
    listDigits.add(6,loadWithAssetManager("mini_games/bubble_smasher/digits/6.png"));
    listDigits.add(7,loadWithAssetManager("mini_games/bubble_smasher/digits/7.png"));
    listDigits.add(8,loadWithAssetManager("mini_games/bubble_smasher/digits/8.png"));
    listDigits.add(9,loadWithAssetManager("mini_games/bubble_smasher/digits/9.png"));
    listDigits.add(10,loadWithAssetManager("mini_games/bubble_smasher/digits/plus.png"));

  }

  /**
   * Calls dispose() on each texture, then empties the list, so a second call finds nothing and
   * does nothing.
   */
  private void disposeListTexture(List<Texture> list){
    for(Texture texture: list){
      texture.dispose();
    }
    list.clear();
  }

  /**
   * Works like disposeListTexture for atlases: it disposes each element and then clears the list.
   */
  private void disposeListTextureAtlas(List<TextureAtlas> list){
    for(TextureAtlas textureAtlas: list){
      textureAtlas.dispose();
    }
    list.clear();
  }

  /**
   * Static, so it needs no instance. It unloads purely by path string, covering the 33 paths
   * loaded into listBubbles, listEnemiesFlipped and listEnemiesFalling. If a load path in the
   * constructor changes, the matching string here must change with it.
   */
  public static void disposeTextureAtlasAssets(){
      Assets.unload("mini_games/bubble_smasher/bubbles/type1.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type2.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type3.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type4.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type5.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type6.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type7.pack");
      Assets.unload("mini_games/bubble_smasher/bubbles/type8.pack");

      Assets.unload("mini_games/bubble_smasher/animals/koliber.pack");
      Assets.unload("mini_games/bubble_smasher/animals/mucha.pack");
      Assets.unload("mini_games/bubble_smasher/animals/osa.pack");
      Assets.unload("mini_games/bubble_smasher/animals/pszczola.pack");
      Assets.unload("mini_games/bubble_smasher/animals/motyl01.pack");
      Assets.unload("mini_games/bubble_smasher/animals/motyl02.pack");
      Assets.unload("mini_games/bubble_smasher/animals/motyl03.pack");
      Assets.unload("mini_games/bubble_smasher/animals/motyl04.pack");
      Assets.unload("mini_games/bubble_smasher/animals/motyl05.pack");

      Assets.unload("mini_games/bubble_smasher/extra_life/extra_life.pack");

      Assets.unload("mini_games/bubble_smasher/coins/coin01.pack");
      Assets.unload("mini_games/bubble_smasher/coins/coin02.pack");

      Assets.unload("mini_games/bubble_smasher/animals/coliberflipped.pack");
      Assets.unload("mini_games/bubble_smasher/animals/flyflipped.pack");
      Assets.unload("mini_games/bubble_smasher/animals/hornetflipped.pack");
      Assets.unload("mini_games/bubble_smasher/animals/beeflipped.pack");

      Assets.unload("mini_games/bubble_smasher/animals/coliber_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/fly_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/hornet_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/bee_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/butterfly01_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/butterfly02_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/butterfly03_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/butterfly04_fall.pack");
      Assets.unload("mini_games/bubble_smasher/animals/butterfly05_fall.pack");

  }

  // Remembers the path so dispose() can unload the texture later.
  private Texture loadWithAssetManager(String path){
    // The path is recorded before the texture is fetched, so it stays in listOfPaths even if
    // Assets.getTexture throws.
    Texture texture;
    listOfPaths.add(path);
    texture = Assets.getTexture(path);
    return texture;
  }

  /**
   * Releases resources by where they came from. Atlases and recorded textures are unloaded through
   * Assets by path, while Sound and Music objects, which were created directly by Gdx.audio, are
   * disposed here.
   */
  public void dispose(){

    // Clearing drops only the list references. The background textures themselves are unloaded by
    // the listOfPaths loop below, because they were loaded through loadWithAssetManager.
    listBackgroundTextures.clear();
    listBackgroundAlphaTextures.clear();
    BubbleSmasherAssets.disposeTextureAtlasAssets();
    // Unloads each recorded path in load order. listOfPaths is not cleared, so the paths remain
    // recorded afterward.
    for(String str: listOfPaths){
      Assets.unload(str);
    }
    // These lists hold plain Integers, so clearing them is all they need.
    listPositionEnemies.clear();
    listButterflies.clear();

    // Disposes each Sound before the list is cleared; clearing first would leave the Sound objects
    // with no reference and never disposed.
    for(Sound sound: Sounds){
      sound.dispose();
    }
    Sounds.clear();
    // music was assigned in the constructor, so it is non-null whenever the constructor has
    // completed.
    music.dispose();
    // Logs under the "mini-games" tag through the libGDX application logger once all the steps
    // above have run.
    Gdx.app.log("mini-games", "Disposing Bubble Smasher Assets..");
  }
}
