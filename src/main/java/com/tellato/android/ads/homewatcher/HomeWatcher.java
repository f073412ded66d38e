/*
 * Turns system dialog close broadcasts into calls on a listener. startWatch registers a private
 * receiver on the stored context. The receiver reads the reason extra and calls the matching
 * listener method, and stopWatch unregisters the receiver. The receiver field doubles as the
 * watching flag, so start and stop can each be called repeatedly.
 */
package com.tellato.android.ads.homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Watches for the Home and recent-apps keys. The system closes its dialogs with
 * ACTION_CLOSE_SYSTEM_DIALOGS when either key is pressed, and the "reason" extra says which one.
 * The receiver is registered on the given context between startWatch and stopWatch.
 */
public class HomeWatcher {

    private static final String TAG = "HomeWatcher";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    /**
     * The same context both registers and unregisters the receiver.
     */
    private final Context mContext;
    private final IntentFilter mFilter;
    private OnHomePressedListener mListener;
    /**
     * Non-null exactly between a startWatch that registered it and the next stopWatch.
     */
    private InnerReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Set before startWatch; a listener set later is used from the next broadcast on.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Registers the receiver. A second call while watching does nothing.
     */
    public void startWatch() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new InnerReceiver();
        // The broadcast comes from the system, so the receiver is exported on Android 13 and up,
        // where a flag is required.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Unregisters the receiver. Calling it without a watch running does nothing.
     */
    public void stopWatch() {
        if (mReceiver == null) {
            return;
        }
        // Unregistering a receiver that the context does not hold throws IllegalArgumentException;
        // the exception is logged rather than passed on.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Receiver was not registered", e);
        }
        // Cleared even when unregistering failed, so the next startWatch registers a fresh
        // receiver.
        mReceiver = null;
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, even though the filter lists only this one.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // A broadcast without a reason, or one that arrives before a listener is set, is
            // dropped.
            if (reason == null || mListener == null) {
                return;
            }
            // Reasons other than the two known values call nothing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
