/*
 * Plays Memory through the test host by tapping card centres, and reads the game's fields by
 * reflection. start waits through the face-up showing until the state is RUN. pairs lists each
 * card next to its partner so a test can pick matching or non-matching cards. touch and tap turn a
 * card's world position into screen touches. The first test clears a board and lets the time run
 * out. The second checks that a matching pair stays open, that a mismatch closes again, and that a
 * repeated tap is ignored.
 */
package com.jalnetor.game.mini_games.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.mini_games.memory.actors.Field;
import com.jalnetor.game.mini_games.memory.actors.ScoreInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory (game_type 7) on the 720x1280 portrait surface: card (i, j) lies at world (120 i, 120 j),
 * 120x120; a screen pixel y is 1280 - world y. Each board is shown face up once, then play starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameScreenTest {

	private GameHost host;
	private MemoryGameScreen screen;

	private void start() {
		host = GameHost.launch(AndroidLauncher.GAME_MEMORY);
		screen = (MemoryGameScreen) ScreenManager.getInstance().getCurrentScreen();
		// Waits up to 400 frames for the face-up showing to end; the enum is compared by identity.
		for (int k = 0; k < 400 && get("mState") != MemoryGameScreen.State.RUN; k++)
			host.frames(1);
	}


	@SuppressWarnings("unchecked")
	private <T> T get(String name) {
		try {
			java.lang.reflect.Field field = MemoryGameScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int score() {
		return ((ScoreInfo) get("scoreInfo")).getScore();
	}

	/** The dealt cards, each followed by its partner. */
	private List<Field> pairs() {
		List<Field> cards = new ArrayList<>();
		for (Field[] column : (Field[][]) get("fields"))
			for (Field card : column)
				if (card.getFieldType() != null && !cards.contains(card))
					for (Field[] other : (Field[][]) get("fields"))
						for (Field partner : other)
							if (partner != card && partner.getFieldType() == card.getFieldType()) {
								cards.add(card);
								cards.add(partner);
							}
		return cards;
	}

	private void touch(int action, Field card) {
		// The 60-unit offsets reach the centre of the 120-unit card, and y is flipped. For
		// example, a card at world (120, 240) is touched at screen (180, 980).
		host.touch(action, card.getX() + 60, 1280 - card.getY() - 60);
	}

	private void tap(Field card) {
		touch(MotionEvent.ACTION_DOWN, card);
		touch(MotionEvent.ACTION_UP, card);
	}

	@Test
	public void aRoundIsPlayedByTapsUntilTheTimeRunsOut() {
		start();
		assertEquals(1, score());
		List<Field> cards = pairs();
		// Cards k and k + 1 always match, and 30 frames after each pair let the match settle
		// before the next taps.
		for (int k = 0; k < cards.size(); k += 2) {
			tap(cards.get(k));
			tap(cards.get(k + 1));
			host.frames(30);
		}
		assertEquals(2, score());

		// The next board gets 38 s, counted once it has been shown.
		host.frames(45 * 60);
		assertEquals(MemoryGameScreen.State.GAME_OVER, get("mState"));
	}

	@Test
	public void aMatchingPairStaysOpenAndAnyOtherPairClosesAgain() {
		start();
		List<Field> cards = pairs();
		// a and a2 are one pair, b and b2 another, so a with b is always a mismatch.
		Field a = cards.get(0), a2 = cards.get(1), b = cards.get(2), b2 = cards.get(3);

		tap(a);
		tap(b);
		// 80 frames let both cards turn face down again, and field01 is null again, so no card is
		// left picked.
		host.frames(80);
		assertTrue(a.isHide() && b.isHide());
		assertFalse(a.isCompleted() || b.isCompleted());
		assertNull(get("field01"));

		tap(a);
		tap(a2);
		host.frames(30);
		assertTrue(a.isCompleted() && a2.isCompleted());

		// A second tap on a card that is still turning does not pick it again.
		tap(b);
		tap(b);
		host.frames(30);
		assertFalse(b.isCompleted());
		assertSame(b, get("field01"));
		tap(b2);
		host.frames(30);
		assertTrue(b.isCompleted() && b2.isCompleted());
	}
}
