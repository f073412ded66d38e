/*
 * Lists the four states the game screen switches between in setState().
 */
package com.jalnetor.game.mini_games.bubble_smasher.level;

public enum State {PAUSE, RUN, READY_TO_START, TUTORIAL}
