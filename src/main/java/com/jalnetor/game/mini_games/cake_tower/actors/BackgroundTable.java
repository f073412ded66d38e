/*
 * A table actor centred across the screen with its top edge at y 580. It draws the table texture
 * at its own bounds, so it moves with the actor.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

/**
 * The table the tower stands on: its top is at y 580, where the base piece lies. It moves down
 * with the tower and leaves the screen after a few pieces.
 */
public class BackgroundTable extends Actor implements Const {

    private static final String TEXTURE_TABLE = "mini_games/cake_tower/table.png";

    public BackgroundTable(CakeTowerGameScreen cakeTowerGameScreen) {
        // x = 360 - width / 2 centres it on the 720-wide screen; y = 580 - height puts its top at
        // 580.
        setBounds(360 - Assets.getTexture(TEXTURE_TABLE).getWidth() / 2f, 580 - Assets.getTexture(TEXTURE_TABLE).getHeight(),
                Assets.getTexture(TEXTURE_TABLE).getWidth(), Assets.getTexture(TEXTURE_TABLE).getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(TEXTURE_TABLE), getX(), getY(), getWidth(), getHeight());
    }
}
