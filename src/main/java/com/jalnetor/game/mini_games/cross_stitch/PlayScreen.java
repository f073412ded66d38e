/*
 * Runs one cross-stitch picture from load to save. The constructor loads the map, adds an empty
 * stitch layer and replays the saved positions into it and into the stitched array, which every
 * count and every save is read from. Every change, whether a tap or ChangeManager's undo and redo,
 * goes through set. set updates the cell, recounts everything in update and ends the game once
 * each cell matches the picture. The ColorPanel HUD calls the public methods for zooming, moving,
 * clearing and saving, and update pushes the counts back to it and to CurrentMap.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.mini_games.cross_stitch.assets.Paths;
import com.jalnetor.game.mini_games.cross_stitch.data.CurrentMap;
import com.jalnetor.game.mini_games.cross_stitch.data.Map;
import com.jalnetor.game.screen.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cross stitch game. The picture is a tiled map (prefs "map_name": a downloaded one in
 * Paths.MapsPath, else one of the assets): layer 0 holds the palette colour of each cell (tiles of
 * tileset 0, ids 1..n), layer 1 the grid. A tap on a free cell stitches it with the colour chosen
 * in the ColorPanel; a wrong colour is a mistake that stays until it is removed in remove mode. A
 * colour is done when all its cells are stitched right, the picture when every cell is. The
 * progress (a position per stitch: cell x, y and colour id as z) is kept in CurrentMap and saved
 * as Map data, from which the next visit resumes.
 */
public class PlayScreen extends ScreenAdapter {

    private static final String MAPS = "mini_games/cross_stitch/maps/";
    private static final String SAVES = "cross_stitch/";
    private static final String DEFAULT_MAP = "heart";
    /** Drawing order: the picture (faded), the stitches, the grid. */
    private static final int[] LAYERS = {0, 2, 1};

    /**
     * Public flags. isFull is the whole-picture view, which blocks stitching. isFromGallery is
     * handed to the listener when the game is left.
     */
    public boolean isNewGame, isFromGallery, isFull;
    public final ChangeManager changeManager = new ChangeManager();

    private final String mapName;
    private final TiledMap map;
    private final OrthogonalTiledMapRenderer renderer;
    private final TiledMapTileLayer picture, stitches;
    /**
     * Holds the colour id stitched in each cell, 0 for none, indexed [x][y] over the layer's width
     * and height. It and the stitches layer are always written together.
     */
    private final int[][] stitched;
    private final OrthographicCamera camera = new OrthographicCamera();
    private final SpriteBatch batch = new SpriteBatch();
    private final CurrentMap currentMap = CurrentMap.getInstance();
    private final ColorPanel colorPanel;
    /**
     * colors comes from setTiledSize and sizes the per-colour counts in update. mistakes keeps the
     * last wrong count, so update can tell when mistakes first appear or all vanish.
     */
    private int colors, mistakes;
    private boolean disabled, remove, ended;
    private float workZoom;
    private final Vector3 workPosition = new Vector3();

    public PlayScreen() {
        Assets.initCrossStitchAssets();
        mapName = Const.prefs.getString(Const.MAP_NAME, DEFAULT_MAP);
        String downloaded = Gdx.files.getExternalStoragePath() + Paths.MapsPath + mapName + ".tmx";
        // A downloaded map is preferred. Its path is absolute on external storage, so it needs the
        // absolute resolver, while an asset map uses the default resolver.
        map = Gdx.files.absolute(downloaded).exists() ? new TmxMapLoader(new AbsoluteFileHandleResolver()).load(downloaded) : new TmxMapLoader().load(MAPS + mapName + ".tmx");
        renderer = new OrthogonalTiledMapRenderer(map);
        picture = (TiledMapTileLayer) map.getLayers().get(0);
        picture.setOpacity(0.3f);
        stitches = new TiledMapTileLayer(picture.getWidth(), picture.getHeight(), (int) picture.getTileWidth(), (int) picture.getTileHeight());
        // Appended after the picture and the grid, so it becomes the index 2 that LAYERS draws
        // between them.
        map.getLayers().add(stitches);
        stitched = new int[picture.getWidth()][picture.getHeight()];
        // Progress must be in the stitched array before update runs, and update needs the
        // ColorPanel, so the panel is built after this and update runs after the panel.
        loadProgress();
        camera.position.set(picture.getWidth() * picture.getTileWidth() / 2, picture.getHeight() * picture.getTileHeight() / 2, 0);

        colorPanel = new ColorPanel(batch, this, map.getTileSets().getTileSet(0));
        update();
        // A saved picture may already be complete. In that case stitching starts off and the panel
        // gets its finished-picture calls.
        ended = allIsDone();
        if (ended) {
            disabled = true;
            colorPanel.undoRedoGrayScale();
            colorPanel.setShowFullButton();
        }
    }

    /**
     * Reads the saved progress of the map, if any, into CurrentMap and the stitches layer.
     */
    private void loadProgress() {
        FileHandle save = Gdx.files.local(SAVES + mapName + ".json");
        // No save file means a new game. The save is a local file under cross_stitch/ named after
        // the map.
        isNewGame = !save.exists();
        Map data = isNewGame ? new Map() : new Gson().fromJson(save.readString(), Map.class);
        currentMap.setMapName(mapName);
        currentMap.setCategory(Const.prefs.getString(Const.CATEGORY_NAME));
        currentMap.setDone(isNewGame ? new ArrayList<Integer>() : data.getDone());
        currentMap.setMistakes(data.getMistakes());
        currentMap.setPositions(isNewGame ? new ArrayList<Vector3>() : data.getPositions());
        currentMap.setProcentageStatus(data.getProcentageStatus());
        currentMap.setTime(isNewGame ? "0" : data.getTime());
        for (Vector3 position : currentMap.getPositions()) {
            stitched[(int) position.x][(int) position.y] = (int) position.z;
            stitches.setCell((int) position.x, (int) position.y, cell((int) position.z));
        }
    }

    private TiledMapTileLayer.Cell cell(int id) {
        // Id 0 gives a null cell, which empties it. Other ids are looked up across all the map's
        // tilesets.
        return id == 0 ? null : new TiledMapTileLayer.Cell().setTile(map.getTileSets().getTile(id));
    }

    private int target(int x, int y) {
        TiledMapTileLayer.Cell cell = picture.getCell(x, y);
        // An empty picture cell counts as target 0, so it is right only while it has no stitch.
        return cell == null ? 0 : cell.getTile().getId();
    }

    @Override
    public void show() {
        // Back first: the hidden exit dialog keeps the stage's keyboard focus and, being modal,
        // takes every key.
        Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK) colorPanel.exitDialog.setVisible(true);
                return keycode == Input.Keys.BACK;
            }
        }, colorPanel.stage, new GestureDetector(new GestureDetector.GestureAdapter() {
            @Override
            public boolean tap(float x, float y, int count, int button) {
                return stitch(x, y);
            }
        })));
    }

    /**
     * A tap at screen (x, y) outside the HUD panels: stitches a free cell with the chosen colour,
     * or in remove mode takes a wrong stitch out.
     */
    private boolean stitch(float x, float y) {
        Vector2 hud = colorPanel.stage.screenToStageCoordinates(new Vector2(x, y));
        // Taps over the left panel, or right of the right panel's left edge, belong to the HUD;
        // both are compared in stage units.
        if (disabled || hud.x < colorPanel.panelLeft.getWidth() || hud.x > colorPanel.panelRight.getX()) return false;
        Vector3 world = camera.unproject(new Vector3(x, y, 0));
        // Floor rather than a cast, so a tap just left of or below the picture gives -1 and the
        // next check rejects it.
        int cx = MathUtils.floor(world.x / picture.getTileWidth());
        int cy = MathUtils.floor(world.y / picture.getTileHeight());
        if (cx < 0 || cy < 0 || cx >= picture.getWidth() || cy >= picture.getHeight()) return false;
        int before = stitched[cx][cy];
        // Remove mode empties a cell only if its stitch is wrong: before 3 on target 5 gives 0,
        // while before 5 on target 5 stays 5. Otherwise only an empty cell takes the chosen
        // colour, and a stitched cell is never overwritten.
        int after = remove ? (before != target(cx, cy) ? 0 : before) : (before == 0 ? colorPanel.getId() : before);
        // A tap that changes nothing records no undo step and does not start the timer.
        if (after == before) return false;
        if (colorPanel.isNewStart) {
            colorPanel.isNewStart = false;
            colorPanel.startTimer();
        }
        // Both colours are kept, so undo and redo can each restore one side.
        changeManager.add(new int[]{cx, cy, before, after});
        set(cx, cy, after);
        return true;
    }

    /**
     * Shared by taps, undo and redo, so each of them recounts the HUD and can finish the picture.
     * The ended flag limits end to a single call until clearTemplate resets it.
     */
    private void set(int x, int y, int id) {
        stitched[x][y] = id;
        stitches.setCell(x, y, cell(id));
        update();
        if (!ended && allIsDone()) end();
    }

    /**
     * Brings the HUD and CurrentMap up to the stitches: done colours, mistakes, remaining stitches
     * of the chosen colour, percentage.
     */
    private void update() {
        // One pass over all cells. right counts cells that match the picture, including empty
        // cells on empty targets. remaining counts the cells still missing, by target id. wrong
        // counts stitched cells that do not match.
        int right = 0, wrong = 0;
        // Index 0 collects wrong stitches on cells the picture leaves empty. Colours run from 1 to
        // colors, so setTiledSize must have run first.
        int[] remaining = new int[colors + 1];
        for (int x = 0; x < stitched.length; x++) {
            for (int y = 0; y < stitched[x].length; y++) {
                int target = target(x, y);
                if (stitched[x][y] == target) {
                    right++;
                } else {
                    remaining[target]++;
                    if (stitched[x][y] != 0) wrong++;
                }
            }
        }
        List<Integer> done = new ArrayList<>();
        for (int id = 1; id <= colors; id++) {
            colorPanel.getColorActor(id).setDone(remaining[id] == 0);
            if (remaining[id] == 0) done.add(id);
        }
        // The panel's look changes only when mistakes go from none to some or back to none, not on
        // every count.
        if ((wrong > 0) != (mistakes > 0)) {
            if (wrong > 0) colorPanel.setSprite();
            else colorPanel.setGrayScale();
        }
        mistakes = wrong;
        currentMap.setDone(done);
        currentMap.setMistakes(wrong);
        // Whole percent of matching cells, rounded down: 73 of 100 cells gives 73, and 2 of 3
        // gives 66.
        currentMap.setProcentageStatus(100 * right / (stitched.length * stitched[0].length));
        colorPanel.getMistakesActor().setCount(wrong);
        colorPanel.getMistakesActor().setVisible(wrong > 0);
        colorPanel.getRemainingActor().setCount(remaining[colorPanel.getId()]);
        // The remaining count is hidden while mistakes are shown and once the chosen colour has
        // nothing left.
        colorPanel.getRemainingActor().setVisible(wrong == 0 && remaining[colorPanel.getId()] > 0);
        // A done colour has nothing left to stitch: taps wait for another colour to be chosen.
        disabled = isFull || (colorPanel.getCurrentActor() != null && colorPanel.getCurrentActor().isDone());
    }

    private void end() {
        ended = disabled = true;
        colorPanel.start = false;
        colorPanel.undoRedoGrayScale();
        colorPanel.showEnd();
        save(false, false, false);
    }

    public boolean allIsDone() {
        for (int x = 0; x < stitched.length; x++) {
            for (int y = 0; y < stitched[x].length; y++) {
                if (stitched[x][y] != target(x, y)) return false;
            }
        }
        return true;
    }

    /**
     * Writes the progress as Map data. showInfo: the caller showed the progress bar, which is
     * hidden, and a toast says it is saved; toGallery: the picture goes to the gallery too (the
     * host's screenshot); exit: the game is left.
     */
    public void save(boolean exit, boolean showInfo, boolean toGallery) {
        // Positions are rebuilt from stitched, one per non-empty cell, so the file matches the
        // canvas rather than the list read at load.
        List<Vector3> positions = new ArrayList<>();
        for (int x = 0; x < stitched.length; x++) {
            for (int y = 0; y < stitched[x].length; y++) {
                if (stitched[x][y] != 0) positions.add(new Vector3(x, y, stitched[x][y]));
            }
        }
        currentMap.setPositions(positions);
        currentMap.setTime(String.valueOf(colorPanel.getDelta()));
        Map data = new Map();
        data.setMapName(mapName);
        data.setCategory(currentMap.getCategory());
        data.setDone(currentMap.getDone());
        data.setMistakes(currentMap.getMistakes());
        data.setPositions(positions);
        data.setProcentageStatus(currentMap.getProcentageStatus());
        data.setTime(currentMap.getTime());
        Gdx.files.local(SAVES + mapName + ".json").writeString(new Gson().toJson(data), false);
        isNewGame = false;

        // The host side shows the progress bar, takes the screenshot and shows the interstitial;
        // each call happens only when its flag is set.
        GameEventListener listener = ScreenManager.getInstance().getGameEventListener();
        if (showInfo) {
            listener.generalShowProgressBar(false, "Saving...");
            colorPanel.toast("Saved");
        }
        if (toGallery) listener.crossStitchTakeScreenshot(Const.SAVE_TO_GALLERY);
        if (exit) listener.crossStitchShowInterstitialBack(this, isFromGallery);
    }

    /**
     * "Clear all": every stitch is taken out.
     */
    public void clearTemplate() {
        for (int x = 0; x < stitched.length; x++) {
            for (int y = 0; y < stitched[x].length; y++) {
                stitched[x][y] = 0;
                stitches.setCell(x, y, null);
            }
        }
        // The undo history refers to stitches that are gone, so it is dropped too.
        changeManager.clear();
        // A cleared picture can be finished again. update turns tapping back on unless the full
        // view or a done colour blocks it.
        ended = false;
        update();
    }

    /**
     * Leaving without saving: this visit's undo history and its copy of the stitches in
     * CurrentMap are dropped.
     */
    public void clearTemp() {
        changeManager.clear();
        currentMap.setPositions(new ArrayList<Vector3>());
    }

    /**
     * Switches between the whole picture (fitted between the HUD panels; no stitching) and the
     * working view.
     */
    public void zoomToogle() {
        isFull = !isFull;
        if (isFull) {
            workZoom = camera.zoom;
            workPosition.set(camera.position);
            // Width of the gap between the panels in screen pixels: stage units scaled by screen
            // width over stage width.
            float width = (colorPanel.panelRight.getX() - colorPanel.panelLeft.getWidth()) * Gdx.graphics.getWidth() / colorPanel.stage.getWidth();
            // The larger ratio makes both sides fit. An 800 by 640 picture in a 700-pixel gap and
            // a 720-pixel height gives max(1.14, 0.89) = 1.14.
            camera.zoom = Math.max(picture.getWidth() * picture.getTileWidth() / width, picture.getHeight() * picture.getTileHeight() / Gdx.graphics.getHeight());
            camera.position.set(picture.getWidth() * picture.getTileWidth() / 2, picture.getHeight() * picture.getTileHeight() / 2, 0);
            colorPanel.setGrayScaleFullScreen();
        } else {
            camera.zoom = workZoom;
            camera.position.set(workPosition);
            colorPanel.setSpriteFullScreen();
        }
        disabled = isFull || ended;
    }

    public void zoomUp() {
        // Dividing by 1.25 brings the picture closer: 1 becomes 0.8, and zoom never goes below
        // 0.25.
        camera.zoom = Math.max(camera.zoom / 1.25f, 0.25f);
    }

    public void zoomDown() {
        camera.zoom = Math.min(camera.zoom * 1.25f, 4f);
    }

    /**
     * Moves the view by (x, y) screen units, x against the direction (the left arrow gives +x),
     * keeping its centre on the picture.
     */
    public void position(float x, float y) {
        // Scaled by zoom, so a step moves the view the same distance on screen at any zoom.
        camera.translate(-x * camera.zoom, y * camera.zoom);
        camera.position.x = MathUtils.clamp(camera.position.x, 0, picture.getWidth() * picture.getTileWidth());
        camera.position.y = MathUtils.clamp(camera.position.y, 0, picture.getHeight() * picture.getTileHeight());
    }

    /** Centres the view on the first wrong stitch. */
    public void showMistake() {
        // Scans column by column from x 0 and y 0, so the first match has the smallest x, then the
        // smallest y. With no mistake, the view stays where it is.
        for (int x = 0; x < stitched.length; x++) {
            for (int y = 0; y < stitched[x].length; y++) {
                if (stitched[x][y] != 0 && stitched[x][y] != target(x, y)) {
                    focus(x, y);
                    return;
                }
            }
        }
    }

    /** Centres the view on the first cell still to be stitched with the chosen colour. */
    public void showRemainingStitch() {
        for (int x = 0; x < stitched.length; x++) {
            for (int y = 0; y < stitched[x].length; y++) {
                if (target(x, y) == colorPanel.getId() && stitched[x][y] != target(x, y)) {
                    focus(x, y);
                    return;
                }
            }
        }
    }

    private void focus(int x, int y) {
        camera.position.set((x + 0.5f) * picture.getTileWidth(), (y + 0.5f) * picture.getTileHeight(), 0);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    /** The number of palette colours, set by the ColorPanel. */
    public void setTiledSize(int colors) {
        this.colors = colors;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        renderer.setView(camera);
        renderer.render(LAYERS);
        colorPanel.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is the screen in pixels, so zoom 1 shows one world unit per pixel.
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        colorPanel.resize(width, height);
    }

    @Override
    public void dispose() {
        colorPanel.dispose();
        renderer.dispose();
        map.dispose();
        batch.dispose();
    }

    /**
     * Undo and redo of the stitches and removals; a new change drops what was undone.
     */
    public class ChangeManager {
        /**
         * Each entry is {x, y, before, after}. Undo applies before and redo applies after, both
         * through set, so the counts and the end check follow.
         */
        private final Array<int[]> undos = new Array<>();
        private final Array<int[]> redos = new Array<>();

        /** A change: cell x, y, the colour id before and after (0: no stitch). */
        void add(int[] change) {
            undos.add(change);
            redos.clear();
        }

        public void undo() {
            if (undos.size > 0) {
                int[] change = undos.pop();
                redos.add(change);
                set(change[0], change[1], change[2]);
            }
        }

        public void redo() {
            if (redos.size > 0) {
                int[] change = redos.pop();
                undos.add(change);
                set(change[0], change[1], change[3]);
            }
        }

        void clear() {
            undos.clear();
            redos.clear();
        }
    }
}
