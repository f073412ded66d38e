/*
 * Checks what the mini-game chooser starts when a grid entry is clicked. Ordinary game types go to
 * AndroidLauncher with the type as an extra, and the jigsaw goes to PuzzleActivity. Each call
 * builds a fresh chooser, so no started intents carry over between tests.
 */
package com.jalbeza.app.talking_baby2.mini_games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.activities.PuzzleActivity;
import com.jalbeza.app.talking_baby2.mini_games.data.MiniGameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChooseGameActivityTest {

	/** Taps the grid entry of the given game type and returns the activity it starts. */
	private static Intent choose(int gameType) {
		ChooseGameActivity chooser = Robolectric.buildActivity(ChooseGameActivity.class).setup().get();
		GridView grid = chooser.findViewById(R.id.gridViewMiniGames);
		// Checks every adapter position and clicks each match. If no item has the type, no
		// activity is started, the returned intent is null, and the caller fails when it reads the
		// intent.
		for (int position = 0; position < grid.getAdapter().getCount(); position++)
			if (((MiniGameData) grid.getAdapter().getItem(position)).getGameType() == gameType)
				grid.performItemClick(null, position, position);
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void aGameStartsAndroidLauncherWithItsType() {
		Intent next = choose(AndroidLauncher.GAME_MEMORY);
		assertEquals(AndroidLauncher.class.getName(), next.getComponent().getClassName());
		assertEquals(AndroidLauncher.GAME_MEMORY, next.getIntExtra(AndroidLauncher.GAME_TYPE, 0));
		// The click also logs an analytics event whose message begins with the event name
		// mini_memory followed by a space.
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
				.anyMatch(log -> log.msg.startsWith("logEvent: mini_memory ")));
	}

	@Test
	public void theJigsawStartsPuzzleActivity() {
		Intent next = choose(ChooseGameActivity.GAME_JIGSAW);
		assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
	}
}
