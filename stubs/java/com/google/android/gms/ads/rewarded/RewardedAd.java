// Stand-in for Google Mobile Ads (play-services-ads): a rewarded ad that loads at once with no network; show() displays nothing and reports shown, the reward (1 "coins"), then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
	private static final String REWARD_TYPE = "coins";
	private static final int REWARD_AMOUNT = 1;

	private FullScreenContentCallback fullScreenContentCallback;

	private RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
		// Loads synchronously for any unit id, while the real SDK loads asynchronously and may
		// call onAdFailedToLoad.
		loadCallback.onAdLoaded(new RewardedAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
		this.fullScreenContentCallback = fullScreenContentCallback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		FullScreenContentCallback callback = fullScreenContentCallback;
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdImpression();
		}
		rewardListener.onUserEarnedReward(new RewardItem() {
			@Override
			public int getAmount() {
				return REWARD_AMOUNT;
			}

			@Override
			public String getType() {
				return REWARD_TYPE;
			}
		});
		if (callback != null)
			callback.onAdDismissedFullScreenContent();
	}
}
