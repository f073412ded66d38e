/*
 * Runs the cars mini-game. The constructor builds one camera, one sprite batch and three stages
 * (scrolling background, player and enemies, score UI), then wires input and the state machine. It
 * ends by calling loadGame to reset a round. Each render call updates tweens, the player, the
 * enemies, collisions and spawning, then draws the stages back to front. Enemies live in one Group
 * that loadGame replaces and createEnemy refills.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.cars.actors.Background;
import com.jalnetor.game.mini_games.cars.actors.Enemy;
import com.jalnetor.game.mini_games.cars.actors.Player;
import com.jalnetor.game.mini_games.cars.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.Camera;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import java.util.Iterator;
import java.util.Random;

import aurelienribon.tweenengine.Tween;

public class CarsGameScreen implements Screen, Const {

	public static final int ANIMAL_COUNT = 8;
	private static final int BASE_TIME = 2;
	public static final int TALKING_BABY = 4;
	public static final int TALKING_BABYCAT = 6;
	public static final int TALKING_BOB = 7;
	public static final int TALKING_CAT = 0;
	public static final int TALKING_DOG = 1;
	public static final int TALKING_DRAGON = 2;
	public static final int TALKING_HARRY = 3;
	public static final int TALKING_PUPPY = 5;
	private Group enemies;
	private float timeToNextCar = BASE_TIME;
	private float timeToNextEnemy = 0;
	private Random rand = new Random();
	private SpriteBatch spriteBatch;
	private Camera shakeCamera;
	private Stage stageBackground;
	private Stage stageGame;
	private Stage stageUI;
	private ScoreInfo scoreInfo;
	private Player player;

	public CarsGameScreen() {
		Gdx.app.setLogLevel(Application.LOG_DEBUG);

		Gdx.gl.glClearColor(0, 0, 0, 0);

		Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
		Assets.init();

		OrthoCamera camera = new OrthoCamera();
		camera.resize();
		// All three stages share this camera and a 720x1280 stretched world whose centre is (360,
		// 640).
		camera.setPosition(360.0F, 640.0F);

		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(camera.combined);

		shakeCamera = new Camera(camera, spriteBatch);

		stageBackground = new Stage(new StretchViewport(720.0F, 1280.0F, camera),
				spriteBatch);
		// Three copies of the background are stacked one screen height apart, covering from 0 down
		// to -2560.
		stageBackground.addActor(new Background(
				"mini_games/cars/background.png", 0, 0));
		stageBackground.addActor(new Background(
				"mini_games/cars/background.png", 0, -1280.0F));
		stageBackground.addActor(new Background(
				"mini_games/cars/background.png", 0, -2560.0F));

		stageGame = new Stage(new StretchViewport(720.0F, 1280.0F, camera),
				spriteBatch);
		stageUI = new Stage(new StretchViewport(720.0F, 1280.0F, camera),
				spriteBatch);

		InputManager.Instance().init(stageUI, camera);

		scoreInfo = new ScoreInfo();
		stageUI.addActor(scoreInfo);

		player = new Player(296.0F, 1510.0F);
		stageGame.addActor(player);

		// StateMaster is given the player, UI stage and score before any state change; START is
		// set here, but loadGame below moves on to TUTORIAL.
		StateMaster.Instance().init(this, player, stageUI, scoreInfo);
		StateMaster.Instance().changeState(StateMaster.State.START);

		Enemy.loadAnimations();

		loadGame();
	}

	private void createEnemy() {
		// The next spawn waits the current base gap plus a random fraction below one, and the base
		// gap shrinks by 0.05 per spawn. So after a round's first car the gap is 2 to 3 seconds,
		// then 1.95 to 2.95.
		timeToNextEnemy = timeToNextCar + (rand.nextFloat() % 3);
		timeToNextCar -= 0.05;
		Enemy enemy;
		// reuse an inactive enemy before creating a new one
		for (Actor actor : enemies.getChildren()) {
			// The cast assumes the group holds only Enemy actors; a reused enemy is reset in place
			// and nothing new is created.
			enemy = (Enemy) actor;
			if (!enemy.isEnemyActive()) {
				enemy.reset();
				return;
			}
		}
		enemy = Enemy.generate();
		// Enemy.generate may return null, in which case this spawn adds nothing.
		if (enemy != null) {
			enemies.addActor(enemy);
		}
	}

	private void update(float deltaTime) {

		Assets.getTweenManager().update(deltaTime);

		// The player is checked against the enemies before they move this frame, and is also given
		// the score and the shake camera.
		player.update(deltaTime, enemies, scoreInfo, shakeCamera);

		Enemy enemy;
		for (Actor actor : enemies.getChildren()) {
			enemy = (Enemy) actor;
			enemy.update(deltaTime);
		}

		Enemy.checkCollision(enemies);

		// Spawning counts down only while playing, so pause, tutorial and countdown hold the
		// timer.
		if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
			timeToNextEnemy -= deltaTime;
			if (timeToNextEnemy < 0) {
				createEnemy();
			}
		}
		// Only the UI stage is acted here; the player and enemies advance through the direct
		// update calls above.
		stageUI.act(deltaTime);
		shakeCamera.update(deltaTime);
	}

	@Override
	public void dispose() {
		Enemy.disposeAnimations();
		stageBackground.dispose();
		stageGame.dispose();
		stageUI.dispose();
		spriteBatch.dispose();
		Assets.dispose();
	}

	@Override
	public void hide() {
	}

	public void loadGame() {
		player.reset();

		StateMaster.Instance().changeState(StateMaster.State.TUTORIAL);

		Background.resetSpeed();

		// Old enemies are detached and the group itself removed before a fresh group is added, so
		// nothing from the last round is updated or drawn.
		if (enemies != null) {
			for (Actor enemy : enemies.getChildren()) {
				enemy.remove();
			}
			enemies.remove();
		}
		enemies = new Group();
		timeToNextEnemy = 5;
		stageGame.addActor(enemies);

		scoreInfo.resetScore();
		timeToNextCar = BASE_TIME;
		Enemy.resetEnemies();

	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float deltaTime) {
		// Updating before drawing makes the frame show this tick's state; drawing background,
		// game, then UI puts the UI on top.
		update(deltaTime);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stageBackground.draw();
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
