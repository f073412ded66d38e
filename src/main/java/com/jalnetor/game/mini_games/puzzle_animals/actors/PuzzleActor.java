/*
 * A puzzle piece drawn from a texture, which the player drags to the position stored in its
 * Puzzle, where it snaps into place. A touch on a transparent pixel passes through unless the
 * point lies between opaque pixels, which is tested against a pixmap copy of the texture. pan
 * moves the piece only after touchDown has set isTouchDown, and touchDown does nothing until the
 * start animation's callback has set isAfterStartAnimation. In level-generating mode snapping is
 * turned off, and the dragged position is saved as the start position instead.
 */
package com.jalnetor.game.mini_games.puzzle_animals.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.general.AnimationActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.Puzzle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class PuzzleActor extends Actor implements Const {
    private Puzzle puzzle;
    private Pixmap pixmap;
    private boolean isAfterStartAnimation;
    private boolean isGeneratingLevel;
    /**
     * The offset of the grab point inside the piece, in local coordinates; pan subtracts it so the
     * piece stays under the finger at that same point.
     */
    private float touchX, touchY;

    private boolean isTouchDown = false;

    public PuzzleActor(Puzzle puzzle, boolean isRandomStart, boolean isGeneratingLevel) {
        super();
        this.puzzle = puzzle;
        this.isGeneratingLevel = isGeneratingLevel;

        // Starts at the finished position, sized to the texture.
        setBounds(puzzle.getX(), puzzle.getY(),
                Assets.getTexture(puzzle.getFilePath(), Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(puzzle.getFilePath(), Texture.TextureFilter.Nearest).getHeight());

        if(isRandomStart) {
            backToStartPositionWithAnimation(0, 0.75f);
        }

        // consumePixmap needs prepared texture data, so the data is prepared first when it is not.
        if(!Assets.getTexture(puzzle.getFilePath()).getTextureData().isPrepared()) {
            Assets.getTexture(puzzle.getFilePath()).getTextureData().prepare();
        }

        pixmap = Assets.getTexture(puzzle.getFilePath()).getTextureData().consumePixmap();
    }

    /**
     * True when an opaque pixel exists both left (inclusive) and right on the row, or above and
     * below on the column. For example, with opaque pixels at columns 10 and 50, a transparent
     * point at 30 counts as a hit, while 60 falls through to the column test.
     */
    private boolean checkPixmap(int x, int y) {
        boolean checkConditionHorizontal = false;

        for(int i = x; i >= 0; i--){
            if(pixmap.getPixel(i, y) != 0){
                checkConditionHorizontal = true;
                // Setting i to -1 ends the scan at the first opaque pixel.
                i = -1;
            }
        }

        if(checkConditionHorizontal)
            for(int i = x; i < pixmap.getWidth(); i++){
                if(pixmap.getPixel(i, y) != 0){
                    return true;
                }
            }

        boolean checkConditionVertical = false;

        for(int i = y; i >= 0; i--){
            if(pixmap.getPixel(x, i) != 0){
                checkConditionVertical = true;
                i = -1;
            }
        }

        if(checkConditionVertical)
            for(int i = y; i < pixmap.getHeight(); i++){
                if(pixmap.getPixel(x, i) != 0){
                    return true;
                }
            }

        return false;
    }

    public void backToStartPositionWithAnimation(float delay, float duration) {
        // Removes running tweens on this actor so they do not fight the new movement.
        Assets.getTweenManager().killTarget(this);

        Timeline.createSequence().push(Tween.set(this, 3).target(getX(), getY()))
                .delay(delay)
                .push(Tween.to(this, 3, duration).target(puzzle.getStartX(), puzzle.getStartY()).ease(TweenEquations.easeOutBack))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> baseTween) {
                        // Runs after every such move, including a snap back, so dragging stays
                        // enabled afterwards.
                        isAfterStartAnimation = true;
                    }
                })
                .start(Assets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float sth) {
        Color color = getColor();
        float a = color.a;
        if (a < 1) {
            // The alpha is multiplied by the parent alpha only when it is below 1, and afterwards
            // it is reset to 1.
            batch.setColor(color.r, color.g, color.b, a * sth);
        }

        batch.draw(Assets.getTexture(puzzle.getFilePath(), Texture.TextureFilter.Nearest), getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0,
                Assets.getTexture(puzzle.getFilePath(), Texture.TextureFilter.Nearest).getWidth(),
                Assets.getTexture(puzzle.getFilePath(), Texture.TextureFilter.Nearest).getHeight(), false, false);

        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean b) {
        // sprawdzenie, żeby w pixelach przezroczystych nie można było klikać...
        if(pixmap.getPixel((int)(x), (int)(getHeight() - y)) != 0){
            return super.hit(x, y, b);
        } else {
            if(checkPixmap((int)(x), (int)(getHeight() - y))){
                return super.hit(x, y, b);
            } else
                return null;
        }
    }

    public boolean isComplete() {
        // An exact compare works because pan snaps the piece to the exact target coordinates.
        return this.isAfterStartAnimation && Float.compare(getX(), puzzle.getX()) == 0 && Float.compare(getY(), puzzle.getY()) == 0;
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        if(isTouchDown && !isComplete() && isAfterStartAnimation) {
            Vector2 stageCoords = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));

            setPosition(stageCoords.x - touchX, stageCoords.y - touchY);

            // Snaps when the piece is within 25 units on both axes; clearing isTouchDown stops any
            // further dragging.
            if(!isGeneratingLevel && Math.abs(getX() - puzzle.getX()) <= 25 && Math.abs(getY() - puzzle.getY()) <= 25) {
                setPosition(puzzle.getX(), puzzle.getY());

                Gdx.input.vibrate(25);

                Assets.getMusic("mini_games/puzzle_animals/dopasowanie_elementu.mp3").play();

                getStage().addActor(new AnimationActor("mini_games/puzzle_animals/animations_stars.pack",
                              getX() + getWidth()/2 - Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first().getRegionWidth()/2f,
                              getY() + getHeight()/2 - Assets.getTextureRegion("mini_games/puzzle_animals/animations_stars.pack").getRegions().first().getRegionHeight() /2f,
                              0.033f, 2));

                isTouchDown = false;
            }

            if(isGeneratingLevel) {
                // The start position is saved truncated to whole units.
                puzzle.setStartX((int)(getX()));
                puzzle.setStartY((int)(getY()));
            }
        }
    }

    @Override
    public boolean remove() {
        // Frees the pixmap taken in the constructor.
        pixmap.dispose();
        return super.remove();
    }

    public void soundAnimation() {
        // spowodowanie, żeby skalowanie odbywało się z punktu środka, a nie od lewego dolnego rogu

        setOrigin(-getX() + 640, -getY() + 360);

        Assets.getTweenManager().killTarget(this);

        // Grows from the current scale to 1.1 and back to 1, over 0.75 seconds each way.
        Timeline.createSequence().push(Tween.set(this, 5).target(getScaleX()))
                .push(Tween.to(this, 5, 0.75f).target(1.1f).ease(TweenEquations.easeNone))
                .push(Tween.to(this, 5, 0.75f).target(1).ease(TweenEquations.easeNone))
                .start(Assets.getTweenManager());
    }

    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if(!isAfterStartAnimation)
            return;

        isTouchDown = true;

        // Sets this actor's z-index to the last child index of the group named "groupPuzzles".
        for (int i = 0; i < getStage().getActors().size; i++) {
            if (getStage().getActors().get(i) instanceof  Group)
                if (getStage().getActors().get(i).getName().equals("groupPuzzles")) {
                    setZIndex(((Group) getStage().getActors().get(i)).getChildren().size - 1);
                }
        }

        // kliknięcie w zależności od przeskalowania ekranu i tak weźmie na siebie inny element,
        // jeżeli nie trafi w element zapodany przez system niskopoziomowy androida
        // dlatego zawsze od razu sobie zamieniamy na współrzędne zapodane w grze...
        // cokolwiek do gry zapodano, tylko w tych jednostkach ma liczyć - a nie, że tłuczemy z metrów na pixele

        Vector2 stageCoords = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
        // The raw screen position is turned into stage coordinates and then into local ones,
        // giving the grab offset.
        stageCoords = stageToLocalCoordinates(stageCoords);

        touchX = stageCoords.x;
        touchY = stageCoords.y;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if(!isComplete() && isAfterStartAnimation) {
            // A piece that was dragged but not placed goes back to its start in 0.15 seconds.
            if (isTouchDown)
                backToStartPositionWithAnimation(0, 0.15f);

            isTouchDown = false;
        }
    }
}
