/*
 * Mutable holder pairing a drawable resource id, an integer game type and a display name for one
 * mini game entry.
 */
package com.jalbeza.app.talking_baby2.mini_games.data;

public class MiniGameData {
    private int iconResource;
    private int gameType;
    private String miniGameName;

    /**
     * Stores the three values as given; nothing is checked, so a null name or a zero icon id
     * passes through.
     */
    public MiniGameData(int iconResource, int gameType, String miniGameName) {
        this.iconResource = iconResource;
        this.gameType = gameType;
        this.miniGameName = miniGameName;
    }

    public int getGameType() {
        return gameType;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getMiniGameName() {
        return miniGameName;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setMiniGameName(String miniGameName) {
        this.miniGameName = miniGameName;
    }
}
