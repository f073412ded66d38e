/*
 * Derives viewport width and height that keep one virtual resolution fully visible on any screen
 * shape, extending only the side the screen has spare room on.
 */
package com.jalnetor.game.mini_games.cross_stitch.camera;

import com.badlogic.gdx.Gdx;

/**
 * The VirtualViewport keeps one virtual resolution and derives the viewport size for the
 * current screen from the width vs height comparison.
 *
 * @see OrthoCamera
 */
public class VirtualViewport {

    float virtualWidth;
    float virtualHeight;

    public VirtualViewport(float virtualWidth, float virtualHeight) {
        this(virtualWidth, virtualHeight, false);
    }

    public float getHeight() {
        return getHeight(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }

    public float getVirtualWidth() {
        return virtualWidth;
    }

    public float getWidth() {
        return getWidth(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public VirtualViewport(float virtualWidth, float virtualHeight, boolean fixed) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

    public float getHeight(float width, float height) {

        // Example with a 1280x720 virtual size: a 2400x1080 screen (ratio 2.22) is wider, so
        // height stays 720 and width becomes 1600. A 1024x768 screen (ratio 1.33) keeps width 1280
        // and gets height 960. Ratios within 0.01 of the target count as wider.
        float targetRatio = virtualWidth / virtualHeight;
        float currentRatio = width / height;

        return currentRatio > targetRatio || Math.abs(currentRatio-targetRatio)<0.01f ?
                virtualHeight :
                virtualWidth / currentRatio;
    }

    public float getWidth(float width, float height) {

        float targetRatio = virtualWidth / virtualHeight;
        float currentRatio = width / height;

        return currentRatio > targetRatio  || Math.abs(currentRatio-targetRatio)<0.01f ?
                virtualHeight * currentRatio :
                virtualWidth;
    }

}
