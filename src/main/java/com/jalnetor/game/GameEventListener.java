/*
 * Callbacks the shared game code uses to reach the host platform: ad and banner control, a diamond
 * currency, toasts and progress bars, storage and file helpers, and per-game locked-content checks
 * and unlock dialogs. Methods are grouped by a name prefix per mini-game; only the signatures
 * appear here, so an implementer decides how each one behaves.
 */
package com.jalnetor.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.screen.Screen;

import java.io.File;
import java.util.List;

/**
 * The "private" groups hold each game's lock queries and unlock dialogs; the "general" group is
 * shared by all games.
 */
public interface GameEventListener {

    // General Actions
    public boolean generalCheckDoubleDiamonds();

    public String generalGetTag();

    public String generalGetPackageName();

    /**
     * Adds to the count that generalGetDiamonds reports back.
     */
    public void generalAddDiamonds(int diamondsToAdd);

    public int generalGetDiamonds();

    public boolean generalCheckBannerVisible();

    public void generalShowBanner(boolean visible);

    public void generalHideBanner();

    public void generalShowProgressBar(boolean show, String title);

    public void generalShowToast(String toast);

    /**
     * Returns an int, unlike Const.bannerHeight, which is a float.
     */
    public int generalGetBannerHeight();

    public void generalLoadInterstitialWithAction(AdsInterface adsInterface);

    /**
     * Overload of the one above that takes the game and a target Screen instead of an AdsInterface
     * callback.
     */
    public void generalLoadInterstitialWithAction(JalneTorGame game, Screen screen);

    public void generalShowAdRewardWithAction(AdRewardsInterface adsInterface);

    public boolean generalCheckAvailableAdRewarded();

    public boolean generalCheckNetworkConnection();

    //Puzzle animals private
    public void puzzleAnimalsShowUnlockDialog(final int puzzleId, List<IconActor> bannersList, Group root);

    /**
     * The puzzle, names and sound games each pair an unlock dialog taking a puzzle id and a
     * scene2d Group with a boolean lock query keyed by an int; the puzzle dialog also takes the
     * IconActor list.
     */
    public boolean puzzleAnimalsIsPuzzleLocked(int level);

    //Animal names private
    public void namesAnimalsShowUnlockDialog(final int puzzleId, Group root);

    public boolean namesAnimalsIsPuzzleLocked(int level);

    //General coloring private
    public void coloringShowUnlockDialog(ActionInterface actionInterface);

    /**
     * The coloring, cross-stitch and math unlock dialogs take an ActionInterface instead, and
     * their lock state is read through argument-free boolean queries.
     */
    public boolean coloringNewContentUnlocked();

    /**
     * The three flags are passed through as given; the file is identified only by its name.
     */
    public void coloringAddPhotoToGallery(String fileName, boolean useReadStorage, boolean saveToGallery, boolean useWriteStorage);

    public boolean createDirs(String dirToCreate);

    public void coloringSetWallpaper();

    public void coloringLaunchNewContentActivity();

    /**
     * Text styling crosses the interface as plain values: a hex colour string, an int font size
     * and two style flags.
     */
    public void puzzleShowTextViewWithString(String text, int width, int height, boolean isItalic, boolean isBold, String colorHex, int fontSize);

    public void puzzleRemoveTextView();

    //Cross-stitch private
    public void crossStitchShowToastText(String text);

    public void crossStitchTakeScreenshot(String path);

    public void crossStitchCloseBlankActivity();

    public boolean crossStitchNewContentUnlocked();

    public void crossStitchOpenDownloadActivity();

    public int crossStitchGetKeyFileSize();

    /**
     * Takes the File to measure and returns megabytes as a float.
     */
    public float crossStitchMegabytesAvailable(File path);

    public void crossStitchLogProgressFinished();

    public void crossStitchLogProgressStarted();

    public void crossStitchShowUnlockDialog(ActionInterface actionInterface);

    public void crossStitchFinishScreen();

    public void crossStitchClearMistakes(PlayScreen gameScreen);

    public void crossStitchShowInterstitialBack(PlayScreen screen, boolean b);

    //Sound animals private
    public void soundAnimalsShowUnlockDialog(final int puzzleId, Group root);

    public boolean soundAnimalsIsPuzzleLocked(int puzzleId);

    //Math for kids private
    public void mathForKidsShowUnlockDialog(ActionInterface actionInterface);

    public boolean mathForKidsIsAdditionUnlocked();

    public boolean mathForKidsIsSubstractionUnlocked();


}
