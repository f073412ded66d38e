/*
 * Builds and runs a dialog with a 10-second countdown that offers a rewarded ad. The layout size
 * is fixed by orientation at 1280x720 or 720x1280, and every dialog piece is centred on it.
 * showInterstitialDialog creates a question image, yes, no and close images, a countdown label and
 * a backdrop. It adds them to the shared stage, fades the pieces in, and animates this actor
 * itself toward 0. The caller must then poll checkDialog repeatedly: it updates the countdown and
 * fires the timeout action. hideInterstitialDialog removes everything. The two flags,
 * isDialog01Showed and isNeedToRemoveInterstitialDialog, tie these steps together.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.screen.ScreenManager;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

public class ContinueGameActor extends Actor implements Const {

	/**
	 * Layout size used only to place the dialog pieces; the actor's own bounds are never set from
	 * it.
	 */
	private float width;
	private float height;
	private boolean isLandscape;
	private Stage stage;
	/**
	 * True from showInterstitialDialog until hideInterstitialDialog.
	 */
	private boolean isDialog01Showed;
	private BackgroundAlpha backgroundAlpha;
	private ImageActor imageActorInterstitialYes;
	private ImageActor imageActorInterstitialNo;
	private ImageActor imageActorInterstitialQuestion;
	private ImageActor imageActorInterstitialClose;
	private FontActor fontActorInterstitialTime;
	/**
	 * Start time of the countdown, in milliseconds.
	 */
	private long interstitialDialogTime;
	/**
	 * True while the countdown runs. Releasing Yes or calling hideInterstitialDialog clears it,
	 * and checkDialog then does nothing.
	 */
	private boolean isNeedToRemoveInterstitialDialog;
	/**
	 * showInterstitialDialog clears this flag; only the setter sets it to true.
	 */
	private boolean isCanShowInterstitialAfterGameOver;
	/**
	 * When true, a backdrop is still created but never added to the stage.
	 */
	private boolean withoutBackgroundAlpha;

	public ContinueGameActor(boolean tempIsLandscape, final Stage tempStage) {
		this.stage = tempStage;
		this.isLandscape = tempIsLandscape;

		if (isLandscape) {
			this.width = 1280f;
			this.height = 720f;
		} else {
			this.width = 720f;
			this.height = 1280f;
		}

		// Requests every texture and the font once, discarding the results, before any dialog is
		// built.
		Assets.getTexture("mini_games/general/interstitial_question.png");
		Assets.getTexture("mini_games/general/interstitial_yes.png");
		Assets.getTexture("mini_games/general/interstitial_no.png");
		Assets.getTexture("mini_games/general/interstitial_close.png");
		Assets.getFont("mini_games/cliff_jump/fonts/font02.fnt");
	}

	public void checkDialog(final ActionInterface actionInterface) {
		// Does nothing before the first show, or after Yes or hide has cleared the flag.
		if (isNeedToRemoveInterstitialDialog && fontActorInterstitialTime != null) {
			float timeAlive = System.currentTimeMillis()-interstitialDialogTime;
			// Seconds left are 10 minus the rounded elapsed seconds. At 3400 ms, round(3.4) gives
			// 3 and the label shows "7". At 9600 ms, round gives 10 and it shows "0".
			fontActorInterstitialTime.setStringToDraw(String.valueOf((10-MathUtils.round(timeAlive/1000f))));
			// After 10 s, every call runs startAction again until something clears the flag, for
			// example hideInterstitialDialog.
			if (timeAlive > 10000f) {
				actionInterface.startAction();
			}
		}
	}

	/**
	 * Builds a new Rectangle from the current bounds on each call, so callers may change it
	 * freely.
	 */
	public Rectangle getRectangle() {
		return new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}

	/**
	 * Needs an earlier showInterstitialDialog, since it uses the actors that call creates. With
	 * animation, the five pieces go to 0 together over 0.5 s and are removed in the callback.
	 * Without it, they are removed at once.
	 */
	public void hideInterstitialDialog(boolean withAnimation) {
		isNeedToRemoveInterstitialDialog = false;

		isDialog01Showed = false;

		if (withAnimation) {
			Timeline
					.createSequence()
					.push(Tween.set(imageActorInterstitialQuestion, 4).target(imageActorInterstitialQuestion.getColor().a))
					.push(Tween.set(imageActorInterstitialYes, 4).target(imageActorInterstitialYes.getColor().a))
					.push(Tween.set(imageActorInterstitialNo, 4).target(imageActorInterstitialNo.getColor().a))
					.push(Tween.set(imageActorInterstitialClose, 4).target(imageActorInterstitialClose.getColor().a))
					.push(Tween.set(fontActorInterstitialTime, 4).target(fontActorInterstitialTime.getColor().a))
					.beginParallel()
					.push(Tween.to(imageActorInterstitialQuestion, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
					.push(Tween.to(imageActorInterstitialYes, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
					.push(Tween.to(imageActorInterstitialNo, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
					.push(Tween.to(imageActorInterstitialClose, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
					.push(Tween.to(fontActorInterstitialTime, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
					.end()
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int i, BaseTween<?> baseTween) {
							imageActorInterstitialQuestion.remove();
							imageActorInterstitialYes.remove();
							imageActorInterstitialNo.remove();
							imageActorInterstitialClose.remove();
							fontActorInterstitialTime.remove();
						}
					})
					.start(Assets.getTweenManager());
		} else {
			imageActorInterstitialQuestion.remove();
			imageActorInterstitialYes.remove();
			imageActorInterstitialNo.remove();
			imageActorInterstitialClose.remove();
			fontActorInterstitialTime.remove();
		}

		// The backdrop runs its own two-step removal. This happens even if it was never added to
		// the stage, when withoutBackgroundAlpha is set.
		backgroundAlpha.remove();
	}

	/**
	 * Not a plain query: when the dialog is shown, it also hides it with animation before
	 * returning true.
	 */
	public boolean isAnyDialogShown() {
		if (isDialog01Showed) {
			hideInterstitialDialog(true);
			return true;
		} else {
			return false;
		}
	}

	public boolean isCanShowInterstitialAfterGameOver() {
		return isCanShowInterstitialAfterGameOver;
	}

	public boolean isDialog01Showed() {
		return isDialog01Showed;
	}

	public void setCanShowInterstitialAfterGameOver(boolean canShowInterstitialAfterGameOver) {
		isCanShowInterstitialAfterGameOver = canShowInterstitialAfterGameOver;
	}

	public void setWithoutBackgroundAlpha(boolean withoutBackgroundAlpha) {
		this.withoutBackgroundAlpha = withoutBackgroundAlpha;
	}

	public void showInterstitialDialog(final AdRewardsInterface adRewardsInterface) {
		isDialog01Showed = true;
		isNeedToRemoveInterstitialDialog = true;
		isCanShowInterstitialAfterGameOver = false;

		interstitialDialogTime = System.currentTimeMillis();

		// A backdrop left over from an earlier show goes through its own remove() before being
		// replaced.
		if (backgroundAlpha != null) {
			backgroundAlpha.remove();
			backgroundAlpha = null;
		}

		// The constructor starts the backdrop's 0.25 s entry animation even when it is not added
		// to the stage.
		backgroundAlpha = new BackgroundAlpha(width, height);

		// Positions center on the middle of the layout for the current orientation.
		imageActorInterstitialQuestion = new ImageActor("mini_games/general/interstitial_question.png",
				(width/2f - Assets.getTexture("mini_games/general/interstitial_question.png").getWidth()/2f),
				(height/2f - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight()/2f),
				Assets.getTexture("mini_games/general/interstitial_question.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_question.png").getHeight());

		// Yes ends at the horizontal centre and No, below, begins there, so the two sit side by
		// side. Both are 100 units above the question image's bottom edge; in portrait, Yes spans
		// 360 minus its width up to 360.
		imageActorInterstitialYes = new ImageActor("mini_games/general/interstitial_yes.png",
				(width/2f - Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth()),
				(height/2f - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight()/2f + 100f),
				Assets.getTexture("mini_games/general/interstitial_yes.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_yes.png").getHeight());
		imageActorInterstitialYes.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				imageActorInterstitialYes.setScale(0.9f, 0.9f);
				Gdx.input.vibrate(25);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				imageActorInterstitialYes.setScale(1f, 1f);
				// Stops the countdown so no timeout fires while the ad runs. The dialog itself
				// stays until hideInterstitialDialog is called.
				isNeedToRemoveInterstitialDialog = false;
				ScreenManager.getInstance().getGameEventListener().generalShowAdRewardWithAction(adRewardsInterface);
			}
		});

		imageActorInterstitialNo = new ImageActor("mini_games/general/interstitial_no.png",
				width/2f,
				(height/2f - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight()/2f + 100f),
				Assets.getTexture("mini_games/general/interstitial_no.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_no.png").getHeight());
		imageActorInterstitialNo.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				imageActorInterstitialNo.setScale(0.9f, 0.9f);
				Gdx.input.vibrate(25);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				imageActorInterstitialNo.setScale(1f, 1f);
				// No and Close both report failure to the rewards interface. Neither hides the
				// dialog here.
				adRewardsInterface.startActionFailed();
			}
		});

		// Close sits inside the question image's top-right corner, inset by 1.35 times its own
		// size on each axis.
		imageActorInterstitialClose = new ImageActor("mini_games/general/interstitial_close.png",
				(width/2f + Assets.getTexture("mini_games/general/interstitial_question.png").getWidth()/2f - Assets.getTexture("mini_games/general/interstitial_close.png").getWidth()*1.35f),
				(height/2f + Assets.getTexture("mini_games/general/interstitial_question.png").getHeight()/2f - Assets.getTexture("mini_games/general/interstitial_close.png").getHeight()*1.35f),
				Assets.getTexture("mini_games/general/interstitial_close.png").getWidth(),
				Assets.getTexture("mini_games/general/interstitial_close.png").getHeight());
		imageActorInterstitialClose.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				imageActorInterstitialClose.setScale(0.9f, 0.9f);
				Gdx.input.vibrate(25);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				imageActorInterstitialClose.setScale(1f, 1f);
				adRewardsInterface.startActionFailed();
			}
		});

		// The countdown label sits to the right of the No image, 10 units above the buttons.
		fontActorInterstitialTime = new FontActor("mini_games/cliff_jump/fonts/font02.fnt",
				(width/2f + Assets.getTexture("mini_games/general/interstitial_no.png").getWidth() - 50f),
				(height/2f - Assets.getTexture("mini_games/general/interstitial_question.png").getHeight()/2f + 110f));
		// The starting text matches the 10 s limit checked in checkDialog.
		fontActorInterstitialTime.setStringToDraw("10");

		if (!withoutBackgroundAlpha) {
			stage.addActor(backgroundAlpha);
		}
		stage.addActor(imageActorInterstitialQuestion);
		stage.addActor(imageActorInterstitialYes);
		stage.addActor(imageActorInterstitialNo);
		stage.addActor(imageActorInterstitialClose);
		stage.addActor(fontActorInterstitialTime);

		// Alpha is zeroed after adding, so the Tween.set calls below read 0 and the parallel
		// tweens rise from 0 to 1.
		imageActorInterstitialQuestion.getColor().a = 0f;
		imageActorInterstitialYes.getColor().a = 0f;
		imageActorInterstitialNo.getColor().a = 0f;
		imageActorInterstitialClose.getColor().a = 0f;
		fontActorInterstitialTime.getColor().a = 0f;

		Timeline
				.createSequence()
				.push(Tween.set(imageActorInterstitialQuestion, 4).target(imageActorInterstitialQuestion.getColor().a))
				.push(Tween.set(imageActorInterstitialYes, 4).target(imageActorInterstitialYes.getColor().a))
				.push(Tween.set(imageActorInterstitialNo, 4).target(imageActorInterstitialNo.getColor().a))
				.push(Tween.set(imageActorInterstitialClose, 4).target(imageActorInterstitialClose.getColor().a))
				.push(Tween.set(fontActorInterstitialTime, 4).target(fontActorInterstitialTime.getColor().a))
				.beginParallel()
				.push(Tween.to(imageActorInterstitialQuestion, 4, 0.5f).ease(TweenEquations.easeNone).target(1f))
				.push(Tween.to(imageActorInterstitialYes, 4, 0.5f).ease(TweenEquations.easeNone).target(1f))
				.push(Tween.to(imageActorInterstitialNo, 4, 0.5f).ease(TweenEquations.easeNone).target(1f))
				.push(Tween.to(imageActorInterstitialClose, 4, 0.5f).ease(TweenEquations.easeNone).target(1f))
				.push(Tween.to(fontActorInterstitialTime, 4, 0.5f).ease(TweenEquations.easeNone).target(1f))
				.end()
				.start(Assets.getTweenManager());

		// Stops any tweens still running on this actor before animating its own tween type 4 value
		// to 0 over 0.5 s.
		Assets.getTweenManager().killTarget(this);
		Timeline
				.createSequence()
				.push(Tween.set(this, 4).target(this.getColor().a))
				.push(Tween.to(this, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
				.start(Assets.getTweenManager());
	}
}
