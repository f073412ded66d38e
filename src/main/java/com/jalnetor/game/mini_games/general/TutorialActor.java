/*
 * Shows a tutorial image centred on the screen for the chosen orientation, over a dimmed backdrop
 * that the constructor adds to the stage. A tap in the image's top-right corner calls hide().
 * hide() writes false under the given preference key, drops the backdrop at once, fades the image
 * out over 0.5 s, then detaches it and runs the optional follow-up action.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.ActionInterface;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class TutorialActor extends Actor implements Const {

    private String tutorialTexturePath;
    private String prefName;
    private BackgroundAlpha backgroundAlpha;
    private Stage stage;
    private ActionInterface actionInterface;

    public TutorialActor(Stage stage, boolean isLandscape, String prefName, String tutorialTexturePath, final ActionInterface actionInterface) {
        this.prefName = prefName;
        this.tutorialTexturePath = tutorialTexturePath;
        this.actionInterface = actionInterface;
        if (isLandscape) {
            // The centre points 640,360 and 360,640 are half of 1280x720 and 720x1280. The
            // texture's half sizes use integer division.
            setBounds(640 - Assets.getTexture(tutorialTexturePath).getWidth() / 2, 360 - Assets.getTexture(tutorialTexturePath).getHeight() / 2,
                    Assets.getTexture(tutorialTexturePath).getWidth(), Assets.getTexture(tutorialTexturePath).getHeight());
            backgroundAlpha = new BackgroundAlpha(1280f, 720f);
        } else {
            setBounds(360 - Assets.getTexture(tutorialTexturePath).getWidth() / 2, 640 - Assets.getTexture(tutorialTexturePath).getHeight() / 2,
                    Assets.getTexture(tutorialTexturePath).getWidth(), Assets.getTexture(tutorialTexturePath).getHeight());
            backgroundAlpha = new BackgroundAlpha(720f, 1280f);
        }
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        setTouchListener();
        // The backdrop is added to the stage here, before the caller adds this actor, so it sits
        // beneath the tutorial in draw order.
        stage.addActor(backgroundAlpha);
    }

    private void setTouchListener() {
        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                // Only a tap in the top-right corner hides the tutorial
                if (x > getWidth() * 0.9f && y > getHeight() * 0.9f) {
                    hide();
                }
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture(tutorialTexturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture(tutorialTexturePath).getWidth(),
                Assets.getTexture(tutorialTexturePath).getHeight(), false, false);
        // Flushing sends the tutorial to the GPU before the batch colour is reset.
        batch.flush();
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    public Rectangle getRectangle() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public void hide() {
        // The preference is flushed at once, so the false value is saved even if the fade never
        // ends.
        Const.prefs.putBoolean(prefName, false);
        Const.prefs.flush();

        backgroundAlpha.remove();

        Assets.getTweenManager().killTarget(this);
        Timeline.createSequence().push(Tween.set(this, 4).target(getColor().a))
                .push(Tween.to(this, 4, 0.5f).ease(TweenEquations.easeNone).target(0f))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween source) {
                        remove();

                        // The action runs after the actor has left the stage, and is skipped if
                        // none was given.
                        if (actionInterface != null) actionInterface.startAction();
                    }
                })
                .start(Assets.getTweenManager());
    }

    public boolean tutorialIsVisible() {
        // Returns false as soon as a fade-out lowers alpha below 1, not only once the actor is
        // gone.
        return isVisible() && getColor().a >= 1;
    }
}
