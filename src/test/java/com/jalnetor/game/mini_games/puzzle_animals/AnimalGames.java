/*
 * Static helpers shared by the animal game tests, with no state of their own: they work on
 * whatever Gdx.input and the host's launcher hold at the time. stage and actors walk the scene
 * graph, find picks actors by texture path, and loaded starts a game and waits out its loading
 * image. tap and drag map an actor's centre to screen touches. label finds the TextView over the
 * game, and animals and named read the animal list from data_all.json.
 */
package com.jalnetor.game.mini_games.puzzle_animals;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Json;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ButtonActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the three animal games share: their stages (input processors 0 and 1: UI and
 * game), actors found by the texture they draw, taps and drags on them, the animals of
 * data_all.json and the name label that AndroidLauncher lays over the game.
 */
public class AnimalGames {

	public static Stage stage(int index) {
		// The input processor is taken to be an InputMultiplexer whose processors 0 and 1 are the
		// UI and game stages; the cast fails otherwise.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(index);
	}

	/** Every actor of the stage, groups and their children. */
	public static List<Actor> actors(Stage stage) {
		List<Actor> all = new ArrayList<>();
		collect(stage.getRoot(), all);
		return all;
	}

	/**
	 * Depth first, each group added before its children, so nested groups are walked all the way
	 * down.
	 */
	private static void collect(Group group, List<Actor> all) {
		for (Actor actor : group.getChildren()) {
			all.add(actor);
			if (actor instanceof Group)
				collect((Group) actor, all);
		}
	}

	/** The actors on the UI stage that draw this texture. */
	public static List<Actor> find(String texturePath) {
		List<Actor> found = new ArrayList<>();
		for (Actor actor : actors(stage(0))) {
			// Only ImageActor and ButtonActor report a texture path; every other actor gives null,
			// which never equals the path asked for.
			String path = actor instanceof ImageActor ? ((ImageActor) actor).getTexturePath()
					: actor instanceof ButtonActor ? ((ButtonActor) actor).getTexturePath() : null;
			if (texturePath.equals(path))
				found.add(actor);
		}
		return found;
	}

	/** Starts the game and runs it until the loading image has gone, so the animals are in. */
	public static GameHost loaded(int gameType) {
		// The assets are static: sounds of an earlier test would still read as playing.
		Assets.dispose();
		// After one frame the game runs until neither loading image is on the UI stage; the two
		// paths are the loading images of different games. After 300 frames the host is returned
		// even if loading has not finished.
		GameHost host = GameHost.launch(gameType).frames(1);
		for (int i = 0; i < 300 && (!find("mini_games/animal_sounds/puzzle_tlo_loading.jpg").isEmpty()
				|| !find("mini_games/puzzle_animals/background_loading.jpg").isEmpty()); i++)
			host.frames(1);
		return host;
	}

	public static Vector2 screenCentre(Actor actor) {
		// The local centre goes to stage coordinates and then to screen coordinates with y down,
		// so the touch lands on the centre whatever the parents and viewport.
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(centre);
	}

	public static GameHost tap(GameHost host, Actor actor) {
		Vector2 at = screenCentre(actor);
		return host.tap(at.x, at.y);
	}

	/** Presses at the actor's centre, moves by (dx, dy) in world units (y up) and releases there. */
	public static GameHost drag(GameHost host, Actor actor, float dx, float dy) {
		Vector2 from = screenCentre(actor);
		host.touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		// The offsets are added to screen coordinates, and dy is subtracted because screen y grows
		// downward.
		host.touch(MotionEvent.ACTION_MOVE, from.x + dx / 2, from.y - dy / 2);
		host.touch(MotionEvent.ACTION_MOVE, from.x + dx, from.y - dy);
		host.touch(MotionEvent.ACTION_UP, from.x + dx, from.y - dy);
		// Five frames after the release let the game act on the drop.
		return host.frames(5);
	}

	/** The name label over the game, or null when none is shown. */
	public static TextView label(GameHost host) {
		// The content view's first child is the main layout; the first TextView among its direct
		// children is taken as the label.
		ViewGroup main = (ViewGroup) ((ViewGroup) host.launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof TextView)
				return (TextView) main.getChildAt(i);
		return null;
	}

	@SuppressWarnings("unchecked")
	public static List<LevelProject> animals() {
		// The file is read and parsed again on every call, so each caller gets its own list.
		return new Json().fromJson(ArrayList.class, LevelProject.class, Gdx.files.internal("mini_games/puzzle_animals/projects/data_all.json"));
	}

	/** The animal of this English name (the label's language under Robolectric). */
	public static LevelProject named(String name) {
		// An exact match on the English name; no match fails the test with the name asked for.
		for (LevelProject animal : animals())
			if (animal.getNameEN().equals(name))
				return animal;
		throw new AssertionError("no animal named " + name);
	}
}
