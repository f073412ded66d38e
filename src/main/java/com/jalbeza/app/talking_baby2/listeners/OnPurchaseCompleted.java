/*
 * A single no-argument callback, postPurchaseAction, for a listener to implement.
 */
package com.jalbeza.app.talking_baby2.listeners;

public interface OnPurchaseCompleted {

	public void postPurchaseAction();
	
}
