/*
 * Keeps one in-memory int for the whole process; it is not saved, so it starts at 0 again after
 * every process restart.
 */
package com.jalbeza.app.talking_baby2.application;

import android.app.Application;

/**
 * The app's Application. It keeps the index of the jigsaw picture shown last.
 */
public class MyApplication extends Application {
	private int currentPuzzle;

	public int getCurrentPuzzle() {
		return currentPuzzle;
	}

	public void setCurrentPuzzle(int currentPuzzle) {
		this.currentPuzzle = currentPuzzle;
	}
}
