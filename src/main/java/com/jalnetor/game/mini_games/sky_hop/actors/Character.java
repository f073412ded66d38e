/*
 * Moves the hopper sideways between island slots while rows scroll toward it. touchLeft and
 * touchRight pick the next slot from the row's parity, and hop advances row and position at once.
 * hop then looks up the Ground the screen holds for that cell and plays an arc tween. A hop onto
 * no true island sets isGameOver straight away; when the arc completes, fall removes that cell's
 * island and reports gameOver to the screen. restart puts it back on row 0, slot 1, and getPolygon
 * gives the collision shape at the current place.
 */
package com.jalnetor.game.mini_games.sky_hop.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.sky_hop.SkyHopGameScreen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

/**
 * The hopper. It stands on an island of the lowest row on screen; each hop takes it to the upper
 * left or upper right island of the next row while the screen scrolls that row down to it, so it
 * only moves sideways (with a little arc). Rows alternate 3 slots (even rows, x 300 + i (w + 75))
 * and 4 slots (odd rows, x 160 + i (w + 75)); from slot p of a 3-slot row the next row's slots
 * are p and p + 1, from slot p of a 4-slot row p - 1 and p. Landing where no true island is ends
 * the round: the island gives way and the character falls.
 */
public class Character extends Actor implements Const {

    private static final String TEXTURE = "mini_games/sky_hop/character.png";
    private static final String ISLAND = "mini_games/sky_hop/wyspa.png";
    /** Rows are built at y 820 and scroll 228 down per hop; the row stood on has scrolled three times. */
    private static final float ROW_Y = 820 - 3 * 228;
    /**
     * Seconds for the whole hop; the vertical arc spends half of it rising 60 units and half
     * coming back to standY.
     */
    private static final float HOP_TIME = 0.29f;

    private final SkyHopGameScreen screen;
    private final Polygon polygon;
    private final float standY;
    /**
     * Rows hopped since restart, matched against Ground.getRow; position is the slot index in that
     * row and can reach -1 or pass the last slot, where findGround finds nothing.
     */
    private int row;
    private int position;
    private boolean isGameOver;

    public Character(SkyHopGameScreen screen) {
        this.screen = screen;
        setSize(Assets.getTexture(TEXTURE).getWidth(), Assets.getTexture(TEXTURE).getHeight());
        standY = ROW_Y + Assets.getTexture(ISLAND).getHeight() * 0.8f;
        // Hit box in local coordinates: the middle 60% of the width and the lower 90% of the
        // height.
        polygon = new Polygon(new float[]{
                getWidth() * 0.2f, 0,
                getWidth() * 0.8f, 0,
                getWidth() * 0.8f, getHeight() * 0.9f,
                getWidth() * 0.2f, getHeight() * 0.9f});
        // Called last, since slotX needs the width set above.
        restart();
    }

    private float slotX(int row, int position) {
        float islandWidth = Assets.getTexture(ISLAND).getWidth();
        // Start of the slot plus half an island, minus half the character, so it stands centred;
        // e.g. island 200 wide, character 100 wide, row 0 slot 1: 300 + 275 + 100 - 50 = 625.
        return (row % 2 == 0 ? 300 : 160) + position * (islandWidth + 75) + islandWidth / 2 - getWidth() / 2;
    }

    private Ground findGround(int row, int position) {
        // Linear scan that casts every child to Ground; it returns null when no island matches,
        // which hop treats as a fall.
        for (int i = 0; i < screen.getGroupGrounds().getChildren().size; i++) {
            Ground ground = (Ground) screen.getGroupGrounds().getChildren().get(i);
            if (ground.getRow() == row && ground.getPosition() == position) {
                return ground;
            }
        }
        return null;
    }

    private void hop(int newPosition) {
        row++;
        position = newPosition;
        Ground ground = findGround(row, position);
        final boolean isLanding = ground != null && ground.isTrueGround();
        isGameOver = !isLanding;
        // Stops a hop still in flight, so rapid taps restart the tween from where the actor is
        // now.
        Assets.getTweenManager().killTarget(this);
        Timeline.createSequence()
                .beginParallel()
                .push(Tween.to(this, 1, HOP_TIME).ease(TweenEquations.easeNone).target(slotX(row, position)))
                .push(Timeline.createSequence()
                        .push(Tween.to(this, 2, HOP_TIME / 2).ease(TweenEquations.easeOutQuad).target(standY + 60))
                        .push(Tween.to(this, 2, HOP_TIME / 2).ease(TweenEquations.easeInQuad).target(standY)))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (!isLanding) {
                            fall();
                        }
                    }
                })
                .start(Assets.getTweenManager());
    }

    private void fall() {
        screen.removeGround(row, position);
        Tween.to(this, 2, 0.5f).ease(TweenEquations.easeInQuad).target(-getHeight() / 2).start(Assets.getTweenManager());
        // Called as the drop starts, not after its 0.5 s.
        screen.gameOver();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(TEXTURE), getX(), getY(), getWidth(), getHeight());
        batch.setColor(color.r, color.g, color.b, 1f);
    }

    /**
     * Back on the first island: row 0, slot 1.
     */
    public void restart() {
        Assets.getTweenManager().killTarget(this);
        row = 0;
        position = 1;
        isGameOver = false;
        setPosition(slotX(row, position), standY);
    }

    public void touchLeft() {
        hop(row % 2 == 0 ? position : position - 1);
    }

    public void touchRight() {
        hop(row % 2 == 0 ? position + 1 : position);
    }

    public boolean isGameOver() {
        return isGameOver;
    }

    public Polygon getPolygon() {
        polygon.setPosition(getX(), getY());
        return polygon;
    }
}
