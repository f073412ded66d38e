/*
 * Tests for the Cake Tower screen, driven through GameHost with frames and taps and checked by
 * reading the screen's private state through reflection. start() launches the game and keeps the
 * current screen, which field(), piece() and count() then read, so it must run first in every
 * test. The tests cover a perfect drop followed by a miss, the bonus for five perfect drops in a
 * row, and the cut and fall of an overhang.
 */
package com.jalnetor.game.mini_games.cake_tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.actors.CakePiece;
import com.jalnetor.game.mini_games.cake_tower.actors.ExtraCakePiece;
import com.jalnetor.game.mini_games.cake_tower.actors.Perfect;
import com.jalnetor.game.mini_games.cake_tower.actors.ScoreInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Cake Tower (game_type 4): a piece swings above the tower and a tap drops it. The first piece
 * slides in from the left and waits 2 s right above the 500 px base (x 110..610) before it swings.
 */
@RunWith(RobolectricTestRunner.class)
public class CakeTowerGameScreenTest {

	/**
	 * Drives the game loop and input; start() assigns a new one for each test.
	 */
	private GameHost host;
	private CakeTowerGameScreen screen;

	/**
	 * One frame is enough for ScreenManager to hold the cake tower screen, which is then cast and
	 * kept for the reflective helpers.
	 */
	private void start() {
		host = GameHost.launch(AndroidLauncher.GAME_CAKE_TOWER).frames(1);
		screen = (CakeTowerGameScreen) ScreenManager.getInstance().getCurrentScreen();
	}

	/**
	 * getDeclaredField only finds fields declared on CakeTowerGameScreen itself, not on a
	 * superclass, and setAccessible lets the test read them while they stay private.
	 */
	private Object field(String name) throws Exception {
		Field field = CakeTowerGameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	/**
	 * Read again on every call, because after each drop the screen holds a new piece in this
	 * field.
	 */
	private CakePiece piece() throws Exception {
		return (CakePiece) field("currentCakePiece");
	}

	/**
	 * Counts matching actors on both the game stage and the UI stage, so an assertion holds
	 * whichever stage the screen adds the actor to.
	 */
	private int count(Class<?> type) {
		int n = 0;
		for (Actor actor : screen.getStageGame().getActors())
			n += type.isInstance(actor) ? 1 : 0;
		for (Actor actor : screen.getStageUI().getActors())
			n += type.isInstance(actor) ? 1 : 0;
		return n;
	}

	@Test
	public void aPerfectDropScoresAndAMissEndsTheRound() throws Exception {
		start();
		// Clears the stored best score so that the best of 1 asserted at the end can only come
		// from this round.
		Const.prefs.remove(Const.prefsCakeTowerBestScore);
		// 200 frames fall inside the first piece's wait, where it sits at the base's left edge, x
		// 110.
		host.frames(200);
		assertEquals(110, piece().getX(), 0.5f);
		// The piece lines up with the base, so the drop counts as perfect: one point and one
		// Perfect actor.
		host.tap(360, 300);
		assertEquals(1, ((ScoreInfo) field("scoreInfo")).getScore());
		assertEquals(1, count(Perfect.class));
		assertEquals(CakeTowerGameScreen.State.RUN, field("mState"));

		// The next piece comes in from the right: dropped at once it misses the tower.
		assertTrue(piece().getX() > 610);
		host.tap(360, 300);
		assertEquals(CakeTowerGameScreen.State.GAME_OVER, field("mState"));
		// The missed piece falls away as a single ExtraCakePiece.
		assertEquals(1, count(ExtraCakePiece.class));
		// Game over writes the round's score of 1 as the new best.
		assertEquals(1, Const.prefs.getInteger(Const.prefsCakeTowerBestScore));
	}

	@Test
	public void fivePerfectDropsInARowGiveFiveMorePoints() throws Exception {
		start();
		for (int drop = 0; drop < 5; drop++) {
			// Each piece is dropped when it passes right over the tower.
			for (int i = 0; i < 400 && Math.abs(piece().getX() - screen.getX1()) > 2; i++)
				host.frames(1);
			host.tap(360, 300);
		}
		// One point for each of the five drops, plus five bonus points for the run of perfect
		// drops.
		assertEquals(5 + 5, ((ScoreInfo) field("scoreInfo")).getScore());
		assertEquals(CakeTowerGameScreen.State.RUN, field("mState"));
	}

	@Test
	public void anOverhangIsCutOffAndFallsAway() throws Exception {
		start();
		// After its wait the first piece swings to the right.
		while (piece().getX() < 200)
			host.frames(1);
		CakePiece dropped = piece();
		float x = dropped.getX();
		host.tap(360, 300);

		// The piece is trimmed to the part over the tower, x..610; a drop at x 203, for example,
		// leaves width 407, and the new tower edges become 203 and 610.
		assertEquals(610 - x, dropped.getWidth(), 0.01f);
		assertEquals(x, screen.getX1(), 0.01f);
		assertEquals(610, screen.getX2(), 0.01f);
		ExtraCakePiece overhang = null;
		for (Actor actor : screen.getStageGame().getActors())
			if (actor instanceof ExtraCakePiece)
				overhang = (ExtraCakePiece) actor;
		// The cut-off part has width x - 110, which is 93 for a drop at x 203.
		assertEquals(x - 110, overhang.getWidth(), 0.01f);
		// 70 frames give the overhang time to fall and be removed from the stage, and the round
		// keeps running.
		host.frames(70);
		assertEquals(0, count(ExtraCakePiece.class));
		assertEquals(CakeTowerGameScreen.State.RUN, field("mState"));
	}
}
