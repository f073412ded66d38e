// Stand-in for Google Mobile Ads (play-services-ads): the callback of a full-screen (interstitial or rewarded) ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdImpression() {
	}

	public void onAdShowedFullScreenContent() {
	}
}
