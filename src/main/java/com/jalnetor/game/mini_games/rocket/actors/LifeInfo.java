/*
 * Holds a life counter that loseLife lowers and resetLife restores to LivesCount. draw renders one
 * icon per remaining life, so the row shrinks from the right as lives are lost.
 */
package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * The lives left, as a row of icons at the bottom-left corner. A round starts with LivesCount
 * lives; losing the last one ends the game.
 */
public class LifeInfo extends Actor implements Const {

    private static final String TEXTURE_LIFE = "mini_games/rocket/ui/life.png";
    private static final float MARGIN = 20f;

    private final RocketGameScreen rocketGameScreen;
    private int lives;

    public LifeInfo(RocketGameScreen rocketGameScreen) {
        this.rocketGameScreen = rocketGameScreen;
        // Width fits a full row: a margin plus, per life, the icon width and a margin; with 3
        // lives and 50-wide icons that is 20 + 3 * 70 = 230.
        setBounds(0, 0, MARGIN + LivesCount * (Assets.getTexture(TEXTURE_LIFE).getWidth() + MARGIN),
                MARGIN * 2 + Assets.getTexture(TEXTURE_LIFE).getHeight());
        resetLife();
    }

    public void loseLife() {
        lives--;
        // Every call at or below zero asks for GAME_OVER again, and the count keeps falling below
        // zero, where draw shows no icons.
        if (lives <= 0) {
            rocketGameScreen.changeState(RocketGameScreen.State.GAME_OVER);
        }
    }

    public void resetLife() {
        // Only the count changes; the screen state is left as it is.
        lives = LivesCount;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        for (int i = 0; i < lives; i++) {
            // Icon i starts at MARGIN + i * (icon width + MARGIN); with 50-wide icons the third
            // starts at 20 + 2 * 70 = 160.
            batch.draw(Assets.getTexture(TEXTURE_LIFE), getX() + MARGIN + i * (Assets.getTexture(TEXTURE_LIFE).getWidth() + MARGIN), getY() + MARGIN);
        }
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
