/*
 * Ten data-free line type constants, distinguished only by identity.
 */
package com.jalnetor.game.mini_games.connect.data;

public enum FieldLineType {
    TYPE_01(),
    TYPE_02(),
    TYPE_03(),
    TYPE_04(),
    TYPE_05(),
    TYPE_06(),
    TYPE_07(),
    TYPE_08(),
    TYPE_09(),
    TYPE_10();
}
