/*
 * Keeps two daily alarms that start NotificationService: any broadcast this receiver gets
 * schedules one at 10:00 and one at 18:00, and CancelAlarm removes both. Request codes 0 and 1
 * keep the two PendingIntents distinct, so scheduling one does not replace the other.
 */
package com.jalbeza.app.talking_baby2.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationsBrodcastReceiver extends BroadcastReceiver
{
    public static void SetAlarm(Context context, int id, int hour)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationService.class);
        PendingIntent pi = PendingIntent.getService(context, id, i, PendingIntent.FLAG_IMMUTABLE);
        Calendar calendar = Calendar.getInstance();
        Calendar now = (Calendar) calendar.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Compares against a copy of the time taken before the fields were changed; a target at or
        // before now moves to the next day, so a call at 18:00:00.000 schedules the 18 o'clock
        // alarm for tomorrow.
        if (calendar.compareTo(now) <= 0) {
            // Today Set time passed, count to tomorrow
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm then repeats every
        // INTERVAL_DAY.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    public static void CancelAlarm(Context context)
    {
        Intent intent = new Intent(context, NotificationService.class);
        // Builds the service PendingIntents with the request codes 0 and 1 that SetAlarm used,
        // which is what cancel() matches against.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        alarmManager.cancel(PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Ten o'clock falls in NotificationService's morning hours and 18 in its midday hours.
        SetAlarm(context, 0, 10);
        SetAlarm(context, 1, 18);
    }
}
