/*
 * Records named events in a lazily created singleton, keeping a capped in-memory history and
 * logging each event with the app version and test-device mark set by init. Each event carries the
 * time and premium flag current when recorded. The methods touching shared state synchronize on
 * the instance, so calls from several threads apply one at a time.
 */
package com.tellato.android.event_grabber;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's in-house event recorder. Each event is kept with its name, value, time and the
 * user's premium state, and is written to the log with the tag "EventGrabber". Events sent before
 * init are kept as well. Only the newest MAX_EVENTS events are kept.
 */
public class EventGrabber {

    private static final String TAG = "EventGrabber";
    private static final int MAX_EVENTS = 500;
    private static final String EVENT_RESUME = "resume";

    private static EventGrabber instance;

    /**
     * Oldest first, never longer than MAX_EVENTS.
     */
    private final List<AppEvent> events = new ArrayList<>();
    private String packageName;
    private String appVersion;
    private boolean testDevice;
    private boolean premiumUser;

    private EventGrabber() {
    }

    public static synchronized EventGrabber getInstance() {
        if (instance == null) {
            instance = new EventGrabber();
        }
        return instance;
    }

    /**
     * Sets the app details stamped on the log of every later event. Events of test devices are
     * marked as such.
     */
    public synchronized void init(Context context, String appVersion, boolean isTestDevice) {
        this.packageName = context.getPackageName();
        this.appVersion = appVersion;
        this.testDevice = isTestDevice;
        // The premium mark appears here only if setPremiumUser ran before init.
        Log.d(TAG, "init: " + packageName + " " + appVersion + (testDevice ? " (test device)" : "")
                + (premiumUser ? " (premium)" : ""));
    }

    /**
     * Records that a screen came to the front; the value is the screen's class name.
     */
    public void resume(Activity activity) {
        // E.g. a MainActivity coming to the front records resume=MainActivity.
        record(EVENT_RESUME, activity.getClass().getSimpleName());
    }

    public void sendAppEvent(String type, String value) {
        record(type, value);
    }

    public void sendAppEvent(String type, Long value) {
        record(type, value);
    }

    /**
     * Marks the following events as coming from a premium (ad-free) user.
     */
    public synchronized void setPremiumUser(boolean premiumUser) {
        this.premiumUser = premiumUser;
        Log.d(TAG, "setPremiumUser: " + premiumUser);
    }

    private synchronized void record(String type, Object value) {
        // The premium flag is copied now, so a later setPremiumUser does not change events already
        // recorded.
        AppEvent event = new AppEvent(type, value, System.currentTimeMillis(), premiumUser);
        // At 500 held events the oldest is removed before the new one is added; e.g. the 501st
        // event evicts the first.
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
        // Before init appVersion is null and testDevice false, so early events log without either
        // mark but are still kept.
        Log.d(TAG, "event: " + event + (appVersion != null ? " v" + appVersion : "")
                + (testDevice ? " (test device)" : ""));
    }

    private static final class AppEvent {
        private final String type;
        private final Object value;
        private final long time;
        private final boolean premium;

        AppEvent(String type, Object value, long time, boolean premium) {
            this.type = type;
            this.value = value;
            this.time = time;
            this.premium = premium;
        }

        @Override
        public String toString() {
            // E.g. type "level", value 3, time 1000, premium prints level=3 at 1000 (premium).
            return type + "=" + value + " at " + time + (premium ? " (premium)" : "");
        }
    }
}
