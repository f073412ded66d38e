/*
 * Builds a fixed list of MiniGameData, one entry per game type in display order, and shows it in a
 * grid through a small ArrayAdapter. A tap looks up the entry at the tapped position and logs an
 * Analytics event when selectEvent has a name for its type. It then starts the screen that matches
 * the type. The grid and the list share indexes, so the order of the addMiniGame calls is the
 * order of the cells.
 */
package com.jalbeza.app.talking_baby2.mini_games.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.activities.BaseActivity;
import com.jalbeza.app.talking_baby2.activities.PuzzleActivity;
import com.jalbeza.app.talking_baby2.mini_games.data.MiniGameData;
import com.jalbeza.app.talking_baby2.tools.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-game picker that MainActivity opens: one entry per libGDX game of AndroidLauncher and one
 * for the jigsaw. A libGDX game starts AndroidLauncher with its GAME_TYPE extra; the jigsaw starts
 * PuzzleActivity.
 */
public class ChooseGameActivity extends BaseActivity {

	/**
	 * The jigsaw's game type. It is outside AndroidLauncher's GAME_* values (1..15), because the
	 * jigsaw is an Android screen of its own, not a libGDX game.
	 */
	public static final int GAME_JIGSAW = 100;

	/**
	 * Filled in onCreate before the adapter is built. The adapter wraps this same list, so a grid
	 * position maps straight to miniGames.get(position).
	 */
	private final List<MiniGameData> miniGames = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_game);

		// The call order here is the grid order. Every entry uses the same icon drawable; only the
		// name differs.
		addMiniGame(AndroidLauncher.GAME_BUBBLE_SMASHER, R.string.mini_game_bubble_smasher);
		addMiniGame(AndroidLauncher.GAME_FREE_FALL, R.string.mini_game_free_fall);
		addMiniGame(AndroidLauncher.GAME_COLOR_TAP, R.string.mini_game_color_tap);
		addMiniGame(AndroidLauncher.GAME_CAKE_TOWER, R.string.mini_game_cake_tower);
		addMiniGame(AndroidLauncher.GAME_CLIFF_JUMP, R.string.mini_game_cliff_jump);
		addMiniGame(AndroidLauncher.GAME_CONNECT, R.string.mini_game_connect);
		addMiniGame(AndroidLauncher.GAME_MEMORY, R.string.mini_game_memory);
		addMiniGame(AndroidLauncher.GAME_SKY_HOP, R.string.mini_game_sky_hop);
		addMiniGame(AndroidLauncher.GAME_COLORING, R.string.mini_game_coloring);
		addMiniGame(AndroidLauncher.GAME_PUZZLE_ANIMALS, R.string.mini_game_puzzle_animals);
		addMiniGame(AndroidLauncher.GAME_ANIMAL_NAMES, R.string.mini_game_animal_names);
		addMiniGame(AndroidLauncher.GAME_ANIMAL_SOUNDS, R.string.mini_game_animal_sounds);
		addMiniGame(AndroidLauncher.GAME_MATH_FOR_KIDS, R.string.mini_game_math_for_kids);
		addMiniGame(AndroidLauncher.GAME_ROCKET, R.string.mini_game_rocket);
		// Placed last. Its type, GAME_JIGSAW, is what lets startMiniGame route it away from
		// AndroidLauncher.
		addMiniGame(GAME_JIGSAW, R.string.mini_game_jigsaw);

		GridView gridView = findViewById(R.id.gridViewMiniGames);
		gridView.setAdapter(new MiniGamesAdapter(this, miniGames));
		gridView.setOnItemClickListener((parent, view, position, id) -> startMiniGame(miniGames.get(position)));
	}

	private void addMiniGame(int gameType, int nameResource) {
		// getString resolves the name once, at creation, in the locale current at that time.
		miniGames.add(new MiniGameData(R.drawable.ic_mini_game, gameType, getString(nameResource)));
	}

	private void startMiniGame(MiniGameData miniGame) {
		// Logging runs before the start, and only for types that selectEvent knows. For example,
		// GAME_ROCKET logs no event but still starts.
		String event = selectEvent(miniGame.getGameType());
		if (event != null)
			Analytics.logMiniGameSelectEvent(this, event);

		if (miniGame.getGameType() == GAME_JIGSAW) {
			startActivity(new Intent(this, PuzzleActivity.class));
		} else {
			Intent intent = new Intent(this, AndroidLauncher.class);
			// AndroidLauncher reads the game from this int extra; GAME_JIGSAW never reaches this
			// branch.
			intent.putExtra(AndroidLauncher.GAME_TYPE, miniGame.getGameType());
			startActivity(intent);
		}
	}

	/**
	 * The Analytics event of a game, or null for the games that Analytics has no name for.
	 */
	private static String selectEvent(int gameType) {
		// Ten of the fifteen entries have a name here. Puzzle animals, animal names, animal
		// sounds, math for kids and rocket fall through to default.
		switch (gameType) {
			case AndroidLauncher.GAME_BUBBLE_SMASHER:
				return Analytics.MiniGameBubbles;
			case AndroidLauncher.GAME_MEMORY:
				return Analytics.MiniGameMemory;
			case AndroidLauncher.GAME_CAKE_TOWER:
				return Analytics.MiniGameCakeTower;
			case GAME_JIGSAW:
				return Analytics.MiniGamePuzzle;
			case AndroidLauncher.GAME_SKY_HOP:
				return Analytics.MiniGameSkyHop;
			case AndroidLauncher.GAME_CONNECT:
				return Analytics.MiniGameConnect;
			case AndroidLauncher.GAME_FREE_FALL:
				return Analytics.MiniGameFreeFall;
			case AndroidLauncher.GAME_CLIFF_JUMP:
				return Analytics.MiniGameCliffJump;
			case AndroidLauncher.GAME_COLOR_TAP:
				return Analytics.MiniGameColorTap;
			case AndroidLauncher.GAME_COLORING:
				return Analytics.MiniGameColoring;
			default:
				return null;
		}
	}

	/**
	 * One grid cell per game: its icon and its name.
	 */
	private static class MiniGamesAdapter extends ArrayAdapter<MiniGameData> {

		/**
		 * The layout is passed to super, but getView inflates and binds the cells itself, so
		 * ArrayAdapter's default text binding is not used.
		 */
		MiniGamesAdapter(Context context, List<MiniGameData> miniGames) {
			super(context, R.layout.item_mini_game, miniGames);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when the grid offers one and inflates only new cells; both
			// views are set on every call, so recycled cells get no stale values.
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.item_mini_game, parent, false);
			MiniGameData miniGame = getItem(position);
			((ImageView) view.findViewById(R.id.miniGameIcon)).setImageResource(miniGame.getIconResource());
			((TextView) view.findViewById(R.id.miniGameName)).setText(miniGame.getMiniGameName());
			return view;
		}
	}
}
