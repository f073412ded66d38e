/*
 * Runs an endless three-lane dodging game as a libGDX screen. The player moves one lane per
 * horizontal fling while obstacles and coins fall toward it over a background that cycles between
 * two terrains. Each frame, render scrolls the background, moves and draws coins and obstacles,
 * and tests them against the player's bounds. It then draws the score and the overlay for the
 * current state, and spawns new items once their millisecond intervals have passed. A GameState
 * field decides which of these steps run, and changeState starts or cancels the self-rescheduling
 * nextLevel chain, resets the round and saves the best score. show must run before render, because
 * it creates the camera, batch and stage that initialize needs to build every sprite.
 */
package com.jalnetor.game.mini_games.flying_dragon.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.mini_games.flying_dragon.Player;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
import com.jalnetor.game.mini_games.general.TutorialActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.Tween;

/**
 * Serves as the screen, as the gesture listener whose fling and float touchDown callbacks drive
 * lane changes and taps, and as the raw input processor that handles the back key; show adds it in
 * both roles to one multiplexer.
 */
public class FlyingDragonGame implements Screen, GestureDetector.GestureListener, Const, InputProcessor {

    /**
     * Phase of a round; render, the input handlers and the spawn step all branch on it.
     * INTERSTITIAL freezes the round while the continue dialog is shown after a collision.
     */
    private enum GameState {
        READY_TO_START, RUN, PAUSE, GAME_OVER, TUTORIAL, INTERSTITIAL
    }

    //region SCREEN PARAMETERS
    private float screenWidth;
    private float screenHeight;
    //endregion

    //region GAME PARAMETERS
    private float speed;
    private boolean isExit;
    /**
     * Set by the resume button, so the next switch to RUN keeps the current speed and spawn
     * intervals instead of starting a fresh run.
     */
    private boolean resumeFromPause;
    private float timeToLevelAfterPause;
    /**
     * Milliseconds since the last obstacle spawn at the moment of pausing; on resume the obstacle
     * clock is backdated by this amount so the countdown carries on.
     */
    private long timeToSpawnObstacleAfterPause;
    private boolean isFromAdReward;
    /**
     * Read from preferences in show and on every entry to READY_TO_START; drawn only on the start
     * overlay.
     */
    private int bestScore;
    /**
     * Coins collected this round; the same count is the score shown in play and saved on game
     * over.
     */
    private CoinsInfo coinsInfo;
    //endregion

    //region BACKGROUND
    private final int BACKGROUND_STATE_BACKGROUND01 = 0;
    private final int BACKGROUND_STATE_BACKGROUND01_02 = 1;
    private final int BACKGROUND_STATE_BACKGROUND02 = 2;
    private final int BACKGROUND_STATE_BACKGROUND02_01 = 3;
    /**
     * Number of full viewport heights a plain terrain scrolls before its transition begins.
     */
    private final int MAX_COUNT_SAME_BACKGROUND = 10;
    /**
     * Only indices 0 to 3 are drawn: 0 and 2 are tiled repeatedly, while 1 and 3 appear only
     * between them during transitions.
     */
    private List<Sprite> listBackgrounds;
    private int mBackgroundState = BACKGROUND_STATE_BACKGROUND01;
    /**
     * Vertical offset of the lowest background image. It drops by speed each frame and is wrapped
     * back up by one or two viewport heights when images leave the screen.
     */
    private float currentBgY;
    private int sameBackgroundCount = 0;
    //endregion

    //region OBSTACLES
    private int countToDoubleObstacle = 5;
    //endregion

    //region LIST WITH SPRITES OF ENEMIES AND COINS
    private List<Sprite> listSpriteEnemies;
    private List<Sprite> listSpriteCoins;
    //endregion

    //region LANES
    public Vector2 lanePosition01;
    public Vector2 lanePosition02;
    public Vector2 lanePosition03;
    //endregion

    private long lastObstacleTime;
    private long lastCoinTime;

    /**
     * Spawn intervals in milliseconds, set by restart and shortened by nextLevel.
     */
    private Long timeToSpawnObstacle;
    private Long timeToSpawnCoin;

    /**
     * Pending nextLevel task, kept so that PAUSE and GAME_OVER can cancel the chain.
     */
    private Timer.Task timerTask;

    private GameState gameState;

    private SpriteBatch spriteBatch;

    private OrthoCamera orthoCamera;

    private Stage stageUI;

    //region PAUSE VIEW
    private Sprite pause;
    private Sprite pauseBoard;
    private Sprite pauseResume;
    private Sprite pauseRestart;
    private Sprite pauseMenu;
    //endregion

    //region ANIMATION
    private Animation animationCoins;
    private Animation animationGameOver;
    /**
     * Seconds rendered since the screen was created, used as the looping frame time for both the
     * coin and game-over animations; nothing in this class resets it.
     */
    private float elapsedTime = 0f;
    //endregion

    //region SPRITES
    private Sprite spriteGameMenu;
    private Sprite spritePlayAgain;
    private Sprite spriteMenu;
    //endregion

    //region PLAYER
    private Player player;
    //endregion

    private ContinueGameActor continueGameActor;

    /**
     * Shared handler that closes the continue dialog and ends the round. It runs when a reward
     * fails, when checkDialog uses it each frame, and when back is pressed over an open dialog.
     */
    private ActionInterface actionInterfaceInterstitialFailed;

    private TutorialActor tutorialActor;

    /**
     * Default constructor
     */
    public FlyingDragonGame() {
        // Registers the accessor for scene2d actors globally, so that tweens driven by the shared
        // tween manager that render updates can animate Actor properties.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
    }

    /**
     * Builds lanes, sprites, animations, the player and the dialog helper from the loaded assets,
     * then enters READY_TO_START, which resets the round. It reads orthoCamera and stageUI, so
     * show must create both first. screenWidth and screenHeight are set before
     * initializePauseView, which centres its sprites with them.
     */
    private void initialize() {
        screenWidth = orthoCamera.viewportWidth;
        screenHeight = orthoCamera.viewportHeight;

        listBackgrounds = Assets.flyingDragonAssets.listBackground;

        // A viewport 720 wide, for example, puts the lanes at x = 120, 360 and 600.
        lanePosition01 = new Vector2(orthoCamera.viewportWidth / 6 * 1, 0);
        lanePosition02 = new Vector2(orthoCamera.viewportWidth / 6 * 3, 0);
        lanePosition03 = new Vector2(orthoCamera.viewportWidth / 6 * 5, 0);

        Assets.getSound(Assets.flyingDragonAssets.musicFlyingDragonTouch);
        Assets.getSound(Assets.flyingDragonAssets.musicFlyingDragonHit);

        initializePauseView();

        animationCoins = new Animation(0.1f, Assets.flyingDragonAssets.textureAtlasCoin.getRegions());
        animationGameOver = new Animation(0.1f, Assets.flyingDragonAssets.listTextureRegionsFailAnimation);

        spriteMenu = new Sprite(Assets.flyingDragonAssets.textureMenu);
        // The game-over buttons share a baseline at 5% of the height. Menu starts 0.3 of its width
        // right of centre, and Play Again starts 1.3 Menu widths left of centre.
        spriteMenu.setPosition(orthoCamera.viewportWidth * 0.5f + spriteMenu.getWidth() * 0.3f,
                orthoCamera.viewportHeight * 0.05f);

        spritePlayAgain = new Sprite(Assets.flyingDragonAssets.texturePlayAgain);
        spritePlayAgain.setPosition(orthoCamera.viewportWidth * 0.5f - spriteMenu.getWidth() * 1.3f,
                orthoCamera.viewportHeight * 0.05f);

        spriteGameMenu = new Sprite(Assets.flyingDragonAssets.textureGamePause);
        spriteGameMenu.setPosition((orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth()) / 2,
                orthoCamera.viewportHeight * 0.95f);

        player = new Player(Assets.flyingDragonAssets.textureAtlasDragon, this);

        continueGameActor = new ContinueGameActor(false, stageUI);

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

        // Entering READY_TO_START runs restart, which allocates the enemy and coin lists that
        // render and both spawn methods use.
        changeState(GameState.READY_TO_START);

        // The tutorial overlay is created only while the first-run preference is true, with true
        // as the default, and the same key is passed to the actor.
        if (Const.prefs.getBoolean("prefsFlyingDragonFirstRun", true)) {
            tutorialActor = new TutorialActor(stageUI, false, "prefsFlyingDragonFirstRun", "mini_games/flying_dragon/tutorial/tutorial.png", new ActionInterface() {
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
            stageUI.addActor(tutorialActor);
        }
    }

    /**
     * Stacks the pause title, board and three buttons, each centred horizontally and placed
     * relative to the one above, starting from 70% of the screen height. It needs screenWidth and
     * screenHeight to be set already.
     */
    private void initializePauseView() {
        pause = new Sprite(Assets.flyingDragonAssets.texturePause);
        pause.setPosition((screenWidth - pause.getWidth()) / 2, screenHeight * 0.7f);

        pauseBoard = new Sprite(Assets.flyingDragonAssets.texturePauseBoard);
        pauseBoard.setPosition((screenWidth - pauseBoard.getWidth()) / 2,
                pause.getY() - (pauseBoard.getHeight() + pause.getHeight() / 2));

        pauseResume = new Sprite(Assets.flyingDragonAssets.texturePauseResume);
        // Resume sits 1.6 title heights below the title's bottom edge; Restart and Menu follow
        // directly beneath, each lowered by its own height.
        pauseResume.setPosition((screenWidth - pauseResume.getWidth()) / 2, pause.getY() - pause.getHeight() * 1.6f);

        pauseRestart = new Sprite(Assets.flyingDragonAssets.texturePauseRestart);
        pauseRestart.setPosition((screenWidth - pauseRestart.getWidth()) / 2, pauseResume.getY() - pauseRestart.getHeight());

        pauseMenu = new Sprite(Assets.flyingDragonAssets.texturePauseMenu);
        pauseMenu.setPosition((screenWidth - pauseMenu.getWidth()) / 2, pauseRestart.getY() - pauseMenu.getHeight());
    }

    /**
     * Raises difficulty once and schedules itself again three seconds later, forming a chain that
     * stops only when timerTask is cancelled. The speed step shrinks as speed grows. A fresh run
     * starts at 6, so the first call gives 6.2; about ten calls, or roughly 30 seconds, reach 8,
     * after which each step adds 0.15, and past 10 only 0.05.
     */
    private void nextLevel() {

        if (speed < 6f) {
            speed += 0.35f;
        } else if (speed < 8f) {
            speed += 0.2f;
        } else if (speed < 10f) {
            speed += 0.15f;
        } else {
            speed += 0.05f;
        }

        // The coin interval shrinks 0.5% per step while it is above 2 s; for example 8250 becomes
        // 8208 after truncation.
        if (timeToSpawnCoin > 2000) {
            timeToSpawnCoin = (long) (timeToSpawnCoin * 0.995);
        }

        // Up to speed 12 the obstacle interval shrinks 0.5% per step until it reaches about 1 s
        // (1600 becomes 1592 on the first step). Between 12 and 16 it is fixed at 800 ms, and from
        // 16 upward at 600 ms.
        if (speed <= 12f) {
            if (timeToSpawnObstacle > 1000) {
                timeToSpawnObstacle = (long) (timeToSpawnObstacle * 0.995);
            }
        } else if (speed >= 16f) {
            timeToSpawnObstacle = 600L;
        } else {
            timeToSpawnObstacle = 800L;
        }

        // Each run replaces timerTask with the next task, so a cancel always reaches the one that
        // is pending.
        timerTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                nextLevel();
            }
        }, 3f);
    }

    /**
     * Resets the round: score, pair counter, both item lists (created on first use), background
     * cycle, player lane, speed and spawn intervals. Lane index 1 is the middle of the 0 to 2
     * range that fling allows. It leaves timers and gameState alone, since changeState handles
     * those.
     */
    private void restart() {
        coinsInfo.reset();
        countToDoubleObstacle = 5;

        if (listSpriteEnemies != null) {
            listSpriteEnemies.clear();
        } else {
            listSpriteEnemies = new ArrayList<Sprite>();
        }

        if (listSpriteCoins != null) {
            listSpriteCoins.clear();
        } else {
            listSpriteCoins = new ArrayList<Sprite>();
        }

        mBackgroundState = BACKGROUND_STATE_BACKGROUND01;
        currentBgY = 0;
        sameBackgroundCount = 0;

        if (player != null) {
            player.changePosition(1);
        } else {
            player = new Player(Assets.flyingDragonAssets.textureAtlasDragon, this);
        }

        speed = 6f;
        timeToSpawnObstacle = 1600L;
        timeToSpawnCoin = 8250L;
    }

    //region GESTURES
    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
    //endregion

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // Acts only during RUN. A horizontal fling faster than 100 in either direction moves the
        // player one lane, clamped to indices 0 to 2, and the sound plays only when a move
        // happens. Slower flings do nothing, and returning false leaves the event unconsumed.
        if (gameState == GameState.RUN) {
            if (velocityX < -100) {
                if (player.getLinePosition() > 0) {
                    Assets.playSound(Assets.flyingDragonAssets.musicFlyingDragonTouch);
                    player.changePosition(player.getLinePosition() - 1);
                }
            } else if (velocityX > 100) {
                if (player.getLinePosition() < 2) {
                    Assets.playSound(Assets.flyingDragonAssets.musicFlyingDragonTouch);
                    player.changePosition(player.getLinePosition() + 1);
                }
            }
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    /**
     * Loads the game's assets and hides the banner when a listener exists. It then rebuilds the
     * camera, batch and stage, disposing any left from an earlier show, before calling initialize,
     * which depends on them.
     */
    @Override
    public void show() {
        Assets.initFlyingDragonAssets();
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
        }

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();

        if (stageUI != null) {
            stageUI.dispose();
        }
        if (spriteBatch != null) {
            spriteBatch.dispose();
        }

        spriteBatch = new SpriteBatch();

        // The stage shares this batch and camera, with a 720 by 1280 world stretched to the
        // window.
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera),
                spriteBatch);

        coinsInfo = new CoinsInfo(0, 0);
        initialize();

        Assets.getSound("sound/coin.mp3");

        // Events reach the stage first, then this screen's raw handlers, then the gesture
        // detector. The raw touchDown returns false, so taps pass on to the detector, which calls
        // the float touchDown listener below.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(new GestureDetector(this));

        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching the back key routes it to keyUp instead of letting the platform close the app.
        Gdx.input.setCatchBackKey(true);

        bestScore = Const.prefs.getInteger("prefsFlyingDragonBestScore");
    }

    /**
     * Items are drawn in one batch in layer order: background, coins, player, obstacles, then
     * score and overlays, so later items cover earlier ones. The stage draws after the batch ends,
     * and spawning runs last. Movement is speed units per frame, not scaled by delta, so scroll
     * rate follows frame rate.
     */
    @Override
    public void render(float delta) {
        Assets.getTweenManager().update(delta);

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The dialog is checked every frame with the shared failure handler, even outside
        // INTERSTITIAL.
        if (continueGameActor != null) {
            continueGameActor.checkDialog(actionInterfaceInterstitialFailed);
        }

        elapsedTime += delta;

        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        spriteBatch.begin();

        // The background also scrolls on the start screen, but stops in PAUSE, INTERSTITIAL and
        // GAME_OVER.
        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN || gameState == GameState.TUTORIAL) {
            currentBgY -= speed;
        }

        //DRAW THE BACKGROUND
        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.TUTORIAL || gameState == GameState.INTERSTITIAL) {
            switch (mBackgroundState) {
                case BACKGROUND_STATE_BACKGROUND01:
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

                    if (currentBgY <= -orthoCamera.viewportHeight) {
                        sameBackgroundCount++;
                        currentBgY = currentBgY + orthoCamera.viewportHeight;
                        if (sameBackgroundCount >= MAX_COUNT_SAME_BACKGROUND) {
                            sameBackgroundCount = 0;
                            mBackgroundState = BACKGROUND_STATE_BACKGROUND01_02;
                        }
                    }
                    break;
                case BACKGROUND_STATE_BACKGROUND01_02:
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY + orthoCamera.viewportHeight * 2, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(1), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

                    if (currentBgY <= (-orthoCamera.viewportHeight * 2)) {
                        currentBgY = currentBgY + orthoCamera.viewportHeight * 2;
                        mBackgroundState = BACKGROUND_STATE_BACKGROUND02;
                    }
                    break;
                case BACKGROUND_STATE_BACKGROUND02:
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

                    if (currentBgY <= -orthoCamera.viewportHeight) {
                        sameBackgroundCount++;
                        currentBgY = currentBgY + orthoCamera.viewportHeight;
                        if (sameBackgroundCount >= MAX_COUNT_SAME_BACKGROUND) {
                            sameBackgroundCount = 0;
                            mBackgroundState = BACKGROUND_STATE_BACKGROUND02_01;
                        }
                    }
                    break;
                case BACKGROUND_STATE_BACKGROUND02_01:
                    spriteBatch.draw(listBackgrounds.get(0), 0, currentBgY + orthoCamera.viewportHeight * 2, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(3), 0, currentBgY + orthoCamera.viewportHeight, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                    spriteBatch.draw(listBackgrounds.get(2), 0, currentBgY, orthoCamera.viewportWidth, orthoCamera.viewportHeight);

                    if (currentBgY <= (-orthoCamera.viewportHeight * 2)) {
                        currentBgY = currentBgY + orthoCamera.viewportHeight * 2;
                        mBackgroundState = BACKGROUND_STATE_BACKGROUND01;
                    }
                    break;
            }
        }

        //ANIMATE ALL THE COINS
        if (gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.INTERSTITIAL) {
            for (int i = 0; i < listSpriteCoins.size(); i++) {
                if (gameState == GameState.RUN)
                    listSpriteCoins.get(i).setPosition(listSpriteCoins.get(i).getX(), listSpriteCoins.get(i).getY() - speed);
                // Every coin shows the same looping frame, chosen from elapsedTime.
                spriteBatch.draw((TextureRegion) animationCoins.getKeyFrame(elapsedTime, true),
                        listSpriteCoins.get(i).getX(), listSpriteCoins.get(i).getY());
                if (listSpriteCoins.get(i).getY() < -listSpriteCoins.get(i).getHeight()) {
                    listSpriteCoins.remove(i);
                    // Stepping the index back keeps it on the element that slid into the removed
                    // slot.
                    i--;
                    continue;
                }

                if (player.getBounds().overlaps(listSpriteCoins.get(i).getBoundingRectangle())) {
                    coinsInfo.addCoins(1);
                    listSpriteCoins.remove(i);
                }
            }
        }

        if (gameState == GameState.READY_TO_START || gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.INTERSTITIAL) {
            player.render(spriteBatch);
        }

        // Obstacles move only in RUN and are removed once their y falls below minus the screen
        // height.
        if (gameState == GameState.RUN || gameState == GameState.PAUSE || gameState == GameState.INTERSTITIAL) {
            if (listSpriteEnemies != null && listSpriteEnemies.size() > 0) {
                for (int i = 0; i < listSpriteEnemies.size(); i++) {

                    if (gameState == GameState.RUN)
                        listSpriteEnemies.get(i).setPosition(listSpriteEnemies.get(i).getX(), listSpriteEnemies.get(i).getY() - speed);

                    listSpriteEnemies.get(i).draw(spriteBatch);

                    if (listSpriteEnemies.get(i).getY() < -screenHeight) {
                        listSpriteEnemies.remove(i);
                        i--;
                        continue;
                    }

                    // Collision is tested at a single point, centred horizontally and a quarter of
                    // the way up the obstacle, against the player's bounds.
                    float x = listSpriteEnemies.get(i).getX() + listSpriteEnemies.get(i).getWidth() / 2;
                    float y = listSpriteEnemies.get(i).getY() + listSpriteEnemies.get(i).getHeight() / 4;

                    // Hits are ignored while the first continue dialog is showing. If a continue
                    // is still allowed, the round freezes in INTERSTITIAL with both lists emptied
                    // and the dialog offered; otherwise the run ends through changeState.
                    if (player.getBounds().contains(x, y) && !continueGameActor.isDialog01Showed()) {
                        if (continueGameActor.isCanShowInterstitialAfterGameOver()) {
                            gameState = GameState.INTERSTITIAL;

                            if (listSpriteEnemies != null) {
                                listSpriteEnemies.clear();

                            } else {
                                listSpriteEnemies = new ArrayList<Sprite>();
                            }

                            if (listSpriteCoins != null) {
                                listSpriteCoins.clear();
                            } else {
                                listSpriteCoins = new ArrayList<Sprite>();
                            }

                            // gameState is set directly instead of through changeState, so the
                            // nextLevel chain and the spawn timestamps keep running during the
                            // dialog. A successful continue returns straight to RUN in the middle
                            // lane with the pair counter reset.
                            continueGameActor.showInterstitialDialog(new AdRewardsInterface() {
                                @Override
                                public void startActionFailed() {
                                    actionInterfaceInterstitialFailed.startAction();
                                }

                                @Override
                                public void startActionSuccess() {
                                    countToDoubleObstacle = 5;
                                    player.changePosition(1);
                                    continueGameActor.hideInterstitialDialog(false);
                                    gameState = GameState.RUN;

                                }
                            });
                        } else {
                            changeState(GameState.GAME_OVER);
                        }
                    }
                }
            }
        }

        if (gameState == GameState.RUN || gameState == GameState.INTERSTITIAL) {
            drawPointsInGame(spriteBatch);
        }

        // Start overlay: the tap prompt is centred, and the best-score label sits below it,
        // shifted left by 5% of the width to leave room for the digits.
        if (gameState == GameState.READY_TO_START) {
            spriteBatch.draw(Assets.flyingDragonAssets.textureTapToStart,
                    (orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureTapToStart.getWidth()) / 2,
                    (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureTapToStart.getHeight()) / 2);

            spriteBatch.draw(Assets.flyingDragonAssets.textureBestScore,
                    (orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureBestScore.getWidth()) / 2 - orthoCamera.viewportWidth * 0.05f,
                    (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2 - Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.10f);

            drawPointsBestScore(spriteBatch);
        }

        if (gameState == GameState.PAUSE) {
            pause.draw(spriteBatch);
            pauseBoard.draw(spriteBatch);
            pauseMenu.draw(spriteBatch);
            pauseRestart.draw(spriteBatch);
            pauseResume.draw(spriteBatch);
        }

        // Game-over view: a full-screen looping animation with the title near the top, the coin
        // icon at 15% width, the score digits beside it and both buttons.
        if (gameState == GameState.GAME_OVER) {
            spriteBatch.draw((TextureRegion) animationGameOver.getKeyFrame(elapsedTime, true), 0, 0,
                    orthoCamera.viewportWidth, orthoCamera.viewportHeight);
            spriteBatch.draw(Assets.flyingDragonAssets.textureGameOver,
                    (orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureGameOver.getWidth()) / 2,
                    (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureGameOver.getHeight() * 1.3f));
            spriteBatch.draw(Assets.flyingDragonAssets.textureGameOverCoin, orthoCamera.viewportWidth * 0.15f,
                    orthoCamera.viewportHeight * 0.70f);
            drawPointsGameOver(spriteBatch);

            spriteMenu.draw(spriteBatch);
            spritePlayAgain.draw(spriteBatch);
        }

        if (gameState == GameState.RUN) {
            // Drawn at the same rectangle that touchDown tests for the pause tap.
            spriteBatch.draw(Assets.flyingDragonAssets.textureGamePause, orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth() / 2, orthoCamera.viewportHeight * 0.95f);
        }

        spriteBatch.end();

        stageUI.act(delta);
        stageUI.draw();

        // Spawning is time based, while movement is per frame. A spawn that is rejected leaves its
        // timestamp unchanged, so it is tried again on the next frame.
        if (gameState == GameState.RUN) {
            if (TimeUtils.millis() - lastObstacleTime > timeToSpawnObstacle) {
                spawnObstacle();
            }

            if (TimeUtils.millis() - lastCoinTime > timeToSpawnCoin) {
                spawnCoin();
            }
        }
    }

    /**
     * Runs the entry actions for the target state, then stores it, so the field still holds the
     * old state while those actions run. States without a case, such as INTERSTITIAL, are stored
     * with no action.
     */
    private void changeState(GameState gameState) {
        switch (gameState) {
            case READY_TO_START:
                // Allows one continue dialog per round again.
                continueGameActor.setCanShowInterstitialAfterGameOver(true);

                Assets.playMusic(Assets.getMusic(Assets.flyingDragonAssets.musicFlyingDragon), true);
                restart();

                bestScore = Const.prefs.getInteger("prefsFlyingDragonBestScore");

                break;
            case RUN:
                // Resume keeps speed and intervals. For example, paused 500 ms after a spawn with
                // a 1500 ms interval, the next obstacle comes about 1000 ms after resuming. The
                // coin clock starts over, and nextLevel waits a full three seconds.
                if (resumeFromPause) {
                    resumeFromPause = false;

                    lastObstacleTime = TimeUtils.millis() - timeToSpawnObstacleAfterPause;
                    lastCoinTime = TimeUtils.millis();

                    timerTask = Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            nextLevel();
                        }
                    }, 3f);
                } else {
                    // A fresh run backdates the obstacle clock by one interval, so the first
                    // obstacle spawns on the first frame at least a millisecond later. nextLevel
                    // runs at once, so speed 6 becomes 6.2 immediately.
                    speed = 6f;
                    lastObstacleTime = TimeUtils.millis() - timeToSpawnObstacle;
                    lastCoinTime = TimeUtils.millis();
                    nextLevel();
                }
                break;
            case PAUSE:
                if (timerTask != null) {
                    timerTask.cancel();
                }

                // Records how far the obstacle countdown had progressed, for RUN to restore on
                // resume.
                timeToSpawnObstacleAfterPause = TimeUtils.millis() - lastObstacleTime;
                break;
            case GAME_OVER:
                if (timerTask != null) {
                    timerTask.cancel();
                }

                Assets.stopMusic(Assets.flyingDragonAssets.musicFlyingDragon);
                Assets.playSound(Assets.flyingDragonAssets.musicFlyingDragonHit);
                Assets.playMusic(Assets.getMusic(Assets.flyingDragonAssets.musicFlyingDragonGameOver), false);

                Preferences prefs = Const.prefs;

                // Only a strictly higher score replaces the stored best, and flush writes the
                // preferences to storage at once.
                int currentBestScore = prefs.getInteger("prefsFlyingDragonBestScore");
                int currentScore = coinsInfo.getCoins();

                if (currentBestScore < currentScore) {
                    prefs.putInteger("prefsFlyingDragonBestScore", currentScore);
                    prefs.flush();

                }

                break;
        }

        this.gameState = gameState;
    }

    /**
     * Draws the coin count as digit sprites from left to right, starting at 58.75% of the width.
     * Zero is drawn as a single 0 because the digit loop yields nothing for it. Example: 305 is
     * collected as [5, 0, 3], then drawn in reverse as 3, 0, 5, with each sprite placed at the
     * previous one's right edge. New sprites are built every frame.
     */
    private void drawPointsGameOver(SpriteBatch spriteBatch) {
        Sprite digit;

        int i;
        int nr = coinsInfo.getCoins();
        ArrayList<Integer> numbers = new ArrayList<Integer>();

        if (nr == 0) {
            digit = new Sprite(Assets.flyingDragonAssets.listDigits.get(0));
            digit.setPosition(screenWidth * 0.5875f, orthoCamera.viewportHeight * 0.725f);
            digit.draw(spriteBatch);
        }

        // digits are collected from the least significant one
        while (nr > 0) {
            numbers.add(nr % 10);
            nr /= 10;
        }

        List<Sprite> listSprite = new ArrayList<Sprite>();
        // Walking the list backwards restores the most significant digit first.
        for (i = numbers.size() - 1; i >= 0; i--) {
            digit = new Sprite(Assets.flyingDragonAssets.listDigits.get(numbers.get(i)));

            if (listSprite.isEmpty()) {
                digit.setPosition(screenWidth * 0.5875f, orthoCamera.viewportHeight * 0.725f);

            } else {
                digit.setPosition(listSprite.get(listSprite.size() - 1).getX() + listSprite.get(listSprite.size() - 1).getWidth()
                        , orthoCamera.viewportHeight * 0.725f);
            }

            digit.draw(spriteBatch);
            listSprite.add(digit);
        }

        listSprite.clear();
    }

    /**
     * Uses the same digit layout with the second digit set at 75% size, starting just right of the
     * best-score label. Its x and y repeat the label's placement expressions in render, so the two
     * must change together.
     */
    private void drawPointsBestScore(SpriteBatch spriteBatch) {
        Sprite digit;
        int i;
        int nr = bestScore;

        ArrayList<Integer> numbers = new ArrayList<Integer>();

        if (nr == 0) {
            digit = new Sprite(Assets.flyingDragonAssets.listDigits2.get(0));
            digit.setBounds((orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureBestScore.getWidth()) / 2 - orthoCamera.viewportWidth * 0.05f
                            + Assets.flyingDragonAssets.textureBestScore.getWidth() * 1.025f,
                    (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2 - Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.05f,
                    digit.getWidth() * 0.75f, digit.getHeight() * 0.75f);
            digit.draw(spriteBatch);
        }

        // digits are collected from the least significant one
        while (nr > 0) {
            numbers.add(nr % 10);
            nr /= 10;
        }

        List<Sprite> listSprite = new ArrayList<Sprite>();

        for (i = numbers.size() - 1; i >= 0; i--) {
            digit = new Sprite(Assets.flyingDragonAssets.listDigits2.get(numbers.get(i)));

            if (listSprite.isEmpty()) {
                digit.setBounds((orthoCamera.viewportWidth - Assets.flyingDragonAssets.textureBestScore.getWidth()) / 2 - orthoCamera.viewportWidth * 0.05f
                                + Assets.flyingDragonAssets.textureBestScore.getWidth() * 1.025f,
                        (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2 - Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.05f,
                        digit.getWidth() * 0.75f, digit.getHeight() * 0.75f);
            } else {
                digit.setBounds(listSprite.get(listSprite.size() - 1).getX() + listSprite.get(listSprite.size() - 1).getWidth()
                        , (orthoCamera.viewportHeight - Assets.flyingDragonAssets.textureBestScore.getHeight()) / 2 - Assets.flyingDragonAssets.textureTapToStart.getHeight() * 1.05f,
                        digit.getWidth() * 0.75f, digit.getHeight() * 0.75f);
            }

            digit.draw(spriteBatch);
            listSprite.add(digit);
        }

        listSprite.clear();
    }

    /**
     * Draws the coin icon at 74% of the width near the top, followed by the count at 35% size
     * starting at 86% of the width, using the same digit loop.
     */
    private void drawPointsInGame(SpriteBatch spriteBatch) {
        spriteBatch.draw(Assets.flyingDragonAssets.textureCoin, screenWidth * 0.74f, orthoCamera.viewportHeight * 0.95f);

        Sprite digit;
        int i;
        int nr = coinsInfo.getCoins();

        ArrayList<Integer> numbers = new ArrayList<Integer>();

        if (nr == 0) {
            digit = new Sprite(Assets.flyingDragonAssets.listDigits.get(0));
            digit.setBounds(screenWidth * 0.86f, orthoCamera.viewportHeight * 0.9525f, digit.getWidth() * 0.35f, digit.getHeight() * 0.35f);
            digit.draw(spriteBatch);
        }
        // digits are collected from the least significant one
        while (nr > 0) {
            numbers.add(nr % 10);
            nr /= 10;
        }

        List<Sprite> listSprite = new ArrayList<Sprite>();
        for (i = numbers.size() - 1; i >= 0; i--) {
            digit = new Sprite(Assets.flyingDragonAssets.listDigits.get(numbers.get(i)));

            if (listSprite.isEmpty()) {
                digit.setBounds(screenWidth * 0.86f, orthoCamera.viewportHeight * 0.9525f, digit.getWidth() * 0.35f, digit.getHeight() * 0.35f);
            } else {
                digit.setBounds(listSprite.get(listSprite.size() - 1).getX() + listSprite.get(listSprite.size() - 1).getWidth()
                        , orthoCamera.viewportHeight * 0.9525f, digit.getWidth() * 0.35f, digit.getHeight() * 0.35f);
            }

            digit.draw(spriteBatch);
            listSprite.add(digit);
        }

        listSprite.clear();
    }

    @Override
    public void resize(int width, int height) {
        // Only the camera is updated here; the stage's viewport is not updated in this method.
        orthoCamera.resize();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Stops both tracks so they do not keep playing after the screen is left; the game-over track
     * is stopped too because it may still be sounding.
     */
    @Override
    public void hide() {
        Assets.stopMusic(Assets.flyingDragonAssets.musicFlyingDragon);
        Assets.stopMusic(Assets.flyingDragonAssets.musicFlyingDragonGameOver);
    }

    /**
     * Frees the game's assets, the stage and the batch. Nulling the fields keeps a later show from
     * disposing them a second time.
     */
    @Override
    public void dispose() {
        Assets.disposeFlyingDragonAssets();
        if (stageUI != null) {
            stageUI.dispose();
            stageUI = null;
        }
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
    }

    /**
     * Gesture tap handler that receives screen pixels and unprojects them to world units. A tap
     * outside the visible tutorial closes it and is consumed. The state checks follow one another
     * rather than being else branches, so a tap that starts the run from READY_TO_START also
     * reaches the RUN check, and a tap that pauses is then tested against the pause buttons.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        Vector3 vector3 = new Vector3(x, y, 0);
        orthoCamera.unproject(vector3);

        if (tutorialActor != null) {
            if (!tutorialActor.getRectangle().contains(vector3.x, vector3.y) &&
                    tutorialActor.tutorialIsVisible()) {
                tutorialActor.hide();
                return true;
            }

        }

        if (gameState == GameState.READY_TO_START) {
            changeState(GameState.RUN);
        }

        if (gameState == GameState.RUN) {
            float width = orthoCamera.viewportWidth / 2 - spriteGameMenu.getWidth() / 2;
            float height = orthoCamera.viewportHeight * 0.95f;
            if (vector3.x >= width && vector3.y >= height && vector3.x <= (width + Assets.flyingDragonAssets.textureGamePause.getWidth()) && vector3.y <= (height + Assets.flyingDragonAssets.textureGamePause.getHeight())) {
                changeState(GameState.PAUSE);
            }
        }

        if (gameState == GameState.PAUSE) {
            if (pauseResume != null && pauseResume.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                resumeFromPause = true;
                changeState(GameState.RUN);

            } else if (pauseRestart != null && pauseRestart.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                changeState(GameState.READY_TO_START);

            } else if (pauseMenu != null && pauseMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                // Both menu buttons leave through the screen manager to the app rater screen.
                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);

            }
        }

        if (gameState == GameState.GAME_OVER) {
            if (spriteMenu != null && spriteMenu.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);

            } else if (spritePlayAgain != null && spritePlayAgain.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                changeState(GameState.READY_TO_START);

            }
        }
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

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Back first closes the visible tutorial, then any open continue dialog, which is treated as a
     * refused continue and ends the round. Otherwise it acts on the state: pause while running,
     * leave from game over, or return to start from the tutorial. Only the two overlay cases
     * return true.
     */
    @Override
    public boolean keyUp(int keycode) {
        if (keycode == Input.Keys.BACK) {
            if (tutorialActor != null && tutorialActor.tutorialIsVisible()) {
                tutorialActor.hide();

                return true;
            }

            if (continueGameActor != null && continueGameActor.isAnyDialogShown()) {
                actionInterfaceInterstitialFailed.startAction();

                return true;
            }

            switch (gameState) {
                case RUN:
                    changeState(GameState.PAUSE);
                    break;

                case GAME_OVER:
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
                    break;
                case TUTORIAL:
                    changeState(GameState.READY_TO_START);
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    //region GETTERS
    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public Vector2 getLanePosition01() {
        return lanePosition01;
    }

    public Vector2 getLanePosition02() {
        return lanePosition02;
    }

    public Vector2 getLanePosition03() {
        return lanePosition03;
    }
    //endregion

    //region ENEMY HELPERS
    private void spawnObstacle() {

        boolean isOk = true;

        if (countToDoubleObstacle == 0) {
            final float x01 = getRandomLine();
            final float x02 = getRandomLineWithoutLine(x01);

            Sprite enemy01 = new Sprite(getRandomEnemy());
            enemy01.setPosition(x01 - enemy01.getWidth() / 2, orthoCamera.viewportHeight);
            final Sprite enemy02 = new Sprite(getRandomEnemy());
            enemy02.setPosition(x02 - enemy02.getWidth() / 2, orthoCamera.viewportHeight - 50);

            // A candidate is rejected when any coin shares its lane centre, compared as truncated
            // ints, within 700 units vertically. A rejected spawn changes nothing, so the next
            // frame tries again with fresh random lanes.
            for (int i = 0; i < listSpriteCoins.size(); i++) {
                final int x01Int = (int) (enemy01.getX() + enemy01.getWidth() / 2);
                final int coinXInt = (int) (listSpriteCoins.get(i).getX() + listSpriteCoins.get(i).getWidth() / 2);

                if (x01Int == coinXInt) {
                    if (listSpriteCoins.get(i).getY() < enemy01.getY() + 700 && listSpriteCoins.get(i).getY() > enemy01.getY() - 700) {
                        isOk = false;
                    }
                }
                final int x02Int = (int) (enemy02.getX() + enemy02.getWidth() / 2);
                if (x02Int == coinXInt) {
                    if (listSpriteCoins.get(i).getY() < enemy02.getY() + 700 && listSpriteCoins.get(i).getY() > enemy02.getY() - 700) {
                        isOk = false;
                    }
                }
            }

            if (isOk) {
                listSpriteEnemies.add(enemy01);
                listSpriteEnemies.add(enemy02);
                if (speed < 9f) {
                    countToDoubleObstacle = MathUtils.random(2, 5);
                } else {
                    countToDoubleObstacle = MathUtils.random(1, 3);
                }
            }
        } else {
            final float x = getRandomLine();

            final Sprite enemy01 = new Sprite(getRandomEnemy());
            enemy01.setPosition(x - enemy01.getWidth() / 2, orthoCamera.viewportHeight);
            for (int i = 0; i < listSpriteCoins.size(); i++) {
                final int xInt = (int) (enemy01.getX() + enemy01.getWidth() / 2);
                final int coinXInt = (int) (listSpriteCoins.get(i).getX() + listSpriteCoins.get(i).getWidth() / 2);

                if (xInt == coinXInt) {
                    if (listSpriteCoins.get(i).getY() < enemy01.getY() + 700 && listSpriteCoins.get(i).getY() > enemy01.getY() - 700) {
                        isOk = false;
                    }
                }
            }

            if (isOk) {
                listSpriteEnemies.add(enemy01);
                countToDoubleObstacle--;
            }
        }

        if (isOk) {
            lastObstacleTime = TimeUtils.millis();
        }
    }

    /**
     * Picks uniformly from the first obstacle set; MathUtils.random with int bounds includes both
     * ends.
     */
    private TextureRegion getEarthObstacle() {
        final int randomObstacleEarth = MathUtils.random(0, Assets.flyingDragonAssets.listTextureRegionObstacles01.size() - 1);
        return Assets.flyingDragonAssets.listTextureRegionObstacles01.get(randomObstacleEarth);
    }

    /**
     * Picks from the second set, but when index 2 comes up a second roll of 0 to 2 redraws it by
     * recursion one time in three, so that entry appears less often than the others.
     */
    private TextureRegion getWaterObstacle() {
        final int randomObstacleWater = MathUtils.random(0, Assets.flyingDragonAssets.listTextureRegionObstacles02.size() - 1);
        if (randomObstacleWater == 2) {
            final int randomSecondTry = MathUtils.random(0, 2);
            if (randomSecondTry == 1) {
                return getWaterObstacle();
            } else {
                return Assets.flyingDragonAssets.listTextureRegionObstacles02.get(randomObstacleWater);
            }
        } else {
            return Assets.flyingDragonAssets.listTextureRegionObstacles02.get(randomObstacleWater);
        }
    }

    /**
     * Matches the obstacle set to the terrain on screen. During a transition, while the offset is
     * above -400 obstacles come from the set of the terrain being left, and after that from the
     * terrain being entered.
     */
    private TextureRegion getRandomEnemy() {
        switch (mBackgroundState) {
            case BACKGROUND_STATE_BACKGROUND02:
                return getWaterObstacle();
            case BACKGROUND_STATE_BACKGROUND02_01:
                if (currentBgY > -400) {
                    return getWaterObstacle();
                }

                return getEarthObstacle();
            case BACKGROUND_STATE_BACKGROUND01_02:
                if (currentBgY > -400) {
                    return getEarthObstacle();
                }

                return getWaterObstacle();
            default:
                return getEarthObstacle();
        }
    }
    //endregion

    //region LANE HELPERS

    private float getRandomLine() {
        final int randomLine = MathUtils.random(0, 2);

        float randomX = 0;

        switch (randomLine) {
            case 0:
                randomX = lanePosition01.x;
                break;
            case 1:
                randomX = lanePosition02.x;
                break;
            case 2:
                randomX = lanePosition03.x;
                break;
        }

        return randomX;
    }

    /**
     * Draws lanes until one differs from xPos, recursing after each miss. Whenever the viewport
     * has width, the three lane x values differ, so each draw succeeds two times in three.
     */
    private float getRandomLineWithoutLine(float xPos) {
        final int randomLine = MathUtils.random(0, 2);

        float randomX = 0;

        switch (randomLine) {
            case 0:
                randomX = lanePosition01.x;
                break;
            case 1:
                randomX = lanePosition02.x;
                break;
            case 2:
                randomX = lanePosition03.x;
                break;
        }

        if (Float.compare(randomX, xPos) != 0) {
            return randomX;
        }

        return getRandomLineWithoutLine(xPos);
    }
    //endregion

    //region COIN HELPERS
    private void spawnCoin() {
        final float x = getRandomLine();

        final Sprite coin = new Sprite(Assets.flyingDragonAssets.textureAtlasCoin.getRegions().get(4));
        coin.setPosition(x - coin.getWidth() / 2, orthoCamera.viewportHeight);

        boolean isOk = true;
        // Applies the same 700-unit lane rule as spawnObstacle, in the other direction. A
        // rejection leaves lastCoinTime unchanged, so render retries every frame until the lane is
        // clear.
        for (int i = 0; i < listSpriteEnemies.size(); i++) {
            final int xInt = (int) (coin.getX() + coin.getWidth() / 2);
            final int enemyXInt = (int) (listSpriteEnemies.get(i).getX() + listSpriteEnemies.get(i).getWidth() / 2);

            if (xInt == enemyXInt) {
                if (listSpriteEnemies.get(i).getY() < coin.getY() + 700 && listSpriteEnemies.get(i).getY() > coin.getY() - 700) {
                    isOk = false;
                }
            }
        }

        if (isOk) {
            listSpriteCoins.add(coin);
            lastCoinTime = TimeUtils.millis();
        }
    }
    //endregion
}
