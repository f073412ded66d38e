/*
 * Free-fall candy actor: picks one of three textures at random, spins endlessly through the shared
 * tween manager, and keeps a collision polygon aligned with its position on every `act`. Collision
 * code reads the polygon through `getCollisionPolygon` and marks a candy with `setHit`. With debug
 * on, `draw` pauses the batch to outline the polygon with the shared ShapeRenderer.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class Candy extends Actor implements Const {

    private final float CANDY_FPS = 0.083f;

    private ShapeRenderer shapeRenderer;
    private Polygon polygon;
    private String texturePath;

    private boolean isHit = false;

    public Candy(ShapeRenderer shapeRenderer, int x, int y) {

        this.shapeRenderer = shapeRenderer;

        // Both ends are inclusive, so each of the three textures has an equal chance.
        int candy = MathUtils.random(0, 2);

        switch (candy) {
            case 0:
                texturePath = "mini_games/free_fall/candy/01.png";
                break;
            case 1:
                texturePath = "mini_games/free_fall/candy/02.png";
                break;
            case 2:
                texturePath = "mini_games/free_fall/candy/03.png";
                break;
        }

        // Bounds

        setBounds(x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());
        // Centre origin makes the drawn rotation pivot around the middle of the texture.
        setOrigin(getWidth() / 2, getHeight() / 2);

        // Collision Polygon

        polygon = new Polygon(
                new float[]{
                        getWidth() * 0.1f,
                        getHeight() * 0.1f,

                        getWidth() * 0.9f,
                        getHeight() * 0.1f,

                        getWidth() * 0.9f,
                        getHeight() * 0.9f,

                        getWidth() * 0.1f,
                        getHeight() * 0.9f
                }
        );

        // This class only moves the polygon and never rotates it, so the box stays upright while
        // the sprite spins.
        polygon.setOrigin(getWidth() / 2, getHeight() / 2);

        // Each candy gets a spin time of 2 to 5 seconds per turn and a random direction.
        float randomDuration = MathUtils.random(2.0f, 5.0f);
        float randomDirection = MathUtils.randomBoolean() ? 360.0f : -360.0f;

        // Endless spin in a random direction
        Timeline.createSequence()
                .push(Tween.set(this, 6)
                        .target(0.0f))
                .push(Tween.to(this, 6, randomDuration)
                        .target(randomDirection)
                        .ease(TweenEquations.easeNone))
                .repeat(-1, 0.0f)
                .start(Assets.getTweenManager());
    }

    @Override
    public void act(float delta) {
        // Actions run first so the polygon follows the position they leave.
        super.act(delta);

        // Polygon

        polygon.setPosition(getX(), getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Draw Candy

        Color color = getColor();
        // Actor alpha is multiplied by the parent's so fading a group fades the candy too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The source rectangle is the whole texture; scale and rotation come from the actor.
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);

        batch.flush();

        /// This resets the batch alpha so that other draw methods are not faded by the alpha used in this actor.

        batch.setColor(color.r, color.g, color.b, 1.0f);

        /*
          We can use Actor.setDebug(true, true); to visualize bounding rectangles of actors.

          But since rotation is involved here, the bounding rectangle does not represent the actors bounding rectangle correctly.
         */

        // Collision Polygon

        if (getDebug()) {
            // The batch has to end before the ShapeRenderer begins, and is reopened so the
            // caller's draw loop can go on.
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.polygon(polygon.getTransformedVertices());
            shapeRenderer.end();
            batch.begin();
        }
    }

    /**
     * Returns the live polygon, which act keeps moving.
     */
    public Polygon getCollisionPolygon() {
        return polygon;
    }

    public boolean isHit() {
        return isHit;
    }

    /**
     * One-way flag; this class never clears it.
     */
    public void setHit() {
        isHit = true;
    }

}
