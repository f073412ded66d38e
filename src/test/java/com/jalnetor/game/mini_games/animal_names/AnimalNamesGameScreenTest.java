/*
 * Plays the Animal Names game through a GameHost from AnimalGames. Actors are found by the texture
 * path they draw, tapped, and followed by a given number of frames, and the label helper returns
 * the Android TextView. One test plays a quiz round from a wrong pick through the right one, Next
 * and Home, then sends Back to reach AppRaterScreen. The other opens the learn grid and checks the
 * name label's text, placement and style.
 */
package com.jalnetor.game.mini_games.animal_names;

import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.find;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.label;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.puzzle_animals.AnimalGames;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Animal Names (game_type 11, portrait 720x1280): the quiz names an animal in the label over the
 * game, and the player taps its picture among four; the learn grid shows one animal with its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimalNamesGameScreenTest {

	@Test
	public void tappingTheNamedAnimalWinsTheRoundAndBackLeavesTheGame() {
		GameHost host = AnimalGames.loaded(AndroidLauncher.GAME_ANIMAL_NAMES);
		tap(host, find("mini_games/animal_names/button_duzy_play.png").get(0)).frames(60);

		String named = label(host).getText().toString();
		List<LevelProject> animals = AnimalGames.animals();
		Actor right = null, wrong = null;
		// Sorts every animal tile on screen: the one whose English name matches the label becomes
		// right, and wrong ends as the last other tile found.
		for (LevelProject animal : animals)
			for (Actor tile : find(animal.getIcon()))
				if (animal.getNameEN().equals(named))
					right = tile;
				else
					wrong = tile;

		tap(host, wrong).frames(10);
		assertTrue(Assets.getMusic("mini_games/animal_names/bledna_odpowiedz.mp3").isPlaying());
		assertEquals(1, find("mini_games/animal_sounds/x.png").size());
		// A wrong pick leaves the right tile tappable, so the round goes on.
		assertEquals(Touchable.enabled, right.getTouchable());

		tap(host, right).frames(20);
		assertTrue(Assets.getMusic("mini_games/animal_names/prawidlowa_odpowiedz.mp3").isPlaying());
		assertEquals(1, find("mini_games/animal_sounds/v.png").size());
		// After the right pick the other tiles are disabled, so no second answer counts.
		assertEquals(Touchable.disabled, wrong.getTouchable());

		// The tick goes, then Next comes and starts a round with another animal.
		host.frames(220);
		tap(host, find("mini_games/animal_sounds/button_next.png").get(0)).frames(60);
		// Next can only be found because the 220 frames above bring it in.
		assertNotEquals(named, label(host).getText().toString());

		tap(host, find("mini_games/animal_sounds/button_home.png").get(0)).frames(60);
		// Home removes the label, so label returns null, and the menu's Play button comes back.
		assertNull(label(host));
		assertFalse(find("mini_games/animal_names/button_duzy_play.png").isEmpty());
		// Back goes straight to the libGDX input processor as a key release; five frames let the
		// screen change.
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		host.frames(5);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
	}

	@Test
	public void theLearnGridShowsAnAnimalWithItsNameUntilHome() {
		GameHost host = AnimalGames.loaded(AndroidLauncher.GAME_ANIMAL_NAMES);
		List<LevelProject> animals = AnimalGames.animals();
		tap(host, find("mini_games/animal_names/button_duzy_learn.png").get(0)).frames(40);
		tap(host, find(animals.get(0).getIcon()).get(0)).frames(60);

		TextView label = label(host);
		assertEquals(animals.get(0).getNameEN(), label.getText().toString());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) label.getLayoutParams();
		// In the 720x1280 layout these margins put the label's left edge at mid-width and its top
		// three quarters of the way down.
		assertEquals(360, place.leftMargin);
		assertEquals(960, place.topMargin);
		assertEquals(Color.BLACK, label.getCurrentTextColor());
		// getTextSize is in pixels, so 24 here means 24 px.
		assertEquals(24f, label.getTextSize(), 0.01f);
		assertEquals(Typeface.BOLD_ITALIC, label.getTypeface().getStyle());

		tap(host, find("mini_games/puzzle_animals/button_strzalka_right.png").get(0)).frames(60);
		// The right arrow steps to the next animal in list order.
		assertEquals(animals.get(1).getNameEN(), label(host).getText().toString());

		tap(host, find("mini_games/animal_sounds/button_home.png").get(0)).frames(10);
		assertNull(label(host));
	}
}
