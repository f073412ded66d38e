package com.tellato.android.ads.homewatcher;

/**
 * Told by HomeWatcher when the user leaves the app with the system keys.
 */
public interface OnHomePressedListener {

    /** The Home key was pressed. */
    void onHomePressed();

    /** The recent-apps screen was opened (a long Home press on older devices). */
    void onHomeLongPressed();
}
