/*
 * Stretches one texture to the actor's fixed bounds on every draw; the screen passed to the
 * constructor is not stored.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

/**
 * The sky over the whole 1280x720 world.
 */
public class Background extends Actor implements Const {

    public Background(SkyHopGameScreen screen) {
        setBounds(0, 0, 1280, 720);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The bounds never change, so the whole sky is always drawn at the origin.
        batch.draw(Assets.getTexture("mini_games/sky_hop/niebo.png"), getX(), getY(), getWidth(), getHeight());
    }
}
