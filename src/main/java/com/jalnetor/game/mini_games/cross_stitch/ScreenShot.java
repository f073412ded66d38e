/*
 * Runs as its own libGDX application that loads a saved cross-stitch TMX map from external storage
 * and renders it over the whole window with its second layer hidden. After a half-second delay it
 * either reads the back buffer into a PNG file or, for "full_screen", only closes the hosting
 * blank activity. The action string chooses both the file written and the listener callback that
 * follows the save. The map name comes from preferences read in the constructor, so it must be
 * stored before this object is built. create must run before render or resize, which use the
 * objects it builds.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.Const;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.mini_games.cross_stitch.assets.Paths;
import com.jalnetor.game.screen.ScreenManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShot extends ApplicationAdapter implements Const{

    private OrthographicCamera camera;
    private Viewport viewport;
    private TmxMapLoader mapLoader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer renderer;
    private SpriteBatch batch;
    private TiledMapTileLayer grid;
    /**
     * Map size in tiles, tile size in pixels, and their products giving the map size in pixels;
     * all are set in create.
     */
    private int mapW, mapH, tileMapW, tileMapH, tileW, tileH;
    private String mapName;
    private String categoryName;
    private GameEventListener gameEventListener;
    /**
     * "full_screen" captures nothing, "save_to_gallery" writes a 320x480 icon, and "wallpaper",
     * "fb_share", "share" and "print" write a full-size PNG; any other value is treated like the
     * gallery case for file name and callback.
     */
    private String action;

    public ScreenShot(GameEventListener gameEventListener, String action) {
        this.gameEventListener = gameEventListener;
        this.action = action;
        mapName = prefs.getString("map_name");
        categoryName = prefs.getString("category_name");
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        mapLoader = new TmxMapLoader(new AbsoluteFileHandleResolver());
        // An absolute resolver is needed because the path starts at the external storage root
        // rather than the internal asset folder.
        map = mapLoader.load(Gdx.files.getExternalStoragePath()+ Paths.MapsPath+mapName+".tmx");
        renderer = new OrthogonalTiledMapRenderer(map);
        // Load map properties
        MapProperties properties = map.getProperties();
        tileMapW = properties.get("width", Integer.class); // map width in tiles
        tileMapH = properties.get("height", Integer.class); // map height in tiles
        tileW = properties.get("tilewidth", Integer.class); // tile width in pixels
        tileH = properties.get("tileheight", Integer.class); // tile height in pixels
        // Example: a map 30 tiles wide with 16-pixel tiles gives mapW = 480.
        mapW = tileMapW*tileW; // map width in pixels
        mapH = tileMapH*tileH; // map height in pixels
        // The world size equals the map's pixel size, so a stretch viewport fills the window with
        // the whole map whatever the window's aspect ratio.
        viewport = new StretchViewport(mapW, mapH, camera);
        // The map must have a tile layer at index 1; making it fully transparent keeps that layer
        // out of the rendered image and so out of the capture.
        grid = (TiledMapTileLayer)map.getLayers().get(1);
        grid.setOpacity(0f);
        // Centring the camera on the map's middle, with a world exactly the map's size, shows the
        // map edge to edge.
        camera.position.set(mapW/2f, mapH/2f, 0);

        // The 0.5 second delay lets render draw frames before screenShot reads the back buffer,
        // while the progress bar shows "Saving...".
        if (!action.equals("full_screen")) {
            gameEventListener.generalShowProgressBar(true, "Saving...");
            final Timer timer = new Timer();
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    screenShot();
                }
            }, 0.5f);
        } else {
            final Timer timer = new Timer();
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    // The screen manager's listener can be null, so the close call is skipped
                    // rather than throwing.
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        ScreenManager.getInstance().getGameEventListener().crossStitchCloseBlankActivity();
                    }
                }
            }, 0.5f);
        }
    }

    @Override
    public void dispose() {
        map.dispose();
        batch.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void render() {
        // The camera is updated and handed to the renderer before drawing, so each frame uses the
        // current camera.
        update();
        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        renderer.render();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void resume() {

    }

    public void screenShot() {
        // Reads every pixel of the back buffer; the final true flips the rows so the top row comes
        // first, as a PNG expects.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
        String fullPictureSavePath;
        if (action.equals("wallpaper")) {
            fullPictureSavePath = "/CrossStitchMini/wallpaper/crossStitchWallpaper.png";
        } else if (action.equals("fb_share") || action.equals("share")) {
            fullPictureSavePath = "/CrossStitchMini/wallpaper/crossStitchShare.png";
        } else if (action.equals("print")) {
            fullPictureSavePath = "/CrossStitchMini/wallpaper/crossStitchPrint.png";
        } else {
            fullPictureSavePath = "/CrossStitchMini/wallpaper/crossStitchGallery.png";
        }
        if (action.equals("save_to_gallery")) {
            String uid = ScreenManager.getInstance().getPaintingsData();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date dateNow = new Date();
            String myDate = sdf.format(dateNow);

            // The name joins the paintings data string, the time stamp to the second and "_icon",
            // so saves made in different seconds get different files.
            String sourceIconName = uid+"_"+myDate+"_icon";
            String iconSavePath = "/CrossStitchMini/.galleryIcons/"+sourceIconName+".png";

            // A pixmap the size of the back buffer in RGBA8888 holds four bytes per pixel,
            // matching the length of the array copied into it.
            Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
            // Copy frame buffer data into the pixmap
            BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

            // Set filtering mode to bilinear
            pixmap.setFilter(Pixmap.Filter.BiLinear);

            // Create new lower res pixmap
            Pixmap resize = new Pixmap(320, 480, Pixmap.Format.RGBA8888);

            // Draw scaled version of our high res pixmap
            resize.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, 320, 480);

            // Write downscaled pixmap to png
            PixmapIO.writePNG(Gdx.files.external(iconSavePath), resize);

            // clean up
            resize.dispose();
            pixmap.dispose();
            // Hides the progress bar shown in create once the icon is written.
            gameEventListener.generalShowProgressBar(false, "Saving...");
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().crossStitchCloseBlankActivity();
            }
            // Only the gallery branch moves on to the finish screen; the other actions hand over
            // to the platform callbacks below.
            gameEventListener.crossStitchFinishScreen();

        } else {
            // Same back-buffer copy as the gallery branch, but written at full size to the path
            // chosen above.
            Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);
            // Copy frame buffer data into the pixmap
            BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

            // Set filtering mode to bilinear
            pixmap.setFilter(Pixmap.Filter.BiLinear);

            // Write full size pixmap to png
            PixmapIO.writePNG(Gdx.files.external(fullPictureSavePath), pixmap);

            // clean up
            pixmap.dispose();
            Gdx.app.log("cross-stitch ScreenShot","OK");

            // The progress bar is hidden and the blank activity closed before the platform
            // callback runs.
            gameEventListener.generalShowProgressBar(false, "Saving...");
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().crossStitchCloseBlankActivity();
            }

            // The three flags differ by action: "fb_share" passes (false, true, false), "share"
            // (true, false, false) and "print" or any other value (false, false, true).
            if (action.equals("wallpaper")) {
                gameEventListener.coloringSetWallpaper();
            } else if (action.equals("fb_share")) {
                gameEventListener.coloringAddPhotoToGallery(fullPictureSavePath, false, true, false);
            } else if (action.equals("share")) {
                gameEventListener.coloringAddPhotoToGallery(fullPictureSavePath, true, false, false);
            } else {
                gameEventListener.coloringAddPhotoToGallery(fullPictureSavePath, false, false, true);
            }
        }
    }


    public void update() {
        camera.update();
        renderer.setView(camera);
    }
}
