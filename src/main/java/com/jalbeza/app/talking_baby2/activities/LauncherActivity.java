/*
 * Builds the start menu. Each button first logs an Analytics launcher event and then runs its
 * action. On API 23 and later, Play goes through a runtime permission request before MainActivity,
 * and onRequestPermissionsResult finishes that path. The no-ads button hands the purchase to the
 * billingManager inherited from BaseActivity. onResume re-reads isPremium each time the screen
 * returns, so the button disappears once the purchase has gone through.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.tools.Analytics;
import com.jalbeza.app.talking_baby2.wallpaper.VideoWallpaperService;

/**
 * The start menu that SplashActivity opens: play, funny apps, no ads, share and the video
 * wallpaper. Play asks for the
 * microphone (the baby repeats what it hears) and the storage (where the take and the gym clips go)
 * first, and opens the main screen whatever the answer.
 */
public class LauncherActivity extends BaseActivity {

	/**
	 * Kept as a field because onResume repositions it as well.
	 */
	private RelativeLayout bannerContainer;
	/**
	 * Kept as a field so that onResume can hide or show it.
	 */
	private View buttonNoAds;
	/**
	 * Checked and requested as a pair. The whole array is passed to requestPermissions, and the
	 * system prompts only for the permissions not yet granted.
	 */
	private static final String[] MAIN_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		bannerContainer = findViewById(R.id.bannerContainer);
		buttonNoAds = findViewById(R.id.buttonNoAds);
		findViewById(R.id.buttonPlay).setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.play);
			// checkSelfPermission exists only from API 23, and before that level permissions are
			// granted at install, so older devices go straight to MainActivity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasMainPermissions())
				requestPermissions(MAIN_PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS_MICROPHONE);
			else
				startActivity(new Intent(this, MainActivity.class));
		});
		findViewById(R.id.buttonFunnyApps).setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.funnyApps);
			startActivity(new Intent(this, AdsViewActivity.class));
		});
		buttonNoAds.setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.noAds);
			Analytics.logInAppEvent(this, Analytics.Purchase_Click_Launcher);
			// If BillingManager has no cached details for this SKU, it queries them first and
			// launches the flow from the query callback.
			billingManager.initiatePurchaseFlow(SKU_no_ads_10, "inapp");
		});
		findViewById(R.id.buttonShare).setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.share);
			Analytics.logShareEvent(this, Analytics.LauncherShare);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The text and the link are joined as they stand, with no separator added here.
			intent.putExtra(Intent.EXTRA_TEXT, Analytics.ShareText + Analytics.ShareLink);
			startActivity(Intent.createChooser(intent, getString(R.string.launcher_share)));
		});
		findViewById(R.id.buttonWallpaper).setOnClickListener(v -> {
			Analytics.logLauncherButtonSelectEvent(this, Analytics.wallpaper);
			setVideoWallpaper();
		});
		// isPremium is read only once here, at creation, so a premium user never has the banner
		// created.
		if (!isPremium)
			enableAdmob(bannerContainer, true);
	}

	private boolean hasMainPermissions() {
		// Returns false at the first permission not granted, and true only when both are granted.
		for (String permission : MAIN_PERMISSIONS)
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only this request code opens MainActivity; any other code goes to the superclass alone.
		if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_MICROPHONE)
			startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBannerPosition(bannerContainer, false);
		// Re-evaluated on every resume, so a purchase finished while this screen was in the
		// background hides the button.
		buttonNoAds.setVisibility(isPremium ? View.GONE : View.VISIBLE);
	}

	/**
	 * Opens the preview of the video live wallpaper, or the system's live wallpaper chooser where
	 * nothing answers the preview.
	 */
	private void setVideoWallpaper() {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, VideoWallpaperService.class));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// This chooser is not told which wallpaper to select, so the user has to find it in
			// the list.
			startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		}
	}
}
