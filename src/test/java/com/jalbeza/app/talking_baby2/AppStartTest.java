/*
 * Runs the app under Robolectric with the qualifiers in Taps.SCREEN. The first test checks the
 * launcher entry is the splash, steps the main looper across its delay and prints each activity
 * reached; the second checks that back cancels the pending start; the third runs a mini game
 * through GameHost and prints its actors after each tap. The print helpers walk view and actor
 * trees depth first, showing visible items only, two spaces deeper per level.
 */
package com.jalbeza.app.talking_baby2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalbeza.app.talking_baby2.activities.LauncherActivity;
import com.jalbeza.app.talking_baby2.activities.MainActivity;
import com.jalbeza.app.talking_baby2.activities.SplashActivity;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.app_rater.rate.ActorImage;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (also the README's start command): the manifest's LAUNCHER activity runs, the
 * splash passes, and the activity in front is printed with its visible views; then its play
 * button opens the main screen, printed the same way (places in pixels of a 720x1280 screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN)
public class AppStartTest {

	@Test
	public void splashOpensTheLauncherMenuAfterOneSecond() throws Exception {
		// Limited to this package, so the first match is the app's own launcher activity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Nothing may start after 900 ms, and the further 100 ms must start it, pinning the
		// hand-over between 900 and 1000 ms.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		Activity front = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
		System.out.println("In front: " + front.getClass().getSimpleName());
		print(front.getWindow().getDecorView(), "  ");

		// play, the microphone and storage allowed: the main screen
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Taps.tap(front, R.id.buttonPlay);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a
		// newer start.
		next = shadowOf(front).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		front = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("After play, in front: " + front.getClass().getSimpleName());
		print(front.getWindow().getDecorView(), "  ");
	}

	@Test
	public void backDuringTheSplashCancelsTheMenu() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back comes right after setup; idling 2 seconds, well past the 1-second delay, shows the
		// start was cancelled, not merely late.
		splash.get().onBackPressed();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	/**
	 * With -Dgame_type=N: AndroidLauncher runs that mini game for some frames and the screen in
	 * charge is printed with its actors (a MiniGameType name instead of N runs a game that
	 * AndroidLauncher does not offer); -Dtap=x,y[;x,y...] taps there (screen pixels) and prints
	 * again after each tap. Without it, the app rater (15) runs.
	 */
	@Test
	public void theGameOfTheGivenTypeRuns() {
		// The default is the number written as text, so it takes the numeric branch below.
		String type = System.getProperty("game_type", String.valueOf(AndroidLauncher.RATE_DIALOG));
		GameHost.tilt(0);
		// All digits selects the numeric launch; anything else must be an exact MiniGameType name,
		// or valueOf throws IllegalArgumentException; e.g. "15" takes the first branch and "7a"
		// the second.
		GameHost host = (type.matches("\\d+") ? GameHost.launch(Integer.parseInt(type)) : GameHost.launch(MiniGameType.valueOf(type))).frames(30);
		printGame();
		// E.g. tap=100,200;300,400 taps twice; an unset property splits into one empty string,
		// which is skipped.
		for (String tap : System.getProperty("tap", "").split(";")) {
			if (tap.isEmpty())
				continue;
			String[] xy = tap.split(",");
			// A part without a comma throws ArrayIndexOutOfBoundsException, and a non-number
			// NumberFormatException, failing the test.
			host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])).frames(30);
			System.out.println("After a tap at " + tap + ":");
			printGame();
		}
		assertNotNull(ScreenManager.getInstance().getCurrentScreen());
	}

	private static void printGame() {
		System.out.println("Screen in charge: " + ScreenManager.getInstance().getCurrentScreen().getClass().getSimpleName());
		InputProcessor input = Gdx.input.getInputProcessor();
		// A multiplexer's processors are scanned in order; a single processor is wrapped so both
		// cases share one loop, and only Stage processors have actors to print.
		Iterable<InputProcessor> inputs = input instanceof InputMultiplexer ? ((InputMultiplexer) input).getProcessors() : Collections.singleton(input);
		for (InputProcessor processor : inputs)
			if (processor instanceof Stage)
				for (Actor actor : ((Stage) processor).getActors())
					print(actor, "  ");
	}

	private static void print(Actor actor, String indent) {
		// An invisible actor is skipped together with its whole subtree.
		if (!actor.isVisible())
			return;
		String texture = actor instanceof ActorImage ? " " + ((ActorImage) actor).getTexturePath() : "";
		// E.g. an Actor at 10.4, 20.6 sized 100x50 prints "Actor at (10, 21) 100x50", since %.0f
		// rounds.
		System.out.printf("%s%s at (%.0f, %.0f) %.0fx%.0f%s%n", indent, actor.getClass().getSimpleName(),
				actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), texture);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				print(child, indent + "  ");
	}

	private static void print(View view, String indent) {
		// GONE and INVISIBLE views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Views with an id print its resource entry name, e.g. #buttonPlay.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Containers without id or text print nothing themselves, but their children still print
		// one level deeper.
		if (!id.isEmpty() || !text.isEmpty())
			System.out.printf("%s%s%s%s at (%d, %d) %dx%d%n", indent, view.getClass().getSimpleName(), id, text,
					at[0], at[1], view.getWidth(), view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
