/*
 * Renders one memory-grid card and drives its flip animations. The positioning constructor creates
 * the card, and setFieldType assigns it an icon and starts animate. animate briefly shows the icon
 * and hides it again, staggered by the card's grid position. While isHide is true and the card is
 * not completed, draw shows the face-down texture instead of the icon. setHide flips a card and
 * then hands control back to the screen through checkWin or touchCheck. All animations run on the
 * shared tween manager from Assets, using tween type 5 seeded from the current getScaleX value.
 */
package com.jalnetor.game.mini_games.memory.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.memory.MemoryGameScreen;
import com.jalnetor.game.mini_games.memory.data.FieldType;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class Field extends Actor {

    /**
     * Screen that the tween callbacks use to read the last field, change state, check for a win or
     * check touches; the no-argument constructor leaves it unset.
     */
    private MemoryGameScreen memoryGameScreen;
    /**
     * Grid position: the product of column and row sets the reveal delay in animate, and both are
     * exposed through getI and getJ.
     */
    private int column;
    private int row;
    private FieldType fieldType;
    /**
     * True while the card is face down; draw then shows the off texture unless isCompleted is set.
     */
    private boolean isHide;
    /**
     * Once true, draw keeps showing the icon whatever isHide holds.
     */
    private boolean isCompleted;
    /**
     * Cleared for the whole reveal sequence in animate and set again only when its last step ends.
     */
    private boolean isCanBeTouch;

    /**
     * Leaves the screen reference, grid position, bounds and origin at their defaults.
     */
    public Field() {

    }

    /**
     * Looks the texture up by path and stretches its full region to the actor's size, applying
     * scale and rotation around the actor's origin, which the positioning constructor puts at the
     * centre.
     */
    private void drawTexture(Batch batch, String nameTexture) {

        batch.draw(Assets.getTexture(nameTexture), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0,
                Assets.getTexture(nameTexture).getWidth(),
                Assets.getTexture(nameTexture).getHeight(), false, false);

    }

    /**
     * Plays the reveal: after a delay of 0.2 s times column times row, the card shrinks to 0.25
     * over 0.15 s, shows its icon and grows back to 1. It then waits 0.25 s, shrinks again, hides
     * the icon and grows back. For column 2 and row 3 the delay is 1.2 s and the sequence ends
     * 0.85 s after that; a field in column 0 or row 0 starts at once.
     */
    public void animate() {

        // Blocks touches until the final callback re-enables them.
        isCanBeTouch = false;

        // Stops tweens already running on this field, such as the one started by setFieldType, so
        // two sequences do not drive the same value at once.
        Assets.getTweenManager().killTarget(this);

        // reveal the icon briefly (delay depends on grid position), then hide it again
        Timeline.createSequence().push(Tween.set(this, 5).target(getScaleX()))
                .push(Tween.to(this, 5, 0.15f).ease(TweenEquations.easeNone).target(0.25f))
                .delay(0.2f * column * row)
                .setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int i, BaseTween<?> source) {

                        // The icon swaps in while the card is at its smallest, so the animation
                        // covers the change.
                        isHide = false;

                        Timeline.createSequence().push(Tween.set(Field.this, 5).target(Field.this.getScaleX()))
                                .push(Tween.to(Field.this, 5, 0.15f).ease(TweenEquations.easeNone).target(1f))
                                .setCallback(new TweenCallback() {

                                    @Override
                                    public void onEvent(int i, BaseTween<?> source) {

                                        Timeline.createSequence().push(Tween.set(Field.this, 5).target(Field.this.getScaleX()))
                                                .push(Tween.to(Field.this, 5, 0.15f * 1).ease(TweenEquations.easeNone).target(0.25f))
                                                .delay(0.25f * 1)
                                                .setCallback(new TweenCallback() {

                                                    @Override
                                                    public void onEvent(int i, BaseTween<?> source) {

                                                        // The icon is hidden again at the small point,
                                                        // before the card grows back face down.
                                                        isHide = true;

                                                        Timeline.createSequence().push(Tween.set(Field.this, 5).target(Field.this.getScaleX()))
                                                                .push(Tween.to(Field.this, 5, 0.15f).ease(TweenEquations.easeNone).target(1f))
                                                                .setCallback(new TweenCallback() {

                                                                    @Override
                                                                    public void onEvent(int i, BaseTween<?> source) {

                                                                        isCanBeTouch = true;

                                                                        // Only the field that the screen reports as last
                                                                        // returns the game to RUN, so play resumes when that
                                                                        // card's reveal ends.
                                                                        if (memoryGameScreen.getLastField() != null && memoryGameScreen.getLastField().equals(Field.this)) {

                                                                            memoryGameScreen.changeState(MemoryGameScreen.State.RUN);

                                                                        }

                                                                    }

                                                                }).start(Assets.getTweenManager());

                                                    }

                                                }).start(Assets.getTweenManager());

                                    }

                                }).start(Assets.getTweenManager());

                    }

                }).start(Assets.getTweenManager());

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        // Tint is changed only when the actor is translucent and is restored to full alpha after
        // drawing; with alpha 1 the batch colour is left as it was.
        if (color.a < 1f) batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // A field with no type draws nothing.
        if (getFieldType() != null){

            // Completed cards stay face up even when isHide is true.
            if (!isHide || isCompleted){

                // Each type maps to its own icon file; a type without a case here draws nothing.
                switch (getFieldType()){

                    case TYPE_01:
                        drawTexture(batch, "mini_games/memory/ico_01.png");
                        break;

                    case TYPE_02:
                        drawTexture(batch, "mini_games/memory/ico_02.png");
                        break;

                    case TYPE_03:
                        drawTexture(batch, "mini_games/memory/ico_03.png");
                        break;

                    case TYPE_04:
                        drawTexture(batch, "mini_games/memory/ico_04.png");
                        break;

                    case TYPE_05:
                        drawTexture(batch, "mini_games/memory/ico_05.png");
                        break;

                    case TYPE_06:
                        drawTexture(batch, "mini_games/memory/ico_06.png");
                        break;

                    case TYPE_07:
                        drawTexture(batch, "mini_games/memory/ico_07.png");
                        break;

                    case TYPE_08:
                        drawTexture(batch, "mini_games/memory/ico_08.png");
                        break;

                    case TYPE_09:
                        drawTexture(batch, "mini_games/memory/ico_09.png");
                        break;

                    case TYPE_10:
                        drawTexture(batch, "mini_games/memory/ico_10.png");
                        break;

                    case TYPE_11:
                        drawTexture(batch, "mini_games/memory/ico_11.png");
                        break;

                    case TYPE_12:
                        drawTexture(batch, "mini_games/memory/ico_12.png");
                        break;

                    case TYPE_13:
                        drawTexture(batch, "mini_games/memory/ico_13.png");
                        break;

                    case TYPE_14:
                        drawTexture(batch, "mini_games/memory/ico_14.png");
                        break;

                    case TYPE_15:
                        drawTexture(batch, "mini_games/memory/ico_15.png");
                        break;

                    case TYPE_16:
                        drawTexture(batch, "mini_games/memory/ico_16.png");
                        break;

                    case TYPE_17:
                        drawTexture(batch, "mini_games/memory/ico_17.png");
                        break;

                    case TYPE_18:
                        drawTexture(batch, "mini_games/memory/ico_18.png");
                        break;

                    case TYPE_19:
                        drawTexture(batch, "mini_games/memory/ico_19.png");
                        break;

                    case TYPE_20:
                        drawTexture(batch, "mini_games/memory/ico_20.png");
                        break;

                    case TYPE_21:
                        drawTexture(batch, "mini_games/memory/ico_21.png");
                        break;

                    case TYPE_22:
                        drawTexture(batch, "mini_games/memory/ico_22.png");
                        break;

                }

            } else drawTexture(batch, "mini_games/memory/ico_off.png");

        }

        if (color.a < 1f) batch.setColor(color.r, color.g, color.b, 1f);

    }

    public FieldType getFieldType() {

        return fieldType;

    }

    /**
     * Returns the column; getJ and setJ work on the row.
     */
    public int getI() {

        return column;

    }

    public int getJ() {

        return row;

    }

    public boolean isCanBeTouch() {

        return isCanBeTouch;

    }

    public boolean isCompleted() {

        return isCompleted;

    }

    public boolean isHide() {

        return isHide;

    }

    public void setCanBeTouch(boolean canBeTouch) {

        isCanBeTouch = canBeTouch;

    }

    public void setCompleted(boolean completed) {

        isCompleted = completed;

    }

    /**
     * Assigns a new type and resets the card to face down, not completed and touchable. For a
     * non-null type it cancels running tweens, brings the value seeded from getScaleX back to 1
     * over 0.15 s, and then starts animate. A null type only resets the flags.
     */
    public void setFieldType(final FieldType fieldType) {

        this.fieldType = fieldType;

        this.isHide = true;
        this.isCompleted = false;
        this.isCanBeTouch = true;

        if (fieldType != null){

            Assets.getTweenManager().killTarget(this);

            Timeline.createSequence().push(Tween.set(this, 5).target(getScaleX()))
                    .push(Tween.to(this, 5, 0.15f).ease(TweenEquations.easeNone).target(1f))
                    .setCallback(new TweenCallback() {

                        @Override
                        public void onEvent(int i, BaseTween<?> source) {

                            animate();

                        }

                    }).start(Assets.getTweenManager());

        }

    }

    /**
     * Flips the card: it tweens to 0 over 0.15 s, sets isHide to hide at that point and tweens
     * back to 1. It then calls checkWin when withCheckWin is true and touchCheck otherwise. It
     * leaves isCanBeTouch unchanged.
     */
    public void setHide(final boolean hide, final boolean withCheckWin) {

        Assets.getTweenManager().killTarget(this);

        Timeline.createSequence().push(Tween.set(this, 5).target(getScaleX()))
                .push(Tween.to(this, 5, 0.15f).ease(TweenEquations.easeNone).target(0f))
                .setCallback(new TweenCallback() {

                    @Override
                    public void onEvent(int i, BaseTween<?> source) {

                        isHide = hide;

                        Timeline.createSequence().push(Tween.set(Field.this, 5).target(Field.this.getScaleX()))
                                .push(Tween.to(Field.this, 5, 0.15f).ease(TweenEquations.easeNone).target(1f))
                                .setCallback(new TweenCallback() {

                                    @Override
                                    public void onEvent(int i, BaseTween<?> source) {

                                        if (withCheckWin) memoryGameScreen.checkWin();
                                        else memoryGameScreen.touchCheck();

                                    }

                                }).start(Assets.getTweenManager());

                    }

                }).start(Assets.getTweenManager());

    }

    public void setI(int column) {

        this.column = column;

    }

    public void setJ(int row) {

        this.row = row;

    }

    /**
     * Places the card and centres its origin so the tweens pivot around the middle. The card
     * starts face down with no type, so it draws nothing until setFieldType is called.
     */
    public Field(MemoryGameScreen memoryGameScreen, int column, int row, float x, float y, float width, float height) {

        this.memoryGameScreen = memoryGameScreen;
        this.column = column;
        this.row = row;

        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        setOrigin(getWidth() / 2, getHeight() / 2);

        isHide = true;

    }

}
