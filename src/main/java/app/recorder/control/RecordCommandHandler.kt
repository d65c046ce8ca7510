/*
 * Turns recording commands, each paired with the name of the source that sent it, into actions on
 * the screen recorder. The handler is a function object that logs the pair and passes it to the
 * startCmd extension on the application context. startCmd stores the source in
 * ScreenRecorder.lastTag and then branches on the event: start, pause, resume or stop recording,
 * take a snapshot, open the home screen, or shut everything down. ShakeStopController holds the
 * shared state: the segment counter, the shake detector, the settings and media providers, and the
 * stop callbacks.
 */
package app.recorder.control

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import com.squareup.seismic.ShakeDetector
import android.util.Log
import app.main.PageType
import app.permission.ScreenRecorder
import app.rating.Analytics
import app.rating.isLoggable
import app.ad.agent.AppLifeCycleAgent
import app.recorder.floating.FloatManager
import app.recorder.progress.event.RecordEvent
import app.recorder.util.notifyMgr
import app.recorder.util.sensorMgr
import app.settings.RecordSettings
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.synerix.android.mix.recorderpro.ui.splash.SplashActivity

class RecordCommandHandler(val appContext: Context) : (Pair<RecordEvent, String>) -> Unit {
    override fun invoke(pair: Pair<RecordEvent, String>) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "RecordMonitor.monitorController -> receive command: $pair")
        }
        appContext.startCmd(pair.first, pair.second)
    }
}

private fun Context.startCmd(event: RecordEvent, from: String) {
    if (isLoggable(Log.DEBUG)) {
        Log.d(ShakeStopController.TAG, "RecordMonitor.startCmd: $event")
    }
    ScreenRecorder.lastTag = from
    when (event) {
        RecordEvent.StartRecord -> {
            // The counter is reset before startRecording, so segment names for a new recording start
            // again from 1.
            ShakeStopController.shakeCount = 0
            ScreenRecorder.updateControlSettings(ShakeStopController.stateProvider)
            // observeForever keeps RecorderStateObserver attached regardless of any lifecycle
            // owner.
            ScreenRecorder.controller
                .startRecording(
                    this,
                    RecorderFeatureImpl(),
                    ShakeStopController.recordProvider.value
                )
                .observeForever(RecorderStateObserver)
            // The detector is created only when shake-to-stop is on, and is kept in
            // ShakeStopController so StopRecord can stop it.
            if (RecordSettings.isShakeToStopEnable) {
                val shakeDetector = ShakeDetector(ShakeStopController)
                ShakeStopController.shakeDetector = shakeDetector
                val mgr = applicationContext.sensorMgr
                // Devices without an accelerometer get no listener.
                shakeDetector.start(mgr, SensorManager.SENSOR_DELAY_FASTEST)
            }
            // SourceBundleSetter puts the sender under the event's from key.
            Analytics.logEvent("r_3_1record_tap_start", SourceBundleSetter(from))
        }
        // Pause and resume go straight to the controller, with no shake-detector or analytics
        // changes.
        RecordEvent.PauseRecord -> ScreenRecorder.controller.pauseRecording(this)
        RecordEvent.ResumeRecord -> ScreenRecorder.controller.resumeRecording(this)
        RecordEvent.StopRecord -> {
            ScreenRecorder.controller.stopRecording(this)
            // stop() unregisters only when a sensor was attached, so a second Stop does nothing.
            ShakeStopController.shakeDetector?.stop()
            ShakeStopController.shakeDetector = null
        }
        RecordEvent.TakeSnapShot -> {
            ScreenRecorder.updateControlSettings(ShakeStopController.stateProvider)
            ScreenRecorder.controller
                .takeSnapshot(
                    this,
                    ShakeStopController.snapshotProvider.value
                )
                .observeForever(SnapshotStateObserver)
        }
        RecordEvent.GotoHome,
        RecordEvent.GotoHomeWithRecResultAd,
        RecordEvent.GotoHomeWithSettingsAd -> {
            if (isLoggable(Log.DEBUG)) {
                Log.d(ShakeStopController.TAG, "RecordMonitor.startCmd: goto home")
            }
            // For example, GotoHome from notification with createdCount 0 opens SplashActivity;
            // GotoHomeWithSettingsAd under the same conditions opens MainActivity on the video
            // list with no ad placement.
            if (event == RecordEvent.GotoHome && AppLifeCycleAgent.createdCount == 0 && (from == "popup" || from == "notification")) {
                val intent = Intent(this, SplashActivity::class.java)
                // Starting an activity from a non-Activity context such as appContext requires
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                val intent = Intent(this, MainActivity::class.java)
                if (event == RecordEvent.GotoHomeWithRecResultAd) {
                    intent.putExtra(
                        "ad_placement",
                        "return_homepage_record_saved"
                    )
                }
                intent.putExtra("open_tab", PageType.VideoList)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                startActivity(intent)
            }
        }
        RecordEvent.Exit -> {
            // Stop callbacks run before the service exits; null entries are skipped.
            ShakeStopController.stopCallbacks.values.forEach {
                it?.invoke()
            }
            ScreenRecorder.controller.exitService(this)
            applicationContext.notifyMgr.cancelAll()
            FloatManager.close()
            // Removes FloatManager's observers from the recorder LiveData and drops its context
            // after the window is closed.
            ScreenRecorder.recordStateLiveData.removeObserver(FloatManager.stateObserver)
            ScreenRecorder.snapshotStateLiveData.removeObserver(FloatManager.eventObserver)
            FloatManager.appContext = null
        }
        else -> {}
    }
}
