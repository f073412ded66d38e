/*
 * Start-up and environment checks: init stores whether the build is debuggable in the static
 * isDebugBuild, test devices are recognised from emulator build properties only, and
 * isNetAvailable asks ConnectivityManager for an active connection. isDebugBuild stays false until
 * init runs.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and build checks shared by the maker's libraries.
 */
public class CMTools {

    /**
     * True when the app is built debuggable. Set by init; ads then use the AdMob test units.
     */
    public static boolean isDebugBuild = false;

    private CMTools() {
    }

    /**
     * Reads the debuggable flag of the app into isDebugBuild. Call once at start-up.
     */
    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo counts as a release build; otherwise only the FLAG_DEBUGGABLE bit
        // decides.
        isDebugBuild = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        CMLog.d("CMTools", "init: debug build " + isDebugBuild + ", test device " + isCMTestDevice(context));
    }

    /**
     * A test device is an emulator, which AdMob also treats as a test device: on it the app uses
     * the test ad units and the tester cloud functions. Real phones are never test devices.
     */
    public static boolean isCMTestDevice(Context context) {
        // The context is not consulted; the answer depends only on Build fields.
        return isEmulator();
    }

    /**
     * True when a network is connected. Needs the ACCESS_NETWORK_STATE permission.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one still connecting, gives false.
        return info != null && info.isConnected();
    }

    private static boolean isEmulator() {
        // String.valueOf keeps a null Build field from throwing in startsWith or contains; it
        // becomes the text "null", which matches no check.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // One match is enough; e.g. hardware "ranchu" alone marks the device as an emulator.
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || product.startsWith("sdk_gphone")
                || product.contains("google_sdk")
                || "goldfish".equals(hardware)
                || "ranchu".equals(hardware);
    }
}
