/*
 * Collects the cross-stitch mini game's file locations as interface constants, which Java makes
 * implicitly public, static and final. Most are asset-relative image, skin and atlas paths grouped
 * by screen. A few slash-prefixed paths name output images and thumbnail folders. MapsPath is the
 * only one computed at run time, from the screen manager.
 */
package com.jalnetor.game.mini_games.cross_stitch.assets;

import com.jalnetor.game.screen.ScreenManager;

public interface Paths {

    /**
     * Evaluated once, when the interface is first initialized, so a tag that becomes available or
     * changes later is not picked up. If there is no screen manager or no event listener at that
     * moment, the tag segment is left empty.
     */
    String MapsPath = ".cosmic_mobile/" + (ScreenManager.getInstance() != null && ScreenManager.getInstance().getGameEventListener() != null ? ScreenManager.getInstance().getGameEventListener().generalGetTag() : "") + "/mini_games/cross_stitch_mini/newContent/";

    /**
     * One category tile image for each of the seven PaintingsCategories values, from Others
     * through Custom.
     */
    String OthersCategory = "mini_games/cross_stitch/categories/others1.png";
    String SkullsCategory = "mini_games/cross_stitch/categories/skulls1.png";
    String AnimalsCategory = "mini_games/cross_stitch/categories/animals1.png";
    String CartoonsCategory = "mini_games/cross_stitch/categories/cartoons1.png";
    String FlowersCategory = "mini_games/cross_stitch/categories/flowers1.png";
    String LandscapesCategory = "mini_games/cross_stitch/categories/landscapes1.png";
    String CustomCategory = "mini_games/cross_stitch/categories/custom1.png";

    /**
     * Shared UI textures and skins; DialogSkin is a JSON skin with a matching .atlas file kept
     * beside it in the same folder.
     */
    String AddIcon = "mini_games/cross_stitch/ui/addIcon.png";
    String CancelButton = "mini_games/cross_stitch/ui/cancelButton.png";
    String SaveButton = "mini_games/cross_stitch/ui/saveButton.png";
    String TrashButtonDown = "mini_games/cross_stitch/ui/trash.png";
    String TrashButtonUp = "mini_games/cross_stitch/ui/trashUp.png";
    String DefaultSkin = "mini_games/cross_stitch/ui/uiskin.json";
    String DialogSkin = "mini_games/cross_stitch/ui/dialog_skin.json";
    String DialogSkinAtlas = "mini_games/cross_stitch/ui/dialog_skin.atlas";
    String Frame = "mini_games/cross_stitch/ui/frame.9.png";
    String MoreIcon = "mini_games/cross_stitch/ui/seeMore.png";
    String MoreIconLocked = "mini_games/cross_stitch/ui/seeMoreLocked.png";
    String NewLabelTexture = "mini_games/cross_stitch/ui/new_label.png";
    /**
     * Folder path ending in a slash, so a thumbnail file name can be appended directly.
     */
    String AllThumb = "mini_games/cross_stitch/thumbnails/";

    String CategoriesBackground = "mini_games/cross_stitch/categories/categories_background1.jpg";

    //settings

    String SettingsBackground = "mini_games/cross_stitch/ui/settings/settings_background.png";
    /**
     * Icons for the settings panel, all kept in the ui/settings folder next to SettingsBackground.
     */
    String ClearAllButton = "mini_games/cross_stitch/ui/settings/clear_all_4.png";
    String NoAds = "mini_games/cross_stitch/ui/settings/no_ads_96.png";
    String Print = "mini_games/cross_stitch/ui/settings/torba4_96.png";
    String SaveAsJpg = "mini_games/cross_stitch/ui/settings/save_as_jpg.png";
    String SaveProgress = "mini_games/cross_stitch/ui/settings/save_progress.png";
    String SaveToGallery = "mini_games/cross_stitch/ui/settings/save_to_gallery.png";
    String ShareAPhoto = "mini_games/cross_stitch/ui/settings/share_a_photo.png";
    String ShareFB = "mini_games/cross_stitch/ui/settings/share_fb.png";
    String SharePublicGallery = "mini_games/cross_stitch/ui/settings/share_public_gallery.png";
    String SetAsWallpaper = "mini_games/cross_stitch/ui/settings/set_as_wallpaper1.png";

    /**
     * Unlike the asset paths above, these begin with a slash and sit under CrossStitchMini; each
     * names one output image file.
     */
    String PrintPath = "/CrossStitchMini/wallpaper/crossStitchPrint.png";
    String SharePath = "/CrossStitchMini/wallpaper/crossStitchShare.png";
    String TemplateGalleryPath = "/CrossStitchMini/wallpaper/crossStitchGallery.png";
    String WallpaperPath = "/CrossStitchMini/wallpaper/crossStitchWallpaper.png";

    /**
     * Thumbnail folder paths ending in a slash; both constants hold the same string.
     */
    String AllThumbnailsPath = "/CrossStitchMini/.thumbnails/animals/";
    String AnimalsThumbnailsPath = "/CrossStitchMini/.thumbnails/animals/";

}
