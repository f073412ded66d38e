/*
 * Keeps a coin image centred on a point given relative to the ring's centre; each update turns
 * that point at the planet's speed and in its direction, then re-centres the image on it.
 */
package com.jalnetor.game.mini_games.planet_jump.actors;

import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A coin on the ring around a planet: centred on its offset (x, y) from the ring's centre, it
 * turns with the planet.
 */
public class Coin extends ImageActor {

    private Planet planet;
    private Vector2 offset;

    public Coin(String texturePath, float x, float y, Planet planet) {
        // Converts the centre to the lower-left corner: a 40 by 40 texture at (100, 0) starts at
        // (80, -20).
        super(texturePath, x - Assets.getTexture(texturePath).getWidth() / 2f, y - Assets.getTexture(texturePath).getHeight() / 2f);
        this.planet = planet;
        offset = new Vector2(x, y);
    }

    public void update(float delta) {
        // Degrees this frame are direction times delta times speed, so the coin keeps pace with
        // the planet's own rotation.
        offset.rotateDeg(planet.getRotationDir() * delta * Planet.getRotationSpeed());
        setPosition(offset.x - getWidth() / 2, offset.y - getHeight() / 2);
    }
}
