/*
 * Checks the daily reminder notifications. A boot broadcast must schedule two repeating wake-up
 * alarms aimed at NotificationService. The service, called directly, must post notification id 1
 * with the message for the current local hour. The local hour is set by swapping the JVM default
 * time zone, which restoreZone puts back after each test.
 */
package com.jalbeza.app.talking_baby2.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default zone is saved when the test instance is built, before any setHour call changes
	 * it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void theBootBroadcastSetsTheTwoDailyAlarms() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivers the boot broadcast to its receiver before the alarms are read.
		shadowOf(Looper.getMainLooper()).idle();

		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// The trigger hours are summed instead of matched in order, so 10 + 18 = 28 accepts the
		// 10:00 and 18:00 alarms in either order.
		int hours = 0;
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			assertEquals(NotificationService.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			hours += at.get(Calendar.HOUR_OF_DAY);
		}
		assertEquals(10 + 18, hours);
	}

	/** Moves the default time zone so that the local hour is now the given one. */
	private static void setHour(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is chosen so that local time equals hour. At 15 UTC, setHour(8) gives (8 − 15
		// + 24) % 24 = 17, and 15 + 17 = 32, which is 8 o'clock. Adding 24 keeps the offset from
		// going negative.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + ((hour - utc + 24) % 24)));
	}

	@Test
	public void theServicePostsTheNextMessageForTheHour() {
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		setHour(8);
		// onHandleIntent is called straight from the test, on the test thread, with an empty
		// intent.
		service.onHandleIntent(new Intent());
		// Both posts use id 1, so the evening notification replaces the morning one and is read
		// back under the same id.
		Notification morning = shadowOf(manager).getNotification(1);
		assertEquals(app.getString(R.string.notif_morning_message1), morning.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getString(R.string.app_name), morning.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(morning.contentIntent).getSavedIntent().getComponent().getClassName());

		setHour(20);
		service.onHandleIntent(new Intent());
		Notification evening = shadowOf(manager).getNotification(1);
		// At hour 20 the service's second post is expected to carry the midday message 2 string.
		assertEquals(app.getString(R.string.notif_midday_message2), evening.extras.getString(Notification.EXTRA_TEXT));
	}
}
