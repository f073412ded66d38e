package com.jalnetor.game.screen;

/**
 * Ids of the screens that ScreenManager.show can switch to. Not to be confused with
 * com.badlogic.gdx.Screen, the screen objects themselves.
 */
public enum Screen {

    APP_RATER_SCREEN,
    BUBBLE_SMASHER_GAME,
    BUBBLE_SMASHER_GAME_OVER,
    FIVE_IN_ROW_GAME,
    TIC_TAC_TOE_SELECT_PLAYERS,
    TIC_TAC_TOE_SELECT_LEVEL,
    TIC_TAC_TOE_SELECT_BACKGROUND,
    TIC_TAC_TOE_GAME,
}
