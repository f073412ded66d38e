/*
 * Builds a modal, initially hidden settings window holding a vertically scrolling column of
 * icon-and-label rows. Clicking a row plays a short fade to half alpha and back, then writes the
 * matching SettingsData value to the shared Assets.settingsData, hides the window and sets
 * returnInfo to 1, which outside code can read to learn a choice was made. The rows are put into
 * the column in the order save progress, clear all, wallpaper, save as JPG, Facebook, share a
 * photo. Rows given a name are left out of setColor dimming, and two methods let callers take the
 * clear-all or no-ads rows out of the column.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.cross_stitch.data.SettingsData;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class SettingsUI extends Window {
    /**
     * Column table holding the option rows; it is the content of the scroll pane.
     */
    private Table all;
    private ScrollPane scrollPane;
    /**
     * Stays 0 after construction and becomes 1 after any row's click sequence finishes; nothing
     * here sets it back to 0, so the reader must clear it to notice the next choice.
     */
    public int returnInfo;
    /**
     * One table per option row; rows given a name keep their colour when setColor dims the others.
     */
    private Table row1, row2, row3, row4, row5, row6, row7, row8, row9, row10;
    public static String LocalGallerySavePicture = "Local gallery save picture";

    public SettingsUI(Skin skin){
        super("", skin);
        initSettingsTable(skin);
        // Set after the table is built, which is safe because the click runnables that change it
        // only run later, on the stage's act.
        this.returnInfo = 0;
    }

    private void initSettingsTable(final Skin skin){
        // Naming the window lets code holding the stage find it by name.
        setName("window");
        setMovable(false);
        this.background(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/settings_background.png"));
        row1 = new Table();
        row1.setName("row1");
        ImageButton image1 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/clear_all_4.png"));
        Label labelRow1 = new Label("Clear all", skin);
        // Every label uses this dark blue, 12, 0 and 165 out of 255 for red, green and blue.
        labelRow1.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        // The label height is the first icon's natural size; every row reuses image1 here, while
        // the cell itself forces each icon to 80 by 80.
        labelRow1.setHeight(image1.getHeight());
        row1.add(image1).left().size(80,80);
        row1.add(labelRow1).padLeft(20f);
        // The listener sits on the whole row, so a click on the icon, the label or the space
        // between them all count.
        row1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The choice takes effect only after two 0.12 second fades, about 0.24 seconds
                // after the click; clicking again during the fade queues a second sequence that
                // writes the same values again.
                row1.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.ClearAll;
                                // The runnable sits inside listeners declared in SettingsUI, so
                                // this hides the whole window, not just the row.
                                setVisible(false);
                                returnInfo = 1;
                                Gdx.app.log("elo","clicked");
                            }
                        })));
            }
        });

        row2 = new Table();
        ImageButton image2 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/save_as_jpg.png"));
        Label labelRow2 = new Label("Save as JPG", skin);
        labelRow2.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        // Uses image1's height, like every other row, not image2's.
        labelRow2.setHeight(image1.getHeight());
        row2.add(image2).left().size(80,80);
        row2.add(labelRow2).padLeft(20f);
        row2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row2.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.SaveAsJPG;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });

        // Row names skip from 2 to 4; row3 and row10 are declared but never built.
        row4 = new Table();
        ImageButton image4 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/set_as_wallpaper1.png"));
        Label labelRow4 = new Label("Set as wallpaper", skin);
        labelRow4.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        labelRow4.setHeight(image1.getHeight());
        row4.add(image4).left().size(80,80);
        row4.add(labelRow4).padLeft(20f);
        row4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row4.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Each row differs only in its icon, label and the SettingsData
                                // value written here.
                                Assets.settingsData = SettingsData.SetAsWallpaper;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });

        row5 = new Table();
        ImageButton image5 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/share_fb.png"));
        Label labelRow5 = new Label("Share on Facebook", skin);
        labelRow5.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        labelRow5.setHeight(image1.getHeight());
        row5.add(image5).left().size(80,80);
        row5.add(labelRow5).padLeft(20f);
        row5.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row5.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.ShareFB;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });

        row6 = new Table();
        ImageButton image6 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/share_a_photo.png"));
        Label labelRow6 = new Label("Share a photo", skin);
        labelRow6.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        labelRow6.setHeight(image1.getHeight());
        row6.add(image6).left().size(80,80);
        row6.add(labelRow6).padLeft(20f);
        row6.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row6.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.ShareAPhoto;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });

        row7 = new Table();
        ImageButton image7 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/share_public_gallery.png"));
        Label labelRow7 = new Label("Share to Public Gallery", skin);
        labelRow7.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        labelRow7.setHeight(image1.getHeight());
        row7.add(image7).left().size(80,80);
        row7.add(labelRow7).padLeft(20f);
        row7.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row7.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.SharePublic;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });

        // Named, so setColor leaves this row at full colour; it is also placed first in the
        // column.
        row8 = new Table();
        row8.setName("row8");
        ImageButton image8 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/save_progress.png"));
        Label labelRow8 = new Label("Save progress", skin);
        labelRow8.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        labelRow8.setHeight(image1.getHeight());
        row8.add(image8).left().size(80,80);
        row8.add(labelRow8).padLeft(20f);
        row8.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row8.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.SaveState;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });


        // Named like row8; removeNoAdsButton is written to cope with this row not being in the
        // column.
        row9 = new Table();
        row9.setName("row9");
        ImageButton image9 = new ImageButton(Assets.getTextureDrawable("mini_games/cross_stitch/ui/settings/no_ads_96.png"));
        Label labelRow9 = new Label("No Ads", skin);
        labelRow9.setColor(new Color(12f/255f, 0f/255f, 165f/255f, 1f));
        labelRow9.setHeight(image1.getHeight());
        row9.add(image9).left().size(80,80);
        row9.add(labelRow9).padLeft(20f);
        row9.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row9.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Assets.settingsData = SettingsData.NoAds;
                                setVisible(false);
                                returnInfo = 1;
                            }
                        })));
            }
        });



        all = new Table();
        // Starting width and centred alignment of the column; the scroll pane lays it out later.
        all.setWidth(159f);
        all.align(Align.center);

        // Clears any choice left in the shared slot, so a value from an earlier window is not read
        // as a new choice.
        Assets.settingsData = null;

        // Each row() starts a new line with 8 pixels of padding, aligned left; the order of these
        // calls is the order shown from top to bottom.
        all.row().pad(8f).left();
        all.add(row8);

        all.row().pad(8f).left();
        all.add(row1);

        all.row().pad(8f).left();
        all.add(row4);

        all.row().pad(8f).left();
        all.add(row2);

        all.row().pad(8f).left();
        all.add(row5);

        all.row().pad(8f).left();
        all.add(row6);



        scrollPane = new ScrollPane(all);
        // Horizontal scrolling is off and vertical is on, so the rows scroll only up and down; a
        // fling keeps moving for up to 2 seconds.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        scrollPane.setFlingTime(2);

        this.add(scrollPane);

        this.invalidate();

        // A fixed 500 by 620 window placed 390 pixels from the left at the bottom of the stage.
        this.setWidth(500f);
        this.setHeight(620f);
        this.setX(390f);
        this.setY(0f);
        this.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        // Starts hidden; setVisibleSettingsUi or setVisible shows it.
        this.setVisible(false);          //true = show info, false = hide info
        // While visible, the modal window takes input away from the actors behind it.
        this.setModal(true);
        this.setMovable(false);
        this.setResizable(true);
    }

    public void dispose(){
        // Empties the cells and children, then takes the window off its stage, so it cannot be
        // shown again without being rebuilt.
        this.getCells().clear();
        this.clearChildren();
        this.clear();
        this.remove();
    }

    public void setVisibleSettingsUi(boolean isVisible){       //do animacji pokazywania
        // Visibility changes through an action, so it applies on the stage's next act rather than
        // at once; isSettingsUIVisible returns the old value until then.
        this.addAction(visible(isVisible));
    }

    public boolean isSettingsUIVisible() {
        return this.isVisible();
    }

    public float getWindowWidth(){
        return this.getWidth();
    }

    public float getWindowHeight(){
        return this.getHeight();
    }

    public float getWindowX(){
        return this.getX();
    }

    public float geWindowtY(){
        return this.getY();
    }

    public void removeButton() {
        // Must only be called while row1 is still in the column: once removed, getCell returns
        // null and pad would throw.
        all.getCell(row1).pad(0f);
        all.removeActor(row1);
    }
    public void removeNoAdsButton() {
        // row9 is not added to the table, so it may have no cell
        Cell<Table> cell = all.getCell(row9);
        // The null check lets this run whether or not the row was ever added.
        if (cell != null) {
            cell.pad(0f);
        }
        all.removeActor(row9);
    }
    /**
     * Dims or restores every unnamed child of the column; as an overload taking a boolean it does
     * not change the window's own colour.
     */
    public void setColor(boolean dim) {
        Array<Actor> in = all.getChildren();
        for (Actor i : in) {
            // Named rows, such as clear all and save progress, are skipped and keep their colour.
            if (i.getName() != null) {

            } else {
                if (dim) {
                    // Dimmed rows are light grey, 192 out of 255 on each channel, at half alpha;
                    // the else branch restores plain white at full alpha.
                    i.setColor(192f / 255f, 192f / 255f, 192f / 255f, 0.5f);
                } else {
                    i.setColor(255f / 255f, 255f / 255f, 255f / 255f, 1f);
                }
            }
        }
    }
}
