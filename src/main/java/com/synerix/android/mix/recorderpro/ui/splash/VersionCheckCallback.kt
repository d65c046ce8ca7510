/*
 * Receives the results of the online version check; it only logs updateRequired at warning level,
 * passes upToDate through and ignores errors.
 */
package com.synerix.android.mix.recorderpro.ui.splash

import android.util.Log
import app.rating.isLoggable
import app.version.VersionCallback

class VersionCheckCallback : VersionCallback {
    override fun onVersionReceived(
        onlineVersion: String,
        localVersion: String,
        updateRequired: Boolean
    ) {
        if (isLoggable(Log.WARN)) {
            Log.w("SplashActivity", "SplashActivity.isVersionOnline: $updateRequired")
        }
    }

    /**
     * Returns the given flag unchanged, adding no comparison of its own.
     */
    override fun isUpToDate(onlineVersion: String, localVersion: String, upToDate: Boolean): Boolean {
        return upToDate
    }

    override fun onError(error: Exception) {
    }
}
