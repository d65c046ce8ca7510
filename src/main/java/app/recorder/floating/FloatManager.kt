/*
 * Keeps one floating overlay window in step with screen recording, choosing among the TorteMex
 * windows. attach stores the application context and, on its first call only, registers three
 * forever-observers: record state, snapshot events and visibility. Each observer returns early
 * while appContext is null, and acts only when overlay permission is granted. The choice between
 * RecordingWin and CtrlCollapsedWin depends on recordState and on the isEnabled control setting,
 * so attach must run before the observers can show anything.
 */
package app.recorder.floating

import android.content.Context
import androidx.lifecycle.Observer
import app.floatwindow.contract.TorteMex
import app.floatwindow.contract.WinState
import app.permission.ScreenRecorder
import app.permission.isGrantOverlayPermission
import app.permission.floatWindowTag
import app.permission.isRecording as isRecordingState
import app.recorder.state.RecordEvent
import app.recorder.state.RecordState
import app.visibility.FloatVisibility

object FloatManager {

    init {
        floatWindowTag("FloatManager")
    }

    /**
     * Holds the application context set by attach; while it is null every observer does nothing.
     */
    var appContext: Context? = null

    /**
     * Reset to false at the start of each stateObserver call.
     */
    @Volatile
    var isUpdating = false

    /**
     * Reset to false at the start of each eventObserver call.
     */
    @Volatile
    var isChecking = false

    /**
     * False when the settings value is null; when true, the observers close the window or skip
     * activating RecordingWin.
     */
    private val isRecording: Boolean
        get() = ScreenRecorder.controlSettingsLiveData.value?.isEnabled ?: false

    /**
     * Last state handled while permission was held, so Idle reactivates the collapsed window only
     * on a change.
     */
    private var currentState: RecordState = RecordState.Idle

    /**
     * Active only when the current window is not IdleWin and its controller reports it as shown.
     */
    val isActive: Boolean
        get() = TorteMex.curr != TorteMex.IdleWin && TorteMex.curr.controller.isShown

    /**
     * Only the expanded window's controller is dismissed before the current window is deactivated.
     */
    fun close() {
        val current = TorteMex.curr
        (current as? TorteMex.CtrlExpandedWin)?.controller?.dismiss()
        current.deactivate()
    }

    val stateObserver = Observer<RecordState> {
        isUpdating = false
        val context = appContext ?: return@Observer
        if (context.isGrantOverlayPermission(false)) {
            val isRecording = isRecording
            when (it) {
                RecordState.Idle -> {
                    // Example: Idle arriving after Recording activates CtrlCollapsedWin, while a
                    // repeated Idle only resets the status.
                    if (currentState != it) {
                        TorteMex.CtrlCollapsedWin.activate()
                    }
                    TorteMex.curr.setStatus(WinState.None)
                }

                RecordState.Recording -> {
                    TorteMex.curr.setStatus(WinState.Ongoing)
                    TorteMex.RecordingWin.activate()
                    if (isRecording) {
                        close()
                    }
                }

                RecordState.Pause -> TorteMex.curr.setStatus(WinState.Paused)

                RecordState.Start -> {
                    TorteMex.curr.setStatus(WinState.Ongoing)
                    if (isRecording) {
                        close()
                    }
                }

                RecordState.End -> {
                    TorteMex.curr.setStatus(WinState.None)
                    TorteMex.CtrlCollapsedWin.activate()
                }

                else -> {}
            }
            // This is skipped when permission is missing, so a later Idle is compared with the
            // last state seen while permission was held.
            currentState = it
            TorteMex.curr.syncChronometer()
        }
    }

    val eventObserver = Observer<RecordEvent> {
        isChecking = false
        val context = appContext ?: return@Observer
        if (context.isGrantOverlayPermission(false)) {
            // Grant and End both lead to re-showing a window; Paused closes it instead; every
            // other event changes nothing.
            val isStart = when (it) {
                RecordEvent.Grant, is RecordEvent.End -> true
                RecordEvent.Paused -> {
                    close()
                    false
                }

                else -> false
            }
            if (isStart) {
                if (ScreenRecorder.recordState.isRecordingState()) {
                    if (!isRecording) {
                        TorteMex.RecordingWin.activate()
                    }
                } else {
                    TorteMex.CtrlCollapsedWin.activate()
                }
            }
        }
    }

    /**
     * A true value closes the window; false re-shows the window that matches the recording state,
     * using the same choice as attach.
     */
    private val visibilityObserver = Observer<Boolean> {
        if (it) {
            close()
        } else {
            val context = appContext ?: return@Observer
            if (context.isGrantOverlayPermission(false)) {
                if (ScreenRecorder.recordState.isRecordingState()) {
                    if (!isRecording) {
                        TorteMex.RecordingWin.activate()
                    }
                } else {
                    TorteMex.CtrlCollapsedWin.activate()
                }
            }
        }
    }

    fun attach(context: Context, isExpanded: Boolean) {
        // Because registration happens only here, repeated attach calls never add duplicate
        // observers.
        if (appContext == null) {
            appContext = context.applicationContext
            ScreenRecorder.recordStateLiveData.observeForever(stateObserver)
            ScreenRecorder.snapshotStateLiveData.observeForever(eventObserver)
            FloatVisibility.visibility.observeForever(visibilityObserver)
        }
        val appContext = appContext!!
        if (appContext.isGrantOverlayPermission(false) && !isActive) {
            // When expanded is requested, the expanded window opens whatever the recording state
            // is.
            if (isExpanded) {
                TorteMex.CtrlExpandedWin.activate()
            } else {
                if (ScreenRecorder.recordState.isRecordingState()) {
                    if (!isRecording) {
                        TorteMex.RecordingWin.activate()
                    }
                } else {
                    TorteMex.CtrlCollapsedWin.activate()
                }
            }
        }
    }
}
