/*
 * A button actor that also holds an integer, which stays 0 until setFinalI sets it; the action is
 * passed straight to ButtonActor.
 */
package com.jalnetor.game.mini_games.puzzle_animals.actors;

import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.general.ButtonActor;

public class NextActor extends ButtonActor {
    private int finalI;

    public NextActor(String path, float x, float y, ActionInterface actionInterface) {
        super(path, x, y, actionInterface);
    }

    public int getFinalI() {
        return finalI;
    }

    public void setFinalI(int finalI) {
        this.finalI = finalI;
    }
}
