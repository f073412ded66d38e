/*
 * Static names and logging helpers for analytics. Each log method builds a Bundle with one string
 * parameter and sends it with FirebaseAnalytics.getInstance(context).logEvent. logIABPurchase also
 * reports the purchase to EventGrabber. The launcher and mini-game select methods take the event
 * name from the caller and tag it with a fixed content_type, which tells the two sources apart.
 */
package com.jalbeza.app.talking_baby2.tools;

import android.content.Context;
import android.os.Bundle;

import com.tellato.android.event_grabber.EventGrabber;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics
{
    public static final String LauncherShare = "Launcher share";
    public static final String WallpaperShare = "Wallpaper share";
    public static final String AppShare = "App share";
    /**
     * Lowercase with underscores, a form Firebase accepts for event names, such as the contentType
     * that the select-event methods log as the event name.
     */
    public static final String play = "launcher_start";
    public static final String funnyApps = "launcher_funny_apps";
    public static final String noAds = "launcher_no_ads";
    public static final String wallpaper = "launcher_wallpaper";
    public static final String share = "launcher_share";

    public static String Purchase_Completed = "Purchase_completed";
    public static String Purchase_Failed = "Purchase_failed";
    public static String Purchase_Click_Launcher = "Purchase_click_launcher";
    public static String Purchase_Click_Game = "Purchase_click_game";

    /**
     * The mini-game names use the same lowercase form.
     */
    public static final String MiniGameBubbles = "mini_bubbles";
    public static final String MiniGameMemory = "mini_memory";
    public static final String MiniGameCakeTower = "mini_cake_tower";
    public static final String MiniGamePuzzle = "mini_puzzle";
    public static final String MiniGameSkyHop = "mini_sky_hop";
    public static final String MiniGameConnect = "mini_connect";
    public static final String MiniGameFreeFall = "mini_free_fall";
    public static final String MiniGameCliffJump = "mini_cliff_jump";
    public static final String MiniGameColorTap = "mini_color_tap";
    public static final String MiniGameColoring = "mini_coloring";

    public static void logBannerErrorCode(int errorCode)
    {
    }
    public static String getErrorName(int errorCode)
    {
        // Starts as the fallback text, so any code outside 0..3 yields for example
        // "not_recognized: 7", while code 2 returns "2: ERROR_CODE_NETWORK_ERROR".
        String errorCodeName= "not_recognized: " + errorCode;
        switch (errorCode) {
            case 0:
                errorCodeName = "0: ERROR_CODE_INTERNAL_ERROR";
                break;
            case 1:
                errorCodeName = "1: ERROR_CODE_INVALID_REQUEST";
                break;
            case 2:
                errorCodeName = "2: ERROR_CODE_NETWORK_ERROR";
                break;
            case 3:
                errorCodeName = "3: ERROR_CODE_NO_FILL";
                break;
            default:
                break;
        }
        return errorCodeName;
    }
    public static final String ShareText = "Great app, I highly recommend you. ";
    public static final String ShareLink = "https://app-share.example/link";

public static void logBannerLoaded()
    {
    }


    /**
     * Sends the sku as the "value" parameter of the add_payment_info event.
     */
    public static void logInAppEventSku(Context context, String sku)
    {
        Bundle params = new Bundle();
        params.putString("value", sku);
        FirebaseAnalytics.getInstance(context).logEvent("add_payment_info", params);
    }

    /**
     * Sends the id as "item_id" on select_content.
     */
    public static void logInAppEvent(Context context, String fabric_id)
    {
        Bundle params = new Bundle();
        params.putString("item_id", fabric_id);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", params);
    }
    /**
     * The caller's source string becomes content_type on the share event.
     */
    public static void logShareEvent(Context context, String from)
    {
        Bundle params = new Bundle();
        params.putString("content_type", from);
        FirebaseAnalytics.getInstance(context).logEvent("share", params);
    }

    /**
     * Reported twice: to EventGrabber as "package_purchase" and to Firebase as "purchase_event",
     * each with the same string.
     */
    public static void logIABPurchase(Context context, String sku_color)
    {
        EventGrabber.getInstance().sendAppEvent("package_purchase", sku_color);
        Bundle params = new Bundle();
        params.putString("content_type", sku_color);
        FirebaseAnalytics.getInstance(context).logEvent("purchase_event", params);
    }

    /**
     * contentType is the Firebase event name itself; content_type is always "launcher_button"
     * here.
     */
    public static void logLauncherButtonSelectEvent(Context context, String contentType)
    {
        Bundle params = new Bundle();
        params.putString("content_type", "launcher_button");
        FirebaseAnalytics.getInstance(context).logEvent(contentType, params);
    }

    /**
     * As above, but content_type is "mini_game_select".
     */
    public static void logMiniGameSelectEvent(Context context, String contentType)
    {
        Bundle params = new Bundle();
        params.putString("content_type", "mini_game_select");
        FirebaseAnalytics.getInstance(context).logEvent(contentType, params);
    }

}
