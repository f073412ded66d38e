/*
 * Builds a level as a Group of Brick actors. Each string row is centred on the 720-wide screen,
 * and the rows step down from y 1100. loadLevel also resets the breakable-brick count and copies
 * the level's drop counts, which callers then decrement through removeBrick and the returned
 * array. The level index grows with nextLevel, and isNextLevel tells whether it still indexes
 * LEVELS.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The levels: rows of bricks from the top ('1' normal, '2' hard, '3' solid, ' ' none), how many
 * power-ups of each kind the level's bricks drop and its background. Keeps count of the bricks
 * still to break (solid ones do not count) and the drops still to come.
 */
public class LevelManager {

    private static final String[][] LEVELS = {
            {"11111111", "11111111", "11111111"},
            {"22222222", "11111111", "11111111", "11111111"},
            {"33111133", "22222222", "11111111", "11111111"},
    };
    /** Per level: LONGER_PLATFORM, THREE_BALLS, COIN, STRONG_BALL. */
    private static final int[][] POWERUPS = {
            {1, 1, 2, 1},
            {1, 1, 3, 1},
            {2, 1, 3, 2},
    };
    private static final float BRICK_WIDTH = 80;
    private static final float BRICK_HEIGHT = 40;
    private static final float GAP = 5;
    private static final float TOP_ROW_Y = 1100;

    private int level;
    private int brickCount;
    private int[] powerups;

    public LevelManager() {
        reset();
    }

    public Group loadLevel(int level) {
        Group bricks = new Group();
        brickCount = 0;
        // level must be below LEVELS.length, otherwise this throws ArrayIndexOutOfBoundsException,
        // so isNextLevel should be checked first.
        String[] rows = LEVELS[level];
        for (int row = 0; row < rows.length; row++) {
            // For 8 bricks: (720 - 8 * 85 + 5) / 2 = 22.5. The row spans 22.5 to 697.5 (the last
            // brick starts at 617.5 and is 80 wide), leaving equal margins.
            float left = (720 - rows[row].length() * (BRICK_WIDTH + GAP) + GAP) / 2;
            for (int column = 0; column < rows[row].length(); column++) {
                char type = rows[row].charAt(column);
                if (type == ' ') {
                    continue;
                }
                // type - '0' turns the digit into the Brick constant, so '2' becomes HARD. Row 0
                // sits at y 1100, row 1 at 1055, row 2 at 1010.
                bricks.addActor(new Brick(left + column * (BRICK_WIDTH + GAP), TOP_ROW_Y - row * (BRICK_HEIGHT + GAP), type - '0'));
                if (type != '0' + Brick.SOLID) {
                    brickCount++;
                }
            }
        }
        // A copy is taken so that using up drops never changes the POWERUPS table, and reloading a
        // level restores the full counts.
        powerups = POWERUPS[level].clone();
        return bricks;
    }

    /**
     * The index of the current level.
     */
    public int getLevelCount() {
        return level;
    }

    public int getBrickCount() {
        return brickCount;
    }

    public void removeBrick() {
        brickCount--;
    }

    /**
     * The drops still to come per kind; PowerUp.generate takes them from this array.
     */
    public int[] getPowerups() {
        return powerups;
    }

    public void nextLevel() {
        level++;
    }

    public boolean isNextLevel() {
        return level < LEVELS.length;
    }

    public void reset() {
        // Only the index is reset; brickCount and powerups are refreshed by the next loadLevel.
        level = 0;
    }

    /**
     * A new texture each call: the screen disposes it.
     */
    public Texture getBackgroundTexture() {
        // Index 0 loads background1.png. The file is loaded anew on every call, so the caller owns
        // each Texture returned.
        return new Texture("mini_games/brick_breaker/backgrounds/background" + (level + 1) + ".png");
    }
}
