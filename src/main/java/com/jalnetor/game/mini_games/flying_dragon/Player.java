/*
 * Keeps the dragon at a fixed height, a fraction of the screen height, and moves it only sideways
 * between lane centres read from the game. render() advances the animation by the global frame
 * delta and draws the looping flap centred on centerX. getBounds() rebuilds a smaller hit box
 * around the same centre on every call.
 */
package com.jalnetor.game.mini_games.flying_dragon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.mini_games.flying_dragon.screens.FlyingDragonGame;

/**
 * The dragon near the bottom of the screen, in one of the game's three lanes (0 left, 1 middle, 2
 * right), flapping through all regions of its atlas.
 */
public class Player {

    private static final float FRAME_DURATION = 0.1f;
    /**
     * Fraction of the screen height at which the dragon's bottom edge sits.
     */
    private static final float POSITION_Y = 0.1f;

    private final FlyingDragonGame game;
    private final Animation<TextureRegion> animation;
    private final float width, height, y;
    private final Rectangle bounds = new Rectangle();
    private float centerX;
    private int linePosition;
    private float stateTime;

    public Player(TextureAtlas atlas, FlyingDragonGame game) {
        this.game = game;
        animation = new Animation<TextureRegion>(FRAME_DURATION, atlas.getRegions(), Animation.PlayMode.LOOP);
        // Every frame is drawn at the size of the first region, whatever the size of the others.
        width = atlas.getRegions().get(0).getRegionWidth();
        height = atlas.getRegions().get(0).getRegionHeight();
        y = game.getScreenHeight() * POSITION_Y;
        // The dragon starts in the middle lane.
        changePosition(1);
    }

    /**
     * Moves the dragon to the centre of the lane.
     */
    public void changePosition(int lane) {
        linePosition = lane;
        // A lane other than 0, 1 or 2 is stored in linePosition but leaves centerX where it was.
        switch (lane) {
            case 0:
                centerX = game.getLanePosition01().x;
                break;
            case 1:
                centerX = game.getLanePosition02().x;
                break;
            case 2:
                centerX = game.getLanePosition03().x;
                break;
        }
    }

    public int getLinePosition() {
        return linePosition;
    }

    /**
     * The hit box: the dragon's body, the middle 60 % of its width and the lower 70 % of its
     * height.
     */
    public Rectangle getBounds() {
        // The same Rectangle is filled and returned on each call, so a held reference changes with
        // the next call. For example, width 100 and height 80 at centerX 360 and y 128 give x 330,
        // y 136, width 60 and height 56, covering 10 % to 80 % of the height.
        return bounds.set(centerX - width * 0.3f, y + height * 0.1f, width * 0.6f, height * 0.7f);
    }

    public void render(SpriteBatch batch) {
        // stateTime follows Gdx.graphics' delta, not a passed value, so the flap advances on every
        // render() call, paused or not.
        stateTime += Gdx.graphics.getDeltaTime();
        batch.draw(animation.getKeyFrame(stateTime), centerX - width / 2f, y, width, height);
    }
}
