/*
 * Tests the coloring wallpaper's settings screen with helpers shared from
 * VideoPreferenceActivityTest. The recommended-apps list is loaded from a MockWebServer. The
 * shortcut checkbox in the settings list decides whether a double tap on the running wallpaper
 * engine starts SplashActivity.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.service.wallpaper.WallpaperService;
import android.widget.ListView;

import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.WallpaperHost;
import com.jalbeza.app.talking_baby2.activities.SplashActivity;
import com.jalbeza.app.talking_baby2.wallpaper.VideoPreferenceActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN)
public class WallpaperPreferenceActivityTest {
	/**
	 * Handed to the shared open helper, which serves the apps list from it, and shut down after
	 * each test.
	 */
	private final MockWebServer server = new MockWebServer();

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	@Test
	public void theRecommendedAppsComeFromTheServer() throws Exception {
		WallpaperPreferenceActivity settings = VideoPreferenceActivityTest.open(server, WallpaperPreferenceActivity.class);
		// takeRequest returns the first request the server received, which must be the settings
		// screen asking for this exact path.
		assertEquals("/ads/wallapaper_settings", server.takeRequest().getPath());
		// The helper joins the shown app names with commas, and the served list holds five apps
		// numbered from 0.
		assertEquals("App 0, App 1, App 2, App 3, App 4", VideoPreferenceActivityTest.recommendedApps(settings));
	}

	@Test
	public void aDoubleTapOnTheWallpaperOpensTheAppOnlyWithTheShortcutChecked() throws Exception {
		PainterWallpaperService service = Robolectric.buildService(PainterWallpaperService.class).create().get();
		// No canvas is passed, since only touch handling is under test.
		WallpaperService.Engine engine = WallpaperHost.start(service, null);
		// With the shortcut unchecked at first, a double tap starts nothing.
		WallpaperHost.doubleTap(engine, 100, 100);
		assertNull(shadowOf(service).getNextStartedActivity());

		WallpaperPreferenceActivity settings = VideoPreferenceActivityTest.open(server, WallpaperPreferenceActivity.class);
		ListView list = settings.findViewById(android.R.id.list);
		// row 0 is the "Wallpaper" heading, row 1 the shortcut box
		Taps.tap(settings, list.getChildAt(1));
		// Ticking the box changes the setting that the same engine reads, so this second double
		// tap opens the splash screen without the service being restarted.
		WallpaperHost.doubleTap(engine, 100, 100);
		assertEquals(SplashActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
	}
}
