/*
 * Runs one round of a tap-to-jump game in which the player hops between planets stacked up the
 * screen. The constructor loads assets and builds three stages that share one camera and sprite
 * batch. It then hands the UI stage and score to the StateMaster singleton, wires input, and calls
 * loadGame to lay out the first two planets. Each frame, render calls update, which advances
 * tweens, the player and the planets, then reacts to the shared state. LAND triggers land, which
 * scrolls the planets down one step, and RESTART rebuilds the round.
 */
package com.jalnetor.game.mini_games.planet_jump;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.brick_breaker.ParticleManager;
import com.jalnetor.game.mini_games.planet_jump.actors.Planet;
import com.jalnetor.game.mini_games.planet_jump.actors.Player;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.Random;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class PlanetJumpGameScreen implements Screen, Const {

    public static final int PLAYER_PLANET_Y = 150;
    public static final int COMMERCIAL_BAR = 0;

    private Player player;
    private SpriteBatch spriteBatch;
    private Texture backgroundTexture;
    private Music backgroundMusic;
    private Stage stageGame;
    private Stage stagePlayer;
    private Stage stageUI;
    private Group planets;
    private ParticleManager particleManager;
    private ScoreInfo scoreInfo;
    private boolean hasLanded = false;
    private InputManager inputManager;
    private Random rand;

    public PlanetJumpGameScreen() {
        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        // Black, used by every glClear in render.
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);

        // register the actor tween accessor
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        // Must run before any Assets lookup below, including the textures read when
        // StateMaster.Instance() first builds its menu actors.
        Assets.init();

        OrthoCamera oc = new OrthoCamera();
        oc.resize();
        // Centre of the 720 by 1280 virtual area that the viewports and the background use.
        oc.setPosition(360.0F, 640.0F);

        spriteBatch = new SpriteBatch();
        spriteBatch.setProjectionMatrix(oc.combined);

        backgroundMusic = Assets.getMusic("mini_games/flappy_dragon/flappy_dragon.mp3");

        Assets.getSound("sound/coin.mp3");

        particleManager = new ParticleManager(
                "mini_games/planet_jump/particles/coin.part",
                "mini_games/planet_jump/particles"
        );

        rand = new Random();

        backgroundTexture = Assets.getTexture("mini_games/planet_jump/background.jpg");
        stageGame = new Stage(new StretchViewport(720.0F, 1280.0F, oc), spriteBatch);
        stagePlayer = new Stage(new StretchViewport(720.0F, 1280.0F, oc), spriteBatch);
        stageUI = new Stage(new StretchViewport(720.0F, 1280.0F, oc), spriteBatch);

        scoreInfo = new ScoreInfo();
        stageUI.addActor(scoreInfo);
        // Must come before loadGame, whose change to PLAY runs StateMaster.play, and play reads
        // the score actor and music set here.
        StateMaster.Instance().init(stageUI, scoreInfo, backgroundMusic);

        player = new Player("mini_games/planet_jump/player.png", 0, 0);
        stagePlayer.addActor(player);

        inputManager = new InputManager(player, backgroundMusic);
        // Input goes to the UI stage so the game-over buttons receive touches.
        inputManager.init(stageUI);

        loadGame();
    }

    /**
     * Adds a point and appends a new planet above the one just reached. It then slides all three
     * planets down by the gap between the first two, so the reached planet takes the lower one's
     * place. Expects exactly two planets on entry, so the new one lands at index 2. Example:
     * planets at 150 and 800 give zGap 650; the new one goes to 1400 to 1599, say 1450; after 0.75
     * s they sit at -500, 150 and 800.
     */
    private void land() {
        scoreInfo.addScore(1);

        final float zGap = planets.getChildren().get(1).getY() - planets.getChildren().get(0).getY();

        // nextInt(200) yields 0 to 199, so each new planet sits 600 to 799 units above the
        // previous one.
        float newY = planets.getChildren().get(1).getY() + (rand.nextInt(200) + 400 + 200);
        planets.addActor(Planet.createPlanet(newY, true, stageGame, particleManager));

        // tween type 2 moves the actor's Y position
        Actor actor3 = planets.getChildren().get(2);
        Timeline.createSequence().push(Tween.set(actor3, 2).target(actor3.getY()))
                .beginParallel()
                .push(Tween.to(actor3, 2, 0.75F).ease(TweenEquations.easeOutCubic).target(actor3.getY() - zGap))
                .end()
                .start(Assets.getTweenManager());

        Actor actor2 = planets.getChildren().get(1);
        Timeline.createSequence().push(Tween.set(actor2, 2).target(actor2.getY()))
                .beginParallel()
                .push(Tween.to(actor2, 2, 0.75F).ease(TweenEquations.easeOutCubic).target(actor2.getY() - zGap))
                .end()
                .start(Assets.getTweenManager());
        // Only this timeline carries the callback. All three last 0.75 s, so when it fires the
        // others are done. The old lower planet, still at index 0, is then dropped, leaving two
        // planets again.
        Actor actor1 = planets.getChildren().get(0);
        Timeline.createSequence().push(Tween.set(actor1, 2).target(actor1.getY()))
                .beginParallel()
                .push(Tween.to(actor1, 2, 0.75F).ease(TweenEquations.easeOutCubic).target(actor1.getY() - zGap))
                .end()
                .setCallback(new TweenCallback() {
                    public void onEvent(int eventType, BaseTween<?> source) {
                        planets.getChildren().get(0).remove();
                        hasLanded = false;
                        StateMaster.Instance().changeState(StateMaster.State.PLAY);
                    }
                })
                .start(Assets.getTweenManager());
        // update sees LAND on every frame until the callback returns to PLAY; this flag keeps land
        // from running again in the meantime.
        hasLanded = true;
    }

    private void update(float delta) {

        // Tweens advance only here, so the animations from StateMaster and from land all move by
        // this frame's delta.
        Assets.getTweenManager().update(delta);

        player.update(delta);

        // The cast relies on the group holding only planets, which is all that loadGame and land
        // add.
        for (Actor actor : planets.getChildren()) {
            ((Planet) actor).update(delta, player, scoreInfo);
        }

        switch (StateMaster.Instance().getState()) {
            case LAND:
                if (!hasLanded) {
                    land();
                }
                break;
            // RESTART lasts a single frame, because loadGame switches straight back to PLAY.
            case RESTART:
                loadGame();
                break;
        }

    }

    @Override
    public void render(float delta) {

        // Logic runs before drawing, so each frame shows the state after this delta.
        update(delta);

        Gdx.gl.glClear(16384);

        spriteBatch.begin();
        // The background fills the virtual area and is drawn first, under all stages.
        spriteBatch.draw(backgroundTexture, 0, 0, 720.0F, 1280.0F);
        spriteBatch.end();

        // Stage order sets the layering: planets first, then the player, then the UI on top.
        stageGame.draw();
        stagePlayer.draw();
        stageUI.draw();

        // These draw with the shared batch after all the stages, so dust and the planets' own
        // drawing come after the UI stage.
        player.drawDust(spriteBatch, delta);

        for (int i = planets.getChildren().size - 1; i > -1; --i) {
            ((Planet) planets.getChildren().get(i)).draw(spriteBatch, delta);
        }
    }

    /**
     * Resets the round by discarding any old planet group and placing a starting planet at
     * PLAYER_PLANET_Y with a second one 600 to 799 units higher. It then stands the player on the
     * first planet, zeroes the score and enters PLAY. Called from the constructor and on RESTART.
     */
    public void loadGame() {

        if (planets != null) {
            // Walks backwards so removing a child never shifts an index not yet visited.
            for (int i = planets.getChildren().size - 1; i > -1; --i) {
                ((Planet) planets.getChildren().get(i)).remove();
            }
            planets.remove();
        }

        planets = new Group();
        stageGame.addActor(planets);

        // Only the starting planet gets false and no stage; later planets get true and stageGame.
        planets.addActor(Planet.createPlanet(PLAYER_PLANET_Y, false, null, particleManager));


        float newY = planets.getChildren().get(0).getY() + (rand.nextInt(200) + 400 + 200);
        planets.addActor(Planet.createPlanet(newY, true, stageGame, particleManager));

        Planet.resetRotationSpeed();

        // Centres the player texture horizontally on the first planet and sets its Y to that
        // planet's top edge, its Y plus its height.
        player.setPosition(planets.getChildren().get(0).getX() + planets.getChildren().get(0).getWidth() / 2.0F - Assets.getTexture("mini_games/planet_jump/player.png").getWidth() / 2, planets.getChildren().get(0).getY() + planets.getChildren().get(0).getHeight());
        ((Planet) planets.getChildren().get(0)).land(player);

        scoreInfo.resetScore();

        // Entering PLAY starts the music and shows the score, sliding it in if it is hidden,
        // through StateMaster.play.
        StateMaster.Instance().changeState(StateMaster.State.PLAY);
    }

    @Override
    public void dispose() {
        planets.remove();
        particleManager.dispose();
        stageGame.dispose();
        stageUI.dispose();
        backgroundTexture.dispose();
        spriteBatch.dispose();
        Assets.dispose();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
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
