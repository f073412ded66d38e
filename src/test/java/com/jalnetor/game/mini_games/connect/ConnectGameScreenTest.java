/*
 * Tests for the Connect screen that solve the board they are dealt with a backtracking search and
 * then draw each path as one drag. solve() collects one heart per colour and hands them to the
 * mutually recursive solve and extend, which grow one path at a time over empty cells and accept
 * only a set of paths that covers every cell. drag() and touch() turn board cells into screen
 * touches, and the private fields are read through a generic reflective getter.
 */
package com.jalnetor.game.mini_games.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.mini_games.connect.actors.Field;
import com.jalnetor.game.mini_games.connect.actors.ScoreInfo;
import com.jalnetor.game.mini_games.connect.data.FieldColor;
import com.jalnetor.game.mini_games.connect.data.FieldType;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Connect (game_type 6) on the 720x1280 portrait surface: the board lies in world y 0..720, cell
 * (i, j) at (i * step, j * step), step = 720 / size; a screen pixel y is 1280 - world y. The test
 * solves the board it is dealt and draws each path with one drag from heart to heart.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectGameScreenTest {

	private GameHost host;
	private ConnectGameScreen screen;
	/**
	 * The board grid, indexed [i][j] and assumed square by the solver.
	 */
	private Field[][] fields;

	private void start() {
		// Sixty frames let the first board appear before its grid is read.
		host = GameHost.launch(AndroidLauncher.GAME_CONNECT).frames(60);
		screen = (ConnectGameScreen) ScreenManager.getInstance().getCurrentScreen();
		fields = get("fields");
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) {
		try {
			java.lang.reflect.Field field = ConnectGameScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int score() {
		return ((ScoreInfo) get("scoreInfo")).getScore();
	}

	/** Paths from heart to heart, one per colour, that together fill the board. */
	private List<List<Field>> solve() {
		List<Field> hearts = new ArrayList<>();
		for (Field[] column : fields)
			for (Field field : column)
				if (field.getFieldType() == FieldType.START_POINT && hearts.stream().noneMatch(h -> h.getFieldColor() == field.getFieldColor()))
					hearts.add(field);
		List<List<Field>> paths = new ArrayList<>();
		assertTrue(solve(hearts, paths, new boolean[fields.length][fields.length]));
		return paths;
	}

	/**
	 * Called whenever a path is closed: once every colour has a path, success also needs every
	 * cell used; otherwise the next colour's path is started from its heart.
	 */
	private boolean solve(List<Field> hearts, List<List<Field>> paths, boolean[][] used) {
		if (paths.size() == hearts.size()) {
			for (boolean[] column : used)
				for (boolean cell : column)
					if (!cell)
						return false;
			return true;
		}
		Field start = hearts.get(paths.size());
		List<Field> path = new ArrayList<>();
		path.add(start);
		used[start.getI()][start.getJ()] = true;
		paths.add(path);
		if (extend(hearts, paths, path, used))
			return true;
		// No way to extend from this heart worked, so the path and its mark are undone for the
		// caller's backtracking.
		paths.remove(path);
		used[start.getI()][start.getJ()] = false;
		return false;
	}

	/**
	 * Tries the four neighbours of the path's end, skipping cells off the board or already used,
	 * and anything that is neither empty nor a cell of the path's own colour.
	 */
	private boolean extend(List<Field> hearts, List<List<Field>> paths, List<Field> path, boolean[][] used) {
		Field end = path.get(path.size() - 1);
		for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
			int i = end.getI() + d[0], j = end.getJ() + d[1];
			if (i < 0 || j < 0 || i >= fields.length || j >= fields.length || used[i][j])
				continue;
			Field next = fields[i][j];
			// The starting heart is already marked used, so an unused cell of the same colour is
			// the partner heart.
			boolean partner = next.getFieldColor() == path.get(0).getFieldColor();
			if (next.getFieldType() != FieldType.EMPTY && !partner)
				continue;
			used[i][j] = true;
			path.add(next);
			// Reaching the partner closes this path and moves on to the next colour; an empty cell
			// just extends the path further.
			if (partner ? solve(hearts, paths, used) : extend(hearts, paths, path, used))
				return true;
			// Undoes the step when nothing beyond it leads to a full solution.
			path.remove(path.size() - 1);
			used[i][j] = false;
		}
		return false;
	}

	/** Drags through the cells of the path; up to cells leaves the finger down before the rest. */
	private void drag(List<Field> path, int cells) {
		for (int k = 0; k < cells; k++)
			touch(k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, path.get(k));
		if (cells == path.size())
			touch(MotionEvent.ACTION_UP, path.get(cells - 1));
	}

	private void touch(int action, Field field) {
		// Touches the cell's centre with y flipped to screen pixels.
		host.touch(action, field.getX() + field.getWidth() / 2, 1280 - field.getY() - field.getHeight() / 2);
	}

	@Test
	public void aRoundIsPlayedByDragsUntilTheTimeRunsOut() {
		start();
		// The score starts at 1 and rises to 2 once the first board is won.
		assertEquals(1, score());
		for (List<Field> path : solve())
			drag(path, path.size());
		host.frames(90);
		assertEquals(2, score());
		assertEquals(ConnectGameScreen.State.RUN, get("mState"));

		// 45 * 60 frames are enough for the round's time to run out.
		host.frames(45 * 60);
		assertEquals(ConnectGameScreen.State.GAME_OVER, get("mState"));
	}

	@Test
	public void aBoardIsWonWhenItIsFullAndEveryColourIsJoined() {
		start();
		List<List<Field>> paths = solve();
		List<Field> first = paths.get(0), last = paths.get(paths.size() - 1);
		// The live list of the screen, so later assertions see the colours the drags join or cut.
		List<FieldColor> joined = get("listCompletedColors");

		drag(first, first.size());
		assertEquals(List.of(first.get(0).getFieldColor()), joined);
		// Touching the line cuts it after that cell: the colour is no longer joined.
		touch(MotionEvent.ACTION_DOWN, first.get(1));
		touch(MotionEvent.ACTION_UP, first.get(1));
		assertTrue(joined.isEmpty());
		assertEquals(FieldType.EMPTY, first.get(2).getFieldType());

		for (List<Field> path : paths)
			drag(path, path == last ? path.size() - 1 : path.size());
		// Every cell is taken, but the last line stops one cell before its heart.
		host.frames(60);
		assertEquals(paths.size() - 1, joined.size());
		assertEquals(1, score());

		// Moving on to the heart and lifting completes the last path, which wins the board.
		touch(MotionEvent.ACTION_MOVE, last.get(last.size() - 1));
		touch(MotionEvent.ACTION_UP, last.get(last.size() - 1));
		host.frames(60);
		assertEquals(2, score());
	}
}
