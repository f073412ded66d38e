/*
 * An image actor that also carries an integer and a LevelProject, both fixed at construction and
 * read back through getters; the second constructor also passes an explicit size and a prepared
 * flag on to ImageActor.
 */
package com.jalnetor.game.mini_games.puzzle_animals.actors;

import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;

public class IconActor extends ImageActor {
    private int finalI;
    private LevelProject levelProject;

    public IconActor(String regionName, float x, float y, int finalI, LevelProject levelProject, boolean centered) {
        super(regionName, x, y, centered);

        this.finalI = finalI;
        this.levelProject = levelProject;
    }

    public int getFinalI() {
        return finalI;
    }

    public LevelProject getLevelProject() {
        return levelProject;
    }

    public IconActor(String regionName, float x, float y, float width, float height, int finalI, LevelProject levelProject, boolean centered, boolean isPrepared) {
        super(regionName, x, y, width, height, centered, isPrepared);

        this.finalI = finalI;
        this.levelProject = levelProject;
    }
}
