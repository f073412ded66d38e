/*
 * Tests for the Cars screen: the player's car is steered with presses held on the left or right
 * half of the screen, both screen and Enemy random generators are seeded so the road repeats, and
 * private state is read through reflection. play() launches the game and brings it to PLAY, after
 * which steerTo() moves the car one frame per call and coming() lists the cars still ahead. One
 * test plays a whole round, one places cars by hand to check scoring and a crash, and one checks
 * that the back key pauses the game and its music.
 */
package com.jalnetor.game.mini_games.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Assets;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.cars.actors.Enemy;
import com.jalnetor.game.mini_games.cars.actors.Player;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * Cars, a framework game that AndroidLauncher does not offer: the player's car (x 50..542) dodges
 * cars that come up the lanes at x 50, 210, 380 and 540; holding the left or right half of the
 * screen steers.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsGameScreenTest {
	/**
	 * The x positions cars take in each lane; the free-lane search compares car x to these values
	 * exactly.
	 */
	private static final float[] LANES = {50, 210, 380, 540};

	private GameHost host;
	private CarsGameScreen screen;
	private Player player;
	/**
	 * Screen x of the press being held: 100 for the left half, 620 for the right half, -1 when
	 * nothing is held.
	 */
	private float held = -1;

	/** Starts the game, accepts the tutorial, taps to start and waits out the countdown. */
	private void play() throws Exception {
		// Forty frames let the launch settle before the screen and its player are read.
		host = GameHost.launch(MiniGameType.CARS).frames(40);
		screen = (CarsGameScreen) ScreenManager.getInstance().getCurrentScreen();
		player = (Player) field(screen, "player");
		// the same cars every run, so the steering below meets the same road
		seed(Enemy.class, null);
		// The screen's generator is an instance field, so the screen is passed as owner; Enemy's
		// is static, so its owner is null.
		seed(CarsGameScreen.class, screen);
		// The first tap accepts the tutorial, the second starts the round, and 300 frames wait out
		// the countdown.
		host.tap(360, 920).frames(40).tap(360, 300).frames(300);
		assertEquals(StateMaster.State.PLAY, StateMaster.Instance().getState());
	}

	/**
	 * Uses the owner's runtime class, so it works for any object, but only for fields declared on
	 * that class itself.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Replaces the private field named rand with a new Random(1); Field.set ignores the owner for
	 * a static field, which is why null works there.
	 */
	private static void seed(Class<?> type, Object owner) throws Exception {
		Field field = type.getDeclaredField("rand");
		field.setAccessible(true);
		field.set(owner, new Random(1));
	}

	/**
	 * The score is read in two steps, the private scoreInfo of the screen and then that object's
	 * private score.
	 */
	private int score() throws Exception {
		return (Integer) field(field(screen, "scoreInfo"), "score");
	}

	/** Holds the half of the screen towards x (a new press for a new side), or lets go there. */
	private void steerTo(float x) {
		// An 8 px dead zone around the car's x: with the car at 200, a target of 210 picks -1 and
		// lets go, while a target of 380 picks 620, the right half.
		float side = x < player.getX() - 8 ? 100 : x > player.getX() + 8 ? 620 : -1;
		// The old press is lifted before a new side is pressed, so at most one pointer is held at
		// a time.
		if (held >= 0 && side != held)
			host.touch(MotionEvent.ACTION_UP, held, 640);
		if (side >= 0 && side != held)
			host.touch(MotionEvent.ACTION_DOWN, side, 640);
		held = side;
		// Each call costs exactly one frame, so the loop counters below count frames.
		host.frames(1);
	}

	/** The coming cars: active, not yet passed. */
	private Iterable<Actor> coming() throws Exception {
		// Only active cars not yet passed are collected; passed or inactive ones no longer matter
		// for steering.
		Array<Actor> cars = new Array<>();
		for (Actor actor : ((Group) field(screen, "enemies")).getChildren())
			if (((Enemy) actor).isEnemyActive() && !((Enemy) actor).getIsPassed())
				cars.add(actor);
		return cars;
	}

	@Test
	public void aRoundScoresForDodgedCarsAndEndsInACar() throws Exception {
		play();
		// The first actor of the background stage is the road, whose y is checked at the end to
		// have scrolled.
		Actor road = ((Stage) field(screen, "stageBackground")).getActors().first();
		float roadY = road.getY();
		// First phase: steer towards the free lane nearest the car until one car has been dodged
		// and scored.
		for (int frame = 0; score() == 0; frame++) {
			// A frame cap of 1200 makes a run that never scores fail instead of looping forever.
			assertTrue("no car passed", frame < 1200);
			// the free lane nearest to the car
			float lane = -1;
			for (float x : LANES) {
				boolean free = true;
				for (Actor car : coming())
					free &= car.getX() != x;
				// A lane is taken when it is free and closer to the car than the best lane so far;
				// lane stays -1 when none is free, and steerTo then lets go.
				if (free && (lane < 0 || Math.abs(x - player.getX()) < Math.abs(lane - player.getX())))
					lane = x;
			}
			steerTo(lane);
		}
		// Second phase: steer into the coming car with the highest y, the one nearest the player,
		// until the round leaves PLAY.
		for (int frame = 0; StateMaster.Instance().getState() == StateMaster.State.PLAY; frame++) {
			assertTrue("no hit", frame < 1200);
			Actor next = null;
			for (Actor car : coming())
				next = next == null || car.getY() > next.getY() ? car : next;
			steerTo(next == null ? player.getX() : next.getX());
		}
		// Twenty frames let the crash turn into GAME_OVER.
		host.frames(20);
		assertEquals(StateMaster.State.GAME_OVER, StateMaster.Instance().getState());
		assertTrue(score() >= 1);
		// The road must have moved by more than 1 px during the ride.
		assertNotEquals(roadY, road.getY(), 1);
	}

	@Test
	public void aCarPassedScoresOnceAndACarHitEndsTheRound() throws Exception {
		play();
		Group enemies = (Group) field(screen, "enemies");
		// A car 200 px to the side and 1 px below the player passes it within a few frames without
		// touching it, so it scores exactly once.
		Enemy car = Enemy.generate();
		enemies.addActor(car);
		// just below the player in a lane beside it
		car.setPosition(player.getX() + 200, player.getY() - 1);
		host.frames(10);
		assertEquals(1, score());
		assertEquals(StateMaster.State.PLAY, StateMaster.Instance().getState());

		Enemy crash = Enemy.generate();
		enemies.addActor(crash);
		// A car in the player's own x, 100 px below it, moves up into the player within 20 frames;
		// the score stays 1 because a hit scores nothing.
		crash.setPosition(player.getX(), player.getY() - 100);
		host.frames(20);
		assertEquals(StateMaster.State.GAME_OVER, StateMaster.Instance().getState());
		assertEquals(1, score());
	}

	@Test
	public void backPausesTheRideAndItsSound() throws Exception {
		play();
		assertTrue(Assets.getMusic("mini_games/cars/sound/riding.mp3").isPlaying());
		AndroidGraphics graphics = (AndroidGraphics) host.controller.get().getGraphics();
		// The back key is sent to the view as a down and then an up event, as a real press would
		// be, and 30 frames let the pause take effect.
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frames(30);
		assertEquals(StateMaster.State.PAUSE, StateMaster.Instance().getState());
		assertFalse(Assets.getMusic("mini_games/cars/sound/riding.mp3").isPlaying());
	}
}
