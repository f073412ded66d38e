/*
 * Keeps the snake's cells head first and mirrors them into the map's taken flags and into one
 * ImageActor per cell on the stage. update advances at most one cell per call once STEP_TIME has
 * built up, applying the turn queued by turn. The step then moves the tail cell to the new head,
 * grows by one at the food, or ends the round on a wall or body hit.
 */
package com.jalnetor.game.mini_games.snake.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.mini_games.general.Camera;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.snake.Direction;
import com.jalnetor.game.mini_games.snake.Map;
import com.jalnetor.game.mini_games.snake.StateMaster;

/**
 * The snake: a head and body segments on the cells of the map. In PLAY it moves one cell a step;
 * on the food it grows by a segment and scores, and into the wall or itself it dies (GAME_OVER).
 */
public class Snake {
    private static final float STEP_TIME = 0.15f;
    private static final int START_LENGTH = 3;

    private final Stage stage;
    private final Map map;
    private final Camera shakeCamera;
    /** The cells from the head to the tail; segments.get(i) is drawn on cells.get(i). */
    private final Array<GridPoint2> cells = new Array<GridPoint2>();
    private final Array<ImageActor> segments = new Array<ImageActor>();
    private final Sound eatSound = Gdx.audio.newSound(Gdx.files.internal("mini_games/snake/sound/eat.mp3"));
    private final Sound hitSound = Gdx.audio.newSound(Gdx.files.internal("mini_games/snake/sound/hit.mp3"));
    private Direction dir;
    private Direction nextDir;
    private float time;

    public Snake(Stage stage, Map map, Camera shakeCamera) {
        this.stage = stage;
        this.map = map;
        this.shakeCamera = shakeCamera;
        for (int i = 0; i < START_LENGTH; i++) {
            // Start cells are columns 5, 4 and 3 on the middle row, head first, so the head faces
            // right.
            cells.add(new GridPoint2(START_LENGTH + 2 - i, Map.ROWS / 2));
            map.setTaken(START_LENGTH + 2 - i, Map.ROWS / 2, true);
            addSegment(i == 0 ? "mini_games/snake/head.png" : "mini_games/snake/body.png");
        }
        turn(Direction.RIGHT, false);
    }

    private void addSegment(String texturePath) {
        ImageActor segment = new ImageActor(texturePath, 0, 0);
        segments.add(segment);
        stage.addActor(segment);
        // Every segment is repositioned; the head texture stays at index 0, so after a growth the
        // new body image lands on the last cell.
        placeSegments();
    }

    private void placeSegments() {
        for (int i = 0; i < segments.size; i++) {
            segments.get(i).setPosition(map.getX(cells.get(i).x), map.getY(cells.get(i).y));
        }
    }

    /**
     * Sets the direction of the next step; with onNextStep false the snake also counts as heading
     * there already (getDir).
     */
    public void turn(Direction direction, boolean onNextStep) {
        nextDir = direction;
        if (!onNextStep) {
            dir = direction;
        }
    }

    /** The direction of the last step, which a turn must not reverse. */
    public Direction getDir() {
        return dir;
    }

    public void update(float delta, ScoreInfo score, Food food) {
        if (StateMaster.Instance().getState() != StateMaster.State.PLAY) {
            return;
        }
        time += delta;
        if (time < STEP_TIME) {
            return;
        }
        // Subtracting keeps the leftover time; a long frame still gives only one step.
        time -= STEP_TIME;
        // The queued turn takes effect only here, at a step.
        dir = nextDir;
        GridPoint2 head = cells.first();
        int column = head.x + (dir == Direction.RIGHT ? 1 : dir == Direction.LEFT ? -1 : 0);
        // Rows count upward, so UP adds one.
        int row = head.y + (dir == Direction.UP ? 1 : dir == Direction.DOWN ? -1 : 0);
        // Exact float compare of the food's position with the cell's corner; it holds because Food
        // is placed with these same getX and getY values.
        boolean eats = food.getX() == map.getX(column) && food.getY() == map.getY(row);
        GridPoint2 tail = cells.peek();
        // The tail leaves its cell in this step unless the snake grows.
        boolean intoTail = !eats && tail.x == column && tail.y == row;
        if (!map.isInside(column, row) || (!map.isFree(column, row) && !intoTail)) {
            hitSound.play();
            shakeCamera.shake();
            StateMaster.Instance().changeState(StateMaster.State.GAME_OVER);
            return;
        }
        if (eats) {
            cells.insert(0, new GridPoint2(column, row));
            // Marked before generate, so the food cannot land on the new head.
            map.setTaken(column, row, true);
            addSegment("mini_games/snake/body.png");
            score.addScore(1);
            eatSound.play();
            food.generate(map);
        } else {
            // Freed before the head is marked, so a step into the old tail cell leaves it taken.
            map.setTaken(tail.x, tail.y, false);
            cells.pop();
            // The tail's GridPoint2 is reused as the new head.
            cells.insert(0, tail.set(column, row));
            map.setTaken(column, row, true);
            placeSegments();
        }
    }

    public void disposeSound() {
        eatSound.dispose();
        hitSound.dispose();
    }
}
