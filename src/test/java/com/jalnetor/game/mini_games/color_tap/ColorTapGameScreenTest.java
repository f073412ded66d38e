/*
 * Tests for the Color Tap screen that tap characters at their screen centres and read the screen's
 * private fields through a generic reflective getter. One test makes a board a single colour and
 * then lets the timer run out, and the other checks that the timer waits for the first tap and
 * that a tap switches a character between the board's two colours.
 */
package com.jalnetor.game.mini_games.color_tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen.CharacterColor;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen.State;
import com.jalnetor.game.mini_games.color_tap.actors.Character;
import com.jalnetor.game.mini_games.connect.actors.ScoreInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Color Tap (game_type 3) on the 720x1280 portrait surface, where a screen pixel y is 1280 minus
 * the world y. Each board shows two colours; tapping a character switches it to the other one.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorTapGameScreenTest {

	private GameHost host;
	private ColorTapGameScreen screen;

	private void start() {
		// Forty frames let the first board appear before its characters are read.
		host = GameHost.launch(AndroidLauncher.GAME_COLOR_TAP).frames(40);
		screen = (ColorTapGameScreen) ScreenManager.getInstance().getCurrentScreen();
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) {
		try {
			java.lang.reflect.Field field = ColorTapGameScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The index is the character's position among the children of the characters group.
	 */
	private Character character(int index) {
		return (Character) ((Group) get("groupCharacters")).getChildren().get(index);
	}

	private void tap(Character character) {
		// Turns the character's world centre into a screen point: a character at y 100 and 80 high
		// is tapped at screen y 1280 - 100 - 40 = 1140.
		host.tap(character.getX() + character.getWidth() / 2, 1280 - character.getY() - character.getHeight() / 2);
	}

	private float timeLeft() {
		// The time left is kept as the rotation of the timeInfo actor.
		return ((Actor) get("timeInfo")).getRotation();
	}

	@Test
	public void aRoundStartsWithATapScoresAUniformBoardAndEndsWhenTheTimeRunsOut() {
		start();
		assertEquals(State.TAP_TO_START, screen.getState());
		CharacterColor target = character(0).getCurrentCharacterColor();
		// Iterates a copy of the children, so the loop does not read the live group while the taps
		// change the board.
		for (Actor actor : ((Group) get("groupCharacters")).getChildren().toArray())
			if (((Character) actor).getCurrentCharacterColor() != target)
				tap((Character) actor);
		// The first tap starts the round, and the board made one colour scores one point.
		assertEquals(State.RUN, screen.getState());
		assertEquals(1, ((ScoreInfo) get("scoreInfo")).getScore());

		host.frames(60);
		// After 60 frames a new board with at least four characters is showing and time is still
		// left.
		assertTrue(((Group) get("groupCharacters")).getChildren().size >= 4);
		assertTrue(timeLeft() > 0);
		// 700 more frames run the time out; the round ends with its rotation at exactly 0.
		host.frames(700);
		assertEquals(State.GAME_OVER, screen.getState());
		assertEquals(0, timeLeft(), 0);
	}

	@Test
	public void theTimeWaitsForTheFirstTapAndEachTapSwitchesBetweenTheBoardsTwoColours() {
		start();
		Character first = character(0), second = character(1);
		CharacterColor colour0 = first.getCurrentCharacterColor(), colour1 = second.getCurrentCharacterColor();
		assertNotEquals(colour0, colour1);
		float full = timeLeft();
		host.frames(60);
		// Before the first tap the timer does not move.
		assertEquals(full, timeLeft(), 0);

		tap(second);
		// Each tap switches the character to the other colour on the board, and the first tap also
		// starts the timer.
		assertEquals(colour0, second.getCurrentCharacterColor());
		assertTrue(timeLeft() < full);
		tap(second);
		assertEquals(colour1, second.getCurrentCharacterColor());
	}
}
