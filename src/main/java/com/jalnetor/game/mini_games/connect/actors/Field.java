/*
 * A scene2d actor that draws one cell of the connect board and holds its grid indices, its role
 * (empty, start, end or line piece), its color, the orientation of any line piece through it and a
 * position number. Each frame, draw first paints the background tile, then uses the field type to
 * decide what goes on top: a start point gets a heart and, when its position is above zero, a line
 * piece beneath it, while a line cell gets only the line piece. Line pieces come from three
 * texture families per color, each turned by a multiple of 90 degrees about the cell's center,
 * which the constructor sets as the origin. Type, color and line type are set from outside through
 * setters. startHeartAnimation then attaches an endless tween to start points through the tween
 * manager that Assets provides.
 */
package com.jalnetor.game.mini_games.connect.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.connect.data.FieldColor;
import com.jalnetor.game.mini_games.connect.data.FieldLineType;
import com.jalnetor.game.mini_games.connect.data.FieldType;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Reprezentuje pojedyncze pole na planszy
 */
public class Field extends Actor {
    /**
     * Running total of the frame deltas added in act.
     */
    private float elapsedTime;
    /**
     * Selects the numeric prefix of every heart and line texture; it must be non-null whenever a
     * LINE or START_POINT cell is drawn, since switching on a null enum throws
     * NullPointerException.
     */
    private FieldColor fieldColor;
    /**
     * Chooses the texture family and rotation of the line piece; null means drawLine draws
     * nothing.
     */
    private FieldLineType fieldLineType;
    /**
     * Only compared against zero in draw: above zero, a start point also gets a line piece under
     * its heart.
     */
    private int position;
    /**
     * Grid indices given to the constructor or the setters; the class stores and returns them but
     * never uses them for drawing.
     */
    private int i, j;
    /**
     * Drives the switch in draw; the six-argument constructor sets it to EMPTY, while the
     * no-argument one leaves it null, so setFieldType must run before the first draw.
     */
    private FieldType fieldType;

    private static final float ANIMATION_FPS = 0.666f;

    /**
     * Konstruktor klasy
     */
    public Field() {

    }

    /**
     * Stretches the whole texture over the actor's bounds and rotates it about the origin; unlike
     * drawTexture, it applies the actor's current scale, so a change to the actor's scale resizes
     * only the heart.
     */
    private void drawHeart(Batch batch, String gfxPath, float rotation) {
        // The source rectangle spans the full texture, so an image of any size fits the cell
        // before scaling: for example, a 64x64 heart in a 100x100 cell is drawn at 100x100 times
        // scaleX and scaleY.
        batch.draw(
                Assets.getTexture(gfxPath),
                getX(),
                getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                rotation,
                0,
                0,
                Assets.getTexture(gfxPath).getWidth(),
                Assets.getTexture(gfxPath).getHeight(),
                false, false
        );
    }

    /**
     * Picks the heart image from the color alone and always draws it unrotated.
     */
    private void drawHearts(Batch batch) {
        // Requires a non-null fieldColor; any FieldColor value without a case here draws no heart.
        switch (fieldColor) {
            case COLOR_01:
                drawHeart(batch, "mini_games/connect/serce01_01.png", 0f);
                break;
            case COLOR_02:
                drawHeart(batch, "mini_games/connect/serce02_01.png", 0f);
                break;
            case COLOR_03:
                drawHeart(batch, "mini_games/connect/serce03_01.png", 0f);
                break;
            case COLOR_04:
                drawHeart(batch, "mini_games/connect/serce04_01.png", 0f);
                break;
            case COLOR_05:
                drawHeart(batch, "mini_games/connect/serce05_01.png", 0f);
                break;
            case COLOR_06:
                drawHeart(batch, "mini_games/connect/serce06_01.png", 0f);
                break;
            case COLOR_07:
                drawHeart(batch, "mini_games/connect/serce07_01.png", 0f);
                break;
            case COLOR_08:
                drawHeart(batch, "mini_games/connect/serce08_01.png", 0f);
                break;
            case COLOR_09:
                drawHeart(batch, "mini_games/connect/serce09_01.png", 0f);
                break;
            case COLOR_10:
                drawHeart(batch, "mini_games/connect/serce10_01.png", 0f);
                break;
        }
    }

    /**
     * Maps the line type to a texture family and rotation, then the color to the image number:
     * TYPE_01 to TYPE_04 use the _01 image at 0, 270, 180 and 90 degrees, TYPE_05 and TYPE_06 use
     * the _02 image at 0 and 90, and TYPE_07 to TYPE_10 use the _03 image at 270, 180, 90 and 0.
     * Rotation is in degrees, counterclockwise as libGDX draws it.
     */
    private void drawLine(Batch batch) {
        // A null line type skips all drawing here, so a start point with a position above zero but
        // no line type still shows only its heart.
        if (fieldLineType != null) {
            switch (fieldLineType) {
                // For example, TYPE_01 with COLOR_03 draws element03_01.png unrotated.
                case TYPE_01:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 0f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 0f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 0f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 0f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 0f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 0f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 0f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 0f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 0f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 0f);
                            break;
                    }
                    break;
                // The same image as TYPE_01, turned 270 degrees.
                case TYPE_02:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 270f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 270f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 270f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 270f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 270f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 270f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 270f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 270f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 270f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 270f);
                            break;
                    }
                    break;
                // TYPE_01's image turned 180 degrees.
                case TYPE_03:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 180f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 180f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 180f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 180f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 180f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 180f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 180f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 180f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 180f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 180f);
                            break;
                    }
                    break;
                // TYPE_01's image turned 90 degrees, which completes the four orientations of the
                // first family.
                case TYPE_04:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_01.png", 90f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_01.png", 90f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_01.png", 90f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_01.png", 90f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_01.png", 90f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_01.png", 90f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_01.png", 90f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_01.png", 90f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_01.png", 90f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_01.png", 90f);
                            break;
                    }
                    break;
                // Second family, the _02 images, drawn unrotated; TYPE_06 turns the same image 90
                // degrees, so this piece has only two orientations.
                case TYPE_05:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_02.png", 0f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_02.png", 0f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_02.png", 0f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_02.png", 0f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_02.png", 0f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_02.png", 0f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_02.png", 0f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_02.png", 0f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_02.png", 0f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_02.png", 0f);
                            break;
                    }
                    break;
                // The _02 image at 90 degrees; no type uses this family at 180 or 270.
                case TYPE_06:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_02.png", 90f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_02.png", 90f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_02.png", 90f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_02.png", 90f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_02.png", 90f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_02.png", 90f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_02.png", 90f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_02.png", 90f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_02.png", 90f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_02.png", 90f);
                            break;
                    }
                    break;
                // Third family, the _03 images: TYPE_07 to TYPE_10 step the rotation down from 270
                // to 0 in 90-degree steps and so cover all four orientations.
                case TYPE_07:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 270f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 270f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 270f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 270f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 270f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 270f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 270f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 270f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 270f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 270f);
                            break;
                    }
                    break;
                // The _03 image at 180 degrees.
                case TYPE_08:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 180f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 180f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 180f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 180f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 180f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 180f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 180f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 180f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 180f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 180f);
                            break;
                    }
                    break;
                // The _03 image at 90 degrees.
                case TYPE_09:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 90f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 90f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 90f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 90f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 90f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 90f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 90f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 90f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 90f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 90f);
                            break;
                    }
                    break;
                // The _03 image unrotated.
                case TYPE_10:
                    switch (fieldColor) {
                        case COLOR_01:
                            drawTexture(batch, "mini_games/connect/element01_03.png", 0f);
                            break;
                        case COLOR_02:
                            drawTexture(batch, "mini_games/connect/element02_03.png", 0f);
                            break;
                        case COLOR_03:
                            drawTexture(batch, "mini_games/connect/element03_03.png", 0f);
                            break;
                        case COLOR_04:
                            drawTexture(batch, "mini_games/connect/element04_03.png", 0f);
                            break;
                        case COLOR_05:
                            drawTexture(batch, "mini_games/connect/element05_03.png", 0f);
                            break;
                        case COLOR_06:
                            drawTexture(batch, "mini_games/connect/element06_03.png", 0f);
                            break;
                        case COLOR_07:
                            drawTexture(batch, "mini_games/connect/element07_03.png", 0f);
                            break;
                        case COLOR_08:
                            drawTexture(batch, "mini_games/connect/element08_03.png", 0f);
                            break;
                        case COLOR_09:
                            drawTexture(batch, "mini_games/connect/element09_03.png", 0f);
                            break;
                        case COLOR_10:
                            drawTexture(batch, "mini_games/connect/element10_03.png", 0f);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Works like drawHeart but with a fixed scale of 1, so line pieces always fill exactly the
     * cell's width and height, whatever scale is set on the actor.
     */
    private void drawTexture(Batch batch, String gfxPath, float rotation) {
        batch.draw(
                Assets.getTexture(gfxPath),
                getX(),
                getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                1f, 1f,
                rotation,
                0,
                0,
                Assets.getTexture(gfxPath).getWidth(),
                Assets.getTexture(gfxPath).getHeight(),
                false, false
        );
    }

    /**
     * Aktualizuje aktora i licznik czasu
     *
     * @param dt czas od ostatniej klatki
     */
    @Override
    public void act(float dt) {
        // super.act runs any scene2d actions attached to this actor; dropping it would stop those
        // actions.
        super.act(dt);
        // Grows without reset; for example, 60 frames of 1/60 s add up to about 1.0.
        elapsedTime += dt;
    }

    /**
     * Rysuje pole
     *
     * @param batch batcz
     * @param parentAlpha alpha
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A live reference to the actor's color, read for the alpha test both before and after the
        // cell content is drawn.
        Color color = getColor();

        // The background tile is drawn at its native size, not stretched, with its top edge on the
        // cell's top: a 100-high cell at y 200 with a 90-high texture puts the tile at y 210. It
        // is drawn before the tint below, so it uses whatever color the batch already has.
        batch.draw(
            Assets.getTexture("mini_games/connect/tlo3.png"),
            getX(),
            getY() + getHeight() - Assets.getTexture("mini_games/connect/tlo3.png").getHeight()
        );

        // The tint is applied only when the actor is partly transparent; for a fully opaque actor
        // the batch color stays as it is, so parentAlpha has no effect here.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        // Logika rysowania pola - co, jak i kiedy ma się narysować
        switch (getFieldType()) {
            // The line piece is drawn before the heart so that the heart is painted on top of it.
            case START_POINT:
                // Position 0 draws the heart alone; any larger position also draws the line piece.
                if (getPosition() > 0) {
                    drawLine(batch);
                }
                drawHearts(batch);
                break;
            // End points add nothing beyond the background tile.
            case END_POINT:
                break;
            case LINE:
                drawLine(batch);
                break;
            // Empty cells show only the background.
            case EMPTY:
                break;
        }

        // Restores full alpha using the actor's RGB rather than the batch's earlier color, so
        // later draws in the same batch start from this color unless they set their own.
        if (color.a < 1) {
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    public FieldColor getFieldColor() {
        return fieldColor;
    }

    public FieldLineType getFieldLineType() {
        return fieldLineType;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }

    /**
     * draw treats any value above zero as a signal to put a line piece under a start point's
     * heart.
     */
    public int getPosition() {
        return position;
    }

    public void setFieldColor(FieldColor fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void setFieldLineType(FieldLineType fieldLineType) {
        this.fieldLineType = fieldLineType;
    }

    /**
     * Changing the type neither starts nor stops the heart tween; startHeartAnimation has to be
     * called again for the tween to match the new type.
     */
    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setJ(int j) {
        this.j = j;
    }

    /**
     * On the next draw, any value above zero adds the line piece to a start point.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Uruchamia animację serca dla punktu startowego
     */
    public void startHeartAnimation() {
        // Removes every tween already bound to this actor first, so repeated calls don't stack
        // timelines and a cell that is not a start point ends up with none.
        Assets.getTweenManager().killTarget(this);

        // Only start points animate; for other types the method only clears the tweens.
        if (FieldType.START_POINT.equals(fieldType)) {
            // A random delay of 0 to 2 seconds offsets start points that begin together. Each
            // cycle sets tween type 5 to 1, moves it linearly to 0.8 over 0.75 s (1f / 4 * 3),
            // then back to 1 over 0.25 s with easeOutQuint, one second per cycle in all;
            // repeat(-1, 0f) loops this forever with no pause between cycles.
            Timeline fadeAnimation = (Timeline) Timeline
                .createSequence()
                .delay(MathUtils.random(0f, 2f))

                .push(Tween.set(this, 5).target(1f))
                .push(Tween
                    .to(this, 5, 1f / 4 * 3).ease(TweenEquations.easeNone).target(0.8f))
                .push(Tween
                    .to(this, 5, 1f / 4).ease(TweenEquations.easeOutQuint).target(1f))
                .repeat(-1, 0f);

            // Started on the manager that Assets returns, the same one killTarget clears above;
            // the animation advances only while that manager is updated.
            fadeAnimation.start(Assets.getTweenManager());
        }
    }

    /**
     * Konstruktor klasy
     *
     * @param i i
     * @param j j
     * @param x pozycja
     * @param y pozycja
     * @param width szerokość
     * @param height wysokość
     */
    public Field(int i, int j, float x, float y, float width, float height) {
        // Stores the grid indices and sets the position and size directly from the arguments.
        super();
        this.i = i;
        this.j = j;

        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);

        // The center origin makes rotated line pieces and the heart turn in place; with the
        // default origin of 0,0 they would swing out of the cell.
        setOrigin(getWidth() / 2, getHeight() / 2);

        // Starts empty so that draw has a non-null type; color and line type stay null until their
        // setters are called.
        fieldType = FieldType.EMPTY;
    }
}
