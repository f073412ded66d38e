/*
 * Holds shared constants: a log tag, an encoded key string that BaseActivity passes to its
 * BillingManager, permission and invite request codes, preference key names, storage keys for the
 * gym animations, and on-device paths for downloaded content. Types that implement this interface,
 * such as BaseActivity, use these names unqualified.
 */
package com.jalbeza.app.talking_baby2;

import android.os.Environment;

public interface Const {
	String TAG = "talking_baby2";

	String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmSQf+4eETZqXZHNx5Wog7zjHNc2NBjxn7npzvcOQpqAnSKvuPINpFpa1wIEqrw/slpJ5ON2BcZvoYTD432xf08xJ+2HpGuocXyYaYh3pPCkq8JdS/NO3pXjb/Po8HTTYNPfrEDwsCb4S8H93MYa/BlkQFYY4qiItfziLHsSEpqU4Dtn+Qa3c5De4VJfw9Z6ZVr5goaHfMsZjpDadXL+HbhHZAqGNiz/mtMz4He0GIO3SW72RydEvumV/ukvOhSemO6/U+DzfqOYwjwNEeTJdh1CbAez5A+l4ZwbmOIQc9ErEXJZ+STt93y6DKEnAPQ+1+KuJRJ9UCKEKMyqgztzR0wIDAQAB";

	/**
	 * Request codes only need to differ from each other so that a result callback can tell which
	 * request it answers.
	 */
	int REQUEST_CODE_ASK_PERMISSIONS_SDCARD = 1921;
	int REQUEST_CODE_ASK_PERMISSIONS_MICROPHONE = 1123;
	int REQUEST_CODE_ASK_PERMISSIONS_NEW_CONTENT_MINI_COLORING = 1455;

	String ACTION_FROM_WALLPAPER = "com.jalbeza.app.talking_baby2.wallpaper.SKIP_ADS";

	int REQUEST_INVITE = 2344;

	//SETTINGS
	String PREF_ENABLE_SETTINGS_SOUND = "prefSettingsSound";
	String PREF_ENABLE_SETTINGS_SHORTCUT = "prefSettingsShortcut";

	//PREFS
	String PREF_SELECTED_VIDEO = "PREF_SELECTED_VIDEO";

	//ANIM GYM IDS in FIREBASE
	String ANIM_GYM_01_KEY = "-Lu22Nro6L0horcOPcig/mp4_32.mp4";
	String ANIM_GYM_02_KEY = "-Lu22dpbHcIWFPGk76EZ/mp4_33.mp4";
	String ANIM_GYM_03_KEY = "-Lu22kiUhI8QmKj_8xLl/mp4_34.mp4";
	String ANIM_GYM_04_KEY = "-Lu22oPKXhN-3aG5Vydc/mp4_35.mp4";
	String ANIM_GYM_05_KEY = "-Lu22rj2aQgzQCgvoawT/mp4_36.mp4";
	String ANIM_GYM_06_KEY = "-Lu22uPiQg3UkggCKed_/mp4_37.mp4";
	String ANIM_GYM_07_KEY = "-Lu22x_KU3JsXsiqmujX/mp4_38.mp4";
	String ANIM_GYM_08_KEY = "-Lu23-RJipdvvatt3Aog/mp4_39.mp4";
	/**
	 * These paths are built from the external storage root once, when the interface is first
	 * initialized, and they nest. For example, MINI_COLORING_KEYS_FILE is the root plus
	 * /.cosmic_mobile/talking_baby2/mini_games/coloring/.newContent/newContentCache/keys.json.
	 */
	String MINI_COLORING_CONTENT_DIRECTORY =
			Environment.getExternalStorageDirectory().getPath() + "/.cosmic_mobile/talking_baby2/mini_games/coloring/.newContent/";
	String MINI_COLORING_TEMP_CACHE_DIRECTORY = MINI_COLORING_CONTENT_DIRECTORY + "newContentCache/";
	String MINI_COLORING_KEYS_FILE = MINI_COLORING_TEMP_CACHE_DIRECTORY + "keys.json";
	String VIDEO_TEMP_CACHE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/.cosmic_mobile/talking_baby2/VideoNewContentCache/";
	String VIDEO_CONTENT_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/.cosmic_mobile/talking_baby2/videos/";


}
