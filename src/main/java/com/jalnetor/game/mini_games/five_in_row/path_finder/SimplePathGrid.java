package com.jalnetor.game.mini_games.five_in_row.path_finder;

/**
 * This class is the representation of the grid(map) the ant walks on.
 */
public class SimplePathGrid implements PathGrid {
	private boolean[][] grid = null;

	private int width;

	private int height;

	public SimplePathGrid(int width, int height) {
		this.width = width;
		this.height = height;

		grid = new boolean[width][height];

		for (int col = 0; col < width; col++) {
			for (int row = 0; row < height; row++) {
				grid[col][row] = false;
			}
		}
	}

	// construct a grid out of a 2D array
	public SimplePathGrid(final boolean[][] matrix) {
		// The array is used as given, not copied, so later changes to it show in this grid.
		this.grid = matrix;
		this.setX(matrix.length);
		// The array needs at least one column; an empty array fails here.
		this.setY(matrix[0].length);
	}

	// length of y
	private void setY(final int length) {
		this.height = length;
	}

	// length of x
	private void setX(final int length) {
		this.width = length;
	}

	public PathGrid copy() {
		int length = this.grid.length;
		// Despite its name, this is the height (the length of a column).
		int width = this.grid[0].length;
		boolean[][] newGrid = new boolean[length][width];

		for (int i = 0; i < newGrid.length; i++) {
			for (int j = 0; j < newGrid[0].length; j++) {
				newGrid[i][j] = this.grid[i][j];
			}
		}
		return new SimplePathGrid(newGrid);
	}

	// cells outside the grid count as blocked
	public boolean getGrid(final int x, final int y) {
		// Bounds come from the array rather than the width and height fields.
		if (x < 0 || y < 0 || x >= this.grid.length || y >= this.grid[0].length) {
			return true;
		}
		return this.grid[x][y];
	}

	// accessor
	public int getHeight() {
		return height;
	}

	// accessor
	public int getWidth() {
		return width;
	}

	public void setGrid(final int x, final int y, final boolean val) {
		// Unlike getGrid, this has no bounds check and throws outside the grid.
		grid[x][y] = val;
	}

	@Override
	public String toString() {
		String str = "";
		// Prints row by row, one line for each y, so the output is not transposed.
		for (int j = 0; j < grid[0].length; j++) {
			for (int i = 0; i < grid.length; i++) {
				if (grid[i][j]) {
					str += "#";
				} else {
					str += "-";
				}
			}
			str += "\n";
		}
		return str;
	}
}
