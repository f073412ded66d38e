/*
 * A textured button that shrinks when pressed and springs back when released, reporting to an
 * ActionInterface. touchDown records the time, calls startActionTouchDown and tweens the scale to
 * 80% of its current value. touchUp counts the press as a click only if it was held under 500 ms.
 * On a click it calls startActionTouchUp at once and startAction once the 0.25 s scale-back tween
 * finishes. Every release vibrates for 25 ms. draw renders the texture scaled and rotated about
 * the actor's centre.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.ActionInterface;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

public class ButtonActor extends Actor implements Const {

	private ActionInterface actionInterface;
	private String texturePath;

	public ButtonActor(final String texturePath, float tempX, float tempY, final ActionInterface tempActionInterface) {
		// With no size given, the bounds take the texture's pixel size.
		initialize(texturePath, tempX, tempY, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), tempActionInterface);
	}

	public ButtonActor(final String texturePath, float tempX, float tempY, float tempWidth, float tempHeight, final ActionInterface tempActionInterface) {
		initialize(texturePath, tempX, tempY, tempWidth, tempHeight, tempActionInterface);
	}

	private void initialize(final String texturePath, float tempX, float tempY, float tempWidth, float tempHeight, final ActionInterface tempActionInterface) {
		this.texturePath = texturePath;
		this.actionInterface = tempActionInterface;

		this.setBounds(tempX, tempY, tempWidth, tempHeight);
		// A centre origin lets scale changes pivot on the middle. draw passes the same centre as
		// its origin.
		this.setOrigin(this.getWidth()/2, this.getHeight()/2);
		this.addListener(new ActorGestureListener() {
			// Scale captured at each press, which the release tween returns to. A press made while
			// a release tween is still running captures the in-between value: pressed again at
			// 0.9, the shrink target becomes 0.72 and the release returns to 0.9.
			float startScale;
			long timeTouchDown;

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);

				// Read by touchUp to measure how long the press lasted.
				timeTouchDown = System.currentTimeMillis();
				actionInterface.startActionTouchDown();

				startScale = ButtonActor.this.getScaleX();

				Timeline
						.createSequence()
						.push(Tween.set(ButtonActor.this, 5).target(ButtonActor.this.getScaleX()))
						.push(Tween.to(ButtonActor.this, 5, 0.25f).ease(TweenEquations.easeOutBack).target(startScale*0.8f))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int i, BaseTween<?> baseTween) {
								// Sets the exact end scale once the eased tween has finished.
								ButtonActor.this.setScale(startScale*0.8f);
							}
						})
						.start(Assets.getTweenManager());
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				// Only a short press counts as a click.
				final boolean isClick = System.currentTimeMillis() - timeTouchDown < 500L;
				// For example, a release 300 ms after the press is a click and triggers both
				// callbacks. A release after 600 ms only restores the scale.
				if (isClick) {
					actionInterface.startActionTouchUp();
				}

				Timeline
						.createSequence()
						.push(Tween.set(ButtonActor.this, 5).target(ButtonActor.this.getScaleX()))
						.push(Tween.to(ButtonActor.this, 5, 0.25f).ease(TweenEquations.easeOutBack).target(startScale))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int i, BaseTween<?> baseTween) {
								ButtonActor.this.setScale(startScale);

								// Uses the decision taken at release, so startAction follows
								// startActionTouchUp.
								if (isClick) {
									actionInterface.startAction();
								}
							}
						})
						.start(Assets.getTweenManager());

				// Runs on every release, whether or not it counted as a click.
				Gdx.app.getInput().vibrate(25);
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color colorClear = this.getColor();
		float parentAlphaTemp = colorClear.a;
		if (parentAlphaTemp < 1f) {
			batch.setColor(colorClear.r, colorClear.g, colorClear.b, parentAlphaTemp * parentAlpha);
		}

		// The origin is relative to the actor's position, and the whole texture is used as the
		// source region, stretched to the actor's size before scale and rotation apply.
		batch.draw(Assets.getTexture(texturePath), this.getX(), this.getY(), this.getWidth()/2, this.getHeight()/2, this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation(), 0, 0, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);

		if (colorClear.a < 1f) {
			batch.setColor(colorClear.r, colorClear.g, colorClear.b, 1f);
		}
	}

	public String getTexturePath() {
		return texturePath;
	}

	/**
	 * The listener reads this field when each touch arrives, so a replacement takes effect from
	 * the next touch.
	 */
	public void setActionInterface(ActionInterface actionInterface) {
		this.actionInterface = actionInterface;
	}
}
