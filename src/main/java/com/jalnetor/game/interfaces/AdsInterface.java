/*
 * A single-method callback that lets game code go on after an interstitial.
 */
package com.jalnetor.game.interfaces;

/**
 * Action the host runs after an interstitial ad has been closed (or could not be shown).
 */
public interface AdsInterface {

    public void startAction();
}
