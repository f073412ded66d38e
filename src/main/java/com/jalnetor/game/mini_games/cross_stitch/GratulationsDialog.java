/*
 * Builds the end panel once: the constructor loads the texture, centres the bounds on (640, 360)
 * and formats the elapsed time. draw then paints the panel with two centred lines of text.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;

/**
 * The end of a picture: a panel in the middle of the 1280x720 HUD with the congratulation and the
 * time it took (hh:mm:ss). The HUD's OK button, drawn over its lower part, removes it.
 */
public class GratulationsDialog extends Actor {
    private final Texture texture;
    private final BitmapFont font;
    private final String time;

    public GratulationsDialog(float elapsedSeconds, BitmapFont font) {
        this.font = font;
        texture = Assets.getTexture("mini_games/cross_stitch/hud/gratulations.png");
        // For example, a 600 by 400 texture gets its lower-left corner at (340, 160).
        setBounds(640 - texture.getWidth() / 2f, 360 - texture.getHeight() / 2f, texture.getWidth(), texture.getHeight());
        int seconds = (int) elapsedSeconds;
        // Whole seconds split into hours, minutes and seconds: 3725 gives 3725 / 3600 = 1, 3725 /
        // 60 % 60 = 2 and 3725 % 60 = 5, so the text is 01:02:05.
        time = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f, 1f, 1f, 1f);
        batch.draw(texture, getX(), getY());
        font.draw(batch, "Congratulations!", getX(), getY() + getHeight() - 60, getWidth(), Align.center, false);
        font.draw(batch, "Time: " + time, getX(), getY() + getHeight() - 160, getWidth(), Align.center, false);
    }
}
