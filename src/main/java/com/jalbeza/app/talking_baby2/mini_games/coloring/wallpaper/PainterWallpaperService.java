/*
 * Live wallpaper that fills the screen with a bitmap decoded from a fixed path under external
 * storage, or with black when the file cannot be decoded. Each engine redraws through a Handler
 * loop that aims for one frame every 50 ms while visible. It re-reads the file whenever it becomes
 * visible and stops the loop when hidden or destroyed. Touches go to a GestureDetector held by the
 * service, whose double tap opens SplashActivity when the settings shortcut preference is on.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.activities.SplashActivity;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalnetor.game.Assets;

import java.io.File;

public class PainterWallpaperService extends WallpaperService implements Const {
    /**
     * Default interval, in milliseconds, to synchronize state and redraw
     * the surface.
     */
    private static final int DEFAULT_INTERVAL = 50;

    /**
     * Default Paint used for every drawBitmap call; each engine constructor replaces it with a new
     * instance.
     */
    Paint paint = new Paint();
    /**
     * Shared by all engines; each onCreateEngine call replaces it, so every engine forwards its
     * touches to the newest detector.
     */
    GestureDetector mGestureDetector;

    @Override
    public Engine onCreateEngine() {
        Log.i("PainterWallpaperServie", "onCreateEngine");
        mGestureDetector = new GestureDetector(getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Only with the shortcut checked in WallpaperPreferenceActivity.
                        if (!Preferences.getBoolean(getApplicationContext(), Const.PREF_ENABLE_SETTINGS_SHORTCUT, false)) {
                            return true;
                        }
                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                        // NEW_TASK is required to start an activity from a service context rather
                        // than from an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("FromDesktop", true);
                        startActivity(i);
                        return true;
                    }
                }
        );
        return new WallpaperPainterEngine();
    }


    private class WallpaperPainterEngine extends Engine implements Const {

        private Handler mHandler = new Handler();
        private boolean mVisible;
        private int screenHeight;
        private int screenWidth;

        File sd = Environment.getExternalStorageDirectory();
        /**
         * Field initializers run before the constructor body, so the first decode happens when the
         * engine is created; decodeFile returns null when the file is missing or cannot be
         * decoded.
         */
        File image = new File(sd + "/" + Assets.COLORING_WALLPAPER_PATH);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);

        /**
         * draw posts this runnable back to itself, which forms the redraw loop.
         */
        private Runnable mIteration = new Runnable() {
            public void run() {
                draw();

            }
        };

        /**
         * Sized from display metrics in the constructor, then to each new surface size.
         */
        private final Rect dst;

        /**
         * Time of the previous draw, used to shorten the next delay by the time already spent.
         */
        long lastTime = System.currentTimeMillis();

        // Handle surface events
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            this.screenWidth = width;
            this.screenHeight = height;
            // Resizes the target so the image keeps covering the new surface.
            dst.set(0, 0, width, height);
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            // Drops any pending redraw so the loop does not draw to a destroyed surface.
            mHandler.removeCallbacks(mIteration);
        }

        // Handle other visibility events
        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                File sd = Environment.getExternalStorageDirectory();
                File image = new File(sd + "/" + Assets.COLORING_WALLPAPER_PATH);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // Decoded again each time the wallpaper is shown, so a file that changed while
                // hidden appears.
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);

                draw();
            } else {
                // A hidden engine stops the loop; draw also checks mVisible before it reschedules.
                mHandler.removeCallbacks(mIteration);
            }
        }

        @Override
        public void onDestroy() {
            // Callbacks are removed first, so no queued draw reaches the bitmap after it is
            // recycled.
            mHandler.removeCallbacks(mIteration);
            if (bitmap != null) {
                bitmap.recycle();
            }
            super.onDestroy();
        }

        /**
         * Offsets are ignored, so the image stays fixed while the home screen pages scroll.
         */
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
        }

        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            // Only double taps trigger anything, through the listener set up in onCreateEngine.
            mGestureDetector.onTouchEvent(event);

        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not ready; nothing is drawn then,
                // but the loop still reschedules.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Clears the previous frame before the new one is drawn.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    if (bitmap != null) {
                        // A null source rect draws the whole bitmap stretched to dst, ignoring
                        // aspect ratio: a 1080 by 1080 image on a 1080 by 1920 surface is
                        // stretched vertically.
                        canvas.drawBitmap(bitmap, null, dst, paint);
                    } else {
                        canvas.drawColor(Color.BLACK);
                    }

                }
            } finally {
                // Runs even if drawing threw, so the surface is never left locked.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }

            // Reschedule the next redraw
            long cTime = System.currentTimeMillis();
            long deltaTime = (cTime - lastTime);
            lastTime = System.currentTimeMillis();
            if (mVisible) {
                // Example: 30 ms since the last draw gives a 20 ms delay; past 50 ms the value is
                // negative, and Handler treats it as zero and runs the redraw as soon as possible.
                long sort = DEFAULT_INTERVAL - deltaTime;
                mHandler.postDelayed(mIteration, sort);
            }
        }

        /**
         * Runs inside onCreateEngine; sizes dst from the default display until the first
         * onSurfaceChanged.
         */
        private WallpaperPainterEngine() {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager mWindowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            paint = new Paint();

            dst = new Rect(0, 0, screenWidth, screenHeight);

            setOffsetNotificationsEnabled(true);
            // Touch events must be enabled for onTouchEvent to be called at all.
            setTouchEventsEnabled(true);
        }
    }
}
