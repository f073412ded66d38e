/*
 * Shows a countdown bar for the connect mini-game and ends the game when time runs out. The
 * remaining seconds, capped at 40, are kept in the actor's rotation value. act subtracts frame
 * time while the clock is active. draw turns the remaining ratio into a cropped fill over a
 * background bar. addTime and restartTime animate the value upward through the shared tween
 * manager, and reaching zero stops the clock and switches the screen to GAME_OVER.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.connect.ConnectGameScreen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class TimeInfo extends Actor implements Const{
    private final float MAX_TIME = 40f;

    private ConnectGameScreen connectGameScreen;
    private boolean isActive;

    public TimeInfo(ConnectGameScreen connectGameScreen) {
        this.connectGameScreen = connectGameScreen;
        // The bar sits at y 832 and takes its size from the background texture, so the fill width
        // scales against that.
        setBounds(0, 832, Assets.
                getTexture("mini_games/connect/pasek2.png").getWidth(), Assets.getTexture("mini_games/connect/pasek2.png").getHeight());
        // the actor's rotation holds the remaining time
        setRotation(MAX_TIME);
        isActive = true;
    }

    private float getTimePercent(){
        return getRotation() / MAX_TIME;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(isActive){
            // Only a step that stays above zero is applied; for example 0.01 left with delta 0.016
            // clamps to 0. Stopping first means GAME_OVER is signalled once.
            if(getRotation() - delta > 0f){
                setRotation(getRotation() - delta);
            }else{
                setRotation(0f);
                stopTime();
                connectGameScreen.changeState(ConnectGameScreen.State.GAME_OVER);
            }
        }
    }

    public void addTime(float time){
        // Removes running tweens on this actor, so repeated calls don't fight. Tween type 6 then
        // animates from the current value to the sum, capped: 35 plus 10 gives 40, not 45.
        Assets.getTweenManager().killTarget(this);
        Timeline.createSequence().
                push(Tween.set(this, 6).target(getRotation())).
                push(Tween.to(this, 6, 0.25f).ease(TweenEquations.easeOutCubic).target(getRotation() + time > MAX_TIME ? MAX_TIME : getRotation() + time)).
                start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        if(color.a < 1.0f) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture("mini_games/connect/pasek2.png"), getX(), getY());
        // The destination width and the source region are cut by the same ratio, so the fill is
        // cropped rather than squashed; 20 seconds left draws half.
        batch.draw(Assets.getTexture("mini_games/connect/pasek1.png"), getX(), getY(),
                (int)(getWidth() * getTimePercent()), getHeight(), 0, 0, (int)(Assets.getTexture("mini_games/connect/pasek1.png").getWidth() * getTimePercent()),
                Assets.getTexture("mini_games/connect/pasek1.png").getHeight(), false, false);
        batch.draw(Assets.getTexture("mini_games/connect/time.png"), getX() + 36, getY() + getHeight() / 2 -
                Assets.getTexture("mini_games/connect/time.png").getHeight() / 2);

        // Resets alpha only when it was lowered above.
        if (color.a < 1.0f) {
            batch.setColor(color.r, color.g, color.b, 1.0f);
        }
    }

    public boolean isActive() {
        return isActive;
    }

    public void restartTime(){
        // Animates back to full but leaves the clock stopped until startTime is called.
        addTime(MAX_TIME - getRotation());
        stopTime();
    }

    public void startTime(){
        isActive = true;
    }

    public void stopTime(){
        isActive = false;
    }
}
