/*
 * Runs the whole game on one Stage in a 1280 by 720 stretch viewport. showMenu and startMode
 * replace every stage actor. nextRound only refreshes the numbers on the existing signs or tiles.
 * render drives the tweens, the stage and checkRound, then draws the background, slot, numbers and
 * task outside the stage. One gesture listener routes menu taps and sign or tile touches, a key
 * processor after the stage maps Back, and state gates all of them.
 */
package com.jalnetor.game.mini_games.math_for_kids;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.AnswerActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.CompareActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Math for kids (landscape 1280x720): a menu of three modes. In compare the player drags the
 * sign that fits between two numbers into the slot; in addition and subtraction the player taps
 * the tile with the result. Addition and subtraction open only when the host says they are
 * unlocked, else the host's unlock dialog is shown. A won round is followed by the next one.
 */
public class MathForKidsGameScreen implements Screen, Const {

    /**
     * The relation of left to right. Each sign actor carries one, and every round all signs are
     * told which one is correct.
     */
    public enum CompareType {
        LESS,
        EQUAL,
        GREATER
    }

    enum State {
        MENU,
        COMPARE,
        ADDITION,
        SUBTRACTION
    }

    private static final String PATH = "mini_games/math_for_kids/";
    private static final String FONT = PATH + "fonts/font.fnt";
    private static final String TILE = PATH + "answer/tile.png";
    /**
     * Bottom edge of the slot. The same y is handed to every sign and used when render draws the
     * slot.
     */
    private static final float SLOT_Y = 296f;

    private final SpriteBatch spriteBatch;
    private final OrthoCamera orthoCamera;
    private final Stage stage;
    GameEventListener listener;

    private ImageActor menuCompare, menuAddition, menuSubtraction;
    final List<CompareActor> signs = new ArrayList<CompareActor>();
    final List<AnswerActor> tiles = new ArrayList<AnswerActor>();

    /**
     * Decides which input counts and what render draws. In MENU, checkRound does nothing.
     */
    State state = State.MENU;
    int left, right;
    String task;
    /**
     * Set once a round is solved, so checkRound schedules only one next round and touchDown picks
     * no actor until that round starts.
     */
    private boolean roundOver;
    /**
     * Set by exit(). From then on render only clears the screen.
     */
    private boolean isExit;

    public MathForKidsGameScreen() {
        listener = ScreenManager.getInstance().getGameEventListener();
        listener.generalShowBanner(false);

        // Registers the accessor that lets Tween animate actors through the shared tween manager.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centres the camera on the 1280 by 720 world that the viewport below uses.
        orthoCamera.setPosition(640f, 360f);

        spriteBatch = new SpriteBatch();
        stage = new Stage(new StretchViewport(1280f, 720f, orthoCamera), spriteBatch);

        showMenu();
    }

    private void showMenu() {
        state = State.MENU;
        // Clearing the root removes a round's actors. The signs and tiles lists keep theirs until
        // startMode clears them, which does no harm because checkRound skips them in MENU.
        stage.getRoot().clearChildren();
        menuCompare = new ImageActor(PATH + "menu/button_compare.png", 100, 210, false);
        // The last argument is the negated unlock flag, asked of the host anew each time the menu
        // is built.
        menuAddition = new ImageActor(PATH + "menu/button_addition.png", 490, 210, !listener.mathForKidsIsAdditionUnlocked());
        menuSubtraction = new ImageActor(PATH + "menu/button_subtraction.png", 880, 210, !listener.mathForKidsIsSubstractionUnlocked());
        stage.addActor(menuCompare);
        stage.addActor(menuAddition);
        stage.addActor(menuSubtraction);
    }

    /**
     * Starts a locked mode only when the host says it is unlocked; otherwise the host's unlock
     * dialog runs the action once the mode has been unlocked.
     */
    private void openLocked(final State mode, boolean unlocked) {
        if (unlocked) {
            startMode(mode);
            return;
        }
        listener.mathForKidsShowUnlockDialog(new ActionInterface() {
            @Override
            public void startAction() {
                // postRunnable defers startMode to the render thread, so the stage is changed
                // between frames rather than from inside the host's dialog callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        startMode(mode);
                    }
                });
            }

            @Override
            public void startActionTouchDown() {
            }

            @Override
            public void startActionTouchUp() {
            }
        });
    }

    private void startMode(State mode) {
        state = mode;
        // The lists are cleared together with the stage, so checkRound sees only the actors of
        // this mode.
        stage.getRoot().clearChildren();
        signs.clear();
        tiles.clear();
        if (mode == State.COMPARE) {
            // The equal sign's start x matches the slot's x of 576 that render uses, and the other
            // signs sit 200 px to either side.
            signs.add(new CompareActor(PATH + "compare/less.png", CompareType.LESS, new Vector2(376, 40), SLOT_Y));
            signs.add(new CompareActor(PATH + "compare/equal.png", CompareType.EQUAL, new Vector2(576, 40), SLOT_Y));
            signs.add(new CompareActor(PATH + "compare/greater.png", CompareType.GREATER, new Vector2(776, 40), SLOT_Y));
            for (CompareActor sign : signs) {
                stage.addActor(sign);
            }
        } else {
            float width = Assets.getTexture(TILE).getWidth();
            for (int i = 0; i < 3; i++) {
                // Three tiles 300 px apart, centred on x 640. With a 200 px tile the left edges
                // are 240, 540 and 840. Their text stays empty until nextRound sets it.
                AnswerActor tile = new AnswerActor(TILE, false, new Vector2(640 - width / 2 + (i - 1) * 300, 150), FONT, "");
                tiles.add(tile);
                stage.addActor(tile);
            }
        }
        // Fills the new actors with the first round's values right away.
        nextRound();
    }

    /**
     * New numbers: in compare two numbers from 1 to 9 and the sign that fits them; in addition
     * and subtraction a task with a result from 0 to 10 on one of three tiles with consecutive
     * numbers.
     */
    private void nextRound() {
        roundOver = false;
        if (state == State.COMPARE) {
            left = MathUtils.random(1, 9);
            right = MathUtils.random(1, 9);
            // For example, 3 and 7 give LESS. Every sign gets the same answer, so each can tell
            // whether it is the right one.
            CompareType answer = left < right ? CompareType.LESS : left == right ? CompareType.EQUAL : CompareType.GREATER;
            for (CompareActor sign : signs) {
                sign.resetView();
                sign.setAnswer(answer);
            }
            return;
        }
        int a = MathUtils.random(0, 10);
        int b;
        int result;
        if (state == State.ADDITION) {
            // b is bounded by 10 - a so the sum never passes 10: for a = 7, b is 0..3.
            b = MathUtils.random(0, 10 - a);
            result = a + b;
            task = a + " + " + b + " = ?";
        } else {
            // Keeping b at most a keeps the difference between 0 and a.
            b = MathUtils.random(0, a);
            result = a - b;
            task = a + " - " + b + " = ?";
        }
        // The first tile shows the result minus 0, 1 or 2, floored at 0, so the result lands on
        // one of the three tiles. Result 5 with a draw of 2 shows 3, 4, 5. Result 1 with a draw of
        // 2 is floored to 0, 1, 2, with the result on the middle tile.
        int first = Math.max(0, result - MathUtils.random(2));
        for (int i = 0; i < tiles.size(); i++) {
            AnswerActor tile = tiles.get(i);
            tile.resetView();
            // Each tile is reset before it gets its new number and answer flag, so nothing from
            // the previous round carries over.
            tile.removeBad();
            tile.setStringToDraw(String.valueOf(first + i));
            tile.setAnswer(first + i == result);
        }
    }

    /**
     * Once a sign sits in the slot or the right tile was tapped, the next round starts 1.5 s later.
     */
    private void checkRound() {
        // Only one delayed switch is scheduled per round, and the menu has nothing to check.
        if (roundOver || state == State.MENU) {
            return;
        }
        boolean complete = false;
        for (CompareActor sign : signs) {
            // Any sign or tile reporting completion ends the round. The compound or still calls
            // isComplete on every one of them.
            complete |= sign.isComplete();
        }
        for (AnswerActor tile : tiles) {
            complete |= tile.isComplete();
        }
        if (complete) {
            roundOver = true;
            // The mode is captured so that the callback of a round the player has left for the
            // menu or another mode does not start a round there.
            final State mode = state;
            // The delay runs on the shared tween manager, which render updates every frame, so the
            // next round starts on the render thread.
            Timeline.createSequence()
                    .delay(1.5f)
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            if (state == mode) {
                                nextRound();
                            }
                        }
                    })
                    .start(Assets.getTweenManager());
        }
    }

    private void exit() {
        // render stops drawing from the next frame on, while the screen manager moves to the rater
        // screen.
        isExit = true;
        listener.generalHideBanner();
        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    @Override
    public void show() {
        // Taps on the menu open the modes; in a round touches go to the sign or tile under them.
        stage.addListener(new ActorGestureListener() {
            private Actor touched;

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if (state != State.MENU) {
                    return;
                }
                // With touchable true, hit returns the deepest touchable actor under the point, or
                // null on empty space, which matches no button.
                Actor actor = stage.hit(x, y, true);
                if (actor == menuCompare) {
                    startMode(State.COMPARE);
                } else if (actor == menuAddition) {
                    openLocked(State.ADDITION, listener.mathForKidsIsAdditionUnlocked());
                } else if (actor == menuSubtraction) {
                    openLocked(State.SUBTRACTION, listener.mathForKidsIsSubstractionUnlocked());
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The actor under the finger is remembered at touch down and still gets pan and
                // release if the finger leaves it. While a round is over, no actor is picked, and
                // in MENU the picked button is neither type.
                touched = roundOver ? null : stage.hit(x, y, true);
                if (touched instanceof CompareActor) {
                    ((CompareActor) touched).touchDown(event, x, y, pointer, button);
                } else if (touched instanceof AnswerActor) {
                    ((AnswerActor) touched).touchDown(event, x, y, pointer, button);
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                if (touched instanceof CompareActor) {
                    ((CompareActor) touched).pan(event, x, y, deltaX, deltaY);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (touched instanceof CompareActor) {
                    ((CompareActor) touched).touchUp(event, x, y, pointer, button);
                } else if (touched instanceof AnswerActor) {
                    ((AnswerActor) touched).touchUp(event, x, y, pointer, button);
                }
                // Cleared so that a pan without a new touch down reaches no actor.
                touched = null;
            }
        });

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage comes first, so actors and the gesture listener see input before the Back
        // handler does.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                // Other keys return false so they are not consumed.
                if (keycode != Input.Keys.BACK) {
                    return false;
                }
                // Back leaves the game from the menu, and from a round it returns to the menu.
                if (state == State.MENU) {
                    exit();
                } else {
                    showMenu();
                }
                return true;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        // Tweens run first, so a round started by an expired delay is acted and drawn in this same
        // frame.
        Assets.getTweenManager().update(delta);
        stage.act(delta);
        // Runs after act so that a completion reported during this act is seen at once.
        checkRound();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (isExit) {
            return;
        }

        // Background, slot, numbers and task are drawn in their own begin/end before stage.draw,
        // so the actors appear on top of them.
        spriteBatch.begin();
        spriteBatch.draw(Assets.getTexture(PATH + "background.png"), 0, 0, 1280f, 720f);
        if (state == State.COMPARE) {
            spriteBatch.draw(Assets.getTexture(PATH + "compare/slot.png"), 576, SLOT_Y);
            // A target width of zero with Align.center centres each number on x 320 and 960, with
            // the slot at 576 between them.
            Assets.getFont(FONT).draw(spriteBatch, String.valueOf(left), 320, 400, 0, Align.center, false);
            Assets.getFont(FONT).draw(spriteBatch, String.valueOf(right), 960, 400, 0, Align.center, false);
        } else if (state != State.MENU) {
            // The addition or subtraction task is centred at x 640, above the tiles.
            Assets.getFont(FONT).draw(spriteBatch, task, 640, 560, 0, Align.center, false);
        }
        spriteBatch.end();

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Both were created by this screen, so it disposes them. Textures and fonts come from
        // Assets and are not released here.
        spriteBatch.dispose();
        stage.dispose();
    }
}
