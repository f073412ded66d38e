/*
 * Four directions the snake can move in or be turned toward.
 */
package com.jalnetor.game.mini_games.snake;

public enum Direction {
    LEFT,
    UP,
    RIGHT,
    DOWN
}
