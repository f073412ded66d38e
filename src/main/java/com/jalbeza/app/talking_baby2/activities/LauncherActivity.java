package com.jalbeza.app.talking_baby2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.tools.Analytics;

/**
 * The start menu that SplashActivity opens: funny apps, no ads and share.
 */
public class LauncherActivity extends BaseActivity {

	private RelativeLayout bannerContainer;
	private View buttonNoAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		bannerContainer = findViewById(R.id.bannerContainer);
		buttonNoAds = findViewById(R.id.buttonNoAds);
		findViewById(R.id.buttonFunnyApps).setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.funnyApps);
			startActivity(new Intent(this, AdsViewActivity.class));
		});
		buttonNoAds.setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.noAds);
			Analytics.logInAppEvent(this, Analytics.Purchase_Click_Launcher);
			billingManager.initiatePurchaseFlow(SKU_no_ads_10, "inapp");
		});
		findViewById(R.id.buttonShare).setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.share);
			Analytics.logShareEvent(this, Analytics.LauncherShare);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, Analytics.ShareText + Analytics.ShareLink);
			startActivity(Intent.createChooser(intent, getString(R.string.launcher_share)));
		});
		if (!isPremium)
			enableAdmob(bannerContainer, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBannerPosition(bannerContainer, false);
		buttonNoAds.setVisibility(isPremium ? View.GONE : View.VISIBLE);
	}
}
