/*
 * An obstacle actor whose hit shape is a rectangle set inside its texture, and whose picture
 * changes after setCrashed(true). The constructor raises it by park_1's height so its bottom sits
 * on the ground surface. One polygon is built once in local coordinates, and getPolygon moves it
 * to the actor's current x and y each time it is read.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

/**
 * A bench or a bin standing on a park piece. The screen gives the piece's y; the obstacle stands
 * on its surface (every park piece is as high as park_1). Once crashed into it shows its broken
 * texture.
 */
public class Obstacle extends Actor implements Const {

    private final String texturePath;
    private final String crashedTexturePath;
    private final Polygon polygon;
    /**
     * False until the screen calls setCrashed; draw uses it to choose the texture.
     */
    private boolean isCrashed;

    public Obstacle(String texturePath, String crashedTexturePath, float x, float y) {
        this.texturePath = texturePath;
        this.crashedTexturePath = crashedTexturePath;
        setBounds(x, y + Assets.getTexture("mini_games/cliff_jump/park_1.png").getHeight(),
                Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight());
        // The local vertices take 10% off each side and 10% off the top but keep the bottom edge,
        // so touching the sprite's outer edges is not a hit. For example, a 100x80 texture gives x
        // from 10 to 90 and y from 0 to 72.
        polygon = new Polygon(new float[]{
                getWidth() * 0.1f, 0,
                getWidth() * 0.9f, 0,
                getWidth() * 0.9f, getHeight() * 0.9f,
                getWidth() * 0.1f, getHeight() * 0.9f});
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(isCrashed ? crashedTexturePath : texturePath), getX(), getY(), getWidth(), getHeight());
    }

    /**
     * In world coordinates; the screen moves the obstacle every frame.
     */
    public Polygon getPolygon() {
        // The same polygon is reused, so every call moves it, and a reference kept from an earlier
        // call moves too.
        polygon.setPosition(getX(), getY());
        return polygon;
    }

    public boolean isCrashed() {
        return isCrashed;
    }

    public void setCrashed(boolean crashed) {
        isCrashed = crashed;
    }
}
