/*
 * Breadth-first search in rounds. The ant list holds every ant at the current distance, and each
 * ant spawns one clone per direction. The clones that moved make up the next round, so the list
 * empties when nothing new is reachable.
 */
package com.jalnetor.game.mini_games.five_in_row.path_finder;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a shortest free path on a board by sending out ants: every round each ant is cloned into
 * the four directions and each clone takes one step if the cell is free and no ant has been there
 * yet, until one reaches the target.
 */
public class PathFinder {

	/**
	 * @param blocked blocked[x][y] is true where a cell is taken; the start cell may be taken
	 * @return the directions of the path (0 up = y-1, 1 right, 2 down = y+1, 3 left), or null
	 * when no free path leads to the target
	 */
	public static int[] findPath(boolean[][] blocked, int startX, int startY, int targetX, int targetY) {
		PathGrid grid = new SimplePathGrid(blocked);
		PathGrid done = new SimplePathGrid(blocked.length, blocked[0].length);
		// Marked as visited first, so no ant steps back into the start, which may itself be
		// blocked.
		done.setGrid(startX, startY, true);
		List<AdamAnt> ants = new ArrayList<>();
		ants.add(new AdamAnt(startX, startY, 0, grid, done));
		while (!ants.isEmpty()) {
			List<AdamAnt> nextAnts = new ArrayList<>();
			for (AdamAnt ant : ants) {
				for (int dir = 0; dir < 4; dir++) {
					AdamAnt nextAnt = (AdamAnt) ant.clone();
					nextAnt.setDir(dir);
					if (nextAnt.move()) {
						if (nextAnt.getX() == targetX && nextAnt.getY() == targetY) {
							// Each round is one step longer than the last, so the first ant to
							// arrive has a shortest path.
							return nextAnt.getArray();
						}
						nextAnts.add(nextAnt);
					}
				}
			}
			ants = nextAnts;
		}
		return null;
	}
}
