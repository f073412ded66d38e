/*
 * Adds click handling to ActorImage. Both constructors share createClickListener, which makes the
 * actor touchable and attaches one ClickListener. That listener reads the action field at click
 * time, so setAction takes effect on the very next click. The listener's pressed state feeds
 * getTintFactor, which ActorImage.draw multiplies into the RGB.
 */
package com.jalnetor.game.mini_games.app_rater.rate;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A texture that runs an action when tapped (touch down and up inside the actor). The action can
 * be replaced with {@link #setAction(Runnable)}; a null action does nothing. While pressed the
 * texture is drawn slightly darker.
 */
public class ActorButton extends ActorImage {
    private Runnable action;
    private final ClickListener clickListener;

    /** Bounds taken from the texture's own size. */
    public ActorButton(String texturePath, float x, float y, Runnable action) {
        super(texturePath, x, y);
        this.action = action;
        this.clickListener = createClickListener();
    }

    public ActorButton(String texturePath, float x, float y, float width, float height, Runnable action) {
        super(texturePath, x, y, width, height);
        this.action = action;
        this.clickListener = createClickListener();
    }

    private ClickListener createClickListener() {
        // The actor must be touchable for hit detection to deliver touches to the listener.
        setTouchable(Touchable.enabled);
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The field is read here rather than captured, so a replaced or cleared action
                // applies without re-adding the listener.
                if (action != null) {
                    action.run();
                }
            }
        };
        addListener(listener);
        return listener;
    }

    public Runnable getAction() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    @Override
    protected float getTintFactor() {
        // 0.8 scales each RGB channel while pressed: a white actor draws at 0.8 grey, and alpha is
        // left as it is.
        return clickListener != null && clickListener.isVisualPressed() ? 0.8f : 1f;
    }
}
