/*
 * Declares what a host activity offers: setting its orientation, showing buttons for a FULL or
 * CLOSE_ONLY menu, and finishing a puzzle.
 */
package com.jalbeza.app.talking_baby2.listeners;

public interface ActivityServices {
	
	public enum MenuType {
		FULL, CLOSE_ONLY;
	}
	
	public void setActivityOrientation(int orientation, int screenOrientation);
	
	/**
	 * Updates the buttons visibility
	 */
	public void updateButtonsVisibilty(MenuType menuType);
	
	public void buttonsEatVisibility(int value);

	public void finishPuzzle();
	
}
