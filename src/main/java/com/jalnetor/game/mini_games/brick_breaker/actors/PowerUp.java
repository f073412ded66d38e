/*
 * A falling collectible dropped from a destroyed brick. generate picks a random kind by weight and
 * builds an instance centred on the brick; the constructor plays an appear tween and only then
 * lets update move it downward. manageCollision applies the effect when it overlaps the platform,
 * then obtain turns it inert, fades it and removes it from its parent.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

import java.util.Random;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class PowerUp extends ImageActor {

    public enum Type {NONE, LONGER_PLATFORM, THREE_BALLS, COIN, STRONG_BALL}

    /**
     * Vertical velocity in units per second; negative, so the item falls.
     */
    private int speed = -150;
    /**
     * Stays false until the appear tween finishes (and again once obtained), so update does not
     * move the item before or after that.
     */
    private boolean isGoing = false;
    private Type type;

    private PowerUp(String path, float x, float y, Type type) {
        super(path, x, y);
        this.type = type;

        // Tween properties 4 and 5 start at 0 and grow to 1 together over 0.75 s with cubic
        // ease-out; the completion callback starts the fall.
        Timeline timelineIn = Timeline.createSequence()
                .push(Tween.set(this, 4).target(0.0F))
                .push(Tween.set(this, 5).target(0.0F))
                .beginParallel();
        aurelienribon.tweenengine.equations.Cubic ease = TweenEquations.easeOutCubic;
        ((Timeline) timelineIn
                .push(Tween.to(this, 4, 0.75F).ease(ease).target(1.0F))
                .push(Tween.to(this, 5, 0.75F).ease(ease).target(1.0F)).end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        PowerUp.this.isGoing = true;
                    }
                })).start(Assets.getTweenManager());
    }

    /**
     * Axis-aligned box overlap with strict comparisons, so boxes that only share an edge do not
     * count as touching.
     */
    private boolean checkCollision(Platform platform) {
        if (getX() < platform.getX() + platform.getWidth() && getX() + getWidth() > platform.getX()
                && getY() < platform.getY() + platform.getHeight() && getY() + getHeight() > platform.getY()) {
            return true;
        }
        return false;
    }

    /**
     * Weighted pick: array holds remaining counts per kind in order LONGER_PLATFORM, THREE_BALLS,
     * COIN, STRONG_BALL. With {2,1,3,0} and sum 6, chance 3 passes slot 0 (limit 2) and slot 1
     * (limit 3), then lands in slot 2 (limit 6), giving COIN and leaving array[2] at 2. Returns
     * null if chance falls past every slot.
     */
    public static PowerUp generate(int array[], int sum, final Brick brick) {
        // Random.nextInt throws when sum is zero or negative, so callers need a positive sum.
        int chance = new Random().nextInt(sum);
        int startPoint = 0;
        for (int i = 0; i < array.length; i++) {
            if (chance < startPoint + array[i]) {
                array[i]--;
                // The coin texture size centres every kind on the brick, whatever its own image.
                float x = brick.getX() + brick.getWidth() / 2 - Assets.getTexture("mini_games/brick_breaker/powerups/powerup_coin.png").getWidth() / 2;
                float y = brick.getY() + brick.getHeight() / 2 - Assets.getTexture("mini_games/brick_breaker/powerups/powerup_coin.png").getHeight() / 2;
                if (i == 0)
                    return new PowerUp("mini_games/brick_breaker/powerups/powerup_longer_platform.png", x, y, Type.LONGER_PLATFORM);
                else if (i == 1)
                    return new PowerUp("mini_games/brick_breaker/powerups/powerup_three_balls.png", x, y, Type.THREE_BALLS);
                else if (i == 2)
                    return new PowerUp("mini_games/brick_breaker/powerups/powerup_coin.png", x, y, Type.COIN);
                else if (i == 3)
                    return new PowerUp("mini_games/brick_breaker/powerups/powerup_strong_ball.png", x, y, Type.STRONG_BALL);
            }
            startPoint += array[i];
        }
        return null;
    }

    /**
     * Setting type to NONE makes later manageCollision calls return early, so the effect is
     * applied only once while the fade runs.
     */
    private static void obtain(final PowerUp powerUp) {
        powerUp.isGoing = false;
        powerUp.type = Type.NONE;
        ((Timeline) Timeline.createSequence().push(Tween.set(powerUp, 4).target(1.0F))
                .beginParallel()
                .push(Tween.to(powerUp, 4, 0.75F).ease(TweenEquations.easeOutCubic).target(0.0F)).end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Removal waits until the fade ends so the fade stays visible.
                        powerUp.remove();
                    }
                })).start(Assets.getTweenManager());
    }

    public Type getType() {
        return type;
    }

    public void manageCollision(Group group, Platform platform, ScoreInfo scoreInfo) {
        if (!this.checkCollision(platform)) return;
        switch (type) {
            case COIN -> scoreInfo.addScore(50);
            case THREE_BALLS -> {
                // The child count is read once, so balls added in this loop are not split again;
                // every child is cast to Ball, so the group must hold only balls.
                for (int i = 0, s = group.getChildren().size; i < s; ++i) {
                    Ball ball = (Ball) group.getChildren().get(i);
                    Ball ball1, ball2;
                    if (Ball.getPower() == Ball.Power.REGULAR)
                        ball1 = new Ball("mini_games/brick_breaker/ball.png", ball.getX(), ball.getY(), scoreInfo);
                    else
                        ball1 = new Ball("mini_games/brick_breaker/strong_ball.png", ball.getX(), ball.getY(), scoreInfo);
                    // Each copy gets its own vector before rotating, so the source ball's velocity
                    // is left unchanged; the two copies leave at -60 and +60 degrees from it.
                    ball1.setSpeed(new Vector2(ball.getSpeed()));
                    ball1.getSpeed().rotate(-60);
                    group.addActor(ball1);
                    if (Ball.getPower() == Ball.Power.REGULAR)
                        ball2 = new Ball("mini_games/brick_breaker/ball.png", ball.getX(), ball.getY(), scoreInfo);
                    else
                        ball2 = new Ball("mini_games/brick_breaker/strong_ball.png", ball.getX(), ball.getY(), scoreInfo);
                    ball2.setSpeed(new Vector2(ball.getSpeed()));
                    ball2.getSpeed().rotate(60);
                    group.addActor(ball2);
                }
            }
            case LONGER_PLATFORM -> platform.setLong();
            case STRONG_BALL -> Ball.setPower(Ball.Power.STRONG, group);
            case NONE -> {
                return;
            }
        }
        // Reached for every kind except NONE, which returns inside the switch.
        obtain(this);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void update(float delta) {
        // At delta 0.016 the item moves down 2.4 units.
        if (isGoing) moveBy(0, delta * speed);
    }
}
