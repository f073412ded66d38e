/*
 * Free-fall obstacle actor: draws a caller-chosen texture at its own size and keeps an upright
 * collision box, inset 10% from each edge, aligned with its position. Game code reads the box
 * through `getCollisionPolygon` and records progress with `setHit` and `setScored`. With debug on,
 * `draw` pauses the batch to outline the box.
 */
package com.jalnetor.game.mini_games.free_fall.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

public class Obstacle extends Actor implements Const {

    private ShapeRenderer shapeRenderer;
    private Polygon polygon;
    private String texturePath;
    /**
     * Both flags start false and only become true; nothing here resets them.
     */
    private boolean isScored = false;
    private boolean isHit = false;

    public Obstacle(ShapeRenderer shapeRenderer, String texturePath, int x, int y) {


        this.texturePath = texturePath;
        this.shapeRenderer = shapeRenderer;

        // Bounds

        setBounds(x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());

        // Polygon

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

        // The polygon is never rotated here, so the origin only matters if a caller rotates it.
        polygon.setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Polygon

        polygon.setPosition(getX(), getY());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Drawn stretched to actor size, with no scale or rotation.
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth(), getHeight());

        batch.flush();

        /// This resets the batch alpha so that other draw methods are not faded by the alpha used in this actor.

        batch.setColor(color.r, color.g, color.b, 1.0f);

         /*
          We can use Actor.setDebug(true, true); to visualize bounding rectangles of actors.
         */

        // Collision Polygon

        if (getDebug()) {
            // The batch ends so the ShapeRenderer can draw, then restarts for later actors.
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.polygon(polygon.getTransformedVertices());
            shapeRenderer.end();
            batch.begin();
        }
    }

    public Polygon getCollisionPolygon() {
        return polygon;
    }

    public boolean isHit() {
        return isHit;
    }

    public boolean isScored() {
        return isScored;
    }

    public void setHit() {
        isHit = true;
    }

    public void setScored() {
        isScored = true;
    }
}
