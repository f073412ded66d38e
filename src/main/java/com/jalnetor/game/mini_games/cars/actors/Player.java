/*
 * Steers the player's car from input, checks it against the enemy cars each frame and draws it
 * with an exhaust particle effect. In PLAY, update() tilts the car toward the input direction,
 * moves it sideways in proportion to the tilt and clamps it to the road. It ends the game on the
 * first overlap with an enemy and scores each enemy the car gets below. The animation and effect
 * follow the actor position on every update, and remove() disposes both.
 */
package com.jalnetor.game.mini_games.cars.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cars.AnimationManager;
import com.jalnetor.game.mini_games.general.Camera;
import com.jalnetor.game.mini_games.cars.InputManager;
import com.jalnetor.game.mini_games.cars.StateMaster;

public class Player extends Actor implements Const {
    public static final int CAR_WIDTH = 128;
    public static final int CAR_HEIGHT = 230;
    /**
     * Same index as the animation slot Enemy never hands out.
     */
    public static final int animal=5;

    private AnimationManager animation;
    private ParticleEffect gasolineEffect;
    private float speed = 100.0f;
    /**
     * Tilt changes by turnSpeed per second of deltaTime and is held within plus or minus maxTurn.
     */
    private float turnSpeed = 50.0f;
    private float maxTurn = 6.0f;

    public Player(float x, float y) {
        super();
        setPosition(x, y);
        setWidth(CAR_WIDTH);
        setHeight(CAR_HEIGHT);
        initAnimation();
        //gasoline
        gasolineEffect = new ParticleEffect();
        gasolineEffect.load(Gdx.files.internal("mini_games/cars/gas.part"),
                Gdx.files.internal("mini_games/cars"));
        // The effect sits 5 px above the car's top edge, and update() keeps it there.
        gasolineEffect.setPosition(getX(), getTop() + 5);
    }

    private void initAnimation() {
        animation = new AnimationManager(
                "mini_games/cars/cars/talking_puppy/puppy_car.pack",
                "mini_games/cars/cars/talking_puppy/puppy_blink_car.pack");
        animation.createAnimation(0.05f, new Vector2(getX(), getY()));
    }

    private boolean isCollision(Actor other) {
        // Tests overlap of both rectangles shrunk by 3 px per side, so cars that meet only within
        // that margin are not a hit.
        float xl = Math.max(getX() + 3, other.getX() + 3);
        float yl = Math.max(getY() + 3, other.getY() + 3);
        float xh = Math.min(getRight() - 3, other.getRight() - 3);
        float yh = Math.min(getTop() - 3, other.getTop() - 3);
        return xl < xh && yl < yh;
    }

    private void turn(float deltaTime) {
        // 1 = right, 0 = straight, -1 = left
        switch (InputManager.Instance().getDirection()) {
            case 1:
                if (animation.getRotation() < maxTurn) {
                    animation.rotate(turnSpeed * deltaTime);
                }
                break;
            // With no input the tilt eases back toward 0 and snaps to 0 once within 0.5, so it
            // does not swing around zero.
            case 0:
                if (animation.getRotation() > 0.5) {
                    animation.rotate(-turnSpeed * deltaTime);
                }
                if (animation.getRotation() < -0.5) {
                    animation.rotate(turnSpeed * deltaTime);
                }
                if (Math.abs(animation.getRotation()) <= 0.5) {
                    animation.setRotation(0);
                }
                break;
            case -1:
                if (animation.getRotation() > -maxTurn) {
                    animation.rotate(-turnSpeed * deltaTime);
                }
                break;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        animation.render((SpriteBatch) batch, Gdx.graphics.getDeltaTime());
        // The exhaust is drawn only in START and PLAY.
        if(StateMaster.Instance().getState()==StateMaster.State.START ||
                StateMaster.Instance().getState()==StateMaster.State.PLAY)
            gasolineEffect.draw(batch, Gdx.graphics.getDeltaTime());
        }

    @Override
    public boolean remove() {
        // Both resources are released along with removal from the stage.
        gasolineEffect.dispose();
        animation.dispose();
        return super.remove();
    }

    public void reset() {
        // Centres the car at x 360: 360 - 128 / 2 = 296.
        setX(360.0f - getWidth() / 2);
        setY(1280.0f);
        animation.setRotation(0);
        gasolineEffect.reset();
    }

    public void update(float deltaTime, Group objects, ScoreInfo score, Camera camera) {
        if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
            turn(deltaTime);
            // Sideways speed is speed times tilt: at the full tilt of 6 the car moves 600 px per
            // second.
            moveBy(speed * deltaTime * animation.getRotation(), 0);
            if (getX() < 50) {
                setX(50);
                InputManager.Instance().setDirStraight();
            } else if (getRight() > 670.0f) {
                setX(720.0f - getWidth() - 50);
                InputManager.Instance().setDirStraight();
            }

            Enemy obstacle;
            // Each child is cast to Enemy, so the group must hold only Enemy actors; the first hit
            // stops the scan.
            for (Actor object : objects.getChildren()) {
                if (isCollision(object)) {
                    Assets.getMusic("mini_games/cars/sound/riding.mp3").stop();
                    Assets.getMusic("mini_games/cars/sound/hit.mp3").play();
                    camera.shake();
                    // A vibration failure is only logged, so game over still follows.
                    try {
                        Gdx.app.getInput().vibrate(70);
                    } catch (Exception ex) {
                        Gdx.app.error("VibrateEx", ex.getMessage(), ex);
                    }
                    StateMaster.Instance().changeState(StateMaster.State.GAME_OVER);
                    break;
                }
                obstacle = (Enemy) object;
                if (!obstacle.getIsPassed()) {
                    // An enemy counts as passed once the player's y is below its y, and isPassed
                    // keeps it from scoring twice.
                    if (getY() < obstacle.getY()) {
                        // Stopping first restarts the sound when passes come close together.
                        Assets.getMusic("mini_games/cars/sound/pass.mp3").stop();
                        obstacle.pass();
                        score.addScore(1);
                        Assets.getMusic("mini_games/cars/sound/pass.mp3").setVolume(0.45f);
                        Assets.getMusic("mini_games/cars/sound/pass.mp3").play();
                    }
                }
            }
        }
        animation.updatePosition(new Vector2(getX(), getY()));
        gasolineEffect.setPosition(getX(), getTop() + 5);
    }
}
