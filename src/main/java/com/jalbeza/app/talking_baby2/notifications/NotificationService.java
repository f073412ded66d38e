/*
 * Posts one notification each time the service handles an intent, ignoring the intent's contents.
 * The hour of day picks a morning or a midday message family. A counter kept in the default
 * SharedPreferences under KEY_COUNT picks which of seven messages in that family is shown, and is
 * then written back so the next run shows the following one. Both families share the one counter.
 * Tapping the notification opens SplashActivity.
 */
package com.jalbeza.app.talking_baby2.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.activities.SplashActivity;

import java.util.Calendar;

public class NotificationService  extends IntentService
{
    private int currentCount;
    public static final String KEY_COUNT = "notificationCount";
    private static final int NOT_MORNING = 0x00;
    private static final int NOT_MIDDAY = 0x01;
    private int mStatus = NOT_MIDDAY;
    private int maxValue;

    public NotificationService()
    {
        super("NotificationService");
    }

    private int getNotificationIcon()
    {
        // Lollipop and later get the silhouette drawable, earlier versions the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_silhouette : R.drawable.ic_launcher;
    }

    /**
     * Looks the string up by a name built at run time; getIdentifier returns 0 for an unknown
     * name, and getString then throws Resources.NotFoundException.
     */
    private String getStringResourceByName(Context context, String aString)
    {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    private void showNotification()
    {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 4 through 14 count as morning, so 14:59 is morning, while 15:00 and 03:00 are
        // midday.
        if (hour > 3 && hour <= 14)
        {
            mStatus = NOT_MORNING;
            maxValue = 7;
        } else
        {
            mStatus = NOT_MIDDAY;
            maxValue = 7;
        }

        StringBuilder strBuilder = new StringBuilder();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        currentCount = mPrefs.getInt(KEY_COUNT, 0);
        // Maps the stored value onto 1..7: stored 0 gives 1, 6 gives 7, and 7 wraps to 1, so with
        // no saved value the first message shown is number 1.
        int index = (currentCount % maxValue) + 1;
        if (mStatus != NOT_MORNING)
        {
            strBuilder.append(getStringResourceByName(getApplicationContext(), "notif_midday_message" + String.valueOf(index)));
        }
        else
        {
            strBuilder.append(getStringResourceByName(getApplicationContext(), "notif_morning_message" + String.valueOf(index)));
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        // Saves the shown index itself rather than count plus one, which keeps the 1..7 cycle
        // going on the next call.
        editor.putInt(KEY_COUNT, index);
        editor.commit();

        Intent intent = new Intent(getBaseContext(), com.jalbeza.app.talking_baby2.activities.SplashActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        // small icon, title and text
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext())
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(strBuilder.toString());

        // content intent, priority and auto cancel
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setPriority(1);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 1 makes each new notification replace one still on screen.
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        showNotification();
    }
}
