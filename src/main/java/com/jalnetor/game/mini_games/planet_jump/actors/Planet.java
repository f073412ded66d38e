/*
 * Builds a planet with a random image, size, position and spin direction, and sometimes rings it
 * with six coins kept in a separate stage group. Each frame it spins the planet, collects coins
 * the player touches and detects the player landing. All planets share one static rotation speed:
 * each landing raises it by 2, and resetRotationSpeed returns it to 70. The StateMaster state
 * decides what update does: rotation and coin pickup in PLAY or FLY, a landing only in FLY, and
 * moving the coin group back to the planet in LAND.
 */
package com.jalnetor.game.mini_games.planet_jump.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.brick_breaker.ParticleManager;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.planet_jump.StateMaster;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;

import java.util.Random;

public class Planet extends ImageActor {
    private static final int START_ROTATION_SPEED = 70;
    /**
     * Static, so one value is shared by every planet; it changes only in land and
     * resetRotationSpeed.
     */
    private static float rotationSpeed = START_ROTATION_SPEED;

    /**
     * Null when the planet got no coins, so every use checks for null first.
     */
    private Group coins;
    private int rotationDir = 1;
    /**
     * Set in land and cleared in playerTakeOff; while it is true, update does not start another
     * landing on this planet.
     */
    private boolean isPlayerLanded = false;;
    private ParticleManager particleManager;

    public Planet(String path, float x, float y, ParticleManager particleManager) {
        super(path, x, y);
        this.particleManager = particleManager;
    }

    public static Planet createPlanet(float y, boolean canHaveCoins, Stage stage, ParticleManager particleManager) {
        String name = "";

        Random rand = new Random();

        switch (rand.nextInt(4)) {
            case 0:
                name = "mini_games/planet_jump/planet.png";
                break;
            case 1:
                name = "mini_games/planet_jump/planet1.png";
                break;
            case 2:
                name = "mini_games/planet_jump/planet2.png";
                break;
            case 3:
                name = "mini_games/planet_jump/planet3.png";
                break;
        }

        // x is nextInt(320) + 100, so it falls between 100 and 419; y is taken as given.
        Planet planet = new Planet(name, rand.nextInt(320) + 100, y, particleManager);

        // nextFloat is in [0,1), so the remainder is in [0,0.4) and the scale in (0.6,1]; for
        // example 0.7 % 0.4 = 0.3, which gives a scale of 0.7.
        planet.setScale(1 - (float)(rand.nextFloat() % 0.4));

        planet.rotationDir = (rand.nextInt(2) == 0) ? -1 : 1;

        // Coins appear on about half of the planets, and only when the caller allows them.
        if(rand.nextInt(2) == 0 && canHaveCoins) {
            planet.coins = new Group();

            // The group goes on the stage, not inside the planet, so the planet's rotation does
            // not turn it and remove must take it down separately.
            stage.addActor(planet.coins);

            // dodanie obrotu z zachowaniem orbity, którą powinna trzymać moneta...

            Vector2 center = new Vector2(planet.getX() + planet.getWidth()/2, planet.getY() + planet.getHeight()/2);
            Vector2 tip = new Vector2(planet.getX() + planet.getWidth() + 32, planet.getY() + planet.getHeight() + 32);
            // sub changes tip in place and returns it, so radius is the same vector, pointing from
            // the center past the top-right corner.
            Vector2 radius =  tip.sub(center);

            float sqrt3divide2 = Assets.getTexture("mini_games/planet_jump/coin.png").getWidth();

            // Limits the ring radius to the coin texture width plus half the scaled planet width,
            // which puts the coins just outside the drawn planet.
            radius.clamp(0, sqrt3divide2 + (planet.getWidth() * planet.getScaleX())/2);

            // Six turns of 60 degrees take the vector once around the circle, giving six evenly
            // spaced coin positions relative to the group.
            for(int i = 0; i < 6; i++) {
                radius.rotate(60);

                planet.coins.addActor(new Coin("mini_games/planet_jump/coin.png", radius.x, radius.y, planet));

            }

            planet.coins.setPosition(center.x, center.y);
        }
        return planet;
    }

    public static float getRotationSpeed() {
        return rotationSpeed;
    }

    /**
     * Finds the first actor's center and adds its parent's position, so a coin is measured through
     * its group. A collision is reported when that center lies inside the object's bounding box,
     * or when any corner of the box is closer than half the first actor's scaled height.
     */
    private boolean isCollision(Actor moon, Actor object) {
        float planetX = moon.getParent().getX() + moon.getX() + (moon.getWidth()/2);
        float planetY = moon.getParent().getY() + moon.getY() + (moon.getHeight()/2);

        float planetCollisionRadius = (moon.getHeight() * moon.getScaleY()) / 2;

        float distanceX = Math.abs(planetX - (object.getX() + object.getWidth()/2));
        float distanceY = Math.abs(planetY - (object.getY() + object.getHeight()/2));

        boolean condition = distanceX <= object.getWidth()/2 && distanceY <= (object.getHeight()/2);

        return condition ||
                Vector2.dst(planetX, planetY, object.getX(), object.getY()) < planetCollisionRadius

                || Vector2.dst(planetX, planetY, object.getX() + object.getWidth(), object.getY()) < planetCollisionRadius

                || Vector2.dst(planetX, planetY, object.getX(), object.getY() + object.getHeight()) < planetCollisionRadius

                || Vector2.dst(planetX, planetY, object.getX() + object.getWidth(), object.getY() + object.getHeight()) < planetCollisionRadius;
    }

    public static void resetRotationSpeed() {
        rotationSpeed = START_ROTATION_SPEED;
    }

    public void draw(SpriteBatch spriteBatch, float v) {
        particleManager.draw(spriteBatch, v);
    }

    public float getRotationDir() {
        return rotationDir;
    }

    /**
     * Each landing adds 2 degrees per second to the shared speed, so every planet speeds up at
     * once.
     */
    public void land(Player player) {
        rotationSpeed += 2;
        player.land(this);

        isPlayerLanded = true;
    }

    public void playerTakeOff() {
        isPlayerLanded = false;
    }

    @Override
    public boolean remove() {
        if(coins != null) {
            // Goes from the last index down, so removing a coin does not shift the indices still
            // to be visited.
            for (int i = coins.getChildren().size - 1; i > -1; i--) {
                coins.getChildren().get(i).remove();
            }

            coins.remove();
        }

        return super.remove();
    }

    public void update(float delta, Player player, ScoreInfo scoreInfo) {
        if(StateMaster.Instance().getState() == StateMaster.State.PLAY || StateMaster.Instance().getState() == StateMaster.State.FLY) {
            rotateBy(rotationDir * delta * rotationSpeed);

            if (coins != null) {
                // Runs backwards because a collected coin is removed from the group inside this
                // loop.
                for (int i = coins.getChildren().size - 1; i > -1; i--) {
                    ((Coin) coins.getChildren().get(i)).update(delta);

                    if (isCollision(coins.getChildren().get(i), player)) {
                        scoreInfo.addScore(1);

                        particleManager.createEffect(coins.getX() + coins.getChildren().get(i).getX(), coins.getY() + coins.getChildren().get(i).getY());

                        coins.getChildren().get(i).remove();

                        Assets.playSound("sound/coin.mp3");
                    }
                }
            }
        }

        // The state is switched to LAND before land is called, and isPlayerLanded stops repeated
        // landings while the player still overlaps this planet.
        if(!isPlayerLanded && StateMaster.Instance().getState() == StateMaster.State.FLY && isCollision(this, player)) {
            StateMaster.Instance().changeState(StateMaster.State.LAND);

            player.playDust(this);
            land(player);
        }

        // While the player is landed, the group is moved to the planet's unscaled center so the
        // coins stay with the planet.
        if(StateMaster.Instance().getState() == StateMaster.State.LAND && coins != null) {

            float planetX = this.getX() + (this.getWidth())/2;
            float planetY = this.getY() + (this.getHeight())/2;

            coins.setPosition(planetX, planetY);
        }
    }
}
