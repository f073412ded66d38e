/*
 * An immutable one-int message. The poster picks the constant, as AppRaterScreen does with 1, and
 * nothing here checks it.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Asks the host activity to change its screen orientation. The host calls
 * {@code setRequestedOrientation(getOrientation())}, so the value is one of Android's
 * {@code ActivityInfo.SCREEN_ORIENTATION_*} constants (e.g. 1 = portrait, 0 = landscape).
 */
public class ChangeScreenOrientationEvent {
    private final int orientation;

    public ChangeScreenOrientationEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
