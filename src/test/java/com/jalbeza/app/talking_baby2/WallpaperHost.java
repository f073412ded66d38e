/*
 * Creates an engine from a wallpaper service and uses reflection to give it the engine wrapper,
 * handler caller and, optionally, the surface holder that attaching would supply, then calls
 * onCreate. doubleTap feeds touch events straight to the engine. Drawing lands on the test's
 * canvas, since CanvasHolder hands it out on every lock and ignores every post.
 */
package com.jalbeza.app.talking_baby2;

import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.os.HandlerCaller;
import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Starts a live wallpaper's engine under Robolectric, where no system attaches it.
 */
public final class WallpaperHost {
	private WallpaperHost() {
	}

	/**
	 * The service's engine after onCreate, not a preview; when canvas is not null, the surface
	 * draws into it.
	 */
	public static WallpaperService.Engine start(WallpaperService service, Canvas canvas) throws Exception {
		WallpaperService.Engine engine = service.onCreateEngine();
		// The engine asks the wrapper that attaching would make whether it is a preview and posts
		// surface updates to it: an empty one, built without its constructor (which would attach
		// for real), whose messages go nowhere.
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		// allocateInstance makes the object without running any constructor, so every field of the
		// wrapper stays null or zero.
		Object wrapper = ((Unsafe) f.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		// Messages the engine sends through this caller reach a callback that drops them.
		ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), msg -> {}, true));
		if (canvas != null)
			ReflectionHelpers.setField(engine, "mSurfaceHolder", new CanvasHolder(canvas));
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	/** Two taps 100 ms apart at (x, y). */
	public static void doubleTap(WallpaperService.Engine engine, float x, float y) {
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The second press starts 100 ms after the first release, within Android's 300 ms
		// double-tap timeout.
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Never reports that it is creating and allows every lock, and lockCanvas always returns the
	 * one canvas, so all frames draw onto the same object.
	 */
	private static class CanvasHolder extends BaseSurfaceHolder {
		private final Canvas canvas;

		CanvasHolder(Canvas canvas) {
			this.canvas = canvas;
		}

		@Override
		public Canvas lockCanvas() {
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public void onUpdateSurface() {
		}

		@Override
		public void onRelayoutContainer() {
		}

		@Override
		public boolean onAllowLockCanvas() {
			return true;
		}
	}
}
