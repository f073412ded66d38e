/*
 * A draggable comparison tile that the player drops into a slot at x 576 and a y given per tile.
 * touchDown records where the tile was grabbed, and pan moves it so that point follows the
 * pointer. Within 64 units of the slot the tile snaps in at full scale and its own compareType is
 * checked against the expected answer. A match shows stars and the ok marker and sets isEnd. A
 * mismatch shows the bad marker and plays a sound, then after one second the tile tweens home and
 * shrinks to 0.59. A release before any snap sends the tile home. isComplete is true only for a
 * matched tile resting exactly in the slot, and resetView prepares the tile for another round.
 */
package com.jalnetor.game.mini_games.math_for_kids.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.AnimationActor;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.math_for_kids.MathForKidsGameScreen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class CompareActor extends Actor implements Const {

    private String filePath;
    /**
     * The symbol this tile stands for; it is compared with answer, the expected symbol set through
     * setAnswer, and a null answer always counts as a mismatch.
     */
    private MathForKidsGameScreen.CompareType compareType;
    private MathForKidsGameScreen.CompareType answer;
    private boolean isEnd = false;
    private boolean isTouchDown = false;

    private float touchX, touchY;

    /**
     * startPosition is kept as the same vector that was passed in and is the target of every
     * return tween; boundsPosition is the slot.
     */
    private Vector2 startPosition, boundsPosition;

    private Pixmap pixmap;


    private ImageActor ok, bad;

    public CompareActor(String filePath, MathForKidsGameScreen.CompareType compareType,
                        Vector2 startPosition, float y) {
        this.filePath = filePath;
        this.compareType = compareType;
        this.startPosition = startPosition;
        this.boundsPosition = new Vector2(576, y);

        setBounds(startPosition.x, startPosition.y, Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth()
                , Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight());
        setOrigin(Align.center);

        // Tiles rest at 0.59 scale and grow to 1 only while sitting in the slot.
        setScale(0.59f);

        ok = new ImageActor("mini_games/math_for_kids/compare/ok.png",
                boundsPosition.x, boundsPosition.y);
        bad = new ImageActor("mini_games/math_for_kids/compare/bad.png",
                boundsPosition.x, boundsPosition.y);


    }


    /**
     * Running tweens on this actor are killed first, so a return cancels any earlier motion; the
     * sequence then pins the current x and y, waits delay seconds, and eases to startPosition with
     * an overshoot.
     */
    public void backToStartPositionWithAnimation(float delay, float duration) {
        Assets.getTweenManager().killTarget(this);
        Timeline.createSequence()
                .push(Tween.set(this, 3).target(getX(), getY()))
                .delay(delay)
                .push(Tween.to(this, 3, duration)
                        .target(startPosition.x, startPosition.y).ease(TweenEquations.easeOutBack))
                .start(Assets.getTweenManager());
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        if (alpha < 1) {
            batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);
        }
        batch.draw(Assets.getTexture(filePath, Texture.TextureFilter.Linear), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0,
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(filePath, Texture.TextureFilter.Nearest).getHeight(), false, false);


        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
        }
    }


    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    /**
     * Exact float equality holds because pan sets the position to boundsPosition exactly on a
     * snap; once a return tween moves the tile, this turns false.
     */
    public boolean isComplete() {
        return isEnd && Float.compare(getX(), boundsPosition.x) == 0 &&
                Float.compare(getY(), boundsPosition.y) == 0;
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        if (!isTouchDown)
            return;
        // The position comes from the raw pointer converted to stage coordinates, minus the grab
        // offset, e.g. pointer (300, 200) grabbed at (20, 30) puts the tile at (280, 170).
        Vector2 v = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
        setPosition(v.x - touchX, v.y - touchY);

        // snap into the answer slot once dragged close enough
        if (Math.abs(getX() - boundsPosition.x) <= 64 && Math.abs(getY() - boundsPosition.y) <= 64) {
            setScale(1);
            setPosition(boundsPosition.x, boundsPosition.y);

            if (compareType.equals(answer)) {
                Gdx.input.vibrate(25);

                getStage().addActor(new AnimationActor("mini_games/puzzle_animals/animations_stars.pack",
                        getX() + getWidth() / 2 - ((TextureAtlas.AtlasRegion)
                                Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first()).getRegionWidth() / 2f
                        , getY() + getHeight() / 2 - ((TextureAtlas.AtlasRegion)
                        Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first()).getRegionHeight() / 2f, 0.033f, 2));

                getStage().addActor(ok);
                isEnd = true;
            } else {
                getStage().addActor(bad);
                playSound();

                // After one second the callback sends the tile home, drops the bad marker and
                // restores the resting scale.
                Timeline.createSequence()
                        .delay(1f)
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                backToStartPositionWithAnimation(0f, 0.4f);
                                bad.remove();
                                setScale(0.59f);
                            }
                        })
                        .start(Assets.getTweenManager());

            }
            // Clearing the flag makes later pan calls return at once and stops touchUp from
            // sending a snapped tile home.
            isTouchDown = false;
        }

    }

    public void playSound() {
        if (Assets.getMusic("mini_games/math_for_kids/bad.mp3").isPlaying())
            Assets.getMusic("mini_games/math_for_kids/bad.mp3").stop();
        Assets.getMusic("mini_games/math_for_kids/bad.mp3").play();
    }

    /**
     * Any pixmap the tile holds is disposed before the actor leaves the stage.
     */
    @Override
    public boolean remove() {
        if (pixmap != null) {
            pixmap.dispose();
        }
        return super.remove();
    }

    /**
     * Returns the tile home, removes the ok marker and clears isEnd, so isComplete is false until
     * another match.
     */
    public void resetView() {
        backToStartPositionWithAnimation(0f, 0.4f);
        ok.remove();
        isEnd = false;
        setScale(0.59f);
    }


    public void setAnswer(MathForKidsGameScreen.CompareType answer) {
        this.answer = answer;
    }

    public void soundAnimation() {
        // Places the pivot at stage point (640, 360) before the same pulse of the type-5 tween
        // value to 1.1 and back that AnswerActor uses.
        setOrigin(-getX() + 640f, -getY() + 360f);

        Assets.getTweenManager().killTarget(this);
        Timeline.createSequence()
                .push(Tween.set(this, 5).target(getScaleX()))
                .push(Tween.to(this, 5, 0.75f).target(1.1f).ease(TweenEquations.easeNone))
                .push(Tween.to(this, 5, 0.75f).target(1f).ease(TweenEquations.easeNone))
                .start(Assets.getTweenManager());
    }


    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        isTouchDown = true;
        // The grab point is converted through stage into the tile's local space, giving the offset
        // that pan subtracts.
        Vector2 coords = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
        coords = stageToLocalCoordinates(coords);
        touchX = coords.x;
        touchY = coords.y;

    }

    /**
     * A release while still dragging, meaning no snap happened, tweens the tile back to where it
     * started.
     */
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (isTouchDown) {
            backToStartPositionWithAnimation(0f, 0.4f);
        }
        isTouchDown = false;
    }

}
