/*
 * Draws one texture-backed sprite scaled about its center, with a scale kept separately from the
 * Actor's own scale fields.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AddActor extends Actor {
    private Sprite sprite;
    private float scale = 1.0f;

    public AddActor(Texture texture){
        init(texture);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Forces an opaque white tint, so the actor's color and parentAlpha have no effect here.
        batch.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1.0f);
        batch.draw(sprite, getX(), getY(), sprite.getWidth() / 2, sprite.getHeight() / 2, sprite.getWidth(), sprite.getHeight(), scale, scale, 0);
    }

    public float getScale() {
        return scale;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void init(Texture texture){
        sprite = new Sprite(texture);
        // Keeps the current position but resizes bounds to the new texture.
        setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());
    }

    /**
     * Shadows Actor's setScale, so only this field changes, not the Actor's scaleX or scaleY.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }
}
