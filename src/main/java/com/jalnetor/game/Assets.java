/*
 * Holds only static state: one lazily created AssetManager behind blocking getters, the asset
 * holders of some games, the cross stitch fonts and skin, and a shared TweenManager. Every get*
 * call goes through get(), which queues an unknown asset, waits until it is loaded and returns the
 * manager's instance. The loadTexturesFromList and loadFont methods, followed by finishLoading(),
 * queue several assets and wait for them all in one go. dispose() tears down the holders and the
 * manager, and the getters rebuild lazily after it; the tween manager survives dispose().
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnetor.game.mini_games.bubble_smasher.assets.BubbleSmasherAssets;
import com.jalnetor.game.mini_games.cross_stitch.data.SettingsData;
import com.jalnetor.game.mini_games.flappy_dragon.assets.FlappyDragonAssets;
import com.jalnetor.game.mini_games.flying_dragon.assets.FlyingDragonAssets;
import com.jalnetor.game.mini_games.tic_tac_toe.assets.TicTacToeAssets;

import aurelienribon.tweenengine.TweenManager;

/**
 * Shared assets of the mini games: a cache over one AssetManager that loads an asset the first
 * time it is asked for, the asset holders of some games and the one tween manager that every
 * screen updates. Nothing here touches Gdx until a method is called, so the constants can be read
 * without libGDX running (the coloring wallpaper service does).
 */
public class Assets {

    /**
     * Where the coloring game saves the picture that the live wallpaper shows, relative to the
     * external storage directory.
     */
    public static final String COLORING_WALLPAPER_PATH = ".cosmic_mobile/talking_baby2/mini_games/coloring/wallpaper/coloringWallpaper.png";

    /**
     * Read only through getBitmapFontDiamonds and getBitmapFontDiamondDialog.
     */
    private static final String FONT_DIAMONDS = "mini_games/fonts/diamonds.fnt";
    private static final String FONT_DIAMOND_DIALOG = "mini_games/fonts/diamonds_dialog.fnt";

    /**
     * Null until initBubbleSmasher(); dispose() disposes it and sets it back to null.
     */
    public static BubbleSmasherAssets bubbleSmasherAssets;
    /**
     * These three holders are created by their init method and, unlike bubbleSmasherAssets, kept
     * after dispose(). The next init call reuses the holder and runs its init() again.
     */
    public static FlappyDragonAssets flappyDragonAssets;
    public static FlyingDragonAssets flyingDragonAssets;
    public static TicTacToeAssets ticTacToeAssets;

    private static final String CROSS_STITCH_FONT = "mini_games/cross_stitch/fonts/cross_small.fnt";
    private static final String CROSS_STITCH_BIG_FONT = "mini_games/cross_stitch/fonts/cross_big.fnt";
    /**
     * A base path without an extension: the skin reads this path plus ".json" and the atlas this
     * path plus ".atlas".
     */
    private static final String CROSS_STITCH_SKIN = "mini_games/cross_stitch/ui/dialog_skin";

    /**
     * Cross stitch: the choice made in the settings window, read (and cleared) by the HUD; the
     * fonts of the palette and mistakes, the remaining stitches, the end dialog and the timer; the
     * skin of its toasts. initCrossStitchAssets() loads them.
     */
    public static SettingsData settingsData;
    /**
     * fontCross, remainingsFont and font1 end up as the same BitmapFont object, so a scale or
     * color change on one shows in all three.
     */
    public static BitmapFont fontCross, remainingsFont, font, font1;
    /**
     * Replaced on every initCrossStitchAssets call; dispose() does not touch it.
     */
    public static Skin skin;

    /**
     * Public for the cross stitch HUD, which loads its dialog atlas through it; null until a
     * getter or init() creates it.
     */
    public static AssetManager assetManager;
    /**
     * Created by the first getTweenManager() call and kept for the life of the class, across
     * dispose().
     */
    private static TweenManager tweenManager;

    /**
     * Creates the asset manager if there is none; every getter also does this on demand.
     */
    public static void init() {
        // A second call keeps the existing manager and everything loaded in it.
        if (assetManager == null) {
            assetManager = new AssetManager();
        }
    }

    /**
     * Releases every loaded asset and the asset holders. The next call of any getter loads again,
     * so the assets can be used after this.
     */
    public static void dispose() {
        // The holders are disposed first, while assetManager still exists, because unload() does
        // nothing once the manager is null.
        if (bubbleSmasherAssets != null) {
            bubbleSmasherAssets.dispose();
            bubbleSmasherAssets = null;
        }
        disposeFlappyDragonAssets();
        disposeFlyingDragonAssets();
        disposeTicTacToeAssets();
        if (assetManager != null) {
            // Releases every asset the manager loaded for every game, including the cross stitch
            // fonts that the static fields still point to.
            assetManager.dispose();
            assetManager = null;
        }
    }

    private static AssetManager getAssetManager() {
        init();
        return assetManager;
    }

    /**
     * Returns the asset of the given type, loading it first (and waiting for it) if it is not
     * loaded yet.
     */
    private static <T> T get(String path, Class<T> type) {
        AssetManager manager = getAssetManager();
        // There are three cases: a loaded asset is returned at once, a queued one is only waited
        // for, and an unknown one is queued and then waited for.
        if (!manager.isLoaded(path, type)) {
            // Because of this check, a path is queued at most once through this class, so a single
            // unload(path) releases it.
            if (!manager.contains(path, type)) {
                manager.load(path, type);
            }
            // Blocks until this asset and its dependencies are loaded; an atlas, for example, also
            // loads its page textures.
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    public static Texture getTexture(String path) {
        return get(path, Texture.class);
    }

    /**
     * Same texture as getTexture(path), with the filter set for both minification and
     * magnification.
     */
    public static Texture getTexture(String path, Texture.TextureFilter textureFilter) {
        Texture texture = getTexture(path);
        // The texture is shared by everyone who asks for this path, so the new filter applies to
        // all of them; when it already matches, nothing changes.
        if (texture.getMinFilter() != textureFilter || texture.getMagFilter() != textureFilter) {
            texture.setFilter(textureFilter, textureFilter);
        }
        return texture;
    }

    public static Drawable getTextureDrawable(String path) {
        // Creates a new region and drawable on every call, both over the one cached texture.
        return new TextureRegionDrawable(new TextureRegion(getTexture(path)));
    }

    /**
     * Loads the cross stitch fonts and skin into their fields.
     */
    public static void initCrossStitchAssets() {
        fontCross = remainingsFont = font1 = getFont(CROSS_STITCH_FONT);
        font = getFont(CROSS_STITCH_BIG_FONT);
        // The atlas is loaded through get(), so the asset manager owns it; the Skin itself is
        // created outside the manager.
        skin = new Skin(Gdx.files.internal(CROSS_STITCH_SKIN + ".json"), getTextureRegion(CROSS_STITCH_SKIN + ".atlas"));
    }

    /**
     * A message at the top of the stage that fades in, stays 1.5 s, fades out and removes itself.
     */
    public static Actor topToast(String text, Skin skin) {
        Table toast = new Table();
        toast.setFillParent(true);
        // The label uses the skin's "toast" label style, so any skin passed in must define that
        // style.
        toast.top().add(new Label(text, skin, "toast")).padTop(20);
        // Alpha starts at 0 so that the label is not shown at full opacity before the fade-in. The
        // total life is about 2.1 s (0.3 + 1.5 + 0.3).
        toast.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f), Actions.delay(1.5f), Actions.fadeOut(0.3f), Actions.removeActor()));
        return toast;
    }

    public static TextureAtlas getTextureRegion(String packPath) {
        return get(packPath, TextureAtlas.class);
    }

    /**
     * Does the same as getTextureRegion: both return the atlas cached under packPath.
     */
    public static TextureAtlas getEntityTextureAtlas(String packPath) {
        return get(packPath, TextureAtlas.class);
    }

    public static BitmapFont getFont(String fntPath) {
        return get(fntPath, BitmapFont.class);
    }

    public static BitmapFont getBitmapFontDiamonds() {
        return getFont(FONT_DIAMONDS);
    }

    public static BitmapFont getBitmapFontDiamondDialog() {
        return getFont(FONT_DIAMOND_DIALOG);
    }

    public static Music getMusic(String path) {
        return get(path, Music.class);
    }

    public static Sound getSound(String path) {
        return get(path, Sound.class);
    }

    /**
     * Releases one asset loaded through this class; does nothing if it is not loaded.
     */
    public static void unload(String path) {
        // Matched by path alone, so the asset loaded under that path is released whatever its
        // type.
        if (assetManager != null && assetManager.contains(path)) {
            assetManager.unload(path);
        }
    }

    /**
     * Queues the textures; finishLoading() waits for them.
     */
    public static void loadTexturesFromList(Iterable<String> paths) {
        AssetManager manager = getAssetManager();
        for (String path : paths) {
            // Paths that are already queued or loaded are skipped, so a list with duplicates
            // queues each texture once.
            if (!manager.contains(path, Texture.class)) {
                manager.load(path, Texture.class);
            }
        }
    }

    /**
     * Queues the font; finishLoading() waits for it.
     */
    public static void loadFont(String fntPath) {
        AssetManager manager = getAssetManager();
        if (!manager.contains(fntPath, BitmapFont.class)) {
            manager.load(fntPath, BitmapFont.class);
        }
    }

    public static void finishLoading() {
        // Waits for everything queued by any earlier load call, not only the last one.
        getAssetManager().finishLoading();
    }

    public static void playMusic(Music music, boolean looping) {
        music.setLooping(looping);
        music.play();
    }

    public static void playMusic(String path, boolean looping) {
        // The first call loads the track and blocks until it is ready.
        playMusic(getMusic(path), looping);
    }

    public static void stopMusic(Music music) {
        if (music != null) {
            music.stop();
        }
    }

    /**
     * Stops the music if it is loaded; does not load it.
     */
    public static void stopMusic(String path) {
        if (assetManager != null && assetManager.isLoaded(path, Music.class)) {
            assetManager.get(path, Music.class).stop();
        }
    }

    public static void playSound(String path) {
        // The first call loads the sound; each call starts a new playing instance.
        getSound(path).play();
    }

    /**
     * Stops every playing instance of the sound if it is loaded; does not load it.
     */
    public static void stopSound(String path) {
        if (assetManager != null && assetManager.isLoaded(path, Sound.class)) {
            assetManager.get(path, Sound.class).stop();
        }
    }

    /**
     * The one tween manager of all screens; each screen updates it once per frame.
     */
    public static TweenManager getTweenManager() {
        if (tweenManager == null) {
            tweenManager = new TweenManager();
        }
        return tweenManager;
    }

    /**
     * Loads the Bubble Smasher assets once; they stay loaded until dispose().
     */
    public static void initBubbleSmasher() {
        if (bubbleSmasherAssets == null) {
            bubbleSmasherAssets = new BubbleSmasherAssets();
        }
    }

    public static void initFlappyDragonAssets() {
        if (flappyDragonAssets == null) {
            flappyDragonAssets = new FlappyDragonAssets();
        }
        // Unlike initBubbleSmasher, init() runs on every call, so the holder loads again what its
        // dispose() unloaded.
        flappyDragonAssets.init();
    }

    /**
     * Unloads the textures of the holder; the holder itself stays, so its sound paths can still be
     * read (the screen stops its sounds by path).
     */
    public static void disposeFlappyDragonAssets() {
        if (flappyDragonAssets != null) {
            flappyDragonAssets.dispose();
        }
    }

    public static void initFlyingDragonAssets() {
        if (flyingDragonAssets == null) {
            flyingDragonAssets = new FlyingDragonAssets();
        }
        flyingDragonAssets.init();
    }

    public static void disposeFlyingDragonAssets() {
        if (flyingDragonAssets != null) {
            flyingDragonAssets.dispose();
        }
    }

    public static void initTicTacToeAssets() {
        if (ticTacToeAssets == null) {
            ticTacToeAssets = new TicTacToeAssets();
        }
        ticTacToeAssets.init();
    }

    public static void disposeTicTacToeAssets() {
        if (ticTacToeAssets != null) {
            ticTacToeAssets.dispose();
        }
    }
}
