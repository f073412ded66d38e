/*
 * Trims an error text to Firebase's parameter limit, writes it to the warning log through CMLog
 * and sends it as one app_error event, so the log line shows exactly the text that was sent.
 */
package com.tellato.android.common.tools;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Error reporting of the maker's libraries through Firebase Analytics.
 */
public class Anayltics {

    private static final String TAG = "Anayltics";
    private static final String EVENT_ERROR = "app_error";
    private static final String PARAM_MESSAGE = "message";
    /** Firebase drops parameter values longer than 100 characters. */
    private static final int MAX_PARAM_LENGTH = 100;

    private Anayltics() {
    }

    /**
     * Logs an "app_error" event whose "message" parameter is the error text, cut to 100
     * characters.
     */
    public static void logError(Activity activity, String error) {
        // String.valueOf turns a null error into the text "null", so the event is still sent.
        String message = String.valueOf(error);
        // A 130-character error keeps its first 100 characters; shorter text passes unchanged.
        if (message.length() > MAX_PARAM_LENGTH) {
            message = message.substring(0, MAX_PARAM_LENGTH);
        }
        CMLog.w(TAG, "logError: " + message);
        Bundle params = new Bundle();
        params.putString(PARAM_MESSAGE, message);
        FirebaseAnalytics.getInstance(activity).logEvent(EVENT_ERROR, params);
    }
}
