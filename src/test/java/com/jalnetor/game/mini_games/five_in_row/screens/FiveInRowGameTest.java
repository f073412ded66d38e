/*
 * Plays Five in Row through the test host with real taps and checks the outcome by reading private
 * fields of FiveInRowGame through reflection. start must run first in every test: it sets the host
 * and game fields that get and tapCell use. tapCell turns a board cell into the screen point given
 * in the class comment. The first test keeps moving any ball into an empty neighbouring cell until
 * the game ends. The second builds a fixed position with the private addBall and checks both a
 * blocked move and a cleared line of five.
 */
package com.jalnetor.game.mini_games.five_in_row.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Const;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Five in Row in the test host (720x1280): the settings' start button is at (360, 436); with the
 * default 7x7 board, cell (x, y) is at screen ((x + 0.5) c, 360 + (y + 0.5) c), c = 720 / 7.
 */
@RunWith(RobolectricTestRunner.class)
public class FiveInRowGameTest {

	/**
	 * Width of one board cell in screen pixels, about 102.86, with the 720 pixel surface split
	 * into 7 columns.
	 */
	private static final float CELL = 720f / 7;

	private GameHost host;
	private FiveInRowGame game;

	private void start() {
		// The tap lands on the settings' start button, after which the current screen is the game
		// itself; the cast would throw if the tap missed.
		host = GameHost.launch(MiniGameType.FIVE_IN_ROW).frames(5).tap(360, 436);
		game = (FiveInRowGame) ScreenManager.getInstance().getCurrentScreen();
	}

	/**
	 * Reads a private field by name, so renaming a field in FiveInRowGame makes these tests fail
	 * with NoSuchFieldException.
	 */
	private Object get(String name) throws Exception {
		Field field = FiveInRowGame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	/**
	 * For example, cell (0, 0) is tapped at about (51.4, 411.4) and cell (6, 6) at about (668.6,
	 * 1028.6).
	 */
	private void tapCell(int x, int y) {
		host.tap((x + 0.5f) * CELL, 360 + (y + 0.5f) * CELL);
	}

	@Test
	public void movingBallsToNeighbouringCellsFillsTheBoardAndEndsTheGame() throws Exception {
		start();
		// The stored best is set below any real score, so the final check sees a value the game
		// wrote rather than one left by an earlier run.
		Const.prefs.putInteger(Const.prefsFiveInRowBestScore, -1).flush();
		// The board is read again on every pass because each move changes it; the 200-move cap
		// ends the loop if the game never finishes.
		for (int move = 0; move < 200 && !(Boolean) get("isGameOver"); move++) {
			int[][] board = (int[][]) get("board");
			// Finds the first ball, in x then y order, that has an empty cell directly next to it;
			// a next-door cell always has a free path, so the move is always allowed. If no such
			// ball exists, no tap is made and the loop runs on until the cap.
			search:
			for (int x = 0; x < 7; x++)
				for (int y = 0; y < 7; y++)
					for (int[] to : new int[][]{{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}})
						if (board[x][y] != 0 && to[0] >= 0 && to[1] >= 0 && to[0] < 7 && to[1] < 7 && board[to[0]][to[1]] == 0) {
							tapCell(x, y);
							tapCell(to[0], to[1]);
							// Lets the game finish the move and add its new balls before the board
							// is read again.
							host.frames(5);
							break search;
						}
		}
		assertTrue((Boolean) get("isGameOver"));
		for (int[] column : (int[][]) get("board"))
			for (int colour : column)
				assertTrue(colour != 0);
		assertEquals(get("score"), Const.prefs.getInteger(Const.prefsFiveInRowBestScore));
	}

	@Test
	public void aBallStaysWithoutAFreePathAndALineOfFiveVanishesAndScores() throws Exception {
		start();
		Group balls = (Group) get("groupBalls");
		// The actor group, the colour board and the ball grid are emptied together, so the placed
		// balls below are the only ones both on screen and in the model.
		balls.clearChildren();
		for (int[] column : (int[][]) get("board"))
			Arrays.fill(column, 0);
		for (ImageActor[] column : (ImageActor[][]) get("balls"))
			Arrays.fill(column, null);
		Method addBall = FiveInRowGame.class.getDeclaredMethod("addBall", int.class, int.class, int.class);
		addBall.setAccessible(true);
		// (6, 6) walled in by colour 2; colour 1 at (0, 0) and (1..4, 1)
		int[][] placed = {{0, 0, 1}, {5, 6, 2}, {6, 5, 2}, {1, 1, 1}, {2, 1, 1}, {3, 1, 1}, {4, 1, 1}};
		// Each triple is (x, y, colour), in the order of addBall's parameters.
		for (int[] ball : placed)
			addBall.invoke(game, ball[0], ball[1], ball[2]);

		// (6, 6) is empty, but its only neighbours (5, 6) and (6, 5) hold colour 2, so the ball at
		// (0, 0) has no path there. The ball stays, and the actor count stays at 7 because no move
		// was made.
		tapCell(0, 0);
		tapCell(6, 6);
		// The checks after the next move reuse this reference, so they depend on the game changing
		// this same array rather than assigning a new one.
		int[][] board = (int[][]) get("board");
		assertEquals(1, board[0][0]);
		assertEquals(0, board[6][6]);
		assertEquals(7, balls.getChildren().size);

		// (0, 1) is next to (0, 0), so the move goes through and completes colour 1 on (0..4, 1).
		// The five balls vanish, score 5 and leave only the two colour 2 balls.
		tapCell(0, 1);
		host.frames(5);
		for (int x = 0; x < 5; x++)
			assertEquals(0, board[x][1]);
		assertEquals(0, board[0][0]);
		assertEquals(5, get("score"));
		assertEquals(2, balls.getChildren().size);
	}
}
