/*
 * Loads one particle effect as a template, plus a pool that keeps up to 10 idle copies.
 * createEffect takes a copy, places and starts it, and adds it to the running list. draw updates
 * and renders each copy inside its own begin and end, returning completed copies to the pool.
 * dispose returns every copy before it clears the pool and frees the template.
 */
package com.jalnetor.game.mini_games.brick_breaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

/**
 * Plays pooled copies of one particle effect at points. draw begins and ends the batch itself and
 * frees the copies that have finished.
 */
public class ParticleManager {

	private ParticleEffect effect;
	private ParticleEffectPool pool;
	private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();

	public ParticleManager(String effectFile, String imagesDir) {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
		// Initial capacity 1 and maximum 10. When no idle copy is left, obtain makes a new one, so
		// more than 10 can run at once; at most 10 are kept when freed.
		pool = new ParticleEffectPool(effect, 1, 10);
	}

	public void createEffect(float x, float y) {
		ParticleEffectPool.PooledEffect pooledEffect = pool.obtain();
		pooledEffect.setPosition(x, y);
		pooledEffect.start();
		effects.add(pooledEffect);
	}

	public void draw(SpriteBatch spriteBatch, float delta) {
		if (effects.size == 0) {
			return;
		}
		spriteBatch.begin();
		// Walking backwards lets removeIndex shift only entries that have already been visited.
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect pooledEffect = effects.get(i);
			// This call both advances the effect by delta and renders it, so the update happens
			// only while draw is being called.
			pooledEffect.draw(spriteBatch, delta);
			if (pooledEffect.isComplete()) {
				// A completed copy goes back to the pool for reuse by a later createEffect.
				pooledEffect.free();
				effects.removeIndex(i);
			}
		}
		spriteBatch.end();
	}

	/**
	 * Frees the running copies and releases the textures of the effect.
	 */
	public void dispose() {
		for (ParticleEffectPool.PooledEffect pooledEffect : effects) {
			pooledEffect.free();
		}
		effects.clear();
		pool.clear();
		effect.dispose();
	}
}
