/*
 * Draws one texture from Assets stretched to this actor's bounds, which the constructor fixes at
 * the origin, and flushes the batch straight after each draw.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * Full-screen backdrop for a 720 by 1280 world.
 */
public class Background extends Actor implements Const {

    public Background() {
        setBounds(0, 0, 720, 1280);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture("mini_games/memory/background.png"), getX(), getY(), getWidth(), getHeight());
        // Sends the queued backdrop to the GPU now, so it is rendered before anything batched
        // after it.
        batch.flush();
    }
}
