/*
 * Picks the raw video resource for a background name, and tells whether the device's current local
 * hour counts as night.
 */
package com.jalbeza.app.talking_baby2.helpers;

import com.jalbeza.app.talking_baby2.R;

import java.util.Calendar;

public class VideoHelper {
    private VideoHelper() {
    }

    public static Boolean checkIsNight() {
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        // Night runs from 20:00 through 06:59: hour 6 gives true, 7 and 19 give false, and 20
        // gives true.
        return (hours < 7 || hours >= 20);
    }

    public static int getVideoForBackground(String backgroundKey) {
        int mp4_kitchen;
        switch (backgroundKey) {
            case "Background 1":
            // An unknown name falls into the Background 1 case and gets mp4_14. A null key throws
            // NullPointerException at the switch.
            default:
                mp4_kitchen = R.raw.mp4_14;
                break;
            case "Background 2":
                mp4_kitchen = R.raw.mp4_15;
                break;
            case "Background 3":
                mp4_kitchen = R.raw.mp4_16;
                break;
            case "Background 4":
                mp4_kitchen = R.raw.mp4_17;
                break;
            case "Background 5":
                mp4_kitchen = R.raw.mp4_18;
                break;
        }
        return mp4_kitchen;
    }
}
