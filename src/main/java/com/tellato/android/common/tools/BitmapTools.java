/*
 * Decodes bitmaps from the app's bundled assets, turning read failures into a null result plus an
 * error log entry.
 */
package com.tellato.android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapTools {

    private static final String TAG = "BitmapTools";

    private BitmapTools() {
    }

    /**
     * Decodes an image from the app's assets, for example "puzzle/frame1.png". Returns null when
     * the asset is missing or is not an image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String assetPath) {
        // try-with-resources closes the asset stream whether decoding returns or throws.
        try (InputStream stream = context.getAssets().open(assetPath)) {
            // BitmapFactory returns null for data it cannot decode without throwing, so a null
            // result has two causes.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read asset " + assetPath, e);
            return null;
        }
    }
}
