/*
 * Stores a target virtual size and, for a given screen, computes the visible world size that keeps
 * the whole virtual area in view by extending the relatively longer screen axis. The no-argument
 * getters use the current Gdx.graphics size.
 */
package com.jalnetor.game.camera;

import com.badlogic.gdx.Gdx;

public class VirtualViewport {

    float virtualWidth;
    float virtualHeight;
    public VirtualViewport(float width, float height) {
        this(width, height, false);
    }

    /**
     * The boolean is ignored.
     */
    public VirtualViewport(float virtualWidth, float virtualHeight, boolean anything) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

    public float getHeight() {
        return getHeight(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Returns current height of the game's virtualViewport in pixels
     */
    public float getHeight(float width, float height){
        float aspectRatio = virtualWidth/virtualHeight;
        float aspectRatio2 = width/height;
        // Ratios within 0.01 count as equal; virtual 720x1280 (0.5625) on a 1080x2400 screen
        // (0.45) returns 720/0.45 = 1600.
        if (aspectRatio2 > aspectRatio || Math.abs(aspectRatio2 - aspectRatio) < 0.01f) {
            return virtualHeight;
        }else{
            return virtualWidth / aspectRatio2;
        }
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
    
    /**
     * Returns current width of the game's virtualViewport in pixels
     */
    public float getWidth(float width, float height){
        float aspectRatio = virtualWidth/virtualHeight;
        float aspectRatio2 = width/height;
        // On a wider screen the width grows instead; for 1280x720 at 0.5625, 1280x0.5625 gives
        // 720.
        if (aspectRatio2 > aspectRatio || Math.abs(aspectRatio2 - aspectRatio) < 0.01f) {
            return virtualHeight*aspectRatio2;
        }else{
            return virtualWidth;
        }
    }
    
}
