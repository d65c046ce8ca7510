/*
 * Turns recorder commands into intents for RecorderService or for the permission grant screen.
 * startRecording and takeSnapshot first store the config and path resolver in shared
 * MutableLiveData. If every permission and projection check passes, they run the action directly.
 * Otherwise they open GrantRecordPermissionActivity with the action in extra_action. Stop, pause
 * and resume go to the service as foreground-service start commands carrying an action string. No
 * results are produced here: callers get back the shared LiveData passed to the constructor and
 * observe it.
 */
package app.recorder.capture

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import app.permission.ScreenRecorder
import app.permission.isHaveCameraPermission
import app.permission.isHaveMediaAccessPermission
import app.permission.hasRecordAudioPermission
import app.permission.isAndroid6To7
import app.recorder.control.RecorderFeatureImpl
import app.recorder.state.PathResolver
import app.recorder.state.RecordConfig
import app.recorder.state.RecordEvent
import app.recorder.state.RecordState
import app.recorder.state.RecorderActions
import app.recorder.util.RecordActionWrapper
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
import androidx.lifecycle.MutableLiveData

class RecorderController(
    private val currState: LiveData<RecordState>,
    private val currConfig: MutableLiveData<RecordConfig?>,
    private val currSnapshotState: LiveData<RecordEvent>,
    private val videoPathGetter: MutableLiveData<PathResolver>,
    private val snapshotPathGetter: MutableLiveData<PathResolver>
) : RecorderActions {
    override fun startRecording(
        context: Context,
        config: RecordConfig,
        pathGetter: PathResolver,
    ): LiveData<RecordState> {
        // Stored before any check so that whichever branch runs can read the config and resolver.
        // LiveData.setValue must be called on the main thread.
        currConfig.setValue(config)
        videoPathGetter.setValue(pathGetter)
        // Proceeds only if none of these fail: camera permission while isAndroid6To7() holds,
        // media access, record-audio permission when audio is enabled, and projection
        // availability. For example, with audio disabled a missing microphone permission does not
        // block the start.
        if (!((isAndroid6To7() && !context.isHaveCameraPermission()) || !context.isHaveMediaAccessPermission() || (
                    !context.hasRecordAudioPermission() && config.isAudioEnabled) || !ScreenRecorder.isProjectionAvailable() )) {
            RecordActionWrapper.performActionWithCountdown(
                context = context,
                "com.synerix.android.screenrecord.action.START",
                null
            )
        } else {
            val intent = Intent(context, GrantRecordPermissionActivity::class.java)
            intent.putExtra(
                "extra_action",
                "com.synerix.android.screenrecord.action.START"
            )
            // NEW_TASK is required to start an activity from a non-activity Context. CLEAR_TASK
            // makes the grant screen the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        return currState
    }

    /**
     * Sent as a start command so RecorderService receives the STOP action; pause and resume below
     * follow the same pattern.
     */
    override fun stopRecording(context: Context) {
        val intent = Intent(context, RecorderService::class.java)
            .setAction("com.synerix.android.screenrecord.action.STOP")
        ContextCompat.startForegroundService(context, intent)
    }

    /**
     * Stops RecorderService outright instead of sending it a command.
     */
    override fun exitService(context: Context) {
        val intent = Intent(context, RecorderService::class.java)
            .setAction("com.synerix.android.screenrecord.action.EXIT")
        context.stopService(intent)
    }

    override fun pauseRecording(context: Context) {
        val intent = Intent(context, RecorderService::class.java)
            .setAction("com.synerix.android.screenrecord.action.PAUSE")
        ContextCompat.startForegroundService(context, intent)
    }

    override fun resumeRecording(context: Context) {
        val intent = Intent(context, RecorderService::class.java)
            .setAction("com.synerix.android.screenrecord.action.RESUME")
        ContextCompat.startForegroundService(context, intent)
    }

    override fun takeSnapshot(
        context: Context,
        pathGetter: PathResolver
    ): LiveData<RecordEvent> {
        snapshotPathGetter.setValue(pathGetter)
        // Same gate as startRecording but without the audio check. It runs the action at once
        // rather than through the countdown wrapper.
        if (!((isAndroid6To7() && !context.isHaveCameraPermission()) || !context.isHaveMediaAccessPermission() ||
                    !ScreenRecorder.isProjectionAvailable() )) {
            RecordActionWrapper.doPerformAction(
                context,
                "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT",
                null
            )
        } else {
            val intent = Intent(context, GrantRecordPermissionActivity::class.java)
            intent.putExtra(
                "extra_action",
                "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT"
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        return currSnapshotState
    }
}
