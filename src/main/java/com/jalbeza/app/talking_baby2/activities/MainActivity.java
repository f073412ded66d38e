/*
 * Runs the main screen of a talking-baby game. A full-screen SurfaceView shows raw video clips
 * through one MediaPlayer, and a second MediaPlayer plays sounds over them. A SoundRecorder task,
 * run on a single-thread executor, reports back through the SoundRecorderListener callbacks. Touch
 * areas and the music, kitchen and gym buttons each cancel recording and play a clip, then return
 * to playMainAnimation, which loops an idle clip before picking a random one; recording is
 * restarted or resumed after most clips. Many methods share the mode flags (isNight, isEating,
 * isTraining, isMusicAnimation, isHamsterSleeping), which pick the clip set and visible buttons.
 * Gym clips missing on disk are fetched by an AsyncTask, moved into the content directory and
 * played from a file Uri.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.blankj.utilcode.util.FileUtils;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.event_grabber.EventGrabber;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalbeza.app.talking_baby2.helpers.VideoHelper;
import com.jalbeza.app.talking_baby2.listeners.OnAnimationEndListener;
import com.jalbeza.app.talking_baby2.mini_games.activities.AndroidLauncher;
import com.jalbeza.app.talking_baby2.mini_games.activities.ChooseGameActivity;
import com.jalbeza.app.talking_baby2.tools.Analytics;
import com.jalbeza.app.talking_baby2.tools.SoundRecorder;
import com.jalbeza.app.talking_baby2.tools.SoundRecorderListener;
import com.jalbeza.app.talking_baby2.views.DownloadProgressDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements SurfaceHolder.Callback so that playback starts only in surfaceCreated, once the
 * holder that every player is bound to exists. It also implements SoundRecorderListener, whose
 * callbacks switch between the listening, talking and idle clips. Ad, billing, premium and banner
 * members come from BaseActivity.
 */
public class MainActivity extends BaseActivity implements SurfaceHolder.Callback, SoundRecorderListener {
    /** The address the gym clips download from (a setting, so that tests can serve them). */
    public static String gymContentUrl = "https://cdn.example/content/";
    private Context mContext;
    private MediaPlayer mediaPlayer;
    /**
     * Separate player for sounds, so a sound and a video clip can run at once. startSound releases
     * the previous instance before creating a new one.
     */
    private MediaPlayer mediaPlayerSound;
    /**
     * Timer started when a music or greeting clip begins; it measures how long the clip's sound
     * lasts. It is cancelled in onPause and before any new timer is created, so no two finish
     * callbacks overlap.
     */
    private CountDownTimer countDownTimerSoundLength;
    /**
     * Time of the last ACTION_DOWN on the leg area, in milliseconds since the epoch. draggedLeg
     * compares it against 500 ms to tell a tap from a drag.
     */
    private long timeHeadDown;
    /**
     * Future of the recorder task on singleThreadExecutor. It stays null until threadRecording
     * submits a task, and cancelThreadRecording sets it back to null.
     */
    private Future currentRecordingThread = null;
    private SoundRecorder soundRecorder;
    /**
     * Last clip played per area, used to alternate between two clips per touch area. The per-area
     * fields start at 0, which matches no resource id, so the first touch always picks that area's
     * first clip.
     */
    private int lastPlayed, lastPlayedStomachAnimation, lastPlayedHeadAnimation, lastPlayedLegAnimation, lastPlayedHandsAnimation;
    /**
     * Kept across recreation only through the saved instance state.
     */
    private int soundToPlayNumber, animationToPlayNumber;
    public DownloadProgressDialog progressDialog;

    /**
     * Runs recorder tasks one at a time, in submission order, off the UI thread.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Boxed mode flags read by almost every playback path. isEating and isTraining make
     * playMainAnimation pick the kitchen or gym clip. isMusicAnimation blocks recording and makes
     * the close button end the song. isFirstTime makes surfaceCreated play the greeting once.
     * isBegin makes the next playAnimationDuringSound time itself by the clip instead of the
     * sound.
     */
    private Boolean isEating = false,           // is kitchen locker opened
            isTraining = false,                 // is gym locker opened
            isNight = false,                    // is night mode
            isMusicAnimation = false,           // is music animation plays
            isFirstTime = true,                 // is first run of application
            isBegin = false,                    // is at the begining?
            isHamsterSleeping = true,           // is sleeping at night
            isThreadRecordingStarted = false,   // is recorder started
            isAfterAnimation = false,           // was action interstitial shown?
            isChangedOrientation = false,       // was orientation changed?
            isGame = false;                     // was game launched?
    private Activity activity;

    /**
     * Square size of the large buttons, computed once in onCreate as one sixth of the screen
     * width.
     */
    private int buttonWidth, buttonHeight;
    private int screenHeight;
    /**
     * Resource id of the clip last given to startAnimation. getSoundDuration(currentVideo) minus
     * the player position gives the time left in that clip.
     */
    private int currentVideo;
    /**
     * Set once the drag clip has started, so repeated ACTION_MOVE events within one drag do not
     * restart it.
     */
    private boolean isPlayingLegDragged;
    /**
     * Set by the music timer only after the opening greeting has finished.
     * changeButtonsVisibilityDuringMusicAnimation consumes it to decide whether the rating screen
     * may open.
     */
    private boolean isAnimationFinished;
    /**
     * False until the first sound timer finishes, which is the greeting played from
     * surfaceCreated. Later timers set isAnimationFinished instead.
     */
    private boolean wasOpeningAnimationPlayed;
    /**
     * True while a one-shot kitchen or gym clip plays. close() then returns to that room through
     * an interstitial instead of leaving it.
     */
    private boolean isAnimationPlaying;


    @BindView(R.id.layoutMain)
    RelativeLayout layoutMain;
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.buttonClose)
    Button buttonClose;
    @BindView(R.id.viewNight)
    View viewNight;
    @BindView(R.id.buttonGym)
    Button buttonGym;
    @BindView(R.id.layoutBottomButtons)
    LinearLayout layoutBottomButtons;
    @BindView(R.id.buttonMusic1)
    Button buttonMusic1;
    @BindView(R.id.buttonMusic2)
    Button buttonMusic2;
    @BindView(R.id.buttonMusic3)
    Button buttonMusic3;
    @BindView(R.id.buttonMusic4)
    Button buttonMusic4;
    @BindView(R.id.buttonMusic5)
    Button buttonMusic5;
    @BindView(R.id.buttonMusic6)
    Button buttonMusic6;
    @BindView(R.id.buttonMusic7)
    Button buttonMusic7;
    @BindView(R.id.buttonMusic8)
    Button buttonMusic8;
    @BindView(R.id.buttonMusic9)
    Button buttonMusic9;
    @BindView(R.id.buttonMusic10)
    Button buttonMusic10;
    @BindView(R.id.layoutRightButtons)
    LinearLayout layoutRightButtons;
    @BindView(R.id.layoutLeftButtons)
    LinearLayout layoutLeftButtons;
    @BindView(R.id.viewTouch01)
    View viewTouch01;
    @BindView(R.id.viewTouch02)
    View viewTouch02;
    @BindView(R.id.viewTouch03a)
    View viewTouch03a;
    @BindView(R.id.viewTouch03b)
    View viewTouch03b;
    @BindView(R.id.surfaceViewVideo)
    SurfaceView surfaceViewVideo;
    @BindView(R.id.viewBlack)
    View viewBlack;
    @BindView(R.id.buttonShare)
    Button buttonShare;
    @BindView(R.id.buttonMoreGames)
    Button buttonMoreGames;
    @BindView(R.id.buttonKitchen)
    Button buttonKitchen;
    @BindView(R.id.buttonMiniGames)
    Button buttonMiniGames;
    @BindView(R.id.buttonNoAdsIco)
    Button buttonNoAdsIco;
    @BindView(R.id.buttonKitchenCounter)
    Button buttonKitchenCounter;
    @BindView(R.id.layoutBottomButtonsEating)
    LinearLayout layoutBottomButtonsEating;
    @BindView(R.id.buttonEat01)
    Button buttonEat01;
    @BindView(R.id.buttonEat02)
    Button buttonEat02;
    @BindView(R.id.buttonEat03)
    Button buttonEat03;
    @BindView(R.id.buttonEat04)
    Button buttonEat04;
    @BindView(R.id.buttonEat05)
    Button buttonEat05;
    @BindView(R.id.buttonEat06)
    Button buttonEat06;
    @BindView(R.id.buttonEat07)
    Button buttonEat07;
    @BindView(R.id.layoutRightButtonsRooms)
    LinearLayout layoutRightButtonsRooms;
    @BindView(R.id.gamesButtonLayout)
    LinearLayout gamesButtonLayout;
    @BindView(R.id.layoutBottomButtonsGym)
    LinearLayout layoutBottomButtonsGym;
    @BindView(R.id.buttonGym01)
    Button buttonGym01;
    @BindView(R.id.buttonGym02)
    Button buttonGym02;
    @BindView(R.id.buttonGym03)
    Button buttonGym03;
    @BindView(R.id.buttonGym04)
    Button buttonGym04;
    @BindView(R.id.buttonGym05)
    Button buttonGym05;
    @BindView(R.id.buttonGym06)
    Button buttonGym06;
    @BindView(R.id.buttonGym07)
    Button buttonGym07;
    @BindView(R.id.buttonGym08)
    Button buttonGym08;

    /**
     * Raw sound resource ids. The greeting picks from sound01 to sound03, and the music buttons
     * map to the others.
     */
    private int sound01 = R.raw.sound01;
    private int sound02 = R.raw.sound02;
    private int sound03 = R.raw.sound03;
    private int sound04 = R.raw.sound04;
    private int sound05 = R.raw.sound05;
    private int sound06 = R.raw.sound06;
    private int sound07 = R.raw.sound07;
    private int sound08 = R.raw.sound08;
    private int sound09 = R.raw.sound09;
    private int sound10 = R.raw.sound10;
    private int sound11 = R.raw.sound11;
    private int sound12 = R.raw.sound12;
    private int sound13 = R.raw.sound13;
    private int sound14 = R.raw.sound14;
    private int sound15 = R.raw.sound15;
    private int sound16 = R.raw.sound16;
    private int sound17 = R.raw.sound17;
    private int sound18 = R.raw.sound18;
    private int sound19 = R.raw.sound19;

    /**
     * The back key runs the same close() logic as the close button. Each mode is therefore left
     * one step at a time, and the activity finishes only from the main area, inside the
     * showInterstitial callback.
     */
    @Override
    public void onBackPressed() {
        buttonClose();
    }

    /**
     * Builds the layout and sizes every touch area and button from the screen size. The screen
     * stays on while the activity is shown. It restores the saved flags and sets up the banner
     * unless the user is premium. No playback starts here; surfaceCreated begins it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);

        mContext = this;
        isNight = VideoHelper.checkIsNight();

        // The margins below are fractions of these pixel sizes, so the touch areas scale with the
        // display.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        // Stomach area, centred. On a 1080×1920 screen the margins are 378, 1008, 378 and 480,
        // which leaves a 324×432 region.
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(
                (int) (screenWidth * 0.35),
                (int) (screenHeight * 0.525),
                (int) (screenWidth * 0.35),
                (int) (screenHeight * 0.25)
        );
        viewTouch01.setLayoutParams(layoutParams);

        // Leg area, lower and left of centre. On 1080×1920 the margins are 297, 1440, 459 and 192,
        // giving 324×288.
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(
                (int) (screenWidth * 0.275),
                (int) (screenHeight * 0.75),
                (int) (screenWidth * 0.425),
                (int) (screenHeight * 0.10)
        );
        viewTouch02.setLayoutParams(layoutParams);

        // Hand areas are mirror images of each other. On 1080×1920, 03a spans x 216–378 and 03b
        // spans x 702–864, both 432 high beside the stomach area.
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(
                (int) (screenWidth * 0.20),
                (int) (screenHeight * 0.525),
                (int) (screenWidth * 0.65),
                (int) (screenHeight * 0.25)
        );
        viewTouch03a.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(
                (int) (screenWidth * 0.65),
                (int) (screenHeight * 0.525),
                (int) (screenWidth * 0.20),
                (int) (screenHeight * 0.25)
        );
        viewTouch03b.setLayoutParams(layoutParams);

        // About one sixth of the width, so six buttons fill a row; roughly 180 px on a
        // 1080-px-wide screen.
        buttonWidth = (int) (screenWidth * 0.166666666666666666667);
        buttonHeight = buttonWidth;

        // The close button is half a button on each side, about 90×90 px at that width.
        layoutParams = new RelativeLayout.LayoutParams(
                buttonWidth / 2, buttonHeight / 2);
        buttonClose.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        buttonGym.setLayoutParams(layoutParamsButton);
        buttonShare.setLayoutParams(layoutParamsButton);
        buttonNoAdsIco.setLayoutParams(layoutParamsButton);
        buttonMoreGames.setLayoutParams(layoutParamsButton);
        buttonKitchen.setLayoutParams(layoutParamsButton);
        buttonMiniGames.setLayoutParams(layoutParamsButton);

        // The counter is 61% of a button tall, with small left and bottom margins of 7% and 5% of
        // the width. At 180 px these are about 109 px tall, 12 px and 9 px.
        layoutParamsButton = new LinearLayout.LayoutParams(
                buttonWidth, (int) (buttonHeight * 0.61f));
        layoutParamsButton.setMargins((int) (buttonWidth * 0.07f), 0, 0, (int) (buttonWidth * 0.05f));
        buttonKitchenCounter.setLayoutParams(layoutParamsButton);

        // One params object is shared by all fifteen kitchen and gym buttons, so they all keep the
        // same square size.
        layoutParamsButton = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        buttonEat01.setLayoutParams(layoutParamsButton);
        buttonEat02.setLayoutParams(layoutParamsButton);
        buttonEat03.setLayoutParams(layoutParamsButton);
        buttonEat04.setLayoutParams(layoutParamsButton);
        buttonEat05.setLayoutParams(layoutParamsButton);
        buttonEat06.setLayoutParams(layoutParamsButton);
        buttonEat07.setLayoutParams(layoutParamsButton);

        buttonGym01.setLayoutParams(layoutParamsButton);
        buttonGym02.setLayoutParams(layoutParamsButton);
        buttonGym03.setLayoutParams(layoutParamsButton);
        buttonGym04.setLayoutParams(layoutParamsButton);
        buttonGym05.setLayoutParams(layoutParamsButton);
        buttonGym06.setLayoutParams(layoutParamsButton);
        buttonGym07.setLayoutParams(layoutParamsButton);
        buttonGym08.setLayoutParams(layoutParamsButton);

        // Seeds the last-played record with a clip that is not in playMainRandomAnimation's random
        // set, so no random pick is rejected on the first round.
        lastPlayed = R.raw.mp4_1;

        // By day, taps stay disabled until the greeting's timer calls setButtonsClickable(true).
        // At night there is no greeting, so they stay enabled.
        if (!isNight) {
            setButtonsClickable(false);
        }

        // Shows the remaining kitchen plays. The stored default of 20 applies until the first eat
        // button is used.
        buttonKitchenCounter.setText(String.valueOf(
                Preferences.getInteger(mContext, Preferences.Keys.KITCHEN_ANIMATIONS, 20)));
        buttonKitchenCounter.setTextColor(Color.WHITE);
        buttonKitchenCounter.setTextSize(22);

        // Keys must match those written in onSaveInstanceState. isEating, isTraining and isNight
        // are not restored; isNight was already recomputed above.
        if (savedInstanceState != null) {
            isFirstTime = savedInstanceState.getBoolean("isFirstTime");
            isChangedOrientation = savedInstanceState.getBoolean("isChangedOrientation");

            soundToPlayNumber = savedInstanceState.getInt("soundToPlayNumber");
            animationToPlayNumber = savedInstanceState.getInt("animationToPlayNumber");
            isMusicAnimation = savedInstanceState.getBoolean("isMusicAnimation");
            isAfterAnimation = savedInstanceState.getBoolean("isAfterAnimation");
            isHamsterSleeping = savedInstanceState.getBoolean("isHamsterSleeping");
            isGame = savedInstanceState.getBoolean("isGame");
        }

        // Premium users see neither the banner, the no-ads button nor the kitchen counter.
        if (!isPremium) {
            enableAdmob(bannerContainer, false);
        } else {
            buttonNoAdsIco.setVisibility(View.GONE);
            buttonKitchenCounter.setVisibility(View.GONE);
        }

        // Kept for the rate-screen Intent built inside a lambda in
        // changeButtonsVisibilityDuringMusicAnimation.
        activity = this;
    }

    /**
     * Premium users always pass. Others pass while the stored count is above zero; for example, 20
     * allows twenty eats before showKitchenAdRewards is shown instead.
     */
    private boolean checkKitchenAnimationsCount() {
        return isPremium || Preferences.getInteger(mContext, Preferences.Keys.KITCHEN_ANIMATIONS, 20) > 0;
    }

    /**
     * Writes the state that onCreate reads back after recreation, such as a rotation. isFirstTime
     * false stops the greeting from replaying, and isGame routes onResume back from the
     * mini-games.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the user's current game state
        savedInstanceState.putBoolean("isFirstTime", isFirstTime);
        savedInstanceState.putBoolean("isChangedOrientation", isChangedOrientation);

        savedInstanceState.putInt("soundToPlayNumber", soundToPlayNumber);
        savedInstanceState.putInt("animationToPlayNumber", animationToPlayNumber);
        savedInstanceState.putBoolean("isMusicAnimation", isMusicAnimation);
        savedInstanceState.putBoolean("isAfterAnimation", isAfterAnimation);
        savedInstanceState.putBoolean("isHamsterSleeping", isHamsterSleeping);
        savedInstanceState.putBoolean("isGame", isGame);
    }

    /**
     * Dismisses any download dialog so it does not outlive the activity.
     * DownloadVideoWithSound.onPostExecute also returns early once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismissProgressDialog();
        }
        super.onDestroy();
    }

    /**
     * Stops the timer, recorder, voice playback, video and sound so nothing plays in the
     * background. It then hides the surface, which ends up destroying it and releasing the video
     * player in surfaceDestroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimerSoundLength != null) {
            countDownTimerSoundLength.cancel();
        }
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();
        stopSound();
        runOnUiThread(() -> surfaceViewVideo.setVisibility(View.GONE));
    }

    /**
     * Re-shows the surface, so surfaceCreated runs again and restarts playback. It also rereads
     * the premium flag, which may have changed during a purchase, and handles the return from
     * mini-games or from an action interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EventGrabber.getInstance().resume(this);

        // Only below Android O is the orientation forced to portrait at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setBannerPosition(bannerContainer, false);
        isPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);
        if (isPremium) {
            bannerContainer.setVisibility(View.GONE);
            buttonNoAdsIco.setVisibility(View.GONE);
        }

        // Coming back from ChooseGameActivity: the flag is cleared and the surface re-shown
        // without the interstitial and button handling of the other branch.
        if (isGame) {
            isGame = false;
            viewBlack.setVisibility(View.GONE);
            surfaceViewVideo.setVisibility(View.VISIBLE);
            surfaceViewVideo.getHolder().addCallback(this);
        } else {
            surfaceViewVideo.setVisibility(View.VISIBLE);
            surfaceViewVideo.getHolder().addCallback(this);

            if (!isFirstTime) {
                setButtonsClickable(true);
            }

            // A pending action interstitial is shown behind the black overlay.
            // isThreadRecordingStarted is set first so later touch handlers resume rather than
            // start recording. Recording resumes in the callback unless the kitchen is open.
            if (isAfterAnimation) {
                isAfterAnimation = false;
                isThreadRecordingStarted = true;
                viewBlack.setVisibility(View.VISIBLE);

                Log.d("Interstital", "1");
                adsManager.showInterstitial(this, () -> {
                    viewBlack.setVisibility(View.GONE);
                    if (!isEating) {
                        resumeThreadRecording();
                    }
                });
            }
        }
    }

    /**
     * Repeats onPause's stops, since onStop can follow a pause that did not release everything.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();
        stopSound();
    }

    /**
     * Playback entry point, called whenever the video surface becomes available, including after
     * each onResume. It first restores the room's buttons: the kitchen, the gym, or the main area
     * when neither is open and no rotation happened. It then plays the greeting, idle or sleep
     * clip.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isEating || isTraining || isChangedOrientation) {
            if (isEating) {
                Log.v("talking_baby2", "debug: set visible 3");
                showKitchen();
            } else if (isTraining) {
                buttonClose.setVisibility(View.VISIBLE);
                layoutBottomButtonsGym.setVisibility(View.VISIBLE);
            }
        } else {
            runOnUiThread(() -> {
                showMainArea();
                viewNight.setVisibility(View.GONE);
            });
        }

        // On the very first day-time surface it plays the mp4_6 clip, then one of three greeting
        // sounds; later surfaces resume recording and go straight to the idle loop.
        if (!isNight) {
            if (isFirstTime) {
                isFirstTime = false;
                isBegin = true;

                try {
                    startAnimation(R.raw.mp4_6, mp -> {
                        // getRandNumber(0, 2) yields 0, 1 or 2, one case per sound. Sounds shorter
                        // than 1000 ms pair with mp4_1 and longer ones with mp4_2; for example, an
                        // 800 ms sound01 plays over mp4_1.
                        int soundInt = getRandNumber(0, 2);
                        switch (soundInt) {
                            case 0:
                                if (getSoundDuration(sound01) < 1000) {
                                    playAnimationDuringSound(sound01, R.raw.mp4_1, null);
                                } else {
                                    playAnimationDuringSound(sound01, R.raw.mp4_2, null);
                                }
                                break;
                            case 1:
                                if (getSoundDuration(sound02) < 1000) {
                                    playAnimationDuringSound(sound02, R.raw.mp4_1, null);
                                } else {
                                    playAnimationDuringSound(sound02, R.raw.mp4_2, null);
                                }
                                break;
                            case 2:
                                if (getSoundDuration(sound03) < 1000) {
                                    playAnimationDuringSound(sound03, R.raw.mp4_1, null);
                                } else {
                                    playAnimationDuringSound(sound03, R.raw.mp4_2, null);
                                }
                                break;
                        }
                    }, null);
                } catch (IOException e) {
                    Log.e("talking_baby2", "Failed to start animation.. ", e);
                }

            } else {
                // Not the first run: listening resumes, or starts if no recorder exists, alongside
                // the idle loop.
                resumeThreadRecording();
                playMainAnimation(false);
            }
        } else {
            // At night all touch areas are shown. While the baby sleeps, a sleep clip loops under
            // the night overlay, and tapping the overlay or head calls wakeUpAnimation.
            runOnUiThread(() -> {
                viewTouch01.setVisibility(View.VISIBLE);
                viewTouch02.setVisibility(View.VISIBLE);
                viewTouch03a.setVisibility(View.VISIBLE);
                viewTouch03b.setVisibility(View.VISIBLE);
                buttonShare.setVisibility(View.VISIBLE);
            });
            if (isHamsterSleeping) {
                viewNight.setVisibility(View.VISIBLE);

                playAnimationStill(R.raw.mp4_40, null, true);
            } else {
                playMainAnimation(false);
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player is bound to this surface, so it is released and set to null here.
     * startAnimation(Uri) then builds a fresh player instead of resetting a released one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.release(); // release the media player
            mediaPlayer = null;
        }
        runOnUiThread(this::hideMainArea);
    }

    /**
     * The recorder finished capturing, so a looping day or night clip (mp4_2 or mp4_45) is shown
     * and taps are re-enabled.
     */
    @Override
    public void recordComplete() {
        if (!isNight) {
            playAnimationStill(R.raw.mp4_2, null, false);
            setButtonsClickable(true);
        } else {
            playAnimationStill(R.raw.mp4_45, null, false);
            setButtonsClickable(true);
        }
    }

    @Override
    public void playCancel() {
    }

    /**
     * A recording too short to use sends the baby back to the idle loop.
     */
    @Override
    public void tooShort() {
        playMainAnimation(false);
    }

    /**
     * Recorded voice finished playing. Unless a music clip plays while the baby sleeps, the idle
     * loop returns after the current clip ends. Example: a 4000 ms clip at position 1500 waits
     * 2500 ms. With no video player it returns at once.
     */
    @Override
    public void playComplete() {
        if (!isMusicAnimation || !isHamsterSleeping) {
            if (mediaPlayer != null) {
                new Handler()
                        .postDelayed(() -> {
                            // Checked again after the delay, because a music button may have been
                            // pressed in the meantime.
                            if (!isMusicAnimation) {
                                playMainAnimation(false);
                            }
                        }, getSoundDuration(currentVideo) - getCurrentPosition());
            } else {
                playMainAnimation(false);
            }

            setButtonsClickable(true);
        }
    }

    /**
     * The recorder heard sound. In the main area only, the current sound and clip stop and a
     * looping listening clip (day or night variant) is shown.
     */
    @Override
    public void recordStarted() {
        if (!isMusicAnimation && !isTraining && !isEating) {
            stopSound();
            stopAnimation();

            if (!isNight) {
                playAnimationStill(R.raw.mp4_recording, null, false);
            } else {
                playAnimationStill(R.raw.mp4_recording_night, null, false);
            }
        }
    }

    @Override
    public void newSoundLoaded() {
    }

    /**
     * Pauses the recorder without dropping it, so resumeThreadRecording can continue with the same
     * instance.
     */
    public void pauseThreadRecording() {
        if (soundRecorder != null) {
            soundRecorder.pause();
        }
    }

    private void cancelVoicePlaying() {
        if (soundRecorder != null) {
            soundRecorder.playCancel();
        }
    }

    /**
     * Tears down both the recorder and its Future only when both exist. Clearing them lets the
     * next startThreadRecording submit a fresh recorder without waiting on the old Future.
     */
    public void cancelThreadRecording() {
        if (currentRecordingThread != null && soundRecorder != null) {
            soundRecorder.cancel();
            soundRecorder = null;
            currentRecordingThread.cancel(true);
            currentRecordingThread = null;
        }
    }

    /**
     * Continues a paused recorder, or creates and submits a new one when none exists, for instance
     * after cancelThreadRecording.
     */
    public void resumeThreadRecording() {
        if (soundRecorder != null) {
            soundRecorder.resume();
        } else {
            startThreadRecording();
        }
    }

    /**
     * Returns the baby to its resting loop for the current mode and re-enables the close button.
     * Eating and training loop their room clip forever through the completion listener. Otherwise
     * the day (mp4_3) or night (mp4_42) idle clip plays twice, then recording stops and a random
     * clip is chosen. Any failure retries this method.
     */
    private void playMainAnimation(boolean isIntro) {
        stopSound();

        runOnUiThread(() -> buttonClose.setEnabled(true));

        MediaPlayer.OnPreparedListener onPreparedListener = null;
        // With isIntro, the prepared callback also restores the main-area buttons once the first
        // frame can play. changeButtonsVisibilityDuringMusicAnimation uses this after a song.
        if (isIntro) {
            onPreparedListener = mp -> {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    Log.e("talking_baby2", "Failed to start animation", e);
                }

                runOnUiThread(() -> {
                    showMainArea();

                    buttonShare.setVisibility(View.VISIBLE);
                });
            };
        }

        runOnUiThread(() -> viewNight.setVisibility(View.GONE));

        try {
            if (!isNight) {

                // The completion listener calls this method again, so the kitchen clip keeps
                // replaying until isEating changes.
                if (isEating) {
                    cancelVoicePlaying();
                    cancelThreadRecording();
                    startAnimation(R.raw.mp4_23, mp -> playMainAnimation(false), null);
                } else if (isTraining) {
                    cancelVoicePlaying();
                    cancelThreadRecording();
                    startAnimation(R.raw.animation_gym, mp -> playMainAnimation(false), null);
                } else {
                    // The two nested plays of the same clip give two idle loops before the random
                    // clip. Recording is cancelled just before that clip.
                    startAnimation(R.raw.mp4_3, mp -> {
                        try {
                            startAnimation(R.raw.mp4_3, mp1 -> {
                                cancelVoicePlaying();
                                cancelThreadRecording();
                                playMainRandomAnimation();
                            }, null);
                        } catch (IOException e) {
                            Log.d("talking_baby2", "Failed to play video...", e);
                        }
                    }, onPreparedListener);
                }

            } else {
                // Playing any night idle clip means the baby is awake, so only the stomach area
                // stays tappable.
                isHamsterSleeping = false;

                runOnUiThread(() -> {
                    viewTouch01.setVisibility(View.VISIBLE);
                    viewTouch02.setVisibility(View.INVISIBLE);
                    viewTouch03a.setVisibility(View.INVISIBLE);
                    viewTouch03b.setVisibility(View.INVISIBLE);
                    buttonShare.setVisibility(View.VISIBLE);
                });

                if (isEating) {
                    cancelVoicePlaying();
                    cancelThreadRecording();
                    startAnimation(R.raw.mp4_23, mp -> playMainAnimation(false), null);
                } else if (isTraining) {
                    cancelVoicePlaying();
                    cancelThreadRecording();
                    startAnimation(R.raw.animation_gym, mp -> playMainAnimation(false), null);
                } else {
                    startAnimation(R.raw.mp4_42, mp -> {
                        try {
                            startAnimation(R.raw.mp4_42, mp12 -> {
                                try {
                                    cancelVoicePlaying();
                                    cancelThreadRecording();
                                    playRandomNightAnimation();
                                } catch (Exception e) {
                                    Log.d("talking_baby2", "Failed to play video...", e);
                                    playMainAnimation(false);
                                }
                            }, null);
                        } catch (IOException e) {
                            Log.d("talking_baby2", "Failed to play video...", e);
                        }
                    }, onPreparedListener);
                }
            }
        } catch (Exception e) {
            Log.d("talking_baby2", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    @OnClick(R.id.buttonClose)
    void buttonClose() {
        close();
    }

    /**
     * Shared by the close button and the back key. In the gym or kitchen, while a one-shot clip
     * plays, it goes back to that room; otherwise it leaves the room for the main area. During a
     * song it ends the song. In the main area it finishes the activity inside the showInterstitial
     * callback. Integer.valueOf throws NumberFormatException when the interstitial_ad_freq remote
     * value is not a number.
     */
    private void close() {
        if (isTraining) {
            if (isAnimationPlaying) {
                adsManager.showInterstitial(this,
                        () -> runOnUiThread(this::enterGym),
                        Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                                "interstitial_ad_freq")));
            } else {
                // The flag is cleared before leaving, so playMainAnimation inside enterMainArea
                // picks the day or night idle clip rather than the gym clip.
                isTraining = false;
                stopSound();
                viewBlack.setVisibility(View.VISIBLE);
                adsManager.showInterstitial(this,
                        () -> runOnUiThread(this::enterMainArea),
                        Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                                "interstitial_ad_freq")));
            }
        } else if (isEating) {
            if (isAnimationPlaying) {
                adsManager.showInterstitial(this,
                        () -> runOnUiThread(this::enterKitchen),
                        Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                                "interstitial_ad_freq")));
            } else {
                isEating = false;
                viewBlack.setVisibility(View.VISIBLE);
                stopSound();
                adsManager.showInterstitial(this,
                        () -> runOnUiThread(this::enterMainArea),
                        Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                                "interstitial_ad_freq")));
            }
        } else {
            // Ending a song: the touch areas come back, and the toggle method runs its leaving
            // branch because isMusicAnimation is still true.
            if (isMusicAnimation) {
                stopSound();

                runOnUiThread(() -> {
                    viewTouch01.setVisibility(View.VISIBLE);
                    viewTouch02.setVisibility(View.VISIBLE);
                    viewTouch03a.setVisibility(View.VISIBLE);
                    viewTouch03b.setVisibility(View.VISIBLE);
                });

                changeButtonsVisibilityDuringMusicAnimation();
            } else {
                // The black overlay covers the screen until the interstitial callback finishes the
                // activity.
                viewBlack.setVisibility(View.VISIBLE);
                adsManager.showInterstitial(this,
                        () -> {
                            viewBlack.setVisibility(View.GONE);
                            cancelThreadRecording();
                            finish();
                        });
            }
        }
    }

    /**
     * Restores the main-area layout after the kitchen or gym. Both room flags must already be
     * false so that playMainAnimation chooses the idle clip.
     */
    private void enterMainArea() {
        viewBlack.setVisibility(View.GONE);
        Log.v("talking_baby2", "debug: set invisible 2");
        hideKitchen();
        showMainArea();
        layoutBottomButtonsGym.setVisibility(View.INVISIBLE);
        viewTouch01.setVisibility(View.VISIBLE);
        viewTouch02.setVisibility(View.VISIBLE);
        viewTouch03a.setVisibility(View.VISIBLE);
        viewTouch03b.setVisibility(View.VISIBLE);
        playMainAnimation(false);
        setBannerPosition(bannerContainer, false);
    }

    /**
     * Picks one of four clips (mp4_4 to mp4_7) at random, drawing again whenever the pick equals
     * lastPlayed, so no clip repeats back to back. Example: lastPlayed is mp4_5 and the roll is 1,
     * so it recurses. Each clip goes back to the idle loop and resumes recording unless in the
     * kitchen.
     */
    private void playMainRandomAnimation() {
        int rand = getRandNumber(0, 3);
        switch (rand) {
            case 0:
                if (lastPlayed == R.raw.mp4_4) {
                    playMainRandomAnimation();
                } else {
                    try {
                        startAnimation(R.raw.mp4_4, mp -> {
                            playMainAnimation(false);

                            if (!isEating) {
                                resumeThreadRecording();
                            }
                        }, null);
                    } catch (IOException e) {
                        Log.d("talking_baby2", "Failed to play video...", e);
                        playMainAnimation(false);
                    }

                    lastPlayed = R.raw.mp4_4;
                }
                break;
            case 1:
                if (lastPlayed == R.raw.mp4_5) {
                    playMainRandomAnimation();
                } else {
                    try {
                        startAnimation(R.raw.mp4_5, mp -> {
                            playMainAnimation(false);

                            if (!isEating) {
                                resumeThreadRecording();
                            }
                        }, null);
                    } catch (IOException e) {
                        Log.d("talking_baby2", "Failed to play video...", e);
                        playMainAnimation(false);
                    }

                    lastPlayed = R.raw.mp4_5;
                }
                break;
            case 2:
                if (lastPlayed == R.raw.mp4_6) {
                    playMainRandomAnimation();
                } else {
                    try {
                        startAnimation(R.raw.mp4_6, mp -> {
                            playMainAnimation(false);

                            if (!isEating) {
                                resumeThreadRecording();
                            }
                        }, null);
                    } catch (IOException e) {
                        Log.d("talking_baby2", "Failed to play video...", e);
                        playMainAnimation(false);
                    }

                    lastPlayed = R.raw.mp4_6;
                }
                break;
            case 3:
                if (lastPlayed == R.raw.mp4_7) {
                    playMainRandomAnimation();
                } else {
                    try {
                        startAnimation(R.raw.mp4_7, mp -> {
                            playMainAnimation(false);

                            if (!isEating) {
                                resumeThreadRecording();
                            }
                        }, null);
                    } catch (IOException e) {
                        Log.d("talking_baby2", "Failed to play video...", e);
                        playMainAnimation(false);
                    }

                    lastPlayed = R.raw.mp4_7;
                }
                break;
        }
    }

    /**
     * Night mode has two random clips and alternates between them: after mp4_43 comes mp4_44, and
     * after anything else comes mp4_43.
     */
    private void playRandomNightAnimation() {
        if (lastPlayed == R.raw.mp4_43) {
            try {
                startAnimation(R.raw.mp4_44, mp -> {
                    playMainAnimation(false);

                    if (!isEating) {
                        resumeThreadRecording();
                    }
                }, null);
            } catch (IOException e) {
                Log.d("talking_baby2", "Failed to play video...", e);
                playMainAnimation(false);
            }

            lastPlayed = R.raw.mp4_44;
        } else {
            try {
                startAnimation(R.raw.mp4_43, mp -> {
                    playMainAnimation(false);

                    if (!isEating) {
                        resumeThreadRecording();
                    }
                }, null);
            } catch (IOException e) {
                Log.d("talking_baby2", "Failed to play video...", e);
                playMainAnimation(false);
            }

            lastPlayed = R.raw.mp4_43;
        }
    }

    /**
     * Tells a tap from a drag on the leg area, day only. Held under 500 ms, it is a tap and
     * touchLeg runs. Past 500 ms of movement, a looping drag clip plays until release, then the
     * idle loop returns and recording starts or resumes. Example: released at 300 ms gives
     * touchLeg; at 800 ms gives the drag path.
     */
    @OnTouch(R.id.viewTouch02)
    void draggedLeg(MotionEvent event) {
        if (!isNight) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cancelVoicePlaying();
                cancelThreadRecording();
                timeHeadDown = System.currentTimeMillis();

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (System.currentTimeMillis() - timeHeadDown > 500) {
                    if (!isPlayingLegDragged) {
                        isPlayingLegDragged = true;
                        playAnimationStill(R.raw.mp4_47, null, true);
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (System.currentTimeMillis() - timeHeadDown < 500) {
                    touchLeg();
                    return;
                }
                playMainAnimation(false);
                isPlayingLegDragged = false;

                if (!isEating && !isMusicAnimation) {
                    if (!isThreadRecordingStarted) {
                        startThreadRecording();
                        isThreadRecordingStarted = true;
                    } else {
                        resumeThreadRecording();
                    }
                }
            }
        }
    }

    /**
     * Alternates between two stomach clips by day. The first tap plays mp4_10, because the field
     * starts at 0, the next mp4_9, then mp4_10 again. Each clip ends by returning to idle and
     * starting recording the first time, resuming it afterwards, unless in the kitchen or a song.
     * At night the tap only stops recording.
     */
    @OnClick(R.id.viewTouch01)
    void touchStomach() {
        cancelVoicePlaying();
        cancelThreadRecording();

        if (!isNight) {
            if (lastPlayedStomachAnimation != R.raw.mp4_10) {
                try {
                    startAnimation(R.raw.mp4_10, mp -> {
                        playMainAnimation(false);
                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedStomachAnimation = R.raw.mp4_10;
            } else {
                try {
                    startAnimation(R.raw.mp4_9, mp -> {
                        playMainAnimation(false);
                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedStomachAnimation = R.raw.mp4_9;
            }
        }
    }

    /**
     * Same alternation as the other touch handlers, using mp4_8 and mp4_9. Before that it clears
     * isMusicAnimation, which lets the end-of-clip recording start. At night it only wakes a
     * sleeping baby.
     */
    void touchHead() {
        cancelVoicePlaying();
        cancelThreadRecording();
        isMusicAnimation = false;

        if (!isNight) {
            if (lastPlayedHeadAnimation != R.raw.mp4_8) {
                try {
                    startAnimation(R.raw.mp4_8, mp -> {
                        playMainAnimation(false);

                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedHeadAnimation = R.raw.mp4_8;
            } else {
                try {
                    startAnimation(R.raw.mp4_9, mp -> {
                        playMainAnimation(false);

                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedHeadAnimation = R.raw.mp4_9;
            }
        } else {
            if (isHamsterSleeping) {
                wakeUpAnimation();
            }
        }
    }

    /**
     * Called from draggedLeg on a short tap. It alternates mp4_8 and mp4_9 using its own
     * last-played field, so the leg and head keep separate sequences.
     */
    private void touchLeg() {
        cancelVoicePlaying();
        cancelThreadRecording();

        if (!isNight) {
            if (lastPlayedLegAnimation != R.raw.mp4_8) {
                try {
                    startAnimation(R.raw.mp4_8, mp -> {
                        playMainAnimation(false);

                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedLegAnimation = R.raw.mp4_8;
            } else {
                try {
                    startAnimation(R.raw.mp4_9, mp -> {
                        playMainAnimation(false);

                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedLegAnimation = R.raw.mp4_9;
            }
        }
    }

    /**
     * Both hand areas share one handler and one alternation between mp4_11 and mp4_12.
     */
    @OnClick({R.id.viewTouch03a, R.id.viewTouch03b})
    void touchHands() {
        cancelVoicePlaying();
        cancelThreadRecording();

        if (!isNight) {
            if (lastPlayedHandsAnimation != R.raw.mp4_11) {
                try {
                    startAnimation(R.raw.mp4_11, mp -> {
                        playMainAnimation(false);

                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedHandsAnimation = R.raw.mp4_11;
            } else {
                try {
                    startAnimation(R.raw.mp4_12, mp -> {
                        playMainAnimation(false);

                        if (!isEating && !isMusicAnimation) {
                            if (!isThreadRecordingStarted) {
                                startThreadRecording();
                                isThreadRecordingStarted = true;
                            } else {
                                resumeThreadRecording();
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    Log.d("talking_baby2", "Failed to play video...", e);
                    playMainAnimation(false);
                }

                lastPlayedHandsAnimation = R.raw.mp4_12;
            }
        }
    }

    /**
     * Starts a song: each button maps to a clip and a sound, and the press is reported as a
     * select_content event. Presses during a song are ignored. The toggle call enters music mode
     * before playback, so the prepared callback sees isMusicAnimation true and swaps the buttons.
     */
    @OnClick({R.id.buttonMusic1, R.id.buttonMusic2, R.id.buttonMusic3, R.id.buttonMusic4,
            R.id.buttonMusic5, R.id.buttonMusic6, R.id.buttonMusic7, R.id.buttonMusic8,
            R.id.buttonMusic9, R.id.buttonMusic10})
    void buttonMusics(View v) {
        if (!isMusicAnimation) {
            // The -1 marker stays only for buttonMusic1, the default case.
            // playAnimationDuringSound then plays no sound and times the song by the clip's own
            // length.
            int soundId = -1;
            int animationId;
            switch (v.getId()) {
                case R.id.buttonMusic2:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_14");
                    animationId = R.raw.mp4_14;
                    soundId = sound05;
                    break;
                case R.id.buttonMusic3:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_15");
                    animationId = R.raw.mp4_15;
                    soundId = sound06;
                    break;
                case R.id.buttonMusic4:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_16");
                    animationId = R.raw.mp4_16;
                    soundId = sound07;
                    break;
                case R.id.buttonMusic5:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_17");
                    animationId = R.raw.mp4_17;
                    soundId = sound08;
                    break;
                case R.id.buttonMusic6:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_18");
                    animationId = R.raw.mp4_18;
                    soundId = sound09;
                    break;
                case R.id.buttonMusic7:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_19");
                    animationId = R.raw.mp4_19;
                    soundId = sound10;
                    break;
                case R.id.buttonMusic8:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_20");
                    animationId = R.raw.mp4_20;
                    soundId = sound17;
                    break;
                case R.id.buttonMusic9:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_21");
                    animationId = R.raw.mp4_21;
                    soundId = sound18;
                    break;
                case R.id.buttonMusic10:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_22");
                    animationId = R.raw.mp4_22;
                    soundId = sound19;
                    break;
                default:
                    EventGrabber.getInstance().sendAppEvent("select_content", "mp4_13");
                    animationId = R.raw.mp4_13;
                    break;
            }

            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(soundId, animationId, null);

            layoutRightButtons.setVisibility(View.GONE);
            layoutLeftButtons.setVisibility(View.GONE);

            // Buttons 1, 2, 4 and 5 keep the banner in its default place and the close button
            // below it. The other songs pass true to both position calls.
            if (v.getId() == R.id.buttonMusic4 || v.getId() == R.id.buttonMusic1 || v.getId() == R.id.buttonMusic2 || v.getId() == R.id.buttonMusic5) {
                setBannerPosition(bannerContainer, false);
                setCloseButtonPosition(false, false);
            } else {
                setBannerPosition(bannerContainer, true);
                setCloseButtonPosition(true, false);
            }
        }
    }

    @OnClick(R.id.buttonMoreGames)
    void buttonMoreGames() {
        Intent i = new Intent(this, CmAdsActivity.class);
        startActivity(i);
    }

    /**
     * isGame makes onResume skip its interstitial and button handling when the player returns from
     * the mini-games.
     */
    @OnClick(R.id.buttonMiniGames)
    void buttonMiniGames() {
        stopSound();
        cancelVoicePlaying();
        cancelThreadRecording();
        isGame = true;
        Intent i = new Intent(this, ChooseGameActivity.class);
        startActivity(i);
    }

    /**
     * Each eat costs one stored kitchen play unless the user is premium. At zero, the reward offer
     * is shown instead and nothing plays. Eat01 falls through to the default mp4_24. The clip
     * plays once with the kitchen buttons hidden, then the showInterstitial callback re-enters the
     * kitchen.
     */
    @OnClick({R.id.buttonEat01, R.id.buttonEat02, R.id.buttonEat03, R.id.buttonEat04, R.id.buttonEat05, R.id.buttonEat06, R.id.buttonEat07})
    void buttonsEat(View v) {
        if (!checkKitchenAnimationsCount()) {
            showKitchenAdRewards();
            return;
        }

        // The count is taken before playback, so a play that fails still costs one. Premium users
        // also decrement, but their counter is hidden.
        updateKitchenAnimationCount(-1);

        isMusicAnimation = false;
        int animationId = R.raw.mp4_24;
        switch (v.getId()) {
            case R.id.buttonEat02:
                animationId = R.raw.mp4_25;
                break;
            case R.id.buttonEat03:
                animationId = R.raw.mp4_26;
                break;
            case R.id.buttonEat04:
                animationId = R.raw.mp4_27;
                break;
            case R.id.buttonEat05:
                animationId = R.raw.mp4_28;
                break;
            case R.id.buttonEat06:
                animationId = R.raw.mp4_29;
                break;
            case R.id.buttonEat07:
                animationId = R.raw.mp4_30;
                break;
        }

        try {
            Log.v("talking_baby2", "debug: set invisible 1");
            hideKitchen();
            // Marks the one-shot clip, so close() during it goes back to the kitchen instead of
            // the main area.
            isAnimationPlaying = true;
            startAnimation(animationId, mp -> {
                adsManager.showInterstitial(this,
                        () -> runOnUiThread(this::enterKitchen),
                        Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                                "interstitial_ad_freq")));
            }, null);
        } catch (IOException e) {
            // If the eat clip cannot start, the kitchen idle loop and kitchen buttons come back.
            Log.d("talking_baby2", "Failed to play video...", e);
            playMainAnimation(false);

            Log.v("talking_baby2", "debug: set visible 0");
            showKitchen();
        }
    }

    /**
     * Also the showInterstitial callback after a gym clip. isTraining is set before
     * playMainAnimation so the gym loop is chosen. Recording is paused and then cancelled, so the
     * recorder is gone before the loop starts. The UI changes are posted to the main thread
     * because this can run from a callback.
     */
    @OnClick(R.id.buttonGym)
    void enterGym() {
        isAnimationPlaying = false;
        isTraining = true;
        cancelVoicePlaying();
        pauseThreadRecording();
        cancelThreadRecording();
        playMainAnimation(false);
        runOnUiThread(() -> {
            hideButtons();
            setKitchenGymView();
            layoutBottomButtonsGym.setVisibility(View.VISIBLE);
            buttonKitchenCounter.setVisibility(View.GONE);
            layoutRightButtons.setVisibility(View.VISIBLE);
            layoutLeftButtons.setVisibility(View.VISIBLE);
            buttonClose.setVisibility(View.VISIBLE);
        });

        setBannerPosition(bannerContainer, false);
        setCloseButtonPosition(false, true);
    }

    /**
     * Also the callback after each eat clip. isEating is set before playMainAnimation so the
     * kitchen loop plays; the kitchen buttons are then shown on the UI thread.
     */
    @OnClick(R.id.buttonKitchen)
    void enterKitchen() {
        isAnimationPlaying = false;
        isEating = true;
        cancelVoicePlaying();
        cancelThreadRecording();
        playMainAnimation(false);
        runOnUiThread(() -> {
            hideButtons();
            setKitchenGymView();
            Log.v("talking_baby2", "debug: set visible 2");
            showKitchen();
        });

        setBannerPosition(bannerContainer, false);
        setCloseButtonPosition(false, false);
    }

    /**
     * Stops whatever plays, optionally starts a sound, then loops the clip forever, since no
     * completion listener is given. Errors are logged and the screen keeps its last frame.
     */
    private void playAnimationStill(int idAnimation, Integer idSound, boolean isSoundLooped) {
        stopAnimation();
        stopSound();

        try {

            if (idSound != null)
                startSound(idSound, isSoundLooped);

            startAnimation(idAnimation, null, null);

        } catch (Exception e) {
            Log.d("talking_baby2", "Failed to play video...", e);
        }
    }

    /**
     * MediaPlayer.create prepares the resource synchronously, so start can follow at once. The
     * previous sound player is released first so only one sound plays.
     */
    private void startSound(int idSound, boolean isLooped) {
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
        }
        mediaPlayerSound = MediaPlayer.create(this, idSound);
        mediaPlayerSound.setLooping(isLooped);
        mediaPlayerSound.start();
    }


    /**
     * Releases but keeps the reference; startSound releases the same reference again before
     * replacing it.
     */
    private void stopSound() {
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
        }
    }

    /**
     * Plays a raw clip on the surface with a fresh player. Without a completion listener the clip
     * loops; with one it plays once and the listener runs at its end. The default prepared
     * callback just starts playback, and a given one replaces it, so it must call start itself.
     * Errors inside are logged here rather than thrown.
     */
    private void startAnimation(int idAnimation, MediaPlayer.OnCompletionListener onCompletionListener,
                                MediaPlayer.OnPreparedListener onPreparedListener) throws IOException {
        // Recorded before anything can fail, so remaining-time calculations refer to the clip just
        // requested even if it never starts.
        this.currentVideo = idAnimation;
        stopAnimation();
        mediaPlayer = new MediaPlayer();

        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(idAnimation);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDisplay(surfaceViewVideo.getHolder());
                // A raw resource sits inside the APK file, so the descriptor's offset and length
                // select just that clip.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                mediaPlayer.setVolume(1, 1);
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e("talking_baby2", "Failed to run player: " + what + " extra: " + extra);
                    return false;
                });

                if (onPreparedListener == null) {
                    mediaPlayer.setOnPreparedListener(mp -> {
                        try {
                            mp.start();
                        } catch (IllegalStateException e) {
                            Log.e("talking_baby2", "Failed to start animation", e);
                        }
                    });
                } else {
                    mediaPlayer.setOnPreparedListener(onPreparedListener);
                }

                if (onCompletionListener != null) {
                    mediaPlayer.setOnCompletionListener(onCompletionListener);
                    mediaPlayer.setLooping(false);
                } else {
                    mediaPlayer.setLooping(true);
                }

                try {
                    // Preparation is asynchronous; playback begins only in the prepared callback
                    // set above.
                    mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    Log.e("talking_baby2", "Failed to prepareAsync", e);
                }
            } finally {
                afd.close();
            }
        } catch (Exception e) {
            Log.e("talking_baby2", "Failed to start animation", e);
        }
    }

    /**
     * Releases the video player, leaving the reference set; startAnimation replaces it right
     * after.
     */
    private void stopAnimation() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Reads a resource's length in milliseconds by creating a throwaway player, which prepares it
     * synchronously. It is used for sounds and videos alike. It returns 0 when MediaPlayer.create
     * returns null, for example for an unplayable resource.
     */
    private long getSoundDuration(int idSound) {
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), idSound);
        if (mp != null) {
            int duration = mp.getDuration();
            mp.release();
            return duration;
        }

        return 0;
    }

    /**
     * Toggles music mode. Entering hides the touch areas and banner, marks the baby awake and
     * stops recording. Leaving stops the timer, sound, clip and recorder, disables close, and
     * covers the screen. It then shows an interstitial whose callback opens the rating screen or
     * restores the main area, while the intro idle loop starts at once.
     */
    private void changeButtonsVisibilityDuringMusicAnimation() {
        if (!isMusicAnimation) {
            isMusicAnimation = true;
            runOnUiThread(() -> {
                viewTouch01.setVisibility(View.INVISIBLE);
                viewTouch02.setVisibility(View.INVISIBLE);
                viewTouch03a.setVisibility(View.INVISIBLE);
                viewTouch03b.setVisibility(View.INVISIBLE);
                bannerContainer.setVisibility(View.INVISIBLE);
            });

            isHamsterSleeping = false;

            cancelVoicePlaying();
            cancelThreadRecording();
        } else {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }

            stopSound();
            stopAnimation();
            cancelVoicePlaying();
            cancelThreadRecording();

            buttonClose.setEnabled(false);

            viewBlack.setVisibility(View.VISIBLE);

            adsManager.showInterstitial(this,
                    () -> runOnUiThread(() -> {
                        // isAnimationFinished is true only after a song that ended by its timer,
                        // not one closed by the user. The rating screen opens at most once per
                        // day-of-month, and never after the rating screen's do-not-show setting is
                        // set. It returns for request code 1, and onActivityResult restores the
                        // main area if cancelled.
                        if (isAnimationFinished) {
                            isAnimationFinished = false;

                            int day = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_MONTH);

                            SharedPreferences sp = getSharedPreferences("Rate", MODE_PRIVATE);
                            if (!sp.getBoolean("pref_do_not_show_again", false) && day != sp.getInt("pref_last_opened_day", 0)) {
                                EventBus.getDefault().post(new AppRaterShow());
                                Intent intent = new Intent(activity, AndroidLauncher.class);
                                intent.putExtra("game_type", 15);
                                startActivityForResult(intent, 1);
                                return;
                            }
                        }

                        showActivity();
                    }), Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                    "interstitial_ad_freq")));

            // Cleared before the idle loop starts, so playMainAnimation's callbacks and later
            // recording are not blocked by music mode.
            isMusicAnimation = false;
            playMainAnimation(true);
            setBannerPosition(bannerContainer, false);
        }
    }

    /**
     * Plays a song clip in a loop with its sound and times the song with a CountDownTimer. When
     * the timer ends, it leaves music mode if still in it, calls the listener and returns to idle;
     * it also starts or resumes recording and re-enables taps. The prepared callback starts the
     * sound, so sound and picture begin together.
     */
    private void playAnimationDuringSound(int idSound, int idAnimation, final OnAnimationEndListener onAnimationEndListener) {
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();

        try {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }

            MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
                try {
                    mp.start();

                    if (idSound != -1) {
                        startSound(idSound, false);
                    }

                    // In music mode, once the clip has started, the room buttons give way to the
                    // close button and touch areas. The banner returns when it has loaded.
                    if (isMusicAnimation) {
                        runOnUiThread(() -> {
                            hideMainArea();
                            viewTouch01.setVisibility(View.VISIBLE);
                            viewTouch02.setVisibility(View.VISIBLE);
                            viewTouch03a.setVisibility(View.VISIBLE);
                            viewTouch03b.setVisibility(View.VISIBLE);

                            if (!isPremium && BaseActivity.isBannerLoaded) {
                                bannerContainer.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // The song lasts as long as its sound, except for the greeting (isBegin) or a
                    // song with no sound, which last one run of the clip. Example: greeting with
                    // sound01 over mp4_2 times itself by mp4_2's length, and isBegin is then
                    // cleared.
                    long duration;

                    if (!isBegin && idSound != -1) {
                        duration = getSoundDuration(idSound);

                    } else {
                        isBegin = false;
                        duration = getSoundDuration(idAnimation);
                    }
                    countDownTimerSoundLength = new CountDownTimer(duration, 100) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // Because the clip loops, the return to idle waits for the current
                            // loop to finish: clip length minus position, e.g. 3000 − 1200 = 1800
                            // ms.
                            new Handler().postDelayed(() -> {
                                if (isMusicAnimation) {
                                    changeButtonsVisibilityDuringMusicAnimation();
                                }

                                if (onAnimationEndListener != null) {
                                    onAnimationEndListener.onAnimationEnd();
                                }

                                playMainAnimation(false);

                                if (!isEating && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }

                                setButtonsClickable(true);
                            }, getSoundDuration(currentVideo) - getCurrentPosition());

                            // Set straight after posting and before the delayed code runs, so a
                            // song ending here already has isAnimationFinished true when the
                            // toggle method's interstitial callback reads it. The greeting, always
                            // the first timer, only marks itself played.
                            if (wasOpeningAnimationPlayed) {
                                isAnimationFinished = true;
                            } else {
                                wasOpeningAnimationPlayed = true;
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    Log.e("talking_baby2", "Failed to start animation", e);
                }
            };

            startAnimation(idAnimation, null, onPreparedListener);

        } catch (Exception e) {
            Log.d("talking_baby2", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * Loops a clip under a sound and stops only at the end of a whole loop. The timer runs the
     * clip length times the number of loops needed to cover the sound. Recording comes back 500 ms
     * after the idle loop starts.
     */
    private void playAnimationDuringSoundOrDuringAnimation(int idSound, int idAnimation) {
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();

        try {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }

            MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
                try {
                    mp.start();
                    startSound(idSound, false);

                    long animationDuration = getSoundDuration(idAnimation);

                    // Rounds up to whole loops. Example: a 2500 ms sound over a 1000 ms clip gives
                    // ceil(2.5) = 3, a 3000 ms timer. A clip length of 0 makes the division
                    // infinite.
                    double multiplier = Math.ceil((float) getSoundDuration(idSound) / animationDuration);

                    long duration = (long) (animationDuration * multiplier);

                    countDownTimerSoundLength = new CountDownTimer(duration, 100) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            playMainAnimation(false);

                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                if (!isEating && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }, 500);

                            setButtonsClickable(true);
                        }
                    }.start();
                } catch (IllegalStateException e) {
                    Log.v("talking_baby2", "Failed to start animation", e);
                }
            };

            startAnimation(idAnimation, null, onPreparedListener);

        } catch (IOException e) {
            Log.d("talking_baby2", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * Pixels divided by densityDpi/160; at 480 dpi 240 px becomes 80 dp.
     */
    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Inverse of convertPixelsToDp, truncated to int. At 480 dpi, 80 dp gives 240 px and 25 dp
     * gives 75 px.
     */
    private int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Inclusive on both ends: (0, 3) calls nextInt(4) and yields 0 to 3.
     */
    private int getRandNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Returns 0 when no player exists or it is not playing, so remaining-time delays fall back to
     * the whole clip length. Exceptions from a player in a bad state are caught and also give 0.
     */
    private int getCurrentPosition() {
        int position = 0;

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    /**
     * Hides every room's controls and the touch areas before a full-screen clip. hideMainArea
     * leaves the close button visible.
     */
    private void hideButtons() {
        Log.v("talking_baby2", "debug: set gone 2");
        hideMainArea();
        hideKitchen();
        layoutBottomButtonsGym.setVisibility(View.GONE);
        viewTouch01.setVisibility(View.INVISIBLE);
        viewTouch02.setVisibility(View.INVISIBLE);
        viewTouch03a.setVisibility(View.INVISIBLE);
        viewTouch03b.setVisibility(View.INVISIBLE);
    }

    /**
     * The close button replaces the main buttons whenever the main area is hidden.
     */
    private void hideMainArea() {
        layoutBottomButtons.setVisibility(View.GONE);
        layoutRightButtonsRooms.setVisibility(View.GONE);
        buttonClose.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of hideMainArea. It also moves the right column back to its main-area position
     * through setMainView.
     */
    private void showMainArea() {
        buttonClose.setVisibility(View.GONE);
        layoutBottomButtons.setVisibility(View.VISIBLE);
        layoutRightButtons.setVisibility(View.VISIBLE);
        layoutLeftButtons.setVisibility(View.VISIBLE);
        layoutRightButtonsRooms.setVisibility(View.VISIBLE);
        buttonShare.setVisibility(View.VISIBLE);
        setMainView();
    }

    /**
     * The kitchen counter shows only for non-premium users, who are the ones limited by it.
     */
    private void showKitchen() {
        Log.v("talking_baby2", "debug: show kitchen");
        layoutBottomButtonsEating.setVisibility(View.VISIBLE);
        layoutRightButtons.setVisibility(View.VISIBLE);
        layoutLeftButtons.setVisibility(View.VISIBLE);
        buttonClose.setVisibility(View.VISIBLE);
        if (!isPremium) {
            buttonKitchenCounter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds count to the stored kitchen plays (−1 per eat, +3 per reward or invite) and redraws the
     * counter. A count of 0 only redraws. Example: 20 stored and count −1 stores and shows 19.
     */
    private void updateKitchenAnimationCount(int count) {
        if (count != 0) {
            Preferences.putInteger(mContext, Preferences.Keys.KITCHEN_ANIMATIONS,
                    Preferences.getInteger(mContext, Preferences.Keys.KITCHEN_ANIMATIONS, 20) + count);
        }
        buttonKitchenCounter.setText(
                String.valueOf(
                        Preferences.getInteger(mContext, Preferences.Keys.KITCHEN_ANIMATIONS, 20)));
    }

    /**
     * Hides the kitchen row and counter together with both side columns, which the main and gym
     * views show again themselves.
     */
    private void hideKitchen() {
        Log.v("talking_baby2", "debug: hide kitchen");
        layoutBottomButtonsEating.setVisibility(View.GONE);
        buttonKitchenCounter.setVisibility(View.GONE);
        layoutRightButtons.setVisibility(View.GONE);
        layoutLeftButtons.setVisibility(View.GONE);
    }

    private void showGym() {
    }

    private void hideGym() {
    }

    /**
     * In the kitchen and gym, the right column is moved to start halfway down the left column, and
     * the game buttons align to the start. Example: left top margin 200 px and height 600 px put
     * the right column at 500 px. The height is 0 before the first layout.
     */
    private void setKitchenGymView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                layoutLeftButtons.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)
                layoutRightButtons.getLayoutParams();
        int lastParams = layoutParams.topMargin + layoutLeftButtons.getHeight() / 2;
        layoutParams2.topMargin = lastParams;
        layoutRightButtons.setLayoutParams(layoutParams2);

        gamesButtonLayout.setGravity(Gravity.START);
    }

    /**
     * Puts the right column back at 80 dp from the top (240 px at 480 dpi) and aligns the game
     * buttons to the end.
     */
    private void setMainView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                layoutRightButtons.getLayoutParams();
        layoutParams.topMargin = convertDpToPixel(80, this);
        layoutRightButtons.setLayoutParams(layoutParams);

        gamesButtonLayout.setGravity(Gravity.END);
    }

    /**
     * Shown when kitchen plays run out. If a rewarded ad is available, a dialog offers it, and a
     * completed ad adds plays. Otherwise, when Google Play services and a network are available,
     * an invite dialog opens AppInviteInvitation with request code 2344, handled in
     * onActivityResult. Failing both, a no-internet dialog closes on any tap.
     */
    private void showKitchenAdRewards() {
        if (adsManager.checkAdRewardAvailability(this)) {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_adreward);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            Button button = (Button) dialog.findViewById(R.id.dialogButtonOk);
            button.setOnClickListener(view -> {
                dialog.dismiss();

                viewBlack.setVisibility(View.VISIBLE);

                // The black overlay stays up while the rewarded ad shows and is cleared on success
                // and on failure alike.
                adsManager.showAdReward(this, new ActionAdRewardListener() {
                    @Override
                    public void startActionSuccess(String rewardAction, int rewardAmount) {
                        viewBlack.setVisibility(View.GONE);
                        // A completed rewarded ad adds 3 kitchen plays.
                        updateKitchenAnimationCount(3);
                    }

                    @Override
                    public void startActionFailed() {
                        viewBlack.setVisibility(View.GONE);
                    }
                });
            });
            button = (Button) dialog.findViewById(R.id.dialogButtonCancel);
            button.setOnClickListener(view -> dialog.dismiss());
        } else if (isGoogleServicesAvailable(mContext) && CMTools.isNetAvailable(mContext)) {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_invite_friends);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            Button button = (Button) dialog.findViewById(R.id.dialogButtonOk);
            button.setOnClickListener(view -> {
                dialog.dismiss();

                Intent intent = new AppInviteInvitation.IntentBuilder("Invite friends")
                        .setMessage("I found this great app!")
                        .setGoogleAnalyticsTrackingId("AppInviteClick")
                        .build();
                startActivityForResult(intent, 2344);
            });
            button = (Button) dialog.findViewById(R.id.dialogButtonCancel);
            button.setOnClickListener(view -> dialog.dismiss());
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_no_internet);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            RelativeLayout relativeLayout = (RelativeLayout) dialog.
                    findViewById(R.id.relativeLayoutMain);
            relativeLayout.setOnClickListener(view -> dialog.dismiss());
        }
    }

    /**
     * Rebuilds the close button's params from its current ones, keeping its size, and pins it
     * top-right with 25 dp margins. Song clips that pass true drop the rule that places it below
     * the banner; the gym and default branches keep it.
     */
    private void setCloseButtonPosition(boolean isIntAnimation, boolean isGym) {
        if (isIntAnimation) {
            runOnUiThread(() -> {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        buttonClose.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,
                        convertDpToPixel(25, mContext),
                        convertDpToPixel(25, mContext), 0);
                buttonClose.setLayoutParams(layoutParams);
            });
        } else if (isGym) {
            runOnUiThread(() -> {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        buttonClose.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.bannerContainer);
                layoutParams.setMargins(0,
                        convertDpToPixel(25, mContext),
                        convertDpToPixel(25, mContext), 0);
                buttonClose.setLayoutParams(layoutParams);
            });
        } else {
            runOnUiThread(() -> {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        buttonClose.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.bannerContainer);
                layoutParams.setMargins(0,
                        convertDpToPixel(25, mContext),
                        convertDpToPixel(25, mContext), 0);
                buttonClose.setLayoutParams(layoutParams);
            });
        }
    }


    /**
     * Single entry point for starting the recorder, used by the touch and timer callbacks.
     */
    private void startThreadRecording() {
        threadRecording();
    }

    /**
     * Submits a new SoundRecorder only when no Future exists or the previous one's result is null,
     * and never in music mode. get() blocks the calling thread until the previous task completes.
     * An interrupt is logged and the interrupt flag restored. An ExecutionException is logged and
     * no new recorder is submitted.
     */
    private void threadRecording() {
        try {
            if (currentRecordingThread == null || currentRecordingThread.get() == null) {
                if (!isMusicAnimation) {
                    soundRecorder = new SoundRecorder(this);
                    currentRecordingThread = singleThreadExecutor.submit(soundRecorder);
                }
            }
        } catch (InterruptedException e) {
            Log.e("talking_baby2", "InterruptedException in recording", e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e("talking_baby2", "ExecutionException in recording", e);
        }
    }

    /**
     * Clears the sleep flag before playing, so the following playMainAnimation keeps the baby
     * awake and does not loop the sleep clip again.
     */
    private void wakeUpAnimation() {
        isHamsterSleeping = false;
        stopSound();

        try {
            startAnimation(R.raw.mp4_41, mp -> playMainAnimation(false), null);
        } catch (IOException e) {
            Log.d("talking_baby2", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * Plays a gym clip from the content directory when the file exists. Otherwise it downloads
     * from gymContentUrl plus the same name with no audio, and onPostExecute then plays it.
     */
    void playExtraContent(String fileName) {

        if (new File(Const.VIDEO_CONTENT_DIRECTORY + fileName + ".mp4").exists()) {
            Log.v("talking_baby2", "debug: set gone 3");
            hideKitchen();
            layoutBottomButtonsGym.setVisibility(View.GONE);
            playDownloadedAnimation(false, fileName);
        } else {
            downloadAction(fileName, gymContentUrl + fileName, null);
        }
    }

    /**
     * Tapping the night overlay wakes a sleeping baby; once awake, taps do nothing here.
     */
    @OnClick(R.id.viewNight)
    void viewNight() {
        if (isHamsterSleeping) {
            wakeUpAnimation();
        }
    }

    /**
     * Each gym button passes its own content path. hideButtons runs right after, also when the
     * clip must first be downloaded behind the progress dialog.
     */
    @OnClick(R.id.buttonGym01)
    void buttonsGym01() {
        playExtraContent("-Lu22Nro6L0horcOPcig/mp4_32.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym02)
    void buttonsGym02() {
        playExtraContent("-Lu22dpbHcIWFPGk76EZ/mp4_33.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym03)
    void buttonsGym03() {
        playExtraContent("-Lu22kiUhI8QmKj_8xLl/mp4_34.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym04)
    void buttonsGym04() {
        playExtraContent("-Lu22oPKXhN-3aG5Vydc/mp4_35.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym05)
    void buttonsGym05() {
        playExtraContent("-Lu22rj2aQgzQCgvoawT/mp4_36.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym06)
    void buttonsGym06() {
        playExtraContent("-Lu22uPiQg3UkggCKed_/mp4_37.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym07)
    void buttonsGym07() {
        playExtraContent("-Lu22x_KU3JsXsiqmujX/mp4_38.mp4");
        hideButtons();
    }

    @OnClick(R.id.buttonGym08)
    void buttonsGym08() {
        playExtraContent("-Lu23-RJipdvvatt3Aog/mp4_39.mp4");
        hideButtons();
    }

    /**
     * Opens the system share sheet with plain text, then logs a share event.
     */
    @OnClick(R.id.buttonShare)
    void buttonShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Great app, I highly recommend you. https://share.example/app");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        Analytics.logShareEvent(getApplicationContext(), "App share");
    }

    /**
     * Code 1 is the rating screen opened after a song: cancelling it restores the main area. Code
     * 2344 is the invite flow: success grants three kitchen plays, like a rewarded ad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            showActivity();
        } else if (resultCode == RESULT_OK && requestCode == 2344) {
            updateKitchenAnimationCount(3);
        }
    }

    /**
     * Restores the main area after a song ends or the rating screen is cancelled. It clears the
     * overlay, shows the touch areas and loaded banner, resumes listening and starts the idle
     * loop.
     */
    private void showActivity() {
        Log.v("talking_baby2", "rateDialog: showActivity");
        viewBlack.setVisibility(View.GONE);
        viewTouch01.setVisibility(View.VISIBLE);
        viewTouch02.setVisibility(View.VISIBLE);
        viewTouch03a.setVisibility(View.VISIBLE);
        viewTouch03b.setVisibility(View.VISIBLE);
        if (!isPremium && BaseActivity.isBannerLoaded) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        resumeThreadRecording();
        playMainAnimation(false);
        showMainArea();
    }

    /**
     * Starts the in-app purchase of the no_ads_10 product. onResume rereads the premium flag when
     * the user returns.
     */
    @OnClick(R.id.buttonNoAdsIco)
    void launchPurchaseFlow() {
        Analytics.logInAppEvent(this, Analytics.Purchase_Click_Game);
        Log.i("check billing: ", " HamsterActivity");
        this.billingManager.initiatePurchaseFlow("no_ads_10", "inapp");
    }

    /**
     * File-Uri form of startSound, used for downloaded audio. A failed create leaves
     * mediaPlayerSound null, and the start exception is logged.
     */
    private void startSound(Uri uri) {
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
        }

        mediaPlayerSound = MediaPlayer.create(this, uri);
        try {
            mediaPlayerSound.start();
        } catch (Exception e) {
            Log.e("talking_baby2", "Exception", e);
        }
    }

    /**
     * File-Uri form of startAnimation for downloaded clips. It reuses the existing player after a
     * reset instead of creating one, and builds one only when the reference is null. The looping
     * and listener rules are the same as in the resource form.
     */
    private void startAnimation(Uri videoUri, MediaPlayer.OnCompletionListener onCompletionListener,
                                MediaPlayer.OnPreparedListener onPreparedListener) throws IOException {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                Log.e("talking_baby2", "Failed to stop sounds..", e);
            }
        } else {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDisplay(surfaceViewVideo.getHolder());
            mediaPlayer.setDataSource(this, videoUri);

            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.e("talking_baby2", "Failed to run player: " + what + " extra: " + extra);
                return false;
            });

            if (onPreparedListener == null) {
                mediaPlayer.setOnPreparedListener(mp -> {
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                        Log.e("talking_baby2", "Failed to start animation", e);
                    }
                });
            } else {
                mediaPlayer.setOnPreparedListener(onPreparedListener);
            }

            if (onCompletionListener != null) {
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setLooping(false);
            } else {
                mediaPlayer.setLooping(true);
            }

            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                Log.e("talking_baby2", "Failed to prepareAsync", e);
            }
        } catch (Exception e) {
            Log.e("talking_baby2", "Failed to start animation", e);
        }
    }

    /**
     * Plays a downloaded clip with its downloaded sound. The clip loops, and the sound's
     * completion listener ends the song instead of a timer. In music mode that leaves the mode and
     * hides the side columns, and taps are re-enabled in every case.
     */
    private void playAnimationDuringSound(Uri uriSound, Uri uriAnimation) {
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();

        try {
            MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
                try {
                    mp.start();

                    startSound(uriSound);

                    mediaPlayerSound.setOnCompletionListener(mediaPlayer -> {
                        if (isMusicAnimation) {
                            changeButtonsVisibilityDuringMusicAnimation();

                            runOnUiThread(() -> {
                                layoutRightButtons.setVisibility(View.GONE);
                                layoutLeftButtons.setVisibility(View.GONE);

                                if (!isPremium && BaseActivity.isBannerLoaded) {
                                    bannerContainer.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        setButtonsClickable(true);
                    });
                } catch (IllegalStateException e) {
                    Log.e("talking_baby2", "Failed to start animation", e);
                }
            };

            startAnimation(uriAnimation, null, onPreparedListener);

        } catch (IOException e) {
            Log.e("talking_baby2", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * Downloads a gym clip, and optionally a sound, into the temp cache, then moves each into the
     * content directory under the key's name. The constructor shows the progress dialog on the
     * calling thread. Transfer runs in doInBackground, and onPostExecute plays the result or
     * reports failure.
     */
    private class DownloadVideoWithSound extends AsyncTask<String, Integer, Boolean> {
        private String movieURL;
        private String movieName;
        private String mp3URL;
        private String mp3Name;
        private String key;

        /**
         * key is the content name used for the final files. movieName and mp3Name are the temp
         * file names taken from the URLs, and mp3URL is null for video-only content.
         */
        DownloadVideoWithSound(String key, String movieURL, String movieName,
                               String mp3URL, String mp3Name) {
            this.key = key;
            this.movieURL = movieURL;
            this.movieName = movieName;
            this.mp3Name = mp3Name;
            this.mp3URL = mp3URL;

            progressDialog = new DownloadProgressDialog();
            progressDialog.showProgressDialog(MainActivity.this);
        }

        /**
         * Returns true only if every step completed. Any exception, from opening, reading, writing
         * or moving, is logged and makes the result false. Streams are closed in finally either
         * way.
         */
        @Override
        protected Boolean doInBackground(String... f_url) {
            int count;
            Boolean success = false;

            BufferedInputStream videoIn = null,
                    mp3In = null;
            OutputStream videoOut = null,
                    mp3OutputStream = null;
            try {
                // The temp directory is created if missing before any file is written to it.
                String dirDest = Const.VIDEO_TEMP_CACHE_DIRECTORY;

                FileUtils.createOrExistsDir(dirDest);

                // Progress runs over both files together: with a 200 KB sound and an 800 KB video
                // it reaches 20% after the sound and 100% at the end.
                float lengthOfFile = 0;
                // bytes read so far over both files, for the progress
                float total = 0;
                {
                    // This first connection only reads the video's length; the video is fetched
                    // again later with a new stream. Spaces in the URL become %20 so they form a
                    // valid URL.
                    URL url = new URL(movieURL.replace(" ", "%20"));
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    // getting file length
                    lengthOfFile += urlConnection.getContentLength();
                }

                // The sound, when present, is downloaded first and moved into place before the
                // video begins.
                if (mp3URL != null) {
                    URL url = new URL(mp3URL.replace(" ", "%20"));
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    // getting file length
                    lengthOfFile += urlConnection.getContentLength();

                    mp3In = new BufferedInputStream(url.openStream());
                    mp3OutputStream = new FileOutputStream(dirDest + mp3Name);
                    byte data[] = new byte[1024];

                    while ((count = mp3In.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) ((total / lengthOfFile) * 100));

                        // writing data to file
                        mp3OutputStream.write(data, 0, count);
                    }

                    // flushing output
                    mp3OutputStream.flush();

                    integrateNewContentSound(key, mp3Name);
                }
                {
                    // Input stream to read file - with 8k buffer
                    URL url = new URL(movieURL.replace(" ", "%20"));
                    // A second request for the same video URL, now streamed to the temp file in 1
                    // KB chunks.
                    videoIn = new BufferedInputStream(url.openStream());

                    // Output stream to write file
                    videoOut = new FileOutputStream(Const.VIDEO_TEMP_CACHE_DIRECTORY + movieName);

                    byte data[] = new byte[1024];

                    while ((count = videoIn.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) ((total / lengthOfFile) * 100));

                        // writing data to file
                        videoOut.write(data, 0, count);
                    }

                    // flushing output
                    videoOut.flush();

                    // The video is moved only after a full read and flush, so the content
                    // directory holds no partial file from this path.
                    integrateNewContentVideo(key, movieName);
                }

                success = true;
            } catch (Exception e) {
                Log.e("Error", e.getMessage(), e);
                e.printStackTrace();
            } finally {
                close(videoIn);
                close(mp3In);

                close(videoOut);
                close(mp3OutputStream);
            }
            return success;
        }

        /**
         * Closes one stream, skipping null ones that were never opened. A failed close is logged,
         * so the remaining streams still get closed.
         */
        private void close(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("talking_baby2", e.getMessage(), e);
            }
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            if (progressDialog != null) {
                // Converts the 0–100 percentage to the 0–1 fraction the dialog takes, e.g. 45
                // becomes 0.45.
                progressDialog.setProgress((float) progress[0] / 100);
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // The task can outlive the activity; once it is destroyed, no dialog or view is
            // touched.
            if (MainActivity.this.isDestroyed()) {
                return;
            }

            // Dismiss the progress dialog after the file has been downloaded
            progressDialog.dismissProgressDialog();

            // On failure a toast appears and the gym buttons come back, so the user can retry the
            // same button.
            if (!success) {
                Toast.makeText(mContext, "Error! Try again, check your internet connection!", Toast.LENGTH_SHORT).show();
                layoutBottomButtonsGym.setVisibility(View.VISIBLE);
            } else {
                // With a sound, the clip plays under it with the main area hidden. Video-only
                // content clears the kitchen and gym rows and plays once.
                if (mp3URL != null) {
                    hideMainArea();
                    playDownloadedAnimation(true, key);
                } else {
                    Log.v("talking_baby2", "debug: set gone 1");
                    hideKitchen();
                    layoutBottomButtonsGym.setVisibility(View.GONE);
                    playDownloadedAnimation(false, key);
                }
            }
        }
    }

    /**
     * Names the moved file after the key plus the extension, which is the second dot-separated
     * part of the temp name. Example: temp name clip.mp3 gives the key plus ".mp3". A temp name
     * without a dot throws, which doInBackground catches as a failed download.
     */
    private void integrateNewContentSound(String path, String path2) {
        String newName = path + "." + path2.split("\\.")[1];
        FileUtils.move(Const.VIDEO_TEMP_CACHE_DIRECTORY + path2, Const.VIDEO_CONTENT_DIRECTORY + newName);
    }

    /**
     * Same naming rule as integrateNewContentSound, applied to the video file.
     */
    private void integrateNewContentVideo(String path, String path2) {
        String newName = path + "." + path2.split("\\.")[1];
        FileUtils.move(Const.VIDEO_TEMP_CACHE_DIRECTORY + path2, Const.VIDEO_CONTENT_DIRECTORY + newName);
    }

    /**
     * Temp file names are the text after the last slash of each URL, e.g. a URL ending in /a/b.mp4
     * gives b.mp4. A null audio URL gives a null name and a video-only download.
     */
    private void downloadAction(String localVideoName, String videoUrl, String audioUrl) {

        String localMoviePath = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        String localAudioPath = audioUrl != null
                ? audioUrl.substring(audioUrl.lastIndexOf("/") + 1)
                : null;

        DownloadVideoWithSound downloadVideoWithSound =
                new DownloadVideoWithSound(localVideoName, videoUrl, localMoviePath, audioUrl, localAudioPath);
        downloadVideoWithSound.execute();
    }

    /**
     * Builds file Uris from the content directory, the name and a fixed .mp4 or .mp3 extension.
     * Video-only content plays once with isAnimationPlaying set, so close() returns to the gym. At
     * its end, the showInterstitial callback re-enters the gym.
     */
    private void playDownloadedAnimation(boolean contentHasAudio, String movieName) {
        String dirFile = Const.VIDEO_CONTENT_DIRECTORY;

        Uri uriVideo = Uri.parse(dirFile + movieName + ".mp4");

        if (contentHasAudio) {
            Uri uriSound = Uri.parse(dirFile + movieName + ".mp3");

            playAnimationDuringSound(uriSound, uriVideo);

        } else {
            try {
                isAnimationPlaying = true;
                startAnimation(uriVideo,
                        mediaPlayer -> adsManager.showInterstitial(this,
                                () -> runOnUiThread(this::enterGym),
                                Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(
                                        "interstitial_ad_freq"))), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns clickability of the first six music buttons, the gym button and the four touch areas
     * on or off together. The day greeting disables them until its timer ends.
     */
    private void setButtonsClickable(boolean flag) {
        buttonMusic1.setClickable(flag);
        buttonMusic2.setClickable(flag);
        buttonMusic3.setClickable(flag);
        buttonMusic4.setClickable(flag);
        buttonMusic5.setClickable(flag);
        buttonMusic6.setClickable(flag);
        buttonGym.setClickable(flag);

        viewTouch01.setClickable(flag);
        viewTouch02.setClickable(flag);
        viewTouch03a.setClickable(flag);
        viewTouch03b.setClickable(flag);
    }
}
