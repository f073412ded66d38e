/*
 * Plays Flappy Dragon through the test host with touch events, and reads the game's private fields
 * by reflection. start launches the game and taps through the countdown into RUN. fly makes one
 * steering choice per call from the dragon's bounding rectangle and the list of obstacles. The
 * first test scores one pipe, crashes into the next, declines the continue offer with back and
 * checks the stored best score. The second lets the dragon fall, plays again and checks that the
 * new round starts at rest.
 */
package com.jalnetor.game.mini_games.flappy_dragon;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Const;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Dragon;
import com.jalnetor.game.mini_games.flappy_dragon.game_objects.Obstacle;
import com.jalnetor.game.mini_games.flappy_dragon.screen.FlappyDragonScreen;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Flappy Dragon (a framework game, run by the test host): a tap starts a 3-2-1 countdown, then
 * each tap flaps the dragon along x while pairs of pipes rise toward it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlappyDragonScreenTest {

	private GameHost host;
	private FlappyDragonScreen screen;

	private Object field(String name) throws Exception {
		Field field = FlappyDragonScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	/**
	 * The enum's toString gives its constant name, which the tests compare with strings such as
	 * "RUN" and "INTERSTITIAL".
	 */
	private String state() throws Exception {
		return field("gameState").toString();
	}

	/**
	 * One frame of play: flaps when the dragon's body is below its target and not rising, else
	 * lets it fall. The target is the gap of the next pipe pair, or its second pipe. Pipes come
	 * 950 ms (wall clock) apart: with none ahead, a wait lets the next frame bring them.
	 */
	@SuppressWarnings("unchecked")
	private void fly(boolean intoThePipe) throws Exception {
		// Pipes move toward the dragon's y, so the first pair whose y is already below the top of
		// the body is the next one to pass; targets are x values because the dragon flaps along x.
		Dragon dragon = (Dragon) field("dragon");
		Rectangle body = dragon.getBoundingRectangle();
		Float target = null;
		for (Obstacle pipes : (List<Obstacle>) field("listObstacles"))
			if (target == null && pipes.getY() < body.y + body.height)
				target = intoThePipe ? pipes.getSecondRectangle().x + 20
						: (pipes.getFirstRectangle().width + pipes.getSecondRectangle().x) / 2 - 40;
		// With no pipe ahead, a one-second sleep is longer than the 950 ms spacing, so the next
		// frame brings a pair; until then 320 is the target.
		if (target == null) {
			Thread.sleep(1000);
			target = 320f;
		}
		// A flap is a down and up touch pair; it is sent only while the body's centre is short of
		// the target and shouldntFlap() is false.
		if (body.x + body.width / 2 < target && !dragon.shouldntFlap()) {
			host.touch(MotionEvent.ACTION_DOWN, 100, 100);
			host.touch(MotionEvent.ACTION_UP, 100, 100);
		} else {
			host.frames(1);
		}
	}

	/** Taps the ready screen and waits out the countdown. */
	private void tapToRun() throws Exception {
		host.tap(100, 100);
		// The 200-frame cap ends the wait if the countdown never reaches RUN.
		for (int i = 0; i < 200 && !state().equals("RUN"); i++)
			host.frames(1);
	}

	private void start() throws Exception {
		host = GameHost.launch(MiniGameType.FLAPPY_DRAGON).frames(5);
		screen = (FlappyDragonScreen) ScreenManager.getInstance().getCurrentScreen();
		tapToRun();
	}

	@Test
	public void passingAPipeScoresOnceAndHittingOneEndsTheRun() throws Exception {
		start();
		assertEquals("RUN", state());

		CoinsInfo coins = (CoinsInfo) field("coinsInfo");
		// Flies toward gaps until the first coin, with a cap of 1000 calls.
		for (int i = 0; i < 1000 && coins.getCoins() == 0; i++)
			fly(false);
		// Ten more calls past the scored pipe show the same pipe is not counted twice and the run
		// goes on.
		for (int i = 0; i < 10; i++)
			fly(false);
		assertEquals("RUN", state());
		assertEquals(1, coins.getCoins());

		// a hit offers to continue; declining (back) ends the run and keeps the best score
		for (int i = 0; i < 1000 && state().equals("RUN"); i++)
			fly(true);
		assertEquals("INTERSTITIAL", state());
		// The back key is sent straight to the input processor as a key release, which declines
		// the continue offer.
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		assertEquals("GAME_OVER", state());
		assertEquals(1, Const.prefs.getInteger(Const.prefsFlappyDragonBestScore, 0));
	}

	@Test
	public void aRoundAfterAFallStartsFromRest() throws Exception {
		start();

		// without flaps the dragon falls off the screen; decline to continue, then Play Again
		for (int i = 0; i < 1000 && state().equals("RUN"); i++)
			host.frames(1);
		assertEquals("INTERSTITIAL", state());
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		// This tap hits Play Again on the game over screen.
		host.tap(122, 678);
		assertEquals("READY_TO_START", state());
		tapToRun();

		// the new round starts from rest, not at the fall's speed
		Dragon dragon = (Dragon) field("dragon");
		float start = dragon.getX();
		host.frames(3);
		// Three frames from rest may move the dragon by at most 5 units; a round that kept the
		// fall's speed would go further.
		assertEquals(start, dragon.getX(), 5);
	}
}
