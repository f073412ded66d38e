/*
 * Holds the row, slot and true/false flag of one island, which Character looks up after each hop,
 * and draws the whole or cracked texture by that flag; hide fades it out.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

/**
 * An island of a row, at slot position of its row. Only true islands carry the character; a false
 * one looks cracked (its own texture) and gives way.
 */
public class Ground extends Actor implements Const {

    private final boolean isTrueGround;
    private final int row;
    private final int position;

    public Ground(float x, float y, boolean isTrueGround, int row, int position) {
        this.isTrueGround = isTrueGround;
        this.row = row;
        this.position = position;
        // Bounds come from the whole island texture for both kinds, so the cracked texture is
        // drawn at that size.
        setBounds(x, y, Assets.getTexture("mini_games/sky_hop/wyspa.png").getWidth(), Assets.getTexture("mini_games/sky_hop/wyspa.png").getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(isTrueGround ? "mini_games/sky_hop/wyspa.png" : "mini_games/sky_hop/wyspa_2.png"), getX(), getY(), getWidth(), getHeight());
        // Alpha goes back to 1 so actors drawn afterwards are not faded; the tint stays.
        batch.setColor(color.r, color.g, color.b, 1f);
    }

    /**
     * The island fades away.
     */
    public void hide() {
        // Sets type 4 to the current alpha first, then eases it linearly to 0 in 0.25 s; the actor
        // is not removed and stays, invisible, in its group.
        Timeline.createSequence()
                .push(Tween.set(this, 4).target(getColor().a))
                .push(Tween.to(this, 4, 0.25f).ease(TweenEquations.easeNone).target(0))
                .start(Assets.getTweenManager());
    }

    public int getRow() {
        return row;
    }

    public int getPosition() {
        return position;
    }

    public boolean isTrueGround() {
        return isTrueGround;
    }
}
