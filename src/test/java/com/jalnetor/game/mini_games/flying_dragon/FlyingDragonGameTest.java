/*
 * Plays Flying Dragon through the test host with taps and swipes, and reaches into the game's
 * private lists and state by reflection. run launches the game, clears the tutorial, starts the
 * run and keeps the player. swipe sends a horizontal drag. drop puts a sprite right above the
 * player's hit box in a chosen lane by adding it to one of the game's own lists. The tests check
 * that an obstacle in the player's lane ends the run, that a coin in its lane scores while an
 * obstacle in another lane passes, and that lanes stay within 0..2.
 */
package com.jalnetor.game.mini_games.flying_dragon;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.flying_dragon.screens.FlyingDragonGame;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Flying Dragon (a framework game, run by the test host): a tap starts the run (on the first run
 * a tap first hides the tutorial, which fades for half a second); a swipe left or right moves the dragon one lane while obstacles and
 * coins fall toward it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyingDragonGameTest {

	private GameHost host;
	private FlyingDragonGame screen;
	private Player player;

	private Object field(String name) throws Exception {
		Field field = FlyingDragonGame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	private String state() throws Exception {
		return field("gameState").toString();
	}

	private void run() throws Exception {
		host = GameHost.launch(MiniGameType.FLYING_DRAGON).frames(5);
		screen = (FlyingDragonGame) ScreenManager.getInstance().getCurrentScreen();
		// The first tap hides the tutorial; the 40 frames let its half-second fade end before the
		// second tap starts the run.
		host.tap(360, 100).frames(40).tap(360, 100);
		assertEquals("RUN", state());
		player = (Player) field("player");
	}

	/**
	 * A drag at y 900 over dx screen pixels, positive to the right, with a midpoint move so the
	 * gesture is seen as travel rather than a jump.
	 */
	private void swipe(float dx) {
		host.touch(MotionEvent.ACTION_DOWN, 360, 900);
		host.touch(MotionEvent.ACTION_MOVE, 360 + dx / 2, 900);
		host.touch(MotionEvent.ACTION_MOVE, 360 + dx, 900);
		host.touch(MotionEvent.ACTION_UP, 360 + dx, 900);
	}

	/** A falling sprite centred on the player's lane, just above its hit box. */
	@SuppressWarnings("unchecked")
	private Sprite drop(String list, Sprite sprite, float laneOffset) throws Exception {
		Rectangle bounds = player.getBounds();
		// The sprite's centre is placed on the player's centre plus laneOffset, and its bottom
		// edge at the top of the hit box. For example, bounds x 300 and width 120 give centre 360;
		// offset 240 gives 600, so a 100 wide sprite goes to x 550.
		sprite.setPosition(bounds.x + bounds.width / 2 + laneOffset - sprite.getWidth() / 2, bounds.y + bounds.height);
		((List<Sprite>) field(list)).add(sprite);
		return sprite;
	}

	@Test
	public void swipingIntoTheLaneOfAnObstacleEndsTheRun() throws Exception {
		run();
		@SuppressWarnings("unchecked")
		Sprite obstacle = ((List<Sprite>) field("listSpriteEnemies")).get(0);
		float lane = obstacle.getX() + obstacle.getWidth() / 2;
		// Two swipes are enough to cross from one outer lane to the other. The direction comes
		// from which side of the screen centre, 360, the lane is on, and the loop stops once the
		// player's centre equals the lane exactly.
		for (int i = 0; i < 2 && player.getBounds().x + player.getBounds().width / 2 != lane; i++)
			swipe(lane < 360 ? -300 : 300);
		// Gives the obstacle up to 300 frames to reach the player.
		for (int i = 0; i < 300 && state().equals("RUN"); i++)
			host.frames(1);
		assertEquals("INTERSTITIAL", state());
		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		assertEquals("GAME_OVER", state());
	}

	@Test
	public void aCoinInTheLaneScoresAndAnObstacleInAnotherLanePasses() throws Exception {
		run();
		((List<?>) field("listSpriteEnemies")).clear();
		drop("listSpriteCoins", new Sprite(Assets.flyingDragonAssets.textureAtlasCoin.getRegions().get(4)), 0);
		drop("listSpriteEnemies", new Sprite(Assets.flyingDragonAssets.listTextureRegionObstacles01.get(0)), 240);
		// Forty frames let the coin reach the player and the obstacle in the next lane go past.
		host.frames(40);
		assertEquals(1, ((CoinsInfo) field("coinsInfo")).getCoins());
		assertEquals("RUN", state());
	}

	@Test
	public void swipesKeepTheDragonInTheThreeLanes() throws Exception {
		run();
		swipe(300);
		swipe(300);
		// Two swipes right reach lane 2, and the three swipes left show that an extra swipe past
		// an edge leaves the dragon in lane 0.
		assertEquals(2, player.getLinePosition());
		swipe(-300);
		swipe(-300);
		swipe(-300);
		assertEquals(0, player.getLinePosition());
	}
}
