/*
 * Draws a plate texture at its own size with the current count written over it. setCount only
 * stores the number, and it shows on the next frame.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * HUD plate showing the number of wrong stitches; the twin of RemainingActor.
 */
public class MistakesActor extends Actor {
    private final Texture texture;
    private final BitmapFont font;
    private int count;

    public MistakesActor(BitmapFont font) {
        this.font = font;
        texture = Assets.getTexture("mini_games/cross_stitch/hud/mistakes.png");
        setSize(texture.getWidth(), texture.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // An opaque white batch colour, so the plate is not tinted by a colour another actor left
        // on the batch.
        batch.setColor(1f, 1f, 1f, 1f);
        batch.draw(texture, getX(), getY());
        font.draw(batch, "Mistakes:" + count, getX() + 20, getY() + 30);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
