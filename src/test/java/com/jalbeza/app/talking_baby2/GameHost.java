/*
 * Runs a libGDX game inside a Robolectric activity and moves it along by hand. open and launch
 * build the activity with setup(), and start gives its AndroidGraphics a proxy GL10 and a size.
 * After that, frames alternates main-looper time with onDrawFrame. touch and tap end by running
 * frames, because the game only sees an event on a draw. tilt is static and acts on the
 * application's SensorManager, so it needs no host. Host reads its game type from a static field,
 * so launch(MiniGameType) fills that field before building the activity.
 */
package com.jalbeza.app.talking_baby2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.interfaces.AdsInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs a mini game under Robolectric as the app does: AndroidLauncher with its game_type extra
 * (or, for a game that AndroidLauncher does not offer, {@link Host} with
 * {@code new JalneTorGame(listener, type)}), then the renderer driven by hand (the GPU stand-in
 * answers GL). The surface is 720x1280, or 1280x720 when the activity asks for landscape. Touches
 * are in screen pixels and reach the game on the next frame.
 */
public class GameHost {
	/**
	 * Every GL10 call returns null except glGetString. For GL_VERSION that gives OpenGL ES 2.0 to
	 * the backend's version check, and any other string query gets a fixed text.
	 */
	private static final GL10 GL10_STAND_IN = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[]{GL10.class}, (proxy, method, args) -> {
				if (method.getName().equals("glGetString"))
					return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
				return null;
			});

	public final ActivityController<? extends AndroidApplication> controller;
	/** The AndroidLauncher; null for a game run by {@link Host}. */
	public final AndroidLauncher launcher;
	private final AndroidGraphics graphics;

	private GameHost(ActivityController<? extends AndroidApplication> controller) {
		this.controller = controller;
		launcher = controller.get() instanceof AndroidLauncher ? (AndroidLauncher) controller.get() : null;
		// getGraphics is read after setup(), so the activity's onCreate has already run.
		graphics = (AndroidGraphics) controller.get().getGraphics();
	}

	/** Music and sounds last ten minutes: looped short clips would flood the looper. */
	private static void allowMedia() {
		// The first argument is the duration in milliseconds and the second, 0, means no
		// preparation delay; every data source gets this same answer.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
	}

	/** Opens AndroidLauncher with this game_type; the game starts with {@link #start()}. */
	public static GameHost open(int gameType) {
		allowMedia();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class)
				.putExtra(AndroidLauncher.GAME_TYPE, gameType);
		return new GameHost(Robolectric.buildActivity(AndroidLauncher.class, intent).setup());
	}

	/** Starts the game of this AndroidLauncher game_type. */
	public static GameHost launch(int gameType) {
		return open(gameType).start();
	}

	/** Starts a game that AndroidLauncher does not offer, in {@link Host}. */
	public static GameHost launch(MiniGameType type) {
		allowMedia();
		// The field is static and read in Host.onCreate, so it must be set before buildActivity.
		// It keeps the last type given, across tests too.
		Host.type = type;
		return new GameHost(Robolectric.buildActivity(Host.class).setup()).start();
	}

	/** Creates the GL surface, which creates the game. */
	public GameHost start() {
		// Only the exact SCREEN_ORIENTATION_LANDSCAPE value counts: any other request, sensor
		// landscape included, gets the portrait size.
		boolean landscape = controller.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// The surface is created before it is resized, which is the order a real GL view reports
		// them in.
		graphics.onSurfaceCreated(GL10_STAND_IN, null);
		graphics.onSurfaceChanged(GL10_STAND_IN, landscape ? 1280 : 720, landscape ? 720 : 1280);
		return this;
	}

	public GameHost frames(int count) {
		for (int i = 0; i < count; i++) {
			// 16 ms of looper time per frame is about 60 frames a second. frames(60) therefore
			// moves the clock about 960 ms and runs whatever was posted to the main thread in
			// between.
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			graphics.onDrawFrame(GL10_STAND_IN);
		}
		return this;
	}

	/** Presses and releases at (x, y), a frame each, and lets the game run a few more frames. */
	public GameHost tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return frames(5);
	}

	public GameHost touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and metaState is 0. The frame that follows the
		// dispatch is what lets the game see the event.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
		return frames(1);
	}

	/**
	 * Tilts the phone sideways: an accelerometer reading with this x (positive: tilted to the
	 * left) for the game. The first call gives the phone its accelerometer, so a game that checks
	 * for one needs a call before it is opened.
	 */
	public static void tilt(float x) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added only on the first call and later calls reuse it. A reading of
		// (x, 0, 9.8) keeps standard gravity on z, like a phone lying flat and tilted sideways.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 9.8f}).build());
	}

	/**
	 * The host of the framework's games that this app does not offer: JalneTorGame with a listener
	 * that runs an interstitial's action at once and otherwise answers no, 0 or nothing.
	 */
	public static class Host extends AndroidApplication {
		static MiniGameType type;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			GameEventListener listener = (GameEventListener) Proxy.newProxyInstance(GameEventListener.class.getClassLoader(),
					new Class<?>[]{GameEventListener.class}, (proxy, method, args) -> {
						// Any call whose only argument is an AdsInterface has its action run at
						// once, before the call returns.
						if (args != null && args.length == 1 && args[0] instanceof AdsInterface)
							((AdsInterface) args[0]).startAction();
						Class<?> result = method.getReturnType();
						// The answer depends on the return type: false, 0, an empty string, or
						// null for any other type.
						return result == boolean.class ? false : result == int.class ? 0 : result == String.class ? "" : null;
					});
			setContentView(initializeForView(new JalneTorGame(listener, type), new AndroidApplicationConfiguration()));
		}
	}
}
