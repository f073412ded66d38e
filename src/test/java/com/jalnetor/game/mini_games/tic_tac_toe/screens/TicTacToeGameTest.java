/*
 * Plays Tic Tac Toe on a Robolectric host by tapping screen points. start replays menu taps given
 * as (x, y) pairs, then takes the game screen. get and set reach the game's private fields by
 * reflection, which lets a test swap in a recording SpriteBatch or put the board in a chosen
 * position. play taps the cells of both sides in turn.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Assets;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.TicTacToeGame.Field;
import com.jalnetor.game.mini_games.tic_tac_toe.screens.TicTacToeGame.GameState;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Tic Tac Toe in the test host (720x1280, world 1:1 with y flipped). Menus: 1 player (360, 400),
 * 2 players (360, 570); hard (360, 680); background 01 (140, 400). Cell (column i, row j) is at
 * screen (120 + 240 i, 251 + 240 j); play again at (570, 1220).
 */
@RunWith(RobolectricTestRunner.class)
public class TicTacToeGameTest {

	private GameHost host;
	private TicTacToeGame game;

	private void start(float... taps) {
		host = GameHost.launch(MiniGameType.TIC_TAC_TOE).frames(5);
		// The taps come as x, y pairs; an odd count would index past the end.
		for (int i = 0; i < taps.length; i += 2)
			host.tap(taps[i], taps[i + 1]);
		// Read after the menu taps, since the game screen only comes after the menus.
		game = (TicTacToeGame) ScreenManager.getInstance().getCurrentScreen();
	}

	private Object get(String name) throws Exception {
		// Written in full because Field here is the game's cell type.
		java.lang.reflect.Field field = TicTacToeGame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	private void set(String name, Object value) throws Exception {
		java.lang.reflect.Field field = TicTacToeGame.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(game, value);
	}

	/** Taps the cells in turn: the first list for the side that starts, the second for the other. */
	private void play(int[][] starter, int[][] other) {
		// The two lists alternate, starter first; the starter gets the extra move when its list is
		// longer. Lists of 3 and 2 give S O S O S.
		for (int k = 0; k < starter.length; k++) {
			host.tap(120 + 240 * starter[k][0], 251 + 240 * starter[k][1]);
			if (k < other.length)
				host.tap(120 + 240 * other[k][0], 251 + 240 * other[k][1]);
		}
	}

	/** Remembers the drawn height of each texture. */
	static class Heights extends SpriteBatch {
		final Map<Texture, Float> heights = new HashMap<>();

		@Override
		public void draw(Texture texture, float x, float y, float width, float height) {
			// Only the last height drawn for each texture is kept.
			heights.put(texture, height);
			// Still draws, so the game renders as usual.
			super.draw(texture, x, y, width, height);
		}
	}

	@Test
	public void twoPlayersTapInTurnsUntilALineOfThreeWinsAndPlayAgainClearsTheBoard() throws Exception {
		// Two players, then background 01.
		start(360, 570, 140, 400);
		Heights batch = new Heights();
		set("spriteBatch", batch);
		GameState first = (GameState) get("gameState");
		play(new int[][]{{0, 0}, {0, 1}, {0, 2}}, new int[][]{{1, 0}, {1, 1}});
		// The winner is whichever side started.
		assertEquals(first == GameState.ROUND_X ? GameState.WIN_X : GameState.WIN_0, get("gameState"));
		// the first column's line, as tall as the board
		assertEquals(720f, batch.heights.get(Assets.ticTacToeAssets.textureLineVertical01), 0.01f);

		host.tap(570, 1220);
		// After Play again, the corner cell is empty.
		assertEquals(Field.empty, ((Field[][]) get("field"))[0][0]);
	}

	@Test
	public void aFullBoardWithoutALineIsATie() throws Exception {
		start(360, 570, 140, 400);
		// Starter holds (0,0), (2,0), (0,1), (1,2) and (2,2); the other side holds (1,0), (1,1),
		// (2,1) and (0,2). All nine cells are filled and no three in a line share a side.
		play(new int[][]{{0, 0}, {2, 0}, {0, 1}, {1, 2}, {2, 2}}, new int[][]{{1, 0}, {1, 1}, {2, 1}, {0, 2}});
		assertEquals(GameState.TIE, get("gameState"));
	}

	/**
	 * The hard computer (O here) takes the free first cell of its own row and wins; the medium one
	 * blocks the player's row there. Repeated, as a wrong computer plays a random cell.
	 */
	@Test
	public void theComputerTakesTheFreeFirstCellOfARow() throws Exception {
		// One player, hard, background 01.
		start(360, 400, 360, 680, 140, 400);
		set("playerOne", TicTacToeGame.PlayerOne.X);
		// The game's own array, so the fills below change the live board.
		Field[][] field = (Field[][]) get("field");
		for (int level = 2; level >= 1; level--) {
			for (int k = 0; k < 3; k++) {
				for (Field[] column : field)
					java.util.Arrays.fill(column, Field.empty);
				// The cells at columns 1 and 2 of row 0. At level 2 they are O's own, so taking
				// (0,0) wins. At level 1 they are X's, so taking (0,0) blocks.
				field[1][0] = field[2][0] = level == 2 ? Field.o : Field.x;
				set("mLevel", level);
				set("gameState", GameState.ROUND_O);
				set("startTime", 0L);
				// One frame for the computer's move.
				host.frames(1);
				assertEquals("level " + level, Field.o, field[0][0]);
				// After a block, the turn passes to X.
				assertEquals(level == 2 ? GameState.WIN_0 : GameState.ROUND_X, get("gameState"));
			}
		}
	}
}
