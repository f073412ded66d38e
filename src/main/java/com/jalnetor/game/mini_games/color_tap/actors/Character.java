/*
 * A tappable cell whose colour is an index into a colour list shared with the screen. Every touch
 * down goes through switchColor. If the screen is waiting to start, the touch first moves it to
 * RUN; then, only during RUN, the index moves on cyclically and the hit sound restarts. draw looks
 * up the region for the current colour every frame, so changing index alone changes the picture.
 * The bounds are fixed from the starting colour's region.
 */
package com.jalnetor.game.mini_games.color_tap.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen;
import com.jalnetor.game.mini_games.color_tap.ColorTapGameScreen.CharacterColor;

import java.util.List;

/**
 * One cell of the board, drawn from the atlas of its colour (character/01.pack for COLOR_01 ...
 * 10.pack for COLOR_10). A tap switches it to the other colour of the board's pair; the first tap
 * of a round starts the run.
 */
public class Character extends Actor implements Const {

    private ColorTapGameScreen colorTapGameScreen;
    /**
     * Held by reference; getCurrentCharacterColor reads it at index.
     */
    private List<CharacterColor> characterColors;
    /**
     * Position in characterColors; it must be inside the list's range when the cell is built.
     */
    private int index;

    public Character(ColorTapGameScreen colorTapGameScreen, float x, float y, List<CharacterColor> characterColors, int index) {
        this.colorTapGameScreen = colorTapGameScreen;
        this.characterColors = characterColors;
        this.index = index;
        TextureRegion region = getRegion();
        // Size is set once from the starting colour's region, and later colours are drawn at this
        // size.
        setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
        // Centre origin so that scale and rotation act around the middle.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                switchColor();
            }
        });
    }

    private void switchColor() {
        // The first tap both starts the run and switches the colour, because the state is checked
        // again below.
        if (colorTapGameScreen.getState() == ColorTapGameScreen.State.TAP_TO_START)
            colorTapGameScreen.changeState(ColorTapGameScreen.State.RUN);
        // In any other state, such as pause or game over, taps do nothing.
        if (colorTapGameScreen.getState() != ColorTapGameScreen.State.RUN)
            return;
        // Wraps around: with a pair of colours the index goes 0 -> 1 -> 0.
        index = (index + 1) % characterColors.size();
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").stop();
        // Stopping first makes quick taps restart the sound from the beginning.
        Assets.getMusic("mini_games/color_tap/sounds/head_hit.mp3").play();
    }

    public CharacterColor getCurrentCharacterColor() {
        return characterColors.get(index);
    }

    private TextureRegion getRegion() {
        // The ordinal plus 1, padded to two digits; the third constant gives 03.pack.
        String pack = String.format("mini_games/color_tap/character/%02d.pack", getCurrentCharacterColor().ordinal() + 1);
        // Only the atlas's first region is used.
        return Assets.getTextureRegion(pack).getRegions().first();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(getRegion(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
        batch.setColor(color.r, color.g, color.b, 1f);
    }
}
