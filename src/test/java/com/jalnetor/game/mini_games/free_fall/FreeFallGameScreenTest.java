/*
 * Plays Free Fall through the test host, steering by setting the accelerometer tilt each frame,
 * and checks LifeInfo's handling of the last life directly. start gives the phone a level tilt
 * before launch and keeps the current screen. get reads any private field and fails the test on a
 * reflection error. steerInto recomputes a target every frame and tilts toward it. The first test
 * plays a whole round by tilt. The second drives LifeInfo objects built with a proxy listener that
 * reports whether a rewarded ad is ready.
 */
package com.jalnetor.game.mini_games.free_fall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.mini_games.free_fall.FreeFallGameScreen.State;
import com.jalnetor.game.mini_games.free_fall.actors.LifeInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * Free Fall (game_type 2) on the 720x1280 portrait surface. The phone is given an accelerometer
 * before the game opens; the character moves left by 5 units per frame for each unit of tilt.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeFallGameScreenTest {

	private GameHost host;
	private FreeFallGameScreen screen;

	private void start() {
		// The accelerometer must exist before the game opens, so the level tilt is set before
		// launch.
		GameHost.tilt(0);
		host = GameHost.launch(AndroidLauncher.GAME_FREE_FALL).frames(10);
		screen = (FreeFallGameScreen) ScreenManager.getInstance().getCurrentScreen();
	}

	@SuppressWarnings("unchecked")
	private <T> T get(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Steers by tilt, frame by frame, toward the nearest actor of the group below the character. */
	private void steerInto(String group, int frames) {
		Actor character = get(screen, "character");
		// Stops early as soon as the round leaves RUN, for example on a lost last life.
		for (int i = 0; i < frames && screen.getState() == State.RUN; i++) {
			Actor target = null;
			for (Actor actor : ((Group) get(screen, group)).getChildren())
				if (actor.getY() < character.getY() + character.getHeight() && (target == null || actor.getY() > target.getY()))
					target = actor;
			// The gap is the character's centre minus the target's centre, so it is positive when
			// the target lies to the left.
			float gap = target == null ? 0 : character.getX() + character.getWidth() / 2 - (target.getX() + target.getWidth() / 2);
			// Tilt moves the character left 5 units per frame per unit, so gap / 5 closes the gap
			// in one frame; a gap of 40 gives tilt 8. The clamp to ±8 limits a frame's step to 40
			// units, so a gap of 100 takes three frames.
			GameHost.tilt(Math.max(-8, Math.min(8, gap / 5)));
			host.frames(1);
		}
	}

	@Test
	public void aRoundStartsWithATapScoresCandiesReachedByTiltAndEndsWhenTheLivesRunOut() {
		start();
		assertEquals(State.TAP_TO_START, screen.getState());
		// The tap at the screen centre starts the round, and 200 frames let it reach RUN.
		host.tap(360, 640).frames(200);
		assertEquals(State.RUN, screen.getState());

		Actor scoreInfo = get(screen, "scoreInfo");
		// Up to five rounds of 160 steered frames to reach a first candy.
		for (int i = 0; i < 5 && (int) get(scoreInfo, "score") == 0; i++)
			steerInto("groupCandy", 160);
		assertTrue((int) get(scoreInfo, "score") > 0);

		// Steers into obstacles to lose lives until the round ends or the revive offer opens.
		steerInto("groupObstacles", 1000);
		if (screen.getState() == State.INTERSTITIAL_DIALOG) {
			// The revive offer: YES (world 160..360 x 540..640) plays the rewarded ad, which gives
			// one life back and counts down again.
			host.tap(260, 690).frames(200);
			assertEquals(State.RUN, screen.getState());
			steerInto("groupObstacles", 400);
		}
		assertEquals(State.GAME_OVER, screen.getState());
	}

	/**
	 * Every call other than generalCheckAvailableAdRewarded gets null, which the proxy cannot
	 * return from a method with a primitive return type, so this listener fits only calls that
	 * return an object or nothing.
	 */
	private static GameEventListener rewardedAdReady(boolean ready) {
		return (GameEventListener) Proxy.newProxyInstance(GameEventListener.class.getClassLoader(),
				new Class<?>[]{GameEventListener.class},
				(proxy, method, args) -> method.getName().equals("generalCheckAvailableAdRewarded") ? ready : null);
	}

	@Test
	public void theLastLifeLostEndsTheRoundOrOnceARoundOffersTheReviveWhenARewardedAdIsReady() throws Exception {
		start();
		// Two lost lives leave the state as it was and the third ends the round, since no ad is
		// ready.
		LifeInfo noAd = new LifeInfo(screen, rewardedAdReady(false));
		noAd.loseLife();
		noAd.loseLife();
		assertEquals(State.TAP_TO_START, screen.getState());
		noAd.loseLife();
		assertEquals(State.GAME_OVER, screen.getState());

		// The state is reset first, because the revive check that follows starts from a running
		// round, not from GAME_OVER.
		screen.changeState(State.TAP_TO_START);
		LifeInfo adReady = new LifeInfo(screen, rewardedAdReady(true));
		for (int i = 0; i < 3; i++)
			adReady.loseLife();
		assertEquals(State.INTERSTITIAL_DIALOG, screen.getState());
		// The countdown follows the clock: two seconds on, the offer is still open and shows 8 or less.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50))
			host.frames(1);
		assertEquals(State.INTERSTITIAL_DIALOG, screen.getState());
		int shown = Integer.parseInt(get(get(screen, "fontActorInterstitialTime"), "stringToDraw"));
		// A lower bound of 5 leaves room for slow frames without letting the offer time out.
		assertTrue("shown " + shown, shown >= 5 && shown <= 8);
		// A life is given back and lost again; this time the round ends, because the revive is
		// offered only once a round.
		adReady.addLife(1);
		adReady.loseLife();
		assertEquals(State.GAME_OVER, screen.getState());
	}
}
