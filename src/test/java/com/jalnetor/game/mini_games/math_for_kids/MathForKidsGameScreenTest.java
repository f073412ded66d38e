/*
 * Plays Math for Kids through the test host in landscape, with taps, drags and key events, and
 * reads the screen's fields directly. screen returns the current screen. dragToSlot drags a
 * compare sign into the middle slot. The first test checks that a wrong sign is refused and the
 * right one completes the round, then leaves to the rater with back. The second checks the
 * orientation switch when back goes through the Android view. The third wraps the host listener in
 * a proxy to catch unlock requests, then answers an addition round.
 */
package com.jalnetor.game.mini_games.math_for_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.math_for_kids.actors.AnswerActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.CompareActor;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Math for Kids (game_type 13, landscape 1280x720): a menu of compare, addition and subtraction,
 * the last two locked by the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MathForKidsGameScreenTest {

	private static MathForKidsGameScreen screen() {
		return (MathForKidsGameScreen) ScreenManager.getInstance().getCurrentScreen();
	}

	/** Drags the sign from its centre to the slot's centre (world 640,360 = screen 640,360). */
	private static void dragToSlot(GameHost host, CompareActor sign) {
		// Starts at the sign's centre, 64 units in from its corner, and flips y for the 720 high
		// screen. For example, a sign at (300, 40) is pressed at screen (364, 616).
		float x = sign.getX() + 64, y = 720 - (sign.getY() + 64);
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		// Ten even steps, the last of them on the slot centre at (640, 360).
		for (int i = 1; i <= 10; i++)
			host.touch(MotionEvent.ACTION_MOVE, x + (640 - x) * i / 10, y + (360 - y) * i / 10);
		host.touch(MotionEvent.ACTION_UP, 640, 360);
	}

	@Test
	public void theRightSignWinsACompareRoundAndAWrongOneGoesBack() {
		// The tap at (250, 360) on the menu opens the compare round.
		GameHost host = GameHost.launch(AndroidLauncher.GAME_MATH_FOR_KIDS).frames(2).tap(250, 360);
		MathForKidsGameScreen screen = screen();
		assertEquals(MathForKidsGameScreen.State.COMPARE, screen.state);
		// Signs are listed in the order less, equal, greater. For example, left 3 and right 7 pick
		// index 0.
		int right = screen.left < screen.right ? 0 : screen.left == screen.right ? 1 : 2;
		// The next index modulo 3 always differs from the right one, so this sign is always wrong.
		CompareActor sign = screen.signs.get(right), wrong = screen.signs.get((right + 1) % 3);

		dragToSlot(host, wrong);
		// Gives the wrong sign 100 frames to slide back to its resting y of 40.
		host.frames(100);
		assertFalse(wrong.isComplete());
		assertEquals(40, wrong.getY(), 0.01f);

		dragToSlot(host, sign);
		assertTrue(sign.isComplete());
		// 1.5 s later the next round brings the sign back.
		host.frames(130);
		assertFalse(sign.isComplete());
		assertEquals(40, sign.getY(), 0.01f);

		// The first back leaves the round for the menu, and the second, from the menu, opens the
		// rater.
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		host.frames(2);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
	}

	@Test
	public void backFromTheMenuOpensTheRaterInPortrait() {
		GameHost host = GameHost.launch(AndroidLauncher.GAME_MATH_FOR_KIDS).frames(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.launcher.getRequestedOrientation());
		View view = ((AndroidGraphics) host.launcher.getGraphics()).getView();
		// The key events go through the Android view, so the backend's own key handling runs, and
		// not only the game's input processor.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frames(2);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.launcher.getRequestedOrientation());
	}

	@Test
	public void lockedModesAskTheHostToUnlockAndTheRightSumWinsAnAnswerRound() throws Exception {
		GameHost host = GameHost.launch(AndroidLauncher.GAME_MATH_FOR_KIDS).frames(2);
		MathForKidsGameScreen screen = screen();
		List<ActionInterface> dialogs = new ArrayList<>();
		// Keeps the host's listener so every call is still forwarded to it; the proxy only records
		// the action passed to each unlock dialog request.
		GameEventListener launcher = screen.listener;
		screen.listener = (GameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{GameEventListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("mathForKidsShowUnlockDialog"))
						dialogs.add((ActionInterface) args[0]);
					return method.invoke(launcher, args);
				});

		// These taps hit the addition and subtraction entries; both are locked, so each asks for
		// an unlock dialog and the menu stays open.
		host.tap(640, 360).tap(1030, 360);
		assertEquals(2, dialogs.size());
		assertEquals(MathForKidsGameScreen.State.MENU, screen.state);

		// Once unlocked, the dialog runs its action: addition opens.
		dialogs.get(0).startAction();
		host.frames(2);
		assertEquals(MathForKidsGameScreen.State.ADDITION, screen.state);
		// Tokens 0 and 2 of the task are its numbers. For example, "3 + 4" gives the sum "7".
		String[] task = screen.task.split(" ");
		String sum = String.valueOf(Integer.parseInt(task[0]) + Integer.parseInt(task[2]));
		Field label = AnswerActor.class.getDeclaredField("stringToDraw");
		label.setAccessible(true);
		for (AnswerActor tile : screen.tiles) {
			// Offsets the tap into the tile from its lower-left corner and flips y for the 720
			// high screen.
			host.tap(tile.getX() + 94, 720 - (tile.getY() + 93));
			// Only the tile whose label equals the sum may be complete after its tap.
			assertEquals(sum.equals(label.get(tile)), tile.isComplete());
		}
	}
}
