/*
 * Holds one pair read from JSON: with no setters or constructor arguments, a JSON reader fills the
 * fields by name, and the getters only read them.
 */
package com.jalnetor.game.mini_games.connect.jsons;

/**
 * One pair of a board in fields.json: the two cells (i1, j1) and (i2, j2) that get the same colour.
 */
public class JsonField {
    private int i1;
    private int j1;
    private int i2;
    private int j2;

    public int getI1() {
        return i1;
    }

    public int getJ1() {
        return j1;
    }

    public int getI2() {
        return i2;
    }

    public int getJ2() {
        return j2;
    }
}
