// Stand-in for Google Mobile Ads (play-services-ads): the banner listener the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}

	public void onAdLoaded() {
	}
}
