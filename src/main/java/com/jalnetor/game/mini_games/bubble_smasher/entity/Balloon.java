/*
 * Moves a balloon each frame: update turns it at the side edges, then adds its direction vector to
 * its position and marks it out once y passes 1280 plus its sprite height. Acceleration adds a
 * tenth of itself to vertical speed, and each hit lowers energy by one.
 */
package com.jalnetor.game.mini_games.bubble_smasher.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.Assets;

public class Balloon extends Entity {
    public Balloon(TextureAtlas textureAtlas, Vector2 pos, Vector2 direction, int id, int energy) {
        super(textureAtlas, pos, direction, id, energy);
    }
    @Override
    public void handleAcceleration() {
        // Acceleration 5 adds 0.5 to the y speed on each call.
        direction.set(direction.x,direction.y + this.acceleration/10.0f);
    }

    @Override
    public void handleSideCollision() {
        // Only the 720 width is read.
        Rectangle rectangle = new Rectangle(0, 0, 720, 1280);
        if(!isEnemy()){
            if (textureAtlas != null) {
                if (pos.x < 0 || pos.x + textureAtlas.getRegions().get(0).packedWidth > rectangle.getWidth()) {
                    direction.x = -direction.x;
                }
            }
        }
        // Enemies may leave the screen by a margin before turning around and swapping their sprite
        if(isEnemy() && textureAtlas != null){
            if(pos.x < -400 || pos.x > rectangle.getWidth() + 400){
                // The assignment flips x, and the test reads the new sign, so a negative value
                // means it now moves left.
                if((direction.x = -direction.x) < 0){
                    this.textureAtlas = Assets.bubbleSmasherAssets.listBubbles.get(id);
                    animation = new Animation<>(0.1f,textureAtlas.getRegions());
                }
                if(direction.x > 0 && !Assets.bubbleSmasherAssets.listButterflies.contains(id)) {
                    // Index is offset by 8, so ids 8 to 11 map onto listEnemiesFlipped from index
                    // 0; the butterflies (12 to 16) have no flipped atlas and keep their own.
                    this.textureAtlas = Assets.bubbleSmasherAssets.listEnemiesFlipped.get(id - 8);
                    animation = new Animation<>(0.1f,textureAtlas.getRegions());
                }
            }
        }
    }

    @Override
    public void isHit() {
        energy--;
    }

    @Override
    public void update() {
        // Turning before the move lets the reversed direction apply in this same step.
        handleSideCollision();
        pos.add(direction);
        // A sprite 100 high is out once y exceeds 1380.
        if (textureAtlas != null && pos.y > (textureAtlas.getRegions().get(0).packedHeight + 1280)) {
            isOut = true;
        }
    }
}
