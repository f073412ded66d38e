/*
 * Runs the snake mini game. The constructor sets up assets and the tween accessor, a camera, one
 * shared SpriteBatch and two 720x1280 stretch stages, the score display and the state machine. It
 * then calls loadGame and switches to the tutorial state. Each render first advances tweens,
 * camera shake and the snake, then draws the background, the game stage and the UI stage in that
 * order, so the UI sits on top. loadGame rebuilds the map, snake, input and food and can be called
 * again to restart.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.general.Camera;
import com.jalnetor.game.mini_games.snake.actors.Food;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;
import com.jalnetor.game.mini_games.snake.actors.Snake;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import aurelienribon.tweenengine.Tween;

public class SnakeGameScreen implements Screen,Const {

    private Food food;
    /** Menedżer inputu */
    private InputManager inputManager;
    /** Wąż */
    private Snake snake;
    /** Kamera z trzesionką */
    private Camera shakeCamera;
    /** Batch */
    private SpriteBatch spriteBatch;
    /** Stage */
    private Stage stageGame;
    /** Stage */
    private Stage stageUI;
    /** Obiekt tła */
    private Texture backgroundTexture;
    /** ScoreInfo */
    private ScoreInfo scoreInfo;
    /** Odstęp */
    public static final int STEP = 32;
    public static final int X_MARGIN = 40;
    public static final int Y_MARGIN = 160;
    private static final int COMMERCIAL_BAR = 0;

    public SnakeGameScreen(){
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        Gdx.gl.glClearColor(0,0,0, 0);

        // Must run before any tween targets an Actor, otherwise the tween engine has no accessor
        // for it.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        // Assets must be ready before the texture and music lookups below.
        Assets.init();

        OrthoCamera orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centring on half of 720x1280 puts world (0,0) at the bottom left, matching the
        // background drawn at 0,0.
        orthoCamera.setPosition(360f,640f);
        //spritebatch
        spriteBatch = new SpriteBatch();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        //tło
        backgroundTexture = Assets.getTexture("mini_games/snake/background.jpg");
        stageGame = new Stage(new StretchViewport(720f,1280f,orthoCamera),spriteBatch);
        stageUI = new Stage(new StretchViewport(720f,1280f,orthoCamera),spriteBatch);
        scoreInfo = new ScoreInfo();
        stageUI.addActor(scoreInfo);

        StateMaster.Instance().init(this, stageUI, scoreInfo);
        shakeCamera = new Camera(orthoCamera,spriteBatch);

        loadGame();

        StateMaster.Instance().changeState(StateMaster.State.TUTORIAL);
    }

    /**
     * Tweens and camera shake are advanced before the snake, so the snake step runs after this
     * frame's animation and shake updates.
     */
    private void update(float deltaTime){
        Assets.getTweenManager().update(deltaTime);
        shakeCamera.update(deltaTime);
        snake.update(deltaTime, scoreInfo, food);
    }

    @Override
    public void dispose() {
        snake.disposeSound();
        stageGame.dispose();
        stageUI.dispose();
        backgroundTexture.dispose();
        spriteBatch.dispose();
        Assets.dispose();
    }

    @Override
    public void hide() {

    }

    public void loadGame(){
        // Removes from the end toward the start, because each remove shifts the later actors down.
        for(int i = stageGame.getActors().size - 1; i > -1; i--){
            stageGame.getActors().get(i).remove();
        }
        //wczytanie mapy
        Map map = new Map();

        //obsługa dzwięku
        if(snake != null){
            // Releases the previous snake's sounds before its replacement is built, since only the
            // newest snake is kept.
            snake.disposeSound();
        }

        snake = new Snake(stageGame, map, shakeCamera);

        scoreInfo.resetScore();

        inputManager = new InputManager(snake);
        // Input is bound to the UI stage, so actors on the game stage receive no input events.
        inputManager.init(stageUI);

        food = new Food("mini_games/snake/food/apple.png", 0,0);
        // The food's starting position comes from generate with the new map; the 0,0 passed to the
        // constructor is only a placeholder.
        food.generate(map);
        stageGame.addActor(food);

    }


    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        update(delta);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        spriteBatch.begin();
        spriteBatch.draw(backgroundTexture, 0,0, 720f, 1280f);
        spriteBatch.end();

        stageGame.draw();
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
    }
}
