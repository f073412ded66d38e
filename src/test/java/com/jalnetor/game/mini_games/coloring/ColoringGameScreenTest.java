package com.jalnetor.game.mini_games.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.jalbeza.app.talking_baby2.GameHost;
import com.jalbeza.app.talking_baby2.Taps;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalbeza.app.talking_baby2.mini_games.coloring.activities.NewContentActivity;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.coloring.tools.Tools;
import com.jalnetor.game.screen.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Coloring (game_type 9, portrait 720x1280): a picker of pictures, then a picture where a tap fills
 * the outlined region under it. The first picture (360x640, drawn twice its size) has a line
 * across its middle and a circle in its top half.
 */
@RunWith(RobolectricTestRunner.class)
public class ColoringGameScreenTest {
	private static final int WHITE = Color.rgba8888(Color.WHITE);

	private static ColoringGameScreen screen() {
		return (ColoringGameScreen) ScreenManager.getInstance().getCurrentScreen();
	}

	/**
	 * Opens the first picture and taps its bottom half (picture pixel 180,480). The buttons at the
	 * top act once they have sprung back (0.25 s).
	 */
	private static GameHost paintBottomHalf() {
		GameHost host = GameHost.launch(AndroidLauncher.GAME_COLORING).frames(2).tap(130, 450);
		return host.tap(360, 960);
	}

	@Test
	public void aTapFillsTheRegionUnderItAndUndoClearsIt() {
		GameHost host = paintBottomHalf();
		Pixmap picture = screen().pixmapOperations.getPixmap();
		assertEquals(Color.rgba8888(Tools.buttonColor1), picture.getPixel(180, 480));
		assertEquals(WHITE, picture.getPixel(180, 40));
		assertEquals(WHITE, picture.getPixel(180, 160));

		host.tap(250, 70).frames(20);
		assertEquals(WHITE, screen().pixmapOperations.getPixmap().getPixel(180, 480));

		// The second colour fills the circle.
		host.tap(220, 1210).tap(360, 320);
		assertEquals(Color.rgba8888(Tools.buttonColor2), screen().pixmapOperations.getPixmap().getPixel(180, 160));
		assertEquals(WHITE, screen().pixmapOperations.getPixmap().getPixel(180, 40));
	}

	@Test
	public void saveAndWallpaperGiveTheHostThePaintedPicture() throws Exception {
		GameHost host = paintBottomHalf();
		host.tap(470, 70).frames(20);
		// The host keeps a JPG copy and offers to open the picture.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "TalkingBabyCat/mini_games/coloring").list().length);
		AlertDialog open = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(open.isShowing());
		// Yes hands the picture to a viewer app through the app's own content URI, readable by it.
		Taps.tap(open.getWindow(), open.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent view = Shadows.shadowOf(host.launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = host.launcher.getContentResolver().openInputStream(view.getData())) {
			byte[] png = in.readAllBytes();
			assertEquals(Color.rgba8888(Tools.buttonColor1), new Pixmap(png, 0, png.length).getPixel(180, 480));
		}

		host.tap(650, 70).frames(20);
		File wallpaper = new File(Environment.getExternalStorageDirectory(), Assets.COLORING_WALLPAPER_PATH);
		Pixmap saved = new Pixmap(Gdx.files.absolute(wallpaper.getPath()));
		assertEquals(Color.rgba8888(Tools.buttonColor1), saved.getPixel(180, 480));
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
				Shadows.shadowOf(host.launcher).getNextStartedActivity().getAction());
	}

	@Test
	public void aDownloadedPictureIsInThePickerAndTheLastTileOpensNewContent() throws Exception {
		File content = new File(Environment.getExternalStorageDirectory(), ".cosmic_mobile/talking_baby2/mini_games/coloring/.newContent/");
		new File(content, "newContentCache").mkdirs();
		// The second shipped picture (a line down its middle) stands for the download.
		for (String name : new String[]{"downloaded_template1.png", "downloaded_template1_thumb.png"})
			Files.copy(Paths.get("src/main/assets", ColoringGameScreen.PICTURES[1]), new File(content, name).toPath());
		Files.write(new File(content, "newContentCache/keys.json").toPath(), "key1;downloaded_template1.png;downloaded_template1_thumb.png\r\n".getBytes());

		GameHost host = GameHost.launch(AndroidLauncher.GAME_COLORING).frames(2).tap(130, 833);
		assertEquals(Color.rgba8888(Color.BLACK), screen().pixmapOperations.getPixmap().getPixel(180, 100));

		Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host.frames(2).tap(360, 833);
		assertEquals(NewContentActivity.class.getName(),
				Shadows.shadowOf(host.launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
