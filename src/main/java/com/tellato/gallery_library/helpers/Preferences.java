/*
 * Reads and writes single values of a preferences file named by the caller, opening it with
 * MODE_MULTI_PROCESS on every call. Getters return the default when the key is missing, and
 * setters save with apply().
 */
package com.tellato.gallery_library.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over a named preferences file, given as the last argument of every call.
 */
public class Preferences {
    // region Constructor
    private Preferences() {

    }
    // endregion

    // region Methods
    public static Boolean getBoolean(Context context, String key, Boolean defValue, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);

        // Passing a null Boolean default throws NullPointerException when it is unboxed.
        return prefs.getBoolean(key, defValue);
    }

    public static int getInteger(Context context, String key, int defValue, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);

        // getInt throws ClassCastException when the key holds another type, e.g. a value stored by
        // putString.
        return prefs.getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);

        // A missing key returns defValue, which may itself be null.
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, Boolean b, String prefsName) {
        // apply() writes asynchronously. A process killed right after the call may lose the write.
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // b is unboxed here, so a null Boolean throws NullPointerException.
        prefs.putBoolean(key, b).apply();
    }

    public static void putInteger(Context context, String key, int i, String prefsName) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        prefs.putInt(key, i).apply();
    }

    public static void putString(Context context, String key, String s, String prefsName) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // A null s removes the key, so later reads return the caller's default.
        prefs.putString(key, s).apply();
    }
    // endregion
}
