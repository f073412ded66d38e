/*
 * Lets the tween engine read and write seven scene2d actor properties by number. getValues copies
 * the current values into the engine's array and returns how many it wrote, and setValues writes
 * the interpolated values back in the same order. Both methods switch on the same constants, so a
 * new tween type needs a case in each.
 */
package com.jalnetor.game.tween_engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor for scene2d actors. Types: 1 = x, 2 = y, 3 = x and y, 4 = alpha (getColor().a),
 * 5 = scale (one value for x and y), 6 = rotation, 7 = width and height.
 */
public class ActorTweenAccessor implements TweenAccessor<Actor> {

    /**
     * These numbers are the tweenType arguments; 1, 2, 3 and 5 match the camera accessor's
     * position and zoom types.
     */
    public static final int POSITION_X = 1;
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;
    public static final int ALPHA = 4;
    public static final int SCALE = 5;
    public static final int ROTATION = 6;
    public static final int SIZE = 7;

    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION_X:
                returnValues[0] = target.getX();
                return 1;
            case POSITION_Y:
                returnValues[0] = target.getY();
                return 1;
            case POSITION_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case ALPHA:
                returnValues[0] = target.getColor().a;
                return 1;
            case SCALE:
                // Only the x scale is read: tweening an actor with scaleX 2 and scaleY 1 starts
                // both axes at 2, because setValues writes the one value to both.
                returnValues[0] = target.getScaleX();
                return 1;
            case ROTATION:
                returnValues[0] = target.getRotation();
                return 1;
            case SIZE:
                returnValues[0] = target.getWidth();
                returnValues[1] = target.getHeight();
                return 2;
            default:
                // -1 marks an unsupported tween type.
                return -1;
        }
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        // There is no default case, so an unknown tween type leaves the actor unchanged.
        switch (tweenType) {
            case POSITION_X:
                target.setX(newValues[0]);
                break;
            case POSITION_Y:
                target.setY(newValues[0]);
                break;
            case POSITION_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case ALPHA:
                // Red, green and blue are read again on each step, so only alpha changes.
                Color color = target.getColor();
                target.setColor(color.r, color.g, color.b, newValues[0]);
                break;
            case SCALE:
                target.setScale(newValues[0]);
                break;
            case ROTATION:
                target.setRotation(newValues[0]);
                break;
            case SIZE:
                target.setSize(newValues[0], newValues[1]);
                break;
        }
    }
}
