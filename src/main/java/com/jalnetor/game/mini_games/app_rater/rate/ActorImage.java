/*
 * Base textured actor for the rating dialog. The three-argument constructor reads the texture once
 * to size the actor. The five-argument one takes the caller's size and does not look the texture
 * up. draw looks the texture up by path every frame and multiplies the actor RGB by getTintFactor,
 * a hook that subclasses override. It then draws the whole texture with scale and rotation, and
 * restores the batch colour.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * Draws one texture, given by its internal asset path, stretched to the actor's bounds. The
 * actor's colour (including alpha), scale and rotation around its origin are applied.
 * The texture is fetched from {@link Assets#getTexture(String)} on every draw, so the path can be
 * swapped with {@link #setTexturePath(String)}.
 */
public class ActorImage extends Actor {
    private String texturePath;

    /** Bounds taken from the texture's own size. */
    public ActorImage(String texturePath, float x, float y) {
        this.texturePath = texturePath;
        Texture texture = Assets.getTexture(texturePath);
        // This constructor needs the path to resolve through Assets at construction time, because
        // the bounds come from the texture size.
        setBounds(x, y, texture.getWidth(), texture.getHeight());
    }

    public ActorImage(String texturePath, float x, float y, float width, float height) {
        this.texturePath = texturePath;
        // The path is not looked up until the first draw.
        setBounds(x, y, width, height);
    }

    public String getTexturePath() {
        return texturePath;
    }

    /** Swaps the drawn texture; the bounds are kept. */
    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    /** Tint applied on top of the actor colour; buttons darken while pressed. */
    protected float getTintFactor() {
        return 1f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Texture texture = Assets.getTexture(texturePath);
        Color old = batch.getColor();
        // The values are copied before setColor overwrites the batch colour, so the caller's
        // colour is restored after the draw.
        float oldR = old.r, oldG = old.g, oldB = old.b, oldA = old.a;
        Color c = getColor();
        float tint = getTintFactor();
        // The tint affects only RGB. With a white actor, tint 0.8, actor alpha 1 and parentAlpha
        // 0.5, the batch colour is (0.8, 0.8, 0.8, 0.5).
        batch.setColor(c.r * tint, c.g * tint, c.b * tint, c.a * parentAlpha);
        // The source rectangle is the full texture from (0, 0), unflipped, so the whole image is
        // stretched to width by height before scale and rotation around the origin.
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(),
                0, 0, texture.getWidth(), texture.getHeight(), false, false);
        batch.setColor(oldR, oldG, oldB, oldA);
    }
}
