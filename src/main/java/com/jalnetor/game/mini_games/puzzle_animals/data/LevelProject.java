/*
 * Holds data filled field by field, by name, through libGDX Json reflection. With no setters, the
 * fields are written only by the reader and read through getters. Names come as one field per
 * language code. The puzzle list starts empty, so an entry without pieces gives an empty list.
 */
package com.jalnetor.game.mini_games.puzzle_animals.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One animal of the animal games, read with libGDX Json from
 * mini_games/puzzle_animals/projects/data_all.json: its icon, background and sound paths, its name
 * in each language, and its puzzle pieces.
 */
public class LevelProject {
    private String icon;
    private String background;
    private String sound;
    private String nameAR, nameDE, nameEN, nameES, nameFR, nameHI, nameIT, namePL, namePT, nameRU;
    private ArrayList<Puzzle> listPuzzles = new ArrayList<>();

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getSound() {
        return sound;
    }

    public String getNameAR() {
        return nameAR;
    }

    public String getNameDE() {
        return nameDE;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameES() {
        return nameES;
    }

    public String getNameFR() {
        return nameFR;
    }

    public String getNameHI() {
        return nameHI;
    }

    public String getNameIT() {
        return nameIT;
    }

    public String getNamePL() {
        return namePL;
    }

    public String getNamePT() {
        return namePT;
    }

    public String getNameRU() {
        return nameRU;
    }

    /**
     * Returns the live list, not a copy; changes made by the caller change this project.
     */
    public List<Puzzle> getListPuzzles() {
        return listPuzzles;
    }
}
