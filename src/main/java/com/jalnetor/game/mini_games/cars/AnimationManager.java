/*
 * Plays a looping sprite animation from a texture atlas at a fixed spot, drawn rotated about its
 * centre. After each finished cycle it picks at random between the normal atlas frames and a
 * second blink atlas. Callers must call createAnimation before render, and dispose releases both
 * atlases.
 */
package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class AnimationManager {

	private Animation<TextureRegion> animation;
	private Animation<TextureRegion> blinkAnimation;
	private TextureAtlas atlas;
	private TextureAtlas blinkAtlas;
	private Vector2 position;
	private float stateTime;
	private float rotation;
	private Animation<TextureRegion> normalAnimation;
	private Random rand;
	
	public AnimationManager(String atlasName, String blinkAtlasName) {
		atlas = new TextureAtlas(Gdx.files.internal(atlasName));
		blinkAtlas = new TextureAtlas(Gdx.files.internal(blinkAtlasName));
		rotation = 0;
		rand = new Random();
	}
	
	/**
	 * Shifts the caller's point left and down by half the first region's size so the sprite is
	 * centred on it, and changes the passed vector itself. Example: a 128x230 region at (360, 640)
	 * is placed at (296, 525).
	 */
	public void createAnimation(float interval, Vector2 point) {
		point.x -= atlas.getRegions().first().getRegionWidth() / 2.f;
		point.y -= atlas.getRegions().first().getRegionHeight() / 2.f;
		position = new Vector2(point);
		normalAnimation = new Animation<TextureRegion>(interval, atlas.getRegions(), Animation.PlayMode.NORMAL);
		blinkAnimation = new Animation<TextureRegion>(interval, blinkAtlas.getRegions(), Animation.PlayMode.NORMAL);
		animation = normalAnimation;
		stateTime = 0;
	}

	public void dispose() {
		atlas.dispose();
		blinkAtlas.dispose();
	}

	public float getRotation() {
		return rotation;
	}

	public void render(SpriteBatch spriteBatch, float deltaTime) {
		// Time advances only in PLAY or START, so the frame freezes in every other state.
		if (StateMaster.Instance().getState() == StateMaster.State.PLAY || StateMaster.Instance().getState() == StateMaster.State.START)
			stateTime += deltaTime;
		if (animation.isAnimationFinished(stateTime)) {
			stateTime = 0;
			// When a cycle ends, time restarts and the next cycle is the blink one with a
			// one-in-eight chance.
			if (rand.nextInt(8) == 0)
				animation = blinkAnimation;
			else 
				animation = normalAnimation;
		}
		TextureRegion frame = animation.getKeyFrame(stateTime, false);
		// Each frame is drawn into a 128x230 box with its origin at the box centre (64, 115), so
		// rotation turns it in place.
		spriteBatch.draw(frame, position.x, position.y, 64, 115, 128, 230, 1, 1, rotation);
	}
	
	public void rotate(float angle) {
		rotation += angle;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void switchAnimation(AnimationManager animationManager) {
		atlas = animationManager.atlas;
		blinkAtlas = animationManager.blinkAtlas;
		rotation = 0;
	}
	
	public void updatePosition(Vector2 point) {
		// Keeps the given vector itself, so later changes the caller makes to it also move the
		// sprite.
		position = point;
	}     
}
