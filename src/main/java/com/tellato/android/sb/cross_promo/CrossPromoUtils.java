/*
 * Decides from the running package name alone, by a fixed prefix, whether the app belongs to its
 * own family of apps.
 */
package com.tellato.android.sb.cross_promo;

import android.app.Activity;

/**
 * Cross-promotion checks for the Smooth Bytes apps, which have their own cross promotion.
 */
public class CrossPromoUtils {

    /** Every Smooth Bytes app has a package name under this prefix. */
    private static final String SMOOTH_BYTES_PACKAGE_PREFIX = "com.smoothbytes.";

    private CrossPromoUtils() {
    }

    /**
     * True when the running app is a Smooth Bytes app, judged by its package name.
     */
    public static boolean isSmoothBytesApp(Activity activity) {
        String packageName = activity.getPackageName();
        // A null package name counts as outside; the prefix's trailing dot means only whole
        // package segments match.
        return packageName != null && packageName.startsWith(SMOOTH_BYTES_PACKAGE_PREFIX);
    }
}
