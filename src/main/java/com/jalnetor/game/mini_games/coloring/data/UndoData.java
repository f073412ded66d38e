/*
 * Keeps a stack of pixel-array snapshots: addToUndoList pushes a copy, getFromUndoList pops the
 * newest, and clearUndoList empties it.
 */
package com.jalnetor.game.mini_games.coloring.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of a coloring picture: copies of its pixel arrays, the newest last.
 */
public class UndoData {

    public List<int[]> undoListData = new ArrayList<>();

    /**
     * Keeps a copy, because the caller goes on painting into the array it passes.
     */
    public void addToUndoList(int[] pixels) {
        undoListData.add(pixels.clone());
    }

    /**
     * Removes and returns the newest pixels; an array of length 1 when there is nothing to undo.
     */
    public int[] getFromUndoList() {
        if (undoListData.isEmpty()) {
            // An empty history gives a fresh one-element array rather than null, so callers tell
            // it apart from a real snapshot by its length.
            return new int[1];
        }
        return undoListData.remove(undoListData.size() - 1);
    }

    public void clearUndoList() {
        undoListData.clear();
    }
}
