/*
 * Picks its kind once, at construction, with a fair coin toss that fixes both the texture and what
 * isTime reports. The actor is sized to the chosen texture, with x as its horizontal centre and y
 * as its bottom. A collision square inset 10% per side is positioned only when getCollisionPolygon
 * is called, and a one-way hit flag records a pickup.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A pickup over an island, centred on x: at random an hourglass (time) or a candy (points).
 */
public class CandyTime extends Actor implements Const {

    private final boolean isTime;
    private final String texturePath;
    private final Polygon polygon;
    private boolean isHit;

    public CandyTime(float x, float y) {
        // Fifty-fifty between time and candy; the choice never changes for this actor.
        isTime = MathUtils.randomBoolean();
        texturePath = isTime ? "mini_games/sky_hop/klepsydra.png" : "mini_games/sky_hop/cukierek.png";
        float width = Assets.getTexture(texturePath).getWidth();
        // x is the centre: a 60-wide texture at x 400 starts at 370; y is the bottom edge.
        setBounds(x - width / 2, y, width, Assets.getTexture(texturePath).getHeight());
        // A centre origin makes scaling in draw grow or shrink the pickup about its middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
        polygon = new Polygon(new float[]{
                getWidth() * 0.1f, getHeight() * 0.1f,
                getWidth() * 0.9f, getHeight() * 0.1f,
                getWidth() * 0.9f, getHeight() * 0.9f,
                getWidth() * 0.1f, getHeight() * 0.9f});
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Rotation is passed as 0, so setRotation has no visible effect here; scale is applied.
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), 0,
                0, 0, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);
        batch.setColor(color.r, color.g, color.b, 1f);
    }

    public Polygon getCollisionPolygon() {
        // The position is copied on each call, not in act, so the polygon is only current when
        // fetched through this method; it ignores the actor's scale.
        polygon.setPosition(getX(), getY());
        return polygon;
    }

    public boolean isHit() {
        return isHit;
    }

    public void setHit() {
        // A one-way flag; nothing here clears it.
        isHit = true;
    }

    public boolean isTime() {
        return isTime;
    }
}
