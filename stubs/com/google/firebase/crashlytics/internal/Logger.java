// Stand-in for Crashlytics' internal logger.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {
    public void d(String text) { Log.d("FirebaseCrashlytics", text); }
}
