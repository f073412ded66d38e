/*
 * Draws a palette row from a sprite and a font passed in. Each frame it resizes the sprite by the
 * checked flag and fades the sprite and greys the label by the done flag. Whoever owns the row
 * sets both flags, and getId gives back the colour id the row was built with.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One palette row of the HUD: the colour's tile and its label. The chosen row shows a bigger tile
 * and a yellow label; a done colour (all its cells stitched) is faded.
 */
public class CrossActor extends Actor {
    private final int id;
    private final String label;
    private final Sprite tile;
    private final BitmapFont font;
    private boolean done;
    private boolean checked;

    public CrossActor(int id, String label, Sprite tile, BitmapFont font) {
        this.id = id;
        this.label = label;
        this.tile = tile;
        this.font = font;
        setSize(150, 70);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // At the 70-pixel height set in the constructor, a checked row's tile is 70 and any other
        // is 50. The offsets centre the smaller tile, moving it (70 - 50) / 2 = 10 pixels right
        // and up.
        float size = checked ? getHeight() : getHeight() - 20;
        tile.setBounds(getX() + 10 + (getHeight() - size) / 2, getY() + (getHeight() - size) / 2, size, size);
        tile.draw(batch, done ? 0.3f : parentAlpha);
        font.setColor(done ? Color.GRAY : checked ? Color.YELLOW : Color.WHITE);
        font.draw(batch, label, getX() + 95, getY() + getHeight() / 2 + font.getCapHeight() / 2);
        // Back to white, so whatever draws with this font next does not pick up the row's colour.
        font.setColor(Color.WHITE);
    }

    public int getId() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
