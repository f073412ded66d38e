/*
 * Static typed get and put wrappers over one named SharedPreferences file, whose name is
 * Keys.Prefs. Each call opens the file again in MODE_MULTI_PROCESS, which asks the framework to
 * reload it so that changes from another process can be seen. Each put commits with apply(), which
 * updates memory at once and writes to disk in the background. A key must be read with the same
 * type it was written with, or the getter throws ClassCastException. The nested Keys class holds
 * the file name and the key names.
 */
package com.jalbeza.app.talking_baby2.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    // region Constructor
    private Preferences() {

    }
    // endregion

    // region Methods
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);

        // A null defValue throws NullPointerException when it is unboxed, even if the key exists.
        return prefs.getBoolean(key, defValue);
    }

    public static Float getFloat(Context context, String key, float defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);

        return prefs.getFloat(key, defValue);
    }

    public static int getInteger(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);

        return prefs.getInt(key, defValue);
    }

    public static Long getLong(Context context, String key, long defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);

        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS);

        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, Boolean b) {
        SharedPreferences.Editor prefs =  context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS).edit();
        // A null b throws NullPointerException when it is unboxed.
        prefs.putBoolean(key, b).apply();
    }

    public static void putFloat(Context context, String key, float f) {
        SharedPreferences.Editor prefs =  context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS).edit();
        prefs.putFloat(key, f).apply();
    }

    public static void putInteger(Context context, String key, int i) {
        SharedPreferences.Editor prefs =  context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS).edit();
        prefs.putInt(key, i).apply();
    }

    public static void putLong(Context context, String key, long l) {
        SharedPreferences.Editor prefs =  context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS).edit();
        prefs.putLong(key, l).apply();
    }

    public static void putString(Context context, String key, String s) {
        SharedPreferences.Editor prefs =  context.getSharedPreferences(Keys.Prefs, Context.MODE_MULTI_PROCESS).edit();
        // A null s acts like removing the key, so a later getString returns its default.
        prefs.putString(key, s).apply();
    }
    // endregion

    // region Keys sub class
    public static class Keys {
        /**
         * The field is not final, so assigning it moves every getter and setter here to another
         * file.
         */
        public static String Prefs = "talking-bob-prefs";

        // KEYS
        public static String KITCHEN_ANIMATIONS = "kitchen_animations";
        public static String LAST_UPDATE = "lastUpdate";
        public static String JSON_LIST_PREFERENCE = "json_list_preference";
        public static String Premium = "talking-bob-premium";
        public static String SKU_noads_price = "noads_price";
    }
    // endregion
}
