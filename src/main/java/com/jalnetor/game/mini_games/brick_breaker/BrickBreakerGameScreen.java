/*
 * Runs one brick-breaker game as a libGDX screen, with two 720x1280 stretch-viewport stages that
 * share one camera and sprite batch: one holds gameplay actors and the other holds the UI. Each
 * render call draws the level background and advances tweens. Only in the PLAY state does it move
 * power-ups and balls and resolve their hits against walls, platform and bricks. It then draws the
 * game stage, the destroy and glare animations, and the UI stage on top. loadGame rebuilds the
 * per-attempt groups, while the isRestart and isNewLevel flags decide whether the player and the
 * brick layout are also rebuilt. Every state change goes through the StateMaster that UICreator
 * returns.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.brick_breaker.actors.Ball;
import com.jalnetor.game.mini_games.brick_breaker.actors.Brick;
import com.jalnetor.game.mini_games.brick_breaker.actors.LevelManager;
import com.jalnetor.game.mini_games.brick_breaker.actors.Platform;
import com.jalnetor.game.mini_games.brick_breaker.actors.Player;
import com.jalnetor.game.mini_games.brick_breaker.actors.PowerUp;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;
import com.jalnetor.game.tween_engine.GroupTweenAccessor;

import java.util.Iterator;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class BrickBreakerGameScreen implements Screen, Const {
	public static final int COMMERCIAL_BAR = 0;

	/**
	 * Fixed y coordinate of the platform in the 720x1280 stage space.
	 */
	private final int PLATFORM_Y = 200;
	/**
	 * Vibration length in milliseconds, used when a ball falls out while other balls remain in
	 * play.
	 */
	private final int VIBRATE_TIME_BALL_LOST = 50;

	private Stage stageGame;
	private Stage stageUI;
	private SpriteBatch spriteBatch;

	private Texture backgroundTexture;
	private ScoreInfo scoreInfo;
	private Group playerLives;
	private StateMaster stateMaster;
	private UICreator uiManager;
	private AnimationManager brickDestroyAnimation;
	private AnimationManager hardBrickDestroyAnimation;
	private AnimationManager brickGlare;

	private Group bricks;
	private Group powerUps;
	private Group balls;
	private Platform platform;

	private Player player;
	private LevelManager levelManager;

	/**
	 * isRestart makes the next loadGame reset the player, and isNewLevel makes it load a fresh
	 * brick layout; both start true so the first load does both.
	 */
	private boolean isRestart;
	private boolean isNewLevel;


	public BrickBreakerGameScreen() {
		Gdx.gl.glClearColor(0, 0, 0, 0);

		Assets.init();

		// Tween accessors
		Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
		Tween.registerAccessor(Group.class, new GroupTweenAccessor());

		// Camera
		OrthoCamera camera = new OrthoCamera();
		camera.resize();
		// Centres the camera on the 720x1280 virtual screen.
		camera.setPosition(360.0f, 640.0f);

		// Creating renderers
		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(camera.combined);
		// Both stages use the same camera and batch, so game and UI actors share one coordinate
		// space.
		stageGame = new Stage(new StretchViewport(720.0f, 1280.0f, camera), spriteBatch);
		stageUI = new Stage(new StretchViewport(720.0f, 1280.0f, camera), spriteBatch);

		// Creating player
		player = new Player();

		// Business logic
		levelManager = new LevelManager();

		// Platform
		platform = new Platform(360 - Assets.getTexture("mini_games/brick_breaker/platform.png").getWidth() / 2, PLATFORM_Y);
		stageGame.addActor(platform);

		// Game control
		isRestart = true;
		isNewLevel = true;

		// Info bar
		scoreInfo = new ScoreInfo();
		// This group is temporary; loadGame replaces it and passes the new group to uiManager and
		// stateMaster.
		playerLives = new Group();

		// Load shoot effect sound
		Assets.getSound("mini_games/rocket/sounds/gwiazdka.mp3");

		// Create user interface
		uiManager = new UICreator(this, scoreInfo, playerLives);
		uiManager.createUIActors(stageUI);
		// stateMaster must exist before loadGame below, which calls into it.
		stateMaster = uiManager.createStateMaster();
		uiManager.setPlatform(platform);

		// Load brick destroy animation
		brickDestroyAnimation = new AnimationManager("mini_games/brick_breaker/animations/brick_destroy.pack");
		hardBrickDestroyAnimation = new AnimationManager("mini_games/brick_breaker/animations/hard_brick_destroy.pack");
		brickGlare = new AnimationManager("mini_games/brick_breaker/animations/brick_glare.pack");



		loadGame();

	}

	// Makes the bricks neighbouring the hit brick pulse briefly
	private void hitWave(final Brick brick) {
		// A brick counts as a neighbour when its centre lies within one brick width horizontally
		// and one brick height vertically of the hit brick's centre. For example, with 60-wide
		// bricks, centres 60 apart match and centres 61 apart do not.
		for (int i = 0; i < bricks.getChildren().size; i++) {
			if (Math.abs((brick.getX() + brick.getWidth() / 2.0f) - (bricks.getChildren().get(i).getX() + bricks.getChildren().get(i).getWidth() / 2.0f)) <= brick.getWidth() && Math.abs((brick.getY() + brick.getHeight() / 2.0f) - (bricks.getChildren().get(i).getY() + bricks.getChildren().get(i).getHeight() / 2.0f)) <= brick.getHeight()) {
				// The hit brick passes the distance test at zero distance, so it is skipped here.
				if (!brick.equals(bricks.getChildren().get(i))) {
					final Brick neighbour = (Brick) bricks.getChildren().get(i);
					// Tween type 5 goes from 1.0 to 1.2 in 0.05 s, and the completion callback
					// tweens it back to 1.0, giving a short pulse that runs on the shared tween
					// manager advanced in update.
					Timeline.createSequence().push(Tween.set(neighbour, 5).target(1.0f)).beginParallel()
						.push(Tween.to(neighbour, 5, 0.05f).ease(TweenEquations.easeOutCubic).target(1.2f)).end().setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							Timeline.createSequence().push(Tween.set(neighbour, 5).target(1.2f)).beginParallel()
								.push(Tween.to(neighbour, 5, 0.05f).ease(TweenEquations.easeOutCubic).target(1.0f)).end().start(Assets.getTweenManager());
						}
					}).start(Assets.getTweenManager());
				}
			}
		}
	}

	public static void log(String message) {
        System.out.println("[DEBUG]: " + message);
    }

	/**
	 * Called after levelManager.nextLevel(): shows LEVEL_WON if another level exists, otherwise
	 * GAME_OVER.
	 */
	private void nextLevel() {
		if (levelManager.isNextLevel()) {
			stateMaster.changeState(StateMaster.State.LEVEL_WON);
		} else {
			stateMaster.changeState(StateMaster.State.GAME_OVER);
		}
	}

	private void update(float delta) {
		// Ball strength and tweens advance before the PLAY check, so animations keep running in
		// every other state.
		Ball.updateSrength(delta, balls);

		Assets.getTweenManager().update(delta);
		
		// Game logic runs only while playing
		if (stateMaster.getState() != StateMaster.State.PLAY) {
			return;
		}

		// Update PowerUps
		Iterator<Actor> powerUpsActors = powerUps.getChildren().iterator();
		while (powerUpsActors.hasNext()) {
			PowerUp powerUp = (PowerUp) powerUpsActors.next();

			powerUp.update(delta);
			powerUp.manageCollision(balls, platform, scoreInfo);
		}

		Ball ball;
		Brick brick;
		Iterator<Actor> ballActors = balls.getChildren().iterator();
		while (ballActors.hasNext()) {
			ball = (Ball) ballActors.next();

			ball.update(spriteBatch, delta);

			// Ball collision with playground
			if (ball.checkCollision()) {
				// Ball collision with bottom wall
				// If this is the last ball, the player loses a life
				// ... else, only remove current ball
				if (balls.getChildren().size == 1) {
					player.loose();
					
					if (player.getLives() < 0) {
						stateMaster.changeState(StateMaster.State.GAME_OVER);
						isNewLevel = true;
					} else {
						playerLives.removeActor(playerLives.getChildren().pop());
						loadGame();

						stateMaster.changeState(StateMaster.State.TAP_TO_START);
					}
				} else {
					ball.remove();
					Gdx.input.vibrate(VIBRATE_TIME_BALL_LOST);
				}
			}

			// Playball collision with platform
			ball.checkCollision(platform);
			for (Actor actor : bricks.getChildren()) {
			 if (actor == null) {
			 	continue;
			 }
				brick = (Brick) actor;

				// Ball collision with bricks
				if (ball.checkCollision(brick)) {
					// Type 3 bricks get a glare at their centre; any other hit brick makes its
					// neighbours pulse instead.
					if (brick.getType() == 3) {
						brickGlare.createAnimation(0.07f, new Vector2(actor.getX() + actor.getWidth() / 2.0f, actor.getY() + actor.getHeight() / 2.0f));
					} else {
						hitWave(brick);
					}

					// Types 4 and 5 play their destroy animation and are set to 0, which the check
					// below treats as destroyed.
					if (brick.getType() == 4) {
						brickDestroyAnimation.createAnimation(0.07f, new Vector2(actor.getX() + actor.getWidth() / 2.0f, actor.getY() + actor.getHeight() / 2.0f));

						brick.setType(0);
					} else if (brick.getType() == 5) {
						hardBrickDestroyAnimation.createAnimation(0.07f, new Vector2(actor.getX() + actor.getWidth() / 2.0f, actor.getY() + actor.getHeight() / 2.0f));

						brick.setType(0);
					}

					// A type 0 brick is removed after a hit, whether it just became 0 above or was
					// 0 already; first it may spawn a power-up, and then the level's brick count
					// drops by one.
					if (brick.getType() == 0) {
						PowerUp powerUp = PowerUp.generate(levelManager.getPowerups(), levelManager.getBrickCount(), brick);
						// generate may return null, in which case no power-up is added.
						if (powerUp != null) {
							powerUps.addActor(powerUp);
						}
						bricks.removeActor(actor);
						levelManager.removeBrick();
					}
				}
			}
		}

		platform.update(spriteBatch, delta);

		// Once the count reaches zero the level advances, and isNewLevel makes the next loadGame
		// build the new layout.
		if (levelManager.getBrickCount() == 0) {
			isNewLevel = true;

			levelManager.nextLevel();

			nextLevel();
		}
	}

	@Override
	public void dispose() {
		// The screen owns the background texture it received in loadGame, so it disposes it here;
		// Assets.dispose runs last, after all screen-held objects.
		brickDestroyAnimation.dispose();
		hardBrickDestroyAnimation.dispose();
		brickGlare.dispose();
		stageUI.dispose();
		stageGame.dispose();
		backgroundTexture.dispose();
		spriteBatch.dispose();
		Assets.dispose();
	}

	@Override
	public void hide() {
	}

	/**
	 * Each old group is removed from its stage before its replacement is added, so repeated calls
	 * do not pile up actors. Bricks are rebuilt only when isNewLevel is set.
	 */
	public void loadGame() {
		uiManager.setIsDragging(false);

		// The previous background is disposed before it is replaced, because this screen owns the
		// texture.
		if (backgroundTexture != null) {
			backgroundTexture.dispose();
		}
		backgroundTexture = levelManager.getBackgroundTexture();

		if (playerLives != null) {
			playerLives.remove();
		}

		playerLives = new Group();
		// The same new group goes to uiManager, stateMaster and the UI stage, so they all act on
		// one set of life icons.
		uiManager.setPlayerLives(playerLives);
		playerLives.setPosition(0, 0);
		stateMaster.setPlayerLives(playerLives);

		if (isRestart) {
			player.reset();
			isRestart = false;
		}

		// Draw player lives
		for (int i = 0; i < player.getLives(); i++) {
			playerLives.addActor(new Ball("mini_games/brick_breaker/ball.png", 20 + i * 50, 20.0f, scoreInfo));
		}

		stageUI.addActor(playerLives);

		platform.reset();

		if (balls != null) {
			balls.remove();
		}

		balls = new Group();
		// The ball starts at x 360 on top of the platform and is created after platform.reset() so
		// it uses the reset position.
		Ball playBall = new Ball("mini_games/brick_breaker/ball.png", 360.0f, platform.getY() + platform.getHeight(), scoreInfo);
		balls.addActor(playBall);
		stageGame.addActor(balls);

		if (isNewLevel) {
			if (bricks != null) {
				bricks.remove();
			}

			// Draw blocks
			bricks = levelManager.loadLevel(levelManager.getLevelCount());
			stageGame.addActor(bricks);

			isNewLevel = false;
		}

		if (powerUps != null) {
			powerUps.remove();
		}

		powerUps = new Group();
		stageGame.addActor(powerUps);

		stateMaster.changeState(StateMaster.State.TAP_TO_START);
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		// The drawing order sets the layering: background, then the game stage, then the
		// animations, then the UI. update runs before drawing, so each frame shows the new
		// positions.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		spriteBatch.begin();
		spriteBatch.draw(backgroundTexture, 0.0f, 0.0f, 720.0f, 1280.0f);
		spriteBatch.end();
		
		update(delta);

		stageGame.draw();

		brickDestroyAnimation.render(spriteBatch, delta);
		hardBrickDestroyAnimation.render(spriteBatch, delta);
		brickGlare.render(spriteBatch, delta);

		stageUI.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	/**
	 * Both flags are set and the level and score are reset before loadGame, so the player, the
	 * life icons and the starting layout are all rebuilt.
	 */
	public void restart() {
		isRestart = true;
		levelManager.reset();
		isNewLevel = true;
		scoreInfo.resetScore();
		loadGame();
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// Input goes to the UI stage each time the screen is shown.
		uiManager.setInput(stageUI); 
	}
}
