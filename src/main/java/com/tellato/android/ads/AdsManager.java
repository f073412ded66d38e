/*
 * Manages AdMob banner, interstitial and rewarded ads for one activity, with a stored premium flag
 * that turns off banners and interstitials. Construction copies remote-config values into shared
 * preferences, parses a JSON AdsManagerConfig from them, swaps in test unit IDs on test devices or
 * debug builds, then initializes MobileAds and preloads one interstitial and one rewarded ad. The
 * fields interstitialAd and rewardedAd hold those preloaded ads, and the show methods start a new
 * load after an ad is shown. Callers learn the outcome through listener callbacks, so their
 * follow-up action runs whether or not an ad appears. The three-argument constructor also preloads
 * one interstitial per given placement ID into a map read by the ID-based showInterstitial, and
 * banners follow the activity lifecycle through onPause, onResume and onDestroy.
 */
package com.tellato.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.tellato.android.sb.cross_promo.CrossPromoUtils;
import com.tellato.gallery_library.helpers.Preferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible management ads in the app
 */

public class AdsManager {

    private final String TAG = "AdsManager";
    /**
     * Test unit IDs. initAds writes them into the config, and the placement-based banner and
     * interstitial loads use them, whenever the device is a test device or the build is a debug
     * build.
     */
    private String admobAdRewardIdTest = "ca-app-pub-3940256099942544/5224354917";
    private String admobInterstitalIdTest = "ca-app-pub-3940256099942544/1033173712";
    private String admobBannerIdTest = "ca-app-pub-3940256099942544/6300978111";
    private String admobAppIdTest = "ca-app-pub-3940256099942544~3347511713";

    /**
     * The premium flag is stored under PrefsPremiumKey in the preference group named by
     * PrefsGlobalAdsKey, and the remote-config copies go into that same group.
     */
    private String PrefsPremiumKey = "prefs-premium-key";
    private String PrefsGlobalAdsKey = "prefs-global-ads-key";
    /**
     * The single preloaded interstitial, set by initInterstitialAd's load callback and cleared
     * once it is shown or fails to show; null means no ad is ready, and showInterstitial then runs
     * the caller's action at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * The single preloaded rewarded ad; a non-null value is exactly what checkAdRewardAvailability
     * reports as available.
     */
    private RewardedAd rewardedAd;

    private Activity context;
    private ConsentInformation.ConsentStatus consentStatus;
    private boolean isEEATeritory;
    /**
     * One-shot callback waiting on checkAdrewardsAvailableCallback; fireAdRewarCallback delivers
     * it at most once and then clears it.
     */
    private AdRewardCallback adRewardCallback;
    private AdsManagerConfig adsManagerConfig;
    /**
     * Handler for the delayed interstitial posted by showFirstInterstitial; each call replaces it
     * with a new one.
     */
    private Handler handler;
    /**
     * Cached premium flag, refreshed from preferences in initAds and onResume and set by
     * savePremium; while true, no banner or interstitial is shown.
     */
    private boolean premium;

    // Remote config variable names
    private String RC_mediation = "mediation";
    /**
     * These remote-config keys double as the preference keys for the copies loadDataFromRC stores,
     * and "ads" plus "_base64" names the fallback value.
     */
    private String RC_ads = "ads";
    private AdView adView;

    /**
     * Interstitials keyed by the caller's placement ID, even when a test unit was loaded in its
     * place; initInterstitials replaces entries as reloads finish, and no entry is ever removed.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<String, InterstitialAd>();

    @SuppressLint("MissingPermission")
    public AdsManager(Activity activity, boolean tagForChildDirected) {
        // The activity must be stored before initAds, which uses it as the context for preference
        // reads and ad loads.
        this.context = activity;
        initAds(tagForChildDirected);
        // Only this constructor starts the cross-promo download.
        initCrossPromo(activity);
    }

    // This constructor is to make sure, that ads by id from InterstitalIds array are supported.
    private boolean isInterstitialByIdEnabled;
    /**
     * Placement IDs for initInterstitials; when null or empty, no per-ID interstitials are loaded.
     */
    private String[] interstitalIds;
    /**
     * The flag and IDs are assigned before initInterstitials runs, because it reads
     * interstitalIds; initAds still preloads the single interstitial and rewarded ad here too.
     */
    public AdsManager(Activity activity, String[] interstitalIds, boolean tagForChildDirected) {
        this.context = activity;
        this.isInterstitialByIdEnabled = true;
        this.interstitalIds = interstitalIds;
        initAds(tagForChildDirected);
        initInterstitials();
    }

    /**
     * Receives one outcome from checkAdrewardsAvailableCallback: onLoaded when a rewarded ad is
     * ready or becomes ready, onFailed if the timeout passes first.
     */
    public interface AdRewardCallback {
        public void onLoaded();

        public void onFailed();
    }

    private Handler adRewardsHandler;

    /**
     * Cancels any pending timeout, so a late timer cannot report onFailed after onLoaded was
     * already delivered.
     */
    private void dismissAdrewardsHandler() {
        if (adRewardsHandler != null) {
            adRewardsHandler.removeCallbacksAndMessages(null);
            adRewardsHandler = null;
        }
    }

    /**
     * Because the callback is cleared after delivery, a second call, such as a load finishing
     * after the timeout already fired, does nothing beyond logging; with no pending callback it
     * only cancels the timer.
     */
    private void fireAdRewarCallback(boolean isLoaded) {
        dismissAdrewardsHandler();
        CMLog.d(TAG, "fireAdRewarCallback adRewardCallback is null?" + (adRewardCallback == null));
        if (adRewardCallback != null) {
            if (isLoaded) {
                adRewardCallback.onLoaded();
            } else {
                adRewardCallback.onFailed();
            }
            adRewardCallback = null;
        }
    }

    /**
     * Every banner load uses a fresh default request with no extras.
     */
    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        return adRequest;
    }

    /**
     * Supplies the fallback JSON for initAds: the remote value under "ads_base64", base64-decoded
     * and turned into a string with the platform's default charset.
     */
    private String getDefaultValueFromRc() {
        if (FirebaseRemoteConfig.getInstance() == null)
            return null;
        String encodedValue = FirebaseRemoteConfig.getInstance().getString(RC_ads + "_base64");
        CMLog.d(TAG,"Getting default value from RC");
        return new String(Base64.decode(encodedValue, Base64.DEFAULT));
    }

    //initialize ad reward
    private void initAdReward() {
        // Does nothing when the config has no reward ID. The load is asynchronous; on success it
        // stores the ad and fires any pending availability callback with true, which is how
        // checkAdrewardsAvailableCallback learns of an ad that arrives before its timeout. On
        // failure it only clears rewardedAd, and a pending callback keeps waiting for its timer.
        if (adsManagerConfig.getAdmobAdRewardId() != null) {
            CMLog.d(TAG, "Init adrewards: " + adsManagerConfig.getAdmobAdRewardId());

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context,adsManagerConfig.getAdmobAdRewardId(), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    CMLog.d(TAG, loadAdError.getMessage());
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    Log.d(TAG, "Ad was loaded.");
                    fireAdRewarCallback(true);
                }
            });
        }
    }

    /**
     * The child-directed tag goes into the global request configuration before any request is
     * built, so it applies to every load that follows.
     */
    private void initAds(boolean tagForChildDirectedTreatment) {
        if (tagForChildDirectedTreatment) {
            RequestConfiguration config = MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
            MobileAds.setRequestConfiguration(config);
        }
        // Writing the remote values into preferences first means the read of the "ads" key just
        // below sees the current remote value; the decoded base64 value is passed only as the
        // default.
        loadDataFromRC(context);
        premium = Preferences.getBoolean(context, PrefsPremiumKey, false, PrefsGlobalAdsKey);

        String adsManagerConfigData = Preferences.getString(context, RC_ads, getDefaultValueFromRc(), PrefsGlobalAdsKey);

        // If parsing throws, adsManagerConfig keeps its earlier value, which is null on first
        // construction, so the else branch below logs and no ads are preloaded.
        if (adsManagerConfigData != null) {
            CMLog.d(TAG, "AdsMangerConfigData: " + adsManagerConfigData);
            try {
                Gson gson = new Gson();
                adsManagerConfig = gson.fromJson(adsManagerConfigData, AdsManagerConfig.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        CMLog.d(TAG, "Init. Check premium: " + premium);

        if (adsManagerConfig != null) {
            // All four IDs in the parsed config are overwritten, so every later load driven by the
            // config uses test units.
            if (CMTools.isCMTestDevice(context) || CMTools.isDebugBuild) {
                adsManagerConfig.setAdmobAdRewardId(admobAdRewardIdTest);
                adsManagerConfig.setAdmobInterstitialId(admobInterstitalIdTest);
                adsManagerConfig.setAdmobBannerId(admobBannerIdTest);
                adsManagerConfig.setAdmobAppId(admobAppIdTest);
                CMLog.d(TAG, "This is test device.");
            }
            CMLog.d(TAG, "Init. AdsManagerConfig: " + adsManagerConfig);


            // Preloading waits until SDK initialization completes; the callback then starts one
            // interstitial load and one rewarded load.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    CMLog.d(TAG, "Initialized");
                    initInterstitialAd();
                    initAdReward();
                }
            });

        } else {
            CMLog.d(TAG, "Init error. AdsMangerConfig is null");
        }
    }

    private void initCrossPromo(Activity activity) {
        // The launcher cross-promo download starts only when CrossPromoUtils' check on the
        // activity returns false.
        if (!CrossPromoUtils.isSmoothBytesApp(activity)) {
            new DownloadAdsRx(activity, AdLocations.launcher);
        }
    }

    private void setUpGdprConsentData(Context activity) {
    }

    /**
     * Posts showInterstitial after delay milliseconds on a handler bound to the calling thread's
     * looper, so it must be called from a thread that has a Looper.
     */
    private void showFirstInterstitial(Activity activity, ActionAdListener actionAdListener, long delay) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial(activity, actionAdListener);
            }
        }, delay);
    }

    /**
     * Availability means only that a rewarded ad has finished loading and has not yet been shown;
     * the activity argument is not read.
     */
    public boolean checkAdRewardAvailability(Activity activity) {
        return (rewardedAd != null);
    }

    /**
     * The callback is stored first because fireAdRewarCallback reads the field. If an ad is ready,
     * onLoaded fires synchronously; otherwise a timer waits timeout milliseconds. For example,
     * with a timeout of 3000 and an ad that loads after 1200 ms, initAdReward fires onLoaded at
     * 1200 and removes the timer; with no load in time, onFailed fires at 3000. A new call
     * replaces any earlier pending callback, which then never fires. Needs a thread with a Looper,
     * since a new Handler is created here.
     */
    public void checkAdrewardsAvailableCallback(Activity activity, AdRewardCallback adRewardCallback, long timeout) {
        this.adRewardCallback = adRewardCallback;
        dismissAdrewardsHandler();
        if (checkAdRewardAvailability(activity)) {
            fireAdRewarCallback(true);
        } else {
            adRewardsHandler = new Handler();
            adRewardsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fireAdRewarCallback(false);
                }
            }, timeout);
        }
    }


    // get AdsManagerConfig
    public AdsManagerConfig getAdsManagerConfig() {
        return adsManagerConfig;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Reads whatever values FirebaseRemoteConfig currently holds, without fetching, and overwrites
     * the stored copies on every construction.
     */
    private void loadDataFromRC(Activity activity) {
        boolean mediation = FirebaseRemoteConfig.getInstance().getBoolean(RC_mediation);
        CMLog.d(TAG, "mediation enabled: " + mediation);
        Preferences.putBoolean(activity, RC_mediation, mediation, PrefsGlobalAdsKey);
        String ads = FirebaseRemoteConfig.getInstance().getString(RC_ads);
        CMLog.d(TAG, "ads: " + ads);
        Preferences.putString(activity, RC_ads, ads, PrefsGlobalAdsKey);
    }


    /**
     * Skipped for premium users or when no config was parsed. The layout is cleared first, so
     * repeated calls leave a single banner, and adView always points to the newest banner for the
     * lifecycle methods.
     */
    public void loadAdmobBanner(Activity activity, RelativeLayout relativeLayout, AdListener adListener){
        if (isPremium() || adsManagerConfig == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                relativeLayout.removeAllViews();
                if (adsManagerConfig.getAdmobBannerId() == null) {
                    CMLog.w(TAG, "Admob banner load error: admob banner ID is null");
                    return;
                }
                CMLog.d(TAG, "Loading banner: " + adsManagerConfig.getAdmobBannerId());
                adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adsManagerConfig.getAdmobBannerId());
                adView.setAdListener(adListener);
                adView.loadAd(getAdRequest());
                relativeLayout.addView(adView);
            }
        });
    }

    /**
     * This overload ignores the config entirely; a null placement ID, a test device or a debug
     * build all fall back to the test banner ID.
     */
    public void loadAdmobBanner(Activity activity, RelativeLayout relativeLayout, AdListener adListener, String bannerPlacementId){
        if (isPremium()){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                relativeLayout.removeAllViews();
                if (bannerPlacementId != null) {
                    CMLog.d(TAG, "Banner placement id: " + bannerPlacementId);
                }
                adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                // The real placement is used only on release builds on non-test devices
                if (bannerPlacementId != null && !CMTools.isCMTestDevice(activity) && !CMTools.isDebugBuild) {
                    adView.setAdUnitId(bannerPlacementId);
                } else {
                    adView.setAdUnitId(admobBannerIdTest);
                }
                adView.setAdListener(adListener);
                adView.loadAd(getAdRequest());
                relativeLayout.addView(adView);
            }
        });
    }

    /**
     * Only the banner held in adView is destroyed, paused or resumed; banners replaced by later
     * loadAdmobBanner calls are not reached.
     */
    public void onDestroy(Activity context) {
        if (adView != null){
            adView.destroy();
        }
    }

    public void onPause(Activity context) {
        if (adView != null){
            adView.pause();
        }
    }

    /**
     * Premium is re-read here, so a purchase stored in preferences while the activity was paused
     * takes effect before the next ad request.
     */
    public void onResume(Activity context) {
        premium = Preferences.getBoolean(context, PrefsPremiumKey, false, PrefsGlobalAdsKey);
        if (adView != null){
            adView.resume();
        }
    }

    /**
     * Persists first and then updates the cache; a banner that is already on screen stays there.
     */
    public void savePremium(Context context, boolean premium) {
        Preferences.putBoolean(context, PrefsPremiumKey, premium, PrefsGlobalAdsKey);
        this.premium = premium;
    }

    // set AdsMangerConfig
    public void setAdsManagerConfig(AdsManagerConfig adsManagerConfig) {
        // A replacement config affects only later loads; ads already loaded are kept.
        this.adsManagerConfig = adsManagerConfig;
    }

    /**
     * Same flow as showAdReward and likewise ignores the premium flag. Runs on the UI thread; with
     * no ad ready it reports failure and starts a new load so a later call can succeed.
     */
    public void showAdRewardPremium(Activity activity, ActionAdRewardListener actionAdRewardListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    // The content callback is set before show. Once shown, rewardedAd is cleared
                    // so the same ad is not shown twice, and the next load starts while it is on
                    // screen; a failure to show reloads and reports startActionFailed.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                            initAdReward();
                            actionAdRewardListener.startActionFailed();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            CMLog.d(TAG, "Interstitial ad onAdImpression");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                            rewardedAd = null;
                            initAdReward();
                        }
                    });

                    try {
                        if (rewardedAd != null) {
                            // The ad is shown on the activity passed to the constructor, not the
                            // activity argument. Success reaches the caller only through
                            // onUserEarnedReward with the reward type and amount; a dismissal
                            // without a reward reports nothing.
                            rewardedAd.show(context, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                    Log.d(TAG, "The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    actionAdRewardListener.startActionSuccess(rewardType, rewardAmount);
                                }
                            });
                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                            actionAdRewardListener.startActionFailed();
                        }
                    }catch (Exception e){
                        // An exception from show is reported to the listener as a failure and
                        // logged to analytics.
                        actionAdRewardListener.startActionFailed();
                        Anayltics.logError(activity, "adreward: " + e.getMessage());
                    }
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    actionAdRewardListener.startActionFailed();
                    initAdReward();
                }
            }
        });
    }


    /**
     * Plays the preloaded rewarded ad on the UI thread. If none is ready, the listener gets
     * startActionFailed at once and a new load begins.
     */
    public void showAdReward(Activity activity, ActionAdRewardListener actionAdRewardListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    // Clearing rewardedAd in onAdShowedFullScreenContent stops the same ad from
                    // being shown twice and starts the next load while this one is on screen; a
                    // failure to show reloads without clearing and reports failure.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                            initAdReward();
                            actionAdRewardListener.startActionFailed();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            CMLog.d(TAG, "Interstitial ad onAdImpression");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                            rewardedAd = null;
                            initAdReward();
                        }
                    });

                    try {
                        if (rewardedAd != null) {
                            // Shown on the constructor's activity; startActionSuccess receives the
                            // type and amount of the reward earned, and a dismissal without a
                            // reward calls neither listener method.
                            rewardedAd.show(context, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                    Log.d(TAG, "The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    actionAdRewardListener.startActionSuccess(rewardType, rewardAmount);
                                }
                            });
                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                            actionAdRewardListener.startActionFailed();
                        }
                    }catch (Exception e){
                        actionAdRewardListener.startActionFailed();
                        Anayltics.logError(activity, "adreward: " + e.getMessage());
                    }
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    actionAdRewardListener.startActionFailed();
                    initAdReward();
                }
            }
        });
    }

    /**
     * For premium users or when no ad is loaded, the action runs immediately. Otherwise it runs
     * only when the ad is dismissed or fails to show, so the caller's next step waits until the ad
     * has closed.
     */
    public void showInterstitial(Activity activity, ActionAdListener actionAdListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isPremium() || interstitialAd == null) {
                    actionAdListener.startAction();
                    return;
                }

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                        actionAdListener.startAction();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                        interstitialAd = null;
                        initInterstitialAd();
                        actionAdListener.startAction();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        CMLog.d(TAG, "Interstitial ad onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                        // Clearing the ad on show means a second call during playback runs its
                        // action directly, and the next interstitial starts loading at once.
                        interstitialAd = null;
                        initInterstitialAd();
                    }
                });

                try {
                    if (interstitialAd != null)
                        interstitialAd.show(activity);
                }catch (Exception e){
                    CMLog.e(TAG, "Error", e);
                }
            }
        });
    }

    /**
     * Shows the interstitial loaded for this placement ID. If the ID was never loaded, a warning
     * is logged and the action runs at once.
     */
    public void showInterstitial(Activity activity, ActionAdListener actionAdListener, String interstitialAdId) {

        if (isPremium()) {
            actionAdListener.startAction();
            return;
        }

        // Unknown or not-yet-loaded IDs are handled before anything is posted to the UI thread, so
        // the action runs synchronously in that case.
        if (interstitialAds.isEmpty() || !interstitialAds.containsKey(interstitialAdId)){
            CMLog.w(TAG, "Interstitial ID not found");
            actionAdListener.startAction();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Map entries are not removed after showing; initInterstitials reloads every ID
                // and replaces entries only as those loads finish, so until then the same ad
                // object stays in the map.
                InterstitialAd ad = interstitialAds.get(interstitialAdId);
                if (ad != null) {
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdDismissedFullScreenContent");
                            actionAdListener.startAction();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CMLog.d(TAG, "Interstitial ad failed to load: " + adError);
                            initInterstitials();
                            actionAdListener.startAction();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            CMLog.d(TAG, "Interstitial ad onAdImpression");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            CMLog.d(TAG, "Interstitial ad onAdShowedFullScreenContent");
                            initInterstitials();
                        }
                    });

                    try {
                        // Shown on the constructor's activity; if show throws, the action runs
                        // here so the caller is not left waiting.
                        ad.show(context);
                    } catch (Exception e) {
                        CMLog.e(TAG, "Error", e);
                        actionAdListener.startAction();
                    }
                }else{
                    actionAdListener.startAction();
                }
            }
        });
    }

    /**
     * Shows an interstitial on every everyFor-th call, counted across launches under
     * "ads_freq_param" in the "prefs" group. For example, with everyFor 3, calls 1 and 2 run the
     * action directly, call 3 (count 3) goes through showInterstitial, and call 6 shows again. An
     * everyFor of zero or less never shows an ad, and the counter advances even for premium users.
     */
    public void showInterstitial(Activity activity, ActionAdListener actionAdListener, int everyFor) {
        String key = "ads_freq_param";
        int freq = Preferences.getInteger(activity, key, 0, "prefs");
        freq++;
        Preferences.putInteger(activity, key, freq, "prefs");

        if (everyFor > 0 && freq % everyFor == 0) {
            CMLog.d(TAG, "show every " + everyFor + " interstitial: " + true);
            showInterstitial(activity, actionAdListener);
        } else {
            CMLog.d(TAG, "show every " + everyFor + " interstitial: " + false);
            actionAdListener.startAction();
        }
    }

    // initialize interstitial ad
    @SuppressLint("MissingPermission")
    private void initInterstitialAd() {
        // Reads adsManagerConfig without a null check, so it relies on a config being present; the
        // load result lands asynchronously in interstitialAd, and a failure leaves it null until
        // the next attempt.
        if (adsManagerConfig.getAdmobInterstitialId() != null) {
            CMLog.d(TAG, "Init interstitial: " + adsManagerConfig.getAdmobInterstitialId());

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context,adsManagerConfig.getAdmobInterstitialId(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            interstitialAd = ad;
                            CMLog.d(TAG, "Interstitial ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitialAd = null;
                            CMLog.d(TAG, "Interstitial ad failed to load: " + loadAdError);
                        }
                    });
        }
    }

    private void initInterstitials() {

        // Each ID starts its own parallel load; on debug builds or test devices the test unit is
        // loaded but stored under the real ID, so lookups by that ID still find it. A failed load
        // leaves any earlier entry for that ID in place.
        if (interstitalIds != null && interstitalIds.length > 0){

            for (String id: interstitalIds) {
                boolean testInterstitial = false;
                if (CMTools.isDebugBuild || CMTools.isCMTestDevice(context)){
                    testInterstitial = true;
                }

                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(context, (testInterstitial) ? admobInterstitalIdTest : id, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                super.onAdLoaded(ad);
                                interstitialAds.put(id, ad);
                                CMLog.d(TAG, "Interstitials ad loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                CMLog.d(TAG, "Interstitials ad failed to load: " + loadAdError);
                            }
                        });
            }
        }
    }

}
