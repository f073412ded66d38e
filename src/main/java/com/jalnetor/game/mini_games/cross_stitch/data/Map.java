/*
 * Plain data class that Gson maps to and from JSON for one map's saved state: category, done list,
 * name, mistakes, positions, percentage and time.
 */
package com.jalnetor.game.mini_games.cross_stitch.data;

import com.badlogic.gdx.math.Vector3;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Map {

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("done")
    private List<Integer> done;

    @Expose
    @SerializedName("mapName")
    private String mapName;

    @Expose
    @SerializedName("mistakes")
    private int mistakes;

    @Expose
    @SerializedName("positions")
    private List<Vector3> positions;

    @Expose
    @SerializedName("procentageStatus")
    private int procentageStatus;

    @Expose
    @SerializedName("time")
    private String time;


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
     * Stores the given list reference without copying it; setPositions does the same.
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


}
