/*
 * Draws a HUD panel image with a "Stiches remaining:" count over it. init loads the texture, sizes
 * the actor's bounds to it and resets the count to zero, and the owner keeps the number current
 * through setCount between draws.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

public class RemainingActor extends Actor {
    private Texture texture;
    private BitmapFont font;
    private int count;

    public RemainingActor(BitmapFont font) {
        this.font = font;
        init();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f,1f,1f,1f);
        batch.draw(texture,getX(),getY());
        // The text sits 20 pixels right of and 30 pixels above the actor's lower-left corner, so
        // it falls inside the panel texture drawn on the line before.
        font.draw(batch, "Stiches remaining:"+count, getX()+20, getY()+30);
    }


    public int getCount() {
        return count;
    }

    public void init() {
        texture = Assets.getTexture("mini_games/cross_stitch/hud/remaining.png");
        setBounds(getX(),getY(),texture.getWidth(),texture.getHeight());
        count = 0;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
