package com.jalbeza.app.talking_baby2.mini_games.coloring.wallpaper;

import static org.junit.Assert.assertEquals;

import com.jalbeza.app.talking_baby2.wallpaper.VideoPreferenceActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferenceActivityTest {
	private final MockWebServer server = new MockWebServer();

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	@Test
	public void theRecommendedAppsComeFromTheServer() throws Exception {
		WallpaperPreferenceActivity settings = VideoPreferenceActivityTest.open(server, WallpaperPreferenceActivity.class);
		assertEquals("/ads/wallapaper_settings", server.takeRequest().getPath());
		assertEquals("App 0, App 1, App 2, App 3, App 4", VideoPreferenceActivityTest.recommendedApps(settings));
	}
}
