/*
 * Runs the libGDX launcher activity through GameHost to exercise the rate dialog and each game's
 * screen setup. Every rater test starts with rater(), which opens the dialog type, resets the
 * dialog's static fields if an earlier test already loaded it, seeds the times-opened counter and
 * renders three frames. Results are read in three ways: the activities started on the launcher's
 * shadow, whether the launcher is finishing, and the analytics events printed under one log tag.
 */
package com.jalbeza.app.talking_baby2.mini_games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.mini_games.app_rater.rate.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

/**
 * AndroidLauncher hosting the app rater (game_type 15), and its orientation and banner per game.
 * Touches are in screen pixels of the 720x1280 portrait surface, where the rate dialog's world
 * maps one to one (y flipped): star n at x = 224 + 68 (n - 1), y = 670; OK at (470, 815).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	/**
	 * Stays false until the first rater start in this JVM, so the first test leaves RateDialog's
	 * static fields as they are.
	 */
	private static boolean raterLoaded;

	/**
	 * Starts the rater. The dialog keeps its state in statics (one dialog per process, the "Rate"
	 * preferences of the first host), so later tests give it a fresh start.
	 */
	private static GameHost rater(int timesOpened) throws Exception {
		GameHost host = GameHost.open(AndroidLauncher.RATE_DIALOG);
		if (raterLoaded) {
			// Both fields are static, so they are set with a null receiver. This clears the active
			// flag left by the previous test's dialog and rebinds prefs to the current app's Rate
			// preferences.
			Field isActive = RateDialog.class.getDeclaredField("isActive");
			isActive.setAccessible(true);
			isActive.set(null, false);
			Field prefs = RateDialog.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			prefs.set(null, Gdx.app.getPreferences("Rate"));
		}
		raterLoaded = true;
		// flush writes the counter before the dialog starts. A value of 4 is what puts the Never
		// button on screen in the test below, while 0 leaves it off.
		Gdx.app.getPreferences("Rate").putInteger("pref_times_opened", timesOpened).flush();
		// Three frames give the dialog time to lay out and log rater_show before any tap.
		return host.start().frames(3);
	}

	private static String analytics() {
		// Joins every FirebaseAnalytics log message with newlines, so contains() can match an
		// event name together with its printed bundle.
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void fiveStarsThenOkRatesInTheStore() throws Exception {
		GameHost host = rater(0);
		assertTrue(analytics().contains("rater_show"));
		// By the class comment, x 496 is star 5 (224 + 68 × 4 = 496), and (470, 815) is OK.
		host.tap(496, 670).tap(470, 815);
		Intent store = shadowOf(host.launcher).getNextStartedActivity();
		assertEquals("market://details?id=" + host.launcher.getPackageName(), store.getDataString());
		assertTrue(analytics().contains("rater_rate Bundle[{stars=5}]"));
		assertTrue(host.launcher.isFinishing());
	}

	@Test
	public void twoStarsSendTheTypedFeedback() throws Exception {
		GameHost host = rater(0);
		// Two stars open the feedback area: the dialog moves up and OK slides down.
		host.tap(292, 670).frames(80);
		// Eighty frames let the slide finish. The tap at (360, 728) lands on the feedback field,
		// so the keys typed next go to it.
		host.tap(360, 728);
		// Keys are fed straight to the stage's input processor instead of through a soft keyboard.
		InputProcessor stage = Gdx.input.getInputProcessor();
		for (char c : "Too hard".toCharArray())
			stage.keyTyped(c);
		// OK has slid down to y 1000.
		host.tap(470, 1000);
		assertTrue(analytics().contains("rater_rate Bundle[{stars=2}]"));
		assertTrue(analytics().contains("rater_feedback Bundle[{message=Too hard}]"));
		assertNull(shadowOf(host.launcher).getNextStartedActivity());
		assertTrue(host.launcher.isFinishing());
	}

	@Test
	public void laterLeavesWithoutRating() throws Exception {
		GameHost host = rater(0);
		// (250, 815) is on the button row to the left of OK, the Later button.
		host.tap(250, 815);
		assertTrue(host.launcher.isFinishing());
		assertTrue(!analytics().contains("rater_rate"));
		// Later leaves pref_do_not_show_again unset, so the dialog can appear again.
		assertTrue(!Gdx.app.getPreferences("Rate").getBoolean("pref_do_not_show_again"));
	}

	@Test
	public void neverIsOfferedAfterThreeShowsAndStopsTheDialog() throws Exception {
		GameHost host = rater(4);
		// OK sits in the middle, Never to its right.
		host.tap(550, 815);
		assertTrue(host.launcher.isFinishing());
		assertTrue(Gdx.app.getPreferences("Rate").getBoolean("pref_do_not_show_again"));
	}

	@Test
	public void aDestroyedLauncherNoLongerOpensTheStore() throws Exception {
		// A first launcher is set up and destroyed before the rater opens. The live launcher must
		// start the store intent exactly once, so the second poll finds nothing.
		Robolectric.buildActivity(AndroidLauncher.class, intent(AndroidLauncher.RATE_DIALOG)).setup().destroy();
		GameHost host = rater(0);
		host.tap(496, 670).tap(470, 815);
		assertEquals("market", shadowOf(host.launcher).getNextStartedActivity().getScheme());
		assertNull(shadowOf(host.launcher).getNextStartedActivity());
	}

	private static Intent intent(int gameType) {
		return new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class).putExtra(AndroidLauncher.GAME_TYPE, gameType);
	}

	@Test
	public void orientationAndBannerSideFollowTheGame() {
		// The GAME_TYPE extra picks the game. Bubble smasher runs in portrait with the banner at
		// the bottom, and cliff jump runs in landscape with the banner at the top.
		AndroidLauncher bubbles = Robolectric.buildActivity(AndroidLauncher.class, intent(AndroidLauncher.GAME_BUBBLE_SMASHER)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, bubbles.getRequestedOrientation());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner(bubbles).getGravity());

		AndroidLauncher cliffJump = Robolectric.buildActivity(AndroidLauncher.class, intent(AndroidLauncher.GAME_CLIFF_JUMP)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, cliffJump.getRequestedOrientation());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, banner(cliffJump).getGravity());
	}

	@Test
	public void aGameShowsItsBannerAsAStripOverTheTopOfTheGame() {
		GameHost host = GameHost.launch(AndroidLauncher.GAME_ANIMAL_SOUNDS).frames(2);
		// Runs the work posted to the main looper before the banner's position and size are read.
		ShadowLooper.idleMainLooper();
		RelativeLayout banner = banner(host.launcher);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Top 0 and height 50 px: a strip flush with the top edge of the layout.
		assertEquals(0, banner.getTop());
		assertEquals(50, banner.getHeight());
	}

	private static RelativeLayout banner(AndroidLauncher launcher) {
		// Takes the banner to be the second child of the content view's root layout, so reordering
		// that layout breaks this cast.
		ViewGroup main = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		return (RelativeLayout) main.getChildAt(1);
	}
}
