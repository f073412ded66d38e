/*
 * Maps an integer type to a texture and stores the type. The constants double as the digits of the
 * level strings, so '1' to '3' become NORMAL, HARD and SOLID. setType changes the texture only for
 * types that have one of their own, so a DESTROYED or REMOVED brick keeps its last texture.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * A brick of the wall. Its type tells how it takes a hit: NORMAL breaks at once, HARD cracks
 * first, SOLID never breaks. A hit sets DESTROYED or HARD_DESTROYED (the screen plays the
 * animation and removes the brick); REMOVED removes it without one.
 */
public class Brick extends ImageActor {

    public static final int REMOVED = 0;
    public static final int NORMAL = 1;
    public static final int HARD = 2;
    public static final int SOLID = 3;
    public static final int DESTROYED = 4;
    public static final int HARD_DESTROYED = 5;
    public static final int CRACKED = 6;

    private static final String PATH = "mini_games/brick_breaker/bricks/";

    private int type;

    public Brick(float x, float y, int type) {
        super(texturePath(type), x, y);
        this.type = type;
    }

    private static String texturePath(int type) {
        switch (type) {
            case HARD:
                return PATH + "hard_brick.png";
            case SOLID:
                return PATH + "solid_brick.png";
            case CRACKED:
                return PATH + "hard_brick_cracked.png";
            // NORMAL and every other value, including DESTROYED, REMOVED and HARD_DESTROYED, map
            // to the plain brick texture.
            default:
                return PATH + "brick.png";
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // HARD, SOLID and CRACKED get their own textures; any other new type leaves the texture as
        // it was.
        if (type == HARD || type == SOLID || type == CRACKED) {
            setNewTexture(texturePath(type));
        }
    }
}
