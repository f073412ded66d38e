/*
 * Four field states: empty, start point, end point or line.
 */
package com.jalnetor.game.mini_games.connect.data;

public enum FieldType {
    EMPTY(),
    START_POINT(),
    END_POINT(),
    LINE();
}
