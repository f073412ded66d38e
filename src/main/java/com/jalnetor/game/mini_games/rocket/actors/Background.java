/*
 * Scrolls one texture downward by an offset that grows only while the screen is in RUN. The
 * texture is drawn twice, one copy a full screen height above the other, so the seam travels down
 * and wraps.
 */
package com.jalnetor.game.mini_games.rocket.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.rocket.RocketGameScreen;

/**
 * The sky the rocket flies through: while the game runs it scrolls down, two copies one above
 * the other, so the rocket seems to rise.
 */
public class Background extends Actor implements Const {

    private static final String TEXTURE_BACKGROUND = "mini_games/rocket/background.png";
    /**
     * Units per second; one full cycle takes 1280 / 120, about 10.7 seconds.
     */
    private static final float SPEED = 120f;

    private final RocketGameScreen rocketGameScreen;
    private float offset;

    public Background(RocketGameScreen rocketGameScreen) {
        this.rocketGameScreen = rocketGameScreen;
        setBounds(0, 0, 720, 1280);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (rocketGameScreen.getState() == RocketGameScreen.State.RUN) {
            // Wraps at 1280 so the offset stays in [0, 1280); for example 1270 + 120 * 0.1 = 1282
            // becomes 2.
            offset = (offset + SPEED * delta) % 1280;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(Assets.getTexture(TEXTURE_BACKGROUND), 0, -offset, 720, 1280);
        // The second copy starts where the first ends, so together they always cover 0 to 1280
        // with no gap.
        batch.draw(Assets.getTexture(TEXTURE_BACKGROUND), 0, 1280 - offset, 720, 1280);
    }
}
