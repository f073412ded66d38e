/*
 * Checks under Robolectric how a video wallpaper engine picks, plays and releases its media
 * players according to the shared preferences. Each test writes the background, sound and shortcut
 * choices with prefs, then drives an engine started through WallpaperHost with visibility changes,
 * destruction or a double tap. It reads the engine's private player fields by reflection. The
 * shadow media player gives every source a one-second clip, and a file descriptor source becomes
 * its start offset, so the chosen raw clip can be matched by where it lies in the resource
 * package.
 */
package com.jalbeza.app.talking_baby2.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.WallpaperHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private VideoWallpaperService service;
	private WallpaperService.Engine engine;

	@Before
	public void startEngine() throws Exception {
		// A duration of 1000 ms with no preparation delay gives the shadow player a clip it can
		// start playing at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A raw clip is told apart by where it starts inside the resource package.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		service = Robolectric.buildService(VideoWallpaperService.class).create().get();
		// Each test starts with this engine; the test of two engines starts a second one on the
		// same service as the preview.
		engine = WallpaperHost.start(service, null);
	}

	/**
	 * commit writes synchronously, so the engine sees the new values the next time it becomes
	 * visible.
	 */
	private void prefs(String background, boolean sound, boolean shortcut) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_SELECTED_VIDEO", background)
				.putBoolean("prefSettingsSound", sound).putBoolean("prefSettingsShortcut", shortcut).commit();
	}

	/**
	 * Gives null when the engine holds no such player, as happens for the sound player when sound
	 * is off.
	 */
	private static MediaPlayer player(WallpaperService.Engine engine, String name) {
		return ReflectionHelpers.getField(engine, name);
	}

	@Test
	public void playsTheChosenBackgroundAndItsSoundWhenOn() throws Exception {
		prefs("Background 3", false, true);
		engine.onVisibilityChanged(true);
		// Runs the pending main-looper tasks before the players are read.
		ShadowLooper.idleMainLooper();
		MediaPlayer video = player(engine, "mediaPlayerVideo");
		try (AssetFileDescriptor clip = app.getResources().openRawResourceFd(R.raw.mp4_16)) {
			// Background 3 maps to the raw clip mp4_16, so the expected source is built from that
			// clip's start offset with the same transform set in startEngine.
			assertEquals(DataSource.toDataSource("offset " + clip.getStartOffset()), shadowOf(video).getDataSource());
		}
		assertTrue(video.isPlaying());
		assertTrue(video.isLooping());
		assertNull(player(engine, "mediaPlayerSound"));

		// The sound choice changes while the engine is hidden and takes effect when it is shown
		// again.
		engine.onVisibilityChanged(false);
		prefs("Background 3", true, true);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
		MediaPlayer sound = player(engine, "mediaPlayerSound");
		assertEquals(R.raw.sound07, shadowOf(sound).getSourceResId());
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
	}

	@Test
	public void aPreviewAndTheHomeScreenEachKeepTheirOwnPlayers() throws Exception {
		prefs("Background 2", true, true);
		engine.onVisibilityChanged(true);
		MediaPlayer homeVideo = player(engine, "mediaPlayerVideo"), homeSound = player(engine, "mediaPlayerSound");
		// The second engine shares the service and its preference store but gets its own player
		// fields.
		WallpaperService.Engine preview = WallpaperHost.start(service, null);
		preview.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
		MediaPlayer previewVideo = player(preview, "mediaPlayerVideo");

		// The preview closes while the home screen shows: its players go, the home screen's play on.
		preview.onVisibilityChanged(false);
		preview.onDestroy();
		// END is the shadow player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(previewVideo).getState());
		assertTrue(homeVideo.isPlaying());
		assertTrue(homeSound.isPlaying());

		engine.onVisibilityChanged(false);
		// Hiding the home screen releases both of its players rather than pausing them.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(homeVideo).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(homeSound).getState());
	}

	@Test
	public void aDoubleTapOpensTheSettingsWhenTheShortcutIsOn() {
		prefs("Background 1", false, false);
		// With the shortcut off, a double tap starts no activity.
		WallpaperHost.doubleTap(engine, 100, 100);
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs("Background 1", false, true);
		WallpaperHost.doubleTap(engine, 100, 100);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPreferenceActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("com.jalbeza.app.talking_baby2.wallpaper.SKIP_ADS", settings.getAction());
	}
}
