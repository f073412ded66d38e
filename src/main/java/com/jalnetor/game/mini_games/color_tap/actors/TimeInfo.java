/*
 * The countdown bar. The time left is stored in the actor's rotation, so both act and the shared
 * tween manager can change it. While active, each act subtracts delta. The step that would reach
 * zero or below sets it to 0, stops the clock and moves the screen to GAME_OVER, only once,
 * because stopTime clears the flag. addTime animates a refill, and draw shows rotation / MAX_TIME
 * of the fill texture.
 */
package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Time bar under the score. While active it counts down from MAX_TIME seconds (the time is kept
 * in the actor's rotation, tween type 6) and ends the game once at zero.
 */
public class TimeInfo extends Actor implements Const {

    private static final String TEXTURE_FRAME = "mini_games/color_tap/ui/time_frame.png";
    private static final String TEXTURE_FILL = "mini_games/color_tap/ui/time_fill.png";
    private static final float MAX_TIME = 10f;

    private ColorTapGameScreen colorTapGameScreen;
    /**
     * False when created: the clock does not move until startTime is called.
     */
    private boolean isActive;

    public TimeInfo(ColorTapGameScreen colorTapGameScreen) {
        this.colorTapGameScreen = colorTapGameScreen;
        setBounds(360 - Assets.getTexture(TEXTURE_FRAME).getWidth() / 2f, 1060,
                Assets.getTexture(TEXTURE_FRAME).getWidth(), Assets.getTexture(TEXTURE_FRAME).getHeight());
        // Starts full at MAX_TIME.
        setRotation(MAX_TIME);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isActive) {
            // The strict > 0 check means the clock never keeps a tiny positive remainder; 0.01 s
            // left with a delta of 0.016 goes to 0 and ends the game.
            if (getRotation() - delta > 0f) {
                setRotation(getRotation() - delta);
            } else {
                setRotation(0f);
                stopTime();
                colorTapGameScreen.changeState(ColorTapGameScreen.State.GAME_OVER);
            }
        }
    }

    /**
     * Fills the bar by the given seconds over 0.25 s, up to MAX_TIME.
     */
    public void addTime(float time) {
        // Kills any refill still running on this actor so two tweens do not fight over the
        // rotation.
        Assets.getTweenManager().killTarget(this);
        // The set step makes the tween start from the current value, and the target is capped: 8 s
        // left plus 5 gives 10, not 13.
        Timeline.createSequence()
                .push(Tween.set(this, 6).target(getRotation()))
                .push(Tween.to(this, 6, 0.25f).ease(TweenEquations.easeOutCubic).target(Math.min(MAX_TIME, getRotation() + time)))
                .start(Assets.getTweenManager());
    }

    /**
     * Fills the bar up and leaves it stopped until startTime.
     */
    public void restartTime() {
        // Adds exactly the missing time, so the tween ends at MAX_TIME.
        addTime(MAX_TIME - getRotation());
        // stopTime only clears the flag, so the refill tween still runs until the bar is full.
        stopTime();
    }

    public void startTime() {
        isActive = true;
    }

    public void stopTime() {
        isActive = false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(TEXTURE_FRAME), getX(), getY());
        // From 0 to 1; 2.5 s left gives 0.25 of the width.
        float percent = getRotation() / MAX_TIME;
        // The fill is cut to the time left, not squashed.
        batch.draw(Assets.getTexture(TEXTURE_FILL), getX(), getY(), (int) (getWidth() * percent), getHeight(), 0, 0,
                (int) (Assets.getTexture(TEXTURE_FILL).getWidth() * percent), Assets.getTexture(TEXTURE_FILL).getHeight(), false, false);
        // Alpha is set back to 1 for later draws on the shared batch.
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
