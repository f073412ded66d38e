/*
 * Holds every Tic Tac Toe texture in a public field for the screens to read directly. init fetches
 * each one from Assets through loadTexture, which records its path once in listOfPaths. dispose
 * unloads every recorded path and empties the list. Fields are null until the first init, so it
 * has to run before any screen draws.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.assets;

import com.badlogic.gdx.graphics.Texture;
import com.jalnetor.game.Assets;

import java.util.ArrayList;
import java.util.List;

/**
 * Textures of the Tic Tac Toe mini game, shared by its four screens. init() loads them through
 * Assets, dispose() unloads them again. The numbers 01 to 05 of the board textures are the five
 * backgrounds the player can choose; background 02 draws the winning line of X in blue and of O in
 * red.
 */
public class TicTacToeAssets {

    /**
     * Prefix of every path below; the folder under it sorts the textures into menu, board,
     * backgrounds, lines, information and coins.
     */
    private static final String PATH = "mini_games/tic_tac_toe/";

    /**
     * Menu screen backdrop, loaded from menu/ like the buttons that follow.
     */
    public Texture textureBackground;
    /**
     * Menu buttons, each loaded from menu/; the five background buttons are numbered like the
     * boards they match.
     */
    public Texture textureButtonPlayer01;
    public Texture textureButtonPlayer02;
    public Texture textureButtonEasy;
    public Texture textureButtonMedium;
    public Texture textureButtonHard;
    public Texture textureButtonBackground01;
    public Texture textureButtonBackground02;
    public Texture textureButtonBackground03;
    public Texture textureButtonBackground04;
    public Texture textureButtonBackground05;
    public Texture textureButtonMenu;
    public Texture textureButtonPlayAgain;
    /**
     * Loaded from board/empty.png, next to the X and O marks.
     */
    public Texture textureEmpty;
    /**
     * Board backgrounds 01 to 05; the X, O and line textures below carry the same numbers, so each
     * background has its own set.
     */
    public Texture textureBackground01;
    public Texture textureBackground02;
    public Texture textureBackground03;
    public Texture textureBackground04;
    public Texture textureBackground05;
    /**
     * O marks, one per background number.
     */
    public Texture textureO01;
    public Texture textureO02;
    public Texture textureO03;
    public Texture textureO04;
    public Texture textureO05;
    /**
     * X marks, one per background number.
     */
    public Texture textureX01;
    public Texture textureX02;
    public Texture textureX03;
    public Texture textureX04;
    public Texture textureX05;
    /**
     * Winning lines for background 01: horizontal, vertical and two cross textures, _01 and _02.
     */
    public Texture textureLineHorizontal01;
    public Texture textureLineVertical01;
    public Texture textureLineCross01_01;
    public Texture textureLineCross01_02;
    /**
     * Background 02's set comes twice, as _blue and _red, with four textures each.
     */
    public Texture textureLineHorizontal02_blue;
    public Texture textureLineVertical02_blue;
    public Texture textureLineCross02_01_blue;
    public Texture textureLineCross02_02_blue;
    public Texture textureLineHorizontal02_red;
    public Texture textureLineVertical02_red;
    public Texture textureLineCross02_01_red;
    public Texture textureLineCross02_02_red;
    /**
     * Backgrounds 03 to 05 each have one line set of four, like 01.
     */
    public Texture textureLineHorizontal03;
    public Texture textureLineVertical03;
    public Texture textureLineCross03_01;
    public Texture textureLineCross03_02;
    public Texture textureLineHorizontal04;
    public Texture textureLineVertical04;
    public Texture textureLineCross04_01;
    public Texture textureLineCross04_02;
    public Texture textureLineHorizontal05;
    public Texture textureLineVertical05;
    public Texture textureLineCross05_01;
    public Texture textureLineCross05_02;
    /**
     * Status message images, each in a 01 and a 02 variant; turn messages first, then win, loss
     * and tie results.
     */
    public Texture textureInformationYourTurn01;
    public Texture textureInformationYourTurn02;
    public Texture textureInformationMyTurn01;
    public Texture textureInformationMyTurn02;
    public Texture textureInformationPlayerXTurn01;
    public Texture textureInformationPlayerXTurn02;
    public Texture textureInformationPlayerOTurn01;
    public Texture textureInformationPlayerOTurn02;
    public Texture textureInformationYouHaveWin01;
    public Texture textureInformationYouHaveWin02;
    public Texture textureInformationYouHaveLost01;
    public Texture textureInformationYouHaveLost02;
    public Texture textureInformationPlayerXWin01;
    public Texture textureInformationPlayerXWin02;
    public Texture textureInformationPlayerOWin01;
    public Texture textureInformationPlayerOWin02;
    public Texture textureInformationItIsTie01;
    public Texture textureInformationItIsTie02;
    /**
     * Coin images, numbered 02, 05, 10 and 25.
     */
    public Texture textureCoin02;
    public Texture textureCoin05;
    public Texture textureCoin10;
    public Texture textureCoin25;

    /**
     * Paths loaded by init(), unloaded by dispose().
     */
    private final List<String> listOfPaths = new ArrayList<>();

    /**
     * Every field goes through loadTexture, so each path is recorded for dispose; a second init
     * without dispose fetches again but records nothing new.
     */
    public void init() {
        // Menu textures first, then board, backgrounds, lines, information and coins; each load is
        // independent, so the order does not change the result.
        textureBackground = loadTexture(PATH + "menu/background.png");
        textureButtonPlayer01 = loadTexture(PATH + "menu/button_player01.png");
        textureButtonPlayer02 = loadTexture(PATH + "menu/button_player02.png");
        textureButtonEasy = loadTexture(PATH + "menu/button_easy.png");
        textureButtonMedium = loadTexture(PATH + "menu/button_medium.png");
        textureButtonHard = loadTexture(PATH + "menu/button_hard.png");
        textureButtonBackground01 = loadTexture(PATH + "menu/button_background01.png");
        textureButtonBackground02 = loadTexture(PATH + "menu/button_background02.png");
        textureButtonBackground03 = loadTexture(PATH + "menu/button_background03.png");
        textureButtonBackground04 = loadTexture(PATH + "menu/button_background04.png");
        textureButtonBackground05 = loadTexture(PATH + "menu/button_background05.png");
        textureButtonMenu = loadTexture(PATH + "menu/button_menu.png");
        textureButtonPlayAgain = loadTexture(PATH + "menu/button_play_again.png");
        textureEmpty = loadTexture(PATH + "board/empty.png");
        // Full backgrounds sit in backgrounds/, apart from the menu/ button textures that share
        // their numbers.
        textureBackground01 = loadTexture(PATH + "backgrounds/background01.png");
        textureBackground02 = loadTexture(PATH + "backgrounds/background02.png");
        textureBackground03 = loadTexture(PATH + "backgrounds/background03.png");
        textureBackground04 = loadTexture(PATH + "backgrounds/background04.png");
        textureBackground05 = loadTexture(PATH + "backgrounds/background05.png");
        textureO01 = loadTexture(PATH + "board/o01.png");
        textureO02 = loadTexture(PATH + "board/o02.png");
        textureO03 = loadTexture(PATH + "board/o03.png");
        textureO04 = loadTexture(PATH + "board/o04.png");
        textureO05 = loadTexture(PATH + "board/o05.png");
        // X marks mirror the O ones, numbered by background.
        textureX01 = loadTexture(PATH + "board/x01.png");
        textureX02 = loadTexture(PATH + "board/x02.png");
        textureX03 = loadTexture(PATH + "board/x03.png");
        textureX04 = loadTexture(PATH + "board/x04.png");
        textureX05 = loadTexture(PATH + "board/x05.png");
        // Lines follow the background numbering: four per background, and eight for 02, split by
        // colour.
        textureLineHorizontal01 = loadTexture(PATH + "lines/line_horizontal01.png");
        textureLineVertical01 = loadTexture(PATH + "lines/line_vertical01.png");
        textureLineCross01_01 = loadTexture(PATH + "lines/line_cross01_01.png");
        textureLineCross01_02 = loadTexture(PATH + "lines/line_cross01_02.png");
        // Each of the blue and red sets repeats the four shapes of the other line sets.
        textureLineHorizontal02_blue = loadTexture(PATH + "lines/line_horizontal02_blue.png");
        textureLineVertical02_blue = loadTexture(PATH + "lines/line_vertical02_blue.png");
        textureLineCross02_01_blue = loadTexture(PATH + "lines/line_cross02_01_blue.png");
        textureLineCross02_02_blue = loadTexture(PATH + "lines/line_cross02_02_blue.png");
        textureLineHorizontal02_red = loadTexture(PATH + "lines/line_horizontal02_red.png");
        textureLineVertical02_red = loadTexture(PATH + "lines/line_vertical02_red.png");
        textureLineCross02_01_red = loadTexture(PATH + "lines/line_cross02_01_red.png");
        textureLineCross02_02_red = loadTexture(PATH + "lines/line_cross02_02_red.png");
        textureLineHorizontal03 = loadTexture(PATH + "lines/line_horizontal03.png");
        textureLineVertical03 = loadTexture(PATH + "lines/line_vertical03.png");
        textureLineCross03_01 = loadTexture(PATH + "lines/line_cross03_01.png");
        textureLineCross03_02 = loadTexture(PATH + "lines/line_cross03_02.png");
        textureLineHorizontal04 = loadTexture(PATH + "lines/line_horizontal04.png");
        textureLineVertical04 = loadTexture(PATH + "lines/line_vertical04.png");
        textureLineCross04_01 = loadTexture(PATH + "lines/line_cross04_01.png");
        textureLineCross04_02 = loadTexture(PATH + "lines/line_cross04_02.png");
        textureLineHorizontal05 = loadTexture(PATH + "lines/line_horizontal05.png");
        textureLineVertical05 = loadTexture(PATH + "lines/line_vertical05.png");
        textureLineCross05_01 = loadTexture(PATH + "lines/line_cross05_01.png");
        textureLineCross05_02 = loadTexture(PATH + "lines/line_cross05_02.png");
        // Fourteen message images: seven messages, each with a 01 and a 02 file.
        textureInformationYourTurn01 = loadTexture(PATH + "information/your_turn01.png");
        textureInformationYourTurn02 = loadTexture(PATH + "information/your_turn02.png");
        textureInformationMyTurn01 = loadTexture(PATH + "information/my_turn01.png");
        textureInformationMyTurn02 = loadTexture(PATH + "information/my_turn02.png");
        textureInformationPlayerXTurn01 = loadTexture(PATH + "information/player_x_turn01.png");
        textureInformationPlayerXTurn02 = loadTexture(PATH + "information/player_x_turn02.png");
        textureInformationPlayerOTurn01 = loadTexture(PATH + "information/player_o_turn01.png");
        textureInformationPlayerOTurn02 = loadTexture(PATH + "information/player_o_turn02.png");
        textureInformationYouHaveWin01 = loadTexture(PATH + "information/you_have_win01.png");
        textureInformationYouHaveWin02 = loadTexture(PATH + "information/you_have_win02.png");
        textureInformationYouHaveLost01 = loadTexture(PATH + "information/you_have_lost01.png");
        textureInformationYouHaveLost02 = loadTexture(PATH + "information/you_have_lost02.png");
        textureInformationPlayerXWin01 = loadTexture(PATH + "information/player_x_win01.png");
        textureInformationPlayerXWin02 = loadTexture(PATH + "information/player_x_win02.png");
        textureInformationPlayerOWin01 = loadTexture(PATH + "information/player_o_win01.png");
        textureInformationPlayerOWin02 = loadTexture(PATH + "information/player_o_win02.png");
        textureInformationItIsTie01 = loadTexture(PATH + "information/it_is_tie01.png");
        textureInformationItIsTie02 = loadTexture(PATH + "information/it_is_tie02.png");
        textureCoin02 = loadTexture(PATH + "coins/coin02.png");
        textureCoin05 = loadTexture(PATH + "coins/coin05.png");
        textureCoin10 = loadTexture(PATH + "coins/coin10.png");
        // After this, listOfPaths holds 75 entries.
        textureCoin25 = loadTexture(PATH + "coins/coin25.png");
    }

    /**
     * Unloads what init() loaded. The fields keep their (now disposed) textures until the next
     * init().
     */
    public void dispose() {
        // Unloads each recorded path once, even if init ran more than once, since loadTexture
        // keeps the list free of duplicates.
        for (String path : listOfPaths) {
            Assets.unload(path);
        }
        // Cleared so a second dispose does nothing and the next init records the paths again.
        listOfPaths.clear();
    }

    /**
     * Shared by every field load, so no texture escapes dispose.
     */
    private Texture loadTexture(String path) {
        // Linear search over at most the 75 paths init uses; it keeps each path in the list only
        // once.
        if (!listOfPaths.contains(path)) {
            listOfPaths.add(path);
        }
        // The texture object comes from Assets, which unloads it in dispose; this class only keeps
        // the path.
        return Assets.getTexture(path);
    }
}
