/*
 * Draws one texture stretched over the bounds it is given, and multiplies the actor's own alpha
 * into the batch color while drawing. On construction it animates tween type 4 from 0 to 1 over
 * 0.25 s on the shared tween manager. Removal takes two steps: the first remove() starts the
 * reverse animation, and that animation's completion callback calls remove() again, which then
 * detaches the actor.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

public class BackgroundAlpha extends Actor implements Const {

	/**
	 * Stays false until the first remove(). After that, the next remove(), made by the callback,
	 * really detaches the actor.
	 */
	private boolean isExit = false;

	public BackgroundAlpha(float tempWidth,float tempHeight) {
		this.setBounds(0, 0, tempWidth, tempHeight);
		startAnimation();
	}

	private void removeAnimation(){
		// Stops the entry animation if it is still running, so two timelines don't drive the same
		// value in opposite directions.
		Assets.getTweenManager().killTarget(this);

		Timeline
				.createSequence()
				.push(Tween.set(BackgroundAlpha.this, 4).target(this.getColor().a))
				.push(Tween.to(BackgroundAlpha.this, 4, 0.25f).ease(TweenEquations.easeNone).target(0f))
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int i, BaseTween<?> baseTween) {
						// isExit is already true here, so this call reaches super.remove().
						BackgroundAlpha.this.remove();
					}
				})
				.start(Assets.getTweenManager());
	}

	private void startAnimation(){
		// Set to 0 before Tween.set reads it, so the entry sequence always starts from 0.
		this.getColor().a = 0f;
		Assets.getTweenManager().killTarget(this);

		Timeline
				.createSequence()
				.push(Tween.set(BackgroundAlpha.this, 4).target(this.getColor().a))
				.push(Tween.to(BackgroundAlpha.this, 4, 0.25f).ease(TweenEquations.easeNone).target(1f))
				.start(Assets.getTweenManager());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color colorClear = this.getColor();
		float parentAlphaTemp = colorClear.a;
		// The batch color is touched only below full alpha. It is reset to alpha 1 afterward so
		// later draws are not faded.
		if (parentAlphaTemp < 1f) {
			batch.setColor(colorClear.r, colorClear.g, colorClear.b, parentAlphaTemp * parentAlpha);
		}

		batch.draw(Assets.getTexture("mini_games/general/background_alpha_50.png"), this.getX(), this.getY(), this.getWidth(), this.getHeight());

		if (colorClear.a < 1f) {
			batch.setColor(colorClear.r, colorClear.g, colorClear.b, 1f);
		}
	}

	@Override
	public boolean remove() {
		// The first call only starts the fade-out; the actor is removed when it finishes.
		if (!isExit) {
			isExit = true;
			removeAnimation();
		} else {
			return super.remove();
		}

		// On the first call the actor is still on the stage, so false is returned.
		return false;
	}
}
