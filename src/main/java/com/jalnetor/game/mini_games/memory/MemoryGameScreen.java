/*
 * Runs a pair-matching card game on a 6×6 grid of 120-unit cells inside a 720×1280 virtual screen,
 * with the State enum deciding which panel of buttons is shown and whether card touches count. The
 * constructor builds two stages that share one camera and one batch: stageGame holds the
 * background and the card group, and stageUI holds the buttons, score, timer and dim overlays.
 * Each board places pairs of randomly chosen card types in one of several shapes; touches reveal
 * up to two cards, touchCheck compares them, and once every placed card is completed reloadFields
 * adds a point, shrinks the board away and lays out the next one. Panels are brought in by
 * changeState and taken away by changeStateOut, whose exit animation calls changeState only when
 * it ends. Every timeline here runs on the shared Assets tween manager, which render advances once
 * per frame.
 */
package com.jalnetor.game.mini_games.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.memory.actors.Background;
import com.jalnetor.game.mini_games.memory.actors.Field;
import com.jalnetor.game.mini_games.memory.actors.PauseButton;
import com.jalnetor.game.mini_games.memory.actors.ScoreInfo;
import com.jalnetor.game.mini_games.memory.actors.TimeInfo;
import com.jalnetor.game.mini_games.memory.data.FieldType;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

/**
 * The libGDX lifecycle drives the screen: show installs input, render advances tweens and stages
 * every frame, and pause, hide and resume only manage the two music tracks.
 */
public class MemoryGameScreen implements Screen, Const {

    /**
     * The constructor builds everything once and ends in TAP_TO_START. The order matters:
     * initialize needs groupFields, and changeState(TAP_TO_START) needs the score, the timer, the
     * fields and all the buttons to exist already.
     */
    public MemoryGameScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        // Starting with isExit false lets the TAP_TO_START branch start the music.
        isExit = false;
        // Registering the accessor for Actor lets the Tween and Timeline calls below animate the
        // buttons, the fields and the info actors.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centring the camera on (360, 640), the middle of the 720×1280 virtual area, puts world
        // (0, 0) at the bottom-left of the viewport.
        orthoCamera.setPosition(360, 640);
        spriteBatch = new SpriteBatch();

        // Both stages use the same camera and batch. A StretchViewport scales the 720×1280 area to
        // fill the window without bars, so the aspect ratio may be distorted.
        stageUI = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720, 1280, orthoCamera), spriteBatch);
        pauseButton = new PauseButton(this);
        scoreInfo = new ScoreInfo();
        timeInfo = new TimeInfo(this);

        // Every panel button starts at x = -width, fully left of the screen, so it stays out of
        // sight until a timeline slides it in. The y values stack the pause panel from top to
        // bottom: resume at 550, restart at 400 and quit at 250.
        imageActorResume = new ImageActor("mini_games/color_tap/ui/button_resume.png", -Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(), 550,
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getHeight());
        imageActorResume.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Press feedback shrinks the button to 0.9 and vibrates for 25 ms. A vibration
                // failure is only logged, so a device without a vibrator still gets the press.
                imageActorResume.setScale(0.9F, 0.9F);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1.0F, 1.0F);
                // Resume plays the pause panel's exit animation, and only after it ends does the
                // game go back to RUN, which restarts the timer.
                changeStateOut(State.RUN);
            }
        });
        imageActorRestart = new ImageActor("mini_games/color_tap/ui/button_restart.png", -Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(), 400,
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9F, 0.9F);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1.0F, 1.0F);
                // Restart from the pause panel leads to TAP_TO_START, which resets the timer and
                // the score and rebuilds the board.
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorPauseQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png", -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 250,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9F, 0.9F);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1.0F, 1.0F);
                // Quitting from a panel button exits with an interstitial request. The back key
                // instead calls exit(false).
                exit(true);
            }
        });
        // The game-over title is centred horizontally near the top, at y = 1015. Its alpha is
        // zeroed once it is added, so it stays hidden until GAME_OVER fades it in.
        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png", 360 - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2, 1015,
                Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(), Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());
        // Play-again (y = 530) and the game-over quit button (y = 380) form the game-over panel.
        // Like the pause buttons, they wait off-screen to the left.
        imageActorPlayAgain = new ImageActor("mini_games/color_tap/ui/button_play_again.png", -Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(), 530,
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9F, 0.9F);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1.0F, 1.0F);
                changeStateOut(State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png", -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 380,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9F, 0.9F);
                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1.0F, 1.0F);
                exit(true);
            }
        });

        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorGameOver);
        // The title is invisible at first because its alpha is 0, not because it is hidden with
        // setVisible.
        imageActorGameOver.getColor().a = 0.0F;

        // These actors are added after the panel buttons, so stageUI draws them on top of those
        // buttons.
        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        stageUI.addActor(timeInfo);

        // coinsInfo is added only when it is present. Every later use of it either checks for null
        // or, like showDiamondsDialog, is reached only from a branch that checked.
        if (coinsInfo != null) {
            stageUI.addActor(coinsInfo);
        }

        stageGame.clear();
        // The background is added first so the card group is drawn over it.
        stageGame.addActor(new Background());

        groupFields = new Group();
        stageGame.addActor(groupFields);
        // initialize fills groupFields with the 36 cards column by column. getLastField depends on
        // that child order.
        initialize();

        // The timer is held stopped so no time runs out before the state becomes RUN.
        timeInfo.stopTime();
        // mState is still null here, so the PAUSE guard in changeState does not block this call
        // and the TAP_TO_START branch runs.
        changeState(State.TAP_TO_START);
    }

    /**
     * The tween manager is updated before the stages act, so the values tweened this frame are
     * already set when actor actions run and the stages draw.
     */
    private void act(float delta) {
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);
    }

    /**
     * Plays the exit animation of the panel for the current state and switches to newState only
     * when that animation ends. Only PAUSE and GAME_OVER have cases; in RUN or TAP_TO_START the
     * call does nothing and newState is dropped.
     */
    private void changeStateOut(final State newState) {
        switch (mState) {
            case PAUSE: {
                // The dim overlay goes away at once, while the buttons are still fading over it.
                backgroundAlpha.remove();
                // Each button timeline first snaps the button to its centred x (360 - width/2) and
                // full alpha, so it leaves from its resting place even if its entry animation had
                // not finished. It then fades to 0 and slides out over 0.75 s: resume and quit go
                // to 720, off the right edge, and restart goes to -width, off the left.
                Timeline.createSequence().
                        push(Tween.set(imageActorResume, 1).target(360 - imageActorResume.getWidth() / 2)).
                        push(Tween.set(imageActorResume, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().start(Assets.getTweenManager());

                Timeline.createSequence().
                        push(Tween.set(imageActorRestart, 1).target(360 - imageActorRestart.getWidth() / 2)).
                        push(Tween.set(imageActorRestart, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth())).end().start(Assets.getTweenManager());

                // Only the quit timeline carries the callback. All three timelines take the same
                // 0.75 s, so changeState(newState) runs once, after the whole panel has left.
                Timeline.createSequence().
                        push(Tween.set(imageActorPauseQuit, 1).target(360 - imageActorPauseQuit.getWidth() / 2)).
                        push(Tween.set(imageActorPauseQuit, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        changeState(newState);
                    }
                }).start(Assets.getTweenManager());
            }
            break;
            case GAME_OVER: {
                // backgroundAlpha is non-null here because the GAME_OVER branch of changeState
                // always creates one.
                backgroundAlpha.remove();
                // The play-again timeline carries the state-change callback. The other game-over
                // timelines last the same 0.75 s and end together with it.
                Timeline.createSequence().
                        push(Tween.set(imageActorPlayAgain, 1).target(360 - imageActorPlayAgain.getWidth() / 2)).
                        push(Tween.set(imageActorPlayAgain, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        }).start(Assets.getTweenManager());

                Timeline.createSequence().
                        push(Tween.set(imageActorGameOverQuit, 1).target(360 - imageActorGameOverQuit.getWidth() / 2)).
                        push(Tween.set(imageActorGameOverQuit, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorGameOverQuit.getWidth())).end().start(Assets.getTweenManager());

                // The title fades from whatever alpha it has now down to 0.
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOver, 4).target(imageActorGameOver.getColor().a)).
                        push(Tween.to(imageActorGameOver, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(0)).start(Assets.getTweenManager());

                // This reverses the game-over fade of the score display, bringing it from 0 back
                // to full alpha.
                Timeline.createSequence().
                        push(Tween.set(scoreInfo, 4).target(0)).
                        push(Tween.to(scoreInfo, 4, 0.75F).ease(TweenEquations.easeInCubic).target(1)).start(Assets.getTweenManager());

                // The coin display moves back from the centred spot at y = 750 to its own default
                // position.
                if (coinsInfo != null) {
                    Timeline.createSequence().
                            push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY())).
                            push(Tween.to(coinsInfo, 3, 0.75F).ease(TweenEquations.easeOutCubic).target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY())).start(Assets.getTweenManager());
                }
            }
            break;
        }
    }

    /**
     * Cells with a null type are empty parts of the grid and are skipped, so only cards placed on
     * this board count. A grid with no typed cells counts as complete.
     */
    private boolean checkIfAllFieldsAreCompleted() {
        for (int i = 0; i < groupFields.getChildren().size; i++) {
            Field field = (Field) groupFields.getChildren().get(i);
            if (field.getFieldType() != null) {
                if (!field.isCompleted()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Setting isExit stops render from drawing and keeps TAP_TO_START from restarting the music.
     * With a listener and loadInterstitial set, the app-rater screen opens from the interstitial's
     * action callback. Otherwise, including when there is no listener, it opens at once.
     */
    private void exit(boolean loadInterstitial) {
        isExit = true;
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            if (loadInterstitial) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            } else {
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            }
        } else {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
    }

    /**
     * Picks fieldNumber/2 distinct types at random and adds each twice, with the two copies next
     * to each other. For example, 12 gives six types and a list of 12. An odd count rounds down.
     * The enum needs at least fieldNumber/2 constants, which is 10 for the largest board.
     */
    private List<FieldType> getListFieldTypes(int fieldNumber) {
        List<FieldType> possibilities = new ArrayList<FieldType>();
        List<FieldType> typesToUse = new ArrayList<FieldType>();
        for (int i = 0; i < FieldType.values().length; i++) {
            possibilities.add(FieldType.values()[i]);
        }

        for (int i = 0; i < fieldNumber / 2; i++) {
            // MathUtils.random(int, int) includes both ends, so 0..size-1 can hit any remaining
            // type.
            FieldType fieldType = possibilities.get(MathUtils.random(0, possibilities.size() - 1));
            // Removing the chosen type means no type is used for two different pairs on the same
            // board.
            possibilities.remove(fieldType);
            typesToUse.add(fieldType);
            typesToUse.add(fieldType);
        }
        return typesToUse;
    }

    /**
     * 720 / 6 is integer division giving 120, so the grid covers x and y from 0 to 720, the bottom
     * part of the 1280-high area. The first index is the column and the second is the row from the
     * bottom; for example, fields[2][5] sits at (240, 600). Adding column by column gives each
     * card the child index i*6 + j.
     */
    private void initialize() {
        fieldSize = 6;
        float w = 720 / fieldSize;
        float h = 720 / fieldSize;
        fields = new Field[fieldSize][fieldSize];
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                fields[i][j] = new Field(this, i, j, w * i, h * j, w, h);
                groupFields.addActor(fields[i][j]);
            }
        }
    }

    // Picks one of three board layouts; boards get more cards once the score passes 6.
    private void loadNewFields() {
        // The score read here already includes the point that reloadFields just added. At or below
        // 6 the time limit is 40 minus the score; for example, a score of 4 gives 36. In every
        // layout each cell draws a random card from the paired list and removes it, which shuffles
        // the pairs over the cells. Cells outside the layout keep the null type that reloadFields
        // gave them. Because both copies of a pair are equal, remove(Object) takes out either one.
        if (scoreInfo.getScore() <= 6) {
            timeInfo.setMaxTime(40 - scoreInfo.getScore());
            int random = MathUtils.random(0, 2);
            switch (random) {
                // A horizontal band across all six columns in rows 2 and 3: 6×2 = 12 cards.
                case 1: {
                    List<FieldType> listFieldTypes = getListFieldTypes(12);
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 2; j <= 3; j++) {
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                // A block of columns 1–4 and rows 1–3: 4×3 = 12 cards.
                case 2: {
                    List<FieldType> listFieldTypes = getListFieldTypes(12);
                    for (int i = 1; i <= 4; i++) {
                        for (int j = 1; j <= 3; j++) {
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                // A vertical band of columns 2 and 3 over all six rows: 2×6 = 12 cards.
                default: {
                    List<FieldType> listFieldTypes = getListFieldTypes(12);
                    for (int i = 2; i <= 3; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
            }
        } else {
            // Above 6 the time limit is 65 minus the score; for example, a score of 10 gives 55.
            timeInfo.setMaxTime(65 - scoreInfo.getScore());
            int random = MathUtils.random(0, 2);
            switch (random) {
                // All six columns in rows 2–4: 6×3 = 18 cards, which is 9 pairs.
                case 1: {
                    List<FieldType> listFieldTypes = getListFieldTypes(18);
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 2; j <= 4; j++) {
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                // A 4×4 block of columns 1–4 and rows 1–4: 16 cards, which is 8 pairs.
                case 2: {
                    List<FieldType> listFieldTypes = getListFieldTypes(16);
                    for (int i = 1; i <= 4; i++) {
                        for (int j = 1; j <= 4; j++) {
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
                break;
                // A cross shape. The vertical band of columns 2–3 takes 12 cards, and rows 2–3 in
                // columns 0, 1, 4 and 5 take 8 more, so the 20 cards (10 pairs) empty the list
                // exactly.
                default: {
                    List<FieldType> listFieldTypes = getListFieldTypes(20);
                    for (int i = 2; i <= 3; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 2; j <= 3; j++) {
                            // The four centre cells were already filled by the vertical band.
                            // Filling them again would overwrite them and ask for more than the 20
                            // cards in the list.
                            if (i == 2 || i == 3) {
                                continue;
                            }
                            FieldType fieldType = listFieldTypes.get(MathUtils.random(0, listFieldTypes.size() - 1));
                            listFieldTypes.remove(fieldType);
                            fields[i][j].setFieldType(fieldType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when a game starts from TAP_TO_START and by checkWin after a board is cleared. The
     * pause button fades to 0 and slides to x = 720 here.
     */
    private void reloadFields() {
        Timeline.createSequence().
                push(Tween.set(pauseButton, 1).target(pauseButton.getX())).
                push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).
                beginParallel().
                push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().start(Assets.getTweenManager());

        // Every call adds a point, including the call from TAP_TO_START right after resetScore.
        // loadNewFields therefore sees the raised score when it picks the layout and the time
        // limit.
        scoreInfo.addScore();
        // Clearing the picks keeps a half-finished pair from carrying over into the new board.
        field01 = null;
        field02 = null;
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                // The anonymous callback can only capture effectively final locals, so the loop
                // indexes are copied.
                final int finalI = i;
                final int finalJ = j;

                // Killing the card's own tweens first stops a running flip from fighting the
                // shrink. Each card then shrinks from its current scale to 0 over 0.15 s.
                Assets.getTweenManager().killTarget(fields[i][j]);
                Timeline.createSequence().
                        push(Tween.set(fields[i][j], 5).target(fields[i][j].getScaleX())).
                        push(Tween.to(fields[i][j], 5, 0.15f).ease(TweenEquations.easeInCubic).target(0)).
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                fields[finalI][finalJ].setFieldType(null);
                                // only one callback builds the next board
                                if (finalI == 0 && finalJ == 0) {
                                    loadNewFields();
                                }
                            }
                        }).
                        start(Assets.getTweenManager());
            }
        }
    }

    /**
     * Opens the dialog with the current coin count. Its action removes the dialog and clears the
     * field, so the back-key handler no longer treats a dialog as open. The null check makes the
     * action harmless if the back key has already closed the dialog.
     */
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {
                if (diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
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
     * Runs the entry work for newState and only then stores it in mState, so inside each case
     * mState still holds the state being left.
     */
    public void changeState(final State newState) {
        // PAUSE is accepted only from RUN. For example, the back key during TAP_TO_START asks for
        // PAUSE and is ignored here.
        if (!State.RUN.equals(mState) && State.PAUSE.equals(newState)) {
            return;
        }

        switch (newState) {
            case TAP_TO_START: {

                // The diamond amount is 1, or 2 when the listener reports that double diamonds
                // apply.
                int amount = 1;
                if (ScreenManager.getInstance().getGameEventListener() != null
                        && ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds()) {
                    amount = 2;
                }

                diamondToAdd = amount;
                animalToAddDiamonds = 4;

                // The coin count is reset at the start of every game.
                if (coinsInfo != null) {
                    coinsInfo.reset();
                }

                // The music is not started after an exit, and a track that is already playing is
                // not restarted, so restarting from the pause panel keeps the music going without
                // a jump.
                if (!isExit && !Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
                    Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
                    Assets.getMusic("mini_games/memory/music.mp3").play();
                }

                // Killing the timer's tweens first means no running animation can override the
                // full alpha restored right after.
                Assets.getTweenManager().killTarget(timeInfo);
                timeInfo.getColor().a = 1F;
                // The title is hidden with setVisible. Its alpha stays wherever the exit fade left
                // it, and GAME_OVER sets it again.
                imageActorGameOver.setVisible(false);
                timeInfo.restartTime();
                scoreInfo.resetScore();
                reloadFields();
                // The pause button stays hidden until RUN shows it. The tween reloadFields just
                // started on it still runs while it is invisible.
                pauseButton.setVisible(false);
            }
            break;
            case RUN: {
                // RUN restarts the timer. The pause button is placed at x = 720 with alpha 0, then
                // slides to 720 - width, flush with the right edge, while fading in.
                timeInfo.startTime();
                pauseButton.setVisible(true);
                pauseButton.setX(720);
                pauseButton.getColor().a = 0.0F;

                Timeline.createSequence().
                        push(Tween.set(pauseButton, 1).target(pauseButton.getX())).
                        push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).
                        beginParallel().
                        push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720 - pauseButton.getWidth())).
                        end().start(Assets.getTweenManager());
            }
            break;
            case PAUSE: {
                // The timer stops. Any previous overlay is removed, so only one dim layer exists
                // at a time. setZIndex(0) moves the new overlay to the back of stageUI, so it
                // covers the board drawn by stageGame but sits behind the buttons, score and
                // timer.
                timeInfo.stopTime();
                if (backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }
                backgroundAlpha = new BackgroundAlpha(720, 1280);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                Timeline.createSequence().
                        push(Tween.set(pauseButton, 1).target(pauseButton.getX())).
                        push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).
                        beginParallel().
                        push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().start(Assets.getTweenManager());

                // Each pause button is made visible, turned transparent and placed off-screen,
                // then slides to x = 360 - width/2 while fading in over 0.75 s. Resume and quit
                // enter from the left and restart from the right, so neighbouring buttons move in
                // opposite directions.
                imageActorResume.setVisible(true);
                imageActorResume.getColor().a = 0.0F;
                imageActorResume.setX(-imageActorResume.getWidth());
                Timeline.createSequence().
                        push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth())).
                        push(Tween.set(imageActorResume, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorResume.getWidth() / 2)).end().start(Assets.getTweenManager());

                imageActorRestart.setVisible(true);
                imageActorRestart.getColor().a = 0.0F;
                imageActorRestart.setX(720);
                Timeline.createSequence().
                        push(Tween.set(imageActorRestart, 1).target(720)).
                        push(Tween.set(imageActorRestart, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorRestart.getWidth() / 2)).end().start(Assets.getTweenManager());

                imageActorPauseQuit.setVisible(true);
                imageActorPauseQuit.getColor().a = 0.0F;
                imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());
                Timeline.createSequence().
                        push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth())).
                        push(Tween.set(imageActorPauseQuit, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorPauseQuit.getWidth() / 2)).end().start(Assets.getTweenManager());
            }
            break;
            case GAME_OVER: {
                // The looping game track stops and the game-over sound plays.
                Assets.getMusic("mini_games/memory/music.mp3").stop();
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").play();
                if (backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }
                backgroundAlpha = new BackgroundAlpha(720, 1280);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                // Every card's tweens are killed and its scale is set back to 1, so a card caught
                // mid-shrink or mid-flip shows at full size behind the overlay.
                for (int i = 0; i < groupFields.getChildren().size; i++) {
                    Field field = (Field) groupFields.getChildren().get(i);
                    Assets.getTweenManager().killTarget(field);
                    field.setScale(1.0F);
                }

                Timeline.createSequence().
                        push(Tween.set(pauseButton, 1).target(pauseButton.getX())).
                        push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a)).
                        beginParallel().
                        push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).end().start(Assets.getTweenManager());

                // The title is made visible and fades in from 0 to 1.
                imageActorGameOver.setVisible(true);
                imageActorGameOver.getColor().a = 0.0F;
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOver, 4).target(imageActorGameOver.getColor().a)).
                        push(Tween.to(imageActorGameOver, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(1)).start(Assets.getTweenManager());


                // Play-again enters from the left and the game-over quit button from the right,
                // both ending centred.
                imageActorPlayAgain.setVisible(true);
                imageActorPlayAgain.getColor().a = 0.0F;
                imageActorPlayAgain.setX(-imageActorPlayAgain.getWidth());
                Timeline.createSequence().
                        push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth())).
                        push(Tween.set(imageActorPlayAgain, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorPlayAgain.getWidth() / 2)).end().start(Assets.getTweenManager());

                imageActorGameOverQuit.setVisible(true);
                imageActorGameOverQuit.getColor().a = 0.0F;
                imageActorGameOverQuit.setX(720);
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOverQuit, 1).target(720)).
                        push(Tween.set(imageActorGameOverQuit, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360 - imageActorGameOverQuit.getWidth() / 2)).end().start(Assets.getTweenManager());

                // The score display fades out while the coin display moves to a centred x at y =
                // 750.
                Timeline.createSequence().
                        push(Tween.set(scoreInfo, 4).target(1)).
                        push(Tween.to(scoreInfo, 4, 0.75F).ease(TweenEquations.easeInCubic).target(0)).start(Assets.getTweenManager());

                if (coinsInfo != null) {
                    Timeline.createSequence().
                            push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY())).
                            push(Tween.to(coinsInfo, 3, 0.75F).ease(TweenEquations.easeOutCubic).target(360 - coinsInfo.getWidth() / 2, 750)).start(Assets.getTweenManager());

                    // The dialog appears only when coins were earned. The 1 s delay lets the 0.75
                    // s panel animation finish first.
                    if (coinsInfo.getCoins() > 0) {
                        Timeline.createSequence().
                                delay(1.0F).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                showDiamondsDialog();
                            }
                        }).start(Assets.getTweenManager());
                    }
                }
            }
            break;
        }
        // The new state is stored last, after its entry work has run.
        mState = newState;
    }

    /**
     * When the board is fully matched, a new one is loaded. The picks are cleared in both cases,
     * so the next two touches form a new pair.
     */
    public void checkWin() {
        if (checkIfAllFieldsAreCompleted()) {
            reloadFields();
        }

        field01 = null;
        field02 = null;
    }

    /**
     * Disposes the batch and both stages, then calls Assets.dispose as well.
     */
    @Override
    public void dispose() {
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
        Assets.dispose();
    }

    /**
     * Walks the children from the end and returns the typed card with the highest child index.
     * Because children were added column by column, that is the card in the highest column, and
     * within it the highest row. For example, in the 4×4 layout it is fields[4][4]. Returns null
     * when no cell has a type.
     */
    public Field getLastField() {
        for (int i = groupFields.getChildren().size - 1; i >= 0; i--) {
            Field field = (Field) groupFields.getChildren().get(i);
            if (field.getFieldType() != null) {
                return field;
            }
        }
        return null;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    /**
     * Both tracks are stopped whenever the screen is hidden.
     */
    @Override
    public void hide() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    /**
     * stop rather than pause is used, so the game track starts from its beginning when resume
     * plays it again.
     */
    @Override
    public void pause() {
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
    }

    /**
     * act runs before the isExit check, so tweens and their callbacks keep advancing after an exit
     * even though nothing is drawn. The clear colour is fully transparent black.
     */
    @Override
    public void render(float delta) {
        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (isExit) {
            return;
        }

        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Outside GAME_OVER, the game track is played again on a loop. In GAME_OVER no music is
     * resumed.
     */
    @Override
    public void resume() {
        if (!State.GAME_OVER.equals(mState)) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();
            Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        }
    }

    /**
     * Each show builds a new multiplexer with stageUI first. A touch that a stageUI actor handles,
     * such as a panel button, is not passed on to the grid processor below.
     */
    @Override
    public void show() {
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char c) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // With a diamonds dialog open, the back key closes it. Otherwise, in PAUSE or
                // GAME_OVER it exits without an interstitial, and in RUN or TAP_TO_START it asks
                // for PAUSE, which changeState ignores unless the state is RUN. Each of these
                // cases returns true to consume the key.
                if (keycode == Input.Keys.BACK && diamondsDialog != null) {
                    diamondsDialog.remove();
                    diamondsDialog = null;
                    return true;
                } else if (keycode == Input.Keys.BACK && mState != null) {
                    if (!State.RUN.equals(mState) && !State.TAP_TO_START.equals(mState)) {
                        exit(false);
                        return true;
                    } else {
                        changeState(State.PAUSE);
                        return true;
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
                // Screen pixels are unprojected into the 720×1280 world used by the cards.
                Vector2 vector2 = orthoCamera.unprojectCoordinates(screenX, screenY);
                if (State.RUN.equals(mState)) {
                    for (int i = 0; i < fieldSize; i++) {
                        for (int j = 0; j < fieldSize; j++) {
                            Field field = fields[i][j];
                            // The bounds checks are strict, so a point exactly on the border
                            // between two cards hits neither. Completed cards are skipped.
                            if (vector2.x > field.getX() && vector2.x < field.getX() + field.getWidth() && vector2.y > field.getY() && vector2.y < field.getY() + field.getHeight() && !field.isCompleted()) {
                                // A card is accepted only if it is face down, is not already the
                                // first pick, and at least one pick slot is free. Once both picks
                                // are held, further taps are ignored until the picks are cleared.
                                if (field.isHide() && field != field01 && (field01 == null || field02 == null)) {
                                    // Empty cells outside the layout have a null type and are
                                    // never picked. isCanBeTouch is the card's own flag for
                                    // whether it may be picked.
                                    if (field.getFieldType() != null && field.isCanBeTouch()) {
                                        if (field01 == null) {
                                            field01 = field;
                                        } else {
                                            field02 = field;
                                        }
                                        // The card is only revealed here. Comparing the two picks
                                        // is done by touchCheck.
                                        field.setHide(false, false);
                                        try {
                                            Gdx.app.getInput().vibrate(25);
                                        } catch (Exception e) {
                                            Gdx.app.error("VibrateEx", e.getMessage(), e);
                                        }

                                        Assets.getMusic("mini_games/memory/card.mp3").play();
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the touch unconsumed for the multiplexer.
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
        Gdx.input.setInputProcessor(multiplexer);
        // Catching the back key keeps the system from handling it, so it reaches the keyUp handler
        // above.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Does nothing until both picks are set. On a match, both cards are marked completed and
     * checkWin clears the picks, loading a new board if this was the last pair. On a mismatch,
     * both cards turn face down after 0.5 s. The picks are not cleared here, and the callback
     * checks each pick for null because reloadFields or checkWin may clear them during the delay.
     */
    public void touchCheck() {
        if (field01 != null && field02 != null) {
            if (field01.getFieldType().equals(field02.getFieldType())) {
                field01.setCompleted(true);
                field02.setCompleted(true);
                checkWin();
            } else {
                Timeline.createSequence().
                        delay(0.5f).setCallback(
                        new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                if (field01 != null) {
                                    field01.setHide(true, true);
                                }
                                if (field02 != null) {
                                    field02.setHide(true, true);
                                }
                            }
                        }).start(Assets.getTweenManager());
            }
        }
    }

    /**
     * Both stages draw with the shared spriteBatch and orthoCamera.
     */
    private Stage stageUI, stageGame;
    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;
    /**
     * Once set by exit, isExit stops drawing and blocks music from starting in TAP_TO_START.
     */
    private boolean isExit;
    /**
     * fieldSize is set to 6 in initialize. The hard-coded layout ranges in loadNewFields assume
     * that size.
     */
    private int fieldSize;
    /**
     * Indexed as [column][row], with row 0 at the bottom.
     */
    private Field[][] fields;
    /**
     * field01 is the first revealed card and field02 the second; null means the slot is free.
     */
    private Field field01, field02;
    private Group groupFields;
    private int animalToAddDiamonds;
    private int diamondToAdd;
    private DiamondsDialog diamondsDialog;
    private CoinsInfo coinsInfo;
    private PauseButton pauseButton;
    private ScoreInfo scoreInfo;
    private TimeInfo timeInfo;
    private BackgroundAlpha backgroundAlpha;

    /**
     * mState stays null until the constructor's call to changeState.
     */
    private State mState;
    /**
     * The panel buttons are built once and reused for every pause and game over; they are only
     * moved, faded and shown again.
     */
    private final ImageActor imageActorResume, imageActorRestart, imageActorPauseQuit, imageActorGameOver, imageActorPlayAgain, imageActorGameOverQuit;

    public enum State {
        TAP_TO_START, RUN, PAUSE, GAME_OVER
    }
}
