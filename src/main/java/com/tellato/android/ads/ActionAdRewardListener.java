/*
 * Callback with one method for each outcome; only success receives the reported reward type and
 * amount.
 */
package com.tellato.android.ads;

/**
 * Result of showing a rewarded ad: success carries the reward the ad network reported, failure
 * means no ad was available or it could not be shown.
 */
public interface ActionAdRewardListener {

    void startActionSuccess(String rewardType, int rewardAmount);

    void startActionFailed();
}
