/*
 * Holds the difficulty settings for one level and derives them step by step: restart() drops the
 * level to 0 and calls increase(), which moves to the next level and recomputes the speed,
 * quantity, frequency and send-enemy ranges. Speed and frequency compound from their previous
 * values, so the values at level n depend on every increase() since the last restart. Energy and
 * acceleration are changed only by their setters.
 */
package com.jalnetor.game.mini_games.bubble_smasher.level;

/**
 * Class controls all game difficulty level.
 */
public class Level {
    private int levelNumber;
    private int maxEntityQuantity;
    private int minEntityQuantityToSendEnemy;
    private int maxEntityQuantityToSendEnemy;
    private float minEntitySpeed;
    private float maxEntitySpeed;
    /**
     * The energy and acceleration bounds are not set by increase() or restart(); they keep the int
     * default 0 until a setter changes them.
     */
    private int minEntityEnergy;
    private int maxEntityEnergy;
    private float minEntityFrequency;
    private float maxEntityFrequency;
    private int minEntityAcceleration;
    private int maxEntityAcceleration;

    /**
     * Calls restart() so a new Level is already at level 1 with its base values, not at the Java
     * defaults of 0.
     */
    public Level() {
        restart();
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getMaxEntityAcceleration() {
        return maxEntityAcceleration;
    }

    public int getMaxEntityEnergy() {
        return maxEntityEnergy;
    }

    public float getMaxEntityFrequency() {
        return maxEntityFrequency;
    }

    public int getMaxEntityQuantity() {
        return maxEntityQuantity;
    }

    public int getMaxEntityQuantityToSendEnemy() {
        return maxEntityQuantityToSendEnemy;
    }

    public float getMaxEntitySpeed() {
        return maxEntitySpeed;
    }

    public int getMinEntityAcceleration() {
        return minEntityAcceleration;
    }

    public int getMinEntityEnergy() {
        return minEntityEnergy;
    }

    public float getMinEntityFrequency() {
        return minEntityFrequency;
    }

    public int getMinEntityQuantityToSendEnemy() {
        return minEntityQuantityToSendEnemy;
    }

    public float getMinEntitySpeed() {
        return minEntitySpeed;
    }

    /**
     * Advances one level and recomputes the ranges. Level 1 loads fixed base values, while later
     * levels scale whatever speed and frequency are currently held. So after setLevelNumber(5),
     * one call yields level 6 with only a single scaling step applied.
     */
    public void increase() {
        levelNumber++;

        if(levelNumber == 1) {
            minEntitySpeed = 6.25f;
            maxEntitySpeed = 7.5f;
        } else {
            // Speed grows 5% per level: level 2 gives 6.25 * 1.05 = 6.5625 and 7.5 * 1.05 = 7.875.
            minEntitySpeed = minEntitySpeed * 1.05f;
            maxEntitySpeed = maxEntitySpeed * 1.05f;
        }

        // Linear in the level: level 1 allows 5 and level 10 allows 14.
        maxEntityQuantity = levelNumber + 4;

        if(levelNumber == 1) {
            minEntityFrequency = 650.0f;
            maxEntityFrequency = 1350.0f;
        } else {
            // Frequency shrinks 10% per level: level 2 gives 585 and 1215, and level 3 gives 526.5
            // and 1093.5.
            minEntityFrequency = minEntityFrequency * 0.9f;
            maxEntityFrequency = maxEntityFrequency * 0.9f;
        }

        // Fixed bands: levels 1-2 give 3..8, 3-5 give 2..7, 6-8 give 1..6, and 9 and above give
        // 0..4. These do not compound, so a level number set by hand still picks the matching
        // band.
        if(levelNumber < 3) {
            minEntityQuantityToSendEnemy = 3;
            maxEntityQuantityToSendEnemy = 8;
        } else if(levelNumber < 6) {
            minEntityQuantityToSendEnemy = 2;
            maxEntityQuantityToSendEnemy = 7;
        } else if(levelNumber < 9) {
            minEntityQuantityToSendEnemy = 1;
            maxEntityQuantityToSendEnemy = 6;
        } else {
            minEntityQuantityToSendEnemy = 0;
            maxEntityQuantityToSendEnemy = 4;
        }
    }

    /**
     * Ends at level 1, not 0, because increase() runs right after the reset. The level 1 branches
     * overwrite speed and frequency, which discards all earlier scaling.
     */
    public void restart() {
        levelNumber = 0;
        increase();
    }

    /**
     * Changes only the number; the derived ranges keep their values until the next increase().
     * Setting 0 makes that call reload the level 1 base values.
     */
    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setMaxEntityAcceleration(int maxEntityAcceleration) {
        this.maxEntityAcceleration = maxEntityAcceleration;
    }

    public void setMaxEntityEnergy(int maxEntityEnergy) {
        this.maxEntityEnergy = maxEntityEnergy;
    }

    public void setMaxEntityFrequency(float maxEntityFrequency) {
        this.maxEntityFrequency = maxEntityFrequency;
    }

    public void setMaxEntityQuantity(int maxEntityQuantity) {
        this.maxEntityQuantity = maxEntityQuantity;
    }

    public void setMaxEntityQuantityToSendEnemy(int maxEntityQuantityToSendEnemy) {
        this.maxEntityQuantityToSendEnemy = maxEntityQuantityToSendEnemy;
    }

    public void setMaxEntitySpeed(float maxEntitySpeed) {
        this.maxEntitySpeed = maxEntitySpeed;
    }

    public void setMinEntityAcceleration(int minEntityAcceleration) {
        this.minEntityAcceleration = minEntityAcceleration;
    }

    public void setMinEntityEnergy(int minEntityEnergy) {
        this.minEntityEnergy = minEntityEnergy;
    }

    public void setMinEntityFrequency(float minEntityFrequency) {
        this.minEntityFrequency = minEntityFrequency;
    }

    public void setMinEntityQuantityToSendEnemy(int minEntityQuantityToSendEnemy) {
        this.minEntityQuantityToSendEnemy = minEntityQuantityToSendEnemy;
    }

    public void setMinEntitySpeed(float minEntitySpeed) {
        this.minEntitySpeed = minEntitySpeed;
    }

    @Override
    public String toString() {
        return "Level{" +
                "levelNumber=" + levelNumber +
                ", maxEntityQuantity=" + maxEntityQuantity +
                ", minEntityQuantityToSendEnemy=" + minEntityQuantityToSendEnemy +
                ", maxEntityQuantityToSendEnemy=" + maxEntityQuantityToSendEnemy +
                ", minEntitySpeed=" + minEntitySpeed +
                ", maxEntitySpeed=" + maxEntitySpeed +
                ", minEntityEnergy=" + minEntityEnergy +
                ", maxEntityEnergy=" + maxEntityEnergy +
                ", minEntityFrequency=" + minEntityFrequency +
                ", maxEntityFrequency=" + maxEntityFrequency +
                ", minEntityAcceleration=" + minEntityAcceleration +
                ", maxEntityAcceleration=" + maxEntityAcceleration +
                '}';
    }
}
