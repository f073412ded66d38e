/*
 * Taps the launcher's buttons on the 720x1280 screen and reads the outcome from Robolectric's
 * record of started activities and permission requests, and from stored preferences. Billing
 * results come from the static BillingClient.ownForTest. Tests that pass no_ads_10 expect premium
 * on, and the after hook calls it with no product before the next test.
 */
package com.jalbeza.app.talking_baby2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalbeza.app.talking_baby2.tools.Analytics;
import com.jalbeza.app.talking_baby2.wallpaper.VideoWallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN)
public class LauncherActivityTest {

	@After
	public void ownNothing() {
		BillingClient.ownForTest();
	}

	/**
	 * Idling after setup runs the work the activity posted while starting, before any tap.
	 */
	private static LauncherActivity start() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return launcher;
	}

	@Test
	public void playAsksForTheMicrophoneThenOpensTheMainScreen() {
		LauncherActivity launcher = start();
		Taps.tap(launcher, R.id.buttonPlay);
		ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
		// Robolectric records the permission request as a started activity with this action. It
		// must be taken off the queue before the next check can see MainActivity.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launcher).getNextStartedActivity().getAction());
		// 0 is PackageManager.PERMISSION_GRANTED, so both results grant, and only then is
		// MainActivity expected to start.
		launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
		assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void funnyAppsOpensTheOfferwall() {
		LauncherActivity launcher = start();
		Taps.tap(launcher, R.id.buttonFunnyApps);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(AdsViewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void shareSendsTheShareTextAndLink() {
		LauncherActivity launcher = start();
		Taps.tap(launcher, R.id.buttonShare);
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		// The share goes out as a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Analytics.ShareText + Analytics.ShareLink, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void wallpaperOpensTheVideoWallpapersPreview() throws Exception {
		LauncherActivity launcher = start();
		Taps.tap(launcher, R.id.buttonWallpaper);
		Intent preview = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(VideoWallpaperService.class.getName(), wallpaper.getClassName());
		// Reads the service's manifest entry, so the test also fails if the service is not
		// declared with the bind permission and its wallpaper meta-data.
		ServiceInfo declared = launcher.getPackageManager().getServiceInfo(wallpaper, PackageManager.GET_META_DATA);
		assertEquals(android.Manifest.permission.BIND_WALLPAPER, declared.permission);
		assertEquals(R.xml.video_wallpaper, declared.metaData.getInt("android.service.wallpaper"));
	}

	@Test
	public void noAdsAnsweredUnpaidLeavesPremiumOff() {
		LauncherActivity launcher = start();
		// No product is owned here, so premium must stay off both in the field and in preferences.
		Taps.tap(launcher, R.id.buttonNoAds);
		ShadowLooper.idleMainLooper();
		assertFalse(launcher.isPremium);
		assertFalse(Preferences.getBoolean(launcher, Preferences.Keys.Premium, false));
	}

	@Test
	public void noAdsPurchaseTurnsPremiumOn() {
		LauncherActivity launcher = start();
		BillingClient.ownForTest("no_ads_10");
		Taps.tap(launcher, R.id.buttonNoAds);
		ShadowLooper.idleMainLooper();
		assertTrue(launcher.isPremium);
		assertTrue(Preferences.getBoolean(launcher, Preferences.Keys.Premium, false));
	}

	@Test
	public void anOwnedPurchaseIsRestoredAtStart() {
		BillingClient.ownForTest("no_ads_10");
		LauncherActivity launcher = start();
		assertTrue(Preferences.getBoolean(launcher, Preferences.Keys.Premium, false));
		// A fresh second launcher must read the stored premium and hide the no-ads button.
		launcher = start();
		assertEquals(View.GONE, launcher.findViewById(R.id.buttonNoAds).getVisibility());
	}
}
