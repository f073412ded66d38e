/*
 * Runs a line-connecting puzzle on a square grid of Field actors: the player drags from a coloured
 * start point through empty cells to the matching start point. A board is won once no cell is
 * empty and every colour pair is joined. Touch handlers installed by show() build each line by
 * numbering its cells 1, 2, 3 along the path; checkLineDirection turns those numbers into segment
 * shapes, and clearLines cuts a path back to a given number. act() watches for the win each frame
 * and fades the board out through hideFields, whose last callback calls changeField to load the
 * next board from a JSON pool chosen by score. changeState and changeStateOut drive the
 * TAP_TO_START, RUN, PAUSE and GAME_OVER overlays with tweens, and changeStateOut switches state
 * only once its exit animation completes.
 */
package com.jalnetor.game.mini_games.connect;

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
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.connect.actors.Background;
import com.jalnetor.game.mini_games.connect.actors.Field;
import com.jalnetor.game.mini_games.connect.actors.PauseButton;
import com.jalnetor.game.mini_games.connect.actors.ScoreInfo;
import com.jalnetor.game.mini_games.connect.actors.TimeInfo;
import com.jalnetor.game.mini_games.connect.data.FieldColor;
import com.jalnetor.game.mini_games.connect.data.FieldLineType;
import com.jalnetor.game.mini_games.connect.data.FieldType;
import com.jalnetor.game.mini_games.connect.data.FieldsInfo;
import com.jalnetor.game.mini_games.connect.jsons.JsonField;
import com.jalnetor.game.mini_games.general.BackgroundAlpha;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.DiamondsDialog;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

@SuppressWarnings({"SuspiciousNameCombination", "unchecked"})
public class ConnectGameScreen implements Screen, Const {

    // Round phases: TAP_TO_START waits for the first touch, RUN accepts drawing and win checks,
    // and PAUSE and GAME_OVER show overlays. changeState moves between them.
    public enum State {
        TAP_TO_START,
        RUN,
        PAUSE,
        GAME_OVER
    }

    // Direction from a cell to an orthogonal neighbour, as returned by
    // detectDirectionBetweenTwoFields: NORTH is j + 1, SOUTH is j - 1, EAST is i + 1 and WEST is i
    // - 1.
    private enum Direction {
        NORTH,
        EAST,
        SOUTH,
        WEST
    }

    // Pool of puzzle definitions (FieldsInfo) loaded from JSON. changeField removes each entry it
    // uses and reloads the pool when nothing fits the current score.
    private ArrayList arrayList;
    // Set by exit, after which render stops drawing and TAP_TO_START will not restart music. show
    // clears it.
    private boolean isExit;

    // Current phase. It stays null until the constructor's changeState call finishes.
    private State mState;

    private OrthoCamera orthoCamera;

    private Stage stageUI;
    private Stage stageGame;
    private SpriteBatch spriteBatch;

    // Grid indexed [i][j], with i the column and j the row. Every changeField rebuilds it.
    private Field[][] fields;
    private int fieldSize;
    // Number of colour pairs on the current board.
    private int colorSize;
    // Cell where the current drag began. It is null when no drag is active, and touchDragged then
    // ignores movement.
    private Field startField;
    // Colours whose pair is joined on the current board. changeField also uses it briefly as a
    // pool of free colours.
    private List<FieldColor> listCompletedColors = new ArrayList<FieldColor>();

    // Last touch point in world coordinates. touchUp resets it to null.
    private Vector2 vector2;

    // Parent of all Field actors. Its children are cast back to Field, so it must hold nothing
    // else.
    private Group groupFields;

    // Frame counter and latch for the delayed win. act sets the latch and zeroes frames on a
    // solved board, then replaces the board 15 frames later.
    private int frames;
    private boolean isNeedToChangeReloadFields;

    private PauseButton pauseButton;

    private ScoreInfo scoreInfo;
    private TimeInfo timeInfo;

    // Pause overlay buttons, parked off the left edge until PAUSE slides them in.
    private final ImageActor imageActorResume;
    private final ImageActor imageActorRestart;
    private final ImageActor imageActorPauseQuit;

    // Game-over overlay: a title image plus play-again and quit buttons.
    private final ImageActor imageActorGameOver;
    private final ImageActor imageActorPlayAgain;
    private final ImageActor imageActorGameOverQuit;

    private DiamondsDialog diamondsDialog;
    private CoinsInfo coinsInfo;
    // Reset on each TAP_TO_START: diamondToAdd becomes 1 or 2 depending on the double-diamond
    // check, and animalToAddDiamonds is set to 11.
    private int diamondToAdd;
    private int animalToAddDiamonds;

    // Dimming layer behind the overlays. It is created anew on PAUSE and GAME_OVER and removed
    // when changeStateOut leaves either state.
    private BackgroundAlpha backgroundAlpha;

    // True from hideFields until the next changeField finishes, which blocks repeated win
    // detection while the board fades.
    private boolean lockWinCheck;

    // Builds both stages and every overlay button once. The pause and game-over buttons start just
    // off the left edge (x = -width), and only changeState slides them into view. The constructor
    // ends by stopping the timer and entering TAP_TO_START, which resets the score and loads a
    // board.
    public ConnectGameScreen() {
        //noinspection unchecked
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        // The camera is centred on the 720 x 1280 virtual area that both StretchViewports below
        // use, so every coordinate in this class is in that space.
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        orthoCamera.setPosition(360.0F, 640.0F);

        spriteBatch = new SpriteBatch();

        // Both stages share one camera and one SpriteBatch. render draws stageGame first, so
        // stageUI actors always appear over the board.
        stageUI = new Stage(new StretchViewport(720.0F, 1280.0F, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720.0F, 1280.0F, orthoCamera), spriteBatch);

        pauseButton = new PauseButton(this);

        scoreInfo = new ScoreInfo();
        timeInfo = new TimeInfo(this);

        //noinspection SuspiciousNameCombination
        imageActorResume = new ImageActor("mini_games/color_tap/ui/button_resume.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(), 550,
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_resume.png").getHeight());
        // Each overlay button follows the same pattern: on touch down it shrinks to 0.9 and
        // vibrates for 25 ms, and on touch up it restores its size and acts. The vibration call is
        // wrapped in try/catch, so a device that throws only logs the error instead of breaking
        // input.
        imageActorResume.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorResume.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorResume.setScale(1f, 1f);

                // Resume first slides the pause buttons out; changeStateOut switches to RUN only
                // when that animation finishes.
                changeStateOut(ConnectGameScreen.State.RUN);
            }
        });
        imageActorRestart = new ImageActor("mini_games/color_tap/ui/button_restart.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(), 400,
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorRestart.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorRestart.setScale(1f, 1f);

                // Restart goes through TAP_TO_START, which resets score and time and loads a fresh
                // board.
                changeStateOut(ConnectGameScreen.State.TAP_TO_START);
            }
        });
        imageActorPauseQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 250,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPauseQuit.setScale(1f, 1f);

                // exit(true) asks the event listener for an interstitial before moving to the
                // rater screen. The back key uses exit(false) and skips the interstitial.
                exit(true);
            }
        });

        // The game-over title is the one overlay placed centred (360 minus half its width) rather
        // than off screen. changeState hides it or fades it in instead of sliding it.
        imageActorGameOver = new ImageActor("mini_games/cliff_jump/game_over.png",
                360 - Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth() / 2, 1015,
                Assets.getTexture("mini_games/cliff_jump/game_over.png").getWidth(),
                Assets.getTexture("mini_games/cliff_jump/game_over.png").getHeight());
        imageActorPlayAgain = new ImageActor("mini_games/color_tap/ui/button_play_again.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(), 530,
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorPlayAgain.setScale(1f, 1f);

                changeStateOut(ConnectGameScreen.State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/color_tap/ui/button_quit.png",
                -Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(), 380,
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getWidth(),
                Assets.getTexture("mini_games/color_tap/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(0.9f, 0.9f);

                try {
                    Gdx.app.getInput().vibrate(25);
                } catch (Exception e) {
                    Gdx.app.error("VibrateEx", e.getMessage(), e);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                imageActorGameOverQuit.setScale(1f, 1f);

                exit(true);
            }
        });

        // Add order sets draw order inside stageUI: the overlay buttons come first, then the pause
        // button, score and time, so the HUD draws over the buttons.
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);

        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);
        stageUI.addActor(imageActorGameOver);

        stageUI.addActor(pauseButton);
        stageUI.addActor(scoreInfo);
        stageUI.addActor(timeInfo);

        if(coinsInfo != null)
            stageUI.addActor(coinsInfo);

        // Background is added before groupFields, so the grid is drawn on top of it.
        stageGame.clear();
        stageGame.addActor(new Background());

        groupFields = new Group();
        stageGame.addActor(groupFields);

        // changeField runs here and again inside changeState(TAP_TO_START) below, so each call
        // consumes one entry from the puzzle pool.
        changeField();

        timeInfo.stopTime();

        // mState is still null before this call, because changeState assigns it only at its end.
        changeState(ConnectGameScreen.State.TAP_TO_START);
    }

    // Called when a drag reaches the second start point of its colour. It plays the connect sound,
    // animates every cell of that colour and records the colour so that act() can compare the
    // count against colorSize.
    private void addCompleteColor(FieldColor fieldColor) {
        Assets.getMusic("mini_games/connect/connect.mp3").play();

        animateColor(fieldColor);

        listCompletedColors.add(fieldColor);
    }

    // Sets tween value 4 of the actor to 1, then runs two 2.5 s linear tweens on that same value
    // in parallel, one toward 0.5 and one toward 1. Both run on the shared tween manager that
    // act() updates.
    private void animateActor(Actor actor) {
        //noinspection unchecked
        Timeline.createSequence()
                .push(Tween.set(actor, 4).target(1f))
                .beginParallel()

                .push(Tween.to(actor, 4, 2.5f).ease(TweenEquations.easeNone)
                        .target(0.5f))
                .push(Tween.to(actor, 4, 2.5f).ease(TweenEquations.easeNone)
                        .target(1f))

                .end()
                .start(Assets.getTweenManager());
    }

    // Scans the whole grid and starts animateActor on each cell whose colour equals fieldColor,
    // start points and line cells alike.
    private void animateColor(FieldColor fieldColor) {
        for (int i = 0; i < fieldSize; i++)
            for (int j = 0; j < fieldSize; j++)
                if(fieldColor.equals(fields[i][j].getFieldColor()))
                    animateActor(fields[i][j]);
    }

    // Advances the shared tween manager and both stages, then checks for a solved board only in
    // RUN. The win is latched in isNeedToChangeReloadFields and acted on 15 frames later (frames
    // is reset at the latch), so the finished board stays visible briefly before it is replaced.
    // lockWinCheck stops the same board from being detected again while it fades.
    private void act(float dt) {
        //common tween manager
        Assets.getTweenManager().update(dt);

        stageGame.act(dt);
        stageUI.act(dt);

        if(State.RUN.equals(mState)) {
            // A board counts as solved only when no cell is EMPTY and the number of joined colours
            // equals the number of pairs. A full board with one line left unjoined does not
            // qualify.
            if(!isNeedToChangeReloadFields && checkIsFieldFilled() && colorSize == listCompletedColors.size() && !lockWinCheck) {
                isNeedToChangeReloadFields = true;
                frames = 0;
            }
            // Once 15 frames have passed the latch clears and the fade starts. The board itself is
            // swapped only when the last fade in hideFields completes.
            if(isNeedToChangeReloadFields && frames >= 15) {
                isNeedToChangeReloadFields = false;

                hideFields();

                // Bonus seconds follow the score read before the next changeField adds its point.
                // A score of 10 gives 5 s, 20 gives 12 s, 40 gives 15 s and 50 gives 10 s. These
                // use the same 15, 30 and 45 cut-offs as changeField.
                if (scoreInfo.getScore() < 15) {
                    timeInfo.addTime(5f);
                } else if (scoreInfo.getScore() < 30) {
                    timeInfo.addTime(12f);
                } else if (scoreInfo.getScore() < 45) {
                    timeInfo.addTime(15f);
                } else {
                    timeInfo.addTime(10f);
                }
            }
        }

        // Counts every frame in every state; only the 15-frame win delay reads the count.
        frames++;
    }

    // Gives currentField the shape fieldLineType when its two neighbour directions form the pair
    // targetA and targetB in either order, so NORTH with EAST and EAST with NORTH both match
    // TYPE_01. When they do not match, the shape is left unchanged.
    private void calculateFieldLineType(Field currentField, Direction directionA, Direction directionB, Direction targetA, Direction targetB, FieldLineType fieldLineType){
        if((directionA == targetA && directionB == targetB) ||
                (directionA == targetB && directionB == targetA)) {
            currentField.setFieldLineType(fieldLineType);
        }
    }

    // Marks currentField as a line end that points toward its neighbour: TYPE_07 for NORTH,
    // TYPE_08 for EAST, TYPE_09 for SOUTH and TYPE_10 for WEST. It is used for the newest cell of
    // a path and for the first start point.
    private void calculateFieldLineType(Field currentField, Field field) {
        Direction direction = detectDirectionBetweenTwoFields(currentField, field);

        switch (direction) {
            case NORTH:
                currentField.setFieldLineType(FieldLineType.TYPE_07);
                break;
            case EAST:
                currentField.setFieldLineType(FieldLineType.TYPE_08);
                break;
            case SOUTH:
                currentField.setFieldLineType(FieldLineType.TYPE_09);
                break;
            case WEST:
                currentField.setFieldLineType(FieldLineType.TYPE_10);
                break;
        }
    }

    // Replaces the board. It picks an unused puzzle for the current score, builds a fresh
    // fieldSize x fieldSize grid, places the pairs with one random rotation or mirror and random
    // distinct colours, adds a point and plays an intro. The chosen puzzle leaves arrayList, so
    // puzzles do not repeat until the pool is reloaded from JSON.
    private void changeField() {
        groupFields.clear();

        // The JSON pool is read on first use and again whenever all of its entries have been used.
        if(arrayList == null || arrayList.isEmpty())
            initialize();

        List<FieldsInfo> baseList = new ArrayList<FieldsInfo>();
        List<FieldsInfo> fieldsInfoList = new ArrayList<FieldsInfo>();

        // The score picks the board size and level: below 15 uses size 5 puzzles, below 30 uses
        // size 6, and anything higher uses size 7. Within a size, level = (score - base) / 3 + 1,
        // so scores 0-2 give level 1, 3-5 give level 2 and 12-14 give level 5. From 45 on, only
        // size 7 level 5 is used.
        if(scoreInfo.getScore() < 15) {
            for (int k = 0; k < arrayList.size(); k++) {
                FieldsInfo fieldsInfoTemp = (FieldsInfo) arrayList.get(k);
                if (fieldsInfoTemp.getFieldSize() == 5)
                    baseList.add(fieldsInfoTemp);
            }

            for (int l = 1; l <= 5; l++) {
                if(scoreInfo.getScore() < l * 3) {
                    for (int m = 0; m < baseList.size(); m++) {
                        FieldsInfo fieldsInfoTemp = baseList.get(m);

                        if(fieldsInfoTemp.getLevel() == l)
                            fieldsInfoList.add(fieldsInfoTemp);
                    }

                    // Setting l to 6 ends the loop after the first matching level, so only that
                    // level's puzzles are collected.
                    l = 6;
                }
            }
        } else if(scoreInfo.getScore() < 30) {
            for (int k = 0; k < arrayList.size(); k++) {
                FieldsInfo fieldsInfoTemp = (FieldsInfo) arrayList.get(k);
                if (fieldsInfoTemp.getFieldSize() == 6)
                    baseList.add(fieldsInfoTemp);
            }

            for (int l = 1; l <= 5; l++) {
                if(scoreInfo.getScore() - 15 < l * 3) {
                    for (int m = 0; m < baseList.size(); m++) {
                        FieldsInfo fieldsInfoTemp = baseList.get(m);

                        if(fieldsInfoTemp.getLevel() == l)
                            fieldsInfoList.add(fieldsInfoTemp);
                    }

                    l = 6;
                }
            }
        } else {
            for (int k = 0; k < arrayList.size(); k++) {
                FieldsInfo fieldsInfoTemp = (FieldsInfo) arrayList.get(k);
                if (fieldsInfoTemp.getFieldSize() == 7)
                    baseList.add(fieldsInfoTemp);
            }

            if(scoreInfo.getScore() < 45) {
                for (int l = 1; l <= 5; l++) {
                    if(scoreInfo.getScore() - 30 < l * 3) {
                        for (int m = 0; m < baseList.size(); m++) {
                            FieldsInfo fieldsInfoTemp = baseList.get(m);

                            if(fieldsInfoTemp.getLevel() == l)
                                fieldsInfoList.add(fieldsInfoTemp);
                        }

                        l = 6;
                    }
                }
            } else {
                for (int m = 0; m < baseList.size(); m++) {
                    FieldsInfo fieldsInfoTemp = baseList.get(m);

                    if(fieldsInfoTemp.getLevel() == 5)
                        fieldsInfoList.add(fieldsInfoTemp);
                }
            }
        }

        // No unused puzzle is left for this size and level, so the whole pool is reloaded and the
        // selection retried.
        if(fieldsInfoList.isEmpty()) {
            initialize();
            changeField();

            return;
        }

        // MathUtils.random(int, int) includes both ends, so size - 1 keeps the index in range.
        int randomReflection = MathUtils.random(0, fieldsInfoList.size() - 1);

        FieldsInfo fieldsInfo = fieldsInfoList.get(randomReflection);
        // Removing the chosen entry stops the same puzzle from being served again until the pool
        // is reloaded.
        arrayList.remove(fieldsInfo);

        fieldSize = fieldsInfo.getFieldSize();

        fields = new Field[fieldSize][fieldSize];
        // The division is done in integers before the float cast: 720 / 7 gives 102, so a 7-wide
        // grid covers 714 of the 720 units, while 5 and 6 divide exactly into 144 and 120. Cells
        // are square, and the grid spans x and y from 0 up to about 720.
        float step = 720 / fieldSize;
        float stepY = 720 / fieldSize;
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                // i is the column with x = i * step, and j is the row with y = j * stepY. Cells
                // are added with i outer and j inner, so the last child is fields[n-1][n-1].
                fields[i][j] = new Field(i, j, i * step, j * stepY, step, stepY);
                groupFields.addActor(fields[i][j]);
            }
        }

        // listCompletedColors is borrowed here as a pool of unused colours. It is filled with
        // every FieldColor, and each pair takes a random one and removes it, so no two pairs share
        // a colour. It is cleared again below before it returns to tracking joined colours.
        listCompletedColors.clear();

        for (int i = 0; i < FieldColor.values().length; i++)
            listCompletedColors.add(FieldColor.values()[i]);

        // One transform applies to every pair on this board. For fieldSize 5 and the point (1, 0),
        // case 0 keeps (1, 0), case 1 swaps it to (0, 1), case 2 mirrors j to give (1, 4) and case
        // 3 gives (4, 1).
        int randomRotation = MathUtils.random(0, 3);
        for (int i = 0; i < fieldsInfo.getListFields().size(); i++) {
            JsonField jsonField = (JsonField) fieldsInfo.getListFields().get(i);

            FieldColor fieldColor = listCompletedColors.get(MathUtils.random(0, listCompletedColors.size() - 1));
            listCompletedColors.remove(fieldColor);

            switch (randomRotation) {
                default:
                case 0:
                    setField(jsonField.getI1(), jsonField.getJ1(), fieldColor);
                    setField(jsonField.getI2(), jsonField.getJ2(), fieldColor);
                    break;
                case 1:
                    setField(jsonField.getJ1(), jsonField.getI1(), fieldColor);
                    setField(jsonField.getJ2(), jsonField.getI2(), fieldColor);
                    break;
                case 2:
                    setField(jsonField.getI1(), fieldSize - 1 - jsonField.getJ1(), fieldColor);
                    setField(jsonField.getI2(), fieldSize - 1 - jsonField.getJ2(), fieldColor);
                    break;
                case 3:
                    setField(fieldSize - 1 - jsonField.getJ1(), jsonField.getI1(), fieldColor);
                    setField(fieldSize - 1 - jsonField.getJ2(), jsonField.getI2(), fieldColor);
                    break;
            }
        }

        // colorSize is the number of pairs; act() compares it with listCompletedColors.size() to
        // detect a solved board.
        colorSize = fieldsInfo.getListFields().size();
        listCompletedColors.clear();

        // Each new board adds a point. act() reads the score for the time bonus before this call
        // runs.
        scoreInfo.addScore();

        // Intro: every cell is set to scale 0 and gets its own timeline, which after a random
        // start delay of up to 0.5 s eases tween values 5 and then 4 up to 1. The delay staggers
        // the cells. Existing tweens on the cell are killed first, so only this timeline drives
        // it.
        for (int k = 0; k < groupFields.getChildren().size; k++) {
            final Field field = (Field) groupFields.getChildren().get(k);

            field.setScale(0f);
            //noinspection unchecked
            Assets.getTweenManager().killTarget(field);
            //noinspection unchecked
            Timeline.createSequence()
                .push(Tween.set(field, 5).target(0f))
                .push(Tween.set(field, 4).target(field.getColor().a))

                .delay(MathUtils.random(0f, 0.5f))

                .push(Tween.to(field, 5, 0.25f).ease(TweenEquations.easeOutBack)
                        .target(1f))
                .push(Tween.to(field, 4, 0.15f).ease(TweenEquations.easeNone)
                        .target(1f))

                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // When a start point's intro timeline completes, it begins its heart
                        // animation.
                        if (field.getFieldType().equals(FieldType.START_POINT)) {
                            field.startHeartAnimation();
                        }
                    }
                })

                .start(Assets.getTweenManager());
        }

        // Re-enables win detection, which hideFields turned off while the previous board faded.
        lockWinCheck = false;
    }

    // Animates the overlay of the current state off screen and calls changeState(newState) only
    // from a completion callback, so the new state begins 0.75 s later. In RUN or TAP_TO_START it
    // does nothing, so it only takes effect from PAUSE or GAME_OVER.
    private void changeStateOut(final State newState) {
        switch (mState) {
            case PAUSE:
                // The dimming backdrop goes at once. The three pause buttons snap to centre with
                // value 4 at 1, then slide out over 0.75 s: resume and quit to the right, restart
                // to the left. Only the quit timeline carries the callback, and all three last the
                // same time.
                backgroundAlpha.remove();

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorResume, 1).target(360.0F - imageActorResume.getWidth() / 2))
                        .push(Tween.set(imageActorResume, 4).target(1f))

                        .beginParallel()

                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(0f))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(720.0F))

                        .end()

                        .start(Assets.getTweenManager());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorRestart, 1).target(360.0F - imageActorRestart.getWidth() / 2))
                        .push(Tween.set(imageActorRestart, 4).target(1f))

                        .beginParallel()

                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(0f))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(-imageActorRestart.getWidth()))

                        .end()

                        .start(Assets.getTweenManager());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorPauseQuit, 1).target(360.0F - imageActorPauseQuit.getWidth() / 2))
                        .push(Tween.set(imageActorPauseQuit, 4).target(1f))

                        .beginParallel()

                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(0f))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(720.0F))

                        .end()

                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        })

                        .start(Assets.getTweenManager());
                break;
            // Mirrors the pause exit for the game-over overlay. Play again leaves to the right and
            // carries the callback, quit leaves to the left, the title fades, scoreInfo's value 4
            // returns to 1 and the coin counter moves back to its default spot.
            case GAME_OVER:
                backgroundAlpha.remove();

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorPlayAgain, 1).target(360.0F - imageActorPlayAgain.getWidth() / 2))
                        .push(Tween.set(imageActorPlayAgain, 4).target(1f))

                        .beginParallel()

                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(0f))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(720.0F))

                        .end()

                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        })

                        .start(Assets.getTweenManager());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOverQuit, 1).target(360.0F - imageActorGameOverQuit.getWidth() / 2))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(1f))

                        .beginParallel()

                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(0f))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(-imageActorGameOverQuit.getWidth()))

                        .end()

                        .start(Assets.getTweenManager());

                //noinspection unchecked
                Timeline.createSequence()
                    .push(Tween.set(imageActorGameOver, 4).target(imageActorGameOver.getColor().a))
                    .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                            .target(0f))

                    .start(Assets.getTweenManager());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 4).target(0f))
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeNone)
                                .target(1f))

                        .start(Assets.getTweenManager());

                if(coinsInfo != null) {
                    //noinspection unchecked
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic)
                                    .target(coinsInfo.getDefaultX(), coinsInfo.getDefaultY()))

                            .start(Assets.getTweenManager());
                }
                break;
        }
    }

    // Counts the cells of this colour that are on the current path (number 1 or more), start
    // points included. A result below 2 means only the start point was touched, which touchUp
    // treats as no line. A null colour gives 0.
    private int checkColorSize(FieldColor fieldColor) {
        if(fieldColor == null)
            return 0;

        int count = 0;

        for (int i = 0; i < fieldSize; i++)
            for (int j = 0; j < fieldSize; j++) {
                if (!FieldType.EMPTY.equals(fields[i][j].getFieldType())) {
                    if(fieldColor.equals(fields[i][j].getFieldColor())) {
                        if(fields[i][j].getPosition() >= 1) {
                            count++;
                        }
                    }
                }
            }

        return count;
    }

    // True when any of the four neighbours of currentField has fieldColor and exactly the given
    // number, meaning currentField touches the tip of the path being drawn. The edge checks keep
    // neighbour indices within 0 to fieldSize - 1, and diagonal cells never count.
    private boolean checkIsFieldConnected( Field currentField, FieldColor fieldColor, int position) {
        int i = currentField.getI();
        int j = currentField.getJ();

        boolean isConnected = false;

        if(i < fieldSize - 1) {
            if (fieldColor.equals(fields[i + 1][j].getFieldColor()) && position == fields[i + 1][j].getPosition())
                isConnected = true;
        }

        if(i > 0) {
            if (fieldColor.equals(fields[i - 1][j].getFieldColor()) && position == fields[i - 1][j].getPosition())
                isConnected = true;
        }

        if(j < fieldSize - 1) {
            if (fieldColor.equals(fields[i][j + 1].getFieldColor()) && position == fields[i][j + 1].getPosition())
                isConnected = true;
        }

        if(j > 0) {
            if (fieldColor.equals(fields[i][j - 1].getFieldColor()) && position == fields[i][j - 1].getPosition())
                isConnected = true;
        }

        return isConnected;
    }

    // Returns false as soon as any cell is EMPTY. A grid with fieldSize 0 counts as filled.
    private boolean checkIsFieldFilled() {
        boolean isFilled = true;

        for (int i = 0; i < fieldSize; i++)
            for (int j = 0; j < fieldSize; j++)
                if(FieldType.EMPTY.equals(fields[i][j].getFieldType())) {
                    // Setting both indices to fieldSize ends both loops after this cell.
                    i = fieldSize;
                    j = fieldSize;

                    isFilled = false;
                }

        return isFilled;
    }

    // Reshapes the path around the cell that has just received number position. The new cell
    // becomes an end cap pointing back, the start point at number 1 becomes a cap pointing
    // forward, and the cell before becomes a straight or corner piece chosen from its two
    // neighbours. For example, with the path (0,0), (0,1), (1,1) and position 3, the middle cell
    // has SOUTH and EAST neighbours and gets TYPE_02.
    private void checkLineDirection(FieldColor fieldColor, int position) {
        Field currentField = findCoordinatesPositionColor(fieldColor, position);
        Field previousField = findCoordinatesPositionColor(fieldColor, position - 1);
        Field previousPreviousField = findCoordinatesPositionColor(fieldColor, position - 2);

        // Position 1 has no previous cell because position 0 is never searched, so a lone start
        // point keeps its shape.
        if(previousField == null)
            return;

        // When the previous cell is the start point it has no predecessor, so it gets an end cap
        // toward the new cell instead of a corner.
        if(previousField.getPosition() == 1) {
            calculateFieldLineType(previousField, currentField);
        }

        // The newest cell is always the open end of the path, so it gets a cap pointing back at
        // the previous cell.
        calculateFieldLineType(currentField, previousField);

        if(previousPreviousField == null)
            return;

        Direction directionA = detectDirectionBetweenTwoFields(previousField, previousPreviousField);
        Direction directionB = detectDirectionBetweenTwoFields(previousField, currentField);

        // directionA and directionB point at two different neighbours, so at most one of these six
        // pairs matches. If the fallback makes them equal, none matches and the earlier shape
        // stays.
        calculateFieldLineType(previousField, directionA, directionB, Direction.NORTH, Direction.EAST, FieldLineType.TYPE_01);
        calculateFieldLineType(previousField, directionA, directionB, Direction.NORTH, Direction.WEST, FieldLineType.TYPE_04);

        calculateFieldLineType(previousField, directionA, directionB, Direction.SOUTH, Direction.EAST, FieldLineType.TYPE_02);
        calculateFieldLineType(previousField, directionA, directionB, Direction.SOUTH, Direction.WEST, FieldLineType.TYPE_03);

        calculateFieldLineType(previousField, directionA, directionB, Direction.NORTH, Direction.SOUTH, FieldLineType.TYPE_06);
        calculateFieldLineType(previousField, directionA, directionB, Direction.EAST, Direction.WEST, FieldLineType.TYPE_05);
    }

    // Cuts the path of fieldColor back to the given number. Every cell of that colour numbered
    // above it loses its number, and cells other than start points become EMPTY with no colour or
    // shape. Start points keep their colour and shape. A position of 0 clears the whole path, and
    // a null colour is ignored.
    private void clearLines(FieldColor fieldColor, int position) {
        if(fieldColor == null)
            return;

        // The colour is dropped from the joined list first, so any cut un-joins the pair.
        removeCompleteColor(fieldColor);

        for (int i = 0; i < fieldSize; i++)
            for (int j = 0; j < fieldSize; j++) {
                Field field = fields[i][j];

                if(field != null) {
                    if (fieldColor.equals(field.getFieldColor())) {
                        if (field.getPosition() > position) {
                            if(!FieldType.START_POINT.equals(field.getFieldType())) {
                                field.setFieldType(FieldType.EMPTY);
                                field.setFieldColor(null);
                                field.setFieldLineType(null);
                            }

                            // Start points stay on the board but go back to number 0, so they are
                            // no longer part of any path.
                            field.setPosition(0);
                        }
                    }
                }
            }
    }

    // Gives the direction from currentField to a neighbouring field, with j growing NORTH and i
    // growing EAST. From (2,3), the field (2,4) gives NORTH and (1,3) gives WEST. Cells that are
    // not orthogonal neighbours, including the same cell, fall through to NORTH.
    private Direction detectDirectionBetweenTwoFields(Field currentField, Field field) {
        if(currentField.getI() == field.getI() && currentField.getJ() == field.getJ() + 1) {
            return Direction.SOUTH;
        } else if(currentField.getI() == field.getI() && currentField.getJ() == field.getJ() - 1) {
            return Direction.NORTH;
        } else if(currentField.getI() == field.getI() - 1 && currentField.getJ() == field.getJ()) {
            return Direction.EAST;
        } else if(currentField.getI() == field.getI() + 1 && currentField.getJ() == field.getJ()) {
            return Direction.WEST;
        }

        return Direction.NORTH;
    }

    // Leaves the mini game: it stops all three tracks, sets isExit so that render stops drawing,
    // hides the banner and switches to the app rater screen. With isDie and an event listener
    // present, the switch waits for the interstitial's action callback; without a listener it
    // happens at once.
    private void exit(final boolean isDie) {
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/connect/connect.mp3").stop();

        isExit = true;

        if(ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();

            if(isDie) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                    @Override
                    public void startAction() {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    }
                });
            }
            else
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
        }
        else
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    // Finds the cell of fieldColor that carries the given number, using a full grid scan. It
    // returns null for position 0 or when no cell has that number, which is how checkLineDirection
    // detects the start of a path.
    private Field findCoordinatesPositionColor(FieldColor fieldColor, int position) {
        if(position == 0)
            return null;

        for (int i = 0; i < fieldSize; i++)
            for (int j = 0; j < fieldSize; j++) {
                if(fieldColor.equals(fields[i][j].getFieldColor())) {
                    if(fields[i][j].getPosition() == position)
                        return fields[i][j];
                }
            }

        return null;
    }

    // Cancels the running tweens on every cell and fades each one over 0.5 s. It also sets
    // lockWinCheck so that act() does not fire the win again in the meantime. Because all fades
    // share one duration, the last child's callback starts changeField when the whole fade ends.
    private void hideFields() {
        lockWinCheck = true;

        for (int k = 0; k < groupFields.getChildren().size; k++) {
            final Field field = (Field) groupFields.getChildren().get(k);

            //noinspection unchecked
            Assets.getTweenManager().killTarget(field);

            // k is copied into a final local so the anonymous callback can compare it with the
            // child count.
            final int finalK = k;
            //noinspection unchecked
            Timeline.createSequence()
                    .push(Tween.set(field, 4).target(1f))
                    .push(Tween.to(field, 4, 0.5f).ease(TweenEquations.easeNone)
                            .target(0f))

                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            // The child count is read when the callback fires, and the fades do
                            // not change the group, so this matches the last child.
                            if (finalK == groupFields.getChildren().size - 1)
                                changeField();
                        }
                    })

                    .start(Assets.getTweenManager());
        }
    }

    // Reads every puzzle from the internal JSON file into a new list of FieldsInfo, which replaces
    // the pool, including any entries already used.
    private void initialize() {
        arrayList = new Json().fromJson(ArrayList.class, FieldsInfo.class, Gdx.files.internal("mini_games/connect/fields.json"));
    }

    // List.remove(Object) drops only the first matching entry and changes nothing when the colour
    // is absent.
    private void removeCompleteColor(FieldColor fieldColor) {
        listCompletedColors.remove(fieldColor);
    }

    // Marks one end of a pair as a START_POINT of the given colour; the drag handlers set its
    // number and shape.
    private void setField(int i, int j, FieldColor fieldColor) {
        fields[i][j].setFieldType(FieldType.START_POINT);
        fields[i][j].setFieldColor(fieldColor);
    }

    // Shows the diamonds dialog with the coin count on top of stageUI. Its action removes the
    // dialog and clears diamondsDialog, which the back key also checks.
    private void showDiamondsDialog() {
        diamondsDialog = new DiamondsDialog(false, coinsInfo.getCoins(), new ActionInterface() {
            @Override
            public void startAction() {
                if(diamondsDialog != null) {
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

    // Shows the banner, clears isExit and installs input. stageUI receives each event first, so
    // overlay buttons are served before the board, and the board handler below gets whatever the
    // stage does not handle. The back key is caught so the system does not act on it.
    @Override
    public void show() {
        if(ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }

        isExit = false;

        InputMultiplexer inputMultiplexer = new InputMultiplexer();

        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(new InputProcessor() {
            // Colour of the path being drawn. It is null when no drag is active or once a pair has
            // been joined.
            FieldColor fieldColorStart;

            // Number of the current tip of the path; the next cell entered gets currentPosition +
            // 1.
            int currentPosition = 0;

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back closes the diamonds dialog if one is open. Otherwise it leaves the game
                // from PAUSE or GAME_OVER and pauses from RUN or TAP_TO_START.
                if (keycode == Input.Keys.BACK) {
                    if (diamondsDialog != null) {
                        diamondsDialog.remove();
                        diamondsDialog = null;
                        return true;
                    }

                    if ( ! (mState.equals(State.RUN) || mState.equals(State.TAP_TO_START)) ) {
                        exit(false);
                        return true;
                    }

                    changeState(State.PAUSE);

                    return true;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Touches are unprojected into the same 720 x 1280 space that the cells use.
                vector2 = orthoCamera.unprojectCoordinates(screenX, screenY);

                // The first touch starts the round. changeState sets mState to RUN before it
                // returns, so the same touch also falls into the RUN branch below and can start a
                // line.
                if(State.TAP_TO_START.equals(mState)) {
                    changeState(State.RUN);
                }

                if(State.RUN.equals(mState)) {
                    for (int i = 0; i < fieldSize; i++)
                        for (int j = 0; j < fieldSize; j++) {
                            Field field = fields[i][j];

                            // The bounds are strict, so a touch exactly on a cell border hits no
                            // cell.
                            if (vector2.x > field.getX() && vector2.x < field.getX() + field.getWidth() &&
                                    vector2.y > field.getY() && vector2.y < field.getY() + field.getHeight()) {

                                // Touching a start point restarts that colour from scratch.
                                // clearLines with 0 clears the whole path and resets the partner
                                // start point's number, and this point becomes number 1.
                                if (field.getFieldType().equals(FieldType.START_POINT)) {
                                    startField = field;

                                    fieldColorStart = startField.getFieldColor();

                                    currentPosition = 1;
                                    clearLines(fieldColorStart, currentPosition - 1);
                                    field.setPosition(currentPosition);

                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                } else if (field.getFieldType().equals(FieldType.LINE)) {
                                    startField = field;

                                    fieldColorStart = startField.getFieldColor();

                                    currentPosition = field.getPosition();
                                    clearLines(fieldColorStart, currentPosition);

                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                }
                            }
                        }
                }

                // Always returns false, so the event is never reported as consumed.
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // On release, a path that consists only of its start point (fewer than two
                // numbered cells) is cleared. A joined pair has already nulled startField, so it
                // is left alone.
                if(startField != null) {
                    if(checkColorSize(fieldColorStart) < 2) {
                        clearLines(fieldColorStart, 0);
                    }
                }

                startField = null;
                fieldColorStart = null;
                vector2 = null;
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                // Dragging does nothing until touchDown has picked a start point or line cell, and
                // it stops once a pair has been joined.
                if(startField == null)
                    return false;

                vector2 = orthoCamera.unprojectCoordinates(screenX, screenY);

                for (int i = 0; i < fieldSize; i++)
                    for (int j = 0; j < fieldSize; j++) {
                        Field field = fields[i][j];

                        if (vector2.x > field.getX() && vector2.x < field.getX() + field.getWidth() &&
                                vector2.y > field.getY() && vector2.y < field.getY() + field.getHeight()) {
                            if (startField != null && fieldColorStart != null) {
                                // Only a cell next to the current tip can be entered; any other
                                // cell is skipped, which rules out diagonal moves and jumps.
                                if (!checkIsFieldConnected(field, fieldColorStart, currentPosition))
                                    continue;

                                // An empty cell extends the path by one, and the path is reshaped
                                // around it.
                                if (FieldType.EMPTY.equals(field.getFieldType())) {
                                    currentPosition++;

                                    field.setFieldType(FieldType.LINE);
                                    field.setFieldColor(fieldColorStart);
                                    field.setPosition(currentPosition);
                                    checkLineDirection(fieldColorStart, currentPosition);

                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }

                                    continue;
                                }

                                // A line cell is handled by colour. One of the same colour cuts
                                // the path back to that cell, and one of another colour cuts that
                                // other path and is taken over.
                                if(FieldType.LINE.equals(field.getFieldType())) {

                                    if(fieldColorStart.equals(field.getFieldColor())) {
                                        // The same colour means stepping back onto the path: that
                                        // cell becomes the tip, and everything after it is
                                        // cleared.
                                        currentPosition = field.getPosition();

                                        clearLines(field.getFieldColor(), field.getPosition());

                                        field.setFieldLineType(null);
                                        field.setFieldType(FieldType.LINE);
                                        field.setFieldColor(fieldColorStart);
                                        field.setPosition(currentPosition);

                                        //make direction
                                        checkLineDirection(fieldColorStart, currentPosition);
                                    } else {
                                        // When crossing another colour, its cells after this one
                                        // are cleared. If this cell is its number 2, right after
                                        // its start point, 0 is passed instead, so the whole other
                                        // path is cleared and its start point's number reset.
                                        clearLines(field.getFieldColor(), field.getPosition() == 2 ? 0 : field.getPosition());

                                        currentPosition++;

                                        field.setFieldLineType(null);
                                        field.setFieldType(FieldType.LINE);
                                        field.setFieldColor(fieldColorStart);
                                        field.setPosition(currentPosition);

                                        checkLineDirection(fieldColorStart, currentPosition);
                                    }

                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }
                                    continue;
                                }

                                // A start point of the drawn colour at number 1 is the point the
                                // drag began from, so the path is reset to it. Any other is the
                                // partner, and the pair is joined.
                                if(field.getFieldType().equals(FieldType.START_POINT) &&
                                        field.getFieldColor().equals(fieldColorStart)) {
                                    //clear if first point
                                    if (field.getPosition() == 1) {
                                        currentPosition = 1;
                                        clearLines(fieldColorStart, currentPosition - 1);
                                        field.setPosition(currentPosition);
                                    } else {
                                        //if next
                                        addCompleteColor(fieldColorStart);

                                        // The partner takes the next number so checkLineDirection
                                        // caps it. Nulling startField and fieldColorStart then
                                        // ends the drag, so further movement cannot extend a
                                        // joined pair.
                                        currentPosition++;
                                        field.setPosition(currentPosition);

                                        checkLineDirection(fieldColorStart, currentPosition);

                                        startField = null;
                                        fieldColorStart = null;
                                    }

                                    try {
                                        Gdx.app.getInput().vibrate(25);
                                    } catch (Exception e) {
                                        Gdx.app.error("VibrateEx", e.getMessage(), e);
                                    }

                                    continue;
                                }
                            }
                        }
                    }
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }
        });

        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    // act runs before the clear and draw, even after exit. Once isExit is set, only the cleared
    // screen is shown.
    @Override
    public void render(float delta) {
        act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if(isExit)
            return;

        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    // Stops all three tracks when the app is paused.
    @Override
    public void pause() {
        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/connect/connect.mp3").stop();
    }

    @Override
    public void resume() {
        // On return the looping background track restarts and the game-over track is stopped,
        // except in GAME_OVER, where neither track is touched.
        if(!State.GAME_OVER.equals(mState)) {
            Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
            Assets.getMusic("mini_games/memory/music.mp3").play();

            Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        }
    }

    // Hides the banner and stops all three tracks when another screen takes over.
    @Override
    public void hide() {
        if(ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
        }

        Assets.getMusic("mini_games/sky_hop/game_over.mp3").stop();
        Assets.getMusic("mini_games/memory/music.mp3").stop();
        Assets.getMusic("mini_games/connect/connect.mp3").stop();
    }

    @Override
    public void dispose() {
        // The SpriteBatch was passed into both stages, which do not own it, so it is disposed here
        // separately.
        spriteBatch.dispose();
        stageGame.dispose();
        stageUI.dispose();
    }

    // Enters newState and starts its intro animations. mState is assigned only after the switch,
    // so code run from inside it, such as changeField, still sees the previous state.
    public void changeState(final State newState) {
        switch (newState) {
            // A new round resets coins, time and score, restarts the background track if it is not
            // already playing, hides the title and pause button and loads a board.
            case TAP_TO_START:
                if(ScreenManager.getInstance().getGameEventListener() != null) {
                    // diamondToAdd is 2 when the listener reports double diamonds and 1 otherwise;
                    // without a listener it keeps its previous value.
                    diamondToAdd = ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds() ? 2 : 1;
                }
                animalToAddDiamonds = 11;

                if(coinsInfo != null)
                    coinsInfo.reset();

                if(!isExit && ! Assets.getMusic("mini_games/memory/music.mp3").isPlaying()) {
                    Assets.getMusic("mini_games/memory/music.mp3").setLooping(true);
                    Assets.getMusic("mini_games/memory/music.mp3").play();
                }

                // Tweens still running on timeInfo are killed before its alpha is forced to 1, so
                // none of them can override it.
                Assets.getTweenManager().killTarget(timeInfo);
                timeInfo.getColor().a = 1f;

                imageActorGameOver.setVisible(false);

                timeInfo.restartTime();

                scoreInfo.resetScore();
                // changeField runs after resetScore, so the board is chosen for the reset score.
                changeField();

                pauseButton.setVisible(false);
                break;
            // Starts the timer and slides the pause button in from x = 720 to 720 minus its width
            // over 0.75 s.
            case RUN:
                timeInfo.startTime();

                pauseButton.setVisible(true);

                pauseButton.setX(720.0F);
                pauseButton.getColor().a = 0f;

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 1).target(pauseButton.getX()))
                        .push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a))

                        .beginParallel()

                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))
                        .push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(720.0F - pauseButton.getWidth()))

                        .end()

                        .start(Assets.getTweenManager());

                break;
            // Stops the timer, adds a dimming backdrop, slides the pause button out to x = 720,
            // and brings resume and quit in from the left and restart in from the right to the
            // centre.
            case PAUSE:
                timeInfo.stopTime();

                // Any earlier backdrop is removed first so that backdrops do not pile up.
                if(backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }

                backgroundAlpha = new BackgroundAlpha(720.0F, 1280.0F);
                stageUI.addActor(backgroundAlpha);
                // Z index 0 places the backdrop first among stageUI's actors, so it draws behind
                // the buttons.
                backgroundAlpha.setZIndex(0);

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 1).target(pauseButton.getX()))
                        .push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a))

                        .beginParallel()

                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                            .target(0f))
                        .push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                            .target(720.0F))

                        .end()

                        .start(Assets.getTweenManager());

                imageActorResume.setVisible(true);
                imageActorResume.getColor().a = 0f;
                imageActorResume.setX(-imageActorResume.getWidth());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth()))
                        .push(Tween.set(imageActorResume, 4).target(0f))

                        .beginParallel()

                        .push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))
                        .push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(360.0F - imageActorResume.getWidth() / 2))

                        .end()

                        .start(Assets.getTweenManager());

                imageActorRestart.setVisible(true);
                imageActorRestart.getColor().a = 0f;
                imageActorRestart.setX(720.0F);

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorRestart, 1).target(720.0F))
                        .push(Tween.set(imageActorRestart, 4).target(0f))

                        .beginParallel()

                        .push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))
                        .push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(360.0F - imageActorRestart.getWidth() / 2))

                        .end()

                        .start(Assets.getTweenManager());

                imageActorPauseQuit.setVisible(true);
                imageActorPauseQuit.getColor().a = 0f;
                imageActorPauseQuit.setX(-imageActorPauseQuit.getWidth());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth()))
                        .push(Tween.set(imageActorPauseQuit, 4).target(0f))

                        .beginParallel()

                        .push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))
                        .push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(360.0F - imageActorPauseQuit.getWidth() / 2))

                        .end()

                        .start(Assets.getTweenManager());
                break;
            // Swaps the background track for the game-over track, adds the backdrop, slides the
            // pause button out, fades in the title, and brings play again in from the left and
            // quit in from the right.
            case GAME_OVER:
                Assets.getMusic("mini_games/memory/music.mp3").stop();
                Assets.getMusic("mini_games/sky_hop/game_over.mp3").play();

                if(backgroundAlpha != null) {
                    backgroundAlpha.remove();
                }

                backgroundAlpha = new BackgroundAlpha(720.0F, 1280.0F);
                stageUI.addActor(backgroundAlpha);
                backgroundAlpha.setZIndex(0);

                // Field tweens are stopped and every cell is forced to scale 1, so a board caught
                // in its intro shows at full size under the overlay.
                for (int i = 0; i < groupFields.getChildren().size; i++) {
                    Field field = (Field) groupFields.getChildren().get(i);

                    //noinspection unchecked
                    Assets.getTweenManager().killTarget(field);

                    field.setScale(1f);
                }

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(pauseButton, 1).target(pauseButton.getX()))
                        .push(Tween.set(pauseButton, 4).target(pauseButton.getColor().a))

                        .beginParallel()

                        .push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                            .target(0f))
                        .push(Tween.to(pauseButton, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                            .target(720.0F))

                        .end()

                        .start(Assets.getTweenManager());

                imageActorGameOver.setVisible(true);
                imageActorGameOver.getColor().a = 0f;

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOver, 4).target(imageActorGameOver.getColor().a))
                        .push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))

                        .start(Assets.getTweenManager());

                imageActorPlayAgain.setVisible(true);
                imageActorPlayAgain.getColor().a = 0f;
                imageActorPlayAgain.setX(-imageActorPlayAgain.getWidth());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth()))
                        .push(Tween.set(imageActorPlayAgain, 4).target(0f))

                        .beginParallel()

                        .push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))
                        .push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(360.0F - imageActorPlayAgain.getWidth() / 2))

                        .end()

                        .start(Assets.getTweenManager());


                imageActorGameOverQuit.setVisible(true);
                imageActorGameOverQuit.getColor().a = 0f;
                imageActorGameOverQuit.setX(720.0F);

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(imageActorGameOverQuit, 1).target(720.0F))
                        .push(Tween.set(imageActorGameOverQuit, 4).target(0f))

                        .beginParallel()

                        .push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(1f))
                        .push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic)
                                .target(360.0F - imageActorGameOverQuit.getWidth() / 2))

                        .end()

                        .start(Assets.getTweenManager());

                //noinspection unchecked
                Timeline.createSequence()
                        .push(Tween.set(scoreInfo, 4).target(1f))
                        .push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeNone)
                                .target(0f))

                        .start(Assets.getTweenManager());

                // The coin counter moves to centre x at y 750 (690 + 60). When at least one coin
                // was earned, the diamonds dialog follows after an otherwise empty timeline with a
                // 1 s delay.
                if(coinsInfo != null) {
                    //noinspection unchecked
                    Timeline.createSequence()
                            .push(Tween.set(coinsInfo, 3).target(coinsInfo.getX(), coinsInfo.getY()))
                            .push(Tween.to(coinsInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic)
                                    .target(360.0F - coinsInfo.getWidth() / 2, 690 + 60))

                            .start(Assets.getTweenManager());

                    if(coinsInfo.getCoins() > 0) {
                        //noinspection unchecked
                        Timeline.createSequence()
                                .delay(1f)
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        showDiamondsDialog();
                                    }
                                })

                                .start(Assets.getTweenManager());
                    }
                }
                break;
        }

        // Assigned last; the first tap relies on this, because touchDown calls changeState(RUN)
        // and then checks mState.
        mState = newState;
    }
}
