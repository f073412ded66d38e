/*
 * Drives the main screen through taps, touches and main-looper time. With one-second clips, idling
 * 1000 ms reaches a clip's end. open shifts the JVM's default time zone so the screen starts at a
 * chosen local hour, then calls the surface callbacks by hand. The microphone source, the
 * played-byte counter and the audio listener are static, so quietRoom sets them and leave takes
 * them back for every test. Clips, players and the recorder are read from the activity's private
 * fields by reflection.
 */
package com.jalbeza.app.talking_baby2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalbeza.app.talking_baby2.mini_games.activities.ChooseGameActivity;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdsManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The main screen's actions (gaps/APP_ACTIVITIES.md §2a). Clips last 1 s (ShadowMediaPlayer); the
 * microphone hears silence unless a test speaks (ShadowAudioRecord).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN)
public class MainActivityTest {
	/**
	 * The zone before any test, put back after each, since open changes the default.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	/**
	 * Written by the test thread and counted down by whichever thread reads the microphone, hence
	 * volatile.
	 */
	private static volatile int voiceSamples;
	private static final AtomicInteger playedBytes = new AtomicInteger();
	/**
	 * Adds the length of every buffer written to any AudioTrack. It is removed in leave so
	 * listeners do not pile up from test to test.
	 */
	private static final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> playedBytes.addAndGet(data.length);
	private final MockWebServer server = new MockWebServer();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void quietRoom() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		voiceSamples = 0;
		playedBytes.set(0);
		ShadowAudioTrack.addAudioDataListener(speaker);
		rater(false);
		// loud while voiceSamples last, then silence; a read takes a while, as a microphone's does
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
				// Each read takes 5 ms whatever its size. The counter drops once per sample, so
				// 44100 loud samples span several reads, and afterwards it keeps falling below
				// zero while the samples stay silent.
				LockSupport.parkNanos(5_000_000);
				for (int i = 0; i < size; i++)
					audioData[offset + i] = (short) (voiceSamples-- > 0 ? 8000 : 0);
				return size;
			}
		});
	}

	@After
	public void leave() throws Exception {
		// Only runs when a test opened the screen; takes the activity through the end of its
		// lifecycle before the next test.
		if (controller != null)
			controller.pause().stop().destroy();
		TimeZone.setDefault(ZONE);
		ShadowAudioTrack.removeAudioDataListener(speaker);
		server.close();
	}

	/** Whether the app rater may show after a music clip (the user has not opted out). */
	private static void rater(boolean on) {
		// The value is written with commit, so it is stored before the activity reads it. on sets
		// the opt-out flag to false.
		RuntimeEnvironment.getApplication().getSharedPreferences("Rate", 0).edit().putBoolean("pref_do_not_show_again", !on).commit();
	}

	/** Opens the screen at this local hour and lets the surface come; by day the intro plays out. */
	private void open(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is the wanted hour minus the UTC hour, folded into -11..+12. At 05 UTC, hour
		// 23 gives floorMod(29, 24) - 11 = -6, so GMT-6, where it is 23:00. Hour 12 at 20 UTC
		// gives floorMod(3, 24) - 11 = -8, so GMT-8. %+d always writes the sign.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - utcHour + 11, 24) - 11)));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		SurfaceView surface = main.findViewById(R.id.surfaceViewVideo);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
		// Robolectric never creates the surface, so each callback gets surfaceCreated by hand.
		// Copying to an array keeps the loop apart from a callback that changes the list.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceCreated(holder);
		// Four seconds of looper time let the daytime intro reach the main loop.
		idle(4000);
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void click(int id) {
		Taps.tap(main, id);
		idle(100);
	}

	/** The raw clip the baby video plays. */
	private String clip() {
		// currentVideo holds a raw resource id, and its entry name, such as mp4_3, is what the
		// tests compare.
		return main.getResources().getResourceEntryName(ReflectionHelpers.getField(main, "currentVideo"));
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	private MediaPlayer player(String field) {
		return ReflectionHelpers.getField(main, field);
	}

	/** Waits for other threads (the recorder, a download), the screen's clock keeping pace. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The loop runs at most 250 rounds, about five seconds of real time. Each round also moves
		// the looper 20 ms so the screen's timers keep pace with the other thread. The test fails
		// if the condition is still false at the end.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void theIntroEndsInTheMainLoopWithTheButtonsAndTheRecorderOn() {
		open(12);
		// mp4_3 is the main loop that every touch, music and eating clip in these tests returns
		// to.
		assertEquals("mp4_3", clip());
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtons));
		assertTrue(main.findViewById(R.id.buttonMusic1).isClickable());
		assertNotNull(ReflectionHelpers.getField(main, "soundRecorder"));
	}

	@Test
	public void stomachAndHandsPlayTheirClipsInTurnThenTheMainLoopAndRecording() {
		open(12);
		click(R.id.viewTouch01);
		assertEquals("mp4_10", clip());
		// While a touch clip plays there is no recorder. It is back once the one-second clip is
		// over.
		assertNull(ReflectionHelpers.getField(main, "soundRecorder"));
		idle(1000);
		assertEquals("mp4_3", clip());
		assertNotNull(ReflectionHelpers.getField(main, "soundRecorder"));
		click(R.id.viewTouch01);
		// A second stomach touch plays mp4_9, not mp4_10, so the clips take turns.
		assertEquals("mp4_9", clip());
		click(R.id.viewTouch03a);
		assertEquals("mp4_11", clip());
		click(R.id.viewTouch03b);
		assertEquals("mp4_12", clip());
	}

	private void touchLeg(int action) {
		long now = SystemClock.uptimeMillis();
		// (1, 1) is in the view's own coordinates, since the event goes straight to viewTouch02
		// and not through the window.
		main.findViewById(R.id.viewTouch02).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void aTapOnTheLegPlaysItsClipAndADragLoopsTheDragClip() throws Exception {
		open(12);
		touchLeg(MotionEvent.ACTION_DOWN);
		touchLeg(MotionEvent.ACTION_UP);
		assertEquals("mp4_8", clip());
		idle(1000);
		assertEquals("mp4_3", clip());
		touchLeg(MotionEvent.ACTION_DOWN);
		// The press is held for 600 ms of real time, not looper time, before the move that is
		// expected to start the drag clip mp4_47.
		Thread.sleep(600);
		touchLeg(MotionEvent.ACTION_MOVE);
		assertEquals("mp4_47", clip());
		idle(3000);
		// The drag clip keeps going through three one-second clip lengths, until the finger lifts.
		assertEquals("mp4_47", clip());
		touchLeg(MotionEvent.ACTION_UP);
		assertEquals("mp4_3", clip());
	}

	@Test
	public void aMusicButtonPlaysItsClipAndSoundAndRestoresTheButtonsWhenItsTimeEnds() {
		open(12);
		click(R.id.buttonMusic2);
		assertEquals("mp4_14", clip());
		// A player created from sound05 gives the data source that the sound player must hold.
		assertEquals(shadowOf(MediaPlayer.create(main, R.raw.sound05)).getDataSource(), shadowOf(player("mediaPlayerSound")).getDataSource());
		assertTrue(player("mediaPlayerSound").isPlaying());
		assertEquals(View.GONE, visibility(R.id.layoutBottomButtons));
		idle(2500);
		assertEquals("mp4_3", clip());
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtons));
		assertEquals(View.GONE, visibility(R.id.buttonClose));
	}

	@Test
	public void theEndOfAMusicClipLaunchesTheRaterOnceADay() {
		rater(true);
		open(12);
		click(R.id.buttonMusic3);
		idle(2500);
		Intent rater = shadowOf(main).getNextStartedActivity();
		assertEquals(AndroidLauncher.class.getName(), rater.getComponent().getClassName());
		assertEquals(15, rater.getIntExtra("game_type", 0));
		// Answering the rater with RESULT_CANCELED must still remove the black overlay and bring
		// the buttons back.
		shadowOf(main).receiveResult(rater, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, visibility(R.id.viewBlack));
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtons));
	}

	@Test
	public void aTouchDuringMusicLetsTheMusicEndWithItsTime() {
		open(12);
		click(R.id.buttonMusic2);
		click(R.id.viewTouch01);
		idle(4000);
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtons));
	}

	@Test
	public void closeAfterATouchDuringMusicEndsTheMusicAndStays() {
		open(12);
		click(R.id.buttonMusic2);
		click(R.id.viewTouch01);
		click(R.id.buttonClose);
		assertFalse(main.isFinishing());
		idle(100);
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtons));
	}

	private String counter() {
		return ((Button) main.findViewById(R.id.buttonKitchenCounter)).getText().toString();
	}

	@Test
	public void eatingUsesAPlayAndAtZeroTheRewardedAdAddsThree() {
		open(12);
		click(R.id.buttonKitchen);
		assertEquals("mp4_23", clip());
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtonsEating));
		click(R.id.buttonEat03);
		assertEquals("mp4_26", clip());
		// Each meal uses one play, so the counter drops by one, to 19.
		assertEquals("19", counter());
		idle(1000);
		assertEquals("mp4_23", clip());
		// Sets the plays left to zero directly, so the next meal shows the offer dialog instead of
		// a clip.
		Preferences.putInteger(main, Preferences.Keys.KITCHEN_ANIMATIONS, 0);
		click(R.id.buttonEat01);
		assertEquals("mp4_23", clip());
		// OK on the dialog runs the rewarded ad. Here it grants its reward, leaving three plays
		// and no overlay.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
		idle(100);
		assertEquals("3", counter());
		assertEquals(View.GONE, visibility(R.id.viewBlack));
		click(R.id.buttonClose);
		assertEquals("mp4_3", clip());
		assertEquals(View.GONE, visibility(R.id.layoutBottomButtonsEating));
	}

	@Test
	public void aFailedRewardedAdTakesTheBlackOverlayAway() {
		open(12);
		// An AdsManager that always claims a rewarded ad is ready and then fails it at once
		// through startActionFailed.
		main.adsManager = new AdsManager(main, true) {
			@Override
			public boolean checkAdRewardAvailability(Activity activity) {
				return true;
			}

			@Override
			public void showAdReward(Activity activity, ActionAdRewardListener listener) {
				listener.startActionFailed();
			}
		};
		click(R.id.buttonKitchen);
		Preferences.putInteger(main, Preferences.Keys.KITCHEN_ANIMATIONS, 0);
		click(R.id.buttonEat01);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
		assertEquals(View.GONE, visibility(R.id.viewBlack));
	}

	/** The gym clips' server answers this (twice: the length, then the clip). */
	private void gymServer(MockResponse response) throws Exception {
		// MockWebServer answers from its queue in order. gymContentUrl is static, so it points
		// every later download at this server.
		server.enqueue(response);
		server.enqueue(response);
		MainActivity.gymContentUrl = server.url("/").toString();
	}

	@Test
	public void aGymClipDownloadsFromTheServerAndPlaysThenTheGymReturns() throws Exception {
		// The body is 2048 zero bytes; only its arrival and use are checked.
		gymServer(new MockResponse().setBody(new Buffer().write(new byte[2048])));
		open(12);
		click(R.id.buttonGym);
		assertEquals("animation_gym", clip());
		click(R.id.buttonGym01);
		File clip = new File(Const.VIDEO_CONTENT_DIRECTORY + Const.ANIM_GYM_01_KEY + ".mp4");
		// The download runs on another thread, so the test waits first for the file, then for the
		// main player's data source to be that file.
		await(clip::exists);
		await(() -> shadowOf(player("mediaPlayer")).getDataSource()
				.equals(DataSource.toDataSource(main, Uri.parse(clip.getPath()))));
		// takeRequest returns the first request, whose path is the clip's key.
		assertEquals("/" + Const.ANIM_GYM_01_KEY, server.takeRequest().getPath());
		assertEquals(View.GONE, visibility(R.id.layoutBottomButtonsGym));
		idle(1000);
		assertEquals("animation_gym", clip());
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtonsGym));
	}

	@Test
	public void aFailedGymDownloadShowsTheErrorAndTheGymBarToTryAgain() throws Exception {
		gymServer(new MockResponse().setResponseCode(404));
		open(12);
		click(R.id.buttonGym);
		click(R.id.buttonGym02);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error! Try again, check your internet connection!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.layoutBottomButtonsGym));
		gymServer(new MockResponse().setResponseCode(404));
		click(R.id.buttonGym02);
		// Two failed attempts of two requests each make four, which shows that the bar's button
		// tries again.
		await(() -> server.getRequestCount() == 4);
	}

	@Test
	public void atNightTheBabySleepsAndATapOnTheOverlayWakesIt() {
		open(23);
		assertEquals("mp4_40", clip());
		assertEquals(View.VISIBLE, visibility(R.id.viewNight));
		click(R.id.viewNight);
		assertEquals("mp4_41", clip());
		idle(1000);
		assertEquals("mp4_42", clip());
		assertEquals(View.GONE, visibility(R.id.viewNight));
	}

	@Test
	public void theVoiceIsRecordedThenPlayedBackWhileTheBabyTalks() throws Exception {
		open(12);
		// The recorder reads short samples, so 44100 loud samples at two bytes each should come
		// back as exactly 88200 played bytes.
		voiceSamples = 44100;
		await(() -> clip().equals("mp4_recording"));
		await(() -> clip().equals("mp4_2"));
		await(() -> playedBytes.get() == 2 * 44100);
		// the player's thread reports the end after its last bytes
		await(() -> clip().equals("mp4_3"));
	}

	@Test
	public void shareSendsTheShareText() {
		open(12);
		click(R.id.buttonShare);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Great app, I highly recommend you. https://share.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noAdsBuysThePremium() {
		open(12);
		BillingClient.ownForTest("no_ads_10");
		click(R.id.buttonNoAdsIco);
		// Ownership is cleared right after the tap; the stored premium shows the purchase went
		// through.
		BillingClient.ownForTest();
		assertTrue(Preferences.getBoolean(main, Preferences.Keys.Premium, false));
	}

	@Test
	public void moreGamesShowsTheGamesThatTheSplashStoredAndATapOpensItsStorePage() throws Exception {
		// Picasso takes its context from this content provider, which Robolectric does not start
		// by itself.
		Robolectric.setupContentProvider(PicassoProvider.class);
		// The splash is only created and idled 100 ms, and the games it stores are what the list
		// later shows.
		Robolectric.buildActivity(SplashActivity.class).create();
		idle(100);
		open(12);
		click(R.id.buttonMoreGames);
		Intent more = shadowOf(main).getNextStartedActivity();
		// The games screen is built from the intent the main screen started.
		CmAdsActivity games = Robolectric.buildActivity(CmAdsActivity.class, more).setup().get();
		ListView list = games.findViewById(R.id.listViewCmAds);
		// Waits until both rows exist and the second row's thumbnail has loaded and become
		// visible.
		await(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.thumbnail).getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		Taps.tap(games, list.getChildAt(0));
		assertEquals("market://details?id=com.example.kids_puzzle", shadowOf(games).getNextStartedActivity().getDataString());
	}

	@Test
	public void miniGamesOpensTheGamesMenu() {
		open(12);
		click(R.id.buttonMiniGames);
		assertEquals(ChooseGameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backShowsTheInterstitialAndLeaves() {
		open(12);
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(View.GONE, visibility(R.id.viewBlack));
	}
}
