/*
 * A decorative actor that draws one texture at its natural size and, from construction, slides
 * left for 8 seconds until it is fully past the left edge, then removes itself from its stage.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class Cloud extends Actor implements Const {

    /**
     * Looked up through Assets both for the bounds at construction and on every draw.
     */
    private String texturePath01;

    public Cloud(String texturePath01, float x, float y) {
        this.texturePath01 = texturePath01;
        setBounds(x, y, Assets.getTexture(texturePath01).getWidth(), Assets.getTexture(texturePath01).getHeight());
        startAnimation();
    }

    // moves the cloud off the left edge (tween type 1 = x position), then removes it
    private void startAnimation() {
        // Clears any tweens already on this actor so only this slide moves it.
        Assets.getTweenManager().killTarget(this);
        // The slide always takes 8 s, so a cloud starting further right moves faster: starting at
        // 720 with width 200 covers 920 pixels, about 115 pixels per second.
        Timeline.createSequence()
                .push(Tween.set(this, 1).target(getX()))
                .push(Tween.to(this, 1, 8).ease(TweenEquations.easeNone).target(-getWidth()))
                .setCallback(
                        new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                remove();
                            }
                        })
                .start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(texturePath01), getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0, Assets.getTexture(texturePath01).getWidth(), Assets.getTexture(texturePath01).getHeight(),
                false, false);
        batch.flush();
    }

}
