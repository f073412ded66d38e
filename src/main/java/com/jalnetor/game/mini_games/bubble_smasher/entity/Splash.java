/*
 * Shows a splash animation once, centred on a point. The constructor picks one of the splash
 * atlases by the bubble's id and can play a random splash sound. The caller draws it each frame
 * and drops it when isAnimationFinished() turns true.
 */
package com.jalnetor.game.mini_games.bubble_smasher.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.game.Assets;

/**
 * A popped bubble: one run of a splash animation centred on the tap point (x, y). The bubble's
 * id picks one of the two splash atlases; with playSound one of the three splash sounds plays.
 */
public class Splash {

    private final Animation<TextureRegion> animation;
    private final float x;
    private final float y;
    private float stateTime;

    public Splash(int id, float x, float y, boolean playSound) {
        // The index is id modulo the list size; with two atlases even ids use the first and odd
        // ids use the second.
        TextureAtlas textureAtlas = Assets.bubbleSmasherAssets.listSplashes.get(id % Assets.bubbleSmasherAssets.listSplashes.size());
        // 0.05 s per frame, not looped. After the last frame getKeyFrame keeps returning that
        // frame, so the caller must remove the splash.
        animation = new Animation<>(0.05f, textureAtlas.getRegions());
        this.x = x;
        this.y = y;

        if (playSound) {
            // MathUtils.random(0, 2) includes both ends, so sound slots 0, 1 and 2 are equally
            // possible.
            Assets.bubbleSmasherAssets.Sounds.get(MathUtils.random(0, 2)).play(Assets.bubbleSmasherAssets.Volume);
        }
    }

    /**
     * Draws the current frame; the batch must be begun.
     */
    public void render(SpriteBatch batch) {
        stateTime += Gdx.graphics.getDeltaTime();
        // Non-looping playback of the animation.
        TextureRegion frame = animation.getKeyFrame(stateTime);
        batch.draw(frame, x - frame.getRegionWidth() / 2f, y - frame.getRegionHeight() / 2f);
    }

    public boolean isAnimationFinished() {
        return animation.isAnimationFinished(stateTime);
    }
}
