// Stand-in for Firebase Crashlytics (firebase-crashlytics): logs each recorded exception to android.util.Log (tag "FirebaseCrashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "FirebaseCrashlytics";
	private static FirebaseCrashlytics instance;

	private FirebaseCrashlytics() {
	}

	public static synchronized FirebaseCrashlytics getInstance() {
		if (instance == null)
			instance = new FirebaseCrashlytics();
		return instance;
	}

	public void recordException(Throwable throwable) {
		Log.e(TAG, "recordException", throwable);
	}
}
