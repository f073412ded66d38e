/*
 * Shows a full-screen modal that fades in on construction, shows a diamond count over a dimmed
 * backdrop and fades itself out before leaving the stage. The constructor sizes the actor to the
 * whole screen for the chosen orientation, attaches the tap handler and starts a 0.25 s fade-in on
 * the shared tween manager. The draw method then paints the backdrop, the centred panel, the
 * diamond icon and the count. Removal has two steps: the first remove() call only starts a
 * fade-out, and the tween callback calls remove() again to detach the actor.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.ActionInterface;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class DiamondsDialog extends Actor implements Const {

    private boolean isLandscape;
    private int diamonds;
    /**
     * Set by the first remove() call, so the second call, made from the fade-out callback, really
     * detaches the actor.
     */
    private boolean isExit;

    public DiamondsDialog(boolean isLandscape, int diamonds, final ActionInterface actionInterface) {
        this.isLandscape = isLandscape;
        this.diamonds = diamonds;
        if (isLandscape) {
            setBounds(0, 0, 1280f, 720f);
        } else {
            setBounds(0, 0, 720f, 1280f);
        }
        setTouchListener(actionInterface);
        startAnimation();
    }

    private void setTouchListener(final ActionInterface actionInterface) {
        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // The hit box starts at the panel's lower-left corner and spans 85% of the panel's
                // width and height. With a 1280-wide landscape screen and an 800-wide panel, x
                // from 240 to 920 counts as inside, and a tap anywhere else fires the action.
                super.tap(event, x, y, count, button);
                // Taps outside the dialog panel trigger the action
                if (!(x >= getWidth() / 2f - Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth() / 2f &&
                        x <= getWidth() / 2f - Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth() / 2f +
                                0.85f * Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth() &&
                        y >= getHeight() / 2f - Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight() / 2f &&
                        y <= getHeight() / 2f - Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight() / 2f +
                                0.85f * Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight())) {
                    actionInterface.startAction();
                }
            }
        });
    }

    private void removeAnimation() {
        // Killing earlier tweens first stops an unfinished fade-in from fighting the fade-out.
        Assets.getTweenManager().killTarget(this);
        // Tween type 4 starts from the current alpha and not from 1, so a dialog dismissed mid
        // fade-in fades out from where it is.
        Timeline.createSequence().push(Tween.set(this, 4).target(getColor().a))
                .push(Tween.to(this, 4, 0.25f).ease(TweenEquations.easeNone).target(0f))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween source) {
                        // This second call finds isExit already true and goes to Actor.remove().
                        remove();
                    }
                })
                .start(Assets.getTweenManager());
    }

    private void startAnimation() {
        // Alpha starts at 0 so the first frame is invisible before the tween raises it to 1.
        getColor().a = 0f;
        Assets.getTweenManager().killTarget(this);

        Timeline.createSequence().push(Tween.set(this, 4).target(getColor().a))
                .push(Tween.to(this, 4, 0.25f).ease(TweenEquations.easeNone).target(1f))
                .start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();

        // Batch and font tints are only touched while the actor is translucent, and both are put
        // back to alpha 1 at the end so later actors draw opaque.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            Assets.getBitmapFontDiamondDialog().setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }
        // The backdrop follows the actor's position, while the panel below is centred using width
        // and height only.
        batch.draw(Assets.getTexture("mini_games/general/background_alpha_50.png"), getX(), getY(), getWidth(), getHeight());

        batch.draw(Assets.getTexture("mini_games/general/diamonds_dialog.png"),
                getWidth() / 2f - Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth() / 2f,
                getHeight() / 2f - Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight() / 2f,
                Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth() / 2f,
                Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight() / 2f,
                Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth(),
                Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture("mini_games/general/diamonds_dialog.png").getWidth(),
                Assets.getTexture("mini_games/general/diamonds_dialog.png").getHeight(), false, false);

        // The diamond's lower-left corner sits at the horizontal centre, at 40% of the height in
        // portrait and 30% in landscape.
        batch.draw(Assets.getTexture("mini_games/general/diamond.png"), getWidth() * 0.5f,
                !isLandscape ? getHeight() * 0.4f : getHeight() * 0.3f,
                Assets.getTexture("mini_games/general/diamond.png").getWidth() / 2f, Assets.getTexture("mini_games/general/diamond.png").getHeight() / 2f,
                Assets.getTexture("mini_games/general/diamond.png").getWidth(), Assets.getTexture("mini_games/general/diamond.png").getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture("mini_games/general/diamond.png").getWidth(),
                Assets.getTexture("mini_games/general/diamond.png").getHeight(), false, false);

        // The text's x moves left as the number gains digits. Portrait width 720 gives 298.8 for
        // one digit, 270 for two and 241.2 for three or more. Landscape width 1280 gives 582.4,
        // 531.2 and 480. Negative counts take the one-digit position.
        if (!isLandscape) {
            Assets.getBitmapFontDiamondDialog().draw(batch, String.valueOf(diamonds), diamonds < 10 ? getWidth() * 0.415f : diamonds < 100 ? getWidth() * 0.375f
                    : getWidth() * 0.335f, getHeight() * 0.455f);
        } else {
            Assets.getBitmapFontDiamondDialog().draw(batch, String.valueOf(diamonds), diamonds < 10 ? getWidth() * 0.455f : diamonds < 100 ? getWidth() * 0.415f
                    : getWidth() * 0.375f, getHeight() * 0.405f);
        }

        if (color.a < 1) {
            // Alpha goes back to 1 but the actor's own r, g and b stay on the batch and font.
            batch.setColor(color.r, color.g, color.b, 1f);
            Assets.getBitmapFontDiamondDialog().setColor(color.r, color.g, color.b, 1f);
        }
    }

    @Override
    public boolean remove() {
        if (!isExit) {
            isExit = true;
            removeAnimation();
        } else {
            return super.remove();
        }
        return false;
    }
}
