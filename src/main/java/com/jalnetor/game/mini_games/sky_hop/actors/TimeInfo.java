/*
 * Runs the countdown bar for the sky hop mini game and ends the game when the bar empties. Each
 * frame act subtracts the frame delta from the rotation value, addTime animates that value upward
 * through the shared tween manager, and draw turns it into the width of the red bar. When a frame
 * would take the value to zero or below, act pins it to zero, stops the clock and calls gameOver
 * on the screen given to the constructor. restartTime refills the bar but leaves the clock
 * stopped, so startTime must follow before counting resumes.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

/** Pasek czasu; pozostały czas jest przechowywany w rotacji aktora, aby dało się go animować tweenem. */
public class TimeInfo extends Actor implements Const{

    /**
     * Full value of the bar in seconds; getTimePercent divides by the literal 36f, so the two must
     * stay equal for a full bar to draw at full width.
     */
    public final float MAX_TIME = 36f;
    private boolean isActive;
    /** Obiekt gry */
    private SkyHopGameScreen skyHopGameScreen;
    /** Pozycja na osi Y */
    private int positionY;
    public TimeInfo(SkyHopGameScreen skyHopGameScreen){
        this.skyHopGameScreen = skyHopGameScreen;
        // Puts the bar's top edge at y = 720 in stage coordinates, whatever the grey texture's
        // height.
        positionY = 720 - Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getHeight();
        setBounds(0,positionY,
                Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getWidth(),Assets.getTexture("mini_games/sky_hop/pasek_szary.png").getHeight());
        setRotation(MAX_TIME);
        isActive = true;
    }

    private float getTimePercent(){
        return getRotation()/36f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(isActive){
            // The strict test means a frame that reaches exactly zero also ends the game, e.g.
            // 0.016 left and delta 0.016 gives 0, then gameOver.
            if(getRotation() - delta > 0){
            setRotation(getRotation() - delta);
            }else {
                setRotation(0);
                stopTime();
                skyHopGameScreen.gameOver();
            }

        }

    }
    public void addTime(float amount){
        // The 0.05 is added at once, before the tween; the tween target is then capped, e.g. 30 +
        // 0.05 + amount 10 = 40.05, which is clamped to 36.
        setRotation(getRotation()+ 0.05f);
        // Drops any running tween on this actor so an earlier addTime animation cannot keep
        // pulling the value toward its old target.
        Assets.getTweenManager().killTarget(this);
        // 6 - typ tweena dla rotacji
        Timeline.createSequence().push(Tween.set(this, 6).target(getRotation())).push(Tween.to(this,6,0.25f).ease(TweenEquations.easeOutCubic).target((getRotation()+ amount) > MAX_TIME ? MAX_TIME : getRotation()+ amount)).start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        if (alpha < 1) batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);

        batch.draw(Assets.getTexture("mini_games/sky_hop/pasek_szary.png"),getX(),getY());
        // The destination width and the source region are both scaled by the same fraction, so the
        // red texture is cropped, not squeezed; e.g. 18 of 36 seconds draws its left half.
        batch.draw(Assets.getTexture("mini_games/sky_hop/pasek_czerwony.png"),getX(),getY(),(int)(getWidth()*getTimePercent()), getHeight(), 0, 0, (int)(Assets.getTexture("mini_games/sky_hop/pasek_czerwony.png").getWidth()*getTimePercent()),Assets.getTexture("mini_games/sky_hop/pasek_czerwony.png").getHeight(), false, false);
        batch.draw(Assets.getTexture("mini_games/sky_hop/time.png"),getX()+ 25,getY()+ getHeight()/2 - Assets.getTexture("mini_games/sky_hop/time.png").getHeight()/2);
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
        }

    }

    public int getPositionY() {
        return positionY;
    }

    /**
     * Refills to MAX_TIME but also stops the clock.
     */
    public void restartTime(){
        setRotation(MAX_TIME);
        stopTime();
    }

    public void startTime(){
       isActive = true;
    }

    public void stopTime(){
        isActive = false;
    }

}
