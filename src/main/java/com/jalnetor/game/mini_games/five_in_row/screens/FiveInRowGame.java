/*
 * Runs a whole game on one scene2d stage. The cell actors receive every tap, the board array holds
 * the game's state, and a parallel array of ball actors mirrors it on screen. touchCell picks a
 * ball or asks PathFinder for a route to an empty cell. moveBall updates both arrays at once and
 * animates the ball; when the animation ends, either removeLines clears a line or addBalls drops
 * new balls, which may end the game. Score and best score are shown through one text actor, and
 * the best score is kept in the preferences.
 */
package com.jalnetor.game.mini_games.five_in_row.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.five_in_row.assets.FiveInRowAssets;
import com.jalnetor.game.mini_games.five_in_row.path_finder.PathFinder;
import com.jalnetor.game.mini_games.general.FontActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.screen.ScreenManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Five in Row game (Screen.FIVE_IN_ROW_GAME): a square board of the size chosen in
 * FiveInRowSettings with balls of the chosen number of colours. A tap on a ball picks it, a tap on
 * an empty cell moves it there along a free path; without one it stays. Five or more balls of one
 * colour in a row, column or diagonal vanish and score a point each; a move that makes no line
 * adds three new balls. The game ends when the board is full, and a tap then starts a new one.
 */
public class FiveInRowGame implements Screen, Const {

	private static final int NEW_BALLS = 3;
	/**
	 * Screen y of the board's top edge; rows grow downward from it.
	 */
	private static final float BOARD_TOP = 920f;
	private static final float STEP_TIME = 0.04f;
	/**
	 * Horizontal, vertical and the two diagonals; removeLines walks each of them both ways.
	 */
	private static final int[][] LINE_DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

	private final Random random = new Random();
	private Stage stage;
	private Group groupBalls;
	private FontActor scoreActor;
	private FontActor gameOverActor;
	private int size;
	private int colors;
	private float cellSize;
	/**
	 * The colour (1 to colors) of the ball in each cell, 0 where the cell is empty; x is the
	 * column from the left, y the row from the top.
	 */
	private int[][] board;
	private ImageActor[][] balls;
	/**
	 * -1 means no ball is picked; selectedY only counts while selectedX is 0 or more.
	 */
	private int selectedX = -1;
	private int selectedY;
	private int score;
	/**
	 * True while a ball is animating, so taps are ignored until it lands.
	 */
	private boolean isMoving;
	private boolean isGameOver;

	@Override
	public void show() {
		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().generalHideBanner();
		}
		colors = prefs.getInteger(prefsFiveInRowColors, 4);
		size = prefs.getInteger(prefsFiveInRowFieldSize, 7);
		// Cells are square and the board fills the stage width; for example, a width of 700 over 7
		// cells gives cells of 100.
		cellSize = WIDTH / (float) size;

		stage = new Stage(new StretchViewport(WIDTH, HEIGHT));
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode != Input.Keys.BACK)
					return false;
				ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.FIVE_IN_ROW_SETTINGS);
				return true;
			}
		});
		stage.addActor(new ImageActor(FiveInRowAssets.BACKGROUND, 0, 0, WIDTH, HEIGHT));
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				// Copies for the listener, since the loop variables are not effectively final.
				final int cellX = x, cellY = y;
				ImageActor cell = new ImageActor(FiveInRowAssets.CELL, getCellX(x), getCellY(y), cellSize, cellSize);
				cell.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float touchX, float touchY, int pointer, int button) {
						touchCell(cellX, cellY);
						return true;
					}
				});
				stage.addActor(cell);
			}
		}
		groupBalls = new Group();
		// Balls ignore touches, so a tap on a ball reaches the cell actor beneath it.
		groupBalls.setTouchable(Touchable.disabled);
		stage.addActor(groupBalls);
		scoreActor = new FontActor("mini_games/fonts/01/font01.fnt", 20, 1250);
		stage.addActor(scoreActor);
		gameOverActor = new FontActor("mini_games/fonts/03/font03.fnt", 20, 1150);
		gameOverActor.setStringToDraw("Game over - tap to play again");
		stage.addActor(gameOverActor);
		Gdx.input.setInputProcessor(stage);
		newGame();
	}

	private float getCellX(int x) {
		return x * cellSize;
	}

	private float getCellY(int y) {
		// Row 0 is the top. With cellSize 100, row 0 spans 820 to 920, and row 2 starts at 920 -
		// 300 = 620.
		return BOARD_TOP - (y + 1) * cellSize;
	}

	private void newGame() {
		groupBalls.clearChildren();
		board = new int[size][size];
		balls = new ImageActor[size][size];
		selectedX = -1;
		score = 0;
		isGameOver = false;
		gameOverActor.setVisible(false);
		showScore();
		addBalls();
	}

	private void showScore() {
		scoreActor.setStringToDraw("Score: " + score + "   Best: " + prefs.getInteger(prefsFiveInRowBestScore, 0));
	}

	/**
	 * A tap on a ball picks it (shown larger); a tap on an empty cell moves the picked ball there
	 * if a free path leads to it.
	 */
	private void touchCell(int x, int y) {
		if (isGameOver) {
			newGame();
			return;
		}
		if (isMoving) {
			return;
		}
		// A tap on any ball picks it, even when another ball is already picked; the old one goes
		// back to normal size.
		if (board[x][y] != 0) {
			if (selectedX >= 0) {
				balls[selectedX][selectedY].setScale(1f);
			}
			selectedX = x;
			selectedY = y;
			balls[x][y].setScale(1.2f);
			return;
		}
		if (selectedX < 0) {
			return;
		}
		// Taken cells become walls. The picked ball's own cell is taken too, which PathFinder
		// allows for the start.
		boolean[][] blocked = new boolean[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				blocked[i][j] = board[i][j] != 0;
			}
		}
		int[] path = PathFinder.findPath(blocked, selectedX, selectedY, x, y);
		// With no route nothing happens, and the ball stays picked.
		if (path != null) {
			moveBall(path, x, y);
		}
	}

	/**
	 * Moves the picked ball on the board at once and on screen step by step along the path; then
	 * its lines vanish, or new balls come.
	 */
	private void moveBall(int[] path, final int x, final int y) {
		ImageActor ball = balls[selectedX][selectedY];
		// The arrays move at once; only the actor travels over time.
		board[x][y] = board[selectedX][selectedY];
		board[selectedX][selectedY] = 0;
		balls[x][y] = ball;
		balls[selectedX][selectedY] = null;
		selectedX = -1;
		ball.setScale(1f);
		float ballX = ball.getX();
		float ballY = ball.getY();
		SequenceAction steps = Actions.sequence();
		for (int dir : path) {
			// Direction 0 is y-1 on the board, which is up on screen, so screen y grows. Path {1,
			// 2} goes right by cellSize, then down by cellSize.
			ballX += dir == 1 ? cellSize : dir == 3 ? -cellSize : 0;
			ballY += dir == 0 ? cellSize : dir == 2 ? -cellSize : 0;
			steps.addAction(Actions.moveTo(ballX, ballY, STEP_TIME));
		}
		steps.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				isMoving = false;
				// A move that makes a line gets no new balls.
				if (!removeLines(x, y)) {
					addBalls();
				}
			}
		}));
		isMoving = true;
		ball.addAction(steps);
	}

	private void addBall(int x, int y, int colour) {
		board[x][y] = colour;
		// Inset by 10% on each side, the ball fills 80% of its cell.
		balls[x][y] = new ImageActor(String.format(FiveInRowAssets.BALL, colour), getCellX(x) + cellSize * 0.1f,
				getCellY(y) + cellSize * 0.1f, cellSize * 0.8f, cellSize * 0.8f);
		groupBalls.addActor(balls[x][y]);
	}

	/**
	 * Puts new balls of random colours on random empty cells (a line they make vanishes too); the
	 * game is over when no cell stays empty.
	 */
	private void addBalls() {
		for (int i = 0; i < NEW_BALLS; i++) {
			// Empty cells are listed again for each ball, since the last ball, or a line it
			// cleared, changed them.
			List<int[]> emptyCells = getEmptyCells();
			if (emptyCells.isEmpty()) {
				break;
			}
			int[] cell = emptyCells.get(random.nextInt(emptyCells.size()));
			addBall(cell[0], cell[1], 1 + random.nextInt(colors));
			// A new ball can complete a line by itself, which is cleared and scored like a line
			// made by a move.
			removeLines(cell[0], cell[1]);
		}
		if (getEmptyCells().isEmpty()) {
			gameOver();
		}
	}

	private List<int[]> getEmptyCells() {
		List<int[]> emptyCells = new ArrayList<>();
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				if (board[x][y] == 0) {
					emptyCells.add(new int[]{x, y});
				}
			}
		}
		return emptyCells;
	}

	/**
	 * Removes the ball at (x, y) with every line of five or more of its colour through it, one
	 * point a ball.
	 *
	 * @return whether a line vanished
	 */
	private boolean removeLines(int x, int y) {
		List<int[]> cells = new ArrayList<>();
		for (int[] direction : LINE_DIRECTIONS) {
			List<int[]> line = new ArrayList<>();
			for (int sign = -1; sign <= 1; sign += 2) {
				int lineX = x + sign * direction[0];
				int lineY = y + sign * direction[1];
				// Walks outward until the edge or a different colour. Empty cells always stop it,
				// since both callers pass a cell that holds a ball.
				while (lineX >= 0 && lineY >= 0 && lineX < size && lineY < size && board[lineX][lineY] == board[x][y]) {
					line.add(new int[]{lineX, lineY});
					lineX += sign * direction[0];
					lineY += sign * direction[1];
				}
			}
			// line holds only the neighbours, so 4 of them plus the ball itself make five.
			if (line.size() >= 4) {
				cells.addAll(line);
			}
		}
		if (cells.isEmpty()) {
			return false;
		}
		// The centre is added once, after all directions, so a row and a column of five that cross
		// give 4 + 4 + 1 = 9 balls and points.
		cells.add(new int[]{x, y});
		for (int[] cell : cells) {
			balls[cell[0]][cell[1]].remove();
			balls[cell[0]][cell[1]] = null;
			board[cell[0]][cell[1]] = 0;
		}
		score += cells.size();
		showScore();
		return true;
	}

	private void gameOver() {
		isGameOver = true;
		// The best score is stored and flushed only when it is beaten.
		if (score > prefs.getInteger(prefsFiveInRowBestScore, 0)) {
			prefs.putInteger(prefsFiveInRowBestScore, score);
			prefs.flush();
		}
		showScore();
		gameOverActor.setVisible(true);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
