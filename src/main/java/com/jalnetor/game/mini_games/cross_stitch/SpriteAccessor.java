/*
 * Lets the Universal Tween Engine animate a Sprite's scale. For SCALE, getValues reports scaleX
 * and scaleY and returns 2 as the number of values, and setValues writes both back; getValues
 * returns -1 for any other type and setValues ignores it.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.TweenAccessor;

public class SpriteAccessor implements TweenAccessor<Sprite> {
    public static final int SCALE = 1;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case SCALE:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case SCALE:
                target.setScale(newValues[0], newValues[1]);
                break;
        }
    }
}
