/*
 * Callback pair that the ad host calls with the outcome of a rewarded ad, so the game decides what
 * each outcome does.
 */
package com.jalnetor.game.interfaces;

/**
 * Result of a rewarded ad: startActionSuccess when the reward was earned, startActionFailed when
 * it was not (ad refused, closed early or not available).
 */
public interface AdRewardsInterface {

    public void startActionSuccess();

    public void startActionFailed();
}
