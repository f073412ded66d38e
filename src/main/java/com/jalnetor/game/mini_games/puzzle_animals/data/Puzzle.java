/*
 * Holds one piece read by field name. The solved position can only be read, while the start
 * position has setters, so it can be moved at run time.
 */
package com.jalnetor.game.mini_games.puzzle_animals.data;

/**
 * One puzzle piece: its image, its solved position (x, y) and where it waits before the player
 * drags it (startX, startY).
 */
public class Puzzle {
    private String filePath;
    private float x;
    private float y;
    private float startX;
    private float startY;

    public String getFilePath() {
        return filePath;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getStartX() {
        return startX;
    }

    /**
     * Changes only where the piece waits; the solved target stays as read.
     */
    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }
}
