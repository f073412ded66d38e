/*
 * Plays Sky Hop on a Robolectric host and reads the screen's private state by reflection. run
 * starts a round with a tap and waits for RUN. hop finds the true island of the target row and
 * taps whichever screen half leads onto it, or the other half when a fall is wanted. Each hop
 * first sleeps past the wall-clock gap between taps, so the tests run in real time.
 */
package com.jalnetor.game.mini_games.sky_hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.sky_hop.actors.CandyTime;
import com.jalnetor.game.mini_games.sky_hop.actors.Ground;
import com.jalnetor.game.mini_games.sky_hop.actors.ScoreInfo;
import com.jalnetor.game.mini_games.sky_hop.actors.TimeInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Sky Hop through AndroidLauncher (game_type 8, a 1280x720 surface). A tap on the left half of
 * the screen (below its top quarter) hops up left, on the right half up right; taps count 300 ms
 * apart (wall clock).
 */
@RunWith(RobolectricTestRunner.class)
public class SkyHopGameScreenTest {

	private GameHost host;
	private SkyHopGameScreen screen;

	private Object field(String name) throws Exception {
		Field field = SkyHopGameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	private void run() throws Exception {
		host = GameHost.launch(AndroidLauncher.GAME_SKY_HOP).frames(5);
		screen = (SkyHopGameScreen) ScreenManager.getInstance().getCurrentScreen();
		// The first tap, in the middle of the screen, starts the round.
		host.tap(640, 500);
		// Polls the private state for up to 300 frames.
		for (int i = 0; i < 300 && field("mState") != SkyHopGameScreen.State.RUN; i++)
			host.frames(1);
		assertEquals(SkyHopGameScreen.State.RUN, field("mState"));
	}

	/** Hops onto the next row's true island, or away from it. */
	private void hop(boolean ontoTheTrueIsland) throws Exception {
		int row = screen.getCurrentRow() - 2;
		float characterX = screen.getCharacter().getX() + screen.getCharacter().getWidth() / 2;
		// If no true island is found in that row, no tap is made and the hop does nothing.
		for (int i = 0; i < screen.getGroupGrounds().getChildren().size; i++) {
			Ground ground = (Ground) screen.getGroupGrounds().getChildren().get(i);
			if (ground.getRow() == row && ground.isTrueGround()) {
				// True when the island's centre lies left of the character's centre.
				boolean left = ground.getX() + ground.getWidth() / 2 < characterX;
				// 310 ms keeps successive taps past the 300 ms gap, so each one counts.
				Thread.sleep(310);
				// 320 is in the left half of the 1280 width and 960 in the right. An island on the
				// left taps 320 to land on it and 960 to miss it.
				host.tap(left == ontoTheTrueIsland ? 320 : 960, 500).frames(30);
				return;
			}
		}
	}

	@Test
	public void hopsOnTrueIslandsScoreAndAFalseIslandEndsTheRound() throws Exception {
		run();
		for (int i = 0; i < 3; i++)
			hop(true);
		assertEquals(SkyHopGameScreen.State.RUN, field("mState"));
		assertEquals(3, ((ScoreInfo) field("scoreInfo")).getScore());

		hop(false);
		assertTrue(screen.getCharacter().isGameOver());
		assertEquals(SkyHopGameScreen.State.GAME_OVER, field("mState"));
		// The saved best is 4, one more than the score read before the losing hop.
		assertEquals(4, Const.prefs.getInteger(Const.prefsSkyHopBestScore, 0));
	}

	@Test
	public void anHourglassAddsFiveSecondsAndACandyTwoPoints() throws Exception {
		run();
		TimeInfo timeInfo = (TimeInfo) field("timeInfo");
		// A known starting rotation, against which the hourglass's effect is checked below.
		timeInfo.setRotation(20);
		// The hourglass comes first, then the candy.
		for (boolean time : new boolean[]{true, false}) {
			CandyTime candy = new CandyTime(0, 0);
			// The kind is fixed when a CandyTime is built, so new ones are made until the kind
			// matches.
			while (candy.isTime() != time)
				candy = new CandyTime(0, 0);
			// Placed 20 units above the character so that it is picked up within the 30 frames.
			candy.setPosition(screen.getCharacter().getX(), screen.getCharacter().getY() + 20);
			((Group) field("groupCandies")).addActor(candy);
			host.frames(30);
		}
		assertEquals(25.05f, timeInfo.getRotation(), 0.01f);
		// The hourglass scores nothing, and the candy gives 2 points.
		assertEquals(2, ((ScoreInfo) field("scoreInfo")).getScore());
	}
}
