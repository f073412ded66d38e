// Stand-in for Google Mobile Ads (play-services-ads): SDK setup; initialization completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

	private MobileAds() {
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// The listener is told synchronously here, while the real SDK calls back later, once
		// initialization finishes.
		if (listener != null)
			listener.onInitializationComplete(new InitializationStatus() {
			});
	}

	public static RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
		requestConfiguration = configuration;
	}
}
