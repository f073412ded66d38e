/*
 * Runs a four-state animal mini game on a 720×1280 virtual screen: a two-button menu, a scrollable
 * grid of animal icons, a viewer for one animal with left and right arrows, and a four-choice
 * round that asks for the icon matching a localized name shown through the game event listener.
 * Project data is parsed from a JSON file on a background thread, after which the icons are built
 * on the render thread and the loading image fades out. Transitions go through changeStateOut,
 * which fades the current state's actors and then calls changeState to add and fade in the next
 * state's actors, while isAnimating blocks overlapping transitions. All fades and moves run on the
 * shared tween manager, which act advances once per frame from render.
 */
package com.jalnetor.game.mini_games.animal_names;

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

public class AnimalNamesGameScreen implements Screen, Const {
    /**
     * Current screen state. It is null until the constructor's first changeState call stores
     * MAIN_MENU. The back key, the home button, icon taps and the scroll gesture handlers all
     * branch on it.
     */
    State mState;

    /**
     * Height of the top banner strip in virtual units. The constructor replaces the initial 50
     * with a value derived from Const.bannerHeight and the screen height, and render, the icon
     * layout and the round layout all offset from it.
     */
    private float bannerHeight = 50;
    private OrthoCamera orthoCamera;
    private Stage stageUI, stageGame;
    private SpriteBatch spriteBatch;
    /**
     * isAnimating gates changeStateOut and the arrow buttons, so a second transition cannot start
     * during a fade; changeState and showAnimal clear it. isExit stops render from drawing once
     * the screen has handed over to the rater screen.
     */
    private boolean isAnimating, isExit = false;

    /**
     * Filled by loadAllProjects on a background thread. The icon grid, the viewer and the rounds
     * all index into it by the same position, which each IconActor carries as getFinalI.
     */
    private List<LevelProject> listLevelProjects = new ArrayList<LevelProject>();
    private LevelProject levelProjectCurrent;

    private ImageActor imageActorLoading;
    private ButtonActor buttonActorAnimalSounds;
    private ButtonActor buttonActorFindAnimal;

    /**
     * Index into listLevelProjects shared by the rounds, which advance it one step per round, and
     * by the viewer, where showAnimal sets it and the arrows step it with wrap-around.
     */
    private int currentProject;

    /**
     * Holds one IconActor per project. Scrolling moves its children one by one rather than the
     * group, and the group is added to and detached from stageUI as the grid state is entered and
     * left.
     */
    private Group groupAllProjects = new Group();
    /**
     * Resting y of the first icon, equal to its starting y in the layout. Scrolling clamps the
     * first child so it does not drop below this value, and entering the grid from the menu snaps
     * it back here.
     */
    private float firstPositionY;

    private Json json;

    // dodawanie diamentów i sprawdzanie
    private ButtonActor buttonActorHome;
    ButtonActor buttonActorNext;

    private int diamondToAdd;
    private int animalToAddDiamonds;

    /**
     * Diamonds collected in the current run. The home and back handlers show the diamonds dialog
     * instead of returning to the menu when it is above zero, and entering FIND_ANIMALS resets it.
     */
    private int earnedDiamonds = 0;

    private DiamondsCount diamondsCount;
    /**
     * Non-null only while the diamonds dialog is on stage. The key handler checks it to decide
     * whether a key release dismisses the dialog, and showImage checks it before offering the next
     * button.
     */
    DiamondsDialog diamondsDialog;

    private ButtonActor buttonActorAnimal01, buttonActorAnimal02, buttonActorAnimal03, buttonActorAnimal04;
    /**
     * Slot 0 to 3 of the round's grid that holds the right answer; each of the four answer buttons
     * compares it with its own slot number.
     */
    private int correctProject;

    /**
     * Large icon shown in the viewer state. showAnimal builds a new actor each time, and the arrow
     * handlers fade the current one before that.
     */
    private ButtonActor buttonAnimal;

    private ButtonActor buttonActorLeft, buttonActorRight;
    /**
     * Most recent check or cross marker from showImage, kept so that a new answer replaces the
     * previous marker instead of stacking on top of it.
     */
    ImageActor imageActorTrueOrFalse;

    public AnimalNamesGameScreen() {
        // The listener is only called when one is registered; every listener call in this class is
        // guarded the same way, so the screen still runs without one.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Rescales Const.bannerHeight by the ratio of the 1280-unit virtual height to the real
        // screen height, so that later layout code can subtract it in virtual units.
        bannerHeight = Const.bannerHeight / Gdx.graphics.getHeight() * 1280;

        // Registers the accessor that lets the tween engine animate any Actor; the tween types 3,
        // 4 and 5 used throughout this class are passed through to it.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // The camera is centred on the middle of the 720×1280 virtual area, and both stages use it
        // through stretch viewports of that size, so every actor coordinate in this class is in
        // virtual units.
        orthoCamera.setPosition(720 / 2, 1280 / 2);

        // One SpriteBatch is shared by both stages and by render's own background and banner
        // drawing, so render ends each of its direct batches before the stages draw.
        spriteBatch = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);

        // Project parsing runs off the render thread. Until loadAllProjects posts its runnable the
        // grid is empty, and the loading image added at the end of the constructor covers the
        // screen until that runnable fades it out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAllProjects();
            }
        }).start();


        // Centred horizontally with its bottom edge 50 units above the vertical middle; the play
        // button below puts its top edge 50 units under the middle, which leaves a 100-unit gap
        // between them.
        buttonActorAnimalSounds = new ButtonActor("mini_games/animal_names/button_duzy_learn.png", 360 - Assets.getTexture("mini_games/animal_names/button_duzy_learn.png").getWidth() / 2f, 1280 / 2 + 50, new ActionInterface() {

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

        buttonActorFindAnimal = new ButtonActor("mini_games/animal_names/button_duzy_play.png", 360 - Assets.getTexture("mini_games/animal_names/button_duzy_play.png").getWidth() / 2f, 1280 / 2 - 50 - Assets.getTexture("mini_games/animal_names/button_duzy_play.png").getHeight(), new ActionInterface() {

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

        // Home button in the bottom-left corner. It has no case for MAIN_MENU, the state in which
        // changeState fades it out.
        buttonActorHome = new ButtonActor("mini_games/animal_sounds/button_home.png", 25, 25, new ActionInterface() {

            @Override
            public void startAction() {

                switch (mState) {

                    // In the grid and in a round, unclaimed diamonds are offered through the
                    // dialog first, and the dialog's own action then returns to the menu; with
                    // none earned the menu is entered directly.
                    case ANIMAL_SOUNDS:

                        if (earnedDiamonds > 0) {

                            showDiamondsDialog();

                        } else {

                            changeStateOut(State.MAIN_MENU);
                        }

                        break;

                    case FIND_ANIMALS:

                        if (earnedDiamonds > 0) {

                            showDiamondsDialog();

                        } else {

                            changeStateOut(State.MAIN_MENU);
                        }

                        break;

                    // From the viewer the home button goes back to the grid rather than to the
                    // menu.
                    case ANIMAL:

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

        // Shown only after a correct answer. Its action re-enters FIND_ANIMALS through
        // changeStateOut, which fades it out with the answer buttons, after which loadLevel builds
        // the next round.
        buttonActorNext = new ButtonActor("mini_games/animal_sounds/button_next.png", 720 - Assets.getTexture("mini_games/animal_sounds/button_next.png").getWidth() - 25, 25, new ActionInterface() {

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

        // Arrows sit at the screen edges, vertically centred on y 320, and react on touch up; both
        // use the left arrow's texture height for that centring.
        buttonActorLeft = new ButtonActor("mini_games/puzzle_animals/button_strzalka_left.png", 0, 320 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2f, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

                // Ignores presses while a fade is running; isAnimating is set below and cleared
                // when showAnimal finishes.
                if (isAnimating) return;

                // Steps back with wrap-around: at index 0 with 20 projects, currentProject becomes
                // 19.
                if (currentProject < 1) {

                    currentProject = listLevelProjects.size() - 1;
                } else {

                    currentProject--;
                }

                if(ScreenManager.getInstance().getGameEventListener() != null) {
                    // A locked project is skipped by re-running this handler, which steps one
                    // further in the same direction and checks again.
                    if(ScreenManager.getInstance().getGameEventListener().namesAnimalsIsPuzzleLocked(currentProject)) {

                        startActionTouchUp();
                        return;
                    }
                }

                isAnimating = true;

                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                }

                // Fades the current large icon to transparent over 0.5 s, then builds the new one
                // in showAnimal from the tween callback.
                Timeline.createSequence().push(Tween.set(buttonAnimal, 4).target(buttonAnimal.getColor().a)).
                        push(Tween.to(buttonAnimal, 4, 0.5f).ease(TweenEquations.easeNone).target(0)).
                        setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int type, BaseTween<?> source) {

                                showAnimal(currentProject);
                            }
                        }).start(Assets.getTweenManager());
            }
        });

        buttonActorRight = new ButtonActor("mini_games/puzzle_animals/button_strzalka_right.png", 720 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_right.png").getWidth(), 320 - Assets.getTexture("mini_games/puzzle_animals/button_strzalka_left.png").getHeight() / 2f, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

                if (isAnimating) return;

                // Steps forward with wrap-around: with 20 projects, index 19 is greater than 18
                // and wraps to 0.
                if (currentProject > listLevelProjects.size() - 2) {

                    currentProject = 0;
                } else {

                    currentProject++;
                }

                if(ScreenManager.getInstance().getGameEventListener() != null) {
                    // As with the left arrow, a locked target re-runs this handler to step once
                    // more to the right.
                    if(ScreenManager.getInstance().getGameEventListener().namesAnimalsIsPuzzleLocked(currentProject)) {

                        startActionTouchUp();
                        return;
                    }
                }

                isAnimating = true;

                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                }

                Timeline.createSequence().push(Tween.set(buttonAnimal, 4).target(buttonAnimal.getColor().a)).
                        push(Tween.to(buttonAnimal, 4, 0.5f).ease(TweenEquations.easeNone).target(0)).
                        setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int type, BaseTween<?> source) {

                                showAnimal(currentProject);
                            }
                        }).start(Assets.getTweenManager());
            }
        });

        // The menu buttons are added before the loading image, so the image, drawn last, covers
        // them until loading finishes.
        changeState(State.MAIN_MENU);

        imageActorLoading = new ImageActor("mini_games/animal_sounds/puzzle_tlo_loading.jpg", 0, 0, 720, 1280);
        stageUI.addActor(imageActorLoading);
    }

    /**
     * The shared tween manager is advanced before both stages, so tween-driven positions and
     * alphas are applied before scene2d actions run in the same frame.
     */
    private void act(float delta) {

        Assets.getTweenManager().update(delta);

        stageGame.act(delta);
        stageUI.act(delta);
    }

    /**
     * Fades an actor from its current alpha to fully opaque over 0.5 s; callers set alpha to 0
     * first to get a full fade-in.
     */
    final void animateAlphaIn(Actor actor) {

        final Actor actorFinal = actor;

        Timeline.createSequence().push(Tween.set(actorFinal, 4).target(actorFinal.getColor().a)).
                push(Tween.to(actorFinal, 4, 0.5f).ease(TweenEquations.easeNone).target(1)).
                start(Assets.getTweenManager());
    }

    /**
     * Fades an actor to transparent over 0.5 s after the given delay, then removes it from its
     * parent; a null actor is ignored.
     */
    private void animateAlphaOut(Actor actor, float delay) {

        final Actor actorFinal = actor;

        if (actor == null) return;

        Timeline.createSequence().delay(delay).push(Tween.set(actorFinal, 4).target(actorFinal.getColor().a)).
                push(Tween.to(actorFinal, 4, 0.5f).ease(TweenEquations.easeNone).target(0)).
                setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int type, BaseTween<?> source) {

                        actorFinal.remove();
                    }
                }).start(Assets.getTweenManager());
    }

    /**
     * Same fade as animateAlphaOut but leaves the actor attached, so grid icons keep their place
     * in groupAllProjects for the next visit.
     */
    private void animateAlphaWithoutRemove(Actor actor, float delay) {

        final Actor actorFinal = actor;

        if (actor == null) return;

        Timeline.createSequence().delay(delay).push(Tween.set(actorFinal, 4).target(actorFinal.getColor().a)).
                push(Tween.to(actorFinal, 4, 0.5f).ease(TweenEquations.easeNone).target(0)).
                start(Assets.getTweenManager());
    }

    /**
     * Moves the correct answer's button to the centre while scaling it up. The 2.5 s delay matches
     * the marker in showImage (0.5 s in, 1 s hold, 1 s out) and the 2.5 s delay given to the other
     * buttons' fade-out.
     */
    private void animateToCenter(ButtonActor buttonActor) {

        final ButtonActor buttonActorFinal = buttonActor;

        // Scale 1.4 is used for the four getNamePL values listed below and 1.15 for every other
        // project, the same choice showAnimal makes.
        float scale = 1.15f;

        switch (levelProjectCurrent.getNamePL()) {

            case "KROKODYL":

                scale = 1.4f;
                break;

            case "REKIN":

                scale = 1.4f;
                break;

            case "ORKA":

                scale = 1.4f;
                break;

            case "WIELORYB":

                scale = 1.4f;
                break;
        }

        final float scaleFinal = scale;

        // The target position centres the unscaled size on (360, 640); for a 360-unit button that
        // is (180, 460). Touch is re-enabled once the move and scale finish.
        Timeline.createSequence().delay(2.5f).push(Tween.set(buttonActorFinal, 3).target(buttonActorFinal.getX(), buttonActorFinal.getY())).
                push(Tween.set(buttonActorFinal, 5).target(buttonActorFinal.getScaleX())).beginParallel().
                push(Tween.to(buttonActorFinal, 3, 0.5f).ease(TweenEquations.easeNone).target(360 - buttonActorFinal.getWidth() / 2, 640 - buttonActorFinal.getHeight() / 2)).
                push(Tween.to(buttonActorFinal, 5, 0.5f).ease(TweenEquations.easeNone).target(scaleFinal)).end().setCallback(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {

                buttonActorFinal.setTouchable(Touchable.enabled);
            }

        }).start(Assets.getTweenManager());

        // Swaps in empty actions at once, so the re-enabled touch on the centred button does
        // nothing and a second tap cannot score again.
        buttonActorFinal.setActionInterface(new ActionInterface() {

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
    }

    /**
     * Adds and fades in the actors of newState, then records the state and clears isAnimating. It
     * is reached from the constructor and from changeStateOut, either directly or after the 0.5 s
     * fade-out delay.
     */
    private void changeState(State newState) {

        switch (newState) {

            case MAIN_MENU:

                // Each add is guarded by a contains check, so entering a state twice does not put
                // the same actor on stage twice or restart its fade.
                if (!stageUI.getActors().contains(buttonActorAnimalSounds, true)) {

                    stageUI.addActor(buttonActorAnimalSounds);
                    buttonActorAnimalSounds.getColor().a = 0;
                    animateAlphaIn(buttonActorAnimalSounds);
                }

                if (!stageUI.getActors().contains(buttonActorFindAnimal, true)) {

                    stageUI.addActor(buttonActorFindAnimal);
                    buttonActorFindAnimal.getColor().a = 0;
                    animateAlphaIn(buttonActorFindAnimal);
                }

                if (stageUI.getActors().contains(buttonActorHome, true)) {
                    animateAlphaOut(buttonActorHome, 0);
                }

                if(diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0;
                    animateAlphaIn(diamondsCount);
                }

                break;

            case ANIMAL_SOUNDS:

                // addActor on an actor that already has a parent moves it, so the grid group ends
                // up as the last child of stageUI in either case.
                stageUI.addActor(groupAllProjects);

                // Coming from the menu, the scroll offset is reset: if the first icon sits at 1180
                // and firstPositionY is 880, newPos is 300 and every icon moves down by 300.
                // Coming back from the viewer keeps the scroll position.
                if(mState.equals(State.MAIN_MENU)) {

                    float newPos = groupAllProjects.getChildren().get(0).getY() - firstPositionY;

                    for (int i = 0; i < groupAllProjects.getChildren().size; i++) {

                        groupAllProjects.getChildren().get(i).moveBy(0, -newPos);
                    }
                }

                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {

                    groupAllProjects.getChildren().get(i).getColor().a = 0;
                    animateAlphaIn(groupAllProjects.getChildren().get(i));
                }

                // If the home button is already shown, it is removed and re-added so that it is
                // drawn above the newly added grid; the diamond counter gets the same treatment
                // below.
                if (!stageUI.getActors().contains(buttonActorHome, true)) {

                    stageUI.addActor(buttonActorHome);
                    buttonActorHome.getColor().a = 0;
                    animateAlphaIn(buttonActorHome);
                }
                else {

                    buttonActorHome.remove();
                    stageUI.addActor(buttonActorHome);
                }

                if(diamondsCount != null && !stageUI.getActors().contains(diamondsCount, true)) {
                    stageUI.addActor(diamondsCount);
                    diamondsCount.getColor().a = 0;
                    animateAlphaIn(diamondsCount);
                }
                else if(diamondsCount != null) {

                    diamondsCount.remove();
                    stageUI.addActor(diamondsCount);
                }

                break;

            case FIND_ANIMALS:

                earnedDiamonds = 0;

                // Reward per round is 2 when the listener reports double diamonds and 1 otherwise,
                // including when no listener is registered.
                diamondToAdd = ScreenManager.getInstance().getGameEventListener() != null ? ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1 : 1;
                animalToAddDiamonds = 5;

                if (!stageUI.getActors().contains(buttonActorHome, true)) {

                    stageUI.addActor(buttonActorHome);
                    buttonActorHome.getColor().a = 0;
                    animateAlphaIn(buttonActorHome);
                }

                if(diamondsCount != null &&stageUI.getActors().contains(diamondsCount, true)) {

                    animateAlphaOut(diamondsCount, 0);
                }

                // Builds the first round at once; the previous state's actors may still be fading
                // out when the new buttons start flying in.
                loadLevel();

                break;

            // The viewer's large icon is added by showAnimal, not here; this case only brings in
            // the arrows and fades the diamond counter.
            case ANIMAL:

                if (!stageUI.getActors().contains(buttonActorRight, true)) {

                    stageUI.addActor(buttonActorRight);
                    buttonActorRight.getColor().a = 0;
                    animateAlphaIn(buttonActorRight);
                }

                if (!stageUI.getActors().contains(buttonActorLeft, true)) {

                    stageUI.addActor(buttonActorLeft);
                    buttonActorLeft.getColor().a = 0;
                    animateAlphaIn(buttonActorLeft);
                }

                if(diamondsCount != null &&stageUI.getActors().contains(diamondsCount, true)) {

                    animateAlphaOut(diamondsCount, 0);
                }

                break;
        }

        // The state is stored after the switch, so the cases above still see the previous state,
        // as the ANIMAL_SOUNDS case does when it checks for MAIN_MENU.
        mState = newState;
        isAnimating = false;
    }

    /**
     * Starts the exit animation for the current state and arranges entry into newState. It is
     * ignored while isAnimating is set, and it sets the flag itself so taps during the fade do
     * nothing until changeState clears it.
     */
    private void changeStateOut(State newState) {

        final State newStateFinal = newState;

        if (isAnimating) return;

        isAnimating = true;

        switch (mState) {

            // Menu buttons fade out while the next state is entered at once, so the two fades
            // overlap.
            case MAIN_MENU:

                animateAlphaOut(buttonActorFindAnimal, 0);
                animateAlphaOut(buttonActorAnimalSounds, 0);

                changeState(newState);

                break;

            case ANIMAL_SOUNDS:

                // Grid icons fade without being removed, and the group itself is detached after
                // the 0.5 s fade, so the icons keep their scroll positions for the next visit
                // apart from the reset done on entry from the menu.
                for (int i = 0; i < groupAllProjects.getChildren().size; i++) {

                    animateAlphaWithoutRemove(groupAllProjects.getChildren().get(i), 0);
                }

                Timeline.createSequence().delay(0.5f).
                        setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int type, BaseTween<?> source) {

                                groupAllProjects.remove();
                            }}).
                        start(Assets.getTweenManager());

                changeState(newState);

                break;

            case FIND_ANIMALS:

                // The name label shown through the listener is not a stage actor, so it is removed
                // explicitly rather than faded with the buttons.
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                }

                animateAlphaOut(buttonActorNext, 0);
                animateAlphaOut(buttonActorAnimal01, 0);
                animateAlphaOut(buttonActorAnimal02, 0);
                animateAlphaOut(buttonActorAnimal03, 0);
                animateAlphaOut(buttonActorAnimal04, 0);

                // The state change waits 0.5 s, the length of the fade-outs, so the new state's
                // actors do not appear while the round is still visible; isAnimating stays set for
                // that time.
                Timeline.createSequence().delay(0.5f).
                        setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int type, BaseTween<?> source) {

                                changeState(newStateFinal);
                            }}).
                        start(Assets.getTweenManager());

                break;

            case ANIMAL:

                // Same order as the round's exit: label removed, large icon and arrows faded out,
                // then the new state entered after 0.5 s.
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().puzzleRemoveTextView();
                }

                animateAlphaOut(buttonAnimal, 0);
                animateAlphaOut(buttonActorRight, 0);
                animateAlphaOut(buttonActorLeft, 0);

                Timeline.createSequence().delay(0.5f).
                        setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int type, BaseTween<?> source) {

                                changeState(newStateFinal);
                            }}).
                        start(Assets.getTweenManager());

                break;
        }
    }

    /**
     * Stops the music, sets isExit so render stops drawing, and shows the rater screen; the
     * listener branch also hides the banner first.
     */
    private void exitWithInterstitial() {

        Assets.getMusic("mini_games/memory/music.mp3").stop();

        isExit = true;

        if(ScreenManager.getInstance().getGameEventListener() != null) {

            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
        else {

            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * English name, or an empty string when the project has none.
     */
    private String getDefaultStringName(LevelProject levelProject) {

        String text = "";

        if (levelProject.getNameEN() != null) {
            text = levelProject.getNameEN();
        }

        return text;
    }

    /**
     * Picks a distractor. It collects the projects whose grid icons are unlocked, removes those
     * already chosen for this round and returns one at random. Reading from the grid's icons
     * rather than from listLevelProjects keeps locked projects out of the choices.
     */
    private LevelProject getRandomLevelProject(List<LevelProject> existing) {

        List<LevelProject> temp = new ArrayList<LevelProject>();

        for (int i = 0; i < groupAllProjects.getChildren().size; i++) {

            if (groupAllProjects.getChildren().get(i) instanceof IconActor) {

                IconActor iconActor = (IconActor) groupAllProjects.getChildren().get(i);

                if (iconActor.isLocked()) continue;

                temp.add(listLevelProjects.get(iconActor.getFinalI()));
            }
        }

        for (int i = 0; i < existing.size(); i++) {

            LevelProject item = existing.get(i);
            // List.remove drops the first element equal to item; an item that is locked is not in
            // temp, and removing it changes nothing.
            temp.remove(item);
        }

        // MathUtils.random with int bounds includes both ends, so with 5 candidates the index is 0
        // to 4.
        return temp.get(MathUtils.random(0, temp.size() - 1));
    }

    /**
     * Picks the name field for the device's default language code and falls back to the English
     * name when that field is null; for example, a device set to "de" whose project has no
     * getNameDE value shows getNameEN. Languages not listed go straight to the English name.
     */
    private String getStringName(LevelProject levelProject) {

        String text = "";

        switch (Locale.getDefault().getLanguage()) {

            case "pl":

                if (levelProject.getNamePL() != null) {
                    text = levelProject.getNamePL();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "pt":

                if (levelProject.getNamePT() != null) {
                    text = levelProject.getNamePT();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "es":

                if (levelProject.getNameES() != null) {
                    text = levelProject.getNameES();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "fr":

                if (levelProject.getNameFR() != null) {
                    text = levelProject.getNameFR();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "hi":

                if (levelProject.getNameHI() != null) {
                    text = levelProject.getNameHI();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "it":

                if (levelProject.getNameIT() != null) {
                    text = levelProject.getNameIT();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "ru":

                if (levelProject.getNameRU() != null) {
                    text = levelProject.getNameRU();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "ar":

                if (levelProject.getNameAR() != null) {
                    text = levelProject.getNameAR();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            case "de":

                if (levelProject.getNameDE() != null) {
                    text = levelProject.getNameDE();
                } else {

                    text = getDefaultStringName(levelProject);
                }

                break;

            default:

                text = getDefaultStringName(levelProject);

                break;
        }

        return text;
    }

    /**
     * Reads the project list, hands icon building to the render thread and registers the grid's
     * scroll gestures on stageUI. It runs on the thread started by the constructor.
     */
    private void loadAllProjects () {

        if(json == null) json = new Json();

        // The JSON array is read as raw JsonValue items, and each one is then mapped to a
        // LevelProject, keeping the file order that every index in this class relies on.
        ArrayList<JsonValue> list = json.fromJson(ArrayList.class, Gdx.files.internal("mini_games/puzzle_animals/projects/data_all.json"));
        for(JsonValue item : list) {

            listLevelProjects.add(json.readValue(LevelProject.class, item));
        }

        // Actor creation and stage changes are posted to the render thread, where scene2d work is
        // done.
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {

                for(int i = 0; i < listLevelProjects.size(); i++) {

                    boolean isLocked = false;

                    if(ScreenManager.getInstance().getGameEventListener() != null) {

                        // Icons are locked only when the listener is present and its package name
                        // equals the one string listed; in every other case each icon is created
                        // unlocked.
                        switch (ScreenManager.getInstance().getGameEventListener().generalGetPackageName()) {

                            case "com.jalbeza.app.talking_dog2":

                                isLocked = ScreenManager.getInstance().getGameEventListener().namesAnimalsIsPuzzleLocked(i);

                                break;
                        }
                    }

                    // Layout uses the first project's texture size for every icon. Even indices go
                    // in a column centred at x 180 and odd ones at x 540, and y drops by half an
                    // icon height per index: with height 300 and bannerHeight 50, icon 0 is at y
                    // 880, icon 1 at 730 and icon 2 at 580.
                    final IconActor iconActor = new IconActor(listLevelProjects.get(i).getIcon(), (i % 2 == 0 ? 180 : 540) - Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth() / 2f, 1280 - bannerHeight * 2 -  (1 + i / 2f) * Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(), Assets.getTexture(listLevelProjects.get(0).getIcon()).getWidth(), Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight(), i, listLevelProjects.get(i), isLocked, i < 12);
                    iconActor.addListener(new ActorGestureListener() {

                        long timeTouchDown;

                        @Override
                        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchDown(event, x, y, pointer, button);

                            // The press time is recorded so that the release handler can tell a
                            // tap from a long press or a drag.
                            timeTouchDown = System.currentTimeMillis();

                            // Shrinks the icon to 0.8 over 0.25 s as press feedback; the callback
                            // then sets that scale directly.
                            Timeline.createSequence().
                                    push(Tween.set(iconActor, 5).target(iconActor.getScaleX())).
                                    push(Tween.to(iconActor, 5, 0.25f).ease(TweenEquations.easeOutBack).target(0.8f)).
                                    setCallback(new TweenCallback() {

                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {

                                            iconActor.setScale(0.8f);
                                        }}).
                                    start(Assets.getTweenManager());
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchUp(event, x, y, pointer, button);

                            Timeline.createSequence().
                                    push(Tween.set(iconActor, 5).target(iconActor.getScaleX())).
                                    push(Tween.to(iconActor, 5, 0.25f).ease(TweenEquations.easeOutBack).target(1f)).
                                    setCallback(new TweenCallback() {

                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {

                                            iconActor.setScale(1);

                                            // Press time is measured when the grow-back tween
                                            // ends, so it includes that 0.25 s: a finger held 300
                                            // ms gives about 550 ms and is ignored, which keeps a
                                            // slow drag through the grid from opening an animal.
                                            if(System.currentTimeMillis() - timeTouchDown >= 500) {

                                                return;
                                            }

                                            // Icons only open in the grid state: an unlocked icon
                                            // goes to the viewer, and a locked one asks the
                                            // listener to show its unlock dialog, passing the grid
                                            // group.
                                            if(mState.equals(State.ANIMAL_SOUNDS)) {

                                                if(!iconActor.isLocked()) {

                                                    showAnimal(iconActor.getFinalI());
                                                }
                                                else {

                                                    if(ScreenManager.getInstance().getGameEventListener() != null) {
                                                        ScreenManager.getInstance().getGameEventListener().namesAnimalsShowUnlockDialog(iconActor.getFinalI(), groupAllProjects);
                                                    }
                                                }
                                            }
                                        }}).
                                    start(Assets.getTweenManager());

                            // The 25 ms vibration runs outside the tween callback, so it fires on
                            // every release, long presses included.
                            Gdx.app.getInput().vibrate(25);
                        }
                    });

                    groupAllProjects.addActor(iconActor);
                }

                // Equals icon 0's starting y from the layout above, so the scroll clamp and the
                // reset both treat the initial layout as the top position.
                firstPositionY = 1280 - bannerHeight * 2 - Assets.getTexture(listLevelProjects.get(0).getIcon()).getHeight();

                // Fading out and removing the loading image once the last icon is added reveals
                // the menu underneath.
                animateAlphaOut(imageActorLoading, 0);
            }
        });

        // Grid scrolling is handled on stageUI, only in the grid state and only when the icon
        // count times one icon height exceeds firstPositionY minus 100.
        stageUI.addListener(new ActorGestureListener() {

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {

                if(mState.equals(State.ANIMAL_SOUNDS) && groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight() > firstPositionY - 100) {

                    // Fling speed is cut to a quarter and clamped so the last icon's y does not
                    // rise above 100 and the first icon's y does not fall below firstPositionY.
                    // With the last icon at 40 and a scaled velocity of 200, the first clamp
                    // reduces the shift to 60, which leaves that icon at 100.
                    velocityY *= 0.25f;

                    if(groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + velocityY > 100) {

                        velocityY -= groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + velocityY - 100;
                    }

                    if(groupAllProjects.getChildren().get(0).getY() + velocityY < firstPositionY) {

                        velocityY -= groupAllProjects.getChildren().get(0).getY() + velocityY - firstPositionY;
                    }

                    for(int i = 0; i < groupAllProjects.getChildren().size; i++) {

                        // The clamped distance is spread over a series of moveBy actions, each
                        // moving velocityY / 10 over a duration that steps by 0.05 s up to just
                        // under 0.5 s, so the icons glide rather than jump.
                        for(float j = 0.05f; j < 0.5f; j+= 0.05f) {

                            groupAllProjects.getChildren().get(i).addAction(Actions.moveBy(0, velocityY / 10, j));
                        }
                    }
                }

                super.fling(event, velocityX, velocityY, button);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

                // Pan applies the same two clamps without the quarter scaling and moves every icon
                // by the clamped deltaY at once.
                if(mState.equals(State.ANIMAL_SOUNDS) && groupAllProjects.getChildren().size * groupAllProjects.getChildren().get(0).getHeight() > firstPositionY - 100) {

                    if(groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + deltaY > 100) {

                        deltaY -= groupAllProjects.getChildren().get(groupAllProjects.getChildren().size - 1).getY() + deltaY - 100;
                    }

                    if(groupAllProjects.getChildren().get(0).getY() + deltaY < firstPositionY) {

                        deltaY -= groupAllProjects.getChildren().get(0).getY() + deltaY - firstPositionY;
                    }

                    for(int i = 0; i < groupAllProjects.getChildren().size; i++) {

                        groupAllProjects.getChildren().get(i).moveBy(0, deltaY);
                    }
                }

                super.pan(event, x, y, deltaX, deltaY);
            }
        });
    }

    /**
     * Builds one round. It picks the next project in list order as the answer, places it in a
     * random slot of a 2×2 grid, fills the other three slots with distinct unlocked distractors,
     * flies the buttons in and shows the answer's name through the listener.
     */
    private void loadLevel() {

        // Advances before picking, with wrap-around: on the first round currentProject goes from 0
        // to 1, and with 10 projects index 9 wraps to 0.
        currentProject++;

        if(currentProject >= listLevelProjects.size()) currentProject = 0;

        List<LevelProject> existing = new ArrayList<LevelProject>();

        // Inclusive bounds give four equally likely slots; the default branch below handles slot
        // 0.
        correctProject = MathUtils.random(0, 3);

        final LevelProject levelProject1;
        final LevelProject levelProject2;
        final LevelProject levelProject3;
        final LevelProject levelProject4;

        // Each branch puts the answer in its slot first and adds it to existing, so each
        // distractor drawn afterwards differs from the answer and from the earlier distractors.
        switch (correctProject) {

            case 1:

                levelProject2 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject2;

                existing.add(levelProject2);

                levelProject1 = getRandomLevelProject(existing);
                existing.add(levelProject1);

                levelProject3 = getRandomLevelProject(existing);
                existing.add(levelProject3);

                levelProject4 = getRandomLevelProject(existing);
                existing.add(levelProject4);

                break;

            case 2:

                levelProject3 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject3;

                existing.add(levelProject3);

                levelProject1 = getRandomLevelProject(existing);
                existing.add(levelProject1);

                levelProject2 = getRandomLevelProject(existing);
                existing.add(levelProject2);

                levelProject4 = getRandomLevelProject(existing);
                existing.add(levelProject4);

                break;

            case 3:

                levelProject4 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject4;

                existing.add(levelProject4);

                levelProject1 = getRandomLevelProject(existing);
                existing.add(levelProject1);

                levelProject2 = getRandomLevelProject(existing);
                existing.add(levelProject2);

                levelProject3 = getRandomLevelProject(existing);
                existing.add(levelProject3);

                break;

            default:

                levelProject1 = listLevelProjects.get(currentProject);
                levelProjectCurrent = levelProject1;

                existing.add(levelProject1);

                levelProject2 = getRandomLevelProject(existing);
                existing.add(levelProject2);

                levelProject3 = getRandomLevelProject(existing);
                existing.add(levelProject3);

                levelProject4 = getRandomLevelProject(existing);
                existing.add(levelProject4);

                break;
        }

        // Bottom edge of the grid: 1280 minus the banner strip (bannerHeight plus 15) minus 850.
        // With bannerHeight 50 that is 365, so the two 360-unit rows span 365 to 1085.
        float yAnimals = 1280 - bannerHeight - 15 - 850;

        // Slots are 360×360: 01 bottom-left, 02 bottom-right, 03 top-left, 04 top-right. Each
        // button compares correctProject with its own slot, 0 for this one.
        buttonActorAnimal01 = new ButtonActor(levelProject1.getIcon(), 0, yAnimals, 360, 360, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

                // Every tap shows a check or cross over the tapped slot. A correct tap centres its
                // button, fades the other three after 2.5 s and disables touch on all four so the
                // round cannot be answered again; a wrong tap only plays the error sound and
                // leaves the round open.
                showImage(correctProject == 0, buttonActorAnimal01.getX(), buttonActorAnimal01.getY(), buttonActorAnimal01.getWidth(), buttonActorAnimal01.getHeight());

                if(correctProject == 0) {

                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateToCenter(buttonActorAnimal01);
                    animateAlphaOut(buttonActorAnimal02, 2.5f);
                    animateAlphaOut(buttonActorAnimal03, 2.5f);
                    animateAlphaOut(buttonActorAnimal04, 2.5f);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                }
                else {

                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        buttonActorAnimal02 = new ButtonActor(levelProject2.getIcon(), 360, yAnimals, 360, 360, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

                showImage(correctProject == 1, buttonActorAnimal02.getX(), buttonActorAnimal02.getY(), buttonActorAnimal02.getWidth(), buttonActorAnimal02.getHeight());

                if(correctProject == 1) {

                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateAlphaOut(buttonActorAnimal01, 2.5f);
                    animateToCenter(buttonActorAnimal02);
                    animateAlphaOut(buttonActorAnimal03, 2.5f);
                    animateAlphaOut(buttonActorAnimal04, 2.5f);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                }
                else {

                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        buttonActorAnimal03 = new ButtonActor(levelProject3.getIcon(), 0, yAnimals + 360, 360, 360, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

                showImage(correctProject == 2, buttonActorAnimal03.getX(), buttonActorAnimal03.getY(), buttonActorAnimal03.getWidth(), buttonActorAnimal03.getHeight());

                if(correctProject == 2) {

                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateAlphaOut(buttonActorAnimal01, 2.5f);
                    animateAlphaOut(buttonActorAnimal02, 2.5f);
                    animateToCenter(buttonActorAnimal03);
                    animateAlphaOut(buttonActorAnimal04, 2.5f);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                }
                else {

                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        buttonActorAnimal04 = new ButtonActor(levelProject4.getIcon(), 360, yAnimals + 360, 360, 360, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

                showImage(correctProject == 3, buttonActorAnimal04.getX(), buttonActorAnimal04.getY(), buttonActorAnimal04.getWidth(), buttonActorAnimal04.getHeight());

                if(correctProject == 3) {

                    playSound("mini_games/animal_names/prawidlowa_odpowiedz.mp3");
                    animateAlphaOut(buttonActorAnimal01, 2.5f);
                    animateAlphaOut(buttonActorAnimal02, 2.5f);
                    animateAlphaOut(buttonActorAnimal03, 2.5f);
                    animateToCenter(buttonActorAnimal04);

                    buttonActorAnimal01.setTouchable(Touchable.disabled);
                    buttonActorAnimal02.setTouchable(Touchable.disabled);
                    buttonActorAnimal03.setTouchable(Touchable.disabled);
                    buttonActorAnimal04.setTouchable(Touchable.disabled);
                }
                else {

                    playSound("mini_games/animal_names/bledna_odpowiedz.mp3");
                }
            }
        });

        stageUI.addActor(buttonActorAnimal01);
        stageUI.addActor(buttonActorAnimal02);
        stageUI.addActor(buttonActorAnimal03);
        stageUI.addActor(buttonActorAnimal04);

        buttonActorAnimal01.setTouchable(Touchable.enabled);
        buttonActorAnimal02.setTouchable(Touchable.enabled);
        buttonActorAnimal03.setTouchable(Touchable.enabled);
        buttonActorAnimal04.setTouchable(Touchable.enabled);

        // Each button starts 360 units further out along its diagonal and slides back to its slot
        // over 0.75 s with an overshoot ease while its alpha rises to 1; slot 01 starts from
        // (-360, yAnimals - 360).
        buttonActorAnimal01.setPosition(buttonActorAnimal01.getX() - 360, buttonActorAnimal01.getY() - 360);
        // Only slot 01's alpha is zeroed here; the other three fade toward 1 from the alpha they
        // were created with.
        buttonActorAnimal01.getColor().a = 0;

        Timeline.createSequence().push(Tween.set(buttonActorAnimal01, 3).target(buttonActorAnimal01.getX(), buttonActorAnimal01.getY())).
                push(Tween.set(buttonActorAnimal01, 4).target(buttonActorAnimal01.getColor().a)).beginParallel().
                push(Tween.to(buttonActorAnimal01, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal01.getX() + 360, buttonActorAnimal01.getY() + 360)).
                push(Tween.to(buttonActorAnimal01, 4, 0.75f).ease(TweenEquations.easeNone).target(1)).end().start(Assets.getTweenManager());

        buttonActorAnimal02.setPosition(buttonActorAnimal02.getX() + 360, buttonActorAnimal02.getY() - 360);

        Timeline.createSequence().push(Tween.set(buttonActorAnimal02, 3).target(buttonActorAnimal02.getX(), buttonActorAnimal02.getY())).
                push(Tween.set(buttonActorAnimal02, 4).target(buttonActorAnimal02.getColor().a)).beginParallel().
                push(Tween.to(buttonActorAnimal02, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal02.getX() - 360, buttonActorAnimal02.getY() + 360)).
                push(Tween.to(buttonActorAnimal02, 4, 0.75f).ease(TweenEquations.easeNone).target(1)).end().start(Assets.getTweenManager());

        buttonActorAnimal03.setPosition(buttonActorAnimal03.getX() - 360, buttonActorAnimal03.getY() + 360);

        Timeline.createSequence().push(Tween.set(buttonActorAnimal03, 3).target(buttonActorAnimal03.getX(), buttonActorAnimal03.getY())).
                push(Tween.set(buttonActorAnimal03, 4).target(buttonActorAnimal03.getColor().a)).beginParallel().
                push(Tween.to(buttonActorAnimal03, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal03.getX() + 360, buttonActorAnimal03.getY() - 360)).
                push(Tween.to(buttonActorAnimal03, 4, 0.75f).ease(TweenEquations.easeNone).target(1)).end().start(Assets.getTweenManager());

        buttonActorAnimal04.setPosition(buttonActorAnimal04.getX() + 360, buttonActorAnimal04.getY() + 360);

        Timeline.createSequence().push(Tween.set(buttonActorAnimal04, 3).target(buttonActorAnimal04.getX(), buttonActorAnimal04.getY())).
                push(Tween.set(buttonActorAnimal04, 4).target(buttonActorAnimal04.getColor().a)).beginParallel().
                push(Tween.to(buttonActorAnimal04, 3, 0.75f).ease(TweenEquations.easeOutBack).target(buttonActorAnimal04.getX() - 360, buttonActorAnimal04.getY() - 360)).
                push(Tween.to(buttonActorAnimal04, 4, 0.75f).ease(TweenEquations.easeNone).target(1)).end().start(Assets.getTweenManager());

        // Shows the answer's name centred horizontally at 0.85 times the back-buffer height; these
        // are back-buffer pixel values, unlike the virtual units used for actors.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent),
                    Gdx.graphics.getBackBufferWidth() / 2,
                    (int)((float)Gdx.graphics.getBackBufferHeight() * 0.85f),
                    true,
                    false,
                    "#000000",
                    25);
        }
    }

    /**
     * Restarts a sound from the beginning by stopping it first if it is already playing. Paths
     * with no internal file are skipped before Assets is asked for them.
     */
    private void playSound(String path) {

        if(Gdx.files.internal(path).exists()) {

            if (Assets.getMusic(path).isPlaying()) Assets.getMusic(path).stop();

            Assets.getMusic(path).play();
        }
    }

    /**
     * Opens the viewer on project i: records it as current, shows its name through the listener,
     * builds a new large button and fades it in, and switches to ANIMAL if the viewer is not
     * already showing.
     */
    private void showAnimal(int i) {

        currentProject = i;

        levelProjectCurrent = listLevelProjects.get(i);

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().puzzleShowTextViewWithString(getStringName(levelProjectCurrent),
                    Gdx.graphics.getBackBufferWidth() / 2,
                    (int)((float)Gdx.graphics.getBackBufferHeight() * 0.75f),
                    true,
                    true,
                    "#000000",
                    24);
        }

        // Button size is the icon texture size times 1.65, centred on (360, 640) before scaling; a
        // 200×200 texture gives a 330×330 button at (195, 475).
        buttonAnimal = new ButtonActor(levelProjectCurrent.getIcon(), 360 - Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f / 2, 640 - Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f / 2, Assets.getTexture(levelProjectCurrent.getIcon()).getWidth() * 1.65f, Assets.getTexture(levelProjectCurrent.getIcon()).getHeight() * 1.65f, new ActionInterface() {

            @Override
            public void startAction() {

            }

            @Override
            public void startActionTouchDown() {


            }

            @Override
            public void startActionTouchUp() {

            }});

        // The scale is then 1.4 for the four listed getNamePL values and 1.15 otherwise, the same
        // rule animateToCenter uses after a correct answer.
        switch (levelProjectCurrent.getNamePL()) {

            case "KROKODYL":

                buttonAnimal.setScale(1.4f);

                break;

            case "REKIN":

                buttonAnimal.setScale(1.4f);

                break;

            case "ORKA":

                buttonAnimal.setScale(1.4f);

                break;

            case "WIELORYB":

                buttonAnimal.setScale(1.4f);

                break;

            default:

                buttonAnimal.setScale(1.15f);

                break;
        }

        stageUI.addActor(buttonAnimal);

        buttonAnimal.getColor().a = 0;

        Timeline.createSequence().push(Tween.set(buttonAnimal, 4).target(buttonAnimal.getColor().a)).
                push(Tween.to(buttonAnimal, 4, 0.5f).ease(TweenEquations.easeNone).target(1)).
                setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int type, BaseTween<?> source) {

                        buttonAnimal.setTouchable(Touchable.enabled);
                    }
                }).start(Assets.getTweenManager());

        // From the grid, changeStateOut fades the grid and enters ANIMAL; from the arrows the
        // state is already ANIMAL, so only the button changes.
        if(!mState.equals(State.ANIMAL)) {

            changeStateOut(State.ANIMAL);
        }

        // Clears the flag the arrow handlers set; after a grid tap, the changeState reached
        // through changeStateOut has already cleared it.
        isAnimating = false;
    }

    /**
     * Shows the reward dialog. Its action removes it, clears the field and returns to the menu;
     * the null check on the field makes the action do nothing if the key handler has already
     * dismissed the dialog.
     */
    private void showDiamondsDialog() {

        final DiamondsDialog diamondsDialog = this.diamondsDialog = new DiamondsDialog(false, earnedDiamonds, new ActionInterface() {

            @Override
            public void startAction() {

                if(AnimalNamesGameScreen.this.diamondsDialog != null) {

                    AnimalNamesGameScreen.this.diamondsDialog.remove();
                    AnimalNamesGameScreen.this.diamondsDialog = null;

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
     * Shows a check marker when trueOrFalse is true and a cross otherwise, over the given
     * rectangle. The marker rises to 0.85 alpha while scaling from 0 to 1 over 0.5 s, holds for 1
     * s, then fades and shrinks over 1 s and is removed; after a correct answer the next button is
     * then added if the round is still showing.
     */
    private void showImage(boolean trueOrFalse, float x, float y, float width, float height) {

        // When a marker from an earlier tap exists, it is taken off the stage and a 0.15 s tween
        // runs on it before the new marker is built in the callback, so rapid taps replace markers
        // rather than stacking them.
        if(imageActorTrueOrFalse != null) {

            imageActorTrueOrFalse.remove();

            Timeline.createSequence().push(Tween.set(imageActorTrueOrFalse, 4).target(imageActorTrueOrFalse.getColor().a)).
                    push(Tween.to(imageActorTrueOrFalse, 4, 0.15f).ease(TweenEquations.easeNone).target(0)).
                    setCallback(new TweenCallback() {

                        @Override
                        public void onEvent(int type, BaseTween<?> source) {

                            final ImageActor imageActor = new ImageActor(trueOrFalse ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png", x, y, width, height);
                            imageActor.setTouchable(Touchable.disabled);
                            imageActor.getColor().a = 0;
                            imageActor.setScale(0);

                            Timeline.createSequence().push(Tween.set(imageActor, 4).target(imageActor.getColor().a)).
                                    push(Tween.set(imageActor, 5).target(imageActor.getScaleX())).beginParallel().
                                    push(Tween.to(imageActor, 4, 0.5f).ease(TweenEquations.easeNone).target(0.85f)).
                                    push(Tween.to(imageActor, 5, 0.5f).ease(TweenEquations.easeOutBack).target(1)).end().
                                    setCallback(new TweenCallback() {

                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {

                                            Timeline.createSequence().delay(1).
                                                    push(Tween.set(imageActor, 4).target(imageActor.getColor().a)).
                                                    push(Tween.set(imageActor, 5).target(imageActor.getScaleX())).beginParallel().
                                                    push(Tween.to(imageActor, 4, 1).ease(TweenEquations.easeNone).target(0)).
                                                    push(Tween.to(imageActor, 5, 1).ease(TweenEquations.easeInBack).target(0)).end().
                                                    setCallback(new TweenCallback() {

                                                        @Override
                                                        public void onEvent(int type, BaseTween<?> source) {

                                                            imageActor.remove();

                                                            if(!trueOrFalse) return;

                                                            // In this branch the next button is also held back
                                                            // while the diamonds dialog is open.
                                                            if(diamondsDialog == null) {

                                                                if(mState.equals(State.FIND_ANIMALS)) {

                                                                    stageUI.addActor(buttonActorNext);

                                                                    buttonActorNext.getColor().a = 0;
                                                                    animateAlphaIn(buttonActorNext);
                                                                }
                                                            }
                                                        }
                                                    }).start(Assets.getTweenManager());
                                        }
                                    }).start(Assets.getTweenManager());

                            stageUI.addActor(imageActor);
                            imageActorTrueOrFalse = imageActor;
                        }
                    }).start(Assets.getTweenManager());
        }
        else {

            ImageActor imageActor = new ImageActor(trueOrFalse ? "mini_games/animal_sounds/v.png" : "mini_games/animal_sounds/x.png", x, y, width, height);
            imageActor.setTouchable(Touchable.disabled);
            imageActor.getColor().a = 0;
            imageActor.setScale(0);

            Timeline.createSequence().push(Tween.set(imageActor, 4).target(imageActor.getColor().a)).
                    push(Tween.set(imageActor, 5).target(imageActor.getScaleX())).beginParallel().
                    push(Tween.to(imageActor, 4, 0.5f).ease(TweenEquations.easeNone).target(0.85f)).
                    push(Tween.to(imageActor, 5, 0.5f).ease(TweenEquations.easeOutBack).target(1)).end().
                    setCallback(new TweenCallback() {

                        @Override
                        public void onEvent(int type, BaseTween<?> source) {

                            Timeline.createSequence().delay(1).
                                    push(Tween.set(imageActor, 4).target(imageActor.getColor().a)).
                                    push(Tween.set(imageActor, 5).target(imageActor.getScaleX())).beginParallel().
                                    push(Tween.to(imageActor, 4, 1).ease(TweenEquations.easeNone).target(0)).
                                    push(Tween.to(imageActor, 5, 1).ease(TweenEquations.easeInBack).target(0)).end().
                                    setCallback(new TweenCallback() {

                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {

                                            imageActor.remove();

                                            if(!trueOrFalse) return;

                                            if(mState.equals(State.FIND_ANIMALS)) {

                                                stageUI.addActor(buttonActorNext);

                                                buttonActorNext.getColor().a = 0;
                                                animateAlphaIn(buttonActorNext);
                                            }
                                        }
                                    }).start(Assets.getTweenManager());
                        }
                    }).start(Assets.getTweenManager());

            stageUI.addActor(imageActor);
            imageActorTrueOrFalse = imageActor;
        }
    }

    /**
     * Stops the clip if it is playing, with the same file check as playSound.
     */
    private void stopSound(String path) {

        if(Gdx.files.internal(path).exists()) {

            if (Assets.getMusic(path).isPlaying()) Assets.getMusic(path).stop();
        }
    }

    /**
     * Frees the batch and both stages; textures and music obtained from Assets are not released
     * here.
     */
    @Override
    public void dispose() {

        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    /**
     * Stops the background music when the screen is hidden; show and resume start it again.
     */
    @Override
    public void hide() {

        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    @Override
    public void pause() {

        Assets.getMusic("mini_games/memory/music.mp3").stop();
    }

    /**
     * Each frame advances tweens and stages, clears the screen, then draws the background, the
     * game stage, the UI stage and last the banner strip across the top, so scrolled icons pass
     * under the strip.
     */
    @Override
    public void render(float delta) {

        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Updates run before this check, so tweens keep advancing after exit even though only the
        // clear is done.
        if(isExit) {

            return;
        }

        spriteBatch.begin();
        spriteBatch.draw(Assets.getTexture("mini_games/animal_sounds/puzzle_tlo.jpg"), 0, 0, 720, 1280);
        spriteBatch.end();

        stageGame.draw();
        stageUI.draw();

        spriteBatch.begin();
        // The strip covers the top bannerHeight + 15 units; with bannerHeight 50 it spans y 1215
        // to 1280.
        spriteBatch.draw(Assets.getTexture("mini_games/puzzle_animals/banner_background.png"), 0, 1280 - bannerHeight - 15, 720, bannerHeight + 15);
        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {


    }

    /**
     * Starts the looping music only if it is not already playing, so a resume that follows show
     * does not restart it.
     */
    @Override
    public void resume() {

        if(!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {

            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }
    }

    /**
     * Starts the looping music, then routes input to stageUI first, then stageGame, then a key
     * handler for the back key and for dismissing the dialog.
     */
    @Override
    public void show() {

        if(!Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {

            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
        }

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

        // The UI stage gets the first chance at touches, so its buttons and icons handle them
        // before stageGame; keys that neither stage consumes reach the handler below.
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

                // Releasing any key while the diamonds dialog is open dismisses it and returns to
                // the menu, matching the dialog's own action; this is the only path that reports
                // the key as handled.
                if(diamondsDialog != null) {

                    diamondsDialog.remove();
                    diamondsDialog = null;

                    changeStateOut(State.MAIN_MENU);

                    return true;
                }

                else if(keycode == Input.Keys.BACK) {

                    // Back repeats the home button's choices, and from the menu leaves the game
                    // through exitWithInterstitial.
                    switch (mState) {

                        case ANIMAL_SOUNDS:

                            if(earnedDiamonds > 0) {

                                showDiamondsDialog();

                            } else {

                                changeStateOut(State.MAIN_MENU);
                            }

                            break;

                        case FIND_ANIMALS:

                            if(earnedDiamonds > 0) {

                                showDiamondsDialog();

                            } else {

                                changeStateOut(State.MAIN_MENU);
                            }

                            break;

                        case ANIMAL:

                            changeStateOut(State.ANIMAL_SOUNDS);
                            break;

                        case MAIN_MENU:

                            exitWithInterstitial();
                            break;
                    }
                }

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
        // Catching the back key keeps the platform from acting on it, so keyUp above decides what
        // it does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * MAIN_MENU is the two-button menu, ANIMAL_SOUNDS the icon grid, FIND_ANIMALS the four-choice
     * round and ANIMAL the single-animal viewer; changeState and changeStateOut each have a case
     * for every value.
     */
    enum State {

        MAIN_MENU,
        ANIMAL_SOUNDS,
        FIND_ANIMALS,
        ANIMAL
    }
}
