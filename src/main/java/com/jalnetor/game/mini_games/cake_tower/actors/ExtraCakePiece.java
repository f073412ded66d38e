/*
 * A short-lived actor built with the overhang's position and width. Its actions drop it 600 units
 * while fading it out, then remove it from the stage. draw() picks the holder texture, the lid
 * texture or a cropped slice of the cake texture from the two fields. Those fields can be changed
 * after construction.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

/**
 * The part of a dropped piece that overhangs the tower: it falls away, fading out, and leaves the
 * stage. It looks like the piece it was cut from: the plain lid for a piece that missed the tower,
 * the stand for a holder, otherwise its slice of the cake texture, which is laid at x 110 as in
 * CakePiece.
 */
public class ExtraCakePiece extends Actor implements Const {

    private static final String TEXTURE_LID = "mini_games/cake_tower/przykrywka.png";
    private static final String TEXTURE_HOLDER = "mini_games/cake_tower/podstawka2.png";
    private static final float CAKE_X = 110;

    private String texturePath;
    private boolean isHolder;

    public ExtraCakePiece(CakeTowerGameScreen cakeTowerGameScreen, String texturePath, boolean isHolder, float x, float y, float width) {
        this.texturePath = texturePath;
        this.isHolder = isHolder;
        // Height is always CakePiece.CAKE_HEIGHT; only x, y and width vary.
        setBounds(x, y, width, CakePiece.CAKE_HEIGHT);

        // Falls 600 units in 1 s, speeding up (pow2In) while alpha goes to 0, then leaves the
        // stage.
        addAction(Actions.sequence(
                Actions.parallel(Actions.moveBy(0, -600, 1f, Interpolation.pow2In), Actions.fadeOut(1f)),
                Actions.removeActor()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Alpha is multiplied by parentAlpha so the fade shows.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (isHolder) {
            batch.draw(Assets.getTexture(TEXTURE_HOLDER), getX(), getY(), getWidth(), getHeight());
        } else if (texturePath.equals(TEXTURE_LID)) {
            batch.draw(Assets.getTexture(TEXTURE_LID), getX(), getY(), getWidth(), getHeight());
        } else {
            // Only the part over the cake texture shows, as the mask of CakePiece shows it.
            Texture texture = Assets.getTexture(texturePath);
            // Crops to the span of the cake texture. Example: with a 500-wide texture, which spans
            // 110..610, a piece at x 580 and width 80 gives left 580 and right 610, so 30 units
            // are drawn from texel 470.
            float left = Math.max(getX(), CAKE_X);
            float right = Math.min(getX() + getWidth(), CAKE_X + texture.getWidth());
            // A piece entirely outside the cake texture draws nothing.
            if (right > left) {
                batch.draw(texture, left, getY(), right - left, getHeight(),
                        (int) (left - CAKE_X), 0, (int) (right - left), texture.getHeight(), false, false);
            }
        }

        // Alpha goes back to 1 so actors drawn later are not faded.
        batch.setColor(color.r, color.g, color.b, 1f);
    }

    public void setHolder(boolean isHolder) {
        this.isHolder = isHolder;
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }
}
