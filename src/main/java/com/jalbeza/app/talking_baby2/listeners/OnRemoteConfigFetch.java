/*
 * A single no-argument callback, remoteConfigFetched, for a listener to implement.
 */
package com.jalbeza.app.talking_baby2.listeners;

public interface OnRemoteConfigFetch {

	public void remoteConfigFetched();
	
}
