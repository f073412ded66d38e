/*
 * Base of the moving objects of one mini game, with shared drawing and tap-area code. Each entity
 * plays its atlas regions as a looping animation drawn at pos. Its tap rectangle is taken from the
 * atlas's first region. setEnemyFactors records the atlas index and decides from the asset lists
 * whether the entity is an enemy; the coin and extra-life flags are set from outside. The abstract
 * methods leave movement, edge handling, hits and removal to subclasses.
 */
package com.jalnetor.game.mini_games.bubble_smasher.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.Assets;
import com.jalnetor.game.camera.OrthoCamera;

/**
 * One flying thing of Bubble Smasher: a bubble, an animal (enemy), a coin or an extra life. It
 * moves by direction (world units per update, +y up) from pos, the lower left corner of its
 * animation, which loops over the regions of its atlas. Subclasses move it, turn it, count the
 * taps on it and mark it out.
 */
public abstract class Entity {

    protected TextureAtlas textureAtlas;
    protected Animation<TextureRegion> animation;
    protected Vector2 pos;
    protected Vector2 direction;
    protected int id;
    protected int energy;
    protected int acceleration;
    protected boolean isOut;
    protected boolean isEnemy;
    private boolean isCoin;
    private boolean isExtraLifeBalloon;
    private OrthoCamera camera;
    private float stateTime;

    /**
     * energy is the number of taps it takes; the id is set by setEnemyFactors.
     */
    public Entity(TextureAtlas textureAtlas, Vector2 pos, Vector2 direction, int energy, int acceleration) {
        this.textureAtlas = textureAtlas;
        this.pos = pos;
        this.direction = direction;
        this.energy = energy;
        this.acceleration = acceleration;
        // 0.1 s per frame over all regions of the atlas in atlas order.
        animation = new Animation<>(0.1f, textureAtlas.getRegions());
    }

    /**
     * Subclasses change the speed here; acceleration holds the amount.
     */
    public abstract void handleAcceleration();

    public abstract void handleSideCollision();

    public abstract void isHit();

    public abstract void update();

    /**
     * Draws the current frame at pos; the batch must be begun.
     */
    public void render(SpriteBatch batch) {
        // The animation clock advances only when the entity is drawn, and each entity keeps its
        // own phase.
        stateTime += Gdx.graphics.getDeltaTime();
        batch.draw(animation.getKeyFrame(stateTime, true), pos.x, pos.y);
    }

    /**
     * The area a tap hits, in world units: the size of the atlas's first region at pos.
     */
    public Rectangle getBounds() {
        // Only the first region is used, so a later frame of another size is not covered. A new
        // Rectangle is built on every call.
        TextureAtlas.AtlasRegion region = textureAtlas.getRegions().get(0);
        return new Rectangle(pos.x, pos.y, region.packedWidth, region.packedHeight);
    }

    /**
     * Records which atlas of listBubbles the entity shows; the animal atlases make it an enemy.
     */
    public void setEnemyFactors(int idx, int levelNumber) {
        id = idx;
        // isEnemy is true exactly when idx appears in listPositionEnemies.
        isEnemy = Assets.bubbleSmasherAssets.listPositionEnemies.contains(idx);
    }

    public boolean isOut() {
        return isOut;
    }

    public boolean isEnemy() {
        return isEnemy;
    }

    public int getId() {
        return id;
    }

    public void setCamera(OrthoCamera camera) {
        this.camera = camera;
    }

    public void setIsCoin(boolean isCoin) {
        this.isCoin = isCoin;
    }

    public void setExtraLifeBalloon(boolean isExtraLifeBalloon) {
        this.isExtraLifeBalloon = isExtraLifeBalloon;
    }

    public boolean isExtraLifeBalloon() {
        return isExtraLifeBalloon;
    }
}
