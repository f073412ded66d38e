/*
 * Hosts a libGDX game inside an Android activity. onCreate reads the premium flag, sets up
 * AdsManager and registers with the EventBus. It then builds the game view chosen by the
 * "game_type" intent extra and stacks it with a banner container in one RelativeLayout. The game
 * calls back through the GameEventListener methods to show interstitials, rewarded ads, toasts,
 * the banner and a text label, to save coloring pictures and to launch activities; many of these
 * post their work with runOnUiThread. EventBus subscribers handle orientation changes and
 * app-rater events. The banner methods share mIsPremium and isBannerVisible with the ad-load
 * listener set up in initializeBanner.
 */
package com.jalbeza.app.talking_baby2.mini_games.activities;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.blankj.utilcode.util.FileUtils;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.common.tools.Tools;
import com.tellato.apprater.AppRater;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalbeza.app.talking_baby2.mini_games.coloring.activities.NewContentActivity;
import com.jalbeza.app.talking_baby2.tools.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.game.JalneTorGame;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterFeedback;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterRate;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;
import com.jalnetor.game.mini_games.app_rater.rate.events.ChangeScreenOrientationEvent;
import com.jalnetor.game.mini_games.app_rater.rate.events.EventRate;
import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;
import com.jalnetor.game.mini_games.puzzle_animals.actors.IconActor;
import com.jalnetor.game.screen.Screen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AndroidLauncher extends AndroidApplication implements GameEventListener, Const {

	/**
	 * The libGDX view from initializeForView; it is added first to mainLayout, so the banner and
	 * the label draw over it.
	 */
	private View gameView;
	/**
	 * Read once in onCreate, default false. When true, the banner container is never attached and
	 * generalShowBanner does nothing.
	 */
	private boolean mIsPremium;
	private RelativeLayout bannerContainer;
	/**
	 * The last banner request from the game, set on the UI thread by generalShowBanner and
	 * generalHideBanner. It is read when an ad finishes loading, so a late load does not show a
	 * banner the game has hidden.
	 */
	private boolean isBannerVisible;

	// Public ints for game names
	public static final int GAME_BUBBLE_SMASHER = 1;
	/**
	 * Each value selects a MiniGameType and orientation in initializeGameView and a banner
	 * placement in initializeBanner.
	 */
	public static final int GAME_FREE_FALL = 2;
	public static final int GAME_COLOR_TAP = 3;
	public static final int GAME_CAKE_TOWER = 4;
	public static final int GAME_CLIFF_JUMP = 5;
	public static final int GAME_CONNECT = 6;
	public static final int GAME_MEMORY = 7;
	public static final int GAME_SKY_HOP = 8;
	public static final int GAME_COLORING = 9;
	public static final int GAME_PUZZLE_ANIMALS = 10;
	public static final int GAME_ANIMAL_NAMES = 11;
	public static final int GAME_ANIMAL_SOUNDS = 12;
	public static final int GAME_MATH_FOR_KIDS = 13;
	public static final int GAME_ROCKET = 14;
	public static final int RATE_DIALOG = 15;

	/**
	 * Intent extra key, read as an int by both initializeGameView and initializeBanner; when the
	 * key is absent, Bundle.getInt returns 0, which matches no game.
	 */
	public static final String GAME_TYPE = "game_type";

	/**
	 * Root view, holding gameView, then bannerContainer (non-premium only), then puzzleTextView;
	 * later children draw on top.
	 */
	private RelativeLayout mainLayout;
	// The name label of the animal games, see puzzleShowTextViewWithString.
	private TextView puzzleTextView;

	private AdsManager adsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read Premium Version
		mIsPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);

		// Init ads
		adsManager = new AdsManager(this, true);
		adsManager.savePremium(this, mIsPremium);

		// Init game
		EventBus.getDefault().register(this);

		// Must run before mainLayout is filled, because gameView becomes its first child; it also
		// sets the requested orientation.
		initializeGameView();

		mainLayout = new RelativeLayout(this);
		mainLayout.addView(gameView);

		// Must come after mainLayout exists, as it adds the banner container to it.
		initializeBanner();

		setContentView(mainLayout);
	}

	@Subscribe
	public void changeScreenOrientation(ChangeScreenOrientationEvent event) {
		// The event's int is passed straight to setRequestedOrientation, so it must be an
		// ActivityInfo.SCREEN_ORIENTATION_* value.
		setRequestedOrientation(event.getOrientation());
	}

	@Subscribe
	public void onAppRaterFeedback(AppRaterFeedback feedbackEvent) {
		// Feedback logs both the star count and the message, while a plain rate event logs only
		// the stars.
		AppRater.logRaterRate(this, feedbackEvent.getStars());
		AppRater.logRaterFeedback(this, feedbackEvent.getMessage());
	}

	@Subscribe
	public void onAppRaterRate(AppRaterRate rateEvent) {
		AppRater.logRaterRate(this, rateEvent.getStars());
	}

	@Subscribe
	public void onAppRaterShow(AppRaterShow showEvent) {
		AppRater.logRaterShow(this);
	}

	private void initializeBanner() {
		// Full width and as tall as its content; the vertical position comes later from
		// generalShowBanner's ALIGN_PARENT rules.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerContainer = new RelativeLayout(this);
		bannerContainer.setLayoutParams(rlp);
		// Stays hidden until generalShowBanner runs, or an ad loads while isBannerVisible is true.
		bannerContainer.setVisibility(RelativeLayout.INVISIBLE);

		// For premium users the container is built but never attached, so generalGetBannerHeight
		// reports 0 and generalCheckBannerVisible reports false.
		if (!mIsPremium) {
			// Add ads to layout
			mainLayout.addView(bannerContainer);
			// Init banner
			adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					super.onAdFailedToLoad(adError);
					Log.d("AdsManager", "Admob banner failed to load: " + adError.getCode());
					Analytics.logBannerErrorCode(adError.getCode());
					// GONE rather than INVISIBLE, so the empty container takes no space.
					bannerContainer.setVisibility(RelativeLayout.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Analytics.logBannerLoaded();

					// The load can finish after the game has hidden the banner or before it has
					// asked for it, so visibility follows the last request rather than the load.
					if (isBannerVisible) {
						bannerContainer.setVisibility(View.VISIBLE);
					} else {
						bannerContainer.setVisibility(View.GONE);
					}
				}
			});
		}

		// Define banner background
		Drawable backgroundImg;
		Bundle bundle = getIntent().getExtras();
		Resources resources = getResources();
		// Only Bubble Smasher gets the bottom background and bottom gravity; every other type, and
		// an activity started with no extras, gets the top one.
		if (bundle != null && bundle.getInt(GAME_TYPE) == GAME_BUBBLE_SMASHER) {
			backgroundImg = resources.getDrawable(R.drawable.banner_background_bottom);
			bannerContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else {
			backgroundImg = resources.getDrawable(R.drawable.banner_background);
			bannerContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		bannerContainer.setBackground(backgroundImg);
	}

	private void initializeGameView() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// 8 bits for the green, red and alpha channels
		config.g = 8;
		config.r = 8;
		config.a = 8;
		// Keep the screen on
		config.useWakelock = true;
		config.useAccelerometer = true;
		config.useGyroscope = true;
		config.useImmersiveMode = true;

		Bundle bundle = getIntent().getExtras();

		// Each case sets the orientation, then creates the game. CLIFF_JUMP, SKY_HOP,
		// PUZZLE_ANIMALS and MATH_FOR_KIDS use landscape; the rest use portrait. For example,
		// extra 5 gives Cliff Jump in landscape.
		if (bundle != null && bundle.containsKey(GAME_TYPE)) {
			switch (bundle.getInt(GAME_TYPE)) {
				case GAME_BUBBLE_SMASHER:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.BUBBLE_SMASHER), config);
					break;
				case GAME_FREE_FALL:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.FREE_FALL), config);
					break;
				case GAME_COLOR_TAP:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.COLOR_TAP), config);
					break;
				case GAME_CAKE_TOWER:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.CAKE_TOWER), config);
					break;
				case GAME_CLIFF_JUMP:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.CLIFF_JUMP), config);
					break;
				case GAME_CONNECT:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.CONNECT), config);
					break;
				case GAME_MEMORY:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.MEMORY), config);
					break;
				case GAME_SKY_HOP:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.SKY_HOP), config);
					break;
				case GAME_COLORING:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.COLORING), config);
					break;
				case GAME_PUZZLE_ANIMALS:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.PUZZLE_ANIMALS), config);
					break;
				case GAME_ANIMAL_NAMES:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.ANIMAL_NAMES), config);
					break;
				case GAME_ANIMAL_SOUNDS:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.ANIMAL_SOUNDS), config);
					break;
				case GAME_MATH_FOR_KIDS:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.MATH_FOR_KIDS), config);
					break;
				case GAME_ROCKET:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.ROCKET), config);
					break;
				case RATE_DIALOG:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					gameView = initializeForView(new JalneTorGame(this, MiniGameType.APP_RATER), config);
					break;
			}
		} else {
			// With no extras, or no game_type key, Free Fall in portrait is the default.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			gameView = initializeForView(new JalneTorGame(this, MiniGameType.FREE_FALL), config);
		}
	}

	@Subscribe
	public void onRateEvent(EventRate rateEvent) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	public void generalLoadInterstitialWithAction(JalneTorGame game, Screen screen) {
		// Called from the game side; the interstitial is shown on the UI thread, with a callback
		// that shows the level-end screen for the given screen.
		runOnUiThread(() -> adsManager.showInterstitial(this, () -> game.showLevelEndScreen(screen)));
	}

	@Override
	public void generalLoadInterstitialWithAction(AdsInterface adsInterface) {
		// postRunnable moves startAction onto the libGDX render thread, whatever thread AdsManager
		// runs the callback on.
		runOnUiThread(() -> adsManager.showInterstitial(this, () -> Gdx.app.postRunnable(adsInterface::startAction)));
	}

	@Override
	public void generalShowAdRewardWithAction(final AdRewardsInterface adRewardsInterface) {
		// Unlike the interstitial methods, this is not wrapped in runOnUiThread. The reward item
		// and amount are dropped, so the game only learns success or failure.
		adsManager.showAdReward(this, new ActionAdRewardListener() {
			@Override
			public void startActionFailed() {
				adRewardsInterface.startActionFailed();
			}

			@Override
			public void startActionSuccess(String rewardItem, int rewardAmount) {
				adRewardsInterface.startActionSuccess();
			}
		});
	}

	@Override
	public boolean generalCheckAvailableAdRewarded() {
		return adsManager.checkAdRewardAvailability(this);
	}

	@Override
	public void generalShowToast(String message) {
		runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show());
	}

	@Override
	public void generalShowProgressBar(boolean isProgressBarVisible, String message) {

	}

	@Override
	public int generalGetBannerHeight() {
		// Returns 0 until the container has been laid out, and always returns 0 for premium users,
		// whose container is never attached.
		return bannerContainer.getHeight();
	}

	@Override
	public boolean generalCheckBannerVisible() {
		// INVISIBLE and GONE both count as not visible.
		return bannerContainer.getVisibility() == RelativeLayout.VISIBLE;
	}

	@Override
	public void generalShowBanner(boolean atBottom) {
		runOnUiThread(() -> {
			// Does nothing when offline, for premium users, or before initializeBanner has run;
			// isBannerVisible becomes true only when the banner is actually shown.
			if (bannerContainer != null && generalCheckNetworkConnection() && !mIsPremium) {
				isBannerVisible = true;
				bannerContainer.setVisibility(RelativeLayout.VISIBLE);
				// These are the RelativeLayout params from initializeBanner; setting them again
				// after addRule makes the view lay itself out anew.
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
				if (atBottom) {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				bannerContainer.setLayoutParams(rlp);
			}
		});
	}

	@Override
	public void generalHideBanner() {
		runOnUiThread(() -> {
			// The flag is cleared first, so an ad that loads later keeps the banner GONE.
			isBannerVisible = false;
			if (bannerContainer != null) {
				bannerContainer.setVisibility(RelativeLayout.GONE);
			}
		});
	}

	@Override
	public void generalAddDiamonds(int diamondsNumber) {

	}

	@Override
	public String generalGetTag() {
		// Also used as the log tag by savePNGToJPG and coloringSetWallpaper.
		return "talking_baby2";
	}

	@Override
	public int generalGetDiamonds() {
		return 0;
	}

	@Override
	public boolean generalCheckDoubleDiamonds() {
		return false;
	}

	@Override
	public boolean generalCheckNetworkConnection() {
		// generalShowBanner also calls this before showing the banner.
		return Tools.isNetAvailable(this);
	}

	@Override
	public String generalGetPackageName() {
		return getPackageName();
	}

	@Override
	public void crossStitchShowUnlockDialog(ActionInterface actionInterface) {

	}

	@Override
	public boolean crossStitchNewContentUnlocked() {
		return true;
	}

	@Override
	public void crossStitchLogProgressStarted() {

	}

	@Override
	public void crossStitchLogProgressFinished() {

	}

	@Override
	public int crossStitchGetKeyFileSize() {
		return 0;
	}

	@Override
	public void crossStitchClearMistakes(PlayScreen playScreen) {

	}

	@Override
	public void crossStitchFinishScreen() {

	}

	@Override
	public void crossStitchOpenDownloadActivity() {

	}

	@Override
	public void crossStitchShowToastText(String text) {

	}

	@Override
	public float crossStitchMegabytesAvailable(File downloadsDir) {
		return 0;
	}

	@Override
	public void crossStitchCloseBlankActivity() {

	}

	@Override
	public void crossStitchTakeScreenshot(String path) {

	}

	@Override
	public void crossStitchShowInterstitialBack(PlayScreen playScreen, boolean isFullRewardAfter) {

	}

	@Override
	public boolean namesAnimalsIsPuzzleLocked(int puzzleIndex) {
		return false;
	}

	@Override
	public void namesAnimalsShowUnlockDialog(int puzzleIndex, Group group) {

	}

	@Override
	public boolean puzzleAnimalsIsPuzzleLocked(int puzzleIndex) {
		return false;
	}

	@Override
	public void puzzleAnimalsShowUnlockDialog(int puzzleIndex, List<IconActor> iconActors, Group group) {

	}

	@Override
	public void puzzleRemoveTextView() {
		// The TextView object is kept, so a later puzzleShowTextViewWithString reuses it.
		runOnUiThread(() -> mainLayout.removeView(puzzleTextView));
	}

	/**
	 * Shows text over the game view with its top-left corner at (color, backg) in pixels of the
	 * game view, italic if top, bold if special, in the colour specialText (#RRGGBB) and colorText
	 * sp large. The one label is moved, not added twice.
	 */
	@Override
	public void puzzleShowTextViewWithString(String text, int color, int backg, boolean top, boolean special, String specialText, int colorText) {
		runOnUiThread(() -> {
			// Created on the first call only, then reused.
			if (puzzleTextView == null) {
				puzzleTextView = new TextView(this);
			}
			puzzleTextView.setText(text);
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
			// as "FF0000" without the leading #.
			puzzleTextView.setTextColor(Color.parseColor(specialText));
			puzzleTextView.setTextSize(colorText);
			// The flags combine: top and special together give ITALIC|BOLD, which is BOLD_ITALIC
			// (3), and neither gives NORMAL (0).
			puzzleTextView.setTypeface(null, (top ? Typeface.ITALIC : 0) | (special ? Typeface.BOLD : 0));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = color;
			params.topMargin = backg;
			// Removing first lets the same view be re-added with new params; adding a view that
			// already has a parent throws IllegalStateException.
			mainLayout.removeView(puzzleTextView);
			mainLayout.addView(puzzleTextView, params);
		});
	}

	@Override
	public boolean soundAnimalsIsPuzzleLocked(int puzzleIndex) {
		return false;
	}

	@Override
	public void soundAnimalsShowUnlockDialog(int puzzleIndex, Group group) {

	}

	@Override
	public boolean mathForKidsIsSubstractionUnlocked() {
		return false;
	}

	@Override
	public boolean mathForKidsIsAdditionUnlocked() {
		return false;
	}

	@Override
	public void mathForKidsShowUnlockDialog(ActionInterface actionInterface) {

	}

	@Override
	public void coloringShowUnlockDialog(ActionInterface actionInterface) {

	}

	@Override
	public boolean coloringNewContentUnlocked() {
		return true;
	}

	@Override
	public void coloringAddPhotoToGallery(String photoPath, boolean hasXML, boolean isScreenshot, boolean showGalleryPopup) {
		// photoPath is taken as relative to the external storage root, the same root createFiles
		// gives the game.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + photoPath);
		Uri photoURI = null;
		// A missing file leaves photoURI null, so nothing is converted and no dialog appears.
		if (file.exists()) {
			photoURI = Uri.fromFile(file);
		}

		if (showGalleryPopup) {
			final Uri finalPhotoURI = photoURI;
			// The file check runs on the calling thread; only the conversion and the dialog are
			// posted to the UI thread.
			runOnUiThread(() -> {
				if (finalPhotoURI != null) {
					savePNGToJPG(finalPhotoURI);
					showOpenInPhoneGalleryDialog(finalPhotoURI);
				}
			});
		}
	}

	// Save and convert to JPG from the app folder
	private void savePNGToJPG(final Uri photoURI) {
		FileOutputStream jpgFos = null;

		// Create a new file but in JPG format
		try {
			// The name comes from the hour, minute and second: a save at 14:30:05 writes
			// coloringWork_143005.jpg, and a second save in the same second writes to the same
			// name.
			String savedPath = Environment.getExternalStorageDirectory() + "/TalkingBabyCat/mini_games/coloring/coloringWork_" + new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg";
			// Creates any missing folders, without which FileOutputStream throws
			// FileNotFoundException.
			new File(savedPath).getParentFile().mkdirs();
			jpgFos = new FileOutputStream(new File(savedPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(generalGetTag(), "Exception: ", e);
			jpgFos = null;
		}

		if (jpgFos != null) {

			// Get bitmap to convert
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bmp = BitmapFactory.decodeFile(photoURI.getPath(), options);

			// Scale images wider than 720px to 720x1280
			if (bmp.getWidth() > 720) {
				bmp = Bitmap.createScaledBitmap(bmp, 720, 1280, false);
			}

			// Save bitmap to file
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, jpgFos);

			try {
				// Closed in its own try, so a close failure is logged, not thrown.
				jpgFos.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(generalGetTag(), "Exception: ", e);
			}
		}
	}

	@Override
	public void coloringSetWallpaper() {
		try {
			// First asks the system live-wallpaper preview for this app's PainterWallpaperService;
			// if that fails, the catch opens the general live-wallpaper chooser with a toast.
			ComponentName component = new ComponentName(getPackageName(), "com.jalbeza.app.talking_baby2.mini_games.coloring.wallpaper.PainterWallpaperService");
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(generalGetTag(), "Exception: ", e);
			try {
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "choose wallpaper", Toast.LENGTH_LONG).show();
			} catch (Exception ex2) {
				ex2.printStackTrace();
				Log.e(generalGetTag(), "Exception: ", ex2);
			}
		}
	}

	/**
	 * The games pass paths under Gdx.files.external that this activity reads under
	 * Environment.getExternalStorageDirectory() (the coloring wallpaper and gallery picture, the
	 * downloaded pictures), as libGDX rooted external files before 1.9.12; since then it roots them
	 * in the app's own folder, so the old root is set here.
	 */
	@Override
	protected com.badlogic.gdx.backends.android.AndroidFiles createFiles() {
		// As libGDX's own createFiles does, for an Android bug.
		getFilesDir();
		// The true flag turns on external file handles, whose root is then taken from
		// initExternalFilesPath.
		return new com.badlogic.gdx.backends.android.DefaultAndroidFiles(getAssets(), this, true) {
			@Override
			protected String initExternalFilesPath(android.content.ContextWrapper context) {
				// The trailing slash lets game paths be appended directly, so "TalkingBabyCat/..."
				// resolves under the external storage root.
				return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			}
		};
	}

	@Override
	public boolean createDirs(String path) {
		// True when path already is, or now becomes, a directory.
		return FileUtils.createOrExistsDir(path);
	}

	@Override
	public void coloringLaunchNewContentActivity() {
		runOnUiThread(() -> {
			// Runtime permission requests exist only from API 23 (M); below that, the permission
			// is granted at install.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Check permission
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// Permission needed
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1455);
				} else {
					startActivity(new Intent(this, NewContentActivity.class));
				}
			} else {
				startActivity(new Intent(this, NewContentActivity.class));
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 1455:
				// An interrupted request returns an empty grantResults, which counts as a denial
				// here.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(this, NewContentActivity.class));
				} else {
					Toast.makeText(this, "Cannot download new backgrounds without permission!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				// Other request codes go to the default handling.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void showOpenInPhoneGalleryDialog(final Uri uri) {
		// Also posted to the UI thread, so it works from any caller; from
		// coloringAddPhotoToGallery it simply queues after the current task.
		runOnUiThread(() -> {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
			alertDialogBuilder.setMessage("Open saved picture?");
			alertDialogBuilder.setPositiveButton("Yes", (arg0, arg1) -> {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Another app gets the picture as a content URI it may read; a file URI would throw.
				intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri.getPath())), "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			});
			alertDialogBuilder.setNegativeButton("No", (arg0, arg1) -> {
			});
			alertDialogBuilder.show();
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads resume after the activity, and in onPause they pause before it.
		adsManager.onResume(this);
	}

	@Override
	protected void onPause() {
		adsManager.onPause(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adsManager.onDestroy(this);
		// Unregisters before super.onDestroy so no event is delivered to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
