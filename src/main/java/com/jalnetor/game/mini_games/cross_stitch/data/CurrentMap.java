/*
 * Holds the progress of the map in play in a lazily created shared instance, with the same fields
 * as Map; everything is reached through plain getters and setters.
 */
package com.jalnetor.game.mini_games.cross_stitch.data;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class CurrentMap {


    private static CurrentMap instance;

    /**
     * Created on the first call and reused after that. The method is not synchronized, and the
     * public constructor still allows separate instances.
     */
    public static CurrentMap getInstance() {
        if (instance == null) {
            instance = new CurrentMap();
        }
        return instance;
    }

    public CurrentMap() {
    }

    public String getCategory() {
        return category;
    }

    public List<Integer> getDone() {
        return done;
    }

    public String getMapName() {
        return mapName;
    }

    public int getMistakes() {
        return mistakes;
    }

    public List<Vector3> getPositions() {
        return positions;
    }

    public int getProcentageStatus() {
        return procentageStatus;
    }

    public String getTime() {
        return time;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getDone; setPositions behaves the same way.
     */
    public void setDone(List<Integer> done) {
        this.done = done;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setMistakes(int mistakes) {
        this.mistakes = mistakes;
    }

    public void setPositions(List<Vector3> positions) {
        this.positions = positions;
    }

    public void setProcentageStatus(int procentageStatus) {
        this.procentageStatus = procentageStatus;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Fields start as null or zero until a setter runs.
     */
    private String category;
    private List<Integer> done;
    private String mapName;
    private int mistakes;
    private List<Vector3> positions;
    private int procentageStatus;
    private String time;

}
