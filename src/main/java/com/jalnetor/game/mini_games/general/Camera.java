/*
 * Wraps an OrthoCamera and the SpriteBatch that draws through it. While a shake runs, update()
 * jitters the camera around a saved position, recomputes its matrices and pushes them into the
 * batch. When no shake runs, update() touches neither the camera nor the batch.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.camera.OrthoCamera;

/**
 * Screen shake for a game camera: shake() starts a short shake, update(delta) (every frame) moves
 * the camera by a random offset that fades out and then puts it back where it was.
 */
public class Camera {

    /**
     * Shake length in seconds, and the largest offset in world units at the start of a shake.
     */
    private static final float SHAKE_TIME = 0.3f;
    private static final float SHAKE_POWER = 12f;

    private final OrthoCamera orthoCamera;
    private final SpriteBatch spriteBatch;
    private final Vector3 startPosition = new Vector3();
    private float shakeTimeLeft;

    public Camera(OrthoCamera orthoCamera, SpriteBatch spriteBatch) {
        this.orthoCamera = orthoCamera;
        this.spriteBatch = spriteBatch;
    }

    public void shake() {
        // A shake during a shake keeps the position saved by the first one.
        if (shakeTimeLeft <= 0f) {
            startPosition.set(orthoCamera.position);
        }
        shakeTimeLeft = SHAKE_TIME;
    }

    public void update(float delta) {
        if (shakeTimeLeft <= 0f) {
            return;
        }
        shakeTimeLeft -= delta;
        if (shakeTimeLeft > 0f) {
            // The offset range shrinks linearly with the time left. With 0.15 s left the power is
            // 12 × 0.15 / 0.3 = 6, so each axis moves by up to ±6.
            float power = SHAKE_POWER * shakeTimeLeft / SHAKE_TIME;
            orthoCamera.position.set(startPosition.x + MathUtils.random(-power, power),
                    startPosition.y + MathUtils.random(-power, power), startPosition.z);
        } else {
            // Once the time runs out, possibly overshooting zero, the camera goes back exactly to
            // the saved position, so no offset is left behind.
            orthoCamera.position.set(startPosition);
        }
        orthoCamera.update();
        // Without this the batch would keep drawing with the previous matrix, and the shake would
        // not show.
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
    }
}
