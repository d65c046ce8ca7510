/*
 * Receives the recorder's notification action broadcasts and turns each into a recorder command.
 * For every action except exit, it first collapses the status bar panel. Start, pause, resume,
 * stop, home and exit are then posted to RecordEventBus tagged "notification". The snapshot action
 * starts a delayed snapshot on the main thread. A null intent or an unknown action still collapses
 * the panel but posts nothing.
 */
package com.synerix.android.lib.recorder.ui.controller.notification.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.recorder.progress.event.RecordEvent
import app.recorder.progress.event.RecordEventBus
import app.recorder.notification.SnapshotDelayTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationGate : BroadcastReceiver() {
    companion object {
        private const val TAG = "notification"
        private const val ACTION_START = "com.synerix.android.screenrecord.action.START"
        private const val ACTION_PAUSE = "com.synerix.android.screenrecord.action.PAUSE"
        private const val ACTION_RESUME = "com.synerix.android.screenrecord.action.RESUME"
        private const val ACTION_STOP = "com.synerix.android.screenrecord.action.STOP"
        private const val ACTION_GOTO_HOME = "com.synerix.android.screenrecord.action.GOTO_HOME"
        private const val ACTION_EXIT = "com.synerix.android.screenrecord.action.EXIT"
        private const val ACTION_TAKE_SNAPSHOT = "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // This is null when the intent or its action is null, and null counts as not exiting in
        // the check below.
        val isExit = intent?.action?.contentEquals(ACTION_EXIT)

        if (isExit != true && context != null) {
            try {
                // 收起通知栏
                val statusbarManager = context.getSystemService("statusbar")
                // collapsePanels is looked up by name at run time through reflection. Any failure,
                // such as a missing method or a refused call, is only reported to Crashlytics, and
                // the action below is still handled.
                val collapse = statusbarManager.javaClass.getMethod("collapsePanels")
                collapse.invoke(statusbarManager)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        when (intent?.action) {
            ACTION_START -> {
                RecordEventBus.post(RecordEvent.StartRecord, TAG)
            }
            ACTION_PAUSE -> {
                RecordEventBus.post(RecordEvent.PauseRecord, TAG)
            }
            ACTION_RESUME -> {
                RecordEventBus.post(RecordEvent.ResumeRecord, TAG)
            }
            ACTION_STOP -> {
                RecordEventBus.post(RecordEvent.StopRecord, TAG)
            }
            ACTION_GOTO_HOME -> {
                RecordEventBus.post(RecordEvent.GotoHome, TAG)
            }
            ACTION_EXIT -> {
                RecordEventBus.post(RecordEvent.Exit, TAG)
            }
            ACTION_TAKE_SNAPSHOT -> {
                // The snapshot runs in a main-dispatcher coroutine, so onReceive returns before
                // the delay and the snapshot finish.
                GlobalScope.launch(Dispatchers.Main) {
                    SnapshotDelayTask().snapshotAfterDelay()
                }
            }
        }
    }
}
