/*
 * Checks the splash screen's content check. Creating the activity and idling the main looper lets
 * the check finish, and the stored JSON list preference and the time-interval gate then show
 * whether it succeeded or failed.
 */
package com.jalbeza.app.talking_baby2.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalbeza.app.talking_baby2.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void theContentCheckStoresTheFunctionResult() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// Runs whatever the check has posted to the main looper before the preference is read.
		ShadowLooper.idleMainLooper();
		String json = Preferences.getString(splash, Preferences.Keys.JSON_LIST_PREFERENCE, null);
		// The stored JSON is passed as the failure message, so a failing run prints what was
		// actually saved.
		assertTrue(json, json.contains("\"items\""));
		// After a successful check, checkTimeInterval(1, ...) returns false. After a failed one it
		// returns true, as the second test asserts.
		assertFalse(SplashActivity.checkTimeInterval(1, splash));
	}

	@Test
	public void aFailedContentCheckStoresNothing() {
		// An emulator is a test device, which calls checkContentCallTester: a function the server
		// does not have.
		ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		ShadowLooper.idleMainLooper();
		assertNull(Preferences.getString(splash, Preferences.Keys.JSON_LIST_PREFERENCE, null));
		assertTrue(SplashActivity.checkTimeInterval(1, splash));
	}
}
