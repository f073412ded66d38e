/*
 * Holds the lives count, which starts at Const.LivesCount; each loose() takes one away and reset()
 * restores the start value.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.jalnetor.game.Const;

/**
 * The spare balls of the player; below zero the game is over.
 */
public class Player implements Const {

    private int lives;

    public Player() {
        reset();
    }

    public int getLives() {
        return lives;
    }

    public void loose() {
        lives--;
    }

    public void reset() {
        lives = LivesCount;
    }
}
