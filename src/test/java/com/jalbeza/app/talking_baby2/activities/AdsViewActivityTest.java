/*
 * Checks that the offerwall lists what a MockWebServer returns. The download base URL is pointed
 * at the server, and the test then polls until the list's adapter holds both entries.
 */
package com.jalbeza.app.talking_baby2.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.app.talking_baby2.R;
import com.tellato.android.crosspromo.DownloadAdsRx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdsViewActivityTest {
	private final MockWebServer server = new MockWebServer();

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	@Test
	public void theOfferwallListsTheAdsTheServerSends() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Only the offerwall path gets the two ads; every other request gets an empty
				// list.
				if (request.getPath().equals("/ads/offerwall"))
					return new MockResponse().setBody("[{\"title\":\"Talking Cat\",\"link\":\"market://details?id=cat\"},"
							+ "{\"title\":\"Talking Dog\",\"link\":\"market://details?id=dog\"}]");
				return new MockResponse().setBody("[]");
			}
		});
		server.start();
		DownloadAdsRx.setBaseUrl(server.url("/").toString());

		AdsViewActivity offerwall = Robolectric.buildActivity(AdsViewActivity.class).setup().get();
		ListView list = offerwall.findViewById(R.id.listViewFreeAppsActivity);
		// The loop runs at most 100 rounds of 50 ms, about five seconds. Sleeping lets the
		// download thread answer, and idling runs what it posted to the main thread.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second ad, so its row must show the second title the server sent.
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.adTitle);
		assertEquals("Talking Dog", title.getText().toString());
	}
}
