/*
 * Moves one ant across a grid one cell per step, recording each direction it takes as an Integer
 * in the inherited Path list. The blocking grid and the visited grid are static, so every ant
 * shares them and each new ant replaces them for all ants.
 */
package com.jalnetor.game.mini_games.five_in_row.path_finder;

/**
 * ant class.
 */
class AdamAnt extends Path {
	/**
	 * Static, so a clone or any new ant overwrites this for every existing ant.
	 */
	private static PathGrid mygrid;

	private static PathGrid doneGrid;

	int x;

	int y;

	int dir;

	/**
	 * Constructor for Adam ant.
	 */
	public AdamAnt(int x, int y, int dir, PathGrid grid, PathGrid done) {
		this.x = x;
		this.y = y;
		this.dir = dir;
		mygrid = grid;
		doneGrid = done;
	}

	// copies into a new instance
	@Override
	public Object clone() {
		AdamAnt clonedAnt = new AdamAnt(x, y, dir, mygrid, doneGrid);

		for (int i = 0; i < this.size(); i++) {
			clonedAnt.add(this.get(i));
		}

		return clonedAnt;
	}

	public int getDir() {
		return dir;
	}

	public Path getPath() {
		return this;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	protected boolean isOkay(final int myX, final int myY) {
		// A cell is open only if it is free in the blocking grid and no ant has visited it; with
		// SimplePathGrid, cells off the grid count as blocked.
		return !mygrid.getGrid(myX, myY) && !doneGrid.getGrid(myX, myY);
	}

	/**
	 * Steps one cell in the current direction if that cell is free and not yet visited.
	 */
	public boolean move() {
		int newX = this.x;
		int newY = this.y;
		switch (this.dir) {
			case 0:
				newY--;
				break;
			case 2:
				newY++;
				break;
			case 1:
				newX++;
				break;
			case 3:
				newX--;
				break;
		}

		if (this.isOkay(newX, newY)) {
			// Marks the cell visited before moving, so no other ant sharing doneGrid can enter it
			// afterwards.
			doneGrid.setGrid(newX, newY, true);
			this.x = newX;
			this.y = newY;
			// The path holds direction codes, not coordinates.
			super.add(this.dir);
			return true;
		}
		return false;
	}

	public void setDir(final int myDir) {
		this.dir = myDir;
	}

	public void setX(final int myX) {
		this.x = myX;
	}

	public void setY(final int myY) {
		this.y = myY;
	}
}
