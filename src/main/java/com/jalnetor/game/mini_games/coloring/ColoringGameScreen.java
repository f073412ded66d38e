/*
 * Runs as a two-state screen on a stage that is cleared and rebuilt on every switch. showPicker
 * builds a scrolling grid of tiles from the shipped pictures and from the downloaded pictures
 * listed in the keys file. A tile calls showPicture, which loads the picture into a new
 * PixmapOperations, copies its pixels into paintTexture, and wires up the fill, colour, undo, save
 * and wallpaper controls. Every pixel change is drawn back into paintTexture. Home and back both
 * run closePicture before showPicker; back from the picker shows APP_RATER_SCREEN.
 */
package com.jalnetor.game.mini_games.coloring;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.mini_games.coloring.tools.HSL;
import com.jalnetor.game.mini_games.coloring.tools.PixmapOperations;
import com.jalnetor.game.mini_games.coloring.tools.Tools;
import com.jalnetor.game.mini_games.general.ButtonActor;
import com.jalnetor.game.screen.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Coloring (portrait 720x1280): a picker of the pictures that ship with the game and those that
 * the host's new-content screen downloaded, with a tile that opens that screen; then the picture
 * full screen, where a tap fills the touched region, outlined in black, with the chosen colour.
 * Tapping the chosen colour again moves its hue on. Undo, save to the gallery and set as wallpaper
 * sit at the top.
 */
public class ColoringGameScreen implements Screen, Const {

    enum State {
        PICKER,
        PAINT
    }

    private static final String PATH = "mini_games/coloring/";
    /**
     * Package-visible; this order is the order of the first tiles.
     */
    static final String[] PICTURES = {PATH + "pictures/picture_01.png", PATH + "pictures/picture_02.png", PATH + "pictures/picture_03.png"};
    private static final String COLOR_BUTTON = PATH + "ui/color.png";

    private final SpriteBatch spriteBatch;
    private final OrthoCamera orthoCamera;
    private final Stage stage;
    private final GameEventListener listener;
    /**
     * Where the host's new-content screen keeps the downloaded pictures, relative to external
     * storage, and its keys file with the lines key;picture;thumbnail.
     */
    private final String newContentPath;
    private final String keysFile;
    /**
     * One fixed file, so each save overwrites the previous one.
     */
    private final String workPath;

    /**
     * Textures made from downloaded thumbnails are owned here, unlike the Assets textures of
     * shipped pictures, so showPicker disposes them before rebuilding.
     */
    private final List<Texture> thumbnails = new ArrayList<Texture>();
    /**
     * Cleared and refilled by each showPicture; index i is the button for colour i.
     */
    private final List<Image> colorButtons = new ArrayList<Image>();
    /**
     * Replaced by each showPicture and disposed by closePicture; null until the first picture
     * opens.
     */
    PixmapOperations pixmapOperations;
    private Texture paintTexture;
    /**
     * Kept between pictures, so a new picture opens with the last chosen colour; it starts at 0.
     */
    private int selectedColor;

    private State state;
    /**
     * Once set, render clears the frame but draws nothing.
     */
    private boolean isExit;

    public ColoringGameScreen() {
        listener = ScreenManager.getInstance().getGameEventListener();
        listener.generalShowBanner(false);
        // The paths are relative to external storage and include the tag given by the listener.
        newContentPath = ".cosmic_mobile/" + listener.generalGetTag() + "/mini_games/coloring/.newContent/";
        keysFile = newContentPath + "newContentCache/keys.json";
        workPath = ".cosmic_mobile/" + listener.generalGetTag() + "/mini_games/coloring/coloringWork.png";

        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        // Centre of the 720x1280 layout, so the camera covers 0 to 720 by 0 to 1280.
        orthoCamera.setPosition(360f, 640f);

        spriteBatch = new SpriteBatch();
        // StretchViewport fits the fixed layout to any screen size, so taps arrive in 720x1280
        // units.
        stage = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);

        // The button colours must exist before showPicture calls getColor.
        Tools.initColors();
        showPicker();
    }

    /**
     * The shipped pictures, then the downloaded ones whose files exist, then the new-content tile.
     */
    private void showPicker() {
        state = State.PICKER;
        // Clearing the root removes the painting view; its pixmap and texture are freed by
        // closePicture, which callers run first.
        stage.getRoot().clearChildren();
        for (Texture thumbnail : thumbnails) {
            thumbnail.dispose();
        }
        thumbnails.clear();

        Table table = new Table();
        for (String picture : PICTURES) {
            addTile(table, Assets.getTexture(picture), Gdx.files.internal(picture));
        }
        FileHandle keys = Gdx.files.external(keysFile);
        if (keys.exists()) {
            // Lines are split on CRLF only. A line that does not split into exactly three fields,
            // or whose picture or thumbnail file is missing, is skipped, so "a;p.png;t.png" adds a
            // tile only if both files exist.
            for (String line : keys.readString().split("\r\n")) {
                String[] data = line.split(";");
                if (data.length == 3 && Gdx.files.external(newContentPath + data[1]).exists()
                        && Gdx.files.external(newContentPath + data[2]).exists()) {
                    // Each downloaded thumbnail becomes a new Texture, tracked in thumbnails so it
                    // can be disposed later.
                    Texture thumbnail = new Texture(Gdx.files.external(newContentPath + data[2]));
                    thumbnails.add(thumbnail);
                    addTile(table, thumbnail, Gdx.files.external(newContentPath + data[1]));
                }
            }
        }
        Image more = new Image(Assets.getTexture(PATH + "ui/more_pictures.png"));
        more.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When the content is locked, the dialog receives an action that opens the
                // new-content screen.
                if (listener.coloringNewContentUnlocked()) {
                    listener.coloringLaunchNewContentActivity();
                } else {
                    listener.coloringShowUnlockDialog(new Action() {
                        @Override
                        public void startAction() {
                            listener.coloringLaunchNewContentActivity();
                        }
                    });
                }
            }
        });
        // Always the last tile.
        addTile(table, more);

        ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setBounds(0, 0, 720f, 1280f);
        stage.addActor(scrollPane);
    }

    private void addTile(Table table, Texture texture, final FileHandle picture) {
        Image tile = new Image(texture);
        tile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPicture(picture);
            }
        });
        addTile(table, tile);
    }

    private void addTile(Table table, Image tile) {
        // Rows of three: after every third cell the table starts a new row, and the more tile
        // counts as a cell.
        table.add(tile).size(200f, 356f).pad(15f);
        if (table.getCells().size % 3 == 0) {
            table.row();
        }
    }

    /**
     * The picture full screen, held as pixels in PixmapOperations; a tap on it fills the region.
     */
    private void showPicture(FileHandle picture) {
        state = State.PAINT;
        stage.getRoot().clearChildren();

        pixmapOperations = new PixmapOperations();
        // createPixmap starts the undo history (with a snapshot of the screen that the picture
        // replaces at once).
        pixmapOperations.createPixmap();
        // The fills work on RGBA8888 ints, whatever the format of the file.
        Texture texture = new Texture(picture, Pixmap.Format.RGBA8888, false);
        // The loading texture is disposed right after this, so only the pixmap holds the picture.
        pixmapOperations.saveTextureAsPixmap(texture);
        texture.dispose();
        // paintTexture is what the screen shows, a separate copy, so every pixmap change has to be
        // drawn into it.
        paintTexture = new Texture(pixmapOperations.getPixmap());

        Image image = new Image(paintTexture);
        image.setBounds(0, 0, 720f, 1280f);
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Pixmap pixmap = pixmapOperations.getPixmap();
                // Converts stage coordinates to pixmap pixels and flips y, because the stage's y
                // grows upward and the pixmap's grows downward. On a 360x640 pixmap, a tap at
                // (360, 960) becomes pixel (180, 160).
                pixmapOperations.floodFill(x * pixmap.getWidth() / 720f, (1280f - y) * pixmap.getHeight() / 1280f,
                        Color.rgba8888(getColor(selectedColor)));
                // Draws the whole pixmap into the texture again after every fill.
                paintTexture.draw(pixmapOperations.getPixmap(), 0, 0);
            }
        });
        stage.addActor(image);

        colorButtons.clear();
        for (int i = 0; i < 5; i++) {
            final int number = i;
            Image button = new Image(Assets.getTexture(COLOR_BUTTON));
            // Five buttons along the bottom, 140 apart, starting at x 30.
            button.setPosition(30 + i * 140, 20);
            button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
            button.setColor(getColor(i));
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tapping the button that is already selected changes its colour; tapping
                    // another button only selects it.
                    if (number == selectedColor) {
                        shiftHue(number);
                    }
                    selectColor(number);
                }
            });
            colorButtons.add(button);
            stage.addActor(button);
        }
        // Enlarges the button of the colour kept from before.
        selectColor(selectedColor);

        stage.addActor(new ButtonActor(PATH + "ui/button_home.png", 20, 1160, new Action() {
            @Override
            public void startAction() {
                // Frees this picture before the picker is rebuilt.
                closePicture();
                showPicker();
            }
        }));
        stage.addActor(new ButtonActor(PATH + "ui/button_undo.png", 200, 1160, new Action() {
            @Override
            public void startAction() {
                // Redraws only when undoPixmap reports a change.
                if (pixmapOperations.undoPixmap()) {
                    paintTexture.draw(pixmapOperations.getPixmap(), 0, 0);
                }
            }
        }));
        stage.addActor(new ButtonActor(PATH + "ui/button_save.png", 420, 1160, new Action() {
            @Override
            public void startAction() {
                // Writes the current pixels as a PNG to workPath on external storage, then gives
                // that path to the listener.
                PixmapIO.writePNG(Gdx.files.external(workPath), pixmapOperations.getPixmap());
                listener.coloringAddPhotoToGallery(workPath, false, false, true);
            }
        }));
        stage.addActor(new ButtonActor(PATH + "ui/button_wallpaper.png", 600, 1160, new Action() {
            @Override
            public void startAction() {
                // The wallpaper is written to its own fixed path before the listener is told to
                // set it.
                PixmapIO.writePNG(Gdx.files.external(Assets.COLORING_WALLPAPER_PATH), pixmapOperations.getPixmap());
                listener.coloringSetWallpaper();
            }
        }));
    }

    /**
     * 0 to 3 map to the first four button colours; any other number, negatives included, gives the
     * fifth.
     */
    private static Color getColor(int number) {
        switch (number) {
            case 0:
                return Tools.buttonColor1;
            case 1:
                return Tools.buttonColor2;
            case 2:
                return Tools.buttonColor3;
            case 3:
                return Tools.buttonColor4;
            default:
                return Tools.buttonColor5;
        }
    }

    /**
     * Moves the hue of a button's colour on by a twelfth and keeps the new colour.
     */
    private void shiftHue(int number) {
        HSL hsl = new HSL(getColor(number));
        // The hue wraps within 0 to 1: 0.95 + 1/12 is about 1.033, which becomes 0.033.
        hsl.h = (hsl.h + 1f / 12f) % 1f;
        // Tools numbers its colours from 1, so button i is colour i + 1.
        Tools.updateColor(number + 1, hsl.toRGB());
        // Reads the colour back through getColor so the button shows the value Tools now holds.
        colorButtons.get(number).setColor(getColor(number));
    }

    private void selectColor(int number) {
        selectedColor = number;
        for (int i = 0; i < colorButtons.size(); i++) {
            // The selected button is drawn at 1.25 around its centre; the others at 1.
            colorButtons.get(i).setScale(i == number ? 1.25f : 1f);
        }
    }

    private void closePicture() {
        pixmapOperations.dispose();
        paintTexture.dispose();
    }

    private void exit() {
        isExit = true;
        listener.generalHideBanner();
        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
    }

    @Override
    public void show() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The stage is added first, so taps reach the pictures and buttons before the back-key
        // handler.
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                if (keycode != Input.Keys.BACK) {
                    return false;
                }
                // Back inside a picture returns to the picker; back in the picker leaves the
                // screen.
                if (state == State.PAINT) {
                    closePicture();
                    showPicker();
                } else {
                    exit();
                }
                // Marks the back key as handled so nothing else processes it.
                return true;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        // The shared tween manager is advanced here, so tweens run only while this screen renders.
        Assets.getTweenManager().update(delta);
        stage.act(delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // After exit the frame is only cleared; nothing else is drawn.
        if (isExit) {
            return;
        }

        spriteBatch.begin();
        // The background gets its own batch pass before the stage, so the stage draws over it.
        spriteBatch.draw(Assets.getTexture(PATH + "ui/background.png"), 0, 0, 720f, 1280f);
        spriteBatch.end();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    /**
     * Back from the host's new-content screen, the picker lists what was downloaded there.
     */
    @Override
    public void resume() {
        // Rebuilding the picker reads the keys file again; in PAINT the open picture is left as it
        // is.
        if (state == State.PICKER) {
            showPicker();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        stage.dispose();
    }

    /**
     * A button action that needs only the click.
     */
    private abstract static class Action implements ActionInterface {
        @Override
        public void startActionTouchDown() {
        }

        @Override
        public void startActionTouchUp() {
        }
    }
}
