/*
 * Plays the falling animation of a struck animal at a fixed x. The fall speed grows by one unit
 * every frame. The constructor picks the falling atlas and the kill sound from the animal's id.
 * The caller draws it through render() each frame and drops it once isFallFinish() is true.
 */
package com.jalnetor.game.mini_games.bubble_smasher.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.game.Assets;

/**
 * A struck animal falling away from the tap point (x, y) with gravity until it has left the bottom
 * of the screen. The id is the animal's index in listBubbles (8 to 16); its kill sound plays at
 * once: the bird for the hummingbird, the butterfly for butterflies, the bee for the others.
 */
public class Fall {

    private static final int ID_COLIBER = 8;
    private static final float GRAVITY = 1f;

    private final Animation<TextureRegion> animation;
    private final float x;
    private float y;
    private float speed;
    private float stateTime;

    public Fall(int id, float x, float y) {
        // The falling atlases start at index 0 for id 8, so id must be at least 8 and no more than
        // 8 plus the last index of listEnemiesFalling.
        animation = new Animation<>(0.1f, Assets.bubbleSmasherAssets.listEnemiesFalling.get(id - 8).getRegions());
        this.x = x;
        this.y = y;

        // Sound slots: 4 for ID_COLIBER, 5 for any id in listButterflies, otherwise 3.
        int sound = (id == ID_COLIBER) ? 4 : Assets.bubbleSmasherAssets.listButterflies.contains(id) ? 5 : 3;
        Assets.bubbleSmasherAssets.Sounds.get(sound).play(Assets.bubbleSmasherAssets.Volume);
    }

    /**
     * Draws the current frame centred on the animal and lets it fall further; the batch must be
     * begun.
     */
    public void render(SpriteBatch batch) {
        stateTime += Gdx.graphics.getDeltaTime();
        TextureRegion frame = animation.getKeyFrame(stateTime, true);
        batch.draw(frame, x - frame.getRegionWidth() / 2f, y - frame.getRegionHeight() / 2f);

        // Gravity is applied per frame, not per second. After n frames the drop is n(n+1)/2, so 10
        // frames move it 55 units down.
        speed += GRAVITY;
        y -= speed;
    }

    /**
     * True once the whole animal is below the screen.
     */
    public boolean isFallFinish() {
        // The frame is drawn centred on y, so its top edge is y plus half the height of the first
        // frame.
        return y + animation.getKeyFrame(0f).getRegionHeight() / 2f < 0;
    }
}
