/*
 * Scene2d actor that paints one background texture stretched over a fixed 720 by 1280 area at the
 * origin.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class Background extends Actor implements Const {

    public Background() {

        // Bounds

        setBounds(0, 0, 720, 1280);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture("mini_games/free_fall/background01.jpg"), getX(), getY(), getWidth(), getHeight());

        // Flushing sends this texture to the GPU before other actors batch theirs.
        batch.flush();
    }
}
