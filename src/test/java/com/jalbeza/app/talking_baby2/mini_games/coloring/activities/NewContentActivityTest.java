/*
 * Tests the coloring-content download screen against a MockWebServer that stands in for the
 * content server. Before each test the content directory is wiped, and the dispatcher is set to
 * serve a two-item catalogue, one optional 404 path, and the same tiny PNG for everything else.
 * The activity's static base URL is also pointed at the server. The Retrofit shadow sends network
 * callbacks to the main looper, so waitFor sleeps and idles that looper until the grid or a badge
 * changes. Downloads are checked through the image files and keys file they leave in the content
 * directory.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.mini_games.coloring.data.NewContentData;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Base64;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The screen qualifiers fix the display size, and the shadow replaces Retrofit's callback executor
 * for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN, shadows = NewContentActivityTest.ShadowRetrofitPlatform.class)
public class NewContentActivityTest {
	/**
	 * Retrofit takes Robolectric for a plain JVM and would answer on the OkHttp thread; on Android
	 * it answers on the main thread, as this shadow makes it do.
	 */
	@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
	public static class ShadowRetrofitPlatform {
		@Implementation
		protected Executor defaultCallbackExecutor() {
			// Each callback is posted to the main looper, so it only runs when a test idles that
			// looper, as waitFor does.
			return new Handler(Looper.getMainLooper())::post;
		}
	}

	// A 1x1 PNG: every picture and thumbnail the server sends.
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	/**
	 * A new server is made per test instance and shut down after each test.
	 */
	private final MockWebServer server = new MockWebServer();
	// A path the server answers with 404.
	private String missing = "";

	@Before
	public void serveCatalogue() throws Exception {
		// Android creates the manifest's providers at start; Robolectric leaves that to the test.
		Robolectric.setupContentProvider(PicassoProvider.class);
		// Starts from an empty directory so that files and keys from an earlier test do not carry
		// into this one.
		FileUtils.delete(Const.MINI_COLORING_CONTENT_DIRECTORY);
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// The catalogue lists cat (timestamp 100) before dog (200), and the screen is
				// expected to reverse that order.
				if (request.getPath().equals("/content/talking.coloring-mini/"))
					return new MockResponse().setBody("[" + item("cat", 100) + "," + item("dog", 200) + "]");
				// Only the path a test stores in missing is refused.
				if (request.getPath().equals(missing))
					return new MockResponse().setResponseCode(404);
				return new MockResponse().setBody(new Buffer().write(PNG));
			}
		});
		server.start();
		// The base URL is static and carries the server's host and port, so it is set again before
		// every test.
		NewContentActivity.baseUrl = server.url("/content/").toString();
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	private String item(String key, long timestamp) {
		// Builds one catalogue entry whose thumbnail and picture URLs point back at this server,
		// so both images are served by the PNG fallback.
		return "{\"key\":\"" + key + "\",\"timestamp\":" + timestamp
				+ ",\"thumbnail\":\"" + server.url("/" + key + "_thumb.png")
				+ "\",\"content\":{\"bg\":\"" + server.url("/" + key + ".png") + "\"}}";
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
		// posted callbacks run. The final assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static GridView open() throws InterruptedException {
		NewContentActivity screen = Robolectric.buildActivity(NewContentActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.gridView);
		// Two child views mean both catalogue items have been laid out as rows.
		waitFor(() -> grid.getChildCount() == 2);
		return grid;
	}

	/** Taps the row's download button and waits until that row shows its badge. */
	private static void download(GridView grid, int row) throws InterruptedException {
		// The grid's context is the activity that the tap goes through.
		Taps.tap((Activity) grid.getContext(), grid.getChildAt(row).findViewById(R.id.downloadButton));
		waitFor(() -> grid.getChildAt(row).findViewById(R.id.badge).getVisibility() == View.VISIBLE);
	}

	private static void downloadFirst(GridView grid) throws InterruptedException {
		download(grid, 0);
	}

	@Test
	public void theCatalogueListsWhatTheServerServesNewestFirst() throws Exception {
		GridView grid = open();
		// Newest first: dog (200) is at position 0 and cat (100) at position 1.
		assertEquals("dog", ((NewContentData) grid.getAdapter().getItem(0)).getKey());
		assertEquals("cat", ((NewContentData) grid.getAdapter().getItem(1)).getKey());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.downloadButton).getVisibility());
	}

	@Test
	public void aDownloadStoresPictureThumbnailAndKey() throws Exception {
		GridView grid = open();
		downloadFirst(grid);
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.downloadButton).getVisibility());
		// The first download is numbered 1 whatever its key, and its thumbnail adds a _thumb
		// suffix.
		assertTrue(new File(Const.MINI_COLORING_CONTENT_DIRECTORY + "downloaded_template1.png").isFile());
		assertTrue(new File(Const.MINI_COLORING_CONTENT_DIRECTORY + "downloaded_template1_thumb.png").isFile());
		// The keys file holds one CRLF-terminated line per download: the key, the picture file
		// name and the thumbnail file name, separated by semicolons.
		assertEquals("dog;downloaded_template1.png;downloaded_template1_thumb.png\r\n",
				FileIOUtils.readFile2String(Const.MINI_COLORING_KEYS_FILE));
	}

	@Test
	public void aConfirmedLongPressDeletesTheEntry() throws Exception {
		GridView grid = open();
		downloadFirst(grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		// Confirms the delete dialog with its positive button, then idles the looper so the
		// deletion finishes before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(Const.MINI_COLORING_CONTENT_DIRECTORY + "downloaded_template1.png").exists());
		assertFalse(new File(Const.MINI_COLORING_CONTENT_DIRECTORY + "downloaded_template1_thumb.png").exists());
		// Removing the only key line leaves the file empty, and the row shows its download button
		// again.
		assertEquals("", FileIOUtils.readFile2String(Const.MINI_COLORING_KEYS_FILE));
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.downloadButton).getVisibility());
	}

	@Test
	public void aDownloadAfterADeleteKeepsTheOtherPicturesFiles() throws Exception {
		GridView grid = open();
		downloadFirst(grid);
		download(grid, 1);
		// Deletes dog, which holds template1, while cat keeps template2.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		downloadFirst(grid);
		// Downloading dog again reuses number 1 instead of taking 3 or overwriting cat's files,
		// and its line goes after cat's.
		assertEquals("cat;downloaded_template2.png;downloaded_template2_thumb.png\r\n"
						+ "dog;downloaded_template1.png;downloaded_template1_thumb.png\r\n",
				FileIOUtils.readFile2String(Const.MINI_COLORING_KEYS_FILE));
		assertTrue(new File(Const.MINI_COLORING_CONTENT_DIRECTORY + "downloaded_template2_thumb.png").isFile());
	}

	@Test
	public void aFailedBackgroundDownloadLeavesThePictureToDownloadAgain() throws Exception {
		// The picture request gets a 404 while its thumbnail still arrives.
		missing = "/dog.png";
		GridView grid = open();
		Taps.tap((Activity) grid.getContext(), grid.getChildAt(0).findViewById(R.id.downloadButton));
		// the thumbnail pass moves its file in after it would have written the key line
		waitFor(() -> new File(Const.MINI_COLORING_CONTENT_DIRECTORY + "downloaded_template1_thumb.png").isFile());
		// valueOf turns a null read into the text "null", so the check passes both when the keys
		// file is absent and when it has no dog line.
		assertFalse(String.valueOf(FileIOUtils.readFile2String(Const.MINI_COLORING_KEYS_FILE)).contains("dog;"));
	}
}
