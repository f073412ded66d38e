package com.jalbeza.app.talking_baby2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Taps on an activity's window at a view's place, as a finger does, on the 720x1280 screen that
 * {@link #SCREEN} gives (tests set it with {@code @Config(qualifiers = Taps.SCREEN)}).
 */
public final class Taps {
	public static final String SCREEN = "w360dp-h640dp-xhdpi";

	private Taps() {
	}

	/** A tap at the middle of the view's place; fails when that place is off the screen. */
	public static void tap(Activity activity, View view) {
		tap(activity.getWindow(), view);
	}

	/** A tap at the middle of the view's place in this window, an activity's or a dialog's. */
	public static void tap(Window window, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		assertTrue(view + " off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < 720 && y < 1280);
		long now = SystemClock.uptimeMillis();
		View decor = window.getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// a list runs its item click once the press has shown
		ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
	}

	public static void tap(Activity activity, int id) {
		tap(activity, activity.findViewById(id));
	}
}
