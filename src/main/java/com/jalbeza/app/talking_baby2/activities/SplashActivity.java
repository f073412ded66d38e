/*
 * Runs the splash screen. It sets up logging, event tracking and child-directed ad settings, then
 * may fetch remote content through a Firebase callable function and cache it as JSON in
 * Preferences. Each onResume schedules a one-second timer that hides the splash and opens
 * LauncherActivity. Back and home presses cancel that timer through removeHandler. The handler
 * field is both the pending timer and the guard that stops it being scheduled twice. A GDPR
 * activity started with request code 1 also leads to the menu when it returns RESULT_OK.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprChildActivity;
import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.event_grabber.EventGrabber;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements Const, OnHomePressedListener {

    private AdsManager adsManager;
    private HomeWatcher mHomeWatcher;
    private Handler handler;
    private FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();

    @BindView(R.id.splashBackground)
    RelativeLayout splash_layout;

    /**
     * Calls the callable function and maps its data to a Map. Any failure of the call, or data
     * that is not a HashMap, fails the returned task, which checkOnlineContent handles. On a test
     * device the name becomes "checkContentCallTester".
     */
    private Task<Map> checkContent() {
        Map<String, Object> data = new HashMap<>();
        String pack = getApplicationContext().getPackageName();
        pack = pack.replaceAll("\\.", "_");

        data.put("packageName", "cm_ads_talking_baby2");
        data.put("version", "_newcm");

        CMLog.d("CloudFunctions", "Trying to run..");

        String func = "checkContentCall";
        if (CMTools.isCMTestDevice(getApplicationContext()))
            func = func + "Tester";

        return mFunctions.getHttpsCallable(func)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Map>() {
                    @Override
                    public Map then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        HashMap result = (HashMap) task.getResult().getData();
                        CMLog.d("mFunctions", "Result: " + result);
                        return result;
                    }
                });
    }

    /**
     * True when more than the given number of hours has passed since the stored check time. For
     * example, 12 hours is 43,200,000 ms. With no stored time the default 0 makes diff the full
     * current epoch time, so the first run passes for any realistic interval. An interval of 0
     * passes whenever any time has passed.
     */
    public static boolean checkTimeInterval(long intervalInHours, Context context) {
        long lastCheckTime = Preferences.getLong(context, "last_content_check", 0);
        long diff = System.currentTimeMillis() - lastCheckTime;
        return diff > intervalInHours * 1000 * 60 * 60;
    }

    private void launchMenu() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchGdpr() {
        Intent intent = new Intent(this, GdprChildActivity.class);
        // Request code 1 is the value onActivityResult matches to open the menu.
        startActivityForResult(intent, 1);
    }

    /**
     * Drops the pending launch and clears the field, so the next onResume can schedule a fresh
     * one-second timer.
     */
    private void removeHandler() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private void startFirstInterstitial() {
        // Prevents a second timer if onResume runs again before the first one fires.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash_layout.setVisibility(View.GONE);
                    launchMenu();
                }
            }, 1000);
        }
    }

    public void checkOnlineContent() {
        // The check interval comes from Remote Config, so it changes without an app update.
        long interval = FirebaseRemoteConfig.getInstance().getLong("content_interval_hours");

        // A check runs when any of three things holds: the interval has elapsed, the device is a
        // test device, or a LAST_UPDATE value is stored.
        if (checkTimeInterval(interval, getApplicationContext()) || CMTools.isCMTestDevice(this) ||
                Preferences.getString(this, Preferences.Keys.LAST_UPDATE, null) != null) {
            CMLog.d("mFunctions", "checking online content..");
            checkContent()
                    .addOnCompleteListener(new OnCompleteListener<Map>() {
                        @Override
                        public void onComplete(@NonNull Task<Map> task) {
                            // On failure the check time is not stored, so the interval test still
                            // passes on the next launch and the fetch is retried.
                            if (!task.isSuccessful()) {
                                Exception e = task.getException();
                                if (e instanceof FirebaseFunctionsException) {
                                    FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                                    FirebaseFunctionsException.Code code = ffe.getCode();
                                    Object details = ffe.getDetails();
                                    CMLog.e("mFunctions", "mFunctions error: " + code + "; " + details, e);
                                } else
                                    CMLog.e("mFunctions", "mFunctions error: ", e);
                            } else {
                                CMLog.d("mFunctions", "mFunctions OK: " + String.valueOf(task.getResult()));
                                // The map is saved as JSON under JSON_LIST_PREFERENCE. The check
                                // time is then stamped, so later launches skip the call until the
                                // interval passes again.
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                String json = gson.toJson(task.getResult());
                                Preferences.putString(SplashActivity.this, Preferences.Keys.JSON_LIST_PREFERENCE, json);
                                storeCheckTime(getApplicationContext());
                                Preferences.putString(SplashActivity.this, Preferences.Keys.LAST_UPDATE, null);
                            }
                        }
                    });
        } else
            CMLog.d("mFunctions", "No need to check online content..");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled GDPR screen, leaves the splash in place.
        if (requestCode == 1 && resultCode == RESULT_OK)
            launchMenu();
    }

    @Override
    public void onBackPressed() {
        removeHandler();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        // The logger is turned off before the tools and event tracking are set up.
        CMLog.setLoggerEnabled(false);
        CMTools.init(this);
        // The premium flag is set before init so event tracking starts with the user's stored
        // status.
        EventGrabber.getInstance().setPremiumUser(Preferences.getBoolean(SplashActivity.this, Preferences.Keys.Premium, false));
        EventGrabber.getInstance().init(this, "1.0.1.37", CMTools.isCMTestDevice(this));
        // Null stands for "opened without a notification". The open event is sent only when the
        // launching intent carried sent_id.
        Long sent_id = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("sent_id")) {
            sent_id = extras.getLong("sent_id");
        }
        if (sent_id != null) {
            EventGrabber.getInstance().sendAppEvent("notification_open", sent_id);
        }

        // Set TAG_FOR_CHILD_DIRECTED_TREATMENT
        RequestConfiguration requestConfiguration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(
                                RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
        // Applied before the AdsManager is created, so ad requests made after this call use the
        // child-directed tag.
        MobileAds.setRequestConfiguration(requestConfiguration);

        adsManager = new AdsManager(this, true);

        if (Preferences.getBoolean(this, Preferences.Keys.Premium, false))
            adsManager.savePremium(this, true);

        // Fills splash_layout, which the delayed launch in startFirstInterstitial uses. That
        // launch is only scheduled from onResume, after this point.
        ButterKnife.bind(this);

        checkOnlineContent();
    }

    @Override
    public void onDestroy() {
        adsManager.onDestroy(this);
        mHomeWatcher.stopWatch();

        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        removeHandler();
    }

    @Override
    public void onHomePressed() {
        removeHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();

        adsManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        adsManager.onResume(this);
        EventGrabber.getInstance().resume(this);

        // Restarting the timer here means the splash shows for at least one second each time the
        // activity comes back to the foreground.
        startFirstInterstitial();
    }

    /**
     * Writes the same "last_content_check" key that checkTimeInterval reads.
     */
    public static void storeCheckTime(Context context) {
        Preferences.putLong(context, "last_content_check", System.currentTimeMillis());
    }
}
