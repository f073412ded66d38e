/*
 * Scrolls one road piece upward in draw(), moving it back down by three screen heights once it
 * passes the top. A static speed and a static frame marker are shared by all pieces. The shared
 * speed grows once per frame during PLAY, and resetSpeed() restores the base value.
 */
package com.jalnetor.game.mini_games.cars.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.cars.StateMaster;

/**
 * One screen-high piece of the road. Three pieces stacked at 0, -1280 and -2560 scroll up while
 * the car drives (START, COUNT, PLAY); a piece that leaves the top goes back below the other two.
 * The background stage is never acted, so the road moves in draw(). It speeds up during play;
 * resetSpeed() brings back the starting speed.
 */
public class Background extends Actor {
    private static final float BASE_SPEED = 800f;
    private static final float ACCELERATION = 5f;
    private static final float ROAD_LENGTH = 3 * 1280f;
    /**
     * Static, so every piece reads the same speed and one call to resetSpeed() resets the whole
     * road.
     */
    private static float speed = BASE_SPEED;
    /**
     * -1 never matches a real frame id, so the first frame in PLAY always speeds up.
     */
    private static long speedFrame = -1;

    private final String texturePath;

    public Background(String texturePath, float x, float y) {
        this.texturePath = texturePath;
        setBounds(x, y, 720f, 1280f);
    }

    public static void resetSpeed() {
        speed = BASE_SPEED;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        StateMaster.State state = StateMaster.Instance().getState();
        if (state == StateMaster.State.START || state == StateMaster.State.COUNT || state == StateMaster.State.PLAY) {
            float delta = Gdx.graphics.getDeltaTime();
            // The speed grows once a frame, before the first piece moves, so all three move alike.
            if (state == StateMaster.State.PLAY && speedFrame != Gdx.graphics.getFrameId()) {
                speedFrame = Gdx.graphics.getFrameId();
                // Speed grows 5 units per second of play: after 60 s it is 800 + 300 = 1100.
                speed += ACCELERATION * delta;
            }
            // At 800 units per second a piece crosses the 1280-high screen in 1.6 s.
            moveBy(0, speed * delta);
            if (getY() >= 1280f) {
                // Example: a piece at y 1290 goes to 1290 - 3840 = -2550, under the other two
                // pieces. This needs the three pieces to stay 1280 apart.
                moveBy(0, -ROAD_LENGTH);
            }
        }
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth(), getHeight());
    }
}
