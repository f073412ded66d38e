/*
 * Plays Planet Jump through the test host and reads the screen, the player, planets and coins by
 * reflection; the game state comes from the StateMaster singleton. start launches the game and
 * checks it is in PLAY. planet(0) is the planet the player stands on and planet(1) the next one;
 * after a landing the next planet becomes index 0. jumpWhenFacing waits until the player's spot on
 * the bottom planet points the given way, then taps. The tests check a landing, a miss, play again
 * and coin pick-up.
 */
package com.jalnetor.game.mini_games.planet_jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.brick_breaker.ParticleManager;
import com.jalnetor.game.mini_games.planet_jump.StateMaster.State;
import com.jalnetor.game.mini_games.planet_jump.actors.Planet;
import com.jalnetor.game.mini_games.planet_jump.actors.Player;
import com.jalnetor.game.mini_games.snake.actors.ScoreInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Planet Jump (a framework game AndroidLauncher does not offer): the player turns with the planet
 * it stands on, a tap makes it jump straight out, and it must land on the next planet.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanetJumpGameScreenTest {

	private GameHost host;
	private PlanetJumpGameScreen screen;
	private Player player;

	private void start() throws Exception {
		host = GameHost.launch(MiniGameType.PLANET_JUMP).frames(1);
		screen = (PlanetJumpGameScreen) ScreenManager.getInstance().getCurrentScreen();
		player = (Player) field(screen, "player");
		assertEquals(State.PLAY, StateMaster.Instance().getState());
	}

	/**
	 * Reads a private field declared on the owner's runtime class, so it works on the screen,
	 * planets and score objects alike.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private int score() throws Exception {
		// The score lives in a private field of a ScoreInfo from the snake package.
		return (Integer) field(field(screen, "scoreInfo"), "score");
	}

	private Planet planet(int index) throws Exception {
		return (Planet) ((Group) field(screen, "planets")).getChildren().get(index);
	}

	private static Vector2 centre(Actor actor) {
		return new Vector2(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
	}

	/** Waits until the player, standing on the bottom planet, faces that way, and taps. */
	private void jumpWhenFacing(Vector2 direction) throws Exception {
		// The angle between the player's offset from the planet centre and the wanted direction is
		// signed, so its absolute value is used. The tap comes after 600 frames even if the angle
		// was never reached.
		for (int frame = 0; frame < 600 && Math.abs(centre(player).sub(centre(planet(0))).angleDeg(direction)) > 1.5f; frame++)
			host.frames(1);
		host.tap(360, 640);
	}

	private void jumpToTheNextPlanet() throws Exception {
		Planet next = planet(1);
		// The direction to the next planet is taken once, before the wait, from the player's
		// current position.
		jumpWhenFacing(centre(next).sub(centre(player)));
		// 100 frames cover the flight and the landing.
		host.frames(100);
		assertSame(next, planet(0));
		assertEquals(State.PLAY, StateMaster.Instance().getState());
	}

	@Test
	public void aLandingScoresAndAMissEndsTheRound() throws Exception {
		start();
		jumpToTheNextPlanet();
		assertNotEquals(0, score());

		// Straight down points away from the next planet, so the jump misses and the round ends.
		jumpWhenFacing(new Vector2(0, -1));
		host.frames(30);
		assertEquals(State.GAME_OVER, StateMaster.Instance().getState());

		// Play again
		host.frames(60).tap(360, 670).frames(60);
		assertEquals(State.PLAY, StateMaster.Instance().getState());
		assertEquals(0, score());
	}

	@Test
	public void aCoinScoresWithItsEffectAlsoAfterALanding() throws Exception {
		start();
		jumpToTheNextPlanet();
		int score = score();

		ParticleManager particles = (ParticleManager) field(screen, "particleManager");
		Planet planet;
		// Planets are made until one has a coin group, since not every planet gets coins.
		do {
			planet = Planet.createPlanet(600, true, (Stage) field(screen, "stageGame"), particles);
		} while (field(planet, "coins") == null);
		Group coins = (Group) field(planet, "coins");
		// The coin's centre is in the coin group's space, so the group's offset is added to move
		// it into the space of the group's parent.
		Vector2 coin = centre(coins.getChildren().first()).add(coins.getX(), coins.getY());
		player.setPosition(coin.x - player.getWidth() / 2, coin.y - player.getHeight() / 2);
		// A delta of 0 moves nothing, so the only thing checked is the player overlapping the
		// coin.
		planet.update(0, player, (ScoreInfo) field(screen, "scoreInfo"));
		assertEquals(score + 1, score());
		assertEquals(5, coins.getChildren().size);
		// The effect draws with the textures the planets share.
		ParticleEffect effect = (ParticleEffect) field(particles, "effect");
		// OpenGL never hands out 0 as a texture name, so a non-zero handle means the effect's
		// sprite uses a created texture.
		assertNotEquals(0, effect.getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());
	}
}
