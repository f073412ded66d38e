/*
 * Drives the jigsaw through the AnimalGames helpers on a Robolectric host. firstLevel opens the
 * first animal and lets its pieces settle. pieces reads the PuzzleActors off stage 1, and the
 * tests pair them index by index with that level's puzzle list. Each drag is given as an offset
 * from a piece's start to its place, so it only lands where intended while the piece still lies at
 * its start.
 */
package com.jalnetor.game.mini_games.puzzle_animals;

import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.drag;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.find;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.label;
import static com.jalnetor.game.mini_games.puzzle_animals.AnimalGames.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalnetor.game.mini_games.app_rater.AppRaterScreen;
import com.jalnetor.game.mini_games.puzzle_animals.actors.PuzzleActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;
import com.jalnetor.game.mini_games.puzzle_animals.data.Puzzle;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Puzzle Animals (game_type 10, landscape 1280x720): an animal's icon in the menu opens its
 * jigsaw; pieces dragged onto their places snap there, and when all are in, the animal is named.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleAnimalsGameScreenTest {

	/** Opens the level of the menu's first icon and waits until its pieces lie at their starts. */
	private static GameHost firstLevel() {
		GameHost host = AnimalGames.loaded(AndroidLauncher.GAME_PUZZLE_ANIMALS);
		// The 110 frames matter: every later offset assumes the pieces have finished moving to
		// their starts.
		return tap(host, find(AnimalGames.animals().get(0).getIcon()).get(0)).frames(110);
	}

	/** The pieces on the game stage, in the order of the level's puzzles (before any touch). */
	private static List<PuzzleActor> pieces() {
		List<PuzzleActor> pieces = new ArrayList<>();
		// Stage order is taken as puzzle order; the index pairing in both tests rests on it.
		for (Actor actor : AnimalGames.actors(AnimalGames.stage(1)))
			if (actor instanceof PuzzleActor)
				pieces.add((PuzzleActor) actor);
		return pieces;
	}

	@Test
	public void piecesDraggedHomeCompleteTheLevelThenNextAndBackLeaveTheGame() {
		GameHost host = firstLevel();
		LevelProject lion = AnimalGames.animals().get(0);
		List<PuzzleActor> pieces = pieces();
		// Guards the index pairing below: a different count would send drags to the wrong pieces.
		assertEquals(lion.getListPuzzles().size(), pieces.size());
		for (int i = 0; i < pieces.size(); i++) {
			Puzzle puzzle = lion.getListPuzzles().get(i);
			// The offset is the place minus the start. With a start of (100, 50) and a place of
			// (400, 300), the piece is dragged by (300, 250).
			drag(host, pieces.get(i), puzzle.getX() - puzzle.getStartX(), puzzle.getY() - puzzle.getStartY());
		}
		// Gives the completed level frames to show the animal's name and the Next button.
		host.frames(60);
		assertEquals(lion.getNameEN(), label(host).getText().toString());
		assertFalse(find("mini_games/puzzle_animals/button_next.png").isEmpty());

		// Next: the following animal's pieces come in and scatter to their starts.
		tap(host, find("mini_games/puzzle_animals/button_next.png").get(0)).frames(150);
		// The new level starts without a name label.
		assertNull(label(host));
		Puzzle dogPiece = AnimalGames.animals().get(1).getListPuzzles().get(0);
		// Read again after Next, because the stage now holds the following animal's pieces.
		PuzzleActor first = pieces().get(0);
		assertEquals(dogPiece.getStartX(), first.getX(), 0.01f);
		assertEquals(dogPiece.getStartY(), first.getY(), 0.01f);

		tap(host, find("mini_games/puzzle_animals/button_home.png").get(0)).frames(60);
		// BACK goes straight to the current input processor as a key release, with no Android key
		// event.
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		// A few frames let the screen switch before the check.
		host.frames(5);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof AppRaterScreen);
	}

	@Test
	public void aPieceSnapsOnlyNearItsPlaceAndTheLevelWaitsForAllPieces() {
		GameHost host = firstLevel();
		Puzzle puzzle = AnimalGames.animals().get(0).getListPuzzles().get(0);
		PuzzleActor piece = pieces().get(0);
		// Offsets from the start to the place; both drags below add their error on top of these.
		float toX = puzzle.getX() - puzzle.getStartX(), toY = puzzle.getY() - puzzle.getStartY();

		// 30 units off its place: released, it goes back to its start.
		drag(host, piece, toX + 30, toY).frames(20);
		assertEquals(puzzle.getStartX(), piece.getX(), 0.01f);
		assertEquals(puzzle.getStartY(), piece.getY(), 0.01f);
		assertFalse(piece.isComplete());

		// 20 and 10 units off: it snaps onto its place and stays.
		drag(host, piece, toX + 20, toY - 10).frames(20);
		// The second drag can reuse toX and toY because the first release sent the piece back to
		// its start.
		assertEquals(puzzle.getX(), piece.getX(), 0.01f);
		assertEquals(puzzle.getY(), piece.getY(), 0.01f);
		assertTrue(piece.isComplete());

		// Three pieces are still out: no name, no Next.
		host.frames(30);
		// Thirty more frames pass, and the level still shows no name, since the other pieces are
		// untouched.
		assertNull(label(host));
		assertTrue(find("mini_games/puzzle_animals/button_next.png").isEmpty());
	}
}
