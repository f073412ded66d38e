/*
 * Runs a tic-tac-toe match as a libGDX screen, either one human against the computer at three
 * strengths or two humans sharing the device. The board lives in the field grid, and spriteFields
 * holds one drawable cell per square; render copies the grid into sprite textures every frame.
 * Taps and computer moves write the grid, switch gameState between ROUND_X and ROUND_O, then call
 * checkGameState, which may end the game and stores where the winning line goes. show must run
 * first: it builds the batch and camera, reads preferences, lays out the board and starts a game.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Implements Const, which is where the prefs object read by loadPrefs and initialize comes from,
 * since this class declares no such field.
 */
public class TicTacToeGame implements Screen, Const {
    /**
     * Values compared against the pref_tic_tac_toe_players preference; mPlayers holds one of them,
     * and any other value leaves both the computer moves and the tap handling for cells inactive.
     */
    public static final int ONE_PLAYER = 0, TWO_PLAYER = 1;
    /**
     * Values compared against the pref_tic_tac_toe_level preference; render uses them to pick the
     * easy, medium or hard move routine, and the coin image is chosen by them too.
     */
    public static final int LEVEL_EASY = 0, LEVEL_MEDIUM = 1, LEVEL_HARD = 2;
    /**
     * Indices stored in the pref_tic_tac_toe_background preference; each selects a set of piece,
     * line and background textures in initialize, while render uses the 01 overlay set for the
     * first, third and fifth and the 02 set for every other index.
     */
    public static final int BACKGROUND01 = 0, BACKGROUND02 = 1, BACKGROUND03 = 2,
            BACKGROUND04 = 3, BACKGROUND05 = 4;
    /**
     * Full-screen status overlays in two variants each; initialize copies them from the shared
     * assets and render draws at most one of them per frame, according to state, mode and
     * background.
     */
    public Texture textureInformationItIsTie01;
    public Texture textureInformationItIsTie02;
    public Texture textureInformationMyTurn01;
    public Texture textureInformationMyTurn02;
    public Texture textureInformationPlayerOTurn01;
    public Texture textureInformationPlayerOTurn02;
    public Texture textureInformationPlayerOWin01;
    public Texture textureInformationPlayerOWin02;
    public Texture textureInformationPlayerXTurn01;
    public Texture textureInformationPlayerXTurn02;
    public Texture textureInformationPlayerXWin01;
    public Texture textureInformationPlayerXWin02;
    public Texture textureInformationYouHaveLost01;
    public Texture textureInformationYouHaveLost02;
    public Texture textureInformationYouHaveWin01;
    public Texture textureInformationYouHaveWin02;
    public Texture textureInformationYourTurn01;
    public Texture textureInformationYourTurn02;
    /**
     * Blank and piece images for the chosen background; clearFields, easyComputerTurn and render
     * swap these onto the cell sprites.
     */
    private Texture textureEmpty;
    private Texture textureO;
    private Texture textureX;
    /**
     * Winning-line images for X, chosen in initialize; the matching _O fields hold their own
     * images only for the second background and otherwise point at these same textures.
     */
    private Texture textureLineHorizontal_X;
    private Texture textureLineVertical_X;
    private Texture textureLineCross01_X;
    private Texture textureLineCross02_X;
    private Texture textureLineHorizontal_O;
    private Texture textureLineVertical_O;
    private Texture textureLineCross01_O;
    private Texture textureLineCross02_O;
    /**
     * Cell sprites indexed [column][row]: the first index moves right by one cell width and the
     * second moves down by one cell height from the top row.
     */
    private Sprite[][] spriteFields;
    /**
     * Viewport size truncated to whole units when initialize runs; every cell, line and overlay
     * position is derived from it.
     */
    private int screenWidth, screenHeight;
    /**
     * Set by checkIsWin to 0, -90, 45 or -45; render only compares it to choose the vertical,
     * horizontal or one of the two diagonal line images, and never rotates anything with it.
     */
    private int lineRotation;
    /**
     * Ratio of viewport size to background texture size, so cell and line art keeps its proportion
     * to the background on screen; for example a 720-wide viewport over a 1080-wide background
     * gives 0.667.
     */
    private float textureScaleWidth, textureScaleHeight;
    /**
     * ROUND_X and ROUND_O mean that side may move; WIN_X, WIN_0 and TIE end the game until Play
     * Again calls newGame.
     */
    private GameState gameState;
    /**
     * Side played by the human in one-player mode, the computer taking the other; picked at random
     * in show.
     */
    private PlayerOne playerOne;
    /**
     * Board model, indexed like spriteFields; every move and every win, tie and computer-move
     * check reads or writes this grid rather than the sprites.
     */
    private Field[][] field = new Field[3][3];
    /**
     * When true in one-player mode, render draws a coin image over the board; newGame and any
     * touch not consumed elsewhere set it back to false.
     */
    private boolean isNeedToShowCoinInformation;
    /**
     * Difficulty read by loadPrefs, matched against the LEVEL_ constants.
     */
    private int mLevel;
    private int mPlayers;
    /**
     * Created in show; its viewport gives the screen size and its combined matrix is reapplied to
     * the batch in render and resize.
     */
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;
    private Texture textureBackground;
    /**
     * Lower-left corner at which render draws the winning line; created in initialize and filled
     * by checkIsWin.
     */
    private Vector2 linePosition;
    /**
     * Background index read in initialize; it picks the textures there and the 01 or 02 overlay
     * set in render.
     */
    private int selectedBackground;
    /**
     * Buttons drawn at their native texture size, menu in the bottom-left corner and Play Again in
     * the bottom-right.
     */
    private Sprite buttonPlayAgain;
    private Sprite buttonMenu;
    /**
     * Time in milliseconds of the last human move, or of initialize before any move; render waits
     * more than 2000 ms past it before the computer plays.
     */
    private Long startTime;

    /**
     * Only allocates the 3 by 3 sprite array; the sprites themselves are created in initialize, so
     * clearFields and render need show to have run first.
     */
    public TicTacToeGame() {
        spriteFields = new Sprite[3][3];
    }

    private void addExperienceAndCoins() {
    }

    /**
     * Decides whether the last move ended the game. X is tested before O and both before a tie, so
     * a full board that holds a line is reported as a win. If nothing matches, gameState keeps
     * whatever round the caller just set, which is how play continues.
     */
    private void checkGameState() {
        if (checkIsWin(Field.x)) {
            gameState = GameState.WIN_X;
            // The reward hook is called only in one-player mode and only when the winning side is
            // the human's.
            if (mPlayers == ONE_PLAYER && playerOne == PlayerOne.X) {
                addExperienceAndCoins();
            }
            return;
        } else if (checkIsWin(Field.o)) {
            gameState = GameState.WIN_0;
            if (mPlayers == ONE_PLAYER && playerOne == PlayerOne.O) {
                addExperienceAndCoins();
            }
            return;
        } else if (checkIsTie()) {
            gameState = GameState.TIE;
            return;
        }
    }

    /**
     * Counts occupied cells and reports a tie only when all nine are filled; it does not look for
     * lines itself, which is why checkGameState calls it after both win checks.
     */
    private boolean checkIsTie() {
        boolean returnValue = false;
        int col = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (field[i][j] != Field.empty) {
                    col++;
                }
            }
        }
        if (col == 9) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Tests the eight lines for three of the given mark and returns on the first match:
     * first-index-fixed columns, then second-index-fixed rows, then the two diagonals. As a side
     * effect it stores linePosition and lineRotation for render, so it needs initialize to have
     * created linePosition and sized the sprites. Positions are built from the top row's y of 0.71
     * of the screen height and the cell size.
     */
    private boolean checkIsWin(Field field01) {
        // Left column, drawn as a vertical line: the vertical image is centred horizontally on
        // screen and then shifted one cell width left, with its bottom at the bottom row's y,
        // 0.71h minus two cell heights.
        if (field[0][0] == field01 && field[0][1] == field01 && field[0][2] == field01) {
            linePosition.x = (screenWidth - textureLineVertical_X.getWidth() * textureScaleWidth) / 2 - spriteFields[0][0].getWidth();
            linePosition.y = screenHeight * 0.71f - spriteFields[0][0].getHeight() * 2;
            lineRotation = 0;
            return true;
        } else if (field[1][0] == field01 && field[1][1] == field01 && field[1][2] == field01) {
            // Middle column: the centred vertical line with no shift.
            linePosition.x = (screenWidth - textureLineVertical_X.getWidth() * textureScaleWidth) / 2;
            linePosition.y = screenHeight * 0.71f - spriteFields[0][0].getHeight() * 2;
            lineRotation = 0;
            return true;
        } else if (field[2][0] == field01 && field[2][1] == field01 && field[2][2] == field01) {
            // Right column: the centred line shifted one cell width to the right.
            linePosition.x = (screenWidth - textureLineVertical_X.getWidth() * textureScaleWidth) / 2 + spriteFields[0][0].getWidth();
            linePosition.y = screenHeight * 0.71f - spriteFields[0][0].getHeight() * 2;
            lineRotation = 0;
            return true;
        } else if (field[0][0] == field01 && field[1][0] == field01 && field[2][0] == field01) {
            linePosition.x = 0;
            linePosition.y = screenHeight * 0.71f - spriteFields[0][0].getHeight();
            lineRotation = -90;
            return true;
        } else if (field[0][1] == field01 && field[1][1] == field01 && field[2][1] == field01) {
            linePosition.x = 0;
            linePosition.y = screenHeight * 0.71f - spriteFields[0][0].getHeight() * 2;
            lineRotation = -90;
            return true;
        } else if (field[0][2] == field01 && field[1][2] == field01 && field[2][2] == field01) {
            linePosition.x = 0;
            linePosition.y = screenHeight * 0.71f - spriteFields[0][0].getHeight() * 3;
            lineRotation = -90;
            return true;
        } else if (field[0][0] == field01 && field[1][1] == field01 && field[2][2] == field01) {
            linePosition.x = 0;
            linePosition.y = screenHeight * 0.71f - spriteFields[0][2].getHeight() * 2;
            lineRotation = 45;
            return true;
        } else if (field[0][2] == field01 && field[1][1] == field01 && field[2][0] == field01) {
            linePosition.x = 0;
            linePosition.y = screenHeight * 0.71f - spriteFields[0][2].getHeight() * 2;
            lineRotation = -45;
            return true;
        }
        return false;
    }

    /**
     * Puts the computer's mark on a random empty cell, updates that cell's sprite at once, hands
     * the turn to the human's side and runs checkGameState. It retries until it hits an empty
     * cell, so it must only run while one is left; render calls computer moves only in a ROUND
     * state, and every move path runs checkGameState, which turns a full board into TIE or a win
     * first.
     */
    private void easyComputerTurn() {
        int x, y;
        x = 0;
        y = 0;
        boolean isDone = false;
        while (!isDone) {
            // Rounding a value in [0, 2) gives 0 below 0.5, 1 from 0.5 to under 1.5 and 2 above
            // that, so index 1 comes up half the time and 0 or 2 a quarter each; per attempt the
            // centre is tried with chance 1/4, each edge cell 1/8 and each corner 1/16.
            x = (int) Math.round(Math.random() * 2d);
            y = (int) Math.round(Math.random() * 2d);
            if (field[x][y] == Field.empty) {
                isDone = true;
                // The computer plays the side the human does not; the turn goes back to the
                // human's side before the result check may replace it with an end state.
                if (playerOne == PlayerOne.X) {
                    field[x][y] = Field.o;
                    spriteFields[x][y].setTexture(textureO);
                    gameState = GameState.ROUND_X;
                } else if (playerOne == PlayerOne.O) {
                    field[x][y] = Field.x;
                    spriteFields[x][y].setTexture(textureX);
                    gameState = GameState.ROUND_O;
                }
                checkGameState();
            } else {
                isDone = false;
            }
        }
    }

    /**
     * Hard strategy: first completes any line where the computer already holds two cells and the
     * third is empty, then blocks any such line held by the human, and otherwise falls back to
     * easyComputerTurn. Each region lists all 24 cases, the eight lines times which of their three
     * cells is empty, and the first listed match wins when several apply. Only the grid is written
     * here; render copies the new mark onto its sprite on the next frame.
     */
    private void hardComputerTurn() {
        Field computerField;
        Field playerField;
        // Maps the human's side to the two marks; the computer takes the opposite one.
        switch (playerOne) {
            case X:
                playerField = Field.x;
                computerField = Field.o;
                break;
            case O:
                playerField = Field.o;
                computerField = Field.x;
                break;
            default:
                playerField = Field.x;
                computerField = Field.o;
                break;
        }
        //region Look for 2 computer's own signs in a row
        if (field[0][0] == computerField && field[0][1] == computerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[1][0] == computerField && field[1][1] == computerField && field[1][2] == Field.empty) {
            field[1][2] = computerField;
        } else if (field[2][0] == computerField && field[2][1] == computerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == computerField && field[0][2] == computerField && field[0][1] == Field.empty) {
            field[0][1] = computerField;
        } else if (field[1][0] == computerField && field[1][2] == computerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[2][0] == computerField && field[2][2] == computerField && field[2][1] == Field.empty) {
            field[2][1] = computerField;
        } else if (field[0][1] == computerField && field[0][2] == computerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[1][1] == computerField && field[1][2] == computerField && field[1][0] == Field.empty) {
            field[1][0] = computerField;
        } else if (field[2][1] == computerField && field[2][2] == computerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        } else if (field[0][0] == computerField && field[1][0] == computerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        } else if (field[0][1] == computerField && field[1][1] == computerField && field[2][1] == Field.empty) {
            field[2][1] = computerField;
        } else if (field[0][2] == computerField && field[1][2] == computerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == computerField && field[2][0] == computerField && field[1][0] == Field.empty) {
            field[1][0] = computerField;
        } else if (field[0][1] == computerField && field[2][1] == computerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[0][2] == computerField && field[2][2] == computerField && field[1][2] == Field.empty) {
            field[1][2] = computerField;
        } else if (field[2][0] == computerField && field[1][0] == computerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[2][1] == computerField && field[1][1] == computerField && field[0][1] == Field.empty) {
            field[0][1] = computerField;
        } else if (field[2][2] == computerField && field[1][2] == computerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[0][0] == computerField && field[1][1] == computerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == computerField && field[2][2] == computerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[1][1] == computerField && field[2][2] == computerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[2][0] == computerField && field[1][1] == computerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[2][0] == computerField && field[0][2] == computerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[0][2] == computerField && field[1][1] == computerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        }
        //endregion

        //region Otherwise look for 2 of the player's own signs in a row and counteract him
        else if (field[0][0] == playerField && field[0][1] == playerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[1][0] == playerField && field[1][1] == playerField && field[1][2] == Field.empty) {
            field[1][2] = computerField;
        } else if (field[2][0] == playerField && field[2][1] == playerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == playerField && field[0][2] == playerField && field[0][1] == Field.empty) {
            field[0][1] = computerField;
        } else if (field[1][0] == playerField && field[1][2] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[2][0] == playerField && field[2][2] == playerField && field[2][1] == Field.empty) {
            field[2][1] = computerField;
        } else if (field[0][1] == playerField && field[0][2] == playerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[1][1] == playerField && field[1][2] == playerField && field[1][0] == Field.empty) {
            field[1][0] = computerField;
        } else if (field[2][1] == playerField && field[2][2] == playerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        } else if (field[0][0] == playerField && field[1][0] == playerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        } else if (field[0][1] == playerField && field[1][1] == playerField && field[2][1] == Field.empty) {
            field[2][1] = computerField;
        } else if (field[0][2] == playerField && field[1][2] == playerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == playerField && field[2][0] == playerField && field[1][0] == Field.empty) {
            field[1][0] = computerField;
        } else if (field[0][1] == playerField && field[2][1] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[0][2] == playerField && field[2][2] == playerField && field[1][2] == Field.empty) {
            field[1][2] = computerField;
        } else if (field[2][0] == playerField && field[1][0] == playerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[2][1] == playerField && field[1][1] == playerField && field[0][1] == Field.empty) {
            field[0][1] = computerField;
        } else if (field[2][2] == playerField && field[1][2] == playerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[0][0] == playerField && field[1][1] == playerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == playerField && field[2][2] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[1][1] == playerField && field[2][2] == playerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[2][0] == playerField && field[1][1] == playerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[2][0] == playerField && field[0][2] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[0][2] == playerField && field[1][1] == playerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        }
        //endregion

        //region Otherwise a random free field
        else {
            // The random move sets the state and checks the result itself; the reset and second
            // check below end in the same outcome because the board does not change between them.
            easyComputerTurn();
        }
        //endregion

        switch (playerOne) {
            case X:
                gameState = GameState.ROUND_X;
                break;
            case O:
                gameState = GameState.ROUND_O;
                break;
            default:
                gameState = GameState.ROUND_X;
                break;
        }

        checkGameState();
    }

    /**
     * Builds everything that depends on the viewport and the chosen background. It needs
     * orthoCamera, spriteBatch and prefs ready, which show provides, and it creates linePosition
     * and the cell sprites that checkIsWin, clearFields and render rely on.
     */
    private void initialize() {
        screenWidth = (int) orthoCamera.viewportWidth;
        screenHeight = (int) orthoCamera.viewportHeight;
        orthoCamera.resize();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        textureEmpty = Assets.ticTacToeAssets.textureEmpty;
        selectedBackground = (int) prefs.getInteger("pref_tic_tac_toe_background");
        // Each case fills the piece, X-line and background textures for one background index; only
        // the second also fills the O-line textures.
        switch (selectedBackground) {
            case BACKGROUND01:
                textureO = Assets.ticTacToeAssets.textureO01;
                textureX = Assets.ticTacToeAssets.textureX01;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal01;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical01;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross01_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross01_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground01;
                break;
            case BACKGROUND02:
                textureO = Assets.ticTacToeAssets.textureO02;
                textureX = Assets.ticTacToeAssets.textureX02;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal02_blue;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical02_blue;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross02_01_blue;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross02_02_blue;
                textureLineHorizontal_O = Assets.ticTacToeAssets.textureLineHorizontal02_red;
                textureLineVertical_O = Assets.ticTacToeAssets.textureLineVertical02_red;
                textureLineCross01_O = Assets.ticTacToeAssets.textureLineCross02_01_red;
                textureLineCross02_O = Assets.ticTacToeAssets.textureLineCross02_02_red;
                textureBackground = Assets.ticTacToeAssets.textureBackground02;
                break;
            case BACKGROUND03:
                textureO = Assets.ticTacToeAssets.textureO03;
                textureX = Assets.ticTacToeAssets.textureX03;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal03;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical03;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross03_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross03_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground03;
                break;
            case BACKGROUND04:
                textureO = Assets.ticTacToeAssets.textureO04;
                textureX = Assets.ticTacToeAssets.textureX04;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal04;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical04;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross04_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross04_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground04;
                break;
            case BACKGROUND05:
                textureO = Assets.ticTacToeAssets.textureO05;
                textureX = Assets.ticTacToeAssets.textureX05;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal05;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical05;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross05_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross05_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground05;
                break;
        }
        // Only the second background has separate line textures for O
        if (selectedBackground != BACKGROUND02) {
            textureLineHorizontal_O = textureLineHorizontal_X;
            textureLineVertical_O = textureLineVertical_X;
            textureLineCross01_O = textureLineCross01_X;
            textureLineCross02_O = textureLineCross02_X;
        }
        // Scale factors applied to every cell and line image, so they keep the same relation to
        // the background as in the source art.
        textureScaleWidth = screenWidth / (float) textureBackground.getWidth();
        textureScaleHeight = screenHeight / (float) textureBackground.getHeight();
        buttonMenu = new Sprite(Assets.ticTacToeAssets.textureButtonMenu);
        buttonMenu.setPosition(0, 0);
        buttonPlayAgain = new Sprite(Assets.ticTacToeAssets.textureButtonPlayAgain);
        buttonPlayAgain.setPosition(screenWidth - buttonPlayAgain.getWidth(), 0);
        // All nine cells start blank with the same scaled size, which the positioning below relies
        // on when it reads each sprite's own width and height.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                spriteFields[i][j] = new Sprite(textureEmpty);
                spriteFields[i][j].setSize(textureEmpty.getWidth() * textureScaleWidth,
                        textureEmpty.getHeight() * textureScaleHeight);
            }
        }
        // The top row sits at 0.71 of the screen height and each further row one cell height
        // lower; columns start at x 0 and step by one cell width. With cells 240 by 240 and h
        // 1280, [1][2] lands at (240, 428.8).
        spriteFields[0][0].setPosition(0, screenHeight * 0.71f);
        spriteFields[1][0].setPosition(spriteFields[1][0].getWidth(), screenHeight * 0.71f);
        spriteFields[2][0].setPosition(spriteFields[2][0].getWidth() * 2, screenHeight * 0.71f);
        spriteFields[0][1].setPosition(0, screenHeight * 0.71f - spriteFields[0][1].getHeight());
        spriteFields[1][1].setPosition(spriteFields[1][1].getWidth(), screenHeight * 0.71f - spriteFields[1][1].getHeight());
        spriteFields[2][1].setPosition(spriteFields[2][1].getWidth() * 2, screenHeight * 0.71f - spriteFields[2][1].getHeight());
        spriteFields[0][2].setPosition(0, screenHeight * 0.71f - spriteFields[0][2].getHeight() * 2);
        spriteFields[1][2].setPosition(spriteFields[1][2].getWidth(), screenHeight * 0.71f - spriteFields[1][2].getHeight() * 2);
        spriteFields[2][2].setPosition(spriteFields[2][2].getWidth() * 2, screenHeight * 0.71f - spriteFields[2][2].getHeight() * 2);
        // Created here, before any call to checkIsWin, which writes into it.
        linePosition = new Vector2();
        lineRotation = 0;
        textureInformationYourTurn01 = Assets.ticTacToeAssets.textureInformationYourTurn01;
        textureInformationYourTurn02 = Assets.ticTacToeAssets.textureInformationYourTurn02;
        textureInformationMyTurn01 = Assets.ticTacToeAssets.textureInformationMyTurn01;
        textureInformationMyTurn02 = Assets.ticTacToeAssets.textureInformationMyTurn02;
        textureInformationYouHaveLost01 = Assets.ticTacToeAssets.textureInformationYouHaveLost01;
        textureInformationYouHaveLost02 = Assets.ticTacToeAssets.textureInformationYouHaveLost02;
        textureInformationYouHaveWin01 = Assets.ticTacToeAssets.textureInformationYouHaveWin01;
        textureInformationYouHaveWin02 = Assets.ticTacToeAssets.textureInformationYouHaveWin02;
        textureInformationItIsTie01 = Assets.ticTacToeAssets.textureInformationItIsTie01;
        textureInformationItIsTie02 = Assets.ticTacToeAssets.textureInformationItIsTie02;
        textureInformationPlayerXTurn01 = Assets.ticTacToeAssets.textureInformationPlayerXTurn01;
        textureInformationPlayerXTurn02 = Assets.ticTacToeAssets.textureInformationPlayerXTurn02;
        textureInformationPlayerOTurn01 = Assets.ticTacToeAssets.textureInformationPlayerOTurn01;
        textureInformationPlayerOTurn02 = Assets.ticTacToeAssets.textureInformationPlayerOTurn02;
        textureInformationPlayerXWin01 = Assets.ticTacToeAssets.textureInformationPlayerXWin01;
        textureInformationPlayerXWin02 = Assets.ticTacToeAssets.textureInformationPlayerXWin02;
        textureInformationPlayerOWin01 = Assets.ticTacToeAssets.textureInformationPlayerOWin01;
        textureInformationPlayerOWin02 = Assets.ticTacToeAssets.textureInformationPlayerOWin02;
        // Starts the computer's delay clock; newGame does not reset it, so only this and human
        // taps move it.
        startTime = System.currentTimeMillis();
    }

    /**
     * Reads difficulty and player mode as plain integers; a level matching no LEVEL_ constant
     * means the computer never moves, and a mode matching neither player constant disables all
     * mode-specific branches.
     */
    private void loadPrefs() {
        mLevel = prefs.getInteger("pref_tic_tac_toe_level");
        mPlayers = prefs.getInteger("pref_tic_tac_toe_players");
    }

    /**
     * Medium strategy: like hardComputerTurn but without looking for its own winning move; it only
     * blocks a line where the human holds two cells and the third is empty, checking the same 24
     * cases in the same order, and otherwise plays a random empty cell. As there, only the grid is
     * written here and render updates the sprite.
     */
    private void mediumComputerTurn() {
        Field computerField;
        Field playerField;

        switch (playerOne) {
            case X:
                playerField = Field.x;
                computerField = Field.o;
                break;
            case O:
                playerField = Field.o;
                computerField = Field.x;
                break;
            default:
                playerField = Field.x;
                computerField = Field.o;
                break;
        }
        //region Look for 2 of the player's own signs in a row and counteract him
        if (field[0][0] == playerField && field[0][1] == playerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[1][0] == playerField && field[1][1] == playerField && field[1][2] == Field.empty) {
            field[1][2] = computerField;
        } else if (field[2][0] == playerField && field[2][1] == playerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == playerField && field[0][2] == playerField && field[0][1] == Field.empty) {
            field[0][1] = computerField;
        } else if (field[1][0] == playerField && field[1][2] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[2][0] == playerField && field[2][2] == playerField && field[2][1] == Field.empty) {
            field[2][1] = computerField;
        } else if (field[0][1] == playerField && field[0][2] == playerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[1][1] == playerField && field[1][2] == playerField && field[1][0] == Field.empty) {
            field[1][0] = computerField;
        } else if (field[2][1] == playerField && field[2][2] == playerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        } else if (field[0][0] == playerField && field[1][0] == playerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        } else if (field[0][1] == playerField && field[1][1] == playerField && field[2][1] == Field.empty) {
            field[2][1] = computerField;
        } else if (field[0][2] == playerField && field[1][2] == playerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == playerField && field[2][0] == playerField && field[1][0] == Field.empty) {
            field[1][0] = computerField;
        } else if (field[0][1] == playerField && field[2][1] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[0][2] == playerField && field[2][2] == playerField && field[1][2] == Field.empty) {
            field[1][2] = computerField;
        } else if (field[2][0] == playerField && field[1][0] == playerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[2][1] == playerField && field[1][1] == playerField && field[0][1] == Field.empty) {
            field[0][1] = computerField;
        } else if (field[2][2] == playerField && field[1][2] == playerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[0][0] == playerField && field[1][1] == playerField && field[2][2] == Field.empty) {
            field[2][2] = computerField;
        } else if (field[0][0] == playerField && field[2][2] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[1][1] == playerField && field[2][2] == playerField && field[0][0] == Field.empty) {
            field[0][0] = computerField;
        } else if (field[2][0] == playerField && field[1][1] == playerField && field[0][2] == Field.empty) {
            field[0][2] = computerField;
        } else if (field[2][0] == playerField && field[0][2] == playerField && field[1][1] == Field.empty) {
            field[1][1] = computerField;
        } else if (field[0][2] == playerField && field[1][1] == playerField && field[2][0] == Field.empty) {
            field[2][0] = computerField;
        }
        //endregion

        //region Otherwise a random free field
        else {
            easyComputerTurn();
        }
        //endregion
        switch (playerOne) {
            case X:
                gameState = GameState.ROUND_X;
                break;
            case O:
                gameState = GameState.ROUND_O;
                break;
            default:
                gameState = GameState.ROUND_X;
                break;
        }
        checkGameState();
    }

    /**
     * Starts a round on the existing layout: hides the coin image, empties the board and picks the
     * starting side at random. It does not change playerOne, so after Play Again the human keeps
     * the same side while who moves first is drawn anew.
     */
    private void newGame() {
        if (isNeedToShowCoinInformation) {
            isNeedToShowCoinInformation = false;
        }
        clearFields();
        // MathUtils.random(0, 1) includes both ends, so each side starts half the time.
        if (MathUtils.random(0, 1) == 1) {
            gameState = GameState.ROUND_O;
        } else {
            gameState = GameState.ROUND_X;
        }
    }

    /**
     * Resets both the grid and the sprites; needs initialize to have created the sprites and set
     * textureEmpty.
     */
    public void clearFields() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                field[i][j] = Field.empty;
                spriteFields[i][j].setTexture(textureEmpty);
            }
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    /**
     * Each frame lets the computer move if due, copies the grid into sprite textures, then draws
     * background, cells, winning line, status overlay, buttons and coin image, back to front,
     * within one batch.
     */
    @Override
    public void render(float delta) {
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        orthoCamera.update();
        // The computer moves two seconds after the last move
        if ((gameState == GameState.ROUND_O && playerOne != PlayerOne.O) || (gameState == GameState.ROUND_X && playerOne != PlayerOne.X)) {
            // Because newGame does not reset startTime, a computer opening after Play Again
            // follows without a fresh wait when the last human move was over two seconds ago;
            // two-player mode never reaches the move routines.
            if (System.currentTimeMillis() - startTime > 2000 && mPlayers == ONE_PLAYER) {
                switch (mLevel) {
                    case LEVEL_EASY:
                        easyComputerTurn();
                        break;
                    case LEVEL_MEDIUM:
                        mediumComputerTurn();
                        break;
                    case LEVEL_HARD:
                        hardComputerTurn();
                        break;
                }
            }
        }
        // Medium, hard and human moves write only the grid, so this loop is what makes those marks
        // visible; comparing first skips setTexture when the sprite already shows the right image.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                switch (field[i][j]) {
                    case x:
                        if (spriteFields[i][j].getTexture() != textureX) {
                            spriteFields[i][j].setTexture(textureX);
                        }
                        break;
                    case o:
                        if (spriteFields[i][j].getTexture() != textureO) {
                            spriteFields[i][j].setTexture(textureO);
                        }
                        break;
                    case empty:
                        if (spriteFields[i][j].getTexture() != textureEmpty) {
                            spriteFields[i][j].setTexture(textureEmpty);
                        }
                        break;
                }
            }
        }
        // Clears to black; the background drawn next then covers the whole viewport.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        spriteBatch.begin();
        // Background stretched to the full viewport, the same size the scale factors were computed
        // from.
        spriteBatch.draw(textureBackground, 0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                spriteFields[i][j].draw(spriteBatch);
            }
        }
        // The winning line is drawn only in a win state, at linePosition and scaled like the
        // cells; lineRotation picks the image, and any value other than 45, -45 or -90 falls to
        // the vertical one.
        if (gameState == GameState.WIN_0) {
            if (lineRotation == 45) {
                spriteBatch.draw(textureLineCross01_X, linePosition.x, linePosition.y,
                        textureLineCross01_X.getWidth() * textureScaleWidth,
                        textureLineCross01_X.getHeight() * textureScaleHeight);
            } else if (lineRotation == -45) {
                spriteBatch.draw(textureLineCross02_X, linePosition.x, linePosition.y,
                        textureLineCross02_X.getWidth() * textureScaleWidth,
                        textureLineCross02_X.getHeight() * textureScaleHeight);

            } else if (lineRotation == -90) {
                spriteBatch.draw(textureLineHorizontal_X, linePosition.x, linePosition.y,
                        textureLineHorizontal_X.getWidth() * textureScaleWidth,
                        textureLineHorizontal_X.getHeight() * textureScaleHeight);
            } else {
                spriteBatch.draw(textureLineVertical_X, linePosition.x, linePosition.y,
                        textureLineVertical_X.getWidth() * textureScaleWidth,
                        textureLineVertical_X.getHeight() * textureScaleHeight);
            }
        } else if (gameState == GameState.WIN_X) {
            if (lineRotation == 45) {
                spriteBatch.draw(textureLineCross01_O, linePosition.x, linePosition.y,
                        textureLineCross01_O.getWidth() * textureScaleWidth,
                        textureLineCross01_O.getHeight() * textureScaleHeight);
            } else if (lineRotation == -45) {
                spriteBatch.draw(textureLineCross02_O, linePosition.x, linePosition.y,
                        textureLineCross02_O.getWidth() * textureScaleWidth,
                        textureLineCross02_O.getHeight() * textureScaleHeight);

            } else if (lineRotation == -90) {
                spriteBatch.draw(textureLineHorizontal_O, linePosition.x, linePosition.y,
                        textureLineHorizontal_O.getWidth() * textureScaleWidth,
                        textureLineHorizontal_O.getHeight() * textureScaleHeight);
            } else {
                spriteBatch.draw(textureLineVertical_O, linePosition.x, linePosition.y,
                        textureLineVertical_O.getWidth() * textureScaleWidth,
                        textureLineVertical_O.getHeight() * textureScaleHeight);
            }
        }
        // Full-screen status overlay. In one-player mode the text takes the human's view: when the
        // side to move or the winner matches playerOne it shows the your-turn or you-won image,
        // otherwise the my-turn or you-lost one. Two-player mode names the side instead.
        // Backgrounds one, three and five use the 01 variants, any other index the 02 variants.
        switch (gameState) {
            case ROUND_X:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYourTurn01, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationMyTurn01, 0, 0, screenWidth, screenHeight);
                                        break;
                                }
                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYourTurn02, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationMyTurn02, 0, 0, screenWidth, screenHeight);
                                        break;
                                }
                        }
                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerXTurn01, 0, 0, screenWidth, screenHeight);
                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerXTurn02, 0, 0, screenWidth, screenHeight);
                        }
                        break;
                }
                break;
            case ROUND_O:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationMyTurn01, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYourTurn01, 0, 0, screenWidth, screenHeight);
                                        break;
                                }
                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationMyTurn02, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYourTurn02, 0, 0, screenWidth, screenHeight);
                                        break;
                                }

                                break;
                        }
                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerOTurn01, 0, 0, screenWidth, screenHeight);
                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerOTurn02, 0, 0, screenWidth, screenHeight);
                        }
                        break;
                }

                break;
            case WIN_X:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveWin01, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveLost01, 0, 0, screenWidth, screenHeight);
                                        break;
                                }
                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveWin02, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveLost02, 0, 0, screenWidth, screenHeight);
                                        break;
                                }

                                break;
                        }
                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerXWin01, 0, 0, screenWidth, screenHeight);
                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerXWin02, 0, 0, screenWidth, screenHeight);
                        }
                        break;
                }
                // Play Again is drawn only in the three end states, matching the state check in
                // touchDown.
                buttonPlayAgain.draw(spriteBatch);
                break;
            case WIN_0:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveLost01, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveWin01, 0, 0, screenWidth, screenHeight);
                                        break;
                                }
                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveLost02, 0, 0, screenWidth, screenHeight);
                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveWin02, 0, 0, screenWidth, screenHeight);
                                        break;
                                }
                                break;
                        }
                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerOWin01, 0, 0, screenWidth, screenHeight);
                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerOWin02, 0, 0, screenWidth, screenHeight);
                        }
                        break;
                }
                buttonPlayAgain.draw(spriteBatch);
                break;
            case TIE:
                switch (selectedBackground) {
                    case BACKGROUND01:
                    case BACKGROUND03:
                    case BACKGROUND05:
                        spriteBatch.draw(textureInformationItIsTie01, 0, 0, screenWidth, screenHeight);
                        break;
                    default:
                        spriteBatch.draw(textureInformationItIsTie02, 0, 0, screenWidth, screenHeight);
                }
                buttonPlayAgain.draw(spriteBatch);
                break;
        }
        // The menu button is drawn in every state and is tested on every tap that no cell
        // consumed.
        buttonMenu.draw(spriteBatch);

        // Coin image chosen by difficulty, drawn last so it sits above everything else.
        if (mPlayers == ONE_PLAYER && isNeedToShowCoinInformation) {
            switch (mLevel) {
                case LEVEL_EASY:
                    spriteBatch.draw(Assets.ticTacToeAssets.textureCoin02, (screenWidth - Assets.ticTacToeAssets.textureCoin05.getWidth()) / 2,
                            (screenHeight - Assets.ticTacToeAssets.textureCoin05.getHeight()) / 2);
                    break;
                case LEVEL_MEDIUM:
                    spriteBatch.draw(Assets.ticTacToeAssets.textureCoin10, (screenWidth - Assets.ticTacToeAssets.textureCoin10.getWidth()) / 2,
                            (screenHeight - Assets.ticTacToeAssets.textureCoin10.getHeight()) / 2);

                    break;
                case LEVEL_HARD:
                    spriteBatch.draw(Assets.ticTacToeAssets.textureCoin25, (screenWidth - Assets.ticTacToeAssets.textureCoin25.getWidth()) / 2,
                            (screenHeight - Assets.ticTacToeAssets.textureCoin25.getHeight()) / 2);
                    break;
            }
        }
        spriteBatch.end();
    }

    /**
     * The passed width and height are not used; the camera's own resize is called and the batch
     * takes its new matrix, while screenWidth, screenHeight and the cell layout keep the values
     * from initialize.
     */
    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
    }

    @Override
    public void resume() {

    }

    /**
     * Runs each time the screen becomes active and rebuilds the batch, camera, layout and a fresh
     * game. The order matters: initialize needs the camera, batch and loaded preferences, and
     * newGame needs the sprites from initialize. The human's side is drawn after the starting
     * side, and the two draws are independent, so the human opens half the time.
     */
    @Override
    public void show() {
        spriteBatch = new SpriteBatch();
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        loadPrefs();
        initialize();
        newGame();
        // Inclusive on both ends, so the human plays X or O with equal chance.
        if (MathUtils.random(0, 1) == 1) {
            playerOne = PlayerOne.O;
        } else {
            playerOne = PlayerOne.X;
        }

        // Installs this screen's input handling in place of whatever processor was set before.
        Gdx.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // The back key returns to the player-selection screen.
                switch (keycode) {
                    case Input.Keys.BACK:
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);
                        return true;
                }
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Converts the touch from screen pixels to the camera's world coordinates, the
                // space the sprites and buttons are laid out in, so hit tests work at any scale.
                Vector3 tmpVector = new Vector3(screenX, screenY, 0.0f);
                orthoCamera.unproject(tmpVector);
                if (mPlayers == ONE_PLAYER) {
                    // A tap places a mark only on the human's own turn; during the computer's turn
                    // or after the game the cell loop is skipped and the tap falls through to the
                    // buttons.
                    if (playerOne == PlayerOne.X && gameState == GameState.ROUND_X) {
                        for (int i = 0; i < 3; i++) {
                            for (int j = 0; j < 3; j++) {
                                // A tap on an occupied cell is still consumed and changes nothing.
                                if (spriteFields[i][j].getBoundingRectangle().contains(tmpVector.x, tmpVector.y)) {
                                    if (field[i][j] == Field.empty) {
                                        field[i][j] = Field.x;
                                        // Passes the turn to the computer, checks for a result,
                                        // and restarts the two-second clock that render waits on.
                                        gameState = GameState.ROUND_O;
                                        checkGameState();
                                        startTime = System.currentTimeMillis();
                                    }
                                    return true;
                                }
                            }
                        }
                    } else if (playerOne == PlayerOne.O && gameState == GameState.ROUND_O) {
                        for (int i = 0; i < 3; i++) {
                            for (int j = 0; j < 3; j++) {
                                if (spriteFields[i][j].getBoundingRectangle().contains(tmpVector.x, tmpVector.y)) {
                                    if (field[i][j] == Field.empty) {
                                        field[i][j] = Field.o;
                                        gameState = GameState.ROUND_X;
                                        checkGameState();
                                        startTime = System.currentTimeMillis();
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }

                // Two-player mode alternates sides on every accepted tap, regardless of playerOne.
                if (mPlayers == TWO_PLAYER && (gameState == GameState.ROUND_O || gameState == GameState.ROUND_X)) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (spriteFields[i][j].getBoundingRectangle().contains(tmpVector.x, tmpVector.y)) {
                                if (field[i][j] == Field.empty) {
                                    switch (gameState) {
                                        case ROUND_O:
                                            field[i][j] = Field.o;
                                            gameState = GameState.ROUND_X;
                                            break;
                                        case ROUND_X:
                                            field[i][j] = Field.x;
                                            gameState = GameState.ROUND_O;
                                            break;
                                    }
                                    checkGameState();
                                    startTime = System.currentTimeMillis();
                                }
                                return true;
                            }
                        }
                    }
                }
                // Menu works in any state and leaves the game; Play Again below only acts once the
                // game has ended, and a tap on it during play falls through.
                if (buttonMenu.getBoundingRectangle().contains(tmpVector.x,tmpVector.y)) {
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);
                    return true;
                }
                if (buttonPlayAgain.getBoundingRectangle().contains(tmpVector.x, tmpVector.y)) {
                    if (gameState == GameState.TIE || gameState == GameState.WIN_X || gameState == GameState.WIN_0) {
                        newGame();
                        return true;
                    }
                }
                // A tap that hit no cell or active button dismisses the coin image and is reported
                // as unhandled.
                if (isNeedToShowCoinInformation) {
                    isNeedToShowCoinInformation = false;
                }
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });
    }

    /**
     * Content of one board square; render maps each value to the matching texture.
     */
    enum Field {x, o, empty}

    /**
     * WIN_0 is the state for a line of O; WIN_X, WIN_0 and TIE are the end states.
     */
    enum GameState {ROUND_X, ROUND_O, WIN_X, WIN_0, TIE}

    /**
     * Side the human plays in one-player mode.
     */
    enum PlayerOne {X, O}
}
