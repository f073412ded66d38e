/*
 * Plays the Animal Sounds game through a GameHost and tells which animal is meant by which one's
 * sound is playing. One test plays a quiz round: no name shows until the right pick, then Next
 * brings another sound, Home returns to the menu and Back leads to AppRaterScreen. The others open
 * the learn grid, by a tap or by a held press, and check that picking an animal plays its sound
 * and names it.
 */
package com.jalnetor.game.mini_games.animal_sounds;

import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.find;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.label;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
 * Animal Sounds (game_type 12, portrait 720x1280): the quiz plays an animal's sound and the player
 * taps its picture among four; the learn grid shows one animal and plays its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimalSoundsGameScreenTest {

	/** The animal whose sound is playing, or null. */
	private static LevelProject heard() {
		// Returns the first animal in list order whose Music is playing, so if two were playing
		// the earlier one wins.
		for (LevelProject animal : AnimalGames.animals())
			if (Assets.getMusic(animal.getSound()).isPlaying())
				return animal;
		return null;
	}

	/** Presses the actor for 300 ms of real time, then runs 1 s (0.25 s scale-back, 0.5 s fade). */
	private static void hold(GameHost host, Actor actor) throws InterruptedException {
		// screenCentre gives the point to touch in screen coordinates.
		Vector2 at = AnimalGames.screenCentre(actor);
		host.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		// The press length is measured by the clock, not by frames, so the thread really sleeps.
		Thread.sleep(300);
		host.touch(MotionEvent.ACTION_UP, at.x, at.y);
		// Fifty frames, each after a 20 ms sleep, make up the 1 s: 50 × 20 ms.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			host.frames(1);
		}
	}

	@Test
	public void tappingTheHeardAnimalWinsTheRoundAndBackLeavesTheGame() {
		GameHost host = AnimalGames.loaded(AndroidLauncher.GAME_ANIMAL_SOUNDS);
		tap(host, find("mini_games/animal_sounds/button_find_animal.png").get(0)).frames(20);
		LevelProject heard = heard();
		// During the quiz no label names the animal.
		assertNull(label(host));

		// right is the heard animal's tile; wrong is the last other animal with a tile on screen.
		Actor right = find(heard.getIcon()).get(0), wrong = null;
		for (LevelProject animal : AnimalGames.animals())
			if (!animal.getIcon().equals(heard.getIcon()) && !find(animal.getIcon()).isEmpty())
				wrong = find(animal.getIcon()).get(0);
		host.frames(50);
		tap(host, wrong).frames(10);
		assertTrue(Assets.getMusic("mini_games/animal_names/bledna_odpowiedz.mp3").isPlaying());
		assertNull(label(host));

		tap(host, right).frames(20);
		assertTrue(Assets.getMusic("mini_games/animal_names/prawidlowa_odpowiedz.mp3").isPlaying());
		// Only the right pick reveals the name.
		assertEquals(heard.getNameEN(), label(host).getText().toString());

		// The tick goes, then Next comes and starts a round with another animal's sound.
		host.frames(220);
		tap(host, find("mini_games/animal_sounds/button_next.png").get(0)).frames(20);
		assertNull(label(host));
		// heard() runs again for the new round; if nothing is playing yet it returns null and this
		// call throws.
		assertNotEquals(heard.getSound(), heard().getSound());

		tap(host, find("mini_games/animal_sounds/button_home.png").get(0)).frames(60);
		assertFalse(find("mini_games/animal_sounds/button_find_animal.png").isEmpty());
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		host.frames(5);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
	}

	@Test
	public void anAnimalOfTheGridPlaysItsSoundAndTheArrowsStepOn() {
		GameHost host = AnimalGames.loaded(AndroidLauncher.GAME_ANIMAL_SOUNDS);
		List<LevelProject> animals = AnimalGames.animals();
		tap(host, find("mini_games/animal_sounds/button_animal_sounds.png").get(0)).frames(40);
		tap(host, find(animals.get(0).getIcon()).get(0)).frames(60);
		// Tapping a grid tile plays that animal's sound and shows its name.
		assertEquals(animals.get(0).getSound(), heard().getSound());
		assertEquals(animals.get(0).getNameEN(), label(host).getText().toString());

		tap(host, find("mini_games/puzzle_animals/button_strzalka_right.png").get(0)).frames(80);
		// heard() scans in list order, so this also shows the first animal's sound has stopped.
		assertEquals(animals.get(1).getSound(), heard().getSound());
		assertEquals(animals.get(1).getNameEN(), label(host).getText().toString());
	}

	/** Under 500 ms is a tap, though the action waits for the scale-back that starts at release. */
	@Test
	public void aTapHeld300MsStillCounts() throws InterruptedException {
		GameHost host = AnimalGames.loaded(AndroidLauncher.GAME_ANIMAL_SOUNDS);
		LevelProject first = AnimalGames.animals().get(0);
		// A held press on the grid button must still open the grid, shown by the first animal's
		// tile appearing.
		hold(host, find("mini_games/animal_sounds/button_animal_sounds.png").get(0));
		assertFalse(find(first.getIcon()).isEmpty());

		hold(host, find(first.getIcon()).get(0));
		assertTrue(Assets.getMusic(first.getSound()).isPlaying());
		assertEquals(first.getNameEN(), label(host).getText().toString());
	}
}
