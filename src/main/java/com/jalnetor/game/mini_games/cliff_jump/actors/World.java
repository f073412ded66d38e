/*
 * A world segment actor with a width chosen by the caller and the height of its texture. Only
 * water pieces and front copies draw; a plain ground piece is invisible and exists only for its
 * bounds. Drawing takes a source region as wide as the segment, so the texture is cut, not
 * stretched. Each segment also has a scored flag that can only be set, and a score equal to its
 * side.
 */
package com.jalnetor.game.mini_games.cliff_jump.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cliff_jump.CliffJumpGameScreen;

/**
 * One piece of the scrolling world: a ground piece or a water gap. The screen moves it. Every
 * ground piece has two copies: the one in groupWorld, which the screen measures, and a front copy
 * in groupWorldWater, which is the one drawn, over the character, so a character that sinks into
 * a gap is hidden behind the cliff edges. Water is drawn cut to the gap's width.
 */
public class World extends Actor implements Const {

    private final String texturePath;
    private final boolean isWater;
    private final boolean isFront;
    /**
     * 0 for ground pieces and front copies, since the two shorter constructors pass 0; their
     * getScore is therefore 0.
     */
    private final int side;
    /**
     * Only ever changes from false to true; there is no way to clear it.
     */
    private boolean isScored;

    public World(CliffJumpGameScreen screen, String texturePath, float x, float y, float width, boolean isWater) {
        // A plain ground piece: not a front copy and worth nothing.
        this(screen, texturePath, x, y, width, isWater, false, 0);
    }

    public World(CliffJumpGameScreen screen, String texturePath, float x, float y, float width, boolean isWater, boolean isFront) {
        this(screen, texturePath, x, y, width, isWater, isFront, 0);
    }

    /**
     * A gap; side 1 is a narrow ("left") gap, 2 a wide ("right") one.
     */
    public World(CliffJumpGameScreen screen, String texturePath, float x, float y, float width, boolean isWater, int side) {
        this(screen, texturePath, x, y, width, isWater, false, side);
    }

    private World(CliffJumpGameScreen screen, String texturePath, float x, float y, float width, boolean isWater, boolean isFront, int side) {
        this.texturePath = texturePath;
        this.isWater = isWater;
        this.isFront = isFront;
        this.side = side;
        // Height always comes from the texture; width comes from the caller, so pieces can be any
        // length.
        setBounds(x, y, width, Assets.getTexture(texturePath).getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Ground pieces that are not front copies draw nothing but keep their bounds for the
        // screen to measure.
        if (!isWater && !isFront) {
            return;
        }
        Texture texture = Assets.getTexture(texturePath);
        // The source width equals the drawn width, so a gap 150 wide shows the first 150 pixels of
        // the texture at 1:1 instead of the whole texture squeezed.
        batch.draw(texture, getX(), getY(), getWidth(), getHeight(), 0, 0, (int) getWidth(), texture.getHeight(), false, false);
    }

    public boolean isWater() {
        return isWater;
    }

    public boolean isScored() {
        return isScored;
    }

    public void setScored() {
        isScored = true;
    }

    /**
     * A narrow gap is worth 1, a wide one 2.
     */
    public int getScore() {
        // Returns side as it is; 0 for any piece built without a side.
        return side;
    }
}
