/*
 * Shows a full-screen list of offerwall ads, with a button that closes the screen.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.talking_baby2.R;

public class AdsViewActivity extends BaseActivity {

	private ListView listViewFreeApps;
	private Button buttonCloseAds;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads_view);


		listViewFreeApps = (ListView) findViewById(R.id.listViewFreeAppsActivity);
		buttonCloseAds = (Button) findViewById(R.id.buttonExit);

		buttonCloseAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdsViewActivity.this.finish();
			}
		});

		// Nothing else in this activity fills listViewFreeApps. It is passed to DownloadAdsRx
		// together with this activity, the offerwall location and the dark item layout, and no
		// reference to DownloadAdsRx is kept.
		DownloadAdsRx ads = new DownloadAdsRx(listViewFreeApps, this, AdLocations.offerwall, null, R.layout.item_ad_dark);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is forced only below API 26, and it is applied again on every resume.
		if (Build.VERSION.SDK_INT < 26)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
