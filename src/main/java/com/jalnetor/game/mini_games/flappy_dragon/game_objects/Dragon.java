/*
 * Runs the flappy-dragon player: the constructor sizes it from its atlas, `update` integrates
 * acceleration into velocity and velocity into position each frame, `onClick` makes it flap, and
 * `render` draws it tilted by `rotation`. All motion is along the x component. The y acceleration
 * and y velocity start at zero and are only ever set to zero, so `position.y` keeps its starting
 * value. `die` and `onRestart` toggle `isAlive`, which gates flapping and forces the nose-down
 * tilt. `updateReady` replaces physics with a small idle wobble before play starts.
 */
package com.jalnetor.game.mini_games.flappy_dragon.game_objects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Dragon {

    private Vector2 acceleration, velocity, position;
    private float rotation, height;
    private Circle boundingCircle;
    private boolean isAlive;
    private int width;
    private float centerX;

    private Animation animation;

    public Dragon(TextureAtlas atlas, float screenWidth, float screenHeight) {

        // Size comes from the first atlas region, so every frame is assumed to share it; an empty
        // atlas would fail here.
        this.width = atlas.getRegions().get(0).getRegionWidth();
        this.height = atlas.getRegions().get(0).getRegionHeight();

        // Int width mixed with float screenWidth gives float division, e.g. screenWidth 136 and
        // width 17 give 59.5.
        this.centerX = (screenWidth - width) / 2;

        this.position = new Vector2(centerX, screenHeight * 0.80f);
        this.velocity = new Vector2(0, 0);
        // Starting pull is -550 per second squared, while onRestart sets -1000, so the first run
        // falls more slowly than later runs.
        this.acceleration = new Vector2(-550, 0);
        this.boundingCircle = new Circle();
        this.isAlive = true;
        // Each atlas region is one frame, shown for 0.1 s.
        this.animation = new Animation(0.100f, atlas.getRegions());

    }

    public void decelerate() {
        acceleration.y = 0;
    }

    public void die() {
        isAlive = false;
        velocity.y = 0;
    }

    public Circle getBoundingCircle() {
        return boundingCircle;
    }

    /**
     * A new Rectangle is built on each call, 40% of width and 30% of height, offset 40% into the
     * sprite.
     */
    public Rectangle getBoundingRectangle() {
        return new Rectangle(position.x + width * 0.4f, position.y + height * 0.4f, width * 0.4f, height * 0.3f);
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return position.x;
    }

    public float getY() {
        return position.y;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public boolean isFalling() {
        // Counts as falling only once downward speed passes 110; slower descent still animates.
        return velocity.x < -110;
    }

    public void onClick() {
        if (isAlive) {
            // Sets speed outright instead of adding, so rapid taps never exceed 450.
            velocity.x = 450;
        }
    }

    public void onRestart() {
        rotation = 0;
        position.x = centerX;
        velocity.x = 0;
        velocity.y = 0;
        acceleration.x = -1000;
        acceleration.y = 0;
        isAlive = true;
    }

    public void render(SpriteBatch batch, float stateTime) {

        // While falling, the first key frame is held; otherwise frames loop at 0.1 s each, and
        // both rotate around the sprite centre.
        if (!isFalling()) {
            batch.draw(
                    ((TextureRegion) animation.getKeyFrame(stateTime, true)),
                    position.x,
                    position.y,
                    width / 2f,
                    height / 2f,
                    width,
                    height,
                    1f,
                    1f,
                    rotation);
        } else {
            batch.draw(
                    ((TextureRegion) animation.getKeyFrames()[0]),
                    position.x,
                    position.y,
                    width / 2f,
                    height / 2f,
                    width,
                    height,
                    1f,
                    1f,
                    rotation);
        }

    }

    public boolean shouldntFlap() {
        // True while still rising faster than 70 or once dead.
        return velocity.x > 70 || !isAlive;
    }

    public void update(float delta) {

        // Copies are scaled so the stored acceleration is not changed by scl.
        velocity.add(acceleration.cpy().scl(delta));

        // Clamp the falling speed to -450

        if (velocity.x < -450) {
            velocity.x = -450;
        }

        // Left side

        if (position.x < -13) {
            // This check runs before this frame's move, so x may dip below -13 for one frame and
            // is pulled back on the next.
            position.x = -13;
            velocity.x = 0;
        }

        position.add(velocity.cpy().scl(delta));

        // Bounding circle

        boundingCircle.set(position.x + 9, position.y + 6, 6.5f);

        // Rising swings the nose up at 600 degrees per second but never past level, e.g. -45 plus
        // 600 times 0.016 gives -35.4.
        if (velocity.x > 0) {
            rotation += 600 * delta;
            if (rotation > 0) {
                rotation = 0;
            }
        }

        // When it's falling

        if (isFalling() || !isAlive) {
            // Falling or dead tilts down 180 degrees per second, stopping at -45.
            rotation -= delta * 180;
            if (rotation < -45) {
                rotation = -45;
            }
        }
    }

    public void updateReady(float time) {
        // Oscillates plus or minus 2 units around centerX, one cycle every 2π/7, about 0.9 s.
        position.x = centerX + (float) Math.sin(time * 7) * 2;
    }
}
