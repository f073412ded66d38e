/*
 * Keeps one RGBA8888 pixmap for the coloring canvas together with an int array copy of its pixels,
 * and edits the array rather than the pixmap. Snapshots come from the GL framebuffer or a texture.
 * A flood fill recolors the array and then rebuilds the pixmap from it. UndoData receives the
 * previous array before fills and framebuffer captures, so undoPixmap can restore it. undoData is
 * only created in createPixmap, which floodFill calls when needed, so setNewPixmap, undoPixmap and
 * dispose depend on one of those having run first.
 */
package com.jalnetor.game.mini_games.coloring.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Queue;
import com.jalnetor.game.mini_games.coloring.data.UndoData;
import com.jalnetor.game.screen.ScreenManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class PixmapOperations {
    private Pixmap pixmap = null;
    /**
     * Shared by all instances and cleared at the start of each fill.
     */
    private static Queue<Vector2> queue = new Queue<>();
    UndoData undoData;
    IntBuffer intBuffer;
    /**
     * Pixels as packed ints stored row by row, so the index of a pixel is y times width plus x.
     */
    int[] pixelsData;

    public PixmapOperations() {
        pixmap = new Pixmap(720, 1280, Pixmap.Format.RGBA8888);
    }

    private void drawCircle(float x, float y, int colorToDraw) {
        Pixmap mapCircle = new Pixmap(200, 200, Pixmap.Format.RGB888);
        mapCircle.setColor(colorToDraw);
        mapCircle.fillCircle(100, 100, 10);
        pixmap.drawPixmap(mapCircle, (int) x - mapCircle.getWidth() / 2, (int) y - mapCircle.getHeight() / 2);
    }

    public static Pixmap getFrameBufferPixmap(int x, int y, int w, int h) {
        // Pack alignment 1 makes GL write rows with no padding, so the w*h*4 bytes fill the pixmap
        // buffer exactly. GL returns rows starting from the bottom of the framebuffer.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = p.getPixels();
        Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        return p;
    }

    /**
     * Only the size of pxmap is used; the array is copied into a fresh pixmap of that size.
     */
    public Pixmap convertArrayToPixmap(int[] array, Pixmap pxmap) {
        Pixmap p = new Pixmap(pxmap.getWidth(), pxmap.getHeight(), Pixmap.Format.RGBA8888);
        p.getPixels().asIntBuffer().put(array);
        return p;
    }

    public void createPixmap() {
        if (pixmap != null)
            pixmap.dispose();
        pixmap = getFrameBufferPixmap(0, 0, 720, 1280);
        intBuffer = pixmap.getPixels().asIntBuffer();
        pixelsData = new int[intBuffer.limit()];
        intBuffer.get(pixelsData);
        undoData = new UndoData();
    }

    public void dispose() {
        pixmap.dispose();
        undoData.clearUndoList();
    }

    /**
     * Breadth-first fill from (x, y) that sets every pixel reachable through four-way neighbours
     * to colorToDraw. Only pixels that are exactly black or already colorToDraw stop it, so areas
     * of different colors inside a black outline are filled together. Comparisons are exact int
     * equality, so near-black edge pixels do not stop the fill.
     */
    public void floodFill(float x, float y, int colorToDraw) {
        if(undoData==null||pixelsData==null)
            createPixmap();

        // The array is saved before the fill, so an undo brings back the state from before this
        // fill.
        if(undoData!=null&&undoData.undoListData!=null)
            undoData.addToUndoList(pixelsData);

        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        int filledPointCount = 0;
        boolean[][] visited = new boolean[width][height];
        int startColor = Color.rgba8888(Color.BLACK), startX = (int) x, startY = (int) y;
        Vector2 v2;
        queue.clear();
        queue.addFirst(new Vector2(startX, startY));

        boolean showedProgressiveBar = false;

        // Neighbours are queued without checks; out-of-range and visited points are dropped when
        // dequeued.
        while (queue.size > 0) {
            Vector2 xypoint = queue.removeFirst();
            int cx = (int) xypoint.x, cy = (int) xypoint.y;
            if (cx < 0 || cx >= pixmap.getWidth() || cy < 0 || cy >= pixmap.getHeight()) continue;

            int pcolor = pixelsData[(cy * pixmap.getWidth()) + cx];
            if (visited[cx][cy]) continue;
            if (pcolor == startColor) {
                continue;
            } else if (pcolor == colorToDraw) {
                continue;
            }
            visited[cx][cy] = true;
            pixelsData[(cy * pixmap.getWidth()) + cx] = colorToDraw;
            filledPointCount++;
            // The progress bar appears only once a fill passes 500000 pixels, which is over half
            // of a 720x1280 canvas of 921600 pixels. It is hidden after the loop in every case.
            if (filledPointCount > 500000) {
                if (!showedProgressiveBar) {
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Please wait..");
                        showedProgressiveBar = true;
                    }
                }
            }
            v2 = new Vector2(cx + 1, cy);
            queue.addLast(v2);
            v2 = new Vector2(cx - 1, cy);
            queue.addLast(v2);
            v2 = new Vector2(cx, cy + 1);
            queue.addLast(v2);
            v2 = new Vector2(cx, cy - 1);
            queue.addLast(v2);
        }
        if (pixmap != null)
            pixmap.dispose();
        pixmap = convertArrayToPixmap(pixelsData, pixmap);
        if (ScreenManager.getInstance().getGameEventListener() != null)
            ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(false, "Please wait..");
    }

    /**
     * An index outside the array is logged and reported as white.
     */
    public int getPixelColor(int x, int y) {
        int pcolor = Color.rgba8888(Color.WHITE);
        try {
            pcolor = pixelsData[(y * pixmap.getWidth()) + x];
        } catch (ArrayIndexOutOfBoundsException ex) {
            Gdx.app.error("mini-games", "", ex);
        }
        return pcolor;
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    public void saveTextureAsPixmap(Texture texture) {
        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }
        Pixmap consumed = texture.getTextureData().consumePixmap();
        // The consumed pixmap can be the same object already held, and disposing it would
        // invalidate the new pixmap.
        if (pixmap != null && pixmap != consumed)
            pixmap.dispose();
        pixmap = consumed;
        intBuffer = pixmap.getPixels().asIntBuffer();
        pixelsData = new int[intBuffer.limit()];
        intBuffer.get(pixelsData);
    }

    /**
     * Stores the current pixels for undo, then replaces the canvas with a capture of the given
     * framebuffer rectangle.
     */
    public void setNewPixmap(int x, int y, int w, int h) {
        undoData.addToUndoList(pixelsData);
        try {
            if (pixmap != null)
                pixmap.dispose();
            pixmap = getFrameBufferPixmap(x, y, w, h);
            intBuffer = pixmap.getPixels().asIntBuffer();
            pixelsData = new int[intBuffer.limit()];
            intBuffer.get(pixelsData);
        }catch (OutOfMemoryError error){
            Gdx.app.error("mini-games", "", error);
        }
    }

    public boolean undoPixmap() {
        int[] array = undoData.getFromUndoList();
        // A one-element array from UndoData means there is nothing to undo, so the canvas is left
        // as is and false is returned.
        if (array.length != 1) {
            if (pixmap != null)
                pixmap.dispose();
            pixelsData = array;
            pixmap = convertArrayToPixmap(array, pixmap);
            return true;
        } else {
            return false;
        }
    }
}
