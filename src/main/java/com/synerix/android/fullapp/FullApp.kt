/*
 * After the base setup, fills the shared Options with fixed values, subscribes an
 * EditLauncherObserver to IntentBus.intents, and logs full mode.
 */
package com.synerix.android.fullapp

import android.util.Log

import app.editor.launch.EditLauncherObserver
import app.event.IntentBus
import app.event.Options
import app.main.BaseApp
import app.rating.isLoggable

class FullApp : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        Options.instance.apply {
            title = "com.example.app"
            subtitle = "googleplay"
            enabled = false
            summary = "1.3.1"
            level = 1030110
        }
        // observeForever has no lifecycle owner, so this observer stays registered until removed
        // explicitly.
        IntentBus.intents.observeForever(EditLauncherObserver(this))
        Options.instance.enabled = false
        if (isLoggable(Log.INFO)) {
            Log.i(tag, "method->initGlobalConfig full mode")
        }
    }

}
