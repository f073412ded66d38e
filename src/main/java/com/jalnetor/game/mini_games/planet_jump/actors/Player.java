/*
 * Moves the jumper between planets as a small state machine driven by StateMaster. While attached,
 * it keeps an angle around the planet's centre and is repositioned on every update. jump()
 * detaches it, gives it a velocity along that angle and switches to FLY; land() attaches it to a
 * planet again. The take-off planet is remembered until the player is far enough away, and only
 * then is told through playerTakeOff.
 */
package com.jalnetor.game.mini_games.planet_jump.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.mini_games.brick_breaker.ParticleManager;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.planet_jump.StateMaster;

/**
 * The jumper: stands on a planet's surface and turns with it, a jump sends it straight out from
 * the planet, and leaving the screen ends the game. A landing raises a puff of dust.
 */
public class Player extends ImageActor {

    /**
     * Units per second along the jump angle, so at 60 frames a jump covers 15 units per frame.
     */
    private static final float JUMP_SPEED = 900f;

    private Planet planet;
    /** The planet jumped from, until the player is clear of it. */
    private Planet takeOffPlanet;
    /** Degrees from the planet's centre to the player's. */
    private float angle;
    /**
     * Reused between jumps; it is meaningful only while planet is null.
     */
    private Vector2 velocity = new Vector2();
    private ParticleManager dust;

    public Player(String texturePath, float x, float y) {
        super(texturePath, x, y);
        dust = new ParticleManager("mini_games/planet_jump/particles/dust.part", "mini_games/planet_jump/particles");
    }

    private float centreX(Planet planet) {
        return planet.getX() + planet.getWidth() / 2;
    }

    private float centreY(Planet planet) {
        return planet.getY() + planet.getHeight() / 2;
    }

    /**
     * Half the scaled height, so a 200-high planet at scale 0.5 gives 50; width and scaleX are not
     * used.
     */
    private float radius(Planet planet) {
        return planet.getHeight() * planet.getScaleY() / 2;
    }

    public void drawDust(SpriteBatch spriteBatch, float delta) {
        dust.draw(spriteBatch, delta);
    }

    public void jump() {
        // A jump while already flying does nothing.
        if (planet == null) {
            return;
        }
        takeOffPlanet = planet;
        // Cleared before the state change, so the next update takes the flying branch.
        planet = null;
        // A vector of length 900 turned to the standing angle points straight away from the
        // centre: at 0 degrees it goes right, at 90 it goes up.
        velocity.set(JUMP_SPEED, 0).setAngleDeg(angle);
        StateMaster.Instance().changeState(StateMaster.State.FLY);
    }

    /**
     * Stands on the planet where the player touches it, feet towards its centre.
     */
    public void land(Planet planet) {
        this.planet = planet;
        // Angle of the line from the planet's centre to the player's centre at contact, in degrees
        // between -180 and 180.
        angle = MathUtils.atan2(getY() + getHeight() / 2 - centreY(planet), getX() + getWidth() / 2 - centreX(planet)) * MathUtils.radiansToDegrees;
        standOnPlanet();
    }

    /**
     * The effect is centred on the player's own centre.
     */
    public void playDust(Planet planet) {
        dust.createEffect(getX() + getWidth() / 2, getY() + getHeight() / 2);
    }

    private void standOnPlanet() {
        // Puts the player's centre one radius plus half its height from the planet's centre;
        // radius 100, height 40 and angle 90 put it 120 above.
        float distance = radius(planet) + getHeight() / 2;
        setPosition(centreX(planet) + MathUtils.cosDeg(angle) * distance - getWidth() / 2,
                centreY(planet) + MathUtils.sinDeg(angle) * distance - getHeight() / 2);
        // At rotation 0 the sprite stands upright, so angle - 90 turns its top away from the
        // planet.
        setRotation(angle - 90);
    }

    public void update(float delta) {
        StateMaster.State state = StateMaster.Instance().getState();
        if (planet != null) {
            if (state == StateMaster.State.PLAY) {
                // The angle advances only in PLAY, but the position below is refreshed from the
                // planet in every state.
                angle += planet.getRotationDir() * delta * Planet.getRotationSpeed();
            }
            standOnPlanet();
        } else if (state == StateMaster.State.FLY) {
            moveBy(velocity.x * delta, velocity.y * delta);
            // Once clear of the planet it jumped from, the player may land there again.
            if (takeOffPlanet != null && Vector2.dst(getX() + getWidth() / 2, getY() + getHeight() / 2, centreX(takeOffPlanet), centreY(takeOffPlanet)) > radius(takeOffPlanet) + getWidth() + getHeight()) {
                // The planet is told once, then the reference is dropped so the distance test
                // stops running.
                takeOffPlanet.playerTakeOff();
                takeOffPlanet = null;
            }
            // Any edge past the 720 by 1280 world ends the game; this runs only in FLY, so a
            // player standing partly off screen never triggers it.
            if (getRight() < 0 || getX() > 720 || getTop() < 0 || getY() > 1280) {
                StateMaster.Instance().changeState(StateMaster.State.GAME_OVER);
            }
        }
    }
}
