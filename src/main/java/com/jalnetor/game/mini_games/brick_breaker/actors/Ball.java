/*
 * Moves and collides one ball. update moves it by velocity times delta. Each checkCollision
 * overload corrects the position and then flips or turns the velocity. The power state and its
 * countdown are static, so they are shared by every ball. setPower restarts the countdown and
 * swaps the texture of every ball in the group. updateSrength must be called each frame with that
 * group for the strong power to end. A brick hit both scores and rewrites the brick's type, and
 * leaves removal and effects to the caller.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A ball: flies at SPEED units a second, bounces off the side and top walls, the platform and the
 * bricks, and scores POINTS for each hit of a brick that can break. The strong power (for all
 * balls, STRONG_TIME seconds) breaks any such brick at once and flies on through it. A ball also
 * serves as a life icon, drawn with its group's alpha.
 */
public class Ball extends ImageActor {

    public enum Power {REGULAR, STRONG}

    private static final float SPEED = 600f;
    private static final float STRONG_TIME = 10f;
    private static final int POINTS = 10;
    /** The largest angle from straight up at which the platform sends a ball back. */
    private static final float MAX_BOUNCE_ANGLE = 60f;

    private static Power power = Power.REGULAR;
    private static float strongTime;

    /**
     * Length 600 at 60 degrees gives x 300 and y about 519.6, so a new ball heads up and to the
     * right.
     */
    private Vector2 speed = new Vector2(SPEED, 0).setAngleDeg(60);
    private ScoreInfo scoreInfo;

    public Ball(String texturePath, float x, float y, ScoreInfo scoreInfo) {
        super(texturePath, x, y);
        this.scoreInfo = scoreInfo;
    }

    public static Power getPower() {
        return power;
    }

    /**
     * Sets the power of every ball in the group.
     */
    public static void setPower(Power power, Group balls) {
        Ball.power = power;
        // The countdown is reset even when switching to REGULAR. A second strong pick-up therefore
        // restarts the full 10 seconds.
        strongTime = STRONG_TIME;
        // Every child is cast to Ball, so the group must hold only balls, otherwise a
        // ClassCastException is thrown.
        for (Actor actor : balls.getChildren()) {
            ((Ball) actor).setNewTexture(power == Power.STRONG ? "mini_games/brick_breaker/strong_ball.png" : "mini_games/brick_breaker/ball.png");
        }
    }

    /**
     * Counts the strong power down and ends it when its time is up.
     */
    public static void updateSrength(float delta, Group balls) {
        if (power == Power.STRONG) {
            // Counting down 10 seconds at 0.016 a frame takes about 625 frames. At zero or below,
            // setPower switches every ball back.
            strongTime -= delta;
            if (strongTime <= 0) {
                setPower(Power.REGULAR, balls);
            }
        }
    }

    public Vector2 getSpeed() {
        return speed;
    }

    public void setSpeed(Vector2 speed) {
        this.speed = speed;
    }

    public void update(SpriteBatch spriteBatch, float delta) {
        // Example: velocity (300, 519.6) and delta 0.5 move the ball by (150, 259.8). Nothing here
        // checks walls or hits; the checkCollision methods do that.
        moveBy(speed.x * delta, speed.y * delta);
    }

    /**
     * Bounces off the side and top walls; true when the ball has fallen out at the bottom.
     */
    public boolean checkCollision() {
        // The walls sit at 0 and 720. Snapping the ball back inside and forcing the sign with abs,
        // instead of negating, keeps a ball that still overlaps a wall on the next frame from
        // flipping back out.
        if (getX() < 0) {
            setX(0);
            speed.x = Math.abs(speed.x);
        } else if (getRight() > 720) {
            setX(720 - getWidth());
            speed.x = -Math.abs(speed.x);
        }
        // Only the top edge at 1280 reflects; there is no bottom wall.
        if (getTop() > 1280) {
            setY(1280 - getHeight());
            speed.y = -Math.abs(speed.y);
        }
        // True only when the whole ball is below 0, not when it merely touches the bottom edge.
        return getTop() < 0;
    }

    /**
     * A falling ball that touches the platform goes back up, the more to the side the further
     * from the platform's centre it hit.
     */
    public boolean checkCollision(Platform platform) {
        // Only a falling ball counts, so a ball just sent upward that still overlaps the platform
        // is not bounced again.
        if (speed.y >= 0 || !overlaps(platform)) {
            return false;
        }
        // Take a platform at x 300, width 120 (centre 360) and a ball centred at 390: the offset
        // is 30/60 = 0.5, giving an angle of 90 - 30 = 60 degrees, up and to the right. A centre
        // hit gives 0, straight up.
        float offset = (getX() + getWidth() / 2 - platform.getX() - platform.getWidth() / 2) / (platform.getWidth() / 2);
        // Clamping keeps the angle between 30 and 150 degrees when the ball's centre lies beyond
        // the platform's edge.
        offset = Math.max(-1, Math.min(1, offset));
        // setAngleDeg keeps the vector's length, so the ball keeps its current speed and only
        // changes direction.
        speed.setAngleDeg(90 - offset * MAX_BOUNCE_ANGLE);
        // Resting the ball on the platform's top stops it overlapping again on the next frame.
        setY(platform.getTop());
        return true;
    }

    /**
     * True when the ball hits the brick; sets the brick's type to what the hit leaves of it.
     */
    public boolean checkCollision(Brick brick) {
        if (!overlaps(brick)) {
            return false;
        }
        int type = brick.getType();
        // SOLID bricks score nothing but still count as a hit and bounce the ball.
        if (type != Brick.SOLID) {
            scoreInfo.addScore(POINTS);
        }
        // NORMAL becomes DESTROYED and CRACKED becomes HARD_DESTROYED. HARD becomes CRACKED, or
        // HARD_DESTROYED under strong power. Under strong power a NORMAL brick still becomes
        // DESTROYED.
        if (type == Brick.NORMAL) {
            brick.setType(Brick.DESTROYED);
        } else if (type == Brick.CRACKED || (type == Brick.HARD && power == Power.STRONG)) {
            brick.setType(Brick.HARD_DESTROYED);
        } else if (type == Brick.HARD) {
            brick.setType(Brick.CRACKED);
        }
        // A strong ball goes straight through breakable bricks. SOLID bricks always deflect it.
        if (power == Power.REGULAR || type == Brick.SOLID) {
            bounce(brick);
        }
        return true;
    }

    // Leaves the brick on the side where the overlap is smallest, turned away from it.
    private void bounce(Brick brick) {
        // These are the penetration depths on each axis. A ball from x 95 to 115 against a brick
        // from 100 to 180 gives overlapX = min(15, 85) = 15.
        float overlapX = Math.min(getRight() - brick.getX(), brick.getRight() - getX());
        float overlapY = Math.min(getTop() - brick.getY(), brick.getTop() - getY());
        // A smaller horizontal overlap means a side hit. Ties are treated as a top or bottom hit.
        if (overlapX < overlapY) {
            boolean left = getX() + getWidth() / 2 < brick.getX() + brick.getWidth() / 2;
            setX(left ? brick.getX() - getWidth() : brick.getRight());
            speed.x = left ? -Math.abs(speed.x) : Math.abs(speed.x);
        } else {
            boolean below = getY() + getHeight() / 2 < brick.getY() + brick.getHeight() / 2;
            setY(below ? brick.getY() - getHeight() : brick.getTop());
            speed.y = below ? -Math.abs(speed.y) : Math.abs(speed.y);
        }
    }

    /**
     * Strict comparisons, so rectangles that only share an edge do not overlap.
     */
    private boolean overlaps(Actor actor) {
        return getX() < actor.getRight() && getRight() > actor.getX() && getY() < actor.getTop() && getTop() > actor.getY();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // The group's alpha multiplies the ball's own, so a faded life icon draws translucent.
        // Scale, rotation and origin are not applied.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(getTexturePath()), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
