package com.jalnetor.game.mini_games.cross_stitch.data;

/**
 * Names the settings actions, each storing a string equal to its identifier; several match icon
 * paths in Paths.
 */
public enum SettingsData {
    ClearAll("ClearAll"),

    SaveAsJPG("SaveAsJPG"),

    SetAsWallpaper("SetAsWallpaper"),

    Settings("Settings"),

    ShareFB("ShareFB"),

    ShareAPhoto("ShareAPhoto"),

    SharePublic("SharePublic"),

    SaveState("SaveState"),

    NoAds("NoAds");

    private final String name;

    SettingsData(String s) {
        name = s;
    }
}
