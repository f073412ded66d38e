/*
 * Places the food actor on a uniformly chosen free cell of the map.
 */
package com.jalnetor.game.mini_games.snake.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.snake.Map;

/**
 * The food the snake eats; generate() puts it on a random cell that the snake does not take.
 */
public class Food extends ImageActor {

    public Food(String texturePath, float x, float y) {
        super(texturePath, x, y);
    }

    public void generate(Map map) {
        IntArray freeCells = new IntArray();
        for (int column = 0; column < Map.COLUMNS; column++) {
            for (int row = 0; row < Map.ROWS; row++) {
                if (map.isFree(column, row)) {
                    // One int per cell, column * ROWS + row; with 30 rows, column 4 row 7 gives
                    // 127, which is decoded back below as 127 / 30 = 4 and 127 % 30 = 7.
                    freeCells.add(column * Map.ROWS + row);
                }
            }
        }
        if (freeCells.size == 0) {
            // When the map is full, the food keeps its old place.
            return;
        }
        int cell = freeCells.get(MathUtils.random(freeCells.size - 1));
        setPosition(map.getX(cell / Map.ROWS), map.getY(cell % Map.ROWS));
    }
}
