/*
 * Draws a counter background texture with the player's diamond count printed on top in a shared
 * bitmap font. The count is fetched from the game event listener on every draw, and 0 is shown
 * when no listener is set. Alpha below 1 tints both the batch and the font. Both are reset to
 * alpha 1 afterward, so other users of the batch or the font are not left faded.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.screen.ScreenManager;

public class DiamondsCount extends Actor {

	public DiamondsCount(float tempX, float tempY) {
		// The size is taken from the texture's pixel dimensions.
		this.setBounds(tempX, tempY, Assets.getTexture("mini_games/general/licznik_diamentow.png").getWidth(), Assets.getTexture("mini_games/general/licznik_diamentow.png").getHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color colorClear = this.getColor();
		float parentAlphaTemp = colorClear.a;
		if (parentAlphaTemp < 1f) {
			batch.setColor(colorClear.r, colorClear.g, colorClear.b, parentAlphaTemp * parentAlpha);
			// The font is shared, so this tint must be undone after drawing.
			Assets.getBitmapFontDiamonds().setColor(colorClear.r, colorClear.g, colorClear.b, colorClear.a * parentAlpha);
		}

		batch.draw(Assets.getTexture("mini_games/general/licznik_diamentow.png"), this.getX(), this.getY(), this.getWidth()/2, this.getHeight()/2, this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation(), 0, 0, Assets.getTexture("mini_games/general/licznik_diamentow.png").getWidth(), Assets.getTexture("mini_games/general/licznik_diamentow.png").getHeight(), false, false);

		// Stays 0 when no listener is registered.
		int diamondsCount = 0;
		if (ScreenManager.getInstance().getGameEventListener() != null) {
			diamondsCount = ScreenManager.getInstance().getGameEventListener().generalGetDiamonds();
		}

		// Counts below 100 get two leading spaces: 7 becomes "  7" and 42 "  42", while 150 is
		// drawn as is. The text starts 17.5 units in from the left edge and 22.5 units below the
		// top.
		Assets.getBitmapFontDiamonds().draw(batch, (diamondsCount<100 ? "  " + String.valueOf(diamondsCount) : String.valueOf(diamondsCount)), this.getX() + 17.5f, this.getY() + this.getHeight() - 22.5f);

		if (colorClear.a < 1f) {
			batch.setColor(colorClear.r, colorClear.g, colorClear.b, 1f);
			Assets.getBitmapFontDiamonds().setColor(colorClear.r, colorClear.g, colorClear.b, 1f);
		}
	}
}
