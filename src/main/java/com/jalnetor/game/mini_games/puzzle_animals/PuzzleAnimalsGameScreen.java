/*
 * Runs the animal puzzle mini-game: a paged menu of level icons, then a puzzle screen for the
 * chosen level. The constructor builds two stages that share one batch and camera, then parses the
 * level list on a background thread and builds the icons, page dots and arrows back on the render
 * thread. Tapping an icon calls loadLevel, which slides the menu down by 720 units and brings in
 * the background and pieces; showMenu slides everything back up. Each frame, act checks whether
 * every piece is complete; when so, playSound replays the level sound. The private State field
 * decides how gestures and the back key are handled.
 */
package com.jalnetor.game.mini_games.puzzle_animals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ButtonActor;
import com.jalnetor.game.mini_games.general.DiamondsCount;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.mini_games.puzzle_animals.actors.NextActor;
import com.jalnetor.game.mini_games.puzzle_animals.actors.PuzzleActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Each Screen callback below is driven by the libGDX game loop; render calls act, which advances
 * the shared tween manager and both stages before anything is drawn.
 */
public class PuzzleAnimalsGameScreen implements Screen, Const {

    /**
     * Holds the pieces of the current level. It is attached to stageGame only while a level is
     * shown. checkComplete casts every child to PuzzleActor, so no other actor type should be
     * added here.
     */
    private Group groupPuzzles;
    /**
     * Holds the icons of the visible menu page only, at most five, taken from listIconsActor by
     * showCurrentDot and showMenu.
     */
    private Group groupIcons;
    /**
     * One dot per menu page; the child index equals the page index, which showCurrentDot and
     * showMenu rely on when they switch textures.
     */
    private Group groupDots;

    /**
     * Passed to both stages and also used directly in render, so a single batch draws all layers.
     */
    private SpriteBatch spriteBatch;
    /**
     * Game layer: level background and puzzle pieces, plus the gesture listener added in show().
     */
    private Stage stageGame;
    /**
     * UI layer drawn above the game layer: icons, dots, arrows, buttons, dialogs and the loading
     * overlay.
     */
    private Stage stageUI;

    /**
     * Index i matches the level at index i of listLevelProjects and the finalI stored in the icon,
     * so icon, level and Next button all share one index.
     */
    private List<IconActor> listIconsActor;
    /**
     * Filled on the background loading thread before the icon-building runnable is posted to the
     * render thread.
     */
    private List<LevelProject> listLevelProjects;

    private ImageActor imageActorBackground;
    private ButtonActor buttonActorMainMenu;
    private ButtonActor buttonActorArrowLeft;
    private ButtonActor buttonActorArrowRight;
    private ImageActor imageActorLoading;

    private DiamondsCount diamondsCount;
    private DiamondsDialog diamondsDialog;

    /**
     * Remembers the index of the level in play through setFinalI. checkComplete and the Next
     * action both read finalI + 1 to find the following level.
     */
    private NextActor buttonActorNext;

    private LevelProject currentLevelProject;

    /**
     * Index of the visible menu page. Page p shows levels p*5 to p*5+4.
     */
    private int currentDot;
    /**
     * Number of menu pages. Arrows and fling only move currentDot within 0 to maxDots - 1.
     */
    private int maxDots;

    /**
     * Set to 2 when the listener reports double diamonds, otherwise 1, each time a level loads or
     * the diamonds dialog opens.
     */
    private int diamondToAdd;
    private int animalToAddDiamonds;
    /**
     * When above zero, the home button and the back key show the diamonds dialog instead of going
     * straight to the menu. The dialog resets it to zero.
     */
    private int earnedDiamonds;

    /**
     * MENU while browsing icons and PUZZLE while a level is shown. The gesture listener and the
     * back key branch on it.
     */
    private State mState = State.MENU;
    /**
     * True while a page change is sliding. Arrows, fling and icon taps are ignored until the dot
     * tween's callback clears it.
     */
    private boolean isMenuAnimating;

    /**
     * Set by playSound once all pieces are complete and cleared by loadLevel. act stops checking
     * for completion while it is true.
     */
    private boolean isComplete;
    /**
     * Once set by exitWithInterstitial, render clears the screen but draws nothing more.
     */
    private boolean isExit = false;

    private OrthoCamera orthoCamera;

    /**
     * Banner height converted from real pixels to the 720-unit-high virtual screen. It sizes the
     * strip drawn at the top in render.
     */
    private float bannerHeight;

    /**
     * Builds everything that does not depend on the level data. The icons, dots and arrows do not
     * exist until loadAllProjects posts its runnable, so menu input before then finds nothing to
     * act on.
     */
    public PuzzleAnimalsGameScreen() {
        // banner
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Scales pixels to virtual units. For example, a 100-pixel banner on a 1440-pixel-high
        // screen gives 100 / 1440 * 720 = 50 units.
        bannerHeight = ((float) Const.bannerHeight / (float) Gdx.graphics.getHeight()) * 720;

        groupPuzzles = new Group();
        groupIcons = new Group();
        groupDots = new Group();

        listIconsActor = new ArrayList<IconActor>();
        listLevelProjects = new ArrayList<LevelProject>();

        // Registers the tween accessor for all Actor subclasses. Every Tween.set and Tween.to in
        // this class uses it, with the integer type picking which actor property is tweened.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centring the camera at (640, 360) maps the virtual area 0 to 1280 by 0 to 720 onto the
        // screen, with the origin at bottom-left.
        orthoCamera.setPosition(640f, 360f);

        spriteBatch = new SpriteBatch();
        // Both stages use the same camera and the same 1280 by 720 StretchViewport. Because of
        // that, coordinates from one stage can be hit-tested on the other, as the tap handler does
        // with stageUI.hit.
        stageUI = new Stage(new StretchViewport(1280f, 720f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(1280f, 720f, orthoCamera), spriteBatch);

        // groupPuzzles is not added here. loadLevel attaches it to stageGame only when a level
        // starts.
        stageUI.addActor(groupIcons);
        stageUI.addActor(groupDots);

        // Right-aligned with a 15-unit margin. For example, a 200-unit-wide texture gives x = 1280
        // - 200 - 15 = 1065. The button is added to the stage only by checkComplete.
        buttonActorNext = new NextActor("mini_games/puzzle_animals/button_next.png",
                1280 - Assets.getTexture("mini_games/puzzle_animals/button_next.png").getWidth() - 15, 15, new ActionInterface() {
            @Override
            public void startAction() {
                // Ignores presses before the current level is solved, since the button can still
                // be tweening out after a level change.
                if (isComplete) {
                    stopSound();
                    // The index is valid because checkComplete shows this button only when finalI
                    // + 1 is below the icon count. Passing false gives the sideways slide instead
                    // of the zoom from the menu.
                    loadLevel(false, buttonActorNext.getFinalI() + 1, listIconsActor.get(buttonActorNext.getFinalI() + 1).getLevelProject());
                    // Keeps the menu page in step with the newly loaded level, so returning to the
                    // menu shows that level's page.
                    checkCurrentDot(buttonActorNext.getFinalI() + 1);
                }
            }

            @Override
            public void startActionTouchDown() {
            }

            @Override
            public void startActionTouchUp() {
            }
        });

        buttonActorMainMenu = new ButtonActor("mini_games/puzzle_animals/button_home.png",
                15, 15, new ActionInterface() {
            @Override
            public void startAction() {
                // Same branching as the back key in PUZZLE state.
                if (earnedDiamonds > 0) {
                    showDiamondsDialog();
                } else {
                    showMenu();
                }
            }

            @Override
            public void startActionTouchDown() {
            }

            @Override
            public void startActionTouchUp() {
            }
        });

        // Only names the group. Nothing in this class looks it up by name.
        groupPuzzles.setName("groupPuzzles");

        // loading
        imageActorLoading = new ImageActor("mini_games/puzzle_animals/background_loading.jpg", 0, 0, 1280f, 720f);
        // Added last, so it is drawn above the other UI actors until the loading runnable fades it
        // out and removes it.
        stageUI.addActor(imageActorLoading);

        // Parsing the JSON runs off the render thread. loadAllProjects then hands all actor and
        // texture work back through Gdx.app.postRunnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAllProjects();

            }
        }).start();
    }

    /**
     * The tween manager is updated before the stages act, so actor properties set by tweens are
     * current when the stages process actions and when render draws.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);

        // Completion is checked every frame only until playSound sets isComplete, so the sound and
        // the Next button are triggered once per level.
        if (!isComplete) {
            if (checkComplete()) {
                playSound();
            }
        }
    }

    /**
     * Slides an actor 720 units down, one full screen height, over 0.75 s. Menu actors slide off
     * the bottom this way when a level opens. Null actors are skipped, so fields that are not yet
     * created can be passed.
     */
    private void animateToDown(Actor actor) {
        if (actor != null) {
            Timeline.createSequence()
                    .push(Tween.set(actor, 2)
                            .target(actor.getY()))
                    .push(Tween.to(actor, 2, 0.75f)
                            .ease(TweenEquations.easeNone)
                            .target(actor.getY() - 720f))
                    .start(Assets.getTweenManager());
        }
    }

    /**
     * The inverse of animateToDown: slides 720 units up over 0.75 s. showMenu uses it to bring the
     * menu back and push the level off the top.
     */
    private void animateToUp(Actor actor) {
        if (actor != null) {
            Timeline.createSequence()
                    .push(Tween.set(actor, 2)
                            .target(actor.getY()))
                    .push(Tween.to(actor, 2, 0.75f)
                            .ease(TweenEquations.easeNone)
                            .target(actor.getY() + 720f))
                    .start(Assets.getTweenManager());
        }
    }

    /**
     * Returns true when the level has just been solved. As side effects it fades in the Next
     * button and shows the localized animal name through the platform listener.
     */
    private boolean checkComplete() {
        // The group is empty during loading and during the 0.75 s before an animated loadLevel
        // adds pieces. Without this check the loop below would pass and report a level with no
        // pieces as solved.
        if (groupPuzzles.getChildren().size == 0) {
            return false;
        }

        // Any piece that is not complete ends the check early. Only when every child reports
        // isComplete does execution reach the Next button and name display.
        for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
            if (!((PuzzleActor) groupPuzzles.getChildren().get(i)).isComplete()) {
                return false;
            }
        }

        // check if next animal is available
        if (buttonActorNext.getFinalI() + 1 < listIconsActor.size()) {
            // Added only when a following level exists. For the last level finalI + 1 equals the
            // list size, so no Next button appears.
            stageUI.addActor(buttonActorNext);
            // Starts fully transparent so the tween below can fade alpha from 0 to 1 over 0.75 s.
            buttonActorNext.getColor().a = 0f;
            Timeline.createSequence()
                    .push(Tween.set(buttonActorNext, 4)
                            .target(buttonActorNext.getColor().a))
                    .push(Tween.to(buttonActorNext, 4, 0.75f)
                            .ease(TweenEquations.easeNone)
                            .target(1f))
                    .start(Assets.getTweenManager());
        }

        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
        // The x and y values turn virtual positions into back-buffer pixels: x = 15 / 1280 of the
        // width. y is the height minus the scaled value of 705 - bannerHeight - 30. For example,
        // with a 720-pixel buffer and bannerHeight 50, y = 720 - 625 = 95. The text is white at
        // size 32.
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(currentLevelProject), (int) (Gdx.graphics.getBackBufferWidth() * (15f / 1280f)), Gdx.graphics.getBackBufferHeight() - (int) ((705f - bannerHeight - 30f) / 720f * Gdx.graphics.getBackBufferHeight()), false, false, "#FFFFFF", 32);
        return true;
    }

    /**
     * Maps a level index to its menu page through integer division. For example, index 7 gives (7
     * - 1) / 5 = 1.
     */
    private void checkCurrentDot(int i) {
        currentDot = (i - 1) / 5;
    }

    /**
     * isExit makes render stop drawing at once. The shared music is stopped before the screen
     * manager switches screens.
     */
    private void exitWithInterstitial() {
        isExit = true;
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    /**
     * Falls back to an empty string when the English name is missing, so callers never receive
     * null.
     */
    private String getDefaultStringName(LevelProject levelProject) {
        return levelProject.getNameEN() != null ? levelProject.getNameEN() : "";
    }

    /**
     * Chooses the name field by the device language code. Any language without its own case, or a
     * null localized name, falls back to the English name.
     */
    private String getStringName(LevelProject levelProject) {
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "pl":
                return levelProject.getNamePL() != null ? levelProject.getNamePL() : getDefaultStringName(levelProject);
            case "ru":
                return levelProject.getNameRU() != null ? levelProject.getNameRU() : getDefaultStringName(levelProject);
            case "hi":
                return levelProject.getNameHI() != null ? levelProject.getNameHI() : getDefaultStringName(levelProject);
            case "es":
                return levelProject.getNameES() != null ? levelProject.getNameES() : getDefaultStringName(levelProject);
            case "de":
                return levelProject.getNameDE() != null ? levelProject.getNameDE() : getDefaultStringName(levelProject);
            case "fr":
                return levelProject.getNameFR() != null ? levelProject.getNameFR() : getDefaultStringName(levelProject);
            case "pt":
                return levelProject.getNamePT() != null ? levelProject.getNamePT() : getDefaultStringName(levelProject);
            case "ar":
                return levelProject.getNameAR() != null ? levelProject.getNameAR() : getDefaultStringName(levelProject);
            case "it":
                return levelProject.getNameIT() != null ? levelProject.getNameIT() : getDefaultStringName(levelProject);
            default:
                return getDefaultStringName(levelProject);
        }
    }

    /**
     * Runs on the background thread. It reads every level from the JSON array into
     * listLevelProjects, then posts a runnable that builds the menu on the render thread, where
     * textures can be created.
     */
    private void loadAllProjects() {
        Json json = new Json();
        // The file is read as an untyped list of JsonValue entries, and each entry is then mapped
        // onto a LevelProject.
        for (Object jsonValue : json.fromJson(ArrayList.class, Gdx.files.internal("mini_games/puzzle_animals/projects/data_all.json"))) {
            listLevelProjects.add(json.readValue(LevelProject.class, (JsonValue) jsonValue));
        }

        // Everything inside touches Assets textures and scene2d actors, so it runs on the render
        // thread through postRunnable.
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < listLevelProjects.size(); i++) {
                    boolean isLocked = false;

                    // Only one package name has a case here. For any other package every level
                    // stays unlocked.
                    switch (ScreenManager.getInstance().getGameEventListener().generalGetPackageName()) {
                        case "com.jalbeza.app.talking_dog2":
                            isLocked = ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(i);
                            break;
                    }

                    // The x set here is only initial. showCurrentDot and showMenu later reset x to
                    // slot positions. Every icon gets the width and height of the first level's
                    // icon texture, and the y value centres the icon's own texture on y = 360.
                    IconActor iconActor = new IconActor(listLevelProjects.get(i).getIcon(), (Assets.getTexture(listLevelProjects.get(i).getIcon()).getWidth()
                            * i + 15), 360 - Assets.getTexture(listLevelProjects.get(i).getIcon()).getHeight() / 2,
                            Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth(), Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(), i, listLevelProjects.get(i), isLocked, i < 10);

                    listIconsActor.add(iconActor);
                }

                // The menu opens on the first page.
                currentDot = 0;

                // Ceiling division of icons by five. For example, 12 icons give 12 / 5 = 2 plus 1
                // for the remainder of 2, so 3 pages.
                maxDots = listIconsActor.size() / 5 + (listIconsActor.size() % 5 > 0 ? 1 : 0);
                for (int i = 0; i < maxDots; i++) {
                    // Lays the dots out as a row centred on x = 640, each one dot-width apart.
                    // With a 40-unit dot and 3 pages, x = 640 - 20 - 40 + 40 * i gives 580, 620
                    // and 660. Only dot 0 starts with the on texture.
                    groupDots.addActor(new ImageActor(i == 0 ? "mini_games/puzzle_animals/kolko_on.png" : "mini_games/puzzle_animals/kolko_off.png",
                            640 - (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2) - (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2)
                                    * (maxDots - 1) + Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth()
                                    * i, 80 + 28 - Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getHeight() / 2,
                            Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth(),
                            Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getHeight()));
                }

                // Placed just left of the dot row: the row's left edge minus the arrow width. With
                // the 40-unit dot and 3 pages above, that is 580 minus the arrow width.
                buttonActorArrowLeft = new ButtonActor("mini_games/puzzle_animals/button_strzalka_left.png",
                        640 - (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2)
                                - (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2)
                                * (maxDots - 1) - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getWidth(), 80 + 28
                        - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2, new ActionInterface() {
                    @Override
                    public void startAction() {
                        // Ignored while a page slide is running, and at page 0. showCurrentDot
                        // receives the new page first and the page being left second.
                        if (!isMenuAnimating) {
                            if (currentDot > 0) {
                                currentDot--;
                                showCurrentDot(currentDot, currentDot + 1);
                            }
                        }
                    }

                    @Override
                    public void startActionTouchDown() {
                    }

                    @Override
                    public void startActionTouchUp() {
                    }
                });

                // Starts at the dot row's right edge. With the 40-unit dot and 3 pages, 640 + 20 +
                // 40 = 700, which is where the last dot ends (660 + 40).
                buttonActorArrowRight = new ButtonActor("mini_games/puzzle_animals/button_strzalka_right.png",
                        640 + (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2) + (Assets.getTexture("mini_games/puzzle_animals/kolko_off.png").getWidth() / 2)
                                * (maxDots - 1), 80 + 28
                        - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2, new ActionInterface() {
                    @Override
                    public void startAction() {
                        if (!isMenuAnimating) {
                            // Stops at the last page, maxDots - 1.
                            if (currentDot + 1 < maxDots) {
                                currentDot++;
                                showCurrentDot(currentDot, currentDot - 1);
                            }
                        }
                    }

                    @Override
                    public void startActionTouchDown() {
                    }

                    @Override
                    public void startActionTouchUp() {
                    }
                });

                stageUI.addActor(buttonActorArrowLeft);
                stageUI.addActor(buttonActorArrowRight);

                // Passing equal indexes takes the branch of showCurrentDot that places the first
                // page without sliding.
                showCurrentDot(currentDot, currentDot);

                // Menu input only becomes meaningful from here, once icons and dots exist.
                mState = State.MENU;

                // Fades the loading overlay out over 0.5 s. The callback then removes it from the
                // stage so it no longer covers the menu or takes touches.
                Timeline.createSequence()
                        .push(Tween.set(imageActorLoading, 4)
                                .target(imageActorLoading.getColor().a))
                        .push(Tween.to(imageActorLoading, 4, 0.5f)
                                .ease(TweenEquations.easeNone)
                                .target(0f))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                imageActorLoading.remove();
                            }
                        })
                        .start(Assets.getTweenManager());
            }
        });
    }

    /**
     * Starts the level at index finalI. Passing true (a tap from the menu) zooms the icon and
     * slides the menu down. Passing false (the Next button) slides the old pieces out left and the
     * new ones in from the right. Either way, the background and the piece animation are added by
     * delayed tween callbacks, not at once.
     */
    private void loadLevel(boolean animate, final int finalI, LevelProject levelProject) {
        // Re-read on each level load, so a change in double-diamond status applies from the next
        // level.
        diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;

        mState = State.PUZZLE;
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

        isComplete = false;
        currentLevelProject = levelProject;
        // Stored before any animation starts, so checkComplete and the Next action see the new
        // index even while pieces are still sliding.
        buttonActorNext.setFinalI(finalI);

        // Clears any previous level first, so the group and background can be rebuilt without
        // duplicates.
        if (animate) {
            // remove
            buttonActorNext.remove();
            groupPuzzles.remove();

            if (imageActorBackground != null) {
                imageActorBackground.remove();
            }

            // Removes the old pieces. For the 0.75 s until the callback below refills the group,
            // checkComplete returns false.
            groupPuzzles.clear();

            // do animation and add
            final ImageActor imageActorIcon = listIconsActor.get(finalI);
            // The real icon is hidden while a copy on stageGame zooms. The tween callback makes it
            // visible again.
            imageActorIcon.setVisible(false);

            // The copy lives on stageGame, not the UI stage, so it moves independently of the menu
            // actors sliding down.
            final ImageActor imageActor = new ImageActor(imageActorIcon.getTexturePath(),
                    imageActorIcon.getX(), imageActorIcon.getY(), imageActorIcon.getWidth(), imageActorIcon.getHeight());
            stageGame.addActor(imageActor);
            // The copy moves to (340, 0) and grows to 600 by 600 in parallel over 0.75 s. 340 is
            // (1280 - 600) / 2, which centres it horizontally.
            Timeline.createSequence()
                    .push(Tween.set(imageActor, 3)
                            .target(imageActor.getX(), imageActor.getY()))
                    .push(Tween.set(imageActor, 7)
                            .target(imageActor.getWidth(), imageActor.getHeight()))
                    .beginParallel()
                    .push(Tween.to(imageActor, 3, 0.75f)
                            .ease(TweenEquations.easeNone)
                            .target(340f, 0f))
                    .push(Tween.to(imageActor, 7, 0.75f)
                            .ease(TweenEquations.easeNone)
                            .target(600f, 600f))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            // The copy is only for the transition and is removed once the zoom
                            // ends.
                            imageActor.remove();
                            imageActorIcon.setVisible(true);
                        }
                    })
                    .start(Assets.getTweenManager());

            // animate to down
            animateToDown(buttonActorArrowLeft);
            animateToDown(buttonActorArrowRight);

            // The dots and the current page's icons slide down off-screen together with the
            // arrows.
            for (int i = 0; i < groupDots.getChildren().size; i++) {
                animateToDown(groupDots.getChildren().get(i));
            }

            for (int i = 0; i < groupIcons.getChildren().size; i++) {
                animateToDown(groupIcons.getChildren().get(i));
            }

            animateToDown(diamondsCount);

            // load graphics
            Timeline.createSequence()
                    .delay(0.75f)
                    .setCallback(new TweenCallback() {
                        // Fires after the 0.75 s menu slide. It creates the level's background,
                        // faded in from alpha 0 over 0.75 s, and then the pieces.
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            imageActorBackground = new ImageActor(currentLevelProject.getBackground(),
                                    0f, 0f, 1280f, 720f);
                            imageActorBackground.getColor().a = 0f;
                            stageGame.addActor(imageActorBackground);
                            Timeline.createSequence()
                                    .push(Tween.set(imageActorBackground, 4)
                                            .target(imageActorBackground.getColor().a))
                                    .push(Tween.to(imageActorBackground, 4, 0.75f)
                                            .ease(TweenEquations.easeNone)
                                            .target(1f))
                                    .start(Assets.getTweenManager());

                            // In this path each piece is created with true as its second argument.
                            // The Next path passes false and later calls
                            // backToStartPositionWithAnimation.
                            for (int i = 0; i < currentLevelProject.getListPuzzles().size(); i++) {
                                groupPuzzles.addActor(new PuzzleActor(currentLevelProject.getListPuzzles().get(i), true, false));
                            }

                            // The group is added after the background, so pieces are drawn above
                            // it.
                            stageGame.addActor(groupPuzzles);

                            stageUI.addActor(buttonActorMainMenu);
                            // Both buttons are reset to their bottom-corner positions because
                            // showMenu slid them up by 720. Without this they would stay
                            // off-screen.
                            buttonActorMainMenu.setPosition(15, 15);
                            buttonActorNext.setPosition(1280 - Assets.getTexture("mini_games/puzzle_animals/button_next.png").getWidth() - 15, 15);
                        }
                    })
                    .start(Assets.getTweenManager());
        } else {
            // Shrinks the Next button to scale 0 over 0.4 s. Its callback removes it and restores
            // scale 1, ready for the next time checkComplete adds it.
            Timeline.createSequence()
                    .push(Tween.set(buttonActorNext, 5)
                            .target(buttonActorNext.getScaleX()))
                    .push(Tween.to(buttonActorNext, 5, 0.4f)
                            .ease(TweenEquations.easeNone)
                            .target(0f))
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            buttonActorNext.remove();
                            buttonActorNext.setScale(1f);
                        }
                    })
                    .start(Assets.getTweenManager());

            // Old pieces slide 1280 units left over 0.75 s and remove themselves in the callback.
            // Until then they are still children of groupPuzzles.
            for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
                final PuzzleActor puzzleActor = (PuzzleActor) groupPuzzles.getChildren().get(i);

                Timeline.createSequence()
                        .push(Tween.set(puzzleActor, 1)
                                .target(puzzleActor.getX()))
                        .push(Tween.to(puzzleActor, 1, 0.75f)
                                .ease(TweenEquations.easeNone)
                                .target(puzzleActor.getX() - 1280f))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                puzzleActor.remove();
                            }
                        })
                        .start(Assets.getTweenManager());
            }

            // The old background is removed at once. A new one is added only after the 1.5 s delay
            // below.
            if (imageActorBackground != null) {
                imageActorBackground.remove();
            }

            // The new pieces are created with false as their second argument and placed one screen
            // width to the right.
            for (int i = 0; i < currentLevelProject.getListPuzzles().size(); i++) {
                final PuzzleActor puzzleActor = new PuzzleActor(currentLevelProject.getListPuzzles().get(i), false, false);
                groupPuzzles.addActor(puzzleActor);

                // Shifted right by 1280 so the tween below slides each piece back to its original
                // x over 0.75 s.
                puzzleActor.setX(puzzleActor.getX() + 1280f);
                Timeline.createSequence()
                        .push(Tween.set(puzzleActor, 1)
                                .target(puzzleActor.getX()))
                        .push(Tween.to(puzzleActor, 1, 0.75f)
                                .ease(TweenEquations.easeNone)
                                .target(puzzleActor.getX() - 1280f))
                        .start(Assets.getTweenManager());
            }

            // add graphics
            Timeline.createSequence()
                    .delay(1.5f)
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            // Runs after 1.5 s, once both the old and new piece slides are done.
                            imageActorBackground = new ImageActor(currentLevelProject.getBackground(),
                                    0f, 0f, 1280f, 720f);
                            imageActorBackground.getColor().a = 0f;
                            stageGame.addActor(imageActorBackground);
                            Timeline.createSequence()
                                    .push(Tween.set(imageActorBackground, 4)
                                            .target(imageActorBackground.getColor().a))
                                    .push(Tween.to(imageActorBackground, 4, 0.75f)
                                            .ease(TweenEquations.easeNone)
                                            .target(1f))
                                    .start(Assets.getTweenManager());
                            // The background is added after the pieces, so it is moved to index 0
                            // to be drawn behind them.
                            imageActorBackground.setZIndex(0);

                            // puzzle animation
                            if (!listIconsActor.get(finalI).isLocked()) {
                                // Each piece of an unlocked level is then animated back to its
                                // start position over 0.75 s.
                                for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
                                    PuzzleActor puzzleActor = (PuzzleActor) groupPuzzles.getChildren().get(i);
                                    puzzleActor.backToStartPositionWithAnimation(0f, 0.75f);
                                }
                            }
                        }
                    })
                    .start(Assets.getTweenManager());

            // check unlock
            if (listIconsActor.get(finalI).isLocked()) {
                // For a locked level the platform dialog receives the icon list and this level's
                // piece group. From the menu path, a locked icon passes null instead.
                ScreenManager.getInstance().getGameEventListener().puzzleAnimalsShowUnlockDialog(finalI, listIconsActor, groupPuzzles);
            }
        }
    }

    /**
     * Reached from act on the frame the level becomes solved, and again from a touch on a finished
     * piece once isComplete is set.
     */
    private void playSound() {
        // Takes the level background off the stage while the pieces play their sound animation.
        imageActorBackground.remove();

        // animation
        for (int i = 0; i < groupPuzzles.getChildren().size; i++) {
            ((PuzzleActor) groupPuzzles.getChildren().get(i)).soundAnimation();
        }

        // Plays only when the level defines a sound path and that internal file exists. Otherwise
        // only the piece animation and the completion flag apply.
        if ((currentLevelProject.getSound() != null && Gdx.files.internal(currentLevelProject.getSound()).exists())) {
            // Stopping first makes a repeat touch restart the sound from the beginning instead of
            // being ignored.
            if (Assets.getMusic(currentLevelProject.getSound()).isPlaying())
                Assets.getMusic(currentLevelProject.getSound()).stop();

            Assets.getMusic(currentLevelProject.getSound()).play();
        }

        // Set last, so act stops calling checkComplete from the next frame on.
        isComplete = true;
    }

    /**
     * from is the page to show and to is the page being left. A higher from slides the new icons
     * in from the right; a lower from slides them in from the left; equal values place them
     * without animation. It also moves the lit dot from page to to page from.
     */
    private void showCurrentDot(final int from, int to) {
        // Cleared only in the dot tween's callback, which locks arrows, fling and taps for 0.5 s.
        isMenuAnimating = true;

        // Moving forward: the current icons slide 1280 units left and remove themselves, while the
        // new page's icons come in from the right.
        if (from > to) {
            for (int i = 0; i < groupIcons.getChildren().size; i++) {
                final ImageActor imageActor = (ImageActor) groupIcons.getChildren().get(i);
                Timeline.createSequence()
                        .push(Tween.set(imageActor, 1)
                                .target(imageActor.getX()))
                        .push(Tween.to(imageActor, 1, 0.5f)
                                .ease(TweenEquations.easeNone)
                                .target(imageActor.getX() - 1280f))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                imageActor.remove();
                            }
                        })
                        .start(Assets.getTweenManager());
            }

            // Page from covers icons from*5 to from*5+4. The size check skips slots past the end
            // on a partly filled last page.
            int currentI = from * 5;
            for (int i = currentI; i < currentI + 5; i++) {
                if (i < listIconsActor.size()) {
                    groupIcons.addActor(listIconsActor.get(i));
                    listIconsActor.get(i).setX((i - currentI) * 250 + 15);

                    final IconActor puzzleIcon = listIconsActor.get(i);
                    // Each icon is first placed in its slot (x = 15, 265, 515, 765, 1015), then
                    // shifted one screen to the right so it can slide into the slot.
                    puzzleIcon.setX(puzzleIcon.getX() + 1280f);
                    float endX = puzzleIcon.getX() - 1280f;

                    // The y is reset because showMenu and animateToDown may have left the icon 720
                    // units off-screen.
                    listIconsActor.get(i).setY(360 - Assets.getTexture(listIconsActor.get(i).getTexturePath()).getHeight() / 2);
                    Timeline.createSequence()
                            .push(Tween.set(listIconsActor.get(i), 1)
                                    .target(listIconsActor.get(i).getX()))
                            .push(Tween.to(listIconsActor.get(i), 1, 0.5f)
                                    .ease(TweenEquations.easeNone)
                                    .target(endX))
                            .start(Assets.getTweenManager());
                }
            }
        } else if (from < to) {
            // Moving back: the same steps in the other direction, with old icons leaving to the
            // right and new ones entering from the left.
            for (int i = 0; i < groupIcons.getChildren().size; i++) {
                final ImageActor imageActor = (ImageActor) groupIcons.getChildren().get(i);
                Timeline.createSequence()
                        .push(Tween.set(imageActor, 1)
                                .target(imageActor.getX()))
                        .push(Tween.to(imageActor, 1, 0.5f)
                                .ease(TweenEquations.easeNone)
                                .target(imageActor.getX() + 1280f))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                imageActor.remove();
                            }
                        })
                        .start(Assets.getTweenManager());
            }

            int currentI = from * 5;
            for (int i = currentI; i < currentI + 5; i++) {
                if (i < listIconsActor.size()) {
                    groupIcons.addActor(listIconsActor.get(i));
                    listIconsActor.get(i).setX((i - currentI) * 250 + 15);

                    final IconActor puzzleIcon = listIconsActor.get(i);
                    // The icon starts one screen to the left of its slot and slides right into it
                    // over 0.5 s.
                    puzzleIcon.setX(puzzleIcon.getX() - 1280f);
                    float endX = puzzleIcon.getX() + 1280f;

                    listIconsActor.get(i).setY(360 - Assets.getTexture(listIconsActor.get(i).getTexturePath()).getHeight() / 2);
                    Timeline.createSequence()
                            .push(Tween.set(listIconsActor.get(i), 1)
                                    .target(listIconsActor.get(i).getX()))
                            .push(Tween.to(listIconsActor.get(i), 1, 0.5f)
                                    .ease(TweenEquations.easeNone)
                                    .target(endX))
                            .start(Assets.getTweenManager());
                }
            }
        } else {
            // Used for the first layout: icons go straight into their slots and groupIcons is not
            // cleared first.
            int currentI = from * 5;
            for (int i = currentI; i < currentI + 5; i++) {
                if (i < listIconsActor.size()) {
                    groupIcons.addActor(listIconsActor.get(i));
                    listIconsActor.get(i).setX((i - currentI) * 250 + 15);
                }
            }
        }

        // All dots are switched off. The new page's dot is switched on only when the moving dot
        // arrives.
        for (int i = 0; i < groupDots.getChildren().size; i++) {
            ((ImageActor) groupDots.getChildren().get(i)).setNewTexture("mini_games/puzzle_animals/kolko_off.png");
        }

        // animate dots
        final ImageActor targetDot = ((ImageActor) groupDots.getChildren().get(to));
        // This local currentDot is the dot actor at index from. It hides the int field of the same
        // name inside this method.
        final ImageActor currentDot = ((ImageActor) groupDots.getChildren().get(from));
        // A temporary lit dot starts over the page being left (to) and slides to the new page's
        // dot (from) over 0.5 s.
        final ImageActor imageActorAnimatedDot = new ImageActor("mini_games/puzzle_animals/kolko_on.png",
                targetDot.getX(), targetDot.getY(), targetDot.getWidth(), targetDot.getHeight());
        stageUI.addActor(imageActorAnimatedDot);

        Timeline.createSequence()
                .push(Tween.set(imageActorAnimatedDot, 1)
                        .target(imageActorAnimatedDot.getX()))
                .push(Tween.to(imageActorAnimatedDot, 1, 0.5f)
                        .ease(TweenEquations.easeNone)
                        .target(currentDot.getX()))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Unlocks menu input, removes the temporary dot, and lights the new page's
                        // dot.
                        isMenuAnimating = false;
                        imageActorAnimatedDot.remove();
                        ((ImageActor) groupDots.getChildren().get(from)).setNewTexture("mini_games/puzzle_animals/kolko_on.png");
                    }
                })
                .start(Assets.getTweenManager());
    }

    /**
     * The dialog's action removes it, clears the field so a second press does nothing, and returns
     * to the menu. The back key in show() does the same whenever the field is not null.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(true, earnedDiamonds, new ActionInterface() {
            @Override
            public void startAction() {
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    showMenu();
                }
            }

            @Override
            public void startActionTouchDown() {
            }

            @Override
            public void startActionTouchUp() {
            }
        });
        stageUI.addActor(diamondsDialog);

        // Reset once the dialog opens, so the next home or back press goes straight to the menu.
        earnedDiamonds = 0;

        diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;

        // Set to 5 each time the dialog opens. No other code in this class reads or changes it.
        animalToAddDiamonds = 5;
    }

    /**
     * Returns from a level to the menu: it rebuilds the current page below the screen, then slides
     * every game and UI actor up by 720. After 0.75 s it detaches the pieces and background.
     */
    private void showMenu() {
        mState = State.MENU;
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

        // The page is rebuilt from listIconsActor, so icons left over from an interrupted slide
        // are dropped.
        groupIcons.clear();

        for (int i = currentDot * 5; i < currentDot * 5 + 5; i++) {
            if (i < listIconsActor.size()) {
                groupIcons.addActor(listIconsActor.get(i));
                listIconsActor.get(i).setX((i - currentDot * 5) * 250 + 15);
                // Placed 720 units below the centred y = 360 position, so animateToUp below brings
                // each icon exactly to its resting place.
                listIconsActor.get(i).setY(360 - Assets.getTexture(listIconsActor.get(i).getTexturePath()).getHeight() / 2 - 720);
            }
        }

        // Only the current page's dot is lit, with no dot tween, because the page did not change.
        for (int i = 0; i < groupDots.getChildren().size; i++) {
            ((ImageActor) groupDots.getChildren().get(i)).setNewTexture("mini_games/puzzle_animals/kolko_off.png");
        }

        ((ImageActor) groupDots.getChildren().get(currentDot)).setNewTexture("mini_games/puzzle_animals/kolko_on.png");

        // Group children are tweened one by one rather than the group itself, so groupPuzzles
        // keeps its own position for the next level. Plain actors such as the background move
        // directly.
        for (int i = 0; i < stageGame.getActors().size; i++) {
            if (stageGame.getActors().get(i) instanceof Group) {
                for (int j = 0; j < ((Group) stageGame.getActors().get(i)).getChildren().size; j++) {
                    animateToUp(((Group) stageGame.getActors().get(i)).getChildren().get(j));
                }
            } else {
                animateToUp(stageGame.getActors().get(i));
            }
        }

        // ui
        animateToUp(buttonActorMainMenu);
        // The Next button moves up even when it is not on a stage. The animated loadLevel callback
        // resets its position later.
        animateToUp(buttonActorNext);
        animateToUp(buttonActorArrowLeft);
        animateToUp(buttonActorArrowRight);
        animateToUp(diamondsCount);

        for (int i = 0; i < groupDots.getChildren().size; i++) {
            animateToUp(groupDots.getChildren().get(i));
        }

        for (int i = 0; i < groupIcons.getChildren().size; i++) {
            animateToUp(groupIcons.getChildren().get(i));
        }

        // Detaches the level once the 0.75 s slide has moved it off the top.
        Timeline.createSequence()
                .delay(0.75f)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        groupPuzzles.remove();
                        imageActorBackground.remove();
                    }
                })
                .start(Assets.getTweenManager());
    }

    /**
     * Stops the level sound only if it exists and is playing. It is called before the Next button
     * loads the following level, so the old sound does not carry over.
     */
    private void stopSound() {
        if ((currentLevelProject.getSound() != null && Gdx.files.internal(currentLevelProject.getSound()).exists())) {
            if (Assets.getMusic(currentLevelProject.getSound()).isPlaying()) {
                Assets.getMusic(currentLevelProject.getSound()).stop();
            }
        }
    }

    //----------------------------------------------------------------------
    // CALLBACKS / LISTENERS / EVENTS
    //----------------------------------------------------------------------
    @Override
    public void show() {
        // The looping music is started only if it is not already playing, so calling show again
        // does not restart it.
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }

        // Attached to stageGame's root. Touches that no stageUI actor handles first reach these
        // handlers, which branch on mState.
        stageGame.addListener(new ActorGestureListener() {

            // The piece grabbed by touchDown. pan and touchUp forward to it and touchUp clears it,
            // so only one piece is dragged at a time.
            private PuzzleActor puzzleActor;

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                super.fling(event, velocityX, velocityY, button);

                // A positive velocityX (swipe right) goes to the previous page, and anything else
                // to the next, within 0 to maxDots - 1.
                if (mState != null) {
                    switch (mState) {
                        case MENU:
                            if (!isMenuAnimating) {
                                if (velocityX > 0) {
                                    if (currentDot - 1 >= 0) {
                                        currentDot--;
                                        showCurrentDot(currentDot, currentDot + 1);
                                    }
                                } else {
                                    if (currentDot + 1 < maxDots) {
                                        currentDot++;
                                        showCurrentDot(currentDot, currentDot - 1);
                                    }
                                }
                            }
                            break;
                        case PUZZLE:
                            break;
                    }
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                if (mState != null) {
                    switch (mState) {
                        case MENU:
                            break;
                        case PUZZLE:
                            // A pan with no grabbed piece, such as one starting on the background
                            // or on a finished piece, is ignored.
                            if (puzzleActor != null) {
                                puzzleActor.pan(event, x, y, deltaX, deltaY);
                            }
                            break;
                    }
                }
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);

                if (mState != null) {
                    switch (mState) {
                        case MENU:
                            if (!isMenuAnimating) {
                                // The gesture arrives on stageGame but the icons are on stageUI.
                                // The shared viewport lets the same coordinates be hit-tested
                                // there.
                                Actor actor = stageUI.hit(x, y, true);

                                if (actor instanceof IconActor) {
                                    IconActor iconActor = (IconActor) actor;

                                    // An unlocked icon starts its level with the zoom animation. A
                                    // locked one opens the platform unlock dialog with no piece
                                    // group.
                                    if (!iconActor.isLocked()) {
                                        loadLevel(true, iconActor.getFinalI(), iconActor.getLevelProject());
                                    } else {
                                        ScreenManager.getInstance().getGameEventListener().puzzleAnimalsShowUnlockDialog(iconActor.getFinalI(), listIconsActor, null);
                                    }
                                }
                            }
                            break;
                        case PUZZLE:
                            break;
                    }
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                if (mState != null) {
                    switch (mState) {
                        case MENU:
                            break;
                        case PUZZLE:
                            // Only a touch that lands on a PuzzleActor grabs a piece. Other
                            // actors, such as the background, are ignored.
                            Actor actor = stageGame.hit(x, y, true);
                            if (actor instanceof PuzzleActor) {
                                puzzleActor = (PuzzleActor) actor;

                                // An unfinished piece receives the touch directly. A finished one
                                // is released instead, and touching it replays the sound once the
                                // level is solved.
                                if (!puzzleActor.isComplete()) {
                                    puzzleActor.touchDown(event, x, y, pointer, button);
                                } else {
                                    puzzleActor = null;
                                    if (isComplete) {
                                        playSound();
                                    }
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (mState != null) {
                    switch (mState) {
                        case MENU:
                            break;
                        case PUZZLE:
                            // Forwards the release to the piece and then drops the reference, so
                            // the next pan does not move it.
                            if (puzzleActor != null) {
                                puzzleActor.touchUp(event, x, y, pointer, button);
                                puzzleActor = null;
                            }
                            break;
                    }
                }
            }
        });

        // InputMultiplexer offers each event to stageUI, then stageGame, then the key processor,
        // moving on only while earlier processors return false.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(stageGame);
        // Only keyUp does any work. The other callbacks return false so events continue to any
        // later processor.
        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // While the diamonds dialog is open, releasing any key closes it, shows the menu
                // and consumes the event.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    showMenu();
                    return true;
                }

                // Back in the menu leaves the game. Back in a level acts like the home button.
                if (keycode == Input.Keys.BACK) {
                    if (mState != null) {
                        switch (mState) {
                            case MENU:
                                exitWithInterstitial();
                                break;
                            case PUZZLE:
                                if (earnedDiamonds > 0) {
                                    showDiamondsDialog();
                                } else {
                                    showMenu();
                                }
                                break;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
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
        // Replaces any input processor set by an earlier screen.
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching the back key makes the platform deliver it to keyUp instead of handling it
        // itself, so the handler above decides what back does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        // Stops the shared music. resume starts it again.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void resume() {
        // Same check as in show, so resuming with the music already playing does not restart it.
        if (!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }
    }

    @Override
    public void hide() {
        // Leaving this screen always stops the shared music track.
        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void render(float delta) {
        // Set every frame because the batch is also used directly below, outside the stages.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // After exitWithInterstitial, frames still clear the screen but draw nothing more.
        if (isExit) {
            return;
        }

        // background
        spriteBatch.begin();
        // Draw order sets the layers: the full-screen puzzle_tlo texture, then stageGame, then
        // stageUI, then the banner strip on top.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/puzzle_tlo.jpg"), 0, 0, 1280f, 720f);
        spriteBatch.end();

        // puzzle
        stageGame.draw();

        // menu
        stageUI.draw();

        // banner background
        spriteBatch.begin();
        // Covers the top bannerHeight + 15 units. For example, with bannerHeight 50 it spans y =
        // 655 to 720.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 720f - bannerHeight - (15), 1280f, bannerHeight + (15));
        spriteBatch.end();
    }

    @Override
    public void dispose() {
        // Each stage was given this external batch, so the batch is disposed separately.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * MENU and PUZZLE decide which gesture and back-key branch applies. The field starts as MENU
     * and is set again when loading finishes.
     */
    private enum State {
        MENU,
        PUZZLE
    }
}
