/*
 * Plain constants with no fields or methods; each value only names a screen to switch to.
 */
package com.jalnetor.game.screen;

/**
 * Ids of the screens that ScreenManager.show can switch to. Not to be confused with
 * com.badlogic.gdx.Screen, the screen objects themselves.
 */
public enum Screen {

    /**
     * Values follow no grouping by game: the tic tac toe flow has four ids, and five in a row has
     * a game id plus a settings id at the end.
     */
    APP_RATER_SCREEN,
    BUBBLE_SMASHER_GAME,
    BUBBLE_SMASHER_GAME_OVER,
    FIVE_IN_ROW_GAME,
    TIC_TAC_TOE_SELECT_PLAYERS,
    TIC_TAC_TOE_SELECT_LEVEL,
    TIC_TAC_TOE_SELECT_BACKGROUND,
    TIC_TAC_TOE_GAME,
    ANIMAL_NAMES_GAME,
    ANIMAL_SOUNDS_GAME,
    PUZZLE_ANIMALS_GAME,
    FREE_FALL_GAME,
    COLOR_TAP_GAME,
    CAKE_TOWER_GAME,
    ROCKET_GAME,
    CONNECT_GAME,
    MEMORY_GAME,
    CLIFF_JUMP_GAME,
    SKY_HOP_GAME,
    MATH_FOR_KIDS_GAME,
    COLORING_GAME,
    BRICK_BREAKER_GAME,
    PLANET_JUMP_GAME,
    CARS_GAME,
    SNAKE_GAME,
    FLAPPY_DRAGON_GAME,
    FLYING_DRAGON_GAME,
    CROSS_STITCH_GAME,
    FIVE_IN_ROW_SETTINGS,
}
