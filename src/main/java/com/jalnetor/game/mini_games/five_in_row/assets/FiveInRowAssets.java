/*
 * Builds, in initialize, a list of every texture path the game uses: the background, an idle and
 * an active image for each colour-count and board-size button, the start button, the cell and the
 * nine balls.
 */
package com.jalnetor.game.mini_games.five_in_row.assets;

import java.util.ArrayList;
import java.util.List;

/**
 * Texture paths of Five in Row: FiveInRowSettings loads the whole list before it builds its
 * buttons, which also loads the textures of the game screen.
 */
public class FiveInRowAssets {

	private static final String PATH = "mini_games/five_in_row/";

	public static final String BACKGROUND = PATH + "background.jpg";
	public static final String CELL = PATH + "cell.png";
	/**
	 * The ball of colour 1 to 9 is {@code String.format(BALL, colour)}.
	 */
	public static final String BALL = PATH + "ball_%d.png";

	/**
	 * Null until initialize runs. Each call replaces it with a new list of 26 paths.
	 */
	public static List<String> listAssetsNeedToLoad;

	public static void initialize() {
		listAssetsNeedToLoad = new ArrayList<>();
		listAssetsNeedToLoad.add(BACKGROUND);
		// Fourteen paths, since each of the seven buttons has an idle and an _active image.
		for (String button : new String[]{"4_colors", "5_colors", "7_colors", "9_colors", "7x7", "8x8", "9x9"}) {
			listAssetsNeedToLoad.add(PATH + "button_" + button + ".png");
			listAssetsNeedToLoad.add(PATH + "button_" + button + "_active.png");
		}
		listAssetsNeedToLoad.add(PATH + "button_start_game.png");
		listAssetsNeedToLoad.add(CELL);
		for (int colour = 1; colour <= 9; colour++) {
			listAssetsNeedToLoad.add(String.format(BALL, colour));
		}
	}
}
