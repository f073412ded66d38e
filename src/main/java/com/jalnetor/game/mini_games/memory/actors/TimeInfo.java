/*
 * Time bar for the memory game. The remaining seconds live in the actor's rotation so the tween
 * manager can animate them. act counts them down while active and triggers GAME_OVER when they run
 * out, and draw fills the bar in proportion to what is left. addTime, restartTime and setMaxTime
 * change the value through a 0.25 s tween; the last two also stop the countdown, so startTime must
 * be called to resume it.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class TimeInfo extends Actor implements Const {

    /**
     * Upper bound for the remaining time, 24 unless setMaxTime changes it.
     */
    private float maxTime = 24f;

    private MemoryGameScreen memoryGameScreen;
    private boolean isActive;

    // the remaining time is stored in the actor's rotation so it can be tweened
    private float getTimePercent() {

        return getRotation() / maxTime;

    }

    public TimeInfo(MemoryGameScreen memoryGameScreen) {

        this.memoryGameScreen = memoryGameScreen;

        setBounds(0, 832f, Assets.getTexture("mini_games/connect/pasek2.png").getWidth(),
                Assets.getTexture("mini_games/connect/pasek2.png").getHeight());

        // The bar starts full and counting down.
        setRotation(maxTime);

        isActive = true;

    }

    @Override
    public void act(float delta) {

        super.act(delta);

        if (isActive) {

            // With 0.01 left and a 0.016 frame, the else branch clamps to 0, stops the clock and
            // signals GAME_OVER once, since stopTime prevents a repeat.
            if (getRotation() - delta > 0) setRotation(getRotation() - delta);
            else {

                setRotation(0f);

                stopTime();

                memoryGameScreen.changeState(MemoryGameScreen.State.GAME_OVER);

            }

        }

    }

    public void addTime(final float time) {

        Assets.getTweenManager().killTarget(this);

        // The target is capped at maxTime: with 20 left, adding 10 under a maximum of 24 tweens to
        // 24. A negative time lowers the value.
        Timeline.createSequence().push(Tween.set(this, 6).target(getRotation()))
                .push(Tween.to(this, 6, 0.25f).ease(TweenEquations.easeOutCubic).target(getRotation() + time > maxTime ? maxTime : getRotation() + time))
                .start(Assets.getTweenManager());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        if (color.a < 1f) batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(Assets.getTexture("mini_games/connect/pasek2.png"), getX(), getY());
        // The filled part is cut to the same fraction in both screen width and source region, so
        // the texture is cropped rather than squeezed; at half the time, a 400-wide bar shows its
        // left 200 pixels.
        batch.draw(Assets.getTexture("mini_games/connect/pasek1.png"), getX(), getY(),
                (int) (getWidth() * getTimePercent()), getHeight(), 0, 0,
                (int) (Assets.getTexture("mini_games/connect/pasek1.png").getWidth() * getTimePercent()),
                Assets.getTexture("mini_games/connect/pasek1.png").getHeight(),
                false, false);
        batch.draw(Assets.getTexture("mini_games/connect/time.png"), getX() + 36, getY() + getHeight() / 2 - Assets.getTexture("mini_games/connect/time.png").getHeight() / 2);

        if (color.a < 1f) batch.setColor(color.r, color.g, color.b, 1f);

    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Refills to maxTime through the tween but stops the countdown, so the bar animates up while
     * the clock is paused.
     */
    public void restartTime() {

        addTime(maxTime - getRotation());
        stopTime();

    }

    /**
     * A lower maximum also pulls the current time down: from 24 with a new maximum of 10, addTime
     * gets -14 and tweens to 10.
     */
    public void setMaxTime(float maxTime) {

        this.maxTime = maxTime;

        addTime(maxTime - getRotation());
        stopTime();

    }

    public void startTime() {

        isActive = true;

    }

    public void stopTime() {

        isActive = false;

    }

}
