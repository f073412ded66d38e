/*
 * Maps tween types to the camera's position and zoom. getValues reads the public fields and
 * returns the value count. setValues writes the interpolated values back and then recomputes the
 * camera.
 */
package com.jalnetor.game.tween_engine;

import com.jalnetor.game.camera.OrthoCamera;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor for the game camera. Types: 1 = x, 2 = y, 3 = x and y of the position, 5 = zoom.
 * Every change updates the camera, so its matrices follow the tween.
 */
public class CameraTweenAccessor implements TweenAccessor<OrthoCamera> {

    /**
     * There is no type 4 here; the numbers used match ActorTweenAccessor, where 5 is scale.
     */
    public static final int POSITION_X = 1;
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;
    public static final int ZOOM = 5;

    @Override
    public int getValues(OrthoCamera target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION_X:
                returnValues[0] = target.position.x;
                return 1;
            case POSITION_Y:
                returnValues[0] = target.position.y;
                return 1;
            case POSITION_XY:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                return 2;
            case ZOOM:
                returnValues[0] = target.zoom;
                return 1;
            default:
                // -1 marks an unsupported tween type.
                return -1;
        }
    }

    @Override
    public void setValues(OrthoCamera target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_X:
                // The untouched axis is passed at its current value, so an x tween leaves y where
                // it is.
                target.setPosition(newValues[0], target.position.y);
                break;
            case POSITION_Y:
                target.setPosition(target.position.x, newValues[0]);
                break;
            case POSITION_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case ZOOM:
                // Written straight to the field; the update call after the switch applies it.
                target.zoom = newValues[0];
                break;
            // An unknown type returns before update, so the camera is not recomputed for a value
            // that was never written.
            default:
                return;
        }
        target.update();
    }
}
