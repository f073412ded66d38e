/*
 * Names twenty-two card pictures as plain constants with no fields or behaviour; a constant's
 * number is the NN of its icon path.
 */
package com.jalnetor.game.mini_games.memory.data;

/**
 * The picture of a memory card; each one has its icon mini_games/memory/ico_NN.png.
 */
public enum FieldType {
    TYPE_01,
    TYPE_02,
    TYPE_03,
    TYPE_04,
    TYPE_05,
    TYPE_06,
    TYPE_07,
    TYPE_08,
    TYPE_09,
    TYPE_10,
    TYPE_11,
    TYPE_12,
    TYPE_13,
    TYPE_14,
    TYPE_15,
    TYPE_16,
    TYPE_17,
    TYPE_18,
    TYPE_19,
    TYPE_20,
    TYPE_21,
    /**
     * Adding a picture means adding a constant here and an icon file with the matching number.
     */
    TYPE_22
}
