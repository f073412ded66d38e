/*
 * Static helpers over the app's default SharedPreferences file: check whether a key exists, and
 * read or write long values. The nested class holds the key names, sound_1 through sound_17 plus
 * one flag key. This file is separate from the one Preferences uses, so a key written here is not
 * seen there.
 */
package com.jalbeza.app.talking_baby2.helpers;

import android.content.Context;
import android.preference.PreferenceManager;

public class HelperSharedPreferences {
    /**
     * The constants run 1, 10 to 17, then 2 to 9, which is string sort order.
     */
    public static class SharedPreferencesKeys {
        public final static String KEY_SOUND_1 = "sound_1";
        public final static String KEY_SOUND_10 = "sound_10";
        public final static String KEY_SOUND_11 = "sound_11";
        public final static String KEY_SOUND_12 = "sound_12";
        public final static String KEY_SOUND_13 = "sound_13";
        public final static String KEY_SOUND_14 = "sound_14";
        public final static String KEY_SOUND_15 = "sound_15";
        public final static String KEY_SOUND_16 = "sound_16";
        public final static String KEY_SOUND_17 = "sound_17";

        public final static String KEY_SOUND_2 = "sound_2";
        public final static String KEY_SOUND_3 = "sound_3";
        public final static String KEY_SOUND_4 = "sound_4";
        public final static String KEY_SOUND_5 = "sound_5";
        public final static String KEY_SOUND_6 = "sound_6";
        public final static String KEY_SOUND_7 = "sound_7";
        public final static String KEY_SOUND_8 = "sound_8";
        public final static String KEY_SOUND_9 = "sound_9";
        public final static String KEY_SOUND_DURATIONS_LOADED = "sound_durations_loaded";
    }

    // region Constructor
    private HelperSharedPreferences() {

    }
    // endregion

    // region Methods
    public static Boolean isKeyExists(Context context, String key) {
        // This is true for a key of any stored type, so a true result does not mean
        // getSharedPreferencesLong will succeed.
        boolean value = PreferenceManager.getDefaultSharedPreferences(context).contains(key);
        return value;
    }

    public static Long getSharedPreferencesLong(Context context, String key, int defaultValue) {
        // The int default is widened to long, e.g. -1 becomes -1L. A key stored as another type
        // makes getLong throw ClassCastException. The boxed result is never null.
        long value = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, (long)defaultValue);
        return value;
    }

    public static void putSharedPreferencesLong(Context context, String key, Long value) {
        // A null value throws NullPointerException when it is unboxed. apply() updates memory at
        // once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    // endregion
}
