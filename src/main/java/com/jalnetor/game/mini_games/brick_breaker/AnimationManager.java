/*
 * Keeps three parallel arrays with one entry per running playback: the animation, its bottom-left
 * draw point and its elapsed time. createAnimation appends to all three, and the arrays must stay
 * the same length. render advances each entry, drops the finished ones and draws the rest inside
 * its own begin and end, so it must be called outside any other batch pass. dispose frees the
 * atlas whose regions every animation shares.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Plays the frames of one atlas once at a point, as many times at once as it is started. render
 * begins and ends the batch itself.
 */
public class AnimationManager {

	private TextureAtlas atlas;
	private Array<Animation<TextureRegion>> animations = new Array<Animation<TextureRegion>>();
	private Array<Vector2> positions = new Array<Vector2>();
	private Array<Float> stateTimes = new Array<Float>();

	public AnimationManager(String atlasName) {
		atlas = new TextureAtlas(Gdx.files.internal(atlasName));
	}

	/**
	 * Starts the animation with its frames centred on the point.
	 */
	public void createAnimation(float interval, Vector2 point) {
		// Centring uses the size of the first frame. A 64x64 frame at point (100, 200) is drawn
		// from (68, 168).
		TextureRegion first = atlas.getRegions().first();
		// Every call builds a new Animation over all of the atlas regions in order, played once.
		animations.add(new Animation<TextureRegion>(interval, atlas.getRegions(), Animation.PlayMode.NORMAL));
		positions.add(new Vector2(point.x - first.getRegionWidth() / 2f, point.y - first.getRegionHeight() / 2f));
		stateTimes.add(0f);
	}

	public void dispose() {
		atlas.dispose();
	}

	public void render(SpriteBatch spriteBatch, float deltaTime) {
		// Skips the begin/end pair entirely when nothing is playing.
		if (animations.size == 0) {
			return;
		}
		spriteBatch.begin();
		// Walking backwards lets removeIndex shift only entries that have already been visited.
		for (int i = animations.size - 1; i >= 0; i--) {
			float stateTime = stateTimes.get(i) + deltaTime;
			// An entry that finishes during this frame is removed without being drawn. In NORMAL
			// mode that happens once the elapsed time exceeds frame count times interval.
			if (animations.get(i).isAnimationFinished(stateTime)) {
				animations.removeIndex(i);
				positions.removeIndex(i);
				stateTimes.removeIndex(i);
				continue;
			}
			stateTimes.set(i, stateTime);
			spriteBatch.draw(animations.get(i).getKeyFrame(stateTime), positions.get(i).x, positions.get(i).y);
		}
		spriteBatch.end();
	}
}
