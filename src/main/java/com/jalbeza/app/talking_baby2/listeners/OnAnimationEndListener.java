/*
 * A single no-argument callback, onAnimationEnd, for a listener to implement.
 */
package com.jalbeza.app.talking_baby2.listeners;

public interface OnAnimationEndListener {

	public void onAnimationEnd();
	
}
