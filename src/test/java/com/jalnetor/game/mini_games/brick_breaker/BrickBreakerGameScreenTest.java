/*
 * Plays Brick Breaker through GameHost.launch and reads the screen's private state by reflection.
 * start() opens the game and zeroes the level's power-ups; state, score and ball then read the
 * state machine, the score field and the first ball. One test loses every ball by moving the
 * platform away from it. The other calls the ball's collision check directly on a lone brick, then
 * clears all bricks but one to win a level.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.brick_breaker.StateMaster.State;
import com.jalnetor.game.mini_games.brick_breaker.actors.Ball;
import com.jalnetor.game.mini_games.brick_breaker.actors.Brick;
import com.jalnetor.game.mini_games.brick_breaker.actors.LevelManager;
import com.jalnetor.game.mini_games.brick_breaker.actors.Platform;
import com.jalnetor.game.mini_games.brick_breaker.actors.ScoreInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Brick Breaker (a framework game AndroidLauncher does not offer): a tap launches the ball from the
 * platform, a drag moves the platform, and the ball breaks the bricks. Three spare balls.
 */
@RunWith(RobolectricTestRunner.class)
public class BrickBreakerGameScreenTest {

	private GameHost host;
	private BrickBreakerGameScreen screen;

	private void start() throws Exception {
		host = GameHost.launch(MiniGameType.BRICK_BREAKER).frames(1);
		screen = (BrickBreakerGameScreen) ScreenManager.getInstance().getCurrentScreen();
		// No power-ups, so one ball plays.
		Arrays.fill(((LevelManager) field(screen, "levelManager")).getPowerups(), 0);
	}

	/**
	 * getDeclaredField searches only the runtime class, so a field declared in a superclass throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private State state() throws Exception {
		return ((StateMaster) field(screen, "stateMaster")).getState();
	}

	private int score() throws Exception {
		return (Integer) field(field(screen, "scoreInfo"), "score");
	}

	private Ball ball() throws Exception {
		return (Ball) ((Group) field(screen, "balls")).getChildren().first();
	}

	@Test
	public void theBallScoresOnTheBricksAndTheGameEndsWhenTheLastBallIsLost() throws Exception {
		start();
		Platform platform = (Platform) field(screen, "platform");
		// Four passes: the first ball and the three spare ones.
		for (int life = 0; life < 4; life++) {
			assertEquals(State.TAP_TO_START, state());
			host.tap(360, 640);
			assertEquals(State.PLAY, state());
			// Drag the platform away from the falling ball.
			for (int frame = 0; state() == State.PLAY && frame < 1000; frame++) {
				// The target is the far side from the ball: with the ball left of 360 it is the
				// right edge, 720 minus the platform width, otherwise 0.
				float away = ball().getX() < 360 ? 720 - platform.getWidth() : 0;
				// This acts only while the ball falls and the platform is elsewhere. A drag moves
				// the platform by the finger's shift, e.g. from x 300 to 600 the finger goes from
				// 360 to 660.
				if (ball().getSpeed().y < 0 && platform.getX() != away) {
					host.touch(MotionEvent.ACTION_DOWN, 360, 640);
					host.touch(MotionEvent.ACTION_MOVE, 360 + away - platform.getX(), 640);
					host.touch(MotionEvent.ACTION_UP, 360 + away - platform.getX(), 640);
					assertEquals(away, platform.getX(), 0);
				}
				host.frames(1);
			}
			// The first ball must have hit a brick before it fell.
			if (life == 0)
				assertTrue(score() > 0);
		}
		assertEquals(State.GAME_OVER, state());
	}

	@Test
	public void aHitScoresAndBreaksTheBrickAsItsTypeSaysAndTheLastBrickWinsTheLevel() throws Exception {
		start();
		ScoreInfo scoreInfo = (ScoreInfo) field(screen, "scoreInfo");
		Ball ball = new Ball("mini_games/brick_breaker/ball.png", 0, 0, scoreInfo);
		Brick brick = new Brick(100, 500, Brick.HARD);
		// A hard brick cracks on the first hit and breaks on the second; each hit sends the ball
		// back down at 600.
		int[] types = {Brick.CRACKED, Brick.HARD_DESTROYED};
		for (int type : types) {
			ball.setPosition(120, 480);
			ball.getSpeed().set(0, 600);
			assertTrue(ball.checkCollision(brick));
			assertEquals(type, brick.getType());
			assertEquals(-600, ball.getSpeed().y, 0.01f);
		}
		// The two hits together add 20.
		assertEquals(20, score());
		brick.setType(Brick.SOLID);
		ball.setPosition(120, 480);
		assertTrue(ball.checkCollision(brick));
		assertEquals(Brick.SOLID, brick.getType());
		// A solid brick still bounces the ball, but it neither changes nor scores.
		assertEquals(20, score());

		// The strong ball breaks a hard brick at once and flies on through it.
		Ball.setPower(Ball.Power.STRONG, (Group) field(screen, "balls"));
		brick.setType(Brick.HARD);
		ball.setPosition(120, 480);
		ball.getSpeed().set(0, 600);
		assertTrue(ball.checkCollision(brick));
		assertEquals(Brick.HARD_DESTROYED, brick.getType());
		assertEquals(600, ball.getSpeed().y, 0.01f);
		Ball.updateSrength(10, (Group) field(screen, "balls"));
		assertEquals(Ball.Power.REGULAR, Ball.getPower());

		// All bricks but one gone: the ball breaks the last one and the next level comes.
		LevelManager levelManager = (LevelManager) field(screen, "levelManager");
		Group bricks = (Group) field(screen, "bricks");
		while (bricks.getChildren().size > 1) {
			bricks.removeActor(bricks.getChildren().peek());
			// removeBrick keeps the level's count in step with the bricks removed by hand.
			levelManager.removeBrick();
		}
		host.tap(360, 640);
		Brick last = (Brick) bricks.getChildren().first();
		// The ball is placed 40 below the last brick, moving up, so it hits within the 10 frames;
		// the score goes from 20 to 40.
		ball().setPosition(last.getX(), last.getY() - 40);
		ball().getSpeed().set(0, 600);
		host.frames(10);
		assertEquals(40, score());
		assertEquals(State.LEVEL_WON, state());
		host.frames(120);
		assertEquals(State.TAP_TO_START, state());
		// After 120 frames the next level is laid out with 32 bricks, and getLevelCount reads 1.
		assertEquals(1, levelManager.getLevelCount());
		assertEquals(32, ((Group) field(screen, "bricks")).getChildren().size);
	}
}
