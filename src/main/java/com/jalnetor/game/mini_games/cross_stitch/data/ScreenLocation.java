package com.jalnetor.game.mini_games.cross_stitch.data;

/**
 * Names the mini game's screens; each constant holds a name string equal to its own identifier.
 */
public enum ScreenLocation {
    CATEGORY_SCREEN("CATEGORY_SCREEN"),

    PAINTINGS_SCREEN("PAINTINGS_SCREEN"),

    GALLERY_SCREEN("GALLERY_SCREEN"),

    GAME_SCREEN("GAME_SCREEN"),

    LOADING_SCREEN("LOADING_SCREEN"),

    CUSTOM_MAP_SCREEN("CUSTOM_MAP_SCREEN");

    private final String name;

    ScreenLocation(String s) {
        name = s;
    }
}
