// Stand-in for Firebase Crashlytics: reports go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final String TAG = "Crashlytics";

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void log(String message) { Log.i(TAG, message); }

    public void recordException(Throwable t) { Log.w(TAG, "recordException", t); }

    public void setCustomKey(String key, String value) { Log.i(TAG, key + "=" + value); }

    public void setCustomKey(String key, int value) { setCustomKey(key, String.valueOf(value)); }
}
