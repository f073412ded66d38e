/*
 * Plays Bubble Smasher through GameHost and reads the screen's private entity manager, spawner
 * executor and state by reflection. Play tests pump frames with real sleeps so the spawner's
 * thread can add balloons. Tap positions are world points with y turned round as 1280 minus y.
 * Rule tests stop that thread and use tapNew to add still balloons at a fixed point, so each tap
 * hits a known kind: indexes 0, 1 and 3 are bubbles, 8 to 16 animals.
 */
package com.jalnetor.game.mini_games.bubble_smasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.bubble_smasher.entity.Balloon;
import com.jalnetor.game.mini_games.bubble_smasher.entity.EntityManager;
import com.jalnetor.game.mini_games.bubble_smasher.level.State;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGame;
import com.jalnetor.game.mini_games.bubble_smasher.screen.BubbleSmasherGameOver;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
import com.jalnetor.game.mini_games.general.TutorialActor;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Bubble Smasher (game_type 1). The 720x1280 world maps one to one onto the screen, y flipped.
 * Balloons are spawned by the EntityManager's worker thread in real time and move every frame, so
 * the play tests wait for them between frames; the rules tests stop the spawner and place their
 * own balloons. Only the tutorial test plays a first run; the others have seen the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleSmasherTest {

	private EntityManager manager;

	@After
	public void stopSpawner() {
		// Stops the spawner so its thread does not run on after the test.
		if (manager != null)
			manager.setIsRunning(false);
	}

	@Test
	public void playingThroughTheLauncherScoresAndEndsOnTheGameOverScreen() throws Exception {
		GameHost host = launch(false);
		// The first tap leaves the ready screen and starts play.
		host.tap(360, 300);
		manager = manager();
		ExecutorService spawner = (ExecutorService) field(ScreenManager.getInstance().getCurrentScreen(), "executor");
		// Makes up to 1000 tries until the first score: tap a risen bubble's centre, or else run a
		// frame and wait 20 ms for the spawner.
		for (int i = 0; i < 1000 && (int) field(manager, "totalPoints") == 0; i++) {
			Balloon bubble = risenBubble();
			if (bubble != null) {
				Rectangle bounds = bubble.getBounds();
				// For example, a bubble with y 400 and height 100 has its centre at world 450 and
				// is tapped at screen 1280 − 450 = 830.
				host.tap(bounds.x + bounds.width / 2, 1280 - (bounds.y + bounds.height / 2));
			} else {
				host.frames(1);
				Thread.sleep(20);
			}
		}
		int points = (int) field(manager, "totalPoints");
		// One bubble is worth 10, so at least one must have scored.
		assertTrue(points >= 10);

		// No more taps: the bubbles fly off the top, a life each, until the offer to continue.
		ContinueGameActor offer = (ContinueGameActor) field(manager, "continueGameActor");
		// Up to 3000 frames 5 ms apart, about 15 s of clock plus frame time, for the offer to
		// show.
		for (int i = 0; i < 3000 && !offer.isDialog01Showed(); i++) {
			host.frames(1);
			Thread.sleep(5);
		}
		assertTrue(offer.isDialog01Showed());
		assertEquals(0, (int) field(manager, "currentLivesCount"));
		// No, thanks.
		host.tap(460, 690).frames(5);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof BubbleSmasherGameOver);
		// The game over screen gets the points through prefsCurrentPoints.
		assertEquals(points, Const.prefs.getInteger("prefsCurrentPoints"));
		// Leaving the game ends the spawner's thread.
		assertTrue(spawner.awaitTermination(2, TimeUnit.SECONDS));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aBubbleScoresWithAStreakAndAnAnimalCostsALife() throws Exception {
		GameHost host = launch(false).tap(360, 300);
		manager = manager();
		manager.setIsRunning(false);

		// A lone bubble scores 10; a second one in a row scores 11.
		tapNew(host, 0);
		assertEquals(10, (int) field(manager, "totalPoints"));
		tapNew(host, 3);
		assertEquals(10 + 11, (int) field(manager, "totalPoints"));

		Balloon bee = tapNew(host, 11);
		// An animal costs one of the three lives, scores nothing, leaves the entities and is added
		// to falls.
		assertEquals(2, (int) field(manager, "currentLivesCount"));
		assertEquals(21, (int) field(manager, "totalPoints"));
		assertFalse(((Array<Object>) field(manager, "entities")).contains(bee, true));
		assertEquals(1, ((Array<?>) field(manager, "falls")).size);

		// The animal broke the streak.
		tapNew(host, 1);
		assertEquals(21 + 10, (int) field(manager, "totalPoints"));
		assertEquals(2, (int) field(manager, "currentLivesCount"));
	}

	@Test
	public void theGameOverScreenKeepsTheBestScoreAndLeads() throws Exception {
		GameHost host = launch(false);
		// Current 120 beats best 50, so the screen must store 120 as best; a later 30 must leave
		// it unchanged.
		Const.prefs.putInteger("prefsBestScore", 50).putInteger("prefsCurrentPoints", 120).flush();
		ScreenManager.getInstance().show(Screen.BUBBLE_SMASHER_GAME_OVER);
		host.frames(3);
		assertEquals(120, Const.prefs.getInteger("prefsBestScore"));
		assertTrue((boolean) field(ScreenManager.getInstance().getCurrentScreen(), "isBestScore"));

		// Play again (right below the panel) starts a new round.
		host.tap(485, 828);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof BubbleSmasherGame);

		Const.prefs.putInteger("prefsCurrentPoints", 30).flush();
		ScreenManager.getInstance().show(Screen.BUBBLE_SMASHER_GAME_OVER);
		host.frames(3);
		assertEquals(120, Const.prefs.getInteger("prefsBestScore"));
		assertFalse((boolean) field(ScreenManager.getInstance().getCurrentScreen(), "isBestScore"));

		// Menu (left) leaves through an interstitial for the rater.
		host.tap(235, 828).frames(5);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
	}

	@Test
	public void playGoesOnAfterAPauseAndLeavingEndsTheSpawner() throws Exception {
		GameHost host = launch(false).tap(360, 300);
		manager = manager();
		ExecutorService spawner = (ExecutorService) field(ScreenManager.getInstance().getCurrentScreen(), "executor");
		// Back pauses, for longer than the spawner's longest sleep (1.35 s at level 1).
		AndroidGraphics graphics = (AndroidGraphics) host.controller.get().getGraphics();
		// Both the press and the release of Back go through the Android view, as a device sends
		// them.
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A condition that never holds makes framesUntil run frames for the full 2 s.
		framesUntil(host, () -> false, 2000);
		// currentBallon counts spawned balloons; it must grow after RESUME.
		int spawned = (int) field(manager, "currentBallon");
		// RESUME on the pause board: bubbles come again.
		host.tap(360, 744);
		assertTrue(framesUntil(host, () -> (int) field(manager, "currentBallon") > spawned, 3000));
		// The pause icon, then MENU: the game is left and the spawner's thread ends.
		host.tap(400, 50).tap(360, 944);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
		// awaitTermination waits up to 2 s and returns true only if the executor has ended.
		assertTrue(spawner.awaitTermination(2, TimeUnit.SECONDS));
	}

	@Test
	public void afterTheRewardedAdPlayGoesOn() throws Exception {
		GameHost host = launch(false).tap(360, 300);
		manager = manager();
		// Three animals tapped take the lives: the offer to continue shows, and while the player
		// reads it the spawner (asleep up to 1.35 s) finds no lives and ends.
		for (int i = 0; i < 3; i++)
			tapNew(host, 11);
		assertTrue(((ContinueGameActor) field(manager, "continueGameActor")).isDialog01Showed());
		framesUntil(host, () -> false, 1500);
		// YES: the ad plays and gives a life back, and bubbles come again.
		host.tap(260, 690);
		// The ad gives back one life: from 0 to 1.
		assertEquals(1, (int) field(manager, "currentLivesCount"));
		int spawned = (int) field(manager, "currentBallon");
		assertTrue(framesUntil(host, () -> (int) field(manager, "currentBallon") > spawned, 3000));
	}

	@Test
	public void everyAnimalTurnsAroundPastEitherSide() throws Exception {
		GameHost host = launch(false).tap(360, 300);
		manager = manager();
		manager.setIsRunning(false);
		// Each animal (ids 8 to 16) 400 px past the left side flying left and past the right side
		// flying right, 3 px a frame: it turns and comes back.
		Array<Balloon> animals = new Array<>();
		for (int id = 8; id <= 16; id++) {
			for (int side = -1; side <= 1; side += 2) {
				Balloon animal = new Balloon(Assets.bubbleSmasherAssets.listBubbles.get(id), new Vector2(side < 0 ? -401 : 1121, 600), new Vector2(3 * side, 0), 1, 0);
				animal.setEnemyFactors(id, 1);
				manager.addEntity(animal);
				animals.add(animal);
			}
		}
		host.frames(2);
		// Two frames turn each animal and move it back 3 px each time: −401 + 6 = −395 and 1121 −
		// 6 = 1115. x < 0 tells which side, and delta 0 means the match is exact.
		for (Balloon animal : animals)
			assertEquals(animal.getBounds().x < 0 ? -395 : 1115, animal.getBounds().x, 0);
	}

	@Test
	public void theFirstRunShowsTheTutorialAndLaterRunsDoNot() throws Exception {
		GameHost host = launch(true);
		Object game = ScreenManager.getInstance().getCurrentScreen();
		TutorialActor tutorial = (TutorialActor) field(game, "tutorialActor");
		assertEquals(State.TUTORIAL, field(game, "state"));
		assertTrue(tutorial.tutorialIsVisible());
		// A tap beside it hides it; after its half-second fade the ready screen shows.
		host.tap(360, 300).frames(40);
		// A null stage shows the tutorial actor has been removed, not just hidden.
		assertNull(tutorial.getStage());
		assertEquals(State.READY_TO_START, field(game, "state"));

		// This launch does not set the first-run flag as launch(...) does; the ready state shows
		// the tutorial is skipped.
		GameHost.launch(AndroidLauncher.GAME_BUBBLE_SMASHER).frames(3);
		assertEquals(State.READY_TO_START, field(ScreenManager.getInstance().getCurrentScreen(), "state"));
	}

	/** Opens the game on the player's first run or on a later one (the tutorial seen). */
	private static GameHost launch(boolean firstRun) {
		// The flag is written between open and start, so it is in place when the game starts.
		GameHost host = GameHost.open(AndroidLauncher.GAME_BUBBLE_SMASHER);
		Const.prefs.putBoolean(Const.prefsBubbleSmasherFirstRun, firstRun).flush();
		return host.start().frames(3);
	}

	/** Frames 20 ms apart in real time, as the spawner counts, until the condition holds or the time is up. */
	private static boolean framesUntil(GameHost host, Callable<Boolean> condition, long millis) throws Exception {
		// Each pass checks the condition, then the time, runs one frame and sleeps 20 ms. The
		// result is checked once more, so a time-out returns false.
		for (long end = System.currentTimeMillis() + millis; !condition.call() && System.currentTimeMillis() < end; Thread.sleep(20))
			host.frames(1);
		return condition.call();
	}

	/** A new balloon of listBubbles index idx, still, at (300, 700), tapped at (360, 760). */
	private Balloon tapNew(GameHost host, int idx) {
		// Zero speed and the stopped spawner keep the balloon where the tap lands; the tap at
		// world (360, 760) becomes screen y 1280 − 760 = 520.
		Balloon balloon = new Balloon(Assets.bubbleSmasherAssets.listBubbles.get(idx), new Vector2(300, 700), new Vector2(0, 0), 1, 0);
		balloon.setEnemyFactors(idx, 1);
		manager.addEntity(balloon);
		host.tap(360, 1280 - 760);
		return balloon;
	}

	/** A plain bubble that has risen above the bottom strip, if any. */
	private Balloon risenBubble() throws Exception {
		Array<?> entities = (Array<?>) field(manager, "entities");
		for (int i = 0; i < entities.size; i++) {
			Balloon balloon = (Balloon) entities.get(i);
			// Skips null slots and animals; y between 50 and 1000 keeps to bubbles well on screen,
			// and the first match in entity order wins.
			if (balloon != null && !balloon.isEnemy() && balloon.getBounds().y > 50 && balloon.getBounds().y < 1000)
				return balloon;
		}
		return null;
	}

	private static EntityManager manager() throws Exception {
		return (EntityManager) field(ScreenManager.getInstance().getCurrentScreen(), "entityManager");
	}

	private static Object field(Object owner, String name) throws Exception {
		// Only the runtime class's own fields are searched; one declared in a superclass throws
		// NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
