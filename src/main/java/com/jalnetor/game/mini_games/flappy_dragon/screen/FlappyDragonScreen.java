/*
 * Runs a scrolling dodge-and-score mini game as a libGDX Screen driven by the GameState machine.
 * show() builds the world camera, batch, UI stage and input, then initialize() creates the game
 * objects and enters READY_TO_START. Each render() advances tweens, polls the continue dialog,
 * runs update() for movement, spawning, collisions and scoring, and then draws the world, a
 * per-state overlay and finally the UI stage. The touch and Back handler sits behind the stage in
 * an input multiplexer and moves between states through changeState. A lost run can offer a
 * continue dialog: success resumes with the score kept after a new countdown, while failure or
 * decline ends in GAME_OVER, which stores the best score in preferences.
 */
package com.jalnetor.game.mini_games.flappy_dragon.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Dragon;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Obstacle;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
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

/**
 * Implementing Const makes its prefs reachable unqualified, as the READY_TO_START entry action
 * uses it.
 */
public class FlappyDragonScreen implements Screen, Const {
    private Texture textureBackground;   // background stage
    private TextureAtlas textureAtlasDragon;    // sprite's dragon

    private SpriteBatch spriteBatch;
    private OrthoCamera orthoCamera;

    private long lastObstacleTime;    // TimeUtils.millis() of the last spawned obstacle
    /**
     * Spawn interval in milliseconds: update() spawns once TimeUtils.millis() minus
     * lastObstacleTime exceeds it, so at 60 fps that is roughly one obstacle every 57 frames.
     */
    private long timeToSpawnObstacle = 950;

    private int screenWidth, screenHeight;      // width & height camera's
    /**
     * Passed to every obstacle's update once per RUN frame, and the background scroll uses speed +
     * 2, so with -5 the background moves 3 units per frame.
     */
    private float speed = -5;  // speed movement scene to the bottom
    /**
     * Stays in the range from 0 up to the background texture height, wrapping back to 0 in
     * update().
     */
    private float currentBgY = 0; // moving background in the Y axis. Used to make scroll background
    /**
     * Seconds accumulated since the screen was shown and never reset; drives the dragon's frames
     * and the looping game-over animation.
     */
    private float elapsedTime;

    /**
     * Pause button drawn during RUN; a tap inside its bounding rectangle pauses instead of
     * flapping.
     */
    private Sprite spriteGameMenu;
    private Sprite spriteMenu, spritePlayAgain;

    private Sprite pauseBoard, pause, pauseMenu, pauseResume, pauseRestart; // views in pause

    /**
     * Game-over frames at 0.1 s each, played looping behind the game-over board.
     */
    private Animation animationGameOver;

    /**
     * Flipped after every spawn, so consecutive obstacles alternate between the two Obstacle
     * variants.
     */
    private boolean downObstacle = false;  // is in stageGame down obstacle in this moment

    private Dragon dragon;
    private List<Obstacle> listObstacles = new ArrayList<>();

    private Stage stageUI;
    private SpriteBatch spriteBatch2;
    private CoinsInfo coinsInfo;
    /**
     * Cached copy of the stored best score, refreshed only on entering READY_TO_START, which is
     * the only state that draws it.
     */
    private int bestScore;

    private boolean isFromAdReward, isExit;

    private int currectObstacle;

    /**
     * Set at the end of changeState, or directly to INTERSTITIAL by gameOver() so that no entry
     * actions run.
     */
    private GameState gameState;
    private enum GameState {
        READY_TO_START, COUNTING, RUN, PAUSE, GAME_OVER, INTERSTITIAL
    }

    /**
     * Countdown digit actor, created anew each time COUNTING is entered and removed from the stage
     * when its tween chain ends.
     */
    private ImageActor imageActorCounting;
    private ContinueGameActor continueGameActor;
    /**
     * Shared decline or failure path for the continue offer: hides the dialog and enters
     * GAME_OVER. It is used by the per-frame dialog check, by a failed reward and by Back while a
     * dialog is open.
     */
    private ActionInterface actionInterfaceInterstitialFailed;
    /**
     * Camera of the UI stage, rotated 90 degrees and centred on the 720x1280 stage world.
     */
    private OrthoCamera orthoCamera2;

    /**
     * Registers the accessor for every Actor, so the countdown ImageActor, which the stage accepts
     * as an Actor, can be tweened; this must happen before the first COUNTING tweens start.
     */
    public FlappyDragonScreen() {
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
    }

    /**
     * Entry actions run before gameState is assigned on the last line, so code inside a case still
     * sees the previous state. Re-entering a state reruns its actions, as Back does on the start
     * screen; PAUSE has no entry action and only sets the state.
     */
    private void changeState(GameState newGameState) {
        switch (newGameState) {
            case READY_TO_START:
                // Re-enables the continue offer for each new run; gameOver() reads this flag
                // before offering it.
                continueGameActor.setCanShowInterstitialAfterGameOver(true);
                Assets.playMusic(Assets.flappyDragonAssets.musicFlappyDragon, true);
                // Falls back to 0 when no best score has been stored yet.
                bestScore = prefs.getInteger("prefsFlappyDragonBestScore", 0);
                restart();
                break;
            case COUNTING:
                // countdown 3, 2, 1, go before the run starts
                imageActorCounting = new ImageActor("mini_games/cliff_jump/big_3.png",
                        360 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth() / 2,
                        640 - Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight() / 2,
                        Assets.getTexture("mini_games/cliff_jump/big_3.png").getWidth(),
                        Assets.getTexture("mini_games/cliff_jump/big_3.png").getHeight());
                // Position and size put the digit's centre at (360, 640), the middle of the
                // 720x1280 stage.
                stageUI.addActor(imageActorCounting);
                imageActorCounting.setScale(0);
                // Each countdown step sets tween channel 4 to 1 and channel 5 to 0, then eases
                // channel 5 toward its target and channel 4 to 0 in parallel. Its completion
                // callback starts the next step. Steps 3, 2 and 1 last 0.5 s each and "go" lasts 1
                // s, so RUN begins about 2.5 s after the tap, since render() advances the tween
                // manager every frame.
                Timeline.createSequence()
                        .push(Tween.set(imageActorCounting, 4).target(1f))
                        .push(Tween.set(imageActorCounting, 5).target(0f))
                        .beginParallel()
                        .push(Tween.to(imageActorCounting, 5, .5f).ease(TweenEquations.easeOutSine).target(3f))
                        .push(Tween.to(imageActorCounting, 4, .5f).ease(TweenEquations.easeOutSine).target(0f))
                        .end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // The state can leave COUNTING while a step plays, for example when
                        // update() ends the run because the dragon left the screen. In that case
                        // the digit is dropped and the chain stops without entering RUN.
                        if (gameState != GameState.COUNTING) {
                            imageActorCounting.remove();
                            return;
                        }
                        // The texture is swapped and the actor re-centred, because each digit
                        // image uses its own width and height for its bounds.
                        imageActorCounting.setNewTexture("mini_games/cliff_jump/big_2.png");
                        imageActorCounting.setBounds(360 -
                                        Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth() / 2,
                                640 - Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight() / 2,
                                Assets.getTexture("mini_games/cliff_jump/big_2.png").getWidth(),
                                Assets.getTexture("mini_games/cliff_jump/big_2.png").getHeight());
                        // Only the first step drives channel 5 to 3; the later steps drive it to
                        // 2.
                        Timeline.createSequence()
                                .push(Tween.set(imageActorCounting, 4).target(1f))
                                .push(Tween.set(imageActorCounting, 5).target(0f))
                                .beginParallel()
                                .push(Tween.to(imageActorCounting, 5, .5f).ease(TweenEquations.easeOutSine).target(2f))
                                .push(Tween.to(imageActorCounting, 4, .5f).ease(TweenEquations.easeOutSine).target(0f))
                                .end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                if (gameState != GameState.COUNTING) {
                                    imageActorCounting.remove();
                                    return;
                                }
                                imageActorCounting.setNewTexture("mini_games/cliff_jump/big_1.png");
                                imageActorCounting.setBounds(360 -
                                                Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth() / 2,
                                        640 - Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight() / 2,
                                        Assets.getTexture("mini_games/cliff_jump/big_1.png").getWidth(),
                                        Assets.getTexture("mini_games/cliff_jump/big_1.png").getHeight());
                                Timeline.createSequence()
                                        .push(Tween.set(imageActorCounting, 4).target(1f))
                                        .push(Tween.set(imageActorCounting, 5).target(0f))
                                        .beginParallel()
                                        .push(Tween.to(imageActorCounting, 5, .5f).ease(TweenEquations.easeOutSine).target(2f))
                                        .push(Tween.to(imageActorCounting, 4, .5f).ease(TweenEquations.easeOutSine).target(0f))
                                        .end().setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        if (gameState != GameState.COUNTING) {
                                            imageActorCounting.remove();
                                            return;
                                        }
                                        imageActorCounting.setNewTexture("mini_games/cliff_jump/go.png");
                                        imageActorCounting.setBounds(360 -
                                                        Assets.getTexture("mini_games/cliff_jump/go.png").getWidth() / 2,
                                                640 - Assets.getTexture("mini_games/cliff_jump/go.png").getHeight() / 2,
                                                Assets.getTexture("mini_games/cliff_jump/go.png").getWidth(),
                                                Assets.getTexture("mini_games/cliff_jump/go.png").getHeight());
                                        // The final "go" step runs twice as long as the digits, 1
                                        // s instead of 0.5 s.
                                        Timeline.createSequence()
                                                .push(Tween.set(imageActorCounting, 4).target(1f))
                                                .push(Tween.set(imageActorCounting, 5).target(0f))
                                                .beginParallel()
                                                .push(Tween.to(imageActorCounting, 5, 1f).ease(TweenEquations.easeOutSine).target(2f))
                                                .push(Tween.to(imageActorCounting, 4, 1f).ease(TweenEquations.easeOutSine).target(0f))
                                                .end().setCallback(new TweenCallback() {
                                            @Override
                                            public void onEvent(int type, BaseTween<?> source) {
                                                // The actor is removed in every case; RUN is entered
                                                // only if the countdown was not interrupted.
                                                imageActorCounting.remove();
                                                if (gameState == GameState.COUNTING) {
                                                    changeState(GameState.RUN);
                                                }
                                            }
                                        }).start(Assets.getTweenManager());
                                    }
                                }).start(Assets.getTweenManager());
                            }
                        }).start(Assets.getTweenManager());
                    }
                }).start(Assets.getTweenManager());
                break;
            case RUN:
                // Restarting the spawn clock delays the first obstacle by the full interval, both
                // on a fresh run and on resuming from PAUSE, which also passes through here.
                lastObstacleTime = TimeUtils.millis();
                break;
            case GAME_OVER:
                // Stops the looping game music, plays the hit sound once and then plays the
                // game-over music without looping.
                Assets.stopMusic(Assets.flappyDragonAssets.musicFlappyDragon);
                Assets.playSound(Assets.flappyDragonAssets.musicFlappyDragonHit);
                Assets.playMusic(Assets.flappyDragonAssets.musicFlappyDragonGameOver, false);

                Preferences prefs = Const.prefs;
                // check best score for "flappy dragon" game
                if (prefs.getInteger("prefsFlappyDragonBestScore", 0) <
                        coinsInfo.getCoins()) {
                    prefs.putInteger("prefsFlappyDragonBestScore", coinsInfo.getCoins());
                    prefs.flush();
                }
                break;
        }
        gameState = newGameState;
    }

    /**
     * Draws bestScore one digit at a time with listDigits2 sprites at 0.75 scale, stacking each
     * following digit below the previous one. Digits are collected least significant first and
     * drawn from the end of the list, so 305 becomes [5, 0, 3] and is drawn 3, then 0, then 5,
     * from the base position downward.
     */
    private void drawPointsBestScore(SpriteBatch spriteBatch) {
        int pointTmp = bestScore;
        Sprite spriteDigit;
        List<Integer> listNumberItems = new ArrayList<>();
        // The extraction loop yields no digits for 0, so a single zero is drawn explicitly; a
        // negative value draws nothing.
        if (pointTmp == 0) {
            spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits2.get(0));
            // The base x lies left of the best-score label's centred position, by 0.9 of the
            // tap-to-start texture's width.
            spriteDigit.setBounds((screenWidth - Assets.flappyDragonAssets.textureBestScore.getWidth()) / 2 -
                    Assets.flappyDragonAssets.textureTapToStart.getWidth() * .9f,
                    screenHeight * .25f - spriteDigit.getHeight() * 0.8f,
                    spriteDigit.getWidth() * .75f,
                    spriteDigit.getHeight() * .75f);
            spriteDigit.draw(spriteBatch);
        }
        while (pointTmp > 0) {
            listNumberItems.add(pointTmp % 10);
            pointTmp /= 10;
        }

        List<Sprite> listSpriteDigits = new ArrayList<>();
        for (int i = listNumberItems.size() - 1; i >= 0; i--) {
            spriteDigit = new Sprite(Assets.flappyDragonAssets
                    .listDigits2.get(listNumberItems.get(i)));

            if (listSpriteDigits.isEmpty()) {
                spriteDigit.setBounds((screenWidth - Assets.flappyDragonAssets.textureBestScore.getWidth()) / 2 -
                        Assets.flappyDragonAssets.textureTapToStart.getWidth() * .9f,
                        screenHeight * .25f - spriteDigit.getHeight() * 0.8f,
                        spriteDigit.getWidth() * .75f,
                        spriteDigit.getHeight() * .75f);
            } else {
                // Keeps the previous digit's x and lowers y by 0.75 of this digit's natural
                // height, which is its scaled height.
                spriteDigit.setBounds(listSpriteDigits.get(listSpriteDigits.size() - 1).getX(),
                        listSpriteDigits.get(listSpriteDigits.size() - 1).getY() - spriteDigit.getHeight() * .75f,
                        spriteDigit.getWidth() * .75f,
                        spriteDigit.getHeight() * .75f);
            }

            spriteDigit.draw(spriteBatch);
            listSpriteDigits.add(spriteDigit);
        }
        listSpriteDigits.clear();
    }

    /**
     * Same digit stacking as the best score, but with listDigits at natural size. The first digit
     * sits at 49% of the width and 24% of the height, and each next digit is lowered by its full
     * height.
     */
    private void drawPointsGameOver(SpriteBatch spriteBatch) {
        int pointTmp = coinsInfo.getCoins();
        Sprite spriteDigit;
        List<Integer> listNumberItems = new ArrayList<>();
        if (pointTmp == 0) {
            spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits.get(0));
            spriteDigit.setPosition(screenWidth * .49f, screenHeight * .24f);
            spriteDigit.draw(spriteBatch);
        }
        while (pointTmp > 0) {
            listNumberItems.add(pointTmp % 10);
            pointTmp /= 10;
        }

        List<Sprite> listSpriteDigits = new ArrayList<>();
        for (int i = listNumberItems.size() - 1; i >= 0; i--) {
            spriteDigit = new Sprite(Assets.flappyDragonAssets
                    .listDigits.get(listNumberItems.get(i)));

            if (listSpriteDigits.isEmpty()) {
                spriteDigit.setPosition(screenWidth * .49f, screenHeight * .24f);
            } else {
                spriteDigit.setPosition(listSpriteDigits.get(listSpriteDigits.size() - 1).getX(),
                        listSpriteDigits.get(listSpriteDigits.size() - 1).getY() - spriteDigit.getHeight());
            }

            spriteDigit.draw(spriteBatch);
            listSpriteDigits.add(spriteDigit);
        }
        listSpriteDigits.clear();
    }

    private void drawPointsInGame(SpriteBatch spriteBatch) {
        // The coin icon is drawn first, and the digits stack from a point just below it.
        spriteBatch.draw(Assets.flappyDragonAssets.textureCoin, screenWidth * .925f, screenHeight * .100f);
        int pointTmp = coinsInfo.getCoins();
        Sprite spriteDigit;
        List<Integer> listNumberItems = new ArrayList<>();

        // A score of 0 draws one explicit zero, because the loop below produces no digits for it.
        if (pointTmp == 0) {
            spriteDigit = new Sprite(Assets.flappyDragonAssets.listDigits.get(0));
            spriteDigit.setBounds(screenWidth * .9275f, screenHeight * .0675f,
                    spriteDigit.getWidth() * .35f, spriteDigit.getHeight() * .35f);
            spriteDigit.draw(spriteBatch);
        }
        while (pointTmp > 0) {
            listNumberItems.add(pointTmp % 10);
            pointTmp /= 10;
        }

        List<Sprite> listSpriteDigits = new ArrayList<>();
        // Digits are drawn at 0.35 scale, and each next digit is lowered by its scaled height.
        for (int i = listNumberItems.size() - 1; i >= 0; i--) {
            spriteDigit = new Sprite(Assets.flappyDragonAssets
                    .listDigits.get(listNumberItems.get(i)));

            if (listSpriteDigits.isEmpty()) {
                spriteDigit.setBounds(screenWidth * .9275f, screenHeight * .0675f,
                        spriteDigit.getWidth() * .35f, spriteDigit.getHeight() * .35f);
            } else {
                spriteDigit.setBounds(listSpriteDigits.get(listSpriteDigits.size() - 1).getX(),
                        listSpriteDigits.get(listSpriteDigits.size() - 1).getY() - spriteDigit.getHeight() * .35f,
                        spriteDigit.getWidth() * .35f, spriteDigit.getHeight() * .35f);
            }

            spriteDigit.draw(spriteBatch);
            listSpriteDigits.add(spriteDigit);
        }
        listSpriteDigits.clear();
    }

    /**
     * Always ends on APP_RATER_SCREEN. With a platform event listener and withInterstitial set,
     * the navigation is handed to the listener as the ad action instead of running at once.
     * Without a listener the screen is shown directly whatever the flag says.
     */
    private void exitWithInterstitial(boolean withInterstitial) {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            if (withInterstitial) {
                ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new
                                                                                                             AdsInterface() {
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
     * While the continue offer is allowed, the game freezes in INTERSTITIAL, set directly so
     * GAME_OVER's music and best-score steps do not run yet. On success the dragon is reset,
     * obstacles are cleared and the countdown restarts, with coinsInfo left untouched so the score
     * carries on. Failure goes through the shared handler to GAME_OVER.
     */
    private void gameOver() {
        if (continueGameActor.isCanShowInterstitialAfterGameOver()) {
            gameState = GameState.INTERSTITIAL;
            continueGameActor.showInterstitialDialog(new AdRewardsInterface() {
                @Override
                public void startActionFailed() {
                    actionInterfaceInterstitialFailed.startAction();
                }

                @Override
                public void startActionSuccess() {
                    dragon.onRestart();
                    listObstacles.clear();
                    continueGameActor.hideInterstitialDialog(false);
                    changeState(GameState.COUNTING);
                }
            });
        } else {
            changeState(GameState.GAME_OVER);
        }
    }

    // initialing game
    private void initialize() {
        // Needs show() to have set orthoCamera, screenWidth and screenHeight first. The dragon,
        // coinsInfo and continueGameActor must exist before the final changeState, because
        // READY_TO_START uses all three.
        textureBackground = Assets.flappyDragonAssets.textureBackground;
        textureAtlasDragon = Assets.flappyDragonAssets.textureAtlasDragon;

        dragon = new Dragon(textureAtlasDragon, screenWidth, screenHeight);

        Assets.getSound(Assets.flappyDragonAssets.musicFlappyDragonHit);
        Assets.getSound(Assets.flappyDragonAssets.musicFlappyDragonTouchScreen);


        animationGameOver = new Animation<>(0.1f, Assets.flappyDragonAssets.listTextureRegionsFailAnimation);
        spriteMenu = new Sprite(Assets.flappyDragonAssets.textureMenu);
        // Menu and play-again buttons share an x at 10% of the viewport width and are separated
        // vertically at 25% and 40% of its height.
        spriteMenu.setPosition(orthoCamera.viewportWidth * 0.1f, orthoCamera.viewportHeight * .25f);
        spritePlayAgain = new Sprite(Assets.flappyDragonAssets.texturePlayAgain);
        spritePlayAgain.setPosition(orthoCamera.viewportWidth * 0.1f, orthoCamera.viewportHeight * .4f);

        spriteGameMenu = new Sprite(Assets.flappyDragonAssets.textureGamePause);
        // The y is (viewport height + sprite height) / 2, so the button's bottom edge sits half
        // its own height above the vertical middle.
        spriteGameMenu.setPosition(orthoCamera.viewportWidth * .9f, (orthoCamera.viewportHeight + spriteGameMenu.getHeight()) / 2f);

        orthoCamera2 = new OrthoCamera();
        orthoCamera2.resize();
        // The 90-degree rotation and the centre at (360, 640) match the 720x1280 stage, so stage
        // coordinates such as the countdown centre map to the screen's middle.
        orthoCamera2.setRotation(90);
        orthoCamera2.setPosition(360f, 640f);

        spriteBatch2 = new SpriteBatch();
        // The UI stage has its own batch and camera, so it can be drawn after the world batch has
        // ended.
        stageUI = new Stage(new StretchViewport(720f, 1280f,
                orthoCamera2), spriteBatch2);

        // Holds the current run's score; restart() resets it, and gameOver() on a successful
        // continue does not.
        coinsInfo = new CoinsInfo(0, 0);


        initializePauseView();

        continueGameActor = new ContinueGameActor(false, stageUI);
        // hideInterstitialDialog is called with true on this path, while the success path in
        // gameOver() passes false. The touch callbacks deliberately do nothing.
        actionInterfaceInterstitialFailed = new ActionInterface() {
            @Override
            public void startAction() {
                continueGameActor.hideInterstitialDialog(true);
                changeState(GameState.GAME_OVER);
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        };

        // Must stay last, since the READY_TO_START entry action touches the objects created above.
        changeState(GameState.READY_TO_START);
    }

    // initialing pause view
    private void initializePauseView() {
        // The board is centred on the screen, and the pause sprite sits immediately to its right.
        // Menu, restart and resume follow left to right inside the board, each starting 1.1 widths
        // after the previous one: with a menu width of 100, menu sits at the board's x + 40 and
        // restart at x + 150. All are centred vertically.
        pauseBoard = new Sprite(Assets.flappyDragonAssets.texturePauseBoard);
        pauseBoard.setPosition((screenWidth - pauseBoard.getWidth()) / 2f,
                (screenHeight - pauseBoard.getHeight()) / 2f);
        pause = new Sprite(Assets.flappyDragonAssets.texturePause);
        pause.setPosition(pauseBoard.getX() + Assets.flappyDragonAssets.texturePauseBoard.getWidth(),
                (screenHeight - pause.getHeight()) / 2f);
        pauseMenu = new Sprite(Assets.flappyDragonAssets.texturePauseMenu);
        pauseMenu.setPosition(pauseBoard.getX() + pauseMenu.getWidth() * .4f,
                (screenHeight - pauseMenu.getHeight()) / 2f);
        pauseRestart = new Sprite(Assets.flappyDragonAssets.texturePauseRestart);
        pauseRestart.setPosition(pauseMenu.getX() + pauseMenu.getWidth() * 1.1f,
                (screenHeight - pauseRestart.getHeight()) / 2f);
        pauseResume = new Sprite(Assets.flappyDragonAssets.texturePauseResume);
        pauseResume.setPosition(pauseRestart.getX() + pauseRestart.getWidth() * 1.1f,
                (screenHeight - pauseResume.getHeight()) / 2f);
    }

    // restart game
    private void restart() {
        // Leaves bestScore, elapsedTime and the alternation flag as they are.
        dragon.onRestart();
        listObstacles.clear();
        coinsInfo.reset();
        currectObstacle = 0;
    }

    // create new obstacle
    private void spawnObstacle() {
        // The spawn time is recorded first, so the next spawn waits a full interval from this
        // moment.
        lastObstacleTime = TimeUtils.millis();

        listObstacles.add(new Obstacle(downObstacle));
        downObstacle = !downObstacle;
    }

    // update scene
    private void update(float deltaTime) {
        // The bounds check also runs in READY_TO_START, COUNTING and PAUSE. A dragon x outside 0
        // to the viewport width ends the run through gameOver().
        if (gameState != GameState.GAME_OVER && gameState != GameState.INTERSTITIAL) {
            // check position dragon
            if (dragon.getX() < 0 || dragon.getX() > orthoCamera.viewportWidth) {
                gameOver();
            }
        }

        // update background
        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN) {
            // With speed at -5 this adds 3 per frame. Reaching the texture height wraps back to 0,
            // so the two background copies drawn in render() repeat seamlessly. The background is
            // frozen in every other state.
            currentBgY -= speed + 2;
            if (currentBgY >= textureBackground.getHeight()) {
                currentBgY = 0;
            }
        }

        // only a running game moves on
        if (gameState != GameState.RUN) {
            return;
        }

        dragon.update(deltaTime);

        for (int i = 0; i < listObstacles.size(); i++) {
            if (listObstacles.get(i).getY() > screenHeight + listObstacles.get(i).getHeight() * 1.1f) {
                listObstacles.remove(i);
            }
        }

        for (Obstacle obstacle : listObstacles) {
            // Each obstacle moves by speed once per frame; deltaTime is not applied here.
            obstacle.update(speed);
        }

        if ((TimeUtils.millis() - lastObstacleTime) > timeToSpawnObstacle) {
            spawnObstacle();
        }

        // Touching either of an obstacle's two rectangles ends the run.
        for (Obstacle obstacle : listObstacles) {
            if (obstacle.getFirstRectangle().overlaps(dragon.getBoundingRectangle()) ||
                    obstacle.getSecondRectangle().overlaps(dragon.getBoundingRectangle()))

                gameOver();
        }

        // count obstacles
        for (Obstacle obstacle : listObstacles) {
            // An obstacle counts once the dragon's y falls below the obstacle's y. The scored flag
            // stops it from counting again on later frames, and each counted obstacle adds one
            // coin.
            if (!obstacle.isScored() && dragon.getY() < obstacle.getY()) {
                obstacle.setScored(true);
                currectObstacle++;
                coinsInfo.addCoins(1);
            }
        }
    }

    @Override
    public void dispose() {
        // Releases the assets that show() loaded through initFlappyDragonAssets.
        Assets.disposeFlappyDragonAssets();
    }

    @Override
    public void hide() {
        // Stops every game track and sound. Besides the framework's own calls, the input handler
        // calls it directly before leaving for the app rater screen.
        Assets.stopMusic(Assets.flappyDragonAssets.musicFlappyDragon);
        Assets.stopSound(Assets.flappyDragonAssets.musicFlappyDragonHit);
        Assets.stopMusic(Assets.flappyDragonAssets.musicFlappyDragonGameOver);
        Assets.stopSound(Assets.flappyDragonAssets.musicFlappyDragonTouchScreen);
    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float deltaTime) {
        // Tweens advance before everything else, so the countdown keeps running even though
        // update() does nothing outside RUN.
        Assets.getTweenManager().update(deltaTime);

        if (continueGameActor != null) {
            // Polls the continue dialog each frame, passing the shared decline handler.
            continueGameActor.checkDialog(actionInterfaceInterstitialFailed);
        }

        elapsedTime += deltaTime;
        // Game state is updated before drawing, so each frame shows the new positions.
        update(deltaTime);
        spriteBatch.begin();
        // The lower copy starts a full texture height below currentBgY, so the two copies tile
        // together: with a height of 1280 and currentBgY at 300, they are drawn at -980 and 300.
        // Both are stretched to the viewport width.
        spriteBatch.draw(textureBackground, 0, currentBgY - textureBackground.getHeight(),
                orthoCamera.viewportWidth, textureBackground.getHeight());// first part of background (Down)
        spriteBatch.draw(textureBackground, 0, currentBgY,
                orthoCamera.viewportWidth, textureBackground.getHeight());// second part of background

        // Draw order sets the layering: background, then obstacles, then the dragon, then the
        // state overlay.
        for (Obstacle obstacle : listObstacles) {
            obstacle.render(spriteBatch);
        }

        dragon.render(spriteBatch, elapsedTime);

        // COUNTING and INTERSTITIAL have no overlay here; their countdown digit or dialog comes
        // from the UI stage.
        switch (gameState) {
            case READY_TO_START:
                spriteBatch.draw(Assets.flappyDragonAssets.textureTapToStart,
                        (screenWidth - Assets.flappyDragonAssets.textureTapToStart.getWidth()) / 2,
                        screenHeight * .03f);
                spriteBatch.draw(Assets.flappyDragonAssets.textureBestScore,
                        (screenWidth - Assets.flappyDragonAssets.textureBestScore.getWidth()) / 2 -
                                Assets.flappyDragonAssets.textureTapToStart.getWidth(), screenHeight * .25f);
                drawPointsBestScore(spriteBatch);
                break;
            case RUN:
                spriteGameMenu.draw(spriteBatch);
                drawPointsInGame(spriteBatch);
                break;
            case PAUSE:
                pause.draw(spriteBatch);
                pauseBoard.draw(spriteBatch);
                pauseMenu.draw(spriteBatch);
                pauseRestart.draw(spriteBatch);
                pauseResume.draw(spriteBatch);
                break;
            case GAME_OVER:
                // The cast is needed because the Animation field is raw. The current frame loops
                // and is stretched over the whole screen.
                spriteBatch.draw((TextureRegion) animationGameOver.getKeyFrame(elapsedTime, true),
                        0, 0, screenWidth, screenHeight);

                spriteBatch.draw(Assets.flappyDragonAssets.textureGameOver,
                        screenWidth * 0.75f, screenHeight * .1f);
                spriteBatch.draw(Assets.flappyDragonAssets.textureGameOverCoin,
                        screenWidth * .45f, screenHeight * .325f);
                drawPointsGameOver(spriteBatch);

                spriteMenu.draw(spriteBatch);
                spritePlayAgain.draw(spriteBatch);
                break;
        }
        spriteBatch.end();

        // The stage is drawn after the world batch ends, on its own batch and camera, so the UI
        // appears on top.
        stageUI.act();
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        // Assets must be loaded before initialize() builds sprites from them.
        Assets.initFlappyDragonAssets();
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
        }
        // create necessary objects
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // The projection matrix is set only once here, so any later change to orthoCamera would
        // need it applied again.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        // Rounded up to whole units, so a viewport width of 719.4 gives 720.
        screenWidth = MathUtils.ceil(orthoCamera.viewportWidth);
        screenHeight = MathUtils.ceil(orthoCamera.viewportHeight);

        initialize();

        InputMultiplexer multiplexer = new InputMultiplexer();
        // The stage is added first, so dialog and other UI actors get input before the game
        // handler below, which only receives events the stage does not handle.
        multiplexer.addProcessor(stageUI);
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    // Back while a continue dialog is open counts as declining the offer and is
                    // consumed.
                    if (continueGameActor != null && continueGameActor.isAnyDialogShown()) {
                        actionInterfaceInterstitialFailed.startAction();
                        return true;
                    }
                    // On the start screen Back restarts the ready state, replaying the music and
                    // rereading the best score. In RUN it pauses, and on the game-over screen it
                    // leaves without an interstitial. COUNTING, PAUSE and INTERSTITIAL ignore it.
                    switch (gameState) {
                        case READY_TO_START:
                            changeState(GameState.READY_TO_START);
                            break;
                        case RUN:
                            changeState(GameState.PAUSE);
                            break;
                        case GAME_OVER:
                            hide();
                            exitWithInterstitial(false);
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
                Vector3 vector3 = new Vector3(screenX, screenY, 0);
                // Converts the touch into world coordinates, so it can be compared with sprite
                // bounding rectangles.
                orthoCamera.unproject(vector3);


                switch (gameState) {
                    case READY_TO_START:
                        // Any tap on the start screen begins the countdown.
                        changeState(GameState.COUNTING);
                        break;
                    case RUN:
                        if (spriteGameMenu != null && spriteGameMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                            changeState(GameState.PAUSE);
                            break;
                        }
                        // A tap anywhere but the pause button makes the dragon flap and plays the
                        // touch sound.
                        dragon.onClick();
                        Assets.playSound(Assets.flappyDragonAssets.musicFlappyDragonTouchScreen);
                        break;
                    case PAUSE:
                        // Resume returns to RUN, restart goes back to the ready state, and menu
                        // leaves with an interstitial; a tap elsewhere does nothing.
                        if (pauseResume != null && pauseResume.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                            changeState(GameState.RUN);
                        } else if (pauseRestart != null && pauseRestart.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                            changeState(GameState.READY_TO_START);
                        } else if (pauseMenu != null && pauseMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                            hide();
                            exitWithInterstitial(true);
                        }
                        break;
                    case GAME_OVER:
                        if (gameState == GameState.GAME_OVER) {
                            // Menu leaves with an interstitial, and play again goes back to the
                            // ready state.
                            if (spriteMenu != null && spriteMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                                hide();
                                exitWithInterstitial(true);
                            } else if (spritePlayAgain != null && spritePlayAgain.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                                changeState(GameState.READY_TO_START);
                            }
                        }
                        break;
                }
                // Returns false for every touch, including ones it acted on.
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
        // Replaces any previous input processor, so only this multiplexer receives input while the
        // screen is shown.
        Gdx.input.setInputProcessor(multiplexer);
    }
}
