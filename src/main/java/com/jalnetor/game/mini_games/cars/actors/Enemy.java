/*
 * Spawns, moves and recycles the opponent cars of the racing mini game, each drawn with one of
 * eight shared animal animations. Static state shared by all instances counts cars per lane,
 * remembers the last lane used, marks which animation slots are taken and raises the base speed
 * with every spawn. generate() or reset() claims a lane and a slot, and update() releases both
 * once the car rises above y 1280. loadAnimations() must fill the shared animations before any car
 * is built or disposeAnimations() runs, and resetEnemies() restores the shared counters for a new
 * round.
 */
package com.jalnetor.game.mini_games.cars.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cars.AnimationManager;
import com.jalnetor.game.mini_games.cars.StateMaster;

import java.util.Random;

/**
 * Each car keeps its own speed, lane, animal slot and flags; isEnemyActive stays true while its
 * lane and slot are still counted in the shared state.
 */
public class Enemy extends Actor implements Const {
    private float speed;
    private int trackID;
    private boolean isPassed = false;
    private AnimationManager animation;
    private int animalId;
    private boolean isEnemyActive;
    private static final int BASE_SPEED = 400;
    private static final int TRACKS_COUNT = 4;
    private static final int LEFT = 50;
    private static final int MIDDLE_LEFT = 210;
    private static final int MIDDLE_RIGHT = 380;
    private static final int RIGHT = 540;
    /**
     * Grows by 8 with each spawn, so after 10 spawns it is 480; resetEnemies() sets it back to
     * 400.
     */
    private static int baseSpeed = BASE_SPEED;
    private static Random rand = new Random();
    /**
     * Number of active cars in each of the four lanes, indexed by track id 0..3.
     */
    private static int[] tracks = {0, 0, 0, 0};
    private static int lastCarPosition = 0;
    /**
     * Count of free animation slots; it starts at 7 because slot 5 is never offered.
     */
    private static int freeAnimals = 7;
    /**
     * Slot i is true while animations[i] is not in use by an active car.
     */
    private static boolean[] isAnimalAvailable = { true, true, true, true, true, true, true, true };
    private static AnimationManager[] animations = new AnimationManager[8];

    private Enemy(float x, float y, float speed, int trackID, int animalId) {
        super();
        setPosition(x, y);
        setWidth(Player.CAR_WIDTH);
        setHeight(Player.CAR_HEIGHT);
        animation = new AnimationManager(
                "mini_games/cars/cars/talking_puppy/puppy_car.pack",
                "mini_games/cars/cars/talking_cat/cat_blink_car.pack");
        // The car is switched to the chosen slot's shared animation, then playback starts at 0.05
        // s per frame at the spawn point.
        animation.switchAnimation(animations[animalId]);
        animation.createAnimation(0.05f, new Vector2(x, y));
        this.speed = speed;
        this.trackID = trackID;
        this.animalId = animalId;
        // Marking the slot here keeps getAnimal() from giving it to another car until update()
        // frees it.
        isAnimalAvailable[animalId] = false;
        isEnemyActive = true;
    }
    public static void checkCollision(Group group) {
        boolean isCollision = false;
        // Cars can only overlap when a lane holds two or more of them, so without such a lane the
        // pair scan is skipped.
        for (int i = 0; i < TRACKS_COUNT; ++i) { //определяем наличие опасности возможного столкновения
            if (tracks[i] > 1) {
                isCollision = true;
            }
        }
        if (!isCollision) { //если ее нет, то и  не смотрим дальше
            return;
        }
        Actor enemy1, enemy2;
        // Every child is cast to Enemy below, so the group must hold only Enemy actors. Cars share
        // a lane when their x values are exactly equal, which works because x comes from fixed
        // lane positions and cars only move vertically.
        for (int i = 0; i < group.getChildren().size - 1; ++i) { //для всех машин, кроме последней в группе
            enemy1 = group.getChildren().get(i);
            for (int j = i + 1; j < group.getChildren().size; ++j) { //сравниваем со следующими машинами
                enemy2 = group.getChildren().get(j);
                //машины в одном треке
                if (Float.compare(enemy1.getX(), enemy2.getX()) == 0) {
                    //если машины перекрываются, то раздвигаем их
                    if (Math.abs(enemy1.getTop() - enemy2.getTop()) < enemy1.getHeight()) {
                        //нижнюю машину ставим вплотную под верхней
                        if (enemy2.getY() < enemy1.getY()) {
                            // Example with height 230: enemy1 at y 500 and enemy2 at y 400 differ
                            // by 100, so enemy2 moves to 270, right under enemy1.
                            enemy2.setY(enemy1.getY() - enemy1.getHeight());
                        } else {
                            // After this shift the pair differs by exactly one height, so the test
                            // below passes and enemy1 takes enemy2's speed, keeping them from
                            // overlapping again.
                            enemy1.setY(enemy2.getY() - enemy2.getHeight());
                        }
                    }
                    //если машины стоят вплотную друг к другу, то подровнять их скорость
                    if (Float.compare(Math.abs(enemy1.getTop() - enemy2.getTop()), enemy1.getHeight()) == 0) {
                        //первой машине задаём скорость второй
                        ((Enemy) enemy1).setSpeed(((Enemy) enemy2).getSpeed());
                    }
                }
            }
        }
    }

    public static void disposeAnimations(){
        // Each element is dereferenced, so loadAnimations() must have filled all eight slots.
        for (AnimationManager animation : animations) animation.dispose();
    }

    public static Enemy generate() {
        //the puppy car is reserved for the player
        isAnimalAvailable[5] = false;
        // At most three lanes may hold cars at once; with three in use no car spawns and null is
        // returned.
        if (isTrackOccupied()) {
            return null;
        }
        int trackId = getPlace();
        int xPosition = getXposition(trackId);
        // nextInt() may be negative, so the offset lies in -199..199; with baseSpeed 400 the speed
        // falls between 201 and 599.
        float speed = (float) baseSpeed + rand.nextInt() % 200;
        int animalId = getAnimal();
        // With no free slot nothing has been counted yet, so the lane tally and base speed stay
        // unchanged.
        if(animalId==-1) return null;
        // Cars start one car height below y 0.
        Enemy enemy = new Enemy(xPosition, -Player.CAR_HEIGHT, speed, trackId, animalId);
        freeAnimals--;
        tracks[trackId] += 1;
        baseSpeed += 8;
        return enemy;
    }

    private static int getAnimal() {
        if(freeAnimals==0) return -1;
        // Picks the n-th free slot for a random n in 0..freeAnimals-1; each taken slot met on the
        // way pushes the target one further. Example with only slot 5 taken and n = 5: i passes
        // 0..4, slot 5 raises the target to 6, and slot 6 is returned.
        int availableAnim = rand.nextInt(freeAnimals);
        int i=0;
        //skip animals that are already taken
        while (i<=availableAnim){
            if(!isAnimalAvailable[i]) availableAnim++;
            i++;
        }
        return i-1;
    }

    private static int getPlace() {
        int rndPlace = rand.nextInt(TRACKS_COUNT);
        // Only the previous lane is avoided, by moving to the next one with wrap-around (3 becomes
        // 0); the car count in that lane is not checked.
        if (rndPlace == lastCarPosition) {
            rndPlace += 1;
            rndPlace = rndPlace % TRACKS_COUNT;
        }
        lastCarPosition = rndPlace;
        return rndPlace;
    }

    private float getSpeed() {
        return speed;
    }

    private static int getXposition(int trackId) {
        int x = 0;
        switch (trackId) {
            case 0:
                x = LEFT;
                break;
            case 1:
                x = MIDDLE_LEFT;
                break;
            case 2:
                x = MIDDLE_RIGHT;
                break;
            case 3:
                x = RIGHT;
                break;
        }
        // Any id outside 0..3 gives x 0.
        return x;
    }

    private static boolean isTrackOccupied() {
        int numTracks = 0;
        for (int i = 0; i < TRACKS_COUNT; ++i) {
            numTracks += tracks[i] > 0 ? 1 : 0;
        }
        return numTracks > 2;
    }

    public static void loadAnimations() {
        animations[0] = new AnimationManager(
                "mini_games/cars/cars/talking_cat/cat_car.pack",
                "mini_games/cars/cars/talking_cat/cat_blink_car.pack");
        animations[1] = new AnimationManager(
                "mini_games/cars/cars/talking_dog/dog_car.pack",
                "mini_games/cars/cars/talking_dog/dog_blink_car.pack");
        animations[2] = new AnimationManager(
                "mini_games/cars/cars/talking_dragon/dragon_car.pack",
                "mini_games/cars/cars/talking_dragon/dragon_blink_car.pack");
        animations[3] = new AnimationManager(
                "mini_games/cars/cars/talking_harry/harry_car.pack",
                "mini_games/cars/cars/talking_harry/harry_blink_car.pack");
        animations[4] = new AnimationManager(
                "mini_games/cars/cars/talking_baby/baby_car.pack",
                "mini_games/cars/cars/talking_baby/baby_blink_car.pack");
        animations[5] = new AnimationManager(
                "mini_games/cars/cars/talking_puppy/puppy_car.pack",
                "mini_games/cars/cars/talking_puppy/puppy_blink_car.pack");
        animations[6] = new AnimationManager(
                "mini_games/cars/cars/talking_babycat/babycat_car.pack",
                "mini_games/cars/cars/talking_babycat/babycat_blink_car.pack");
        animations[7] = new AnimationManager(
                "mini_games/cars/cars/talking_bob/bob_car.pack",
                "mini_games/cars/cars/talking_bob/bob_blink_car.pack");
    }
    public static void resetEnemies() {
        for (int i = 0; i < TRACKS_COUNT; ++i) {
            tracks[i] = 0;
        }
        baseSpeed = BASE_SPEED;
        for (int i = 0; i < isAnimalAvailable.length; ++i) {
            isAnimalAvailable[i] = true;
        }
        isAnimalAvailable[5] = false;
        // Slot 5 stays reserved, so seven slots are offered.
        freeAnimals = isAnimalAvailable.length-1;
    }

    private void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        animation.render((SpriteBatch) batch, Gdx.graphics.getDeltaTime());
    }

    public boolean getIsPassed() {
        return isPassed;
    }

    public boolean isEnemyActive() {
        return isEnemyActive;
    }

    public void pass() {
        isPassed = true;
    }

    @Override
    public boolean remove() {
        return super.remove();
    }

    public void reset() {
        // Reuses this car with the same steps as generate(); when no lane or slot is available it
        // returns, leaving the car unchanged and still inactive if update() had released it.
        if (isTrackOccupied()) {
            return;
        }
        int trackId = getPlace();
        int xPosition = getXposition(trackId);
        float speed = (float) baseSpeed + rand.nextInt() % 200;
        int animalId = getAnimal();
        if(animalId==-1) return;
        isAnimalAvailable[animalId] = false;
        isEnemyActive = true;
        isPassed = false;
        this.speed = speed;
        this.trackID = trackId;
        this.animalId = animalId;
        setPosition(xPosition, -Player.CAR_HEIGHT);
        animation.switchAnimation(animations[animalId]);
        animation.createAnimation(0.05f, new Vector2(xPosition, -Player.CAR_HEIGHT));
        freeAnimals--;
        tracks[trackId] += 1;
        baseSpeed += 8;
    }

    public void update(float deltaTime) {
        // Cars move upward, with y growing, only in PLAY; the animation follows the actor position
        // in every state.
        if (StateMaster.Instance().getState() == StateMaster.State.PLAY) {
            moveBy(0, speed * deltaTime);
        }
        animation.updatePosition(new Vector2(getX(), getY()));
        // isEnemyActive makes the release below happen once per spawn, so the lane count and
        // free-slot count change only once.
        if (getY() > 1280.0f && isEnemyActive) {
            tracks[trackID] -= 1;
            freeAnimals++;
            isAnimalAvailable[animalId]=true;
            isEnemyActive = false;
        }
    }
}
