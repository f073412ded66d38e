/*
 * A thin ActorButton subclass that changes only the tint. All tap handling comes from
 * ActorButton's click listener.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

/**
 * A full-screen backdrop (a texture stretched to the given bounds, e.g. 40% black) that runs an
 * action when tapped outside whatever is drawn above it. RateDialog uses it to dim the screen
 * and treats a tap on it as "later".
 */
public class ActorActiveBackground extends ActorButton {

    /**
     * Explicit bounds, so the texture is stretched to whatever area the caller gives, such as the
     * full 720x1280 world.
     */
    public ActorActiveBackground(String texturePath, float x, float y, float width, float height, Runnable action) {
        super(texturePath, x, y, width, height, action);
    }

    /** The backdrop does not darken when pressed. */
    @Override
    protected float getTintFactor() {
        return 1f;
    }
}
