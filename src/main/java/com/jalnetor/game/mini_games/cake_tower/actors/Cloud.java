package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import m1.a_2;
import m1.c_2;
import m1.d_2;
import m1.f_2;
import m1.h_2;

public class Cloud extends Actor implements Const {

    private String texturePath01;

    public Cloud(String texturePath01, float x, float y) {
        this.texturePath01 = texturePath01;
        setBounds(x, y, Assets.getTexture(texturePath01).getWidth(), Assets.getTexture(texturePath01).getHeight());
        startAnimation();
    }

    // moves the cloud off the left edge (tween type 1 = x position), then removes it
    private void startAnimation() {
        // Any tween already on this cloud is stopped so two movements cannot fight over x.
        Assets.getTweenManager().b(this);
        c_2.G()
                .I(d_2.J(this, 1).M(getX()))
                .I(d_2.P(this, 1, 8).F(h_2.a).M(-getWidth()))
                .w(
                        new f_2() {
                            @Override
                            public void onEvent(int type, a_2<?> source) {
                                remove();
                            }
                        })
                .y(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(texturePath01), getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0, Assets.getTexture(texturePath01).getWidth(), Assets.getTexture(texturePath01).getHeight(),
                false, false);
        batch.flush();
    }

}
