/*
 * Runs a vertical dodging mini-game as a libGDX Screen. The constructor builds two stages that
 * share one camera and one batch, and render calls act before drawing the game stage under the UI
 * stage. A five-value state machine drives the game: changeState hides most UI, plays Universal
 * Tween Engine timelines for the new state and stores the state last, while changeStateOut
 * animates the pause or game-over menu away and calls changeState from a tween callback. In RUN,
 * act derives speed and spawn spacing from elapsed seconds, scrolls obstacles and candies
 * downward, and tests polygon overlap with the character to take lives or add score.
 */
package com.jalnetor.game.mini_games.rocket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.cake_tower.actors.Cloud;
import com.jalnetor.game.mini_games.rocket.actors.Background;
import com.jalnetor.game.mini_games.free_fall.actors.Candy;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.rocket.actors.LifeInfo;
import com.jalnetor.game.mini_games.rocket.actors.Obstacle;
import com.jalnetor.game.mini_games.rocket.actors.PauseButton;
import com.jalnetor.game.mini_games.free_fall.actors.ScoreInfo;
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
 * Owns both stages, every HUD and menu actor, and the obstacle and candy groups. The state field
 * is read by render-time code, so the constructor must call changeState before the first frame; it
 * does so once every actor it touches has been created.
 */
public class RocketGameScreen implements Screen, Const {

    /**
     * Transitions made here: TAP_TO_START goes to COUNTING on any touch, and COUNTING goes to RUN
     * when the countdown ends. RUN goes to PAUSE from the back key or from pause(). PAUSE goes to
     * COUNTING through resume or to TAP_TO_START through restart, and GAME_OVER goes to
     * TAP_TO_START through play again.
     */
    public enum State {TAP_TO_START, COUNTING, RUN, PAUSE, GAME_OVER}

    /**
     * Resting height that the character eases up to when a new round is set up, in the 720 by 1280
     * world used by both viewports.
     */
    public static final int CHARACTER_POSITION_Y = 150;
    /**
     * Starting value for distanceToSpawnObstacle. A new obstacle spawns once the newest obstacle's
     * y drops below that threshold, so a small value leaves a long gap between obstacles.
     */
    public static final int DISTANCE_TO_SPAWN_OBSTACLE_START = 30;
    /**
     * Downward displacement per frame at the start of a run. act adds 0.05 for each whole second
     * played, so after 20 seconds the speed is 9 + 10 * 0.1 = 10.
     */
    public static final float SPEED_START = 9f;

    /**
     * Recomputed on every RUN frame from playDuration, so the initial value here only lasts until
     * the first run frame.
     */
    private float speed = 5.5f;
    /**
     * Spawn threshold on the newest obstacle's y. It grows with play time up to 600, which
     * shortens the vertical gap between consecutive obstacles.
     */
    private float distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START;
    /**
     * Assigned at the end of changeState. changeStateOut and the input handlers branch on it, and
     * the last countdown callback checks it before entering RUN.
     */
    private State state;
    /**
     * Shared by both stage viewports, so game actors and UI actors use the same 720 by 1280
     * coordinates.
     */
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Stage stageUI;
    private Stage stageGame;
    private ShapeRenderer shapeRenderer;
    /**
     * act scrolls and tests the children of this group each RUN frame. getLastObstaclePosition
     * treats its last child as the newest obstacle because addNewObstacle appends.
     */
    private Group groupObstacles;
    /**
     * Holds one candy per spawned obstacle. The candies scroll at the same speed as the obstacles
     * and add score on contact.
     */
    private Group groupCandy;
    /**
     * Whole seconds of running time. The millisecond difference is divided as a long, so 12,345 ms
     * gives 12. It is zeroed when a new round is set up.
     */
    private long playDuration;
    /**
     * Millisecond timestamp of the last background cloud. It starts at 0, so the first RUN frame
     * spawns a cloud at once.
     */
    private long lastCloudTimeSpawn;
    /**
     * Run start time. It is moved forward by each pause's length so that paused and countdown time
     * does not count toward playDuration.
     */
    private long timeStartRun;
    /**
     * Set when PAUSE is entered and read when RUN resumes to work out how long play was suspended.
     */
    private long timeStartPause;
    /**
     * Set by the resume button before the countdown starts. While it is true, COUNTING keeps the
     * HUD visible and freezes the character, and RUN keeps the old run clock instead of restarting
     * the HUD entry animations.
     */
    private boolean isFromPause;

    //Actors
    private com.jalnetor.game.mini_games.rocket.actors.Character character;
    private ScoreInfo scoreInfo;
    private LifeInfo lifeInfo;
    private PauseButton pauseButton;
    /**
     * Created anew inside the countdown callback each time COUNTING plays, then removed from the
     * stage when the last image finishes.
     */
    private ImageActor imageActorCounting;
    private ImageActor imageActorTapToStart;
    private ImageActor imageActorResume;
    private ImageActor imageActorRestart;
    private ImageActor imageActorPauseQuit;
    private ImageActor imageActorGameOver;
    private ImageActor imageActorPlayAgain;
    private ImageActor imageActorGameOverQuit;

    // Actor tween types: 1 = x, 2 = y, 3 = x and y, 4 = alpha, 5 = scale
    public RocketGameScreen() {
        // Registers the accessor for every Actor so the Tween calls below can drive actor
        // properties by type number. It must run before any timeline in this constructor starts.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centers the camera on the middle of the 720 by 1280 world, so world (0, 0) is the
        // bottom-left corner of the screen.
        orthoCamera.setPosition(360f, 640f);

        spriteBatch = new SpriteBatch();
        // Both stages stretch the same virtual resolution over the window and share one
        // SpriteBatch. stageUI is drawn second, so it always appears over the game.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        stageGame = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);
        shapeRenderer = new ShapeRenderer();
        groupObstacles = new Group();
        groupCandy = new Group();

        // The character receives this screen and the shared ShapeRenderer. Its collision polygon
        // is what act tests against obstacles and candies.
        character = new com.jalnetor.game.mini_games.rocket.actors.Character(this, shapeRenderer);
        scoreInfo = new ScoreInfo();
        lifeInfo = new LifeInfo(this);
        pauseButton = new PauseButton(this);
        // Spans the full world width at mid-height, with its height taken from the texture.
        imageActorTapToStart = new ImageActor("mini_games/rocket/ui/tap_to_start.png", 0f, 640f, 720f, Assets.getTexture("mini_games/rocket/ui/tap_to_start.png").getHeight());
        // Idle pulse that repeats without end: the image grows to 1.05 over 0.25 s, then shrinks
        // to 0.95 over 0.75 s, for one cycle per second. It keeps running while the image is
        // hidden.
        Timeline.createSequence().
                push(Tween.set(imageActorTapToStart, 4).target(1f)).
                push(Tween.set(imageActorTapToStart, 5).target(0.95f)).
                push(Tween.to(imageActorTapToStart, 5, 0.25f).ease(TweenEquations.easeInCubic).target(1.05f)).
                push(Tween.to(imageActorTapToStart, 5, 0.75f).ease(TweenEquations.easeOutCubic).target(0.95f)).
                repeat(-1, 0f).
                start(Assets.getTweenManager());
        // Subtracting half the texture width from 360 centers the button horizontally. The three
        // pause-menu buttons are stacked at y 680, 530 and 380.
        imageActorResume = new ImageActor("mini_games/rocket/ui/button_resume.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_resume.png").getWidth() / 2f, 680, Assets.getTexture("mini_games/rocket/ui/button_resume.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/button_resume.png").getHeight());
        imageActorResume.addListener(new ActorGestureListener() {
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

                // Must be set before changeStateOut runs, because COUNTING and then RUN read it
                // when they are entered later from tween callbacks.
                isFromPause = true;
                // changeStateOut slides the pause menu off screen and only calls
                // changeState(COUNTING) when the 0.75 s resume-button tween completes.
                changeStateOut(RocketGameScreen.State.COUNTING);
            }
        });
        imageActorRestart = new ImageActor("mini_games/rocket/ui/button_restart.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_restart.png").getWidth() / 2f, 530, Assets.getTexture("mini_games/rocket/ui/button_restart.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/button_restart.png").getHeight());
        imageActorRestart.addListener(new ActorGestureListener() {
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

                // Restart goes back to TAP_TO_START through the pause exit animation. That state
                // resets score, lives and the character position.
                changeStateOut(RocketGameScreen.State.TAP_TO_START);
            }
        });
        imageActorPauseQuit = new ImageActor("mini_games/rocket/ui/button_quit.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth() / 2f, 380, Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/button_quit.png").getHeight());
        imageActorPauseQuit.addListener(new ActorGestureListener() {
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

                // Passing true makes the exit wait on an interstitial request whenever a game
                // event listener is registered.
                exitFromAppWithInterstitial(true);
            }
        });
        // The banner rests at y 880, above play again at 560 and quit at 410. All three stay
        // hidden until GAME_OVER shows them.
        imageActorGameOver = new ImageActor("mini_games/rocket/ui/game_over.png", 360f - Assets.getTexture("mini_games/rocket/ui/game_over.png").getWidth() / 2f, 880, Assets.getTexture("mini_games/rocket/ui/game_over.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/game_over.png").getHeight());
        imageActorPlayAgain = new ImageActor("mini_games/rocket/ui/button_play_again.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_play_again.png").getWidth() / 2f, 560, Assets.getTexture("mini_games/rocket/ui/button_play_again.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/button_play_again.png").getHeight());
        imageActorPlayAgain.addListener(new ActorGestureListener() {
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

                changeStateOut(RocketGameScreen.State.TAP_TO_START);
            }
        });
        imageActorGameOverQuit = new ImageActor("mini_games/rocket/ui/button_quit.png", 360f - Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth() / 2f, 410, Assets.getTexture("mini_games/rocket/ui/button_quit.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/button_quit.png").getHeight());
        imageActorGameOverQuit.addListener(new ActorGestureListener() {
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

                exitFromAppWithInterstitial(true);
            }
        });

        // The order of addActor sets drawing order: background, then character, obstacles and
        // candies. Background clouds are later inserted at z-index 1, just above the background.
        stageGame.addActor(new Background(this));
        stageGame.addActor(character);
        stageGame.addActor(groupObstacles);
        stageGame.addActor(groupCandy);
        // The HUD and menu actors are drawn in this order over the game stage. Later actors, such
        // as the menu buttons, are drawn on top of the score and lives display.
        stageUI.addActor(scoreInfo);
        stageUI.addActor(lifeInfo);
        stageUI.addActor(imageActorTapToStart);
        stageUI.addActor(pauseButton);
        stageUI.addActor(imageActorResume);
        stageUI.addActor(imageActorRestart);
        stageUI.addActor(imageActorPauseQuit);
        stageUI.addActor(imageActorGameOver);
        stageUI.addActor(imageActorPlayAgain);
        stageUI.addActor(imageActorGameOverQuit);

        // Sets up the first round: music, the tap-to-start animation, score and life reset, and
        // the character's entry.
        changeState(State.TAP_TO_START);

        // Without an accelerometer the screen at once asks the manager for the rater screen, and
        // shows a toast only when a game event listener is registered. The constructor still
        // finishes building everything.
        if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().generalShowToast("The accelerometer is not available. The game is not available on your device.");
            }
        }
    }

    @Override
    public void show() {
        // stageUI sees input first, so a press on a visible button is handled by its listener.
        // Only events the stage does not consume fall through to the anonymous processor.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Back on the start prompt leaves without an ad, and back during a run opens the
                // pause menu. Back is ignored in COUNTING, PAUSE and GAME_OVER.
                if (keycode == Input.Keys.BACK) {
                    switch (state) {
                        case TAP_TO_START:
                            exitFromAppWithInterstitial(false);
                            break;
                        case RUN:
                            changeState(State.PAUSE);
                            break;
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
                // A touch anywhere starts the countdown only from the start prompt. Every method
                // returns false, so this processor never marks an event as handled.
                switch (state) {
                    case TAP_TO_START:
                        changeState(State.COUNTING);
                        break;
                }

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
        Gdx.input.setInputProcessor(multiplexer);
        // Catching the back key stops the Android default of closing the activity, which lets
        // keyUp decide what back does.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void render(float delta) {
        // Game logic and the tween manager advance before drawing, so each frame draws this
        // frame's positions.
        act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stageGame.draw();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        // A running game is switched to the pause menu so the run clock stops.
        if (state == State.RUN) {
            changeState(State.PAUSE);
        }
        // Stops the music when it is playing.
        if (Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying()) {
            Assets.getMusic("mini_games/rocket/sounds/music.ogg").stop();
        }
    }

    @Override
    public void resume() {
        // Music restarts on resume unless the round has ended. A paused run stays in PAUSE until
        // the player presses resume.
        if (!state.equals(State.GAME_OVER)) {
            if (!Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying()) {
                Assets.getMusic("mini_games/rocket/sounds/music.ogg").setLooping(true);
                Assets.getMusic("mini_games/rocket/sounds/music.ogg").play();
            }
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // The batch is disposed separately because a Stage built with a batch passed in does not
        // own it.
        spriteBatch.dispose();
        shapeRenderer.dispose();
        stageGame.dispose();
        stageUI.dispose();
        Assets.dispose();
    }

    private void act(float delta) {
        // Tweens and stage actions advance every frame in every state. Only RUN adds the
        // scrolling, spawning and collision logic below.
        Assets.getTweenManager().update(delta);
        stageGame.act(delta);
        stageUI.act(delta);

        switch (state) {
            case RUN:
                // For example, 12,345 ms since timeStartRun gives 12 seconds.
                playDuration = (System.currentTimeMillis() - timeStartRun) / 1000;
                // The float division adds 0.05 per second: at 12 s the speed is 9 + 6 * 0.1 = 9.6.
                speed = SPEED_START + ((float) playDuration / 2) * 0.1f;

                // The threshold grows by 5 for each second played: at 12 s it is 30 + 1.2 * 50 =
                // 90. It reaches the 600 cap at 114 s, since 30 + 11.4 * 50 = 600.
                distanceToSpawnObstacle = DISTANCE_TO_SPAWN_OBSTACLE_START + ((float) playDuration / 10) * 50;
                if (distanceToSpawnObstacle > 600) {
                    distanceToSpawnObstacle = 600;
                }

                // Spawns at most one obstacle and candy pair per frame, and only when the newest
                // obstacle is below the current threshold.
                generateObstacle();

                //Candies
                Array<Actor> actors = groupCandy.getChildren();
                // The index loop reads actors.size on each pass, so the bound shrinks when a candy
                // removes itself inside the loop.
                for (int i = 0; i < actors.size; i++) {
                    if (actors.get(i) instanceof Candy) {
                        final Candy candy = (Candy) actors.get(i);

                        // The move action is replaced every frame, giving roughly speed units of
                        // fall per frame at 60 fps. stageGame.act has already run this frame, so
                        // the move takes effect on the next frame's act, and clearActions drops
                        // any move left over from the previous frame.
                        candy.clearActions();
                        candy.addAction(Actions.moveBy(0, -speed, 0.016f));

                        // The candy is dropped once its top edge has passed below the bottom of
                        // the world, at y less than minus its height.
                        if (candy.getY() < 0 - candy.getHeight()) {
                            candy.remove();
                        }

                        // isHit stops a candy from scoring twice while it stays in the group
                        // during its 0.25 s fade.
                        if (state.equals(State.RUN) && !candy.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), candy.getCollisionPolygon())) {
                            candy.setHit();
                            scoreInfo.addScore();
                            Assets.getMusic("mini_games/free_fall/sounds/candy.ogg").play();
                            // The candy fades and shrinks to nothing in parallel over 0.25 s, then
                            // removes itself from the group in the completion callback.
                            Timeline.createSequence().
                                    push(Tween.set(candy, 4).target(1)).
                                    push(Tween.set(candy, 5).target(1)).
                                    beginParallel().
                                    push(Tween.to(candy, 4, 0.25f).target(0)).
                                    push(Tween.to(candy, 5, 0.25f).target(0)).
                                    end().
                                    setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            candy.remove();
                                        }
                                    }).
                                    start(Assets.getTweenManager());
                        }
                    }
                }

                //Obstacles
                actors = groupObstacles.getChildren();
                for (int i = 0; i < actors.size; i++) {
                    if (actors.get(i) instanceof Obstacle) {
                        final Obstacle obstacle = (Obstacle) actors.get(i);

                        obstacle.clearActions();
                        // Obstacles fall the same way as candies, so a candy keeps the height it
                        // was spawned with next to its obstacle.
                        obstacle.addAction(Actions.moveBy(0, -speed, 0.016f));

                        if (obstacle.getY() < 0 - obstacle.getHeight()) {
                            obstacle.remove();
                        }

                        // Each obstacle can take at most one life, because setHit marks it before
                        // its 0.75 s fade, during which it still overlaps the character.
                        if (state.equals(State.RUN) && !obstacle.isHit() && Intersector.overlapConvexPolygons(character.getCollisionPolygon(), obstacle.getCollisionPolygon())) {
                            lifeInfo.loseLife();
                            obstacle.setHit();
                            Assets.getMusic("mini_games/rocket/sounds/cloud_hit.mp3").play();
                            // The hit obstacle keeps falling while it fades out over 0.75 s, and
                            // the completion callback removes it from the group.
                            Timeline.createSequence().
                                    push(Tween.set(obstacle, 4).target(1)).
                                    push(Tween.to(obstacle, 4, 0.75f).target(0)).
                                    setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            obstacle.remove();
                                        }
                                    }).
                                    start(Assets.getTweenManager());
                        }
                    }
                }

                //Obstacles BG
                if (System.currentTimeMillis() - lastCloudTimeSpawn > 7000) {
                    // This adds at most one background cloud every 7 seconds of RUN. The timer
                    // uses wall-clock time, so a pause longer than 7 s leads to a cloud on the
                    // first frame after resuming.
                    lastCloudTimeSpawn = System.currentTimeMillis();

                    // The cloud starts at the right edge of the world (x 720) at a random height
                    // between 0 and 1280, and one of the two textures is chosen at random.
                    Actor cloud = new Cloud(MathUtils.randomBoolean() ? "mini_games/rocket/chmura_tlo_1.png" : "mini_games/rocket/chmura_tlo_2.png", 720f, MathUtils.random(0f, 1f) * 1280f);
                    stageGame.addActor(cloud);
                    // Index 1 places the cloud directly after the background, so it is drawn
                    // behind the character, obstacles and candies.
                    cloud.setZIndex(1);
                }

                break;
        }
    }

    /**
     * The obstacle size comes from the first region of the asteroid atlas, so every obstacle uses
     * the same width and height.
     */
    private void addNewObstacle() {
        int obstacleWidth = Assets.getTextureRegion("mini_games/rocket/character/asteroid/asteroida.pack").getRegions().get(0).getRegionWidth();
        int obstacleHeight = Assets.getTextureRegion("mini_games/rocket/character/asteroid/asteroida.pack").getRegions().get(0).getRegionHeight();
        int minX = 0;
        int maxX = 720 - obstacleWidth;
        // The integer random is inclusive at both ends, so the obstacle lies fully inside the
        // 720-wide world.
        int randomObstacleX = MathUtils.random(minX, maxX);

        List<Float> freePositions = new ArrayList<>();

        // The left gap is used only if its width, x minus the character width, is more than one
        // character width. For example, with a character 100 wide and an obstacle at x 300, the
        // candy range is 0 to 200.
        if (((float) randomObstacleX - character.getWidth()) > character.getWidth()) {
            freePositions.add(MathUtils.random(0, ((float) randomObstacleX - character.getWidth())));
        }

        // The right gap runs from the obstacle's right edge to 720 minus the character width and
        // needs the same margin. With a 150-wide obstacle at x 300 and a 100-wide character, the
        // range is 450 to 620 and its width of 170 qualifies.
        if (((720f - character.getWidth()) - ((float) randomObstacleX + obstacleWidth)) > character.getWidth()) {
            freePositions.add(MathUtils.random(((float) randomObstacleX + obstacleWidth), 720f - character.getWidth()));
        }

        // When neither gap qualifies, nothing spawns. The newest obstacle is still below the
        // threshold, so generateObstacle tries again with a new random x on the next frame.
        if (!freePositions.isEmpty()) {
            float candyX = freePositions.get(MathUtils.random(0, freePositions.size() - 1));
            freePositions.clear();
            // Obstacle and candy start one obstacle height above the top edge, fully off screen,
            // and fall into view together.
            int obstacleY = 1280 + obstacleHeight;

            groupObstacles.addActor(new Obstacle(shapeRenderer, randomObstacleX, obstacleY, obstacleWidth, obstacleHeight));
            // The float candy x is truncated to an int for the Candy constructor, for example
            // 199.7 becomes 199.
            groupCandy.addActor(new Candy(shapeRenderer, (int) candyX, obstacleY));
        }
    }

    private void generateObstacle() {
        Vector2 obstaclePosition = getLastObstaclePosition();
        // With no obstacles the position is (0, 0), which is below any threshold of 30 or more, so
        // the first obstacle of a run spawns on the first RUN frame.
        if (obstaclePosition.y < distanceToSpawnObstacle) {
            addNewObstacle();
        }
    }

    /**
     * Returns the position of the most recently added obstacle. If that obstacle was hit and
     * removed, the older obstacle now last in the group is lower still, so spawning happens no
     * later than it would have.
     */
    private Vector2 getLastObstaclePosition() {
        Vector2 vector2;

        if (groupObstacles.getChildren().size > 0) {
            Actor actor = groupObstacles.getChildren().get(groupObstacles.getChildren().size - 1);
            vector2 = new Vector2(actor.getX(), actor.getY());
        } else {
            vector2 = new Vector2(0, 0);
        }

        return vector2;
    }

    /**
     * Outside RUN nothing moves these actors, so they fade in place over 0.75 s. Removal happens
     * in tween callbacks after the loops have finished, so the index loops are not disturbed.
     */
    private void removeAllObstaclesAndCandies() {
        Array<Actor> actors = groupObstacles.getChildren();
        for (int i = 0; i < actors.size; i++) {
            final Actor actor = actors.get(i);

            Timeline.createSequence().
                    push(Tween.set(actor, 4).target(1)).
                    push(Tween.to(actor, 4, 0.75f).target(0)).
                    setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            actor.remove();
                        }
                    }).
                    start(Assets.getTweenManager());
        }

        actors = groupCandy.getChildren();
        for (int i = 0; i < actors.size; i++) {
            final Actor actor = actors.get(i);

            Timeline.createSequence().
                    push(Tween.set(actor, 4).target(1)).
                    push(Tween.to(actor, 4, 0.75f).target(0)).
                    setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            actor.remove();
                        }
                    }).
                    start(Assets.getTweenManager());
        }
    }

    /**
     * The pause menu and HUD actors are hidden first, and each case re-shows what it needs. The
     * game-over actors are hidden only when a new round is set up. State is assigned after the
     * switch.
     */
    public void changeState(final State newState) {
        imageActorTapToStart.setVisible(false);
        lifeInfo.setVisible(false);
        scoreInfo.setVisible(false);
        pauseButton.setVisible(false);
        imageActorResume.setVisible(false);
        imageActorRestart.setVisible(false);
        imageActorPauseQuit.setVisible(false);

        switch (newState) {
            case TAP_TO_START:

                // The music is started only if it is not already playing, so restarting from the
                // pause menu does not restart the track.
                if (!Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying()) {
                    Assets.getMusic("mini_games/rocket/sounds/music.ogg").setLooping(true);
                    Assets.getMusic("mini_games/rocket/sounds/music.ogg").play();
                }
                character.setCanAnimate(true);

                imageActorGameOver.setVisible(false);
                imageActorPlayAgain.setVisible(false);
                imageActorGameOverQuit.setVisible(false);

                imageActorTapToStart.setVisible(true);
                // The prompt rises from just below the screen to y 640 while it fades in and grows
                // from scale 0 to 1, all over 0.75 s.
                Timeline.createSequence().
                        push(Tween.set(imageActorTapToStart, 2).target(-imageActorTapToStart.getHeight())).
                        push(Tween.set(imageActorTapToStart, 4).target(0)).
                        push(Tween.set(imageActorTapToStart, 5).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorTapToStart, 5, 0.75f).ease(TweenEquations.easeInCubic).target(1f)).
                        push(Tween.to(imageActorTapToStart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1f)).
                        push(Tween.to(imageActorTapToStart, 2, 0.75f).target(640f)).
                        end().
                        start(Assets.getTweenManager());

                scoreInfo.resetScore();
                lifeInfo.resetLife();

                // The character restarts below its resting height at y -50 and eases up to
                // CHARACTER_POSITION_Y over 1.5 s. The easeOutBack curve overshoots slightly
                // before it settles.
                character.resetPosition();
                Timeline.createSequence().
                        push(Tween.set(character, 2).target(-50)).
                        push(Tween.set(character, 4).target(1)).
                        push(Tween.to(character, 2, 1.5f).ease(TweenEquations.easeOutBack).target(CHARACTER_POSITION_Y)).
                        start(Assets.getTweenManager());
                // The character is made visible 0.1 s later by a libGDX Timer task, which runs on
                // the application's render thread.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        character.setVisible(true);
                    }
                }, 0.1f);

                // Clears the last run's elapsed seconds so getPlayDuration reads 0 until the next
                // run starts.
                playDuration = 0;

                break;
            case COUNTING:
                // A fresh start lets the character animate during the countdown. A resume keeps it
                // frozen and keeps the HUD visible, since the code above hid it.
                character.setCanAnimate(true);
                if (isFromPause) {
                    scoreInfo.setVisible(true);
                    lifeInfo.setVisible(true);
                    character.setCanAnimate(false);
                }

                // The prompt is shown and sent out of view: it sinks below the bottom edge while
                // it shrinks to half size and fades to 0.25 alpha over 0.5 s. This also happens on
                // resume from the pause menu.
                imageActorTapToStart.setVisible(true);
                Timeline.createSequence().
                        push(Tween.set(imageActorTapToStart, 5).target(1)).
                        push(Tween.set(imageActorTapToStart, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorTapToStart, 5, 0.5f).ease(TweenEquations.easeInQuad).target(0.5f)).
                        push(Tween.to(imageActorTapToStart, 4, 0.5f).ease(TweenEquations.easeNone).target(0.25f)).
                        push(Tween.to(imageActorTapToStart, 2, 0.5f).ease(TweenEquations.easeInQuad).target(-imageActorTapToStart.getHeight())).
                        end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                // Starts the countdown chain: 03, 02 and 01 each last 0.5 s and
                                // "go" lasts 1 s. Adding the 0.5 s slide-out, RUN begins about 3 s
                                // after COUNTING is entered.
                                imageActorTapToStart.setVisible(false);
                                // Integer division of the texture width centers the image on x
                                // 360. A new actor is added to stageUI for each countdown.
                                imageActorCounting = new ImageActor("mini_games/rocket/ui/counting/03.png", 360 - Assets.getTexture("mini_games/rocket/ui/counting/03.png").getWidth() / 2, 640f, Assets.getTexture("mini_games/rocket/ui/counting/03.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/counting/03.png").getHeight());
                                stageUI.addActor(imageActorCounting);
                                // Each step resets alpha to 1 and scale to 0, then grows the image
                                // (to 4 for the first step, 3 for the others) while it fades to 0.
                                Timeline.createSequence().
                                        push(Tween.set(imageActorCounting, 4).target(1)).
                                        push(Tween.set(imageActorCounting, 5).target(0)).
                                        beginParallel().
                                        push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(4)).
                                        push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0)).
                                        end().
                                        setCallback(new TweenCallback() {
                                            @Override
                                            public void onEvent(int type, BaseTween<?> source) {

                                                // The bounds are reset after each texture swap
                                                // because the digit images can differ in size.
                                                imageActorCounting.setNewTexture("mini_games/rocket/ui/counting/02.png");
                                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/rocket/ui/counting/02.png").getWidth() / 2, 640f, Assets.getTexture("mini_games/rocket/ui/counting/02.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/counting/02.png").getHeight());
                                                Timeline.createSequence().
                                                        push(Tween.set(imageActorCounting, 4).target(1)).
                                                        push(Tween.set(imageActorCounting, 5).target(0)).
                                                        beginParallel().
                                                        push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(3)).
                                                        push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0)).
                                                        end().
                                                        setCallback(new TweenCallback() {
                                                            @Override
                                                            public void onEvent(int type, BaseTween<?> source) {

                                                                imageActorCounting.setNewTexture("mini_games/rocket/ui/counting/01.png");
                                                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/rocket/ui/counting/01.png").getWidth() / 2, 640f, Assets.getTexture("mini_games/rocket/ui/counting/01.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/counting/01.png").getHeight());
                                                                Timeline.createSequence().
                                                                        push(Tween.set(imageActorCounting, 4).target(1)).
                                                                        push(Tween.set(imageActorCounting, 5).target(0)).
                                                                        beginParallel().
                                                                        push(Tween.to(imageActorCounting, 5, 0.5f).ease(TweenEquations.easeOutSine).target(3)).
                                                                        push(Tween.to(imageActorCounting, 4, 0.5f).ease(TweenEquations.easeOutSine).target(0)).
                                                                        end().
                                                                        setCallback(new TweenCallback() {
                                                                            @Override
                                                                            public void onEvent(int type, BaseTween<?> source) {

                                                                                imageActorCounting.setNewTexture("mini_games/rocket/ui/counting/go.png");
                                                                                imageActorCounting.setBounds(360 - Assets.getTexture("mini_games/rocket/ui/counting/go.png").getWidth() / 2, 640f, Assets.getTexture("mini_games/rocket/ui/counting/go.png").getWidth(), Assets.getTexture("mini_games/rocket/ui/counting/go.png").getHeight());
                                                                                Timeline.createSequence().
                                                                                        push(Tween.set(imageActorCounting, 4).target(1)).
                                                                                        push(Tween.set(imageActorCounting, 5).target(0)).
                                                                                        beginParallel().
                                                                                        push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(3)).
                                                                                        push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0)).
                                                                                        end().
                                                                                        setCallback(new TweenCallback() {
                                                                                            @Override
                                                                                            public void onEvent(int type, BaseTween<?> source) {
                                                                                                // The countdown actor is removed before RUN starts,
                                                                                                // so only one countdown image exists at a time.
                                                                                                imageActorCounting.remove();
                                                                                                // RUN is entered only if no other state change
                                                                                                // happened during the 3 s chain, so a stale
                                                                                                // countdown cannot restart a run.
                                                                                                if (state == State.COUNTING) {
                                                                                                    changeState(State.RUN);
                                                                                                }
                                                                                            }
                                                                                        }).
                                                                                        start(Assets.getTweenManager());
                                                                            }
                                                                        }).
                                                                        start(Assets.getTweenManager());
                                                            }
                                                        }).
                                                        start(Assets.getTweenManager());
                                            }
                                        }).
                                        start(Assets.getTweenManager());
                            }
                        }).
                        start(Assets.getTweenManager());
                break;
            case RUN:
                character.setCanAnimate(true);
                if (!isFromPause) {
                    // A fresh run restarts the clock and slides in the HUD: lives from the right
                    // edge to x 0, and score from the top down to just under the top edge.
                    timeStartRun = System.currentTimeMillis();
                    Timeline.createSequence().
                            push(Tween.set(lifeInfo, 1).target(720)).
                            push(Tween.set(lifeInfo, 4).target(0)).
                            beginParallel().
                            push(Tween.to(lifeInfo, 4, 1f).ease(TweenEquations.easeOutCubic).target(1)).
                            push(Tween.to(lifeInfo, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                            end().
                            start(Assets.getTweenManager());
                    Timeline.createSequence().
                            push(Tween.set(scoreInfo, 3).target(0, 1280)).
                            push(Tween.set(scoreInfo, 4).target(0)).
                            beginParallel().
                            push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                            push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(0, 1280 - scoreInfo.getHeight())).
                            end().
                            start(Assets.getTweenManager());
                } else {
                    lifeInfo.setVisible(true);
                    scoreInfo.setVisible(true);

                    // The start time moves forward by the whole gap since pausing, which includes
                    // the countdown. For example, a run started at 10,000 ms, paused at 40,000 ms
                    // and resumed at 55,000 ms becomes 25,000 ms, so playDuration continues from
                    // 30 s.
                    timeStartRun = timeStartRun + (System.currentTimeMillis() - timeStartPause);
                }

                // The pause button slides down from just above the screen to sit against the top
                // edge while it fades in.
                Timeline.createSequence().
                        push(Tween.set(pauseButton, 2).target(1280)).
                        push(Tween.set(pauseButton, 4).target(0)).
                        beginParallel().
                        push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280 - pauseButton.getHeight())).
                        end().
                        start(Assets.getTweenManager());
                // After 0.1 s the HUD is shown on a fresh run, the pause button is shown, and
                // isFromPause is cleared. The next resume must set it again through the resume
                // button.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (!isFromPause) {
                            lifeInfo.setVisible(true);
                            scoreInfo.setVisible(true);
                        }
                        pauseButton.setVisible(true);
                        isFromPause = false;
                    }
                }, 0.1f);
                break;
            case PAUSE:
                // The pause time is recorded for the clock shift made on resume. Freezing the
                // character's animation stops it while the menu is open.
                timeStartPause = System.currentTimeMillis();
                character.setCanAnimate(false);
                lifeInfo.setVisible(true);
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                imageActorResume.setVisible(true);
                imageActorRestart.setVisible(true);
                imageActorPauseQuit.setVisible(true);
                // The pause button slides up and fades out, then is hidden when its tween
                // completes, so it cannot be pressed while the menu is open.
                Timeline.createSequence().
                        push(Tween.set(pauseButton, 2).target(1280 - pauseButton.getHeight())).
                        push(Tween.set(pauseButton, 4).target(1)).
                        beginParallel().
                        push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280)).
                        end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                pauseButton.setVisible(false);
                            }
                        }).
                        start(Assets.getTweenManager());
                // Resume and quit slide in from the left, and restart slides in from the right.
                // All three end centered on x 360 after 0.75 s.
                Timeline.createSequence().
                        push(Tween.set(imageActorResume, 1).target(-imageActorResume.getWidth())).
                        push(Tween.set(imageActorResume, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorResume.getWidth() / 2)).
                        end().
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(imageActorRestart, 1).target(720)).
                        push(Tween.set(imageActorRestart, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorRestart.getWidth() / 2)).
                        end().
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(imageActorPauseQuit, 1).target(-imageActorPauseQuit.getWidth())).
                        push(Tween.set(imageActorPauseQuit, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorPauseQuit.getWidth() / 2)).
                        end().
                        start(Assets.getTweenManager());

                break;
            case GAME_OVER:
                // The looping music is stopped and the game-over track played. The lives display
                // stays hidden because changeState hid it and this case does not show it.
                Assets.getMusic("mini_games/rocket/sounds/music.ogg").stop();
                Assets.getMusic("mini_games/rocket/sounds/game_over.mp3").play();
                scoreInfo.setVisible(true);
                pauseButton.setVisible(true);
                // The score moves from its HUD position to the screen center at y 785, where
                // changeStateOut later expects to find it.
                Timeline.createSequence().
                        push(Tween.set(scoreInfo, 3).target(scoreInfo.getX(), scoreInfo.getY())).
                        push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - (scoreInfo.getWidth() / 2), 785)).
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(pauseButton, 2).target(1280 - pauseButton.getHeight())).
                        push(Tween.set(pauseButton, 4).target(1)).
                        beginParallel().
                        push(Tween.to(pauseButton, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(pauseButton, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280)).
                        end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                pauseButton.setVisible(false);
                            }
                        }).
                        start(Assets.getTweenManager());
                // The banner drops in from the top edge to y 880 while it fades in.
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOver, 3).target(360f - imageActorGameOver.getWidth() / 2, 1280)).
                        push(Tween.set(imageActorGameOver, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorGameOver.getWidth() / 2, 880)).
                        end().
                        start(Assets.getTweenManager());
                // Play again slides in from the left and quit from the right, both ending
                // centered.
                Timeline.createSequence().
                        push(Tween.set(imageActorPlayAgain, 1).target(-imageActorPlayAgain.getWidth())).
                        push(Tween.set(imageActorPlayAgain, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorPlayAgain.getWidth() / 2)).
                        end().
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOverQuit, 1).target(720)).
                        push(Tween.set(imageActorGameOverQuit, 4).target(0)).
                        beginParallel().
                        push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(1)).
                        push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(360f - imageActorGameOverQuit.getWidth() / 2)).
                        end().
                        start(Assets.getTweenManager());

                // The character fades out over 0.75 s and is then hidden. Setting up a new round
                // shows it again.
                Timeline.createSequence().
                        push(Tween.set(character, 4).target(1)).
                        push(Tween.to(character, 4, 0.75f).target(0)).
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                character.setVisible(false);
                            }
                        }).
                        start(Assets.getTweenManager());
                removeAllObstaclesAndCandies();

                // The game-over buttons become visible 0.1 s after their tweens start.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        imageActorGameOver.setVisible(true);
                        imageActorPlayAgain.setVisible(true);
                        imageActorGameOverQuit.setVisible(true);
                    }
                }, 0.1f);

                break;
        }
        this.state = newState;
    }

    /**
     * Only the PAUSE and GAME_OVER menus have exit animations. In any other state the call does
     * nothing and newState is never applied. The change happens in the completion callback of one
     * 0.75 s tween, while the other menu items animate out in parallel over the same time.
     */
    private void changeStateOut(final State newState) {
        switch (state) {
            case PAUSE:
                // Resume and quit slide right and restart slides left, reversing their entry
                // directions except for resume and quit, which leave on the opposite side.
                Timeline.createSequence().
                        push(Tween.set(imageActorResume, 1).target(360f - imageActorResume.getWidth() / 2)).
                        push(Tween.set(imageActorResume, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorResume, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorResume, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).
                        end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        }).
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(imageActorRestart, 1).target(360f - imageActorRestart.getWidth() / 2)).
                        push(Tween.set(imageActorRestart, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorRestart, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorRestart, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorRestart.getWidth())).
                        end().
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(imageActorPauseQuit, 1).target(360f - imageActorPauseQuit.getWidth() / 2)).
                        push(Tween.set(imageActorPauseQuit, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorPauseQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorPauseQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).
                        end().
                        start(Assets.getTweenManager());

                // Restart from pause also clears the round: lives slide below the bottom edge, the
                // score rises off the top, the character fades out and all obstacles and candies
                // fade. The tween-type-2 moves keep each actor's x.
                if (newState.equals(State.TAP_TO_START)) {
                    Timeline.createSequence().
                            push(Tween.set(lifeInfo, 2).target(0)).
                            push(Tween.set(lifeInfo, 4).target(1)).
                            beginParallel().
                            push(Tween.to(lifeInfo, 4, 1f).ease(TweenEquations.easeOutCubic).target(0)).
                            push(Tween.to(lifeInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(-lifeInfo.getHeight())).
                            end().
                            start(Assets.getTweenManager());
                    Timeline.createSequence().
                            push(Tween.set(scoreInfo, 2).target(1280 - scoreInfo.getHeight())).
                            push(Tween.set(scoreInfo, 4).target(1)).
                            beginParallel().
                            push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                            push(Tween.to(scoreInfo, 2, 0.75f).ease(TweenEquations.easeOutCubic).target(1280)).
                            end().
                            start(Assets.getTweenManager());

                    Timeline.createSequence().
                            push(Tween.set(character, 4).target(1)).
                            push(Tween.to(character, 4, 0.75f).target(0)).
                            setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    character.setVisible(false);
                                }
                            }).
                            start(Assets.getTweenManager());
                    removeAllObstaclesAndCandies();
                }
                break;
            case GAME_OVER:
                // The play again tween carries the callback that enters the next state once its
                // 0.75 s slide to the right finishes.
                Timeline.createSequence().
                        push(Tween.set(imageActorPlayAgain, 1).target(360f - imageActorPlayAgain.getWidth() / 2)).
                        push(Tween.set(imageActorPlayAgain, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorPlayAgain, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorPlayAgain, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(720)).
                        end().
                        setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                changeState(newState);
                            }
                        }).
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOverQuit, 1).target(360f - imageActorGameOverQuit.getWidth() / 2)).
                        push(Tween.set(imageActorGameOverQuit, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorGameOverQuit, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorGameOverQuit, 1, 0.75f).ease(TweenEquations.easeOutCubic).target(-imageActorGameOverQuit.getWidth())).
                        end().
                        start(Assets.getTweenManager());
                // The banner flies to the top-right corner at (720, 1280) while it fades. The
                // score moves to the top-left, just past the left edge, from the center position
                // GAME_OVER gave it.
                Timeline.createSequence().
                        push(Tween.set(imageActorGameOver, 3).target(360f - imageActorGameOver.getWidth() / 2, 880)).
                        push(Tween.set(imageActorGameOver, 4).target(1)).
                        beginParallel().
                        push(Tween.to(imageActorGameOver, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(imageActorGameOver, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(720, 1280)).
                        end().
                        start(Assets.getTweenManager());
                Timeline.createSequence().
                        push(Tween.set(scoreInfo, 3).target(360f - scoreInfo.getWidth() / 2, 785f)).
                        push(Tween.set(scoreInfo, 4).target(1)).
                        beginParallel().
                        push(Tween.to(scoreInfo, 4, 0.75f).ease(TweenEquations.easeOutCubic).target(0)).
                        push(Tween.to(scoreInfo, 3, 0.75f).ease(TweenEquations.easeOutCubic).target(-scoreInfo.getWidth(), 1280)).
                        end().
                        start(Assets.getTweenManager());
                break;
        }
    }

    /**
     * The rater screen is shown at once unless a listener is registered and an ad is requested. In
     * that case it is shown only when the listener invokes startAction.
     */
    private void exitFromAppWithInterstitial(boolean withAd) {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            if (withAd) {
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
     * Reports the state stored by the last changeState call. It can lag behind a transition still
     * waiting on a tween callback in changeStateOut.
     */
    public State getState() {
        return state;
    }

    /**
     * Returns whole seconds of the current or last run. It is updated only on RUN frames and
     * zeroed when a new round is set up.
     */
    public long getPlayDuration() {
        return playDuration;
    }
}
