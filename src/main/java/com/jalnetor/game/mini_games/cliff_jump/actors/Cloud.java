/*
 * A drawing-only sky actor: it takes its size from its texture when built, and each frame it draws
 * that texture at its current bounds. It does nothing on its own, so all movement and removal come
 * from outside.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A cloud in the sky; the screen scrolls it with the world and removes it off the left edge.
 */
public class Cloud extends Actor implements Const {

    /**
     * Kept as a path and looked up in Assets on every draw.
     */
    private final String texturePath;

    public Cloud(String texturePath, float x, float y) {
        this.texturePath = texturePath;
        setBounds(x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth(), getHeight());
    }
}
