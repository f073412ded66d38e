/*
 * Drives the rocket game on a Robolectric host with a faked accelerometer, set through
 * GameHost.tilt. run starts a round and waits out the countdown. The private state of the screen
 * and its info actors is read by reflection, so these tests break if those field names change.
 * steerTo advances one frame per call, so the tests loop it, capped at 300 frames, until the score
 * or the lives change.
 */
package com.jalnetor.game.mini_games.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.free_fall.actors.Candy;
import com.jalnetor.game.mini_games.free_fall.actors.ScoreInfo;
import com.jalnetor.game.mini_games.rocket.actors.Character;
import com.jalnetor.game.mini_games.rocket.actors.LifeInfo;
import com.jalnetor.game.mini_games.rocket.actors.Obstacle;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Rocket (game_type 14): a tap starts a 3-2-1 countdown, then the rocket, steered by tilting the
 * phone, flies through falling asteroids with a candy beside each.
 */
@RunWith(RobolectricTestRunner.class)
public class RocketGameScreenTest {

	/**
	 * Both are set by run; the reflection helpers read the screen stored here.
	 */
	private GameHost host;
	private RocketGameScreen screen;

	/** Opens the game on a phone with an accelerometer, taps and waits out the countdown. */
	private void run() {
		// Tilting before the launch is what gives the host an accelerometer; the test that skips
		// it ends in the rater.
		GameHost.tilt(0);
		host = GameHost.launch(AndroidLauncher.GAME_ROCKET).frames(10);
		screen = (RocketGameScreen) ScreenManager.getInstance().getCurrentScreen();
		// A tap at the screen centre starts the countdown.
		host.tap(360, 640);
		assertEquals(RocketGameScreen.State.COUNTING, screen.getState());
		// Two hundred frames cover the 3-2-1 countdown before RUN is expected.
		host.frames(200);
		assertEquals(RocketGameScreen.State.RUN, screen.getState());
	}

	/**
	 * Reads a private field of the current screen; it needs run to have set screen.
	 */
	private Object field(String name) throws Exception {
		Field field = RocketGameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	private int lives() throws Exception {
		Field lives = LifeInfo.class.getDeclaredField("lives");
		lives.setAccessible(true);
		return lives.getInt(field("lifeInfo"));
	}

	private int score() throws Exception {
		Field score = ScoreInfo.class.getDeclaredField("score");
		score.setAccessible(true);
		// The rocket screen keeps its score in the ScoreInfo class from the free_fall package.
		return score.getInt(field("scoreInfo"));
	}

	/** Tilts the phone so that the rocket moves under the lowest actor of that type still to come. */
	private void steerTo(String group, Class<?> type) throws Exception {
		// The target is the lowest matching actor above the rocket that has not been hit yet.
		Character rocket = (Character) field("character");
		Actor target = null;
		for (Actor actor : ((Group) field(group)).getChildren())
			if (type.isInstance(actor) && actor.getY() > rocket.getY() && (target == null || actor.getY() < target.getY())
					&& !(actor instanceof Obstacle && ((Obstacle) actor).isHit()) && !(actor instanceof Candy && ((Candy) actor).isHit()))
				target = actor;
		// The gap between the two horizontal centres; it is 0 when nothing is left, which holds
		// the rocket still.
		float dx = target == null ? 0 : target.getX() + target.getWidth() / 2 - rocket.getX() - rocket.getWidth() / 2;
		// The edge test shows a tilt of -4 moving the rocket 20 units in one frame. Tilting by
		// -dx/5 therefore aims to close the gap in a single frame: a target 50 units to the right
		// gives a tilt of -10.
		GameHost.tilt(-dx / 5);
		host.frames(1);
	}

	@Test
	public void aCandyScoresAndTheLastLifeEndsTheRound() throws Exception {
		run();
		for (int i = 0; i < 300 && score() == 0; i++)
			steerTo("groupCandy", Candy.class);
		assertEquals(1, score());

		// Each asteroid hit costs one of the three lives; losing the last ends the round.
		for (int lives = 2; lives >= 0; lives--) {
			// Steers into asteroids until a hit takes the life count down to the expected value.
			for (int i = 0; i < 300 && lives() > lives; i++)
				steerTo("groupObstacles", Obstacle.class);
			assertEquals(lives, lives());
			// Only the hit that takes the last life switches the state to GAME_OVER.
			assertEquals(lives == 0 ? RocketGameScreen.State.GAME_OVER : RocketGameScreen.State.RUN, screen.getState());
		}
	}

	@Test
	public void tiltSteersTheRocketUpToTheScreenEdges() throws Exception {
		run();
		Character rocket = (Character) field("character");
		GameHost.tilt(-4);
		host.frames(1);
		// The rocket starts centred on the 720-wide screen, and one frame at tilt -4 moves it 20
		// to the right.
		assertEquals(360 - rocket.getWidth() / 2 + 20, rocket.getX(), 0.01f);
		host.frames(100);
		// After 100 frames it stops at the right edge, 720 minus its width.
		assertEquals(720 - rocket.getWidth(), rocket.getX(), 0.01f);
		GameHost.tilt(10);
		host.frames(100);
		// A positive tilt moves it left, and it stops at 0.
		assertEquals(0, rocket.getX(), 0.01f);
	}

	@Test
	public void withoutAnAccelerometerThePlayerLandsInTheRater() {
		// No tilt is set here, so there is no accelerometer.
		GameHost.launch(AndroidLauncher.GAME_ROCKET).frames(10);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
	}

	@Test
	public void pausingTheAppStopsTheMusicAndTheRunClock() throws Exception {
		run();
		long played = screen.getPlayDuration();
		assertTrue(Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying());
		// Calls the listener's pause directly, as Android would when the app goes to the
		// background.
		Gdx.app.getApplicationListener().pause();
		assertFalse(Assets.getMusic("mini_games/rocket/sounds/music.ogg").isPlaying());
		assertEquals(RocketGameScreen.State.PAUSE, screen.getState());

		// two seconds away, then Resume and its countdown: the run goes on from where it was
		Thread.sleep(2000);
		Gdx.app.getApplicationListener().resume();
		// Waits 60 frames after resuming, then taps (360, 545) to resume the run.
		host.frames(60).tap(360, 545);
		// Steps through the resume countdown, capped at 400 frames.
		for (int i = 0; i < 400 && screen.getState() != RocketGameScreen.State.RUN; i++)
			host.frames(1);
		assertEquals(RocketGameScreen.State.RUN, screen.getState());
		// The duration equals its value before the pause, so neither the two seconds away nor the
		// countdown were counted.
		assertEquals(played, screen.getPlayDuration());
	}
}
