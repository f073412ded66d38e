/*
 * Tests for the cross stitch play screen with the bundled 6x6 heart: cells are tapped through the
 * map camera, and the colour panel is used through its HUD stage. The tests cover a mistake and
 * its removal, finishing the picture, undo and redo, resuming a saved game in a new screen, and
 * the screenshot written for sharing. start() must run first, since the helpers read the screen
 * and panel it stores.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.cross_stitch.assets.Paths;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cross stitch (run by GameHost's own host) with the bundled 6x6 heart: colours 1 red, 2 pink,
 * 3 white. The HUD is a 1280x720 world stretched over the 720x1280 surface.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

	/** The heart's colour ids, top row first. */
	private static final String[] HEART = {"313313", "121121", "122221", "312213", "331133", "333333"};

	private GameHost host;
	private PlayScreen screen;
	private ColorPanel panel;

	/**
	 * Ten frames let the play screen appear; its colour panel is read once and read again after
	 * the screen is replaced.
	 */
	private void start() {
		host = GameHost.launch(MiniGameType.CROSS_STITCH).frames(10);
		screen = (PlayScreen) ScreenManager.getInstance().getCurrentScreen();
		panel = get(screen, "colorPanel");
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object object, String name) {
		try {
			java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int target(int x, int y) {
		// Grid y counts up from the bottom while HEART lists the top row first, so row 5 - y is
		// read: cell (0, 0) is HEART[5].charAt(0), colour 3.
		return HEART[5 - y].charAt(x) - '0';
	}

	private void tapCell(int x, int y) {
		// Cells are 64 world units wide, so (x * 64 + 32, y * 64 + 32) is the cell's centre;
		// project gives y counted from the bottom, which is flipped for the tap.
		Vector3 at = ((OrthographicCamera) get(screen, "camera")).project(new Vector3(x * 64 + 32, y * 64 + 32, 0));
		host.tap(at.x, 1280 - at.y);
	}

	private void tapHud(float x, float y) {
		// stageToScreenCoordinates already gives y counted from the top, so no flip is needed
		// here.
		Vector2 at = panel.stage.stageToScreenCoordinates(new Vector2(x, y));
		host.tap(at.x, at.y);
	}

	private void tap(Sprite button) {
		tapHud(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
	}

	private void pick(int color) {
		Actor row = panel.getColorActor(color);
		// The centre of the colour's row, taken into stage coordinates.
		Vector2 at = row.localToStageCoordinates(new Vector2(row.getWidth() / 2, row.getHeight() / 2));
		tapHud(at.x, at.y);
	}

	/**
	 * Picks the colour and stitches every cell of the heart that needs it.
	 */
	private void stitchAll(int color) {
		pick(color);
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 6; y++)
				if (target(x, y) == color)
					tapCell(x, y);
	}

	@Test
	public void stitchingEveryCellRightEndsThePicture() {
		start();
		pick(1);
		// Cell (0, 0) needs colour 3, so stitching it red counts as one visible mistake.
		tapCell(0, 0);
		assertEquals(1, panel.getMistakesActor().getCount());
		assertTrue(panel.getMistakesActor().isVisible());
		// With the remove tool selected, tapping the cell takes the wrong stitch out, and the
		// mistakes counter goes back to 0 and is hidden.
		tap(panel.remove);
		tapCell(0, 0);
		assertEquals(0, panel.getMistakesActor().getCount());
		assertFalse(panel.getMistakesActor().isVisible());

		stitchAll(1);
		assertTrue(panel.getColorActor(1).isDone());
		assertFalse(screen.allIsDone());
		stitchAll(2);
		stitchAll(3);
		assertTrue(screen.allIsDone());
		// Stitching all three colours ends the picture and shows the congratulations dialog on the
		// HUD stage.
		assertTrue(panel.isShowedEnd);
		assertTrue(Arrays.stream(panel.stage.getActors().toArray()).anyMatch(actor -> actor instanceof GratulationsDialog));
	}

	@Test
	public void undoTakesAStitchOutAndRedoPutsItBack() {
		start();
		pick(1);
		// Cell (1, 5) is on the top row, HEART[0].charAt(1), colour 1; the heart has 12 red cells,
		// so 11 remain.
		tapCell(1, 5);
		assertEquals(11, panel.getRemainingActor().getCount());
		tap(panel.undo);
		assertEquals(12, panel.getRemainingActor().getCount());
		tap(panel.redo);
		assertEquals(11, panel.getRemainingActor().getCount());
	}

	@Test
	public void aSavedPictureResumesInANewPlayScreen() {
		start();
		stitchAll(2);
		pick(1);
		tapCell(1, 5);
		tap(panel.save);

		// Showing the game again builds a new PlayScreen, which loads the saved game instead of
		// starting a new one.
		ScreenManager.getInstance().show(Screen.CROSS_STITCH_GAME);
		host.frames(2);
		screen = (PlayScreen) ScreenManager.getInstance().getCurrentScreen();
		panel = get(screen, "colorPanel");
		assertFalse(screen.isNewGame);
		assertTrue(panel.getColorActor(2).isDone());
		// The resumed panel has colour 1 selected, with the pink done and one red stitch kept.
		assertEquals(1, panel.getId());
		assertEquals(11, panel.getRemainingActor().getCount());
	}

	@Test
	public void screenShotWritesThePictureForTheShareAction() throws Exception {
		start();
		// The map files are copied to the external maps path, and MAP_NAME names them, so
		// ScreenShot can load the heart.
		for (String file : new String[]{"heart.tmx", "heart_palette.png", "grid.png"})
			Gdx.files.internal("mini_games/cross_stitch/maps/" + file).copyTo(Gdx.files.external(Paths.MapsPath + file));
		Const.prefs.putString(Const.MAP_NAME, "heart").flush();
		List<String> calls = new ArrayList<>();
		// A proxy listener records each call as the method name followed by its arguments, so the
		// share request can be checked as a string.
		GameEventListener listener = (GameEventListener) Proxy.newProxyInstance(GameEventListener.class.getClassLoader(),
				new Class<?>[]{GameEventListener.class}, (proxy, method, args) -> {
					calls.add(method.getName() + Arrays.toString(args));
					return null;
				});

		// The ScreenShot is driven by hand: create, resize to the surface size, then one render.
		ScreenShot shot = new ScreenShot(listener, Const.SHARE);
		shot.create();
		shot.resize(720, 1280);
		shot.render();
		FileHandle file = Gdx.files.external("/CrossStitchMini/wallpaper/crossStitchShare.png");
		// Polls for the file for up to 150 rounds of 20 ms and one frame each, since it is not
		// asserted to exist right after render.
		for (int i = 0; i < 150 && !file.exists(); i++) {
			Thread.sleep(20);
			host.frames(1);
		}
		Pixmap png = new Pixmap(file);
		assertEquals(720, png.getWidth());
		assertEquals(1280, png.getHeight());
		// The share request passes the file's path to the listener with the flags true, false,
		// false.
		assertTrue(calls.contains("coloringAddPhotoToGallery[/CrossStitchMini/wallpaper/crossStitchShare.png, true, false, false]"));
	}
}
