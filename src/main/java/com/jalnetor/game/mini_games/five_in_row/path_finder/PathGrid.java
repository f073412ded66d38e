/*
 * PathFinder uses two of these: one built from the caller's blocked cells and one marking cells
 * already visited.
 */
package com.jalnetor.game.mini_games.five_in_row.path_finder;

/**
 * A grid of cells the ants walk on: true marks a blocked (or already visited) cell, and a cell
 * outside the grid reads as blocked.
 */
public interface PathGrid {

	boolean getGrid(int x, int y);

	void setGrid(int x, int y, boolean val);
}
