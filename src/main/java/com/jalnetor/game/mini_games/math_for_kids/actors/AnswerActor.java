/*
 * A tappable answer tile that draws a texture with a centred text label and reacts to taps
 * according to its answer flag. A tap on a tile whose flag is true vibrates, plays a star
 * animation over the tile's centre, shows the ok marker and sets isEnd, after which taps are
 * ignored. A tap on a tile whose flag is false shows the bad marker, restarts the error sound and
 * removes the marker one second later. The touch methods have listener-style signatures, but the
 * actor adds no listener itself. resetView clears both isEnd and the answer flag, so setAnswer
 * must be called again before the next round.
 */
package com.jalnetor.game.mini_games.math_for_kids.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.AnimationActor;
import com.jalnetor.game.mini_games.general.ImageActor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class AnswerActor extends Actor implements Const {

    private String filePath;
    /**
     * Whether a tap on this tile counts as correct; resetView sets it back to false.
     */
    private boolean answer;
    /**
     * Set by the first correct tap; while true, touchDown does nothing until resetView clears it.
     */
    private boolean isEnd = false;
    private boolean isTouchDown = false;
    private float touchX, touchY;

    private ImageActor ok, bad;

    private BitmapFont font;
    /**
     * Measured from font and stringToDraw, and used by draw to centre the label; setStringToDraw
     * keeps the two in step.
     */
    private GlyphLayout glyphLayout;
    private String stringToDraw;

    private int margin = 75;

    /**
     * The font is assigned before setStringToDraw because the GlyphLayout is measured with it. The
     * ok and bad markers are placed once at a fixed offset from the start position, so they do not
     * follow later moves of the tile.
     */
    public AnswerActor(String filePath, boolean answer, Vector2 startPosition, String font, String stringToDraw) {
        this.filePath = filePath;
        this.answer = answer;
        this.font = Assets.getFont(font);
        setStringToDraw(stringToDraw);

        setBounds(startPosition.x, startPosition.y, Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth()
                , Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight());
        setOrigin(Align.center);

        setPosition(startPosition.x, startPosition.y);

        ok = new ImageActor("mini_games/math_for_kids/compare/ok.png",
                getX() + 30.5f, getY() + 29f, 128, 128);
        bad = new ImageActor("mini_games/math_for_kids/compare/bad.png",
                getX() + 30.5f, getY() + 29f, 128, 128);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        // Only a faded actor tints the batch and font with alpha times parentAlpha; both are reset
        // to opaque afterwards so later draws are not faded.
        if (alpha < 1) {
            batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);
            font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }
        batch.draw(Assets.getTexture(filePath, Texture.TextureFilter.Nearest), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0,
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight(), false, false);
        // The label's x is the tile centre minus half the text width, e.g. x 100, width 200, text
        // width 40 gives 180; the baseline sits 1.4 text heights above the tile's bottom edge.
        font.draw(batch, String.valueOf(stringToDraw), (getX() + getWidth() / 2) - (glyphLayout.width / 2),
                getY() + 1.4f * glyphLayout.height);

        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
            font.setColor(color.r, color.g, color.b, 1);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    public boolean isComplete() {
        return isEnd;
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
    }

    /**
     * Stopping a sound that is still playing before play makes a rapid second wrong tap restart it
     * from the beginning.
     */
    public void playSound() {
        if (Assets.getMusic("mini_games/math_for_kids/bad.mp3").isPlaying())
            Assets.getMusic("mini_games/math_for_kids/bad.mp3").stop();
        Assets.getMusic("mini_games/math_for_kids/bad.mp3").play();
    }

    @Override
    public boolean remove() {
        return super.remove();
    }

    public void removeBad() {
        bad.remove();
    }

    /**
     * Only the ok marker is removed here; the bad marker removes itself through its timer.
     */
    public void resetView() {
        ok.remove();
        isEnd = false;
        answer = false;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public void setStringToDraw(String stringToDraw) {
        this.stringToDraw = stringToDraw;
        // A new layout is built on each change, so the centring in draw always matches the current
        // text.
        glyphLayout = new GlyphLayout(font, stringToDraw);
    }

    public void soundAnimation() {
        // Origin is local, so (640 - x, 360 - y) puts the scaling pivot at stage point (640, 360)
        // wherever the tile is.
        setOrigin(-getX() + 640f, -getY() + 360f);

        // Killing the actor's running tweens first keeps a second call from stacking onto the
        // first; the sequence then sets the type-5 value to the current scaleX and eases it to 1.1
        // and back to 1, over 0.75 s each.
        Assets.getTweenManager().killTarget(this);
        Timeline.createSequence()
                .push(Tween.set(this, 5).target(getScaleX()))
                .push(Tween.to(this, 5, 0.75f).target(1.1f).ease(TweenEquations.easeNone))
                .push(Tween.to(this, 5, 0.75f).target(1f).ease(TweenEquations.easeNone))
                .start(Assets.getTweenManager());
    }

    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {

        if (!isEnd) {
            if (answer) {
                Gdx.input.vibrate(25);
                // The stars are centred on the tile by subtracting half the first atlas region's
                // size, e.g. tile x 100, width 200, region width 64 gives 168.
                getStage().addActor(new AnimationActor("mini_games/puzzle_animals/animations_stars.pack",
                        getX() + getWidth() / 2 - ((TextureAtlas.AtlasRegion) Assets.getTextureRegion
                                ("mini_games/puzzle_animals/animations_stars.pack").getRegions().first()).getRegionWidth() / 2,
                        getY() + getHeight() / 2 - ((TextureAtlas.AtlasRegion) Assets.getTextureRegion
                                ("mini_games/puzzle_animals/animations_stars.pack").getRegions().first()).getRegionHeight() / 2, 0.033f, 2));


                getStage().addActor(ok);
                isEnd = true;

            } else {
                getStage().addActor(bad);
                playSound();
                // An empty one-second timeline whose callback fires on completion removes the bad
                // marker.
                Timeline.createSequence()
                        .delay(1f)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                bad.remove();
                            }
                        })
                        .start(Assets.getTweenManager());
            }

        }

    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        isTouchDown = false;
    }
}
