/*
 * Static helpers for the coloring game that write scaled PNG thumbnails to external storage and
 * keep five palette button colors in sync with the prefs object from Const. initColors must run
 * before the buttonColor fields are read, since they start as null. After that, updateColor
 * changes one color in memory and saves it at once. Colors are stored as packed RGBA8888 ints
 * under the keys button_color_1 to button_color_5.
 */
package com.jalnetor.game.mini_games.coloring.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.jalnetor.game.Const;

public class Tools implements Const {
    public static Color buttonColor1;
    public static Color buttonColor2;
    public static Color buttonColor3;
    public static Color buttonColor4;
    public static Color buttonColor5;

    /**
     * Scales the whole image to 380x676 regardless of its aspect ratio and saves it as a PNG; the
     * RGB565 format drops alpha. With pathEnding null the target is pathFromExternal as given;
     * otherwise pathEnding and .png are appended.
     */
    public static void createThumbnail(FileHandle file,String pathFromExternal,String pathEnding){
        if(pathEnding==null) {
            Pixmap orig = new Pixmap(file);
            Pixmap output = new Pixmap(380, 676, Pixmap.Format.RGB565);
            output.drawPixmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), 0, 0, output.getWidth(), output.getHeight());
            PixmapIO.writePNG(Gdx.files.external(pathFromExternal), output);
            output.dispose();
            orig.dispose();
        }else{
            Pixmap orig = new Pixmap(file);
            Pixmap output = new Pixmap(380, 676, Pixmap.Format.RGB565);
            output.drawPixmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), 0, 0, output.getWidth(), output.getHeight());
            PixmapIO.writePNG(Gdx.files.external(pathFromExternal+pathEnding+".png"), output);
            output.dispose();
            orig.dispose();
        }
    }

    public static void initColors(){
        // The defaults apply only when a key has never been saved: yellow, green, red, blue and
        // purple.
        buttonColor1=new Color(prefs.getInteger("button_color_1",Color.rgba8888(Color.YELLOW)));
        buttonColor2=new Color(prefs.getInteger("button_color_2",Color.rgba8888(Color.GREEN)));
        buttonColor3=new Color(prefs.getInteger("button_color_3",Color.rgba8888(Color.RED)));
        buttonColor4=new Color(prefs.getInteger("button_color_4",Color.rgba8888(Color.BLUE)));
        buttonColor5=new Color(prefs.getInteger("button_color_5",Color.rgba8888(Color.PURPLE)));
    }

    public static boolean isFileExists(String path){
        return Gdx.files.external(path).exists();
    }

    /**
     * Numbers outside 1 to 5 change nothing. The given Color object itself is kept, not a copy, so
     * later changes to it show in the button color. Each flush writes the change to storage
     * immediately.
     */
    public static void updateColor(int colorNo,Color color){
        switch (colorNo){
            case 1:{
                buttonColor1=color;
                prefs.putInteger("button_color_1",Color.rgba8888(color));
                prefs.flush();
                break;
            }
            case 2:{
                buttonColor2=color;
                prefs.putInteger("button_color_2",Color.rgba8888(color));
                prefs.flush();
                break;
            }
            case 3:{
                buttonColor3=color;
                prefs.putInteger("button_color_3",Color.rgba8888(color));
                prefs.flush();
                break;
            }
            case 4:{
                buttonColor4=color;
                prefs.putInteger("button_color_4",Color.rgba8888(color));
                prefs.flush();
                break;
            }
            case 5:{
                buttonColor5=color;
                prefs.putInteger("button_color_5",Color.rgba8888(color));
                prefs.flush();
                break;
            }
        }
    }
}
