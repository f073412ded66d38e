/*
 * Holds one board's size, level, comment string and field list, exposed only through getters.
 */
package com.jalnetor.game.mini_games.connect.data;

import com.jalnetor.game.mini_games.connect.jsons.JsonField;

import java.util.ArrayList;
import java.util.List;

public class FieldsInfo {
    private int fieldSize;
    private int level;

    private String _comm;

    private List<JsonField> listFields = new ArrayList<>();

    public String getComm() {
        return _comm;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the live list, not a copy, so callers' changes alter this object; it is never null
     * unless reassigned elsewhere.
     */
    public List<JsonField> getListFields() {
        return listFields;
    }

    @Override
    public String toString() {
        // The field list is left out of the text.
        return "FieldsInfo{" +
                "fieldSize=" + fieldSize +
                ", level=" + level +
                ", _comm='" + _comm + '\'' +
                '}';
    }
}
