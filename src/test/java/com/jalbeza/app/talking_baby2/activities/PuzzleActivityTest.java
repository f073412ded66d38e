/*
 * Drives the jigsaw screen under Robolectric by reading PuzzleView's private piece and slot lists
 * through reflection and sending it real touch events. The first test solves the puzzle like a
 * selection sort: for each slot it finds the piece that belongs there among the later slots and
 * drags it over with a down touch and an up touch at the slot centres. It checks that the next
 * button stays hidden until all six pieces fit. The second test checks that the frame index
 * reached after Next and Reset is still there in a newly built activity.
 */
package com.jalbeza.app.talking_baby2.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.views.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Taps.SCREEN)
public class PuzzleActivityTest {

	@Test
	public void swappingEveryPieceIntoPlaceShowsTheNextButton() throws Exception {
		// setup() takes the activity through create, start and resume, so the view is laid out and
		// its slot rectangles hold real coordinates before any touch.
		PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		PuzzleView puzzleView = activity.findViewById(R.id.puzzleView);
		View next = activity.findViewById(R.id.buttonPuzzleNextAlterFinish);
		// pieces.get(i) is the piece drawn in slot i; piece number n belongs in slot n
		List<?> pieces = field(puzzleView, "puzzles");
		List<?> slots = field(puzzleView, "destinations");
		assertEquals(6, pieces.size());
		// A shuffle can leave every piece in place, which would skip every swap and every
		// hidden-button check, so the loop reshuffles until at least one piece is out of place.
		while (inPlace(pieces) == pieces.size())
			puzzleView.resetPuzzle(0);

		for (int slot = 0; slot < pieces.size(); slot++) {
			int from = slot;
			// Earlier slots already hold their own pieces, so the wanted piece sits at this slot
			// or a later one. The search stays in range as long as the numbers are 0 to 5 with no
			// repeats.
			while (number(pieces.get(from)) != slot)
				from++;
			if (from != slot) {
				// While any piece is still out of place, the next button must remain hidden.
				assertEquals(View.GONE, next.getVisibility());
				// Press on the piece's current slot and release on its target. The loop relies on
				// the view swapping the two list entries, so that pieces.get(slot) then holds the
				// right piece.
				touch(puzzleView, MotionEvent.ACTION_DOWN, rect(slots.get(from)));
				touch(puzzleView, MotionEvent.ACTION_UP, rect(slots.get(slot)));
			}
		}
		assertEquals(pieces.size(), inPlace(pieces));
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void resetReshufflesThePictureOnScreenAndTheNextVisitShowsItAgain() throws Exception {
		ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
		PuzzleActivity activity = controller.get();
		Taps.tap(activity, R.id.buttonPuzzleNext);
		Taps.tap(activity, R.id.buttonPuzzleReset);
		// Next and then Reset leave the view on frame 1. A new activity, built after the first is
		// destroyed, opens on that same frame.
		assertEquals(1, frame(activity));
		controller.pause().stop().destroy();
		assertEquals(1, frame(Robolectric.buildActivity(PuzzleActivity.class).setup().get()));
	}

	private static int frame(PuzzleActivity activity) throws Exception {
		Field field = PuzzleView.class.getDeclaredField("currentFrame");
		field.setAccessible(true);
		return field.getInt(activity.findViewById(R.id.puzzleView));
	}

	private static void touch(View view, int action, Rect slot) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp and land on the exact centre of the slot rectangle, with
		// meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, slot.exactCenterX(), slot.exactCenterY(), 0));
	}

	/**
	 * Counts the pieces sitting in their own slot. The result equals pieces.size() only when the
	 * puzzle is solved.
	 */
	private static int inPlace(List<?> pieces) throws Exception {
		int count = 0;
		for (int slot = 0; slot < pieces.size(); slot++)
			if (number(pieces.get(slot)) == slot)
				count++;
		return count;
	}

	/**
	 * Reads a private field by its name as a string, so renaming the field in PuzzleView breaks
	 * these tests with NoSuchFieldException at run time, not at compile time.
	 */
	private static List<?> field(PuzzleView view, String name) throws Exception {
		Field field = PuzzleView.class.getDeclaredField(name);
		field.setAccessible(true);
		return (List<?>) field.get(view);
	}

	private static int number(Object piece) throws Exception {
		// getDeclaredField looks only at the piece's own runtime class, so number must be declared
		// there and not inherited.
		Field field = piece.getClass().getDeclaredField("number");
		field.setAccessible(true);
		return field.getInt(piece);
	}

	private static Rect rect(Object slot) throws Exception {
		Field field = slot.getClass().getDeclaredField("rect");
		field.setAccessible(true);
		return (Rect) field.get(slot);
	}
}
