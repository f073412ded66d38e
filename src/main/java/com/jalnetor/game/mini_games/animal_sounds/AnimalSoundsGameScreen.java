/*
 * Runs an animal-sound mini game in a 720 by 1280 world with four modes: a main menu, a scrollable
 * list of animal icons, a single-animal view, and a four-choice quiz in which the player picks the
 * animal whose sound was played. Animal data is parsed from a JSON file on a background thread,
 * and the icon list is then built on the render thread. Every transition goes through
 * changeStateOut, which fades out the current mode's actors, and then changeState, which adds and
 * fades in the next mode's actors and records mState. Fades, slides and timers all run on the
 * shared tween manager from Assets, which act advances every frame. The isAnimating flag is shared
 * by the arrow buttons, showAnimal and the state methods to keep transitions from overlapping.
 */
package com.jalnetor.game.mini_games.animal_sounds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
 * Implements the libGDX Screen lifecycle. All actors that are actually shown are added to stageUI.
 * render draws stageGame first and stageUI second.
 */
public class AnimalSoundsGameScreen implements Screen, Const {

    /**
     * Holds the most recent tick or cross marker from showImage. Keeping it lets the next answer
     * take the old marker off the stage before a new one appears.
     */
    ImageActor imageActorTrueOrFalse;

    /**
     * Lists the four modes of the screen. mState holds the current mode, and it decides what the
     * home button, the back key, the scroll gestures, the icon taps and changeStateOut do.
     */
    enum State {MAIN_MENU, ANIMAL_SOUNDS, FIND_ANIMALS, ANIMAL}

    /**
     * Stays null until the constructor's first changeState call. That call goes to MAIN_MENU,
     * which is the only branch that never reads it.
     */
    State mState;

    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    /**
     * Both stages share one camera and one sprite batch, so they map the same 720 by 1280
     * coordinates onto the screen. stageGame gets only a pass-through gesture listener in show.
     */
    private Stage stageGame;
    Stage stageUI;

    /**
     * Starts at 55, but the constructor replaces it with a value in the 1280-unit world. It sizes
     * the top banner strip in render and offsets the top of the icon list and the quiz grid.
     */
    private float bannerHeight = 55;

    private Json json;

    private DiamondsCount diamondsCount;
    private DiamondsDialog diamondsDialog;

    private int diamondToAdd, animalToAddDiamonds;

    /**
     * Counts the diamonds gathered in the current list or quiz session. When it is above zero,
     * home and back show the diamonds dialog instead of leaving directly. Entering FIND_ANIMALS
     * resets it to zero.
     */
    private int earnedDiamonds;

    /**
     * Holds, in file order, every animal from the data file whose sound file exists. Indices into
     * this list are what currentProject, correctProject picks, IconActor.getFinalI and the lock
     * queries all refer to.
     */
    private List<LevelProject> listLevelProjects = new ArrayList<>();
    /**
     * Holds the animal whose sound belongs to the current view, which is either the quiz answer or
     * the animal shown large. Navigation handlers stop its sound before moving on.
     */
    private LevelProject levelProjectCurrent;

    /**
     * Holds one IconActor per entry of listLevelProjects, at the same index. Child 0 is therefore
     * the first icon, and the scroll limits and the reset offset are measured from it.
     */
    private Group groupAllProjects = new Group();

    /**
     * Indexes into listLevelProjects. The arrows and showAnimal set it directly. loadLevel
     * advances it by one, wrapping around, before each quiz round, so rounds walk through the
     * animals in list order.
     */
    private int currentProject;

    /**
     * Set while an arrow fade or a state change is under way. Cleared at the end of changeState
     * and of showAnimal.
     */
    private boolean isAnimating;

    /**
     * The four buttonActorAnimal fields are rebuilt by loadLevel for every quiz round. They are
     * null until the first round, which animateAlphaOut tolerates when changeStateOut passes them.
     */
    private ButtonActor buttonAnimalSounds, buttonFindAnimal, buttonHome, buttonPlaySound, buttonLeft, buttonRight, buttonAnimal, buttonActorAnimal01, buttonActorAnimal02, buttonActorAnimal03, buttonActorAnimal04;
    ButtonActor buttonNext;

    /**
     * Holds the quiz slot, from 0 to 3, that contains the right answer. Slot n is drawn by
     * buttonActorAnimal0 followed by n + 1, so slot 0 is buttonActorAnimal01.
     */
    private int correctProject;
    private final ImageActor imageActorLoading;
    /**
     * Holds the y of the first icon in its starting place. It is the lowest y child 0 may reach
     * while scrolling, and the list is reset to it when entered from the main menu.
     */
    private float firstPositionY;
    /**
     * Once set, render still acts and clears the screen but draws nothing more.
     */
    private boolean isExit = false;

    /**
     * Creates the camera, both stages and every fixed button, starts the data load, and finally
     * lays the loading image over everything.
     */
    public AnimalSoundsGameScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Rescales Const.bannerHeight by 1280 over the height reported by Gdx.graphics, so that
        // the banner is expressed in world units.
        bannerHeight = Const.bannerHeight / Gdx.graphics.getHeight() * 1280;

        // Registering the accessor for Actor lets every tween below drive any scene2d actor,
        // including the ButtonActor, ImageActor and IconActor instances.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centres the camera on the 720 by 1280 world, so both stretch viewports fill the screen
        // with it.
        orthoCamera.setPosition(360, 640);

        spriteBatch = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);

        // Parsing and file checks run off the render thread. loadAllProjects posts everything that
        // touches textures or stages back to the render thread with postRunnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAllProjects();
            }
        }).start();

        // Centred horizontally, with its bottom edge at y 690. The find button below has its top
        // edge at 590, which leaves a 100-unit gap between the two near the middle of the screen.
        buttonAnimalSounds = new ButtonActor("mini_games/animal_sounds/button_animal_sounds.png", 360 - Assets.getTexture("mini_games/animal_sounds/button_animal_sounds.png").getWidth() / 2f, 690, new ActionInterface() {
            @Override
            public void startAction() {
                changeStateOut(State.ANIMAL_SOUNDS);
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        buttonFindAnimal = new ButtonActor("mini_games/animal_sounds/button_find_animal.png", 360 - Assets.getTexture("mini_games/animal_sounds/button_find_animal.png").getWidth() / 2f, 590 - Assets.getTexture("mini_games/animal_sounds/button_find_animal.png").getHeight(), new ActionInterface() {
            @Override
            public void startAction() {
                changeStateOut(State.FIND_ANIMALS);
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        buttonHome = new ButtonActor("mini_games/animal_sounds/button_home.png", 25, 25, new ActionInterface() {
            @Override
            public void startAction() {
                // Stops any playing animal sound first, whatever the mode.
                if (levelProjectCurrent != null) {
                    stopSound(levelProjectCurrent.getSound());
                }

                // Follows the same routing as the back key in show. The one difference is
                // MAIN_MENU, where home does nothing while back leaves the screen.
                switch (mState) {
                    case MAIN_MENU:
                        break;
                    case ANIMAL_SOUNDS:
                    case FIND_ANIMALS:
                        // With diamonds earned, the dialog's own action or any key release later
                        // returns to the menu.
                        if (earnedDiamonds > 0) {
                            showDiamondsDialog();
                        } else {
                            changeStateOut(State.MAIN_MENU);
                        }
                        break;
                    case ANIMAL:
                        // Goes back from the single animal to the list without resetting its
                        // scroll position.
                        changeStateOut(State.ANIMAL_SOUNDS);
                        break;
                }
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Starts with an empty action. loadLevel and showAnimal each rebind it so that it replays
        // the sound of the animal in play.
        buttonPlaySound = new ButtonActor("mini_games/animal_sounds/button_play_sound.png", 360 - Assets.getTexture("mini_games/animal_sounds/button_play_sound.png").getWidth() / 2f, 25, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Sits in the bottom-right corner, 25 units from both edges. It reaches the stage only
        // through showImage, after a correct answer.
        buttonNext = new ButtonActor("mini_games/animal_sounds/button_next.png", 720 - Assets.getTexture("mini_games/animal_sounds/button_next.png").getWidth() - 25, 25, new ActionInterface() {
            @Override
            public void startAction() {
                if (levelProjectCurrent != null) {
                    stopSound(levelProjectCurrent.getSound());
                }

                // Switching from FIND_ANIMALS to FIND_ANIMALS fades out this button and the old
                // tiles, and makes changeState build a new round.
                changeStateOut(State.FIND_ANIMALS);
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Acts only on touch-up. The arrow is vertically centred on y 320, below the enlarged
        // animal.
        buttonLeft = new ButtonActor("mini_games/puzzle_animals/button_strzalka_left.png", 0, 320 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2f, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                // Ignores presses while the previous 0.5 s fade is running, so quick taps cannot
                // skip animals or start two fades at once.
                if (isAnimating) {
                    return;
                }

                if (levelProjectCurrent != null) {
                    stopSound(levelProjectCurrent.getSound());
                }

                // Wraps backwards from index 0 to the last animal. For example, with 10 animals, 0
                // becomes 9 and 5 becomes 4.
                if (currentProject < 1) {
                    currentProject = listLevelProjects.size() - 1;
                } else {
                    currentProject--;
                }

                // Skip locked animals
                if (ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(currentProject)) {
                    // Calling the handler again steps on to the next animal in the same direction.
                    // isAnimating is still false at this point, so the repeated call is not
                    // blocked.
                    startActionTouchUp();
                    return;
                }

                // showAnimal clears this when the fade callback runs.
                isAnimating = true;

                // Removes the current name label before the fade; showAnimal then shows the new
                // animal's name.
                ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

                // Fades the current large animal to zero over 0.5 s and only then builds the new
                // one, so the two never show at the same time.
                Timeline.createSequence().push(Tween.set(buttonAnimal, 4).target(buttonAnimal.getColor().a)).push(Tween.to(buttonAnimal, 4, 0.5f).ease(TweenEquations.easeNone).target(0.0f)).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        showAnimal(currentProject);
                    }
                }).start(Assets.getTweenManager());
            }
        });

        buttonRight = new ButtonActor("mini_games/puzzle_animals/button_strzalka_right.png", 720 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_right.png").getWidth(), 320 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2f, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                if (isAnimating) {
                    return;
                }

                if (levelProjectCurrent != null) {
                    stopSound(levelProjectCurrent.getSound());
                }

                // Wraps forwards: only the last index, the one above size minus 2, goes back to 0.
                // For example, with 10 animals, 9 becomes 0 and 3 becomes 4.
                if (currentProject > listLevelProjects.size() - 2) {
                    currentProject = 0;
                } else {
                    currentProject++;
                }

                // Skip locked animals
                if (ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(currentProject)) {
                    startActionTouchUp();
                    return;
                }

                isAnimating = true;

                ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

                Timeline.createSequence().push(Tween.set(buttonAnimal, 4).target(buttonAnimal.getColor().a)).push(Tween.to(buttonAnimal, 4, 0.5f).ease(TweenEquations.easeNone).target(0.0f)).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        showAnimal(currentProject);
                    }
                }).start(Assets.getTweenManager());
            }
        });

        // Runs before the loading image is added, so that image sits above the menu buttons until
        // loadAllProjects fades it out. The MAIN_MENU branch does not read mState, which is still
        // null here.
        changeState(State.MAIN_MENU);

        imageActorLoading = new ImageActor("mini_games/animal_sounds/puzzle_tlo_loading.jpg", 0, 0, 720, 1280);
        stageUI.addActor(imageActorLoading);
    }

    /**
     * Advances the shared tweens first and then both stages' own actions by the same frame time.
     */
    private void act(float dt) {
        Assets.getTweenManager().update(dt);
        stageGame.act(dt);
        stageUI.act(dt);
    }

    /**
     * Starts from the actor's current alpha and tweens it to 1 over 0.5 s. Callers set alpha to 0
     * and add the actor to a stage themselves before calling.
     */
    final void animateAlphaIn(Actor actor) {
        Timeline.createSequence().push(Tween.set(actor, 4).target(actor.getColor().a)).push(Tween.to(actor, 4, 0.5f).ease(TweenEquations.easeNone).target(1.0f)).start(Assets.getTweenManager());
    }

    /**
     * Accepts null because the quiz tiles and buttonAnimal are null before their first use. After
     * the delay and the 0.5 s fade, the actor is removed from its parent, so later contains checks
     * in changeState see it as gone and add it again.
     */
    private void animateAlphaOut(Actor actor, float delay) {
        if (actor != null) {
            Timeline.createSequence().delay(delay).push(Tween.set(actor, 4).target(actor.getColor().a)).push(Tween.to(actor, 4, 0.5f).ease(TweenEquations.easeNone).target(0.0f)).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    actor.remove();
                }
            }).start(Assets.getTweenManager());
        }
    }

    /**
     * Performs the same fade but keeps the actor attached. It is used on the icons so that
     * groupAllProjects keeps its children and their scroll positions for the next visit.
     */
    private void animateAlphaWithoutRemove(Actor actor, float delay) {
        if (actor != null) {
            Timeline.createSequence().delay(delay).push(Tween.set(actor, 4).target(actor.getColor().a)).push(Tween.to(actor, 4, 0.5f).ease(TweenEquations.easeNone).target(0.0f)).start(Assets.getTweenManager());
        }
    }

    /**
     * Handles a correctly chosen tile. It shows the name at 85 percent of the back-buffer height.
     * After 2.5 s, which matches showImage's 0.5 s appear, 1 s hold and 1 s fade, it moves the
     * tile so its centre lands on (360, 640), for example a 360-unit tile goes to (180, 460),
     * while scaling it. Touch is then enabled again.
     */
    private void animateToCenter(final ButtonActor buttonActor) {
        ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent), (Gdx.graphics.getBackBufferWidth() / 2), (int) (Gdx.graphics.getBackBufferHeight() * 0.85f), true, false, "#000000", 25);

        final float scale;

        // The four names listed here grow to 1.4; every other animal grows to 1.15, the same rule
        // showAnimal uses.
        switch (levelProjectCurrent.getNamePL()) {
            case "ORKA":
            case "KROKODYL":
            case "REKIN":
            case "WIELORYB":
                scale = 1.4f;
                break;
            default:
                scale = 1.15f;
                break;
        }

        Timeline.createSequence().delay(2.5f).push(Tween.set(buttonActor, 3).target(buttonActor.getX(), buttonActor.getY())).push(Tween.set(buttonActor, 5).target(buttonActor.getScaleX())).beginParallel().push(Tween.to(buttonActor, 3, 0.5f).ease(TweenEquations.easeNone).target(360 - buttonActor.getWidth() / 2f, 640 - buttonActor.getHeight() / 2f)).push(Tween.to(buttonActor, 5, 0.5f).ease(TweenEquations.easeNone).target(scale)).end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                buttonActor.setTouchable(Touchable.enabled);
            }
        }).start(Assets.getTweenManager());

        // Rebinds the tile so that a tap now replays the animal's sound instead of answering
        // again.
        buttonActor.setActionInterface(new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                playSound(levelProjectCurrent.getSound());
            }
        });
    }

    /**
     * Adds and fades in the actors of the target mode, using contains checks so that an actor
     * already on the stage is not added twice. It does not take away the previous mode's actors,
     * which is changeStateOut's job. It ends by recording the mode and clearing isAnimating.
     */
    private void changeState(State state) {
        switch (state) {
            case MAIN_MENU:
                if (!stageUI.getActors().contains(buttonAnimalSounds, true)) {
                    stageUI.addActor(buttonAnimalSounds);
                    buttonAnimalSounds.getColor().a = 0.0f;
                    animateAlphaIn(buttonAnimalSounds);
                }

                if (!stageUI.getActors().contains(buttonFindAnimal, true)) {
                    stageUI.addActor(buttonFindAnimal);
                    buttonFindAnimal.getColor().a = 0.0f;
                    animateAlphaIn(buttonFindAnimal);
                }

                // Home and play-sound fade out and are removed from the stage when the menu comes
                // back.
                if (stageUI.getActors().contains(buttonHome, true)) {
                    animateAlphaOut(buttonHome, 0.0f);
                }

                if (stageUI.getActors().contains(buttonPlaySound, true)) {
                    animateAlphaOut(buttonPlaySound, 0.0f);
                }

                // diamondsCount is never assigned in this file, so these diamond-counter steps run
                // only if it gets set elsewhere.
                if (diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0.0f;
                    animateAlphaIn(diamondsCount);
                }

                break;
            case ANIMAL_SOUNDS:
                // Adds the group again on every entry; changeStateOut removes it 0.5 s after the
                // mode is left.
                stageUI.addActor(groupAllProjects);

                // Resets scrolling only when coming from the menu. For example, if child 0 was
                // scrolled up to y 1300 and firstPositionY is 900, offsetY is 400 and every icon
                // moves down by 400. At least one icon must exist, or get(0) fails.
                if (mState.equals(State.MAIN_MENU)) {
                    float offsetY = groupAllProjects.getChildren().get(0).getY() - firstPositionY;
                    for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                        groupAllProjects.getChildren().get(i).moveBy(0, -offsetY);
                    }
                }

                // Every icon restarts from alpha 0, because leaving this mode only faded them
                // without removing them.
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                    groupAllProjects.getChildren().get(i).getColor().a = 0;
                    animateAlphaIn(groupAllProjects.getChildren().get(i));
                }

                if (!stageUI.getActors().contains(buttonHome, true)) {
                    stageUI.addActor(buttonHome);
                    buttonHome.getColor().a = 0.0f;
                    animateAlphaIn(buttonHome);
                } else {
                    // Removing and re-adding the button places it after the group in the stage's
                    // draw order, so it is drawn over the icons. diamondsCount gets the same
                    // treatment below.
                    buttonHome.remove();
                    stageUI.addActor(buttonHome);
                }

                if (diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0.0f;
                    animateAlphaIn(diamondsCount);
                } else if (diamondsCount != null) {
                    diamondsCount.remove();
                    stageUI.addActor(diamondsCount);
                }

                break;
            case FIND_ANIMALS:
                // Starts a fresh session with no earned diamonds. The per-answer reward is 2 when
                // the listener reports doubled diamonds, and 1 otherwise, including when there is
                // no listener.
                earnedDiamonds = 0;

                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    diamondToAdd = (ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds())?2:1;
                } else {
                    diamondToAdd = 1;
                }

                animalToAddDiamonds = 5;

                if (!stageUI.getActors().contains(buttonHome, true)) {
                    stageUI.addActor(buttonHome);
                    buttonHome.getColor().a = 0.0f;
                    animateAlphaIn(buttonHome);

                }

                if (!stageUI.getActors().contains(buttonPlaySound, true)) {
                    stageUI.addActor(buttonPlaySound);
                    buttonPlaySound.getColor().a = 0.0f;
                    animateAlphaIn(buttonPlaySound);
                }

                if (diamondsCount != null && stageUI.getActors().contains(diamondsCount, true)) {
                    animateAlphaOut(diamondsCount, 0.0f);
                }

                // Builds the four tiles of a new round, slides them in, and plays the first sound.
                loadLevel();
                break;
            case ANIMAL:
                // ANIMAL uses the play-sound button and both arrows; showAnimal adds the large
                // animal itself.
                if (!stageUI.getActors().contains(buttonPlaySound, true)) {
                    stageUI.addActor(buttonPlaySound);
                    buttonPlaySound.getColor().a = 0.0f;
                    animateAlphaIn(buttonPlaySound);
                }

                if (!stageUI.getActors().contains(buttonRight, true)) {
                    stageUI.addActor(buttonRight);
                    buttonRight.getColor().a = 0.0f;
                    animateAlphaIn(buttonRight);
                }

                if (!stageUI.getActors().contains(buttonLeft, true)) {
                    stageUI.addActor(buttonLeft);
                    buttonLeft.getColor().a = 0.0f;
                    animateAlphaIn(buttonLeft);
                }

                if (diamondsCount != null && stageUI.getActors().contains(diamondsCount, true)) {
                    animateAlphaOut(diamondsCount, 0.0f);
                }

                break;
        }

        // Assigned only after the switch, because the ANIMAL_SOUNDS branch compares mState against
        // the mode being left.
        mState = state;
        isAnimating = false;
    }

    /**
     * Fades out the current mode's actors and switches to newState at once, without waiting for
     * the fades. changeState clears isAnimating before it returns, so this guard mainly blocks
     * calls made while an arrow fade holds the flag.
     */
    private void changeStateOut(final State newState) {
        if (isAnimating) {
            return;
        }

        isAnimating = true;

        switch (mState) {
            case MAIN_MENU:
                animateAlphaOut(buttonFindAnimal, 0.0f);
                animateAlphaOut(buttonAnimalSounds, 0.0f);
                break;
            case ANIMAL_SOUNDS:
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                    animateAlphaWithoutRemove(groupAllProjects.getChildren().get(i), 0.0f);
                }

                // Removes the whole group after 0.5 s, which is the length of the icon fades
                // started just above.
                Timeline.createSequence().delay(0.5f).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        groupAllProjects.remove();
                    }
                }).start(Assets.getTweenManager());

                break;
            case FIND_ANIMALS:
                // Removes the name label shown by animateToCenter. The tiles and the next button
                // are removed once faded, and loadLevel creates new tiles if the quiz continues.
                ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

                animateAlphaOut(buttonNext, 0.0f);
                animateAlphaOut(buttonActorAnimal01, 0.0f);
                animateAlphaOut(buttonActorAnimal02, 0.0f);
                animateAlphaOut(buttonActorAnimal03, 0.0f);
                animateAlphaOut(buttonActorAnimal04, 0.0f);
                break;
            case ANIMAL:
                // Removes the name label shown by showAnimal before the large animal, play button
                // and arrows fade out and are removed.
                ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();

                animateAlphaOut(buttonAnimal, 0.0f);

                animateAlphaOut(buttonPlaySound, 0.0f);
                animateAlphaOut(buttonRight, 0.0f);
                animateAlphaOut(buttonLeft, 0.0f);
                break;
        }

        changeState(newState);
    }

    /**
     * Sets isExit first so that render stops drawing this screen. Both branches show the same
     * screen; the banner is hidden only when a listener exists.
     */
    private void exitWithInterstitial() {
        isExit = true;

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Turns a null English name into an empty string, so getStringName never returns null.
     */
    private String getDefaultStringName(LevelProject levelProject) {
        if (levelProject.getNameEN() != null) {
            return levelProject.getNameEN();
        } else {
            return "";
        }
    }

    /**
     * Picks a random unlocked animal that the round has not used yet. The pool comes from the lock
     * state stored on the icons in groupAllProjects, and every entry of the parameter, the round's
     * picks so far, is then removed from it by equality. The pool must not be empty. For example,
     * with 6 unlocked animals and an unlocked current animal plus one pick, 4 candidates remain.
     */
    private LevelProject getRandomLevelProject(List<LevelProject> listLevelProjects) {
        List<LevelProject> listLevelProjectsCopy = new ArrayList<>();

        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
            if (groupAllProjects.getChildren().get(i) instanceof IconActor) {
                IconActor iconActor = (IconActor) groupAllProjects.getChildren().get(i);

                if (!iconActor.isLocked()) {
                    // The this prefix is needed because the parameter has the same name as the
                    // field and would otherwise hide it.
                    listLevelProjectsCopy.add(this.listLevelProjects.get(iconActor.getFinalI()));
                }
            }
        }

        for (int i = 0; i < listLevelProjects.size(); i++) {
            listLevelProjectsCopy.remove(listLevelProjects.get(i));
        }

        // MathUtils.random with two ints is inclusive at both ends, so every index from 0 to size
        // minus 1 can be drawn.
        return listLevelProjectsCopy.get(MathUtils.random(0, listLevelProjectsCopy.size() - 1));
    }

    /**
     * Chooses the name for the device language among de, es, fr, it, hi, ru, pt, ar and pl. A
     * missing name in that language, or any other language, falls through to the English name. For
     * example, fr with a null French name breaks out of the switch and reaches
     * getDefaultStringName.
     */
    private String getStringName(LevelProject levelProject) {
        switch (Locale.getDefault().getLanguage()) {
            case "de":
                if (levelProject.getNameDE() != null) {
                    return levelProject.getNameDE();
                }

                break;
            case "es":
                if (levelProject.getNameES() != null) {
                    return levelProject.getNameES();
                }

                break;
            case "fr":
                if (levelProject.getNameFR() != null) {
                    return levelProject.getNameFR();
                }

                break;
            case "it":
                if (levelProject.getNameIT() != null) {
                    return levelProject.getNameIT();
                }

                break;
            case "hi":
                if (levelProject.getNameHI() != null) {
                    return levelProject.getNameHI();
                }

                break;
            case "ru":
                if (levelProject.getNameRU() != null) {
                    return levelProject.getNameRU();
                }

                break;
            case "pt":
                if (levelProject.getNamePT() != null) {
                    return levelProject.getNamePT();
                }

                break;
            case "ar":
                if (levelProject.getNameAR() != null) {
                    return levelProject.getNameAR();
                }

                break;
            case "pl":
                if (levelProject.getNamePL() != null) {
                    return levelProject.getNamePL();
                }

                break;
        }

        return getDefaultStringName(levelProject);
    }

    /**
     * Loads the animal list, then on the render thread builds one icon per animal, attaches the
     * scroll gestures to stageUI, and fades out the loading image.
     */
    private void loadAllProjects() {
        if (json == null) {
            json = new Json();
        }

        // Reads the file as an untyped list so that readValue can convert each element into a
        // LevelProject below.
        ArrayList<JsonValue> list = json.fromJson(ArrayList.class, Gdx.files.internal("mini_games/puzzle_animals/projects/data_all.json"));

        for (int i = 0; i < list.size(); i++) {
            LevelProject levelProject = json.readValue(LevelProject.class, list.get(i));

            // Only animals that have a sound file take part
            if (levelProject.getSound() != null && Gdx.files.internal(levelProject.getSound()).exists()) {
                listLevelProjects.add(levelProject);
            }
        }

        // Icons need textures, so they are built in a runnable that the render thread runs after
        // this method's thread has filled listLevelProjects.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listLevelProjects.size(); i++) {
                    boolean locked = false;

                    // Locks are queried only when the listener's package name matches the one
                    // listed case. For any other package, every icon starts unlocked.
                    switch (ScreenManager.getInstance().getGameEventListener().generalGetPackageName()) {
                        case "com.jalbeza.app.talking_dog2":
                            locked = ScreenManager.getInstance().getGameEventListener().soundAnimalsIsPuzzleLocked(i);
                            break;
                        default:
                            break;
                    }

                    // Centres even indices on x 180 and odd indices on x 540, and sizes all icons
                    // from the first animal's texture. Because i / 2f is float division, each odd
                    // icon sits half an icon lower than its even neighbour. With a 300-unit icon,
                    // i = 0 to 3 sit 300, 450, 600 and 750 below 1280 minus twice bannerHeight.
                    // The last argument passes whether i is below 12.
                    final IconActor iconActor = new IconActor(listLevelProjects.get(i).getIcon(), ((i % 2 == 0) ? 180 : 540) - Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth() / 2f, 1280 - bannerHeight * 2 - (i / 2f + 1) * Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(), Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth(), Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(),
                            i, listLevelProjects.get(i), locked, i < 12);
                    iconActor.addListener(new ActorGestureListener() {
                        long timeTouchDown;
                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchDown(event, x, y, pointer, button);

                            timeTouchDown = System.currentTimeMillis();

                            // Shrinks the icon to 0.8 over 0.25 s with an overshoot on press. The
                            // callback then sets the exact final scale.
                            Timeline.createSequence().push(Tween.set(iconActor, 5).target(iconActor.getScaleX())).push(Tween.to(iconActor, 5, 0.25f).ease(TweenEquations.easeOutBack).target(0.8f)).setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    iconActor.setScale(0.8f);
                                }
                            }).start(Assets.getTweenManager());
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchUp(event, x, y, pointer, button);

                            // Measured at release; the release callback runs after the 0.25 s
                            // scale-back.
                            final boolean isTap = (System.currentTimeMillis() - timeTouchDown) < 500;
                            // Scales the icon back to 1.0 over 0.25 s on release, and acts on the
                            // tap only after that.
                            Timeline.createSequence().push(Tween.set(iconActor, 5).target(iconActor.getScaleX())).push(Tween.to(iconActor, 5, 0.25f).ease(TweenEquations.easeOutBack).target(1.0f)).setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    iconActor.setScale(1.0f);

                                    // Only a short tap opens the animal, not the end of a scroll
                                    if (isTap) {
                                        // Taps act only in ANIMAL_SOUNDS, because the icons stay
                                        // in the group even while faded out. A locked icon opens
                                        // the listener's unlock dialog for that index and passes
                                        // the group along.
                                        if (mState.equals(State.ANIMAL_SOUNDS)) {
                                            if (!iconActor.isLocked()) {
                                                showAnimal(iconActor.getFinalI());
                                            } else {
                                                ScreenManager.getInstance().getGameEventListener().soundAnimalsShowUnlockDialog(iconActor.getFinalI(), groupAllProjects);
                                            }
                                        }
                                    }
                                }
                            }).start(Assets.getTweenManager());

                            // Vibrates for 25 ms on every release, whether it was a tap or the end
                            // of a drag.
                            Gdx.app.getInput().vibrate(25);
                        }
                    });

                    groupAllProjects.addActor(iconActor);
                }

                // Uses the same formula as icon 0's y with i = 0, so it is where the first icon
                // starts.
                firstPositionY = 1280 - bannerHeight * 2 - (Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight());
            }
        });

        // Sits on stageUI, so it receives gestures anywhere on the screen. It moves each icon
        // instead of the group, which is why the limits read child positions.
        stageUI.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (mState.equals(State.ANIMAL_SOUNDS)) {
                    // Scrolls only when the child count times the icon height exceeds
                    // firstPositionY minus 100. For example, with firstPositionY 900 and 300-unit
                    // icons, 3 icons give 900, which is more than 800, so the list scrolls.
                    if ((groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight()) > (firstPositionY - 100)) {
                        // Takes a quarter of the fling speed, for example 2000 becomes 500, before
                        // the limits are applied.
                        velocityY = velocityY * 0.25f;

                        // Keep the list within its scroll bounds
                        if ((groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + velocityY) > 100) {
                            // For example, if the last icon is at y 80 and the velocity is 50, the
                            // sum 130 is above 100, so 30 is subtracted and the last icon stops at
                            // 100.
                            velocityY -= (groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + velocityY) - 100;
                        }

                        if ((groupAllProjects.getChildren().get(0).getY() + velocityY) < firstPositionY) {
                            // For example, with child 0 at y 950, firstPositionY 900 and a
                            // velocity of -80, the sum 870 falls short by 30, so the velocity
                            // becomes -50 and child 0 stops at 900.
                            velocityY -= (groupAllProjects.getChildren().get(0).getY() + velocityY) - firstPositionY;
                        }

                        // Queues overlapping moveBy actions with durations from 0.05 s to just
                        // under 0.5 s. Each moves a tenth of the clamped velocity, so the list
                        // glides. The limits are checked only when the fling starts.
                        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                            for (float f = 0.05f; f < 0.5f; f += 0.05f) {
                                groupAllProjects.getChildren().get(i).addAction(Actions.moveBy(0, velocityY / 10f, f));
                            }
                        }
                    }
                }

                // Passes the scaled and clamped velocity on to the superclass.
                super.fling(event, velocityX, velocityY, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                if (mState.equals(State.ANIMAL_SOUNDS)) {
                    // Uses the same size test as fling, but moves the icons at once by the clamped
                    // drag distance instead of queuing actions.
                    if ((groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight()) > (firstPositionY - 100)) {
                        // Keep the list within its scroll bounds
                        if ((groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + deltaY) > 100) {
                            deltaY -= (groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + deltaY) - 100;
                        }

                        if ((groupAllProjects.getChildren().get(0).getY() + deltaY) < firstPositionY) {
                            deltaY -= (groupAllProjects.getChildren().get(0).getY() + deltaY) - firstPositionY;
                        }

                        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {
                            groupAllProjects.getChildren().get(i).moveBy(0, deltaY);
                        }
                    }
                }

                super.pan(event, x, y, deltaX, deltaY);
            }
        });

        // Posted after the icon-building runnable. Runnables posted this way run in posting order,
        // so the overlay fades only once the icons exist.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                animateAlphaOut(imageActorLoading, 0.0f);
            }
        });
    }

    /**
     * Builds one quiz round: it picks the answer and three other animals, wires four tiles, and
     * slides them into a two by two grid.
     */
    private void loadLevel() {
        // Wraps around, so with 10 animals and currentProject at 9, the round uses animal 0.
        currentProject++;

        if (currentProject >= listLevelProjects.size()) {
            currentProject = 0;
        }

        List<LevelProject> listLevelProjectsCopy = new ArrayList<>();

        // Draws a slot from 0 to 3 inclusive. The default branch below handles 3.
        correctProject = MathUtils.random(0, 3);

        final LevelProject levelProject00;
        final LevelProject levelProject01;
        final LevelProject levelProject02;
        final LevelProject levelProject03;

        // The current animal goes into the slot of the correct answer, the other slots get random animals
        switch (correctProject) {
            case 0:
                levelProject00 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject00;
                listLevelProjectsCopy.add(levelProject00);

                levelProject01 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject01);

                levelProject02 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject02);

                levelProject03 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject03);

                // Plays the answer's sound at once and binds the play button to replay it. Cases 1
                // to 3 repeat this for their own slot.
                playSound(levelProject00.getSound());
                buttonPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject00.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

                break;
            case 1:
                // The answer goes into slot 1, and slots 0, 2 and 3 are filled in that order from
                // the shrinking pool.
                levelProject01 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject01;
                listLevelProjectsCopy.add(levelProject01);

                levelProject00 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject00);

                levelProject02 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject02);

                levelProject03 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject03);

                playSound(levelProject01.getSound());
                buttonPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject01.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

                break;
            case 2:
                levelProject02 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject02;
                listLevelProjectsCopy.add(levelProject02);

                levelProject00 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject00);

                levelProject01 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject01);

                levelProject03 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject03);

                playSound(levelProject02.getSound());
                buttonPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject02.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

                break;
            default:
                levelProject03 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject03;
                listLevelProjectsCopy.add(levelProject03);

                levelProject00 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject00);

                levelProject01 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject01);

                levelProject02 = getRandomLevelProject(listLevelProjectsCopy);
                listLevelProjectsCopy.add(levelProject02);

                playSound(levelProject03.getSound());
                buttonPlaySound.setActionInterface(new ActionInterface() {
                    @Override
                    public void startAction() {
                        playSound(levelProject03.getSound());
                    }

                    @Override
                    public void startActionTouchDown() {

                    }

                    @Override
                    public void startActionTouchUp() {

                    }
                });

                break;
        }

        // Lays out 360-unit tiles in columns at x 0 and 360. Tiles 01 and 02 form the lower row at
        // y 1280 minus bannerHeight minus 15 minus 850, and tiles 03 and 04 sit one tile higher.
        // For example, with bannerHeight 55, the rows are at y 360 and 720.
        buttonActorAnimal01 = new ButtonActor(levelProject00.getIcon(), 0, 1280 - bannerHeight - 15 - 850, 360, 360, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                // Shows a tick or cross over the tapped tile. On a right answer, the other tiles
                // fade after 2.5 s and all four are disabled so no second answer counts;
                // animateToCenter later re-enables only the winner. On a wrong answer, only the
                // error sound plays and the tiles stay active for another try.
                showImage(correctProject == 0, buttonActorAnimal01.getX(), buttonActorAnimal01.getY(), buttonActorAnimal01.getWidth(), buttonActorAnimal01.getHeight());

                if (correctProject == 0) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                    animateToCenter(buttonActorAnimal01);

                    animateAlphaOut(buttonActorAnimal02, 2.5f);
                    animateAlphaOut(buttonActorAnimal03, 2.5f);
                    animateAlphaOut(buttonActorAnimal04, 2.5f);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        buttonActorAnimal02 = new ButtonActor(levelProject01.getIcon(), 360, 1280 - bannerHeight - 15 - 850, 360, 360, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                // Follows the same pattern for slot 1. Only the tile that is centred and the three
                // that fade out change between the four handlers.
                showImage(correctProject == 1, buttonActorAnimal02.getX(), buttonActorAnimal02.getY(), buttonActorAnimal02.getWidth(), buttonActorAnimal02.getHeight());

                if (correctProject == 1) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                    animateAlphaOut(buttonActorAnimal01, 2.5f);
                    animateToCenter(buttonActorAnimal02);
                    animateAlphaOut(buttonActorAnimal03, 2.5f);
                    animateAlphaOut(buttonActorAnimal04, 2.5f);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        buttonActorAnimal03 = new ButtonActor(levelProject02.getIcon(), 0, 1280 - bannerHeight - 15 - 850 + 360, 360, 360, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                showImage(correctProject == 2, buttonActorAnimal03.getX(), buttonActorAnimal03.getY(), buttonActorAnimal03.getWidth(), buttonActorAnimal03.getHeight());

                if (correctProject == 2) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                    animateAlphaOut(buttonActorAnimal01, 2.5f);
                    animateAlphaOut(buttonActorAnimal02, 2.5f);

                    animateToCenter(buttonActorAnimal03);

                    animateAlphaOut(buttonActorAnimal04, 2.5f);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        buttonActorAnimal04 = new ButtonActor(levelProject03.getIcon(), 360, 1280 - bannerHeight - 15 - 850 + 360, 360, 360, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                showImage(correctProject == 3, buttonActorAnimal04.getX(), buttonActorAnimal04.getY(), buttonActorAnimal04.getWidth(), buttonActorAnimal04.getHeight());

                if (correctProject == 3) {
                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");

                    animateAlphaOut(buttonActorAnimal01, 2.5f);
                    animateAlphaOut(buttonActorAnimal02, 2.5f);
                    animateAlphaOut(buttonActorAnimal03, 2.5f);
                    animateToCenter(buttonActorAnimal04);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                } else {
                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        // All four tiles share stageUI with the buttons. Added after them, the tiles are drawn
        // above them.
        stageUI.addActor(buttonActorAnimal01);
        stageUI.addActor(buttonActorAnimal02);
        stageUI.addActor(buttonActorAnimal03);
        stageUI.addActor(buttonActorAnimal04);

        // Enables touch explicitly. A correct answer disables all four, and only the winning tile
        // is re-enabled by animateToCenter.
        buttonActorAnimal01.setTouchable(Touchable.enabled);
        buttonActorAnimal02.setTouchable(Touchable.enabled);
        buttonActorAnimal03.setTouchable(Touchable.enabled);
        buttonActorAnimal04.setTouchable(Touchable.enabled);

        // Each tile slides in diagonally from outside towards its grid slot
        buttonActorAnimal01.setPosition(buttonActorAnimal01.getX() - 360, buttonActorAnimal01.getY() - 360);
        buttonActorAnimal01.getColor().a = 0.0f;

        // Seeds the tween from the shifted position and the current alpha. Over 0.75 s it moves
        // 360 back on each axis with an overshoot while alpha rises to 1. Tiles 02 to 04 do the
        // same from their own outer corners.
        Timeline.createSequence().push(Tween.set(buttonActorAnimal01, 3).target(buttonActorAnimal01.getX(), buttonActorAnimal01.getY())).push(Tween.set(buttonActorAnimal01, 4).target(buttonActorAnimal01.getColor().a)).beginParallel().push(Tween.to(buttonActorAnimal01, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal01.getX() + 360, buttonActorAnimal01.getY() + 360)).push(Tween.to(buttonActorAnimal01, 4, 0.75f).ease(TweenEquations.easeNone).target(1.0f)).end().start(Assets.getTweenManager());

        buttonActorAnimal02.setPosition(buttonActorAnimal02.getX() + 360, buttonActorAnimal02.getY() - 360);
        Timeline.createSequence().push(Tween.set(buttonActorAnimal02, 3).target(buttonActorAnimal02.getX(), buttonActorAnimal02.getY())).push(Tween.set(buttonActorAnimal02, 4).target(buttonActorAnimal02.getColor().a)).beginParallel().push(Tween.to(buttonActorAnimal02, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal02.getX() - 360, buttonActorAnimal02.getY() + 360)).push(Tween.to(buttonActorAnimal02, 4, 0.75f).ease(TweenEquations.easeNone).target(1.0f)).end().start(Assets.getTweenManager());

        buttonActorAnimal03.setPosition(buttonActorAnimal03.getX() - 360, buttonActorAnimal03.getY() + 360);
        Timeline.createSequence().push(Tween.set(buttonActorAnimal03, 3).target(buttonActorAnimal03.getX(), buttonActorAnimal03.getY())).push(Tween.set(buttonActorAnimal03, 4).target(buttonActorAnimal03.getColor().a)).beginParallel().push(Tween.to(buttonActorAnimal03, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal03.getX() + 360, buttonActorAnimal03.getY() - 360)).push(Tween.to(buttonActorAnimal03, 4, 0.75f).ease(TweenEquations.easeNone).target(1.0f)).end().start(Assets.getTweenManager());

        buttonActorAnimal04.setPosition(buttonActorAnimal04.getX() + 360, buttonActorAnimal04.getY() + 360);
        Timeline.createSequence().push(Tween.set(buttonActorAnimal04, 3).target(buttonActorAnimal04.getX(), buttonActorAnimal04.getY())).push(Tween.set(buttonActorAnimal04, 4).target(buttonActorAnimal04.getColor().a)).beginParallel().push(Tween.to(buttonActorAnimal04, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal04.getX() - 360, buttonActorAnimal04.getY() - 360)).push(Tween.to(buttonActorAnimal04, 4, 0.75f).ease(TweenEquations.easeNone).target(1.0f)).end().start(Assets.getTweenManager());
    }

    /**
     * Looks up the music by path. Stopping a sound that is already playing makes a repeated tap
     * restart it from the beginning, and a path with no file is skipped without a sound.
     */
    private void playSound(String sound) {
        if (Gdx.files.internal(sound).exists()) {
            if (Assets.getMusic(sound).isPlaying()) {
                Assets.getMusic(sound).stop();
            }

            Assets.getMusic(sound).play();
        }
    }

    /**
     * Shows animal i large in the centre with its name, binds its sound to both the animal and the
     * play button, and switches to ANIMAL if the screen is not already there.
     */
    private void showAnimal(int i) {
        currentProject = i;

        levelProjectCurrent = listLevelProjects.get(i);

        // Places the name at 75 percent of the back-buffer height, just above the enlarged animal.
        ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent), (Gdx.graphics.getBackBufferWidth() / 2), (int) (Gdx.graphics.getBackBufferHeight() * 0.75f), true, true, "#000000", 24);

        // Sizes the button at 1.65 times the icon texture and centres it on (360, 640). For
        // example, a 300-unit icon becomes 495 units wide with x = 360 - 247.5 = 112.5.
        buttonAnimal = new ButtonActor(levelProjectCurrent.getIcon(), 360 - Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f / 2f, 640 - Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f / 2f, Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f, Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f, new ActionInterface() {
            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {
                // Checks the mode because the actor can still be on the stage while it fades out
                // after ANIMAL has been left.
                if (mState.equals(State.ANIMAL)) {
                    playSound(levelProjectCurrent.getSound());
                }
            }
        });

        buttonPlaySound.setActionInterface(new ActionInterface() {
            @Override
            public void startAction() {
                playSound(levelProjectCurrent.getSound());
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        });

        // Applies an extra scale on top of the 1.65 sizing: 1.4 for the four listed names and 1.15
        // for the rest.
        switch (levelProjectCurrent.getNamePL()) {
            case "ORKA":
            case "KROKODYL":
            case "REKIN":
            case "WIELORYB":
                buttonAnimal.setScale(1.4f);
                break;
            default:
                buttonAnimal.setScale(1.15f);
                break;
        }

        stageUI.addActor(buttonAnimal);
        buttonAnimal.getColor().a = 0.0f;
        // Plays the sound and enables touch only after the 0.5 s fade-in, so the sound starts once
        // the animal is fully shown.
        Timeline.createSequence().push(Tween.set(buttonAnimal, 4).target(buttonAnimal.getColor().a)).push(Tween.to(buttonAnimal, 4, 0.5f).ease(TweenEquations.easeNone).target(1.0f)).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                playSound(levelProjectCurrent.getSound());

                buttonAnimal.setTouchable(Touchable.enabled);
            }
        }).start(Assets.getTweenManager());

        // Coming from the list, this fades the icons and brings in the arrows. Coming from an
        // arrow, the mode is already ANIMAL and this is skipped.
        if (!mState.equals(State.ANIMAL)) {
            changeStateOut(State.ANIMAL);
        }

        // Clears the flag the arrow handlers set before their fade.
        isAnimating = false;
    }

    /**
     * Adds the dialog above everything on stageUI. Its action, or any key release handled in show,
     * removes it and returns to the menu. The null check stops the two paths from handling it
     * twice.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, earnedDiamonds, new ActionInterface() {
            @Override
            public void startAction() {
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;

                    changeStateOut(State.MAIN_MENU);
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
    }

    /**
     * Shows a tick for a correct answer or a cross for a wrong one over the given rectangle. An
     * earlier marker is replaced first.
     */
    private void showImage(final boolean correct, final float x, final float y, final float width, final float height) {
        if (imageActorTrueOrFalse != null) {
            // Takes the old marker off the stage at once. The 0.15 s tween on it then only delays
            // when the new marker appears.
            imageActorTrueOrFalse.remove();

            Timeline.createSequence().push(Tween.set(imageActorTrueOrFalse, 4).target(imageActorTrueOrFalse.getColor().a)).push(Tween.to(imageActorTrueOrFalse, 4, 0.15f).ease(TweenEquations.easeNone).target(0.0f)).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    // This local hides the field. The callbacks keep using this marker even after
                    // the field points to a newer one.
                    final ImageActor imageActorTrueOrFalse;

                    imageActorTrueOrFalse = new ImageActor((correct) ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png", x, y, width, height);
                    imageActorTrueOrFalse.setTouchable(Touchable.disabled);
                    imageActorTrueOrFalse.getColor().a = 0.0f;
                    imageActorTrueOrFalse.setScale(0.0f);
                    // Makes the marker appear over 0.5 s, reaching alpha 0.85 and scale 1 with an
                    // overshoot. It holds for 1 s, then fades and shrinks over 1 s, 2.5 s in all,
                    // and is removed. After a correct answer, if the quiz is still showing, the
                    // next button is then added.
                    Timeline.createSequence().push(Tween.set(imageActorTrueOrFalse, 4).target(imageActorTrueOrFalse.getColor().a)).push(Tween.set(imageActorTrueOrFalse, 5).target(imageActorTrueOrFalse.getScaleX())).beginParallel().push(Tween.to(imageActorTrueOrFalse, 4, 0.5f).ease(TweenEquations.easeNone).target(0.85f)).push(Tween.to(imageActorTrueOrFalse, 5, 0.5f).ease(TweenEquations.easeOutBack).target(1.0f)).end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            Timeline.createSequence().delay(1.0f).push(Tween.set(imageActorTrueOrFalse, 4).target(imageActorTrueOrFalse.getColor().a)).push(Tween.set(imageActorTrueOrFalse, 5).target(imageActorTrueOrFalse.getScaleX())).beginParallel().push(Tween.to(imageActorTrueOrFalse, 4, 1.0f).ease(TweenEquations.easeNone).target(0.0f)).push(Tween.to(imageActorTrueOrFalse, 5, 1.0f).ease(TweenEquations.easeInBack).target(0.0f)).end().setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int i, BaseTween<?> baseTween) {
                                    imageActorTrueOrFalse.remove();

                                    if (correct) {
                                        if (mState.equals(State.FIND_ANIMALS)) {
                                            stageUI.addActor(buttonNext);
                                            buttonNext.getColor().a = 0.0f;
                                            animateAlphaIn(buttonNext);
                                        }
                                    }
                                }
                            }).start(Assets.getTweenManager());
                        }
                    }).start(Assets.getTweenManager());

                    stageUI.addActor(imageActorTrueOrFalse);
                    // The field is updated only now, inside the delayed callback, so it always
                    // refers to the marker currently on the stage.
                    AnimalSoundsGameScreen.this.imageActorTrueOrFalse = imageActorTrueOrFalse;
                }
            }).start(Assets.getTweenManager());
        } else {
            // With no earlier marker, the new one is built at once with the same 2.5 s sequence.
            final ImageActor imageActorTrueOrFalse;

            imageActorTrueOrFalse = new ImageActor((correct) ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png", x, y, width, height);
            imageActorTrueOrFalse.setTouchable(Touchable.disabled);
            imageActorTrueOrFalse.getColor().a = 0.0f;
            imageActorTrueOrFalse.setScale(0.0f);
            Timeline.createSequence().push(Tween.set(imageActorTrueOrFalse, 4).target(imageActorTrueOrFalse.getColor().a)).push(Tween.set(imageActorTrueOrFalse, 5).target(imageActorTrueOrFalse.getScaleX())).beginParallel().push(Tween.to(imageActorTrueOrFalse, 4, 0.5f).ease(TweenEquations.easeNone).target(0.85f)).push(Tween.to(imageActorTrueOrFalse, 5, 0.5f).ease(TweenEquations.easeOutBack).target(1.0f)).end().setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    Timeline.createSequence().delay(1.0f).push(Tween.set(imageActorTrueOrFalse, 4).target(imageActorTrueOrFalse.getColor().a)).push(Tween.set(imageActorTrueOrFalse, 5).target(imageActorTrueOrFalse.getScaleX())).beginParallel().push(Tween.to(imageActorTrueOrFalse, 4, 1.0f).ease(TweenEquations.easeNone).target(0.0f)).push(Tween.to(imageActorTrueOrFalse, 5, 1.0f).ease(TweenEquations.easeInBack).target(0.0f)).end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int i, BaseTween<?> baseTween) {
                            imageActorTrueOrFalse.remove();

                            if (correct) {
                                if (mState.equals(State.FIND_ANIMALS)) {
                                    stageUI.addActor(buttonNext);
                                    buttonNext.getColor().a = 0.0f;
                                    animateAlphaIn(buttonNext);
                                }
                            }
                        }
                    }).start(Assets.getTweenManager());
                }
            }).start(Assets.getTweenManager());

            stageUI.addActor(imageActorTrueOrFalse);
            AnimalSoundsGameScreen.this.imageActorTrueOrFalse = imageActorTrueOrFalse;
        }
    }

    /**
     * Checks that the file exists before looking up the music, in the same way as playSound.
     */
    private void stopSound(String sound) {
        if (Gdx.files.internal(sound).exists()) {
            if (Assets.getMusic(sound).isPlaying()) {
                Assets.getMusic(sound).stop();
            }
        }
    }

    /**
     * Frees only the batch and the two stages. The textures and music come from Assets and are not
     * disposed here.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        // Both stages use the same camera, so the batch draws the background and the banner in the
        // same world coordinates.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        act(delta);

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While exiting, the screen is still cleared and the tweens still advance, but nothing is
        // drawn.
        if (isExit) {
            return;
        }

        spriteBatch.begin();
        // Draws the background before the stages so that everything else lies on top of it.
        spriteBatch.draw(Assets.getTexture("mini_games/animal_sounds/puzzle_tlo.jpg"), 0, 0, 720, 1280);
        spriteBatch.end();

        stageGame.draw();
        stageUI.draw();

        spriteBatch.begin();
        // Drawn last, across the top bannerHeight + 15 units, so icons scrolled upward pass
        // beneath it.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 1280 - bannerHeight - 15, 720, bannerHeight + 15);
        spriteBatch.end();
    }

    @Override
    public void resize(int i, int i2) {

    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Every override here only calls its superclass method.
        stageGame.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                super.fling(event, velocityX, velocityY, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Order matters: stageUI gets input first, then stageGame, then the key processor, which
        // receives whatever the stages do not handle.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(stageGame);
        inputMultiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Any key release while the diamonds dialog is open closes it, returns to the
                // menu, and consumes the event.
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;

                    changeStateOut(State.MAIN_MENU);

                    return true;
                }

                // Routes the back key like the home button, except on the main menu, where it
                // leaves the screen.
                if (keycode == Input.Keys.BACK) {
                    switch (mState) {
                        case MAIN_MENU:
                            exitWithInterstitial();
                            break;
                        case ANIMAL_SOUNDS:
                        case FIND_ANIMALS:
                            if (earnedDiamonds > 0) {
                                showDiamondsDialog();
                            } else {
                                changeStateOut(State.MAIN_MENU);
                            }
                            break;
                        case ANIMAL:
                            changeStateOut(State.ANIMAL_SOUNDS);
                            break;
                    }
                }

                // Returns false even after handling the back key.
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

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });

        Gdx.input.setInputProcessor(inputMultiplexer);

        // Catching the back key stops the platform from handling it itself, so keyUp above
        // receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }
}
