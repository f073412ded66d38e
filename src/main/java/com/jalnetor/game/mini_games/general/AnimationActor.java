/*
 * Builds an Animation over all regions of the atlas in atlas order. act() advances stateTime by
 * the stage delta, and the actor removes itself once playCount full cycles have passed. draw()
 * loops the frames and applies scale and rotation about the centre, so the actor never freezes on
 * its last frame before removal.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * One-off animation: plays the regions of a texture atlas playCount times at (x, y), sized like the
 * first region, and then removes itself from the stage.
 */
public class AnimationActor extends Actor {

    private final Animation<TextureRegion> animation;
    private final int playCount;
    private float stateTime;

    public AnimationActor(String packPath, float x, float y, float frameDuration, int playCount) {
        // Assets must already hold the atlas at packPath.
        this.animation = new Animation<TextureRegion>(frameDuration, Assets.getTextureRegion(packPath).getRegions());
        this.playCount = playCount;
        TextureRegion firstFrame = animation.getKeyFrame(0f);
        setBounds(x, y, firstFrame.getRegionWidth(), firstFrame.getRegionHeight());
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // For example, 8 frames at 0.05 s with playCount 2 remove the actor once stateTime reaches
        // 0.8 s. A playCount of 0 or less removes it on the first act().
        if (stateTime >= animation.getAnimationDuration() * playCount) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The looping key frame lets the second and later passes start again from frame 0.
        batch.draw(animation.getKeyFrame(stateTime, true), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Alpha is reset to 1 so that later draws with the shared batch are not faded.
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
