/*
 * Grid of the snake field: COLUMNS by ROWS occupancy flags, a bounds test and cell-to-world
 * conversion.
 */
package com.jalnetor.game.mini_games.snake;

/**
 * The playfield grid: cells of STEP units from (X_MARGIN, Y_MARGIN), 20 columns and 30 rows of the
 * 720x1280 world. Its edge is the wall. It remembers which cells the snake takes, so food is put
 * on a free one.
 */
public class Map {
    /**
     * Integer division drops any width left over after whole cells.
     */
    public static final int COLUMNS = (720 - 2 * SnakeGameScreen.X_MARGIN) / SnakeGameScreen.STEP;
    public static final int ROWS = (1280 - 2 * SnakeGameScreen.Y_MARGIN) / SnakeGameScreen.STEP;

    private final boolean[][] taken = new boolean[COLUMNS][ROWS];

    public boolean isInside(int column, int row) {
        return column >= 0 && column < COLUMNS && row >= 0 && row < ROWS;
    }

    public boolean isFree(int column, int row) {
        // No bounds check here; call isInside first, or an index out of range throws.
        return !taken[column][row];
    }

    public void setTaken(int column, int row, boolean isTaken) {
        taken[column][row] = isTaken;
    }

    public float getX(int column) {
        // World x where the cell starts; e.g. column 2 is X_MARGIN + 2 * STEP.
        return SnakeGameScreen.X_MARGIN + column * SnakeGameScreen.STEP;
    }

    public float getY(int row) {
        return SnakeGameScreen.Y_MARGIN + row * SnakeGameScreen.STEP;
    }
}
