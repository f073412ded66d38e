/*
 * Settings screen where the player picks the number of colors (4, 5, 7 or 9) and the board size
 * (7, 8 or 9) before starting the game. show() creates the camera and batch, then initialize()
 * loads assets, places the button sprites and restores saved choices through loadPreferences().
 * changeColors and changeFieldSize share one pattern: reset each button in a group to its plain
 * texture, mark the chosen one active, then store and flush the number in prefs inherited from
 * Const. touchDown maps a touch to world coordinates and hit-tests the sprites. The start button
 * opens the game screen, and the Back key opens the app rater screen.
 */
package com.jalnetor.game.mini_games.five_in_row.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.mini_games.five_in_row.assets.FiveInRowAssets;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;
import com.jalnetor.game.tween_engine.CameraTweenAccessor;

import aurelienribon.tweenengine.Tween;

public class FiveInRowSettings implements Screen, Const, InputProcessor {
	private Sprite buttonColors4;
	private Sprite buttonColors5;
	private Sprite buttonColors7;
	private Sprite buttonColors9;

	private Sprite button7x7;
	private Sprite button8x8;
	private Sprite button9x9;

	private Sprite buttonStartGame;

	private SpriteBatch spriteBatch;

	/**
	 * These defaults stay in effect when stored preferences hold no recognised value.
	 */
	private Colors colors = Colors.COLORS04;
	private FieldSize fieldSize = FieldSize.SIZE07;

	private OrthoCamera orthoCamera;

	public FiveInRowSettings()
	{
		// Tween accessors are registered per class in a global registry, so later tweens of any
		// Actor or OrthoCamera use them.
		Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
		Tween.registerAccessor(OrthoCamera.class, new CameraTweenAccessor());
	}

	private void changeColors(Colors colorsToChangeTo) {
		// Resetting all four buttons first leaves only the chosen button highlighted.
		buttonColors4.setTexture(Assets.getTexture("mini_games/five_in_row/button_4_colors.png"));
		buttonColors5.setTexture(Assets.getTexture("mini_games/five_in_row/button_5_colors.png"));
		buttonColors7.setTexture(Assets.getTexture("mini_games/five_in_row/button_7_colors.png"));
		buttonColors9.setTexture(Assets.getTexture("mini_games/five_in_row/button_9_colors.png"));

		//change to clicked color
		switch (colorsToChangeTo) {
			case COLORS04: {
				buttonColors4.setTexture(Assets.getTexture("mini_games/five_in_row/button_4_colors_active.png"));
				// The color count itself is stored, and loadPreferences maps it back to the enum.
				prefs.putInteger("prefsFiveInRowColors", 4);
				break;
			}
			case COLORS05: {
				buttonColors5.setTexture(Assets.getTexture("mini_games/five_in_row/button_5_colors_active.png"));
				prefs.putInteger("prefsFiveInRowColors", 5);
				break;
			}
			case COLORS07: {
				buttonColors7.setTexture(Assets.getTexture("mini_games/five_in_row/button_7_colors_active.png"));
				prefs.putInteger("prefsFiveInRowColors", 7);
				break;
			}
			case COLORS09: {
				buttonColors9.setTexture(Assets.getTexture("mini_games/five_in_row/button_9_colors_active.png"));
				prefs.putInteger("prefsFiveInRowColors", 9);
				break;
			}
		}

		// Flushing writes the choice to storage now, so it survives even if the app closes without
		// leaving this screen.
		prefs.flush();
		colors = colorsToChangeTo;
	}

	private void changeFieldSize(FieldSize fieldSizetoChangeTo) {
		// Same reset-then-highlight pattern as changeColors.
		button7x7.setTexture(Assets.getTexture("mini_games/five_in_row/button_7x7.png"));
		button8x8.setTexture(Assets.getTexture("mini_games/five_in_row/button_8x8.png"));
		button9x9.setTexture(Assets.getTexture("mini_games/five_in_row/button_9x9.png"));

		//change to clicked
		switch (fieldSizetoChangeTo) {
			case SIZE07: {
				button7x7.setTexture(Assets.getTexture("mini_games/five_in_row/button_7x7_active.png"));
				prefs.putInteger("prefsFieldSize", 7);
				break;
			}
			case SIZE08: {
				button8x8.setTexture(Assets.getTexture("mini_games/five_in_row/button_8x8_active.png"));
				prefs.putInteger("prefsFieldSize", 8);
				break;
			}
			case SIZE09: {
				button9x9.setTexture(Assets.getTexture("mini_games/five_in_row/button_9x9_active.png"));
				prefs.putInteger("prefsFieldSize", 9);
				break;
			}
		}

		prefs.flush();
		fieldSize = fieldSizetoChangeTo;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void hide() {
	}

	private void initialize() {
		FiveInRowAssets.initialize();
		//load textures
		Assets.loadTexturesFromList(FiveInRowAssets.listAssetsNeedToLoad);
		Assets.loadFont("mini_games/fonts/01/font01.fnt");
		Assets.loadFont("mini_games/fonts/03/font03.fnt");
		// Blocks until every queued asset has loaded, since the getTexture calls below need the
		// textures present.
		Assets.finishLoading();

		buttonColors4 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_4_colors_active.png"));
		// The four color buttons sit in a row at 85% of the viewport height, each spaced 1.1
		// widths apart. For example, with a 480-wide viewport and 100-wide buttons, x = 240 - 220
		// = 20, then 130, 240 and 350, so the row spans 20 to 450.
		buttonColors4.setPosition(orthoCamera.viewportWidth / 2f - buttonColors4.getWidth() * 2 * 1.1f, orthoCamera.viewportHeight * 0.85f);

		buttonColors5 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_5_colors.png"));
		buttonColors5.setPosition(buttonColors4.getX() + buttonColors4.getWidth() * 1.1f, buttonColors4.getY());

		buttonColors7 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_7_colors.png"));
		buttonColors7.setPosition(buttonColors5.getX() + buttonColors5.getWidth() * 1.1f, buttonColors4.getY());

		buttonColors9 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_9_colors.png"));
		buttonColors9.setPosition(buttonColors7.getX() + buttonColors7.getWidth() * 1.1f, buttonColors4.getY());

		button7x7 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_7x7_active.png"));
		// Three size buttons begin 1.65 widths left of centre. With a 480 viewport and 100-wide
		// buttons that gives x = 75, 185 and 295.
		button7x7.setPosition(orthoCamera.viewportWidth / 2f - button7x7.getWidth() * 1.5f * 1.1f, orthoCamera.viewportHeight * 0.72f);

		button8x8 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_8x8.png"));
		button8x8.setPosition(button7x7.getX() + button8x8.getWidth() * 1.1f, button7x7.getY());

		button9x9 = new Sprite(Assets.getTexture("mini_games/five_in_row/button_9x9.png"));
		button9x9.setPosition(button8x8.getX() + button9x9.getWidth() * 1.1f, button8x8.getY());

		buttonStartGame = new Sprite(Assets.getTexture("mini_games/five_in_row/button_start_game.png"));
		// Centred horizontally, and placed 1.05 of its own height below the size row.
		buttonStartGame.setPosition((orthoCamera.viewportWidth - buttonStartGame.getWidth()) / 2f, button9x9.getY() - buttonStartGame.getHeight() * 1.05f);

		// This must come after the sprites are created, because the change methods replace their
		// textures.
		loadPreferences();
	}

	// unknown stored values keep the current selection
	private void loadPreferences() {
		// getInteger returns 0 for a missing key, which matches no case, so on first run the field
		// defaults remain.
		switch(prefs.getInteger("prefsFiveInRowColors"))
		{
			case 4: {
				colors = Colors.COLORS04;
				break;
			}
			case 5: {
				colors = Colors.COLORS05;
				break;
			}
			case 7: {
				colors = Colors.COLORS07;
				break;
			}
			case 9: {
				colors = Colors.COLORS09;
				break;
			}
		}

		switch (prefs.getInteger("prefsFieldSize")) {
			case 7: {
				fieldSize = FieldSize.SIZE07;
				break;
			}
			case 8: {
				fieldSize = FieldSize.SIZE08;
				break;
			}
			case 9: {
				fieldSize = FieldSize.SIZE09;
				break;
			}
		}
		// Applying both choices always syncs the highlighted buttons and writes the values back,
		// which also stores the defaults on first run.
		changeColors(colors);
		changeFieldSize(fieldSize);
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		switch (keycode) {
			// Back is consumed by returning true, which switches to the app rater screen.
			case Input.Keys.BACK: {
				ScreenManager sm = ScreenManager.getInstance();
				sm.show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
				return true;
			}
			default:
				return false;
		}
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		// The camera exists only after show(), so clearing and the projection setup are skipped
		// before then.
		if (orthoCamera != null) {
			Gdx.gl20.glClearColor(0, 0, 0, 1);
			Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			spriteBatch.setProjectionMatrix(orthoCamera.combined);
			orthoCamera.update();
		}
		spriteBatch.begin();
		// The background is drawn first, stretched to the full viewport, so the buttons appear
		// over it.
		spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/background.jpg"), 0, 0, orthoCamera != null ? orthoCamera.viewportWidth : 0, orthoCamera != null ? orthoCamera.viewportHeight : 0);

		buttonColors4.draw(spriteBatch);
		buttonColors5.draw(spriteBatch);
		buttonColors7.draw(spriteBatch);
		buttonColors9.draw(spriteBatch);

		button7x7.draw(spriteBatch);
		button8x8.draw(spriteBatch);
		button9x9.draw(spriteBatch);

		buttonStartGame.draw(spriteBatch);
		spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Delegates to OrthoCamera's own resize and ignores the passed width and height.
		orthoCamera.resize();
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {
		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().generalHideBanner();
		}

		// From here this screen receives all key and touch events.
		Gdx.input.setInputProcessor(this);

		// The camera must exist before initialize(), which positions the sprites from its viewport
		// size.
		orthoCamera = new OrthoCamera();
		orthoCamera.resize();

		spriteBatch = new SpriteBatch();

		initialize();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the first finger is handled, so multi-touch cannot trigger two buttons at once.
		if (pointer != 0) return false;

		Vector3 touchPos = new Vector3(screenX, screenY, 0);
		// Converts screen coordinates, where y grows downward, into world coordinates. The result
		// is then truncated to ints for the hit tests.
		orthoCamera.unproject(touchPos);
		int touchPosX = (int) touchPos.x;
		int touchPosY = (int) touchPos.y;

		// The null checks cover touches that arrive before initialize() has built the sprites. The
		// first button hit wins and ends the handling.
		if (buttonColors4 != null && buttonColors4.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeColors(Colors.COLORS04);
			return true;
		}

		if (buttonColors5 != null && buttonColors5.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeColors(Colors.COLORS05);
			return true;
		}

		if (buttonColors7 != null && buttonColors7.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeColors(Colors.COLORS07);
			return true;
		}

		if (buttonColors9 != null && buttonColors9.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeColors(Colors.COLORS09);
			return true;
		}

		if (button7x7 != null && button7x7.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeFieldSize(FieldSize.SIZE07);
			return true;
		}

		if (button8x8 != null && button8x8.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeFieldSize(FieldSize.SIZE08);
			return true;
		}

		if (button9x9 != null && button9x9.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			changeFieldSize(FieldSize.SIZE09);
			return true;
		}

		// Every earlier choice was already flushed, so the game screen can read the current prefs.
		if (buttonStartGame != null && buttonStartGame.getBoundingRectangle().contains(touchPosX, touchPosY)) {
			ScreenManager sm = ScreenManager.getInstance();
			sm.show(com.jalnetor.game.screen.Screen.FIVE_IN_ROW_GAME);
			return true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/**
	 * Each constant stands for a color count, stored as 4, 5, 7 or 9 under prefsFiveInRowColors.
	 */
	private enum Colors {
		COLORS04,
		COLORS05,
		COLORS07,
		COLORS09
	}

	/**
	 * Each constant stands for a board size, stored as 7, 8 or 9 under prefsFieldSize.
	 */
	private enum FieldSize {
		SIZE07,
		SIZE08,
		SIZE09
	}
}
