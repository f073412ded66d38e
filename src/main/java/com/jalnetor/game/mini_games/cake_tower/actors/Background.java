/*
 * Draws the sky texture over the whole 720×1280 screen. act() also stretches the actor's height to
 * match how far the stage has moved it down.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

/**
 * The sky behind the tower. The screen moves every actor of the game stage down as the tower
 * grows and drops those below the screen, so the sky keeps its top at the top of the screen
 * (it grows downwards instead) and always fills the screen.
 */
public class Background extends Actor implements Const {

    private static final String TEXTURE_BACKGROUND = "mini_games/cake_tower/background.png";

    public Background(CakeTowerGameScreen cakeTowerGameScreen) {
        setBounds(0, 0, 720, 1280);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // When the stage has moved it down by d, y is -d and the height becomes 1280 + d, so the
        // top edge stays at 1280.
        setHeight(1280 - getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Position and size are ignored here: the texture always covers exactly the screen.
        batch.draw(Assets.getTexture(TEXTURE_BACKGROUND), 0, 0, 720, 1280);
    }
}
