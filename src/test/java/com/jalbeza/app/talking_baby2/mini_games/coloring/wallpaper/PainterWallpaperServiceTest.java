/*
 * Saves a solid red 4×4 PNG where the coloring wallpaper reads its picture and starts the
 * wallpaper engine drawing onto a bitmap the size of the screen. It then checks that making the
 * engine visible turns both opposite corners red, which shows the picture is stretched across the
 * whole screen.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.wallpaper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import com.jalbeza.app.talking_baby2.WallpaperHost;
import com.jalnetor.game.Assets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes PNG encoding and decoding and Canvas drawing produce real pixels,
 * which the pixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterWallpaperServiceTest {

	@Test
	public void drawsTheSavedPictureOverTheScreen() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), Assets.COLORING_WALLPAPER_PATH);
		saved.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(saved)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PainterWallpaperService service = Robolectric.buildService(PainterWallpaperService.class).create().get();
		// The target bitmap matches the display size, so the corners checked are the screen's own
		// corners.
		int w = service.getResources().getDisplayMetrics().widthPixels;
		int h = service.getResources().getDisplayMetrics().heightPixels;
		Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		WallpaperService.Engine engine = WallpaperHost.start(service, new Canvas(screen));

		// The new bitmap starts fully transparent, so red corners can only come from drawing after
		// the engine becomes visible.
		engine.onVisibilityChanged(true);
		assertEquals(Color.RED, screen.getPixel(0, 0));
		assertEquals(Color.RED, screen.getPixel(w - 1, h - 1));
	}
}
