/*
 * Runs one round of a balloon-popping mini game: a background Runnable spawns balloons at
 * level-driven rates while the render thread moves, draws, pops and removes them. The spawner
 * hands each new balloon to the render thread through Gdx.app.postRunnable, and the two threads
 * share only the volatile lives, running and pause flags. Touches go through an input multiplexer
 * with the UI stage first. Hits score points with a streak bonus and turn points into coins, while
 * enemies and missed balloons cost a life. A repeating 15-second timer raises the level, and when
 * lives run out, update offers a rewarded continue or saves the score and switches to the
 * game-over screen; reset restores lives, score, lists and level for a new round.
 */
package com.jalnetor.game.mini_games.bubble_smasher.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.mini_games.bubble_smasher.level.Level;
import com.jalnetor.game.mini_games.bubble_smasher.level.State;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGame;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

public class EntityManager implements Runnable, Const, InputProcessor {

    /**
     * Live balloons. Only the render thread touches this array, since the spawner posts its
     * additions through Gdx.app.postRunnable.
     */
    private final Array<Balloon> entities = new Array<>();
    /**
     * Pop and fall animations; render removes each one once its animation reports finished.
     */
    private final Array<Splash> splashes = new Array<>();
    private final Array<Fall> falls = new Array<>();

    private final long timeToLaunchCoin;

    /**
     * Set from the game event listener's network check; when true, the bottom graphic is drawn
     * over the lower strip.
     */
    private boolean drawBottom = false;
    /**
     * Horizontal offset of the scrolling background, kept in the range (-viewportWidth, 0].
     */
    private float currentBgX = 0;

    private Timer.Task timerTask;
    private Sprite spriteBottom
            , spriteBackground
            , spriteBackgroundAlpha;

    // The spawner thread reads currentLivesCount, isRunning and pause, which the render thread
    // sets, so they are volatile.
    private volatile int currentLivesCount = 3;
    /**
     * extraPointCounter is the current streak of consecutive hits used by calculatePoints.
     * entityToSendEnemy counts down spawns until the next one is drawn from indices 8 to 16, with
     * -1 meaning a new count must be rolled. idx is the bubble index of the last spawn, and
     * currentBallon counts spawned balloons.
     */
    private int entitiesCount
            , hitCount
            , timerCount
            , extraPointCounter
            , entityToSendEnemy = -1
            , idx
            , totalPoints
            , backgroundId
            , totalCoins
            , currentBallon;

    private volatile boolean isRunning = true;
    private boolean lastTimerCount;

    private long lastTimeCoin, startTime;
    private Long timeToNextLevel = null;

    private Sprite spritePauseIcon;
    private TextureAtlas entityTextureAtlas;
    private Level level;

    private OrthoCamera camera;
    private Stage stageUI;

    private volatile boolean pause;
    /**
     * isGameOverLaunched stops handleLevelEnd, which update calls every frame, from saving and
     * switching screens more than once. extraLifeLaunched limits the extra-life balloon to one
     * until reset or level 20 clears it.
     */
    private boolean isExit
            , isGameOverLaunched
            , extraLifeLaunched
            , isFromAdReward;

    private ContinueGameActor continueGameActor;
    /**
     * Shared handler for giving up the continue offer: it unpauses, hides the dialog and reruns
     * handleLevelEnd. keyUp and ContinueGameActor.checkDialog both receive it.
     */
    private ActionInterface actionInterfaceInterstitialFailed;

    public EntityManager(OrthoCamera camera, Stage stageUI) {
        this.timeToLaunchCoin = 4000L;
        this.camera = camera;
        this.stageUI = stageUI;

        checkNetworkConnection();
        initializeBackgrounds();
        setInputProcessor();
        // nextLevel creates the Level and starts the 15-second level timer, so level exists before
        // the spawner or getEntityTextureAtlas read it.
        nextLevel();
        continueGameActor = new ContinueGameActor(false, stageUI);

        actionInterfaceInterstitialFailed = new ActionInterface() {
            @Override
            public void startAction() {
                pause = false;
                continueGameActor.hideInterstitialDialog(true);
                handleLevelEnd();
            }

            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }
        };

        continueGameActor.setCanShowInterstitialAfterGameOver(true);
    }

    /**
     * Each consecutive hit scores 10 plus the streak length minus one: the first hit gives 10, the
     * second 11 and the third 12. A miss or an enemy hit resets the streak to 0.
     */
    private void calculatePoints() {
        extraPointCounter++;
        int points = ((extraPointCounter - 1) + 10);
        totalPoints += points;
    }

    /**
     * Without a listener, drawBottom keeps its previous value.
     */
    private void checkNetworkConnection(){
        if(ScreenManager.getInstance().getGameEventListener() != null) {
            drawBottom = ScreenManager.getInstance().getGameEventListener().generalCheckNetworkConnection();
        }
    }

    private void drawCoins(SpriteBatch batch) {
        int coinCounter = totalCoins, digit;
        List<Integer> digits = new ArrayList<>();

        batch.draw(Assets.bubbleSmasherAssets.textureCoin, camera.viewportWidth - (Assets.bubbleSmasherAssets.textureCoin.getWidth() * 1.1f), camera.viewportHeight - (Assets.bubbleSmasherAssets.textureCoin.getHeight() * 1.1f));

        if (coinCounter == 0) {
            Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));
            sprite.setPosition(camera.viewportWidth * 0.9f - Assets.bubbleSmasherAssets.textureCoin.getWidth(), camera.viewportHeight * 0.93f);
            sprite.draw(batch);
        }

        while (coinCounter > 0) {
            digit = coinCounter % 10;
            coinCounter /= 10;

            digits.add(digit);
        }

        for (int i = 0; i < digits.size(); i++) {

            Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(digits.get(i)));
            sprite.setPosition(camera.viewportWidth * 0.9f - (sprite.getWidth() * i) - (Assets.bubbleSmasherAssets.textureCoin.getWidth()), camera.viewportHeight * 0.93f);

            sprite.draw(batch);
        }
    }

    /**
     * Digits are peeled off least significant first, so index 0 is the ones digit, drawn at 90% of
     * the viewport width, and each following digit is shifted one digit width to the left. For 205
     * the list is [5, 0, 2], which reads 2, 0, 5 on screen.
     */
    private void drawPoints(SpriteBatch batch) {
        int pointsCounter = totalPoints, digit;
        List<Integer> digits = new ArrayList<>();

        // Zero yields no digits in the loop below, so it is drawn here as a single 0, loading the
        // bubble assets first if they are not initialised.
        if (pointsCounter == 0) {
            if(Assets.bubbleSmasherAssets != null) {
                Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));
                sprite.setPosition(camera.viewportWidth * 0.9f, camera.viewportHeight * 0.85f);
                sprite.draw(batch);
            }
            else{
                Assets.initBubbleSmasher();
                Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(0));
                sprite.setPosition(camera.viewportWidth * 0.9f, camera.viewportHeight * 0.85f);
                sprite.draw(batch);
            }
        }

        while (pointsCounter > 0) {
            digit = pointsCounter % 10;
            pointsCounter /= 10;

            digits.add(digit);
        }

        for (int i = 0; i < digits.size(); i++) {

            Sprite sprite = new Sprite(Assets.bubbleSmasherAssets.listDigits.get(digits.get(i)));
            sprite.setPosition(camera.viewportWidth * 0.9f - (sprite.getWidth() * i), camera.viewportHeight * 0.85f);

            sprite.draw(batch);
        }
    }

    /**
     * Shared by popping an enemy and by letting a normal balloon leave the screen: it costs one
     * life, breaks the scoring streak and vibrates for 1000 ms.
     */
    private void enemyIsHit() {
        currentLivesCount--;
        extraPointCounter = 0;
        Gdx.input.vibrate(1000);
    }

    /**
     * Picks the bubble atlas for the next spawn and records its index in idx, which run passes to
     * Balloon.setEnemyFactors. While the countdown is positive, the index comes from a range that
     * widens with level: 0–3 below level 4, 0–5 below level 8, else 0–7. At 0 it comes from 8–16.
     * Example: a roll of 3 gives three picks from the level range, then one 8–16 pick, then the
     * count drops to -1 and is rolled again.
     */
    private TextureAtlas getEntityTextureAtlas() {
        if (entityToSendEnemy == -1) {
            entityToSendEnemy = MathUtils.random(level.getMinEntityQuantityToSendEnemy(), level.getMaxEntityQuantityToSendEnemy());
        }

        if (entityToSendEnemy == 0) {
            idx = MathUtils.random(8, 16);
        } else {
            if (level.getLevelNumber() < 4) {
                idx = MathUtils.random(0, 3);
            } else if (level.getLevelNumber() < 8) {
                idx = MathUtils.random(0, 5);
            } else {
                idx = MathUtils.random(0, 7);
            }
        }

        entityToSendEnemy--;
        return Assets.bubbleSmasherAssets.listBubbles.get(idx);
    }

    /**
     * Runs every unpaused frame from update and does nothing until lives reach 0. If a rewarded ad
     * is available the game pauses and the continue dialog opens; otherwise the round ends.
     */
    private void handleLevelEnd() {
        if (currentLivesCount <= 0 && !isGameOverLaunched && !continueGameActor.isDialog01Showed()) {
            if (continueGameActor != null
                    && continueGameActor.isCanShowInterstitialAfterGameOver()
                    && ScreenManager.getInstance().getGameEventListener() != null
                    && ScreenManager.getInstance().getGameEventListener().generalCheckAvailableAdRewarded()) {
                // Pausing stops update from calling this method again while the dialog is open.
                pause = true;
                continueGameActor.showInterstitialDialog(new AdRewardsInterface() {
                    @Override
                    public void startActionFailed() {
                        // Declining or failing the ad unpauses and runs this check again with the
                        // dialog hidden.
                        pause = false;
                        continueGameActor.hideInterstitialDialog(true);
                        handleLevelEnd();
                    }

                    @Override
                    public void startActionSuccess() {
                        pause = false;
                        // Add extra life
                        currentLivesCount++;
                        continueGameActor.hideInterstitialDialog(true);
                        // The spawner loop ended with the last life; RUN submits it again.
                        ((BubbleSmasherGame) ScreenManager.getInstance().getCurrentScreen()).setState(State.RUN);
                    }
                });
            }
            else {
                // Set first so later frames skip this branch while the delayed screen switch is
                // pending.
                isGameOverLaunched = true;
                // Score and coins are written to preferences and flushed before the screen
                // changes. prefsReloadBackground is cleared here and read by reset.
                prefs.putInteger("prefsCurrentPoints", totalPoints);
                prefs.putInteger("prefsCurrentCoins", totalCoins);
                prefs.putBoolean("prefsReloadBackground", false);
                prefs.flush();

                Assets.stopMusic(Assets.bubbleSmasherAssets.music);

                ((Timeline) Timeline.createSequence()
                        .delay(0.01f)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                ScreenManager.getInstance().show(Screen.BUBBLE_SMASHER_GAME_OVER);
                            }
                        }))
                        .start(Assets.getTweenManager());
            }
        }
    }

    /**
     * Toggles pause and mirrors it into the game screen's state when that screen is current. The
     * pause icon uses both directions; the back key only pauses.
     */
    private void handlePauseEvent() {
        if (pause) {
            pause = false;
            if(ScreenManager.getInstance().getCurrentScreen() instanceof BubbleSmasherGame) {
                ((BubbleSmasherGame) ScreenManager.getInstance().getCurrentScreen()).setState(State.RUN);
            }
        }
        else {
            pause = true;
            if(ScreenManager.getInstance().getCurrentScreen() instanceof BubbleSmasherGame) {
                ((BubbleSmasherGame) ScreenManager.getInstance().getCurrentScreen()).setState(State.PAUSE);
            }
        }
    }

    private Balloon launchCoinBalloon(Balloon balloon) {
        if (((currentBallon != 0) && (currentBallon % 8) == 0)) {
            lastTimeCoin = TimeUtils.millis();
            int bubbleId = MathUtils.random(18, 19);
            Balloon balloonCoin = new Balloon(Assets.bubbleSmasherAssets.listBubbles.get(bubbleId), balloon.pos, balloon.direction, balloon.energy, balloon.acceleration);
            balloonCoin.setCamera(camera);
            balloonCoin.setIsCoin(true);
            return balloonCoin;
        }

        return null;
    }

    /**
     * Replaces a normal spawn with the extra-life bubble (index 17) at the same position and
     * speed. This happens only after level 10, with fewer than 3 lives, and once until
     * extraLifeLaunched is cleared.
     */
    private Balloon launchExtraLifeBalloon(Balloon balloon) {
        if ((currentLivesCount < 3) && !extraLifeLaunched && !balloon.isEnemy() && level.getLevelNumber() > 10) {
            Balloon balloonCoin = new Balloon(Assets.bubbleSmasherAssets.listBubbles.get(17), balloon.pos, balloon.direction, balloon.energy, balloon.acceleration);
            balloonCoin.setCamera(camera);
            balloonCoin.setExtraLifeBalloon(true);

            extraLifeLaunched = true;

            return balloonCoin;
        }

        return null;
    }

    /**
     * Creates the level on the first call and raises it on later ones, then schedules itself again
     * after 15 s, so levels keep advancing every 15 s while the timer runs. setPause cancels and
     * restarts this chain. Reaching level 20 allows one more extra-life balloon.
     */
    private void nextLevel() {
        if (level == null) {
            level = new Level();
        } else {
            level.increase();
            if(level.getLevelNumber() == 20) {
                extraLifeLaunched = false;
            }
        }

        timerTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                nextLevel();
            }
        }, 15);
    }

    /**
     * Moves 0.3 units per rendered frame. At -viewportWidth the second copy drawn by render fills
     * the screen exactly, so snapping back to 0 gives a seamless loop.
     */
    private void scrollBackground() {
        currentBgX -= 0.3f;
        if (currentBgX <= -camera.viewportWidth) {
            currentBgX = 0;
        }
    }

    /**
     * Only 1 to 3 lives have a texture; any other count draws nothing.
     */
    private void showLives(SpriteBatch batch, int numLives) {
        Texture textureLives = null;

        switch (numLives) {
            case 1:  textureLives = Assets.getTexture("mini_games/bubble_smasher/other/lives01.png");
                     break;
            case 2:  textureLives = Assets.getTexture("mini_games/bubble_smasher/other/lives02.png");
                     break;
            case 3:  textureLives = Assets.getTexture("mini_games/bubble_smasher/other/lives03.png");
                     break;
        }

        if(textureLives != null){
            batch.draw(textureLives, camera.viewportWidth * 0.03f, camera.viewportHeight * 0.90f);
        }
    }

    /**
     * A new sprite is built every frame. Its bounds are also the area touchDown tests, so the icon
     * reacts to touches only after the first render.
     */
    private void showPauseIcon(SpriteBatch batch) {
        spritePauseIcon = new Sprite(Assets.bubbleSmasherAssets.texturePauseIcon);

        spritePauseIcon.setPosition(camera.viewportWidth / 2.0f, camera.viewportHeight * 0.99f - spritePauseIcon.getHeight());
        spritePauseIcon.draw(batch);
    }

    /**
     * Called on the render thread, including through the runnable posted by run.
     */
    public void addEntity(Balloon balloon) {
        entities.add(balloon);
    }

    public void addFall(Fall fall) {
        falls.add(fall);
    }

    public void addSplash(Splash splash) {
        splashes.add(splash);
    }

    public int getTotalCoins() {
        return totalCoins;
    }

    /**
     * The hour of day picks a pool: 7:00 to 20:59 uses backgrounds 0–3, and other hours use 4–6.
     * An index equal to the stored one is rejected by calling again, so the background changes
     * every time this runs. Each pool has several entries, so a different index is eventually
     * drawn. The choice is stored in preferences.
     */
    public void initializeBackgrounds() {
        currentBgX = 0;

        spriteBottom = new Sprite(Assets.bubbleSmasherAssets.textureBottomGraphic);

        Calendar calendar = Calendar.getInstance();
        int current24HourHour = calendar.get(Calendar.HOUR_OF_DAY);

        int backgroundIndex;

        if((current24HourHour >= 7) && (current24HourHour < 21)){
            backgroundIndex = MathUtils.random(0, 3);
        }
        else{
            backgroundIndex = MathUtils.random(4, 6);
        }

        // Never pick the same background twice in a row
        if(backgroundIndex == prefs.getInteger("prefsCurrentBackGround")){
            initializeBackgrounds();
        }
        else {
            spriteBackground = new Sprite(Assets.bubbleSmasherAssets.listBackgroundTextures.get(backgroundIndex));
            spriteBackgroundAlpha = new Sprite(Assets.bubbleSmasherAssets.listBackgroundAlphaTextures.get(backgroundIndex));

            prefs.putInteger("prefsCurrentBackGround", backgroundIndex);
            prefs.flush();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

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
        // With a dialog open, back counts as declining the continue offer and the key is consumed;
        // otherwise it only pauses a running game.
        if (keycode == Input.Keys.BACK) {
            if(continueGameActor != null && continueGameActor.isAnyDialogShown()) {
                actionInterfaceInterstitialFailed.startAction();
                return true;
            }
            else if (!pause) {
                handlePauseEvent();
            }
        }

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Draws two copies of the background side by side, at currentBgX and currentBgX +
     * viewportWidth, so the scroll never shows a gap. The alpha overlay stays fixed.
     */
    public void render(SpriteBatch batch) {
        batch.draw(spriteBackground, currentBgX, 0, camera.viewportWidth, camera.viewportHeight);
        batch.draw(spriteBackground, currentBgX + camera.viewportWidth, 0, camera.viewportWidth, camera.viewportHeight);

        batch.draw(spriteBackgroundAlpha, 0, 0, camera.viewportWidth, camera.viewportHeight);
        scrollBackground();

        // While paused, balloons, splashes and falls are neither drawn nor cleaned up, but the
        // background and HUD still are.
        if (!pause) {
            for (Balloon balloon : entities) {
                if (balloon != null) {
                    balloon.render(batch);
                }
            }

            for (Splash splash : splashes) {
                splash.render(batch);
                if (splash.isAnimationFinished()) {
                    splashes.removeValue(splash, false);
                }
            }

            for (Fall fall : falls) {
                fall.render(batch);
                if (fall.isFallFinish()) {
                    falls.removeValue(fall, false);
                }
            }
        }

        if (currentLivesCount > 0) {
            showLives(batch, currentLivesCount);
        } else {
            // With no lives left, the balloons are dropped every frame until reset or a continue
            // restores a life.
            entities.clear();
            entitiesCount = 0;
            hitCount = 0;
        }

        drawPoints(batch);

        showPauseIcon(batch);

        if(drawBottom) {
            batch.draw(spriteBottom, 0, 0, camera.viewportWidth, spriteBottom.getHeight());
        }


        // The batch is ended so the stage can draw its actors, then begun again because the caller
        // expects it still open.
        batch.end();

        stageUI.act();
        stageUI.draw();

        batch.begin();
    }

    /**
     * pause is held true while state is cleared, so the spawner thread skips spawning until the
     * end of reset. The input multiplexer is also re-installed and the level restarted.
     */
    public void reset() {
        checkNetworkConnection();

        pause = true;
        setInputProcessor();

        level.restart();
        hitCount = 0;
        timerCount = 0;
        lastTimerCount = false;
        extraLifeLaunched = false;

        currentLivesCount = 3;

        totalPoints = 0;
        extraPointCounter = 0;
        entities.clear();
        splashes.clear();
        falls.clear();

        lastTimeCoin = TimeUtils.millis();
        totalCoins = 0;
        currentBallon = 0;

        continueGameActor.setCanShowInterstitialAfterGameOver(true);

        // A new background is chosen only when this flag is true; handleLevelEnd writes false when
        // a round ends.
        if(prefs.getBoolean("prefsReloadBackground", false)){
            initializeBackgrounds();

            prefs.putBoolean("prefsReloadBackground", true);
            prefs.flush();
        }

        pause = false;
        isGameOverLaunched = false;
    }

    /**
     * Spawner body, run on its own thread. It loops until setIsRunning(false) or until lives reach
     * 0. On each pass below the level's balloon cap, it builds one balloon at a random x and at a
     * y one region height below zero, with a vertical speed between the level's min and max. It
     * then sleeps a random time between the level's min and max frequency.
     */
    @Override
    public void run() {
        while (isRunning && (currentLivesCount > 0)) {
            if (!pause) {
                if (entities.size < level.getMaxEntityQuantity()) {

                    entityTextureAtlas = getEntityTextureAtlas();

                    if (entityTextureAtlas != null) {
                        float x = MathUtils.random(0, 720 - ((TextureAtlas.AtlasRegion) entityTextureAtlas.getRegions().get(0)).packedWidth);
                        float y = -((TextureAtlas.AtlasRegion) entityTextureAtlas.getRegions().get(0)).packedHeight;

                        float speedX;

                        speedX = (float) (MathUtils.random(-300, 300) / 100);

                        int acceleration = MathUtils.random(0, 0);
                        float speedY = MathUtils.random(level.getMinEntitySpeed(), level.getMaxEntitySpeed());

                        Balloon balloon = new Balloon(entityTextureAtlas,  new Vector2(x, y), new Vector2(speedX, speedY), 1, acceleration);
                        balloon.setCamera(camera);
                        // idx was set by getEntityTextureAtlas above, so it matches the chosen
                        // atlas.
                        balloon.setEnemyFactors(idx, level.getLevelNumber());

                        Balloon temp = null;
                        // Only normal balloons can be swapped for the extra-life bubble.
                        if(!balloon.isEnemy) {
                            temp = launchExtraLifeBalloon(balloon);
                        }

                        // The balloon is handed to the render thread, which owns the entities array.
                        final Balloon toAdd = (temp != null) ? temp : balloon;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                addEntity(toAdd);
                            }
                        });
                        // Counts every spawn, including ones replaced by the extra-life bubble.
                        currentBallon++;
                    }

                    long tst = (long) MathUtils.random(level.getMinEntityFrequency(), level.getMaxEntityFrequency());

                    try {
                        Thread.sleep(tst);
                        // timerCount and lastTimerCount record that a full wait finished without
                        // interruption.
                        timerCount++;
                        lastTimerCount = true;
                    } catch (InterruptedException e) {
                        Gdx.app.error("mini-games", "error", e);
                        // Restores the interrupt flag after logging; the loop condition itself
                        // checks only isRunning and lives.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * The stage comes first, so UI actors get touches before this class pops balloons.
     */
    public void setInputProcessor() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stageUI);
        inputMultiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Resuming re-installs the input multiplexer. Pausing cancels the level timer, and resuming
     * starts a fresh 15-second wait, so the part of a level played before the pause is not
     * counted.
     */
    public void setPause(boolean pause){
        if (!pause){
            setInputProcessor();
        }

        this.pause = pause;

        if (pause) {
            if(timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } else {
            if(timerTask == null) {
                timerTask = Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        nextLevel();
                    }
                }, 15);
            }

            lastTimeCoin = TimeUtils.millis();
        }
    }

    /**
     * Converts the touch from screen to world coordinates and toggles pause when the pause icon is
     * hit. Only the first pointer pops balloons, and only above the bottom strip. Always returns
     * true.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 clickCoordinates = new Vector3(screenX, screenY, 0);
        camera.unproject(clickCoordinates);
        boolean hasHit = false;

        if (spritePauseIcon != null) {
            if (spritePauseIcon.getBoundingRectangle().contains(clickCoordinates.x, clickCoordinates.y)) {
                handlePauseEvent();
            }
        }

        if (pointer == 0) {
            if (spriteBottom != null) {
                // The strip as tall as the bottom graphic never pops balloons, whether or not
                // drawBottom shows it.
                if (clickCoordinates.y > spriteBottom.getHeight()) {
                    for (Balloon balloon : entities) {
                        if (balloon != null && balloon.getBounds().contains(clickCoordinates.x, clickCoordinates.y)) {
                            // An enemy is removed on any touch, while a normal balloon pops only
                            // if its energy is below 1 after isHit.
                            balloon.isHit();

                            if (balloon.isEnemy) {
                                int id = balloon.getId();
                                entities.removeValue(balloon, false);
                                enemyIsHit();
                                // The fall animation starts at the touch point with the enemy's
                                // id.
                                addFall(new Fall(id, clickCoordinates.x, clickCoordinates.y));
                            } else if (balloon.energy < 1) {
                                hitCount++;
                                calculatePoints();

                                int id = balloon.getId();

                                entities.removeValue(balloon, false);

                                // The extra-life balloon restores one life, never above 3.
                                if(balloon.isExtraLifeBalloon() && currentLivesCount < 3){
                                    currentLivesCount++;
                                }

                                // Coins are recomputed from the points: first coin at 1000, then more every 3000
                                int differenceStartPointsExchange = totalPoints - 1000;
                                if(differenceStartPointsExchange >= 0) {
                                    if(ScreenManager.getInstance().getGameEventListener() != null){
                                        totalCoins = (ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds()) ? 2 : 1;
                                    }
                                }

                                differenceStartPointsExchange -= 3000;
                                while(differenceStartPointsExchange >= 0) {
                                    differenceStartPointsExchange -= 3000;
                                    if(ScreenManager.getInstance().getGameEventListener() != null){
                                        totalCoins += (ScreenManager.getInstance().getGameEventListener().generalCheckDoubleDiamonds()) ? 4 : 2;
                                    }
                                }

                                addSplash(new Splash(id, clickCoordinates.x, clickCoordinates.y, true));
                                hasHit = true;
                            }
                        }
                    }

                    // Any touch that pops no normal balloon breaks the streak, including a touch
                    // on an enemy.
                    if (!hasHit) {
                        extraPointCounter = 0;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Called every frame, even while paused. It polls the continue dialog, advances the tween
     * manager that drives the game-over switch, and moves the balloons.
     */
    public void update(float delta) {
        if(continueGameActor != null) {
            continueGameActor.checkDialog(actionInterfaceInterstitialFailed);
        }

        Assets.getTweenManager().update(delta);

        for (Balloon balloon : entities) {
            if (balloon != null) {
                balloon.update();
            }

            // A normal balloon that leaves the screen counts as missed and costs a life; enemies
            // and the extra-life bubble leave without penalty.
            if (balloon != null && balloon.isOut()) {
                if (!balloon.isEnemy) {
                    if(!balloon.isExtraLifeBalloon()) {
                        enemyIsHit();
                    }
                }
                entities.removeValue(balloon, false);
            }
        }

        // Skipped while paused, so handleLevelEnd does not run again while the continue dialog
        // holds the game paused.
        if(!pause) {
            handleLevelEnd();
        }
    }

}
