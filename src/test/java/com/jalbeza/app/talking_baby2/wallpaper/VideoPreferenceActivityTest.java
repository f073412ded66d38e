/*
 * Tests the wallpaper settings activity against a MockWebServer on this machine that serves five
 * cross-promotion entries. The static open helper queues that list, starts the server and points
 * DownloadAdsRx at it before building the activity, so the download made during creation reaches
 * it. recommendedApps then pumps the main looper until the recommended-apps category fills. The
 * tests check which entries are shown, that a background picked in the icon list is stored and
 * summarised, and that the last list row starts an activity.
 */
package com.jalbeza.app.talking_baby2.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.preferences.CustomListPreference;
import com.tellato.android.crosspromo.DownloadAdsRx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN)
public class VideoPreferenceActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own server and its own
	 * response queue.
	 */
	private final MockWebServer server = new MockWebServer();

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	/** The settings opened over a cross-promotion server on this machine that lists ads 0..4. */
	public static <T extends android.app.Activity> T open(MockWebServer server, Class<T> settings) throws Exception {
		// Builds a five-entry JSON array titled "App 0" to "App 4"; the comma goes before every
		// entry but the first.
		StringBuilder ads = new StringBuilder("[");
		for (int i = 0; i < 5; i++)
			ads.append(i == 0 ? "" : ",").append("{\"title\":\"App ").append(i).append("\",\"link\":\"market://details?id=a").append(i).append("\"}");
		// Only one response is queued, so only the first request gets the list.
		server.enqueue(new MockResponse().setBody(ads + "]"));
		server.start();
		// Set before the activity is built, because setup() runs its creation, which is where the
		// request is expected.
		DownloadAdsRx.setBaseUrl(server.url("/").toString());
		return Robolectric.buildActivity(settings).setup().get();
	}

	/** The titles of the recommended apps, once the download has filled them. */
	public static String recommendedApps(android.preference.PreferenceActivity settings) throws Exception {
		PreferenceCategory apps = (PreferenceCategory) settings.getPreferenceScreen().findPreference("recommendedApps");
		// The download finishes off the main thread, so this sleeps 50 ms and runs posted work
		// until a row appears. It tries at most 100 times, about 5 s, and on time-out the result
		// is an empty string.
		for (int i = 0; i < 100 && apps.getPreferenceCount() == 0; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < apps.getPreferenceCount(); i++)
			titles.append(i == 0 ? "" : ", ").append(apps.getPreference(i).getTitle());
		return titles.toString();
	}

	@Test
	public void theRecommendedAppsComeFromTheServerLeavingOutTheSecondAndFourth() throws Exception {
		VideoPreferenceActivity settings = open(server, VideoPreferenceActivity.class);
		// takeRequest waits for the request to arrive, so it also proves the download took place.
		assertEquals("/ads/wallapaper_settings", server.takeRequest().getPath());
		assertEquals("App 0, App 2, App 4", recommendedApps(settings));
	}

	@Test
	public void aBackgroundChosenInTheIconListIsTheWallpapersNext() throws Exception {
		VideoPreferenceActivity settings = open(server, VideoPreferenceActivity.class);
		CustomListPreference select = (CustomListPreference) settings.getPreferenceScreen().findPreference("select_video");
		// showDialog is not public, so it is called by reflection with a null saved state.
		ReflectionHelpers.callInstanceMethod(select, "showDialog", ClassParameter.from(Bundle.class, null));
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Row 3 is the fourth row and must show ic_background4: rows count from 0, backgrounds
		// from 1.
		ImageView icon = list.getAdapter().getView(3, null, list).findViewById(R.id.image);
		assertEquals(R.drawable.ic_background4, shadowOf(icon.getDrawable()).getCreatedFromResId());

		shadowOf(list).performItemClick(3);
		// The list posts its dismissal to a window that Robolectric never attaches.
		ShadowDialog.getLatestDialog().dismiss();
		// The asserts below need the dismissal to have run.
		ShadowLooper.idleMainLooper();
		assertEquals("Background 4", PreferenceManager.getDefaultSharedPreferences(settings).getString("PREF_SELECTED_VIDEO", null));
		assertEquals("Background 4", select.getSummary());
	}

	@Test
	public void aTapOnSeeMoreAppsOpensItsPage() throws Exception {
		VideoPreferenceActivity settings = open(server, VideoPreferenceActivity.class);
		recommendedApps(settings);
		ListView list = settings.findViewById(android.R.id.list);
		// Only laid-out rows are children, so the list is scrolled to its end and the looper run
		// for layout before the last child is tapped.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		Taps.tap(settings, list.getChildAt(list.getChildCount() - 1));
		assertEquals("https://apps.example/more", shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
