/*
 * Plays Snake on a Robolectric host. It reads the private snake, food and cell list by reflection
 * and turns the snake with touch sequences that form a swipe. StateMaster is a singleton that
 * outlives each screen, so its state is what the tests check for PLAY and GAME_OVER. One test
 * steers toward wherever the food appears. The other puts the food straight in front of the head.
 */
package com.jalnetor.game.mini_games.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.snake.actors.Food;
import com.jalnetor.game.mini_games.snake.actors.Snake;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Snake, a framework game that AndroidLauncher does not offer: the snake (3 cells, heading right
 * from column 5 of the 20x30 grid) moves a cell each 0.15 s and turns with a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeGameScreenTest {
	private GameHost host;
	private SnakeGameScreen screen;
	private Snake snake;
	private Food food;
	private Array<GridPoint2> cells;

	/**
	 * Starts the game and accepts the tutorial, which starts the play. The tutorial comes in once a
	 * previous test's game-over menu has left: the state machine outlives the screen.
	 */
	@SuppressWarnings("unchecked")
	private void play() throws Exception {
		// 100 frames pass before the tap at (360, 950) that accepts the tutorial.
		host = GameHost.launch(MiniGameType.SNAKE).frames(100).tap(360, 950);
		screen = (SnakeGameScreen) ScreenManager.getInstance().getCurrentScreen();
		snake = (Snake) field(screen, "snake");
		food = (Food) field(screen, "food");
		// The snake's own list, head first, so reads in later frames see the snake's current
		// cells.
		cells = (Array<GridPoint2>) field(snake, "cells");
		assertEquals(StateMaster.State.PLAY, StateMaster.Instance().getState());
	}

	/**
	 * Looks only at fields declared on the runtime class itself; a field inherited from a
	 * superclass is not found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private int score() throws Exception {
		// Reads the private score of the screen's scoreInfo object.
		return (Integer) field(field(screen, "scoreInfo"), "score");
	}

	private void swipe(Direction direction) {
		int dx = direction == Direction.RIGHT ? 200 : direction == Direction.LEFT ? -200 : 0;
		// Touch y grows downward, so UP is a move of -200.
		int dy = direction == Direction.DOWN ? 200 : direction == Direction.UP ? -200 : 0;
		// The whole swipe is one press, one move 200 px along the chosen axis, and one release.
		host.touch(MotionEvent.ACTION_DOWN, 360, 640).touch(MotionEvent.ACTION_MOVE, 360 + dx, 640 + dy)
				.touch(MotionEvent.ACTION_UP, 360 + dx, 640 + dy);
	}

	@Test
	public void aRoundEatsWithSwipesAndEndsAtTheWall() throws Exception {
		play();
		for (int frame = 0; score() == 0; frame++) {
			assertTrue("no food eaten", frame < 3000);
			GridPoint2 head = cells.first();
			// The food's grid column. The margin is subtracted and the result cut to an int before
			// the integer division by STEP: with a margin of 20 and a step of 36, x 200 gives 180
			// / 36 = 5.
			int column = (int) (food.getX() - SnakeGameScreen.X_MARGIN) / SnakeGameScreen.STEP;
			int row = (int) (food.getY() - SnakeGameScreen.Y_MARGIN) / SnakeGameScreen.STEP;
			// Column first, then row; a row above the head means UP, so rows count upward on the
			// grid.
			Direction way = column > head.x ? Direction.RIGHT : column < head.x ? Direction.LEFT
					: row > head.y ? Direction.UP : Direction.DOWN;
			// no way back: first aside
			if (Math.abs(way.ordinal() - snake.getDir().ordinal()) == 2)
				way = way == Direction.LEFT || way == Direction.RIGHT ? (head.y < Map.ROWS / 2 ? Direction.UP : Direction.DOWN)
						: (head.x < Map.COLUMNS / 2 ? Direction.RIGHT : Direction.LEFT);
			// Swipes only when a turn is needed; otherwise one frame goes by.
			if (way != snake.getDir())
				swipe(way);
			else
				host.frames(1);
		}
		// One meal grows the snake from 3 cells to 4.
		assertEquals(4, cells.size);
		// straight on into the wall
		for (int frame = 0; StateMaster.Instance().getState() == StateMaster.State.PLAY; frame++) {
			assertTrue("no end", frame < 400);
			host.frames(1);
		}
		// The state is checked only after 20 more frames.
		host.frames(20);
		assertEquals(StateMaster.State.GAME_OVER, StateMaster.Instance().getState());
		assertEquals(1, score());
	}

	@Test
	public void eatingGrowsAndScoresAndTheWallEnds() throws Exception {
		play();
		Map map = (Map) field(snake, "map");
		GridPoint2 head = cells.first();
		// One cell to the right of the head, which is where the snake, heading right, moves next.
		food.setPosition(map.getX(head.x + 1), map.getY(head.y));
		host.frames(10);
		assertEquals(4, cells.size);
		assertEquals(1, score());
		// After the meal, the new food lies on none of the snake's cells.
		for (GridPoint2 cell : cells)
			assertNotEquals(map.getX(cell.x) + "," + map.getY(cell.y), food.getX() + "," + food.getY());

		while (StateMaster.Instance().getState() == StateMaster.State.PLAY)
			host.frames(1);
		host.frames(20);
		assertEquals(StateMaster.State.GAME_OVER, StateMaster.Instance().getState());
		// Still heading right, the head ends on the last column, so the round ended at the right
		// wall.
		assertEquals(Map.COLUMNS - 1, cells.first().x);
		assertEquals(4, cells.size);
	}
}
