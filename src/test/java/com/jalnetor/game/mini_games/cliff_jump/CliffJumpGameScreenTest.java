/*
 * Tests for the Cliff Jump screen, driven through GameHost with touches and read through
 * reflection on private fields. run() starts a round and waits until it is running, and
 * untilTheRunStops() advances frames until the state leaves RUN. One test jumps the first gap with
 * a held touch and checks the score and the saved best, and the other lets the character fall,
 * checks the revive offer and its countdown, and accepts it.
 */
package com.jalnetor.game.mini_games.cliff_jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cliff_jump.actors.Character;
import com.jalnetor.game.mini_games.cliff_jump.actors.Obstacle;
import com.jalnetor.game.mini_games.cliff_jump.actors.ScoreInfo;
import com.jalnetor.game.mini_games.general.FontActor;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Cliff Jump through AndroidLauncher (game_type 5, a 1280x720 surface, world 1:1 with y flipped).
 * The first piece is always 400 wide, so the first water gap comes right at the start of the run.
 * The revive dialog's Yes is at screen (540, 410), No at (740, 410).
 */
@RunWith(RobolectricTestRunner.class)
public class CliffJumpGameScreenTest {

	private GameHost host;
	private CliffJumpGameScreen screen;

	/**
	 * Reads a field declared on CliffJumpGameScreen itself, made accessible so private fields can
	 * be read.
	 */
	private Object field(String name) throws Exception {
		Field field = CliffJumpGameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	/**
	 * The character is taken to be the first child of the game group.
	 */
	private Character character() {
		return (Character) screen.getGroupGame().getChildren().first();
	}

	/** Starts the game, taps "tap to start" and waits out the countdown. */
	private void run() throws Exception {
		host = GameHost.launch(AndroidLauncher.GAME_CLIFF_JUMP).frames(5);
		screen = (CliffJumpGameScreen) ScreenManager.getInstance().getCurrentScreen();
		// The tap on the middle of the screen answers "tap to start"; the loop then waits up to
		// 400 frames for the countdown to reach RUN.
		host.tap(640, 360);
		for (int i = 0; i < 400 && field("mState") != CliffJumpGameScreen.State.RUN; i++)
			host.frames(1);
		assertEquals(CliffJumpGameScreen.State.RUN, field("mState"));
	}

	/** Runs until the round stops: the revive dialog or game over. */
	private void untilTheRunStops() throws Exception {
		// The cap of 600 frames keeps a run that never stops from hanging the test.
		for (int i = 0; i < 600 && field("mState") == CliffJumpGameScreen.State.RUN; i++)
			host.frames(1);
	}

	@Test
	public void aJumpOverTheGapScoresAndTheRoundEndsWithoutInput() throws Exception {
		run();
		ScoreInfo scoreInfo = (ScoreInfo) field("scoreInfo");
		// A held touch makes the long jump.
		host.touch(MotionEvent.ACTION_DOWN, 640, 360).frames(25).touch(MotionEvent.ACTION_UP, 640, 360);
		// Waits up to 120 frames for the landing to be scored.
		for (int i = 0; i < 120 && scoreInfo.getScore() == 0; i++)
			host.frames(1);
		int score = scoreInfo.getScore();
		assertTrue(score > 0);

		untilTheRunStops();
		// The revive dialog may be open after the fall; No closes it, and 30 frames let the round
		// end.
		if ((Boolean) field("isNeedToRemoveInterstitialDialog"))
			host.tap(740, 410).frames(30);
		assertEquals(CliffJumpGameScreen.State.GAME_OVER, field("mState"));
		// The best score is read with a default of 0 and must equal this round's score.
		assertEquals(score, Const.prefs.getInteger(Const.prefsCliffJumpBestScore, 0));
	}

	@Test
	public void aFallIntoTheWaterStopsTheRunAndTheReviveClearsEveryObstacle() throws Exception {
		run();
		untilTheRunStops();
		host.frames(30);
		// Nobody jumped: the character sank into the first gap, unscored, and the world stopped.
		assertTrue((Boolean) field("isNeedToRemoveInterstitialDialog"));
		assertTrue(character().getY() < 140);
		assertEquals(0, ((ScoreInfo) field("scoreInfo")).getScore());
		// The world speed is read as a boxed Float and must be exactly zero once the run stops.
		assertEquals(0f, (Float) field("speed"), 0f);
		// The countdown follows the clock: two seconds on, the offer is still open and shows 8 or less.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50))
			host.frames(1);
		assertTrue((Boolean) field("isNeedToRemoveInterstitialDialog"));
		// The countdown's text is read from FontActor's private stringToDraw and parsed as an int,
		// so it must hold only digits.
		Field text = FontActor.class.getDeclaredField("stringToDraw");
		text.setAccessible(true);
		int shown = Integer.parseInt((String) text.get(field("fontActorInterstitialTime")));
		// About two seconds have passed, so the shown value must lie between 5 and 8.
		assertTrue("shown " + shown, shown >= 5 && shown <= 8);

		Group obstacles = (Group) field("groupObstacles");
		// Three obstacles at x 600, 800 and 1000 give the revive something to clear.
		for (int i = 0; i < 3; i++)
			obstacles.addActor(new Obstacle("mini_games/cliff_jump/kosz_1.png", "mini_games/cliff_jump/kosz_3.png", 600 + 200 * i, 0));
		// Yes on the revive dialog.
		host.tap(540, 410);
		assertEquals(0, obstacles.getChildren().size);
		assertEquals(CliffJumpGameScreen.State.COUNTING, field("mState"));
		// The revive places the character 250 above the screen's current y and goes back to the
		// countdown.
		assertEquals(screen.getCurrentY() + 250, character().getY(), 0.01f);
	}
}
