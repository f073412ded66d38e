/*
 * Logs the rating dialog's three stages, shown, stars given and feedback written, as separate
 * Firebase Analytics events through the FirebaseAnalytics instance of the given context.
 */
package com.tellato.apprater;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics of the rate-us dialog, logged as Firebase events.
 */
public class AppRater {

    private static final String EVENT_RATER_SHOW = "rater_show";
    private static final String EVENT_RATER_RATE = "rater_rate";
    private static final String EVENT_RATER_FEEDBACK = "rater_feedback";
    private static final String PARAM_STARS = "stars";
    private static final String PARAM_MESSAGE = "message";
    /** Firebase drops parameter values longer than 100 characters. */
    private static final int MAX_PARAM_LENGTH = 100;

    private AppRater() {
    }

    /** The rating dialog was shown. */
    public static void logRaterShow(Context context) {
        // An empty Bundle sends the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_RATER_SHOW, new Bundle());
    }

    /** The user gave this many stars (1 to 5). */
    public static void logRaterRate(Context context, int stars) {
        Bundle params = new Bundle();
        // Stored as a long; the 1-to-5 range is not checked, so any int is sent as given.
        params.putLong(PARAM_STARS, stars);
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_RATER_RATE, params);
    }

    /** The user wrote feedback; the text is cut to 100 characters. */
    public static void logRaterFeedback(Context context, String message) {
        // A null message is sent as an empty string, not the text "null" that Anayltics would
        // send.
        String text = message == null ? "" : message;
        // E.g. 150 characters of feedback keep the first 100.
        if (text.length() > MAX_PARAM_LENGTH) {
            text = text.substring(0, MAX_PARAM_LENGTH);
        }
        Bundle params = new Bundle();
        params.putString(PARAM_MESSAGE, text);
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_RATER_FEEDBACK, params);
    }
}
