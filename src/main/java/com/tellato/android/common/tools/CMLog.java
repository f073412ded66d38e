/*
 * Forwards d, w and e to android.util.Log only while one process-wide switch is on.
 */
package com.tellato.android.common.tools;

import android.util.Log;

/**
 * android.util.Log with an on/off switch. Logging is on until setLoggerEnabled(false), which
 * release builds call at start-up; then every level is silent.
 */
public class CMLog {

    /**
     * volatile, so a change made on one thread is seen by logging calls on every other thread.
     */
    private static volatile boolean loggerEnabled = true;

    private CMLog() {
    }

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (loggerEnabled) {
            // String.valueOf lets a null message print as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (loggerEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (loggerEnabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
