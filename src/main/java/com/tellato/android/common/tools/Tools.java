/*
 * Passes the network check through to CMTools, so both entry points always give the same answer.
 */
package com.tellato.android.common.tools;

import android.content.Context;

/**
 * General helpers of the maker's libraries.
 */
public class Tools {

    private Tools() {
    }

    /**
     * True when a network is connected; the same check as CMTools.isNetAvailable.
     */
    public static boolean isNetAvailable(Context context) {
        return CMTools.isNetAvailable(context);
    }
}
