/*
 * Runs a recorder action only after walking an ordered list of permission steps: storage, camera
 * on Android 6 to 7, microphone, and screen-capture consent. onCreate reads the action extra and
 * starts at step 0. requestPermissionAt skips steps that are ignored or already granted and fires
 * the request for the next one. Answers come back through onRequestPermissionsResult for runtime
 * permissions, or onActivityResult for request code 100. These either advance stepIndex or show a
 * dialog, notify a fallback state and finish. The steps share stepIndex, action and two cached
 * dialogs.
 */
package com.synerix.android.lib.recorder.ui.grant

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import app.permission.ScreenRecorder
import app.recorder.config.DefaultRecordConfig
import app.permission.isHaveCameraPermission
import app.permission.isHaveMediaAccessPermission
import app.permission.hasRecordAudioPermission
import app.permission.isAndroid6To7
import app.permission.permissionTag
import app.recorder.state.RecordEvent
import app.recorder.state.RecordState
import app.permission.grant.CancelFinishDialogListener
import app.permission.grant.CancelFinishListener
import app.permission.grant.DismissClickListener
import app.permission.grant.FromBundleSetter
import app.permission.grant.GrantPermissionActivity
import unnamed.GrantPermissionDialogListener
import app.recorder.util.RecordActionWrapper
import app.recorder.util.projectionMgr
import app.rating.Analytics
import app.rating.isLoggable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.xuq.recorder.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GrantRecordPermissionActivity : GrantPermissionActivity() {

    companion object {
        @JvmField
        val TAG = permissionTag("GrantRecordPermissionActivity")

        @JvmStatic
        fun requestMediaProjection(activity: GrantRecordPermissionActivity) {
            if (isLoggable(Log.DEBUG)) {
                Log.d(TAG, "GrantRecordPermissionActivity.requestMediaProjection: ${activity.action}")
            }
            try {
                activity.startActivityForResult(
                    activity.projectionMgr.createScreenCaptureIntent(),
                    100
                )
                when (activity.action) {
                    "com.synerix.android.screenrecord.action.START" -> ScreenRecorder.notifyRecordState(
                        activity.applicationContext,
                        RecordState.Grant
                    )
                    "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" -> ScreenRecorder.notifySnapshotState(
                        RecordEvent.Recording
                    )
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private var projectionDialog: Dialog? = null
    private var storageDialog: Dialog? = null
    /**
     * Comes from the "extra_action" intent extra in onCreate and stays null before that. It picks
     * which state notifications are sent and which action is finally performed.
     */
    private var action: String? = null
    /**
     * Only the first refused projection request shows the explanation dialog; any later refusal
     * finishes the activity.
     */
    private var firstProjectionRequest = true

    /**
     * Index into permissionActors of the step whose answer is awaited; onRequestPermissionsResult
     * uses it, not the request code, to find the answering step.
     */
    private var stepIndex = 0
    /**
     * id equals the request code used by grantAction. ignored skips the step entirely. isRequired
     * decides whether a denial ends the flow. grantResult runs after the next step has been
     * requested.
     */
    private data class PermissionActor(
        val id: Int,
        val ignored: () -> Boolean,
        val isRequired: Boolean,
        val isGranted: () -> Boolean,
        val grantAction: () -> Unit,
        val grantResult: (() -> Unit)? = null
    )

    /**
     * Order matters: requestPermissionAt assumes index 2 is the microphone step. Camera is both
     * ignored and optional outside Android 6 to 7. The microphone is skipped for snapshots.
     */
    private val permissionActors = listOf(
        // storage permission
        PermissionActor(
            id = 300,
            ignored = { false },
            isRequired = true,
            isGranted = { isHaveMediaAccessPermission() },
            grantAction = {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    300
                )
            }
        ),

        // camera permission
        PermissionActor(
            id = 400,
            ignored = { !isAndroid6To7() },
            isRequired = isAndroid6To7(),
            isGranted = { isHaveCameraPermission() },
            grantAction = {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    400
                )
            }
        ),

        // record audio permission
        PermissionActor(
            id = 200,
            ignored = { action == "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" },
            isRequired = false,
            isGranted = { hasRecordAudioPermission() },
            grantAction = {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    200
                )
            },
            grantResult = {
                Analytics.logEvent(
                    if (hasRecordAudioPermission()) {
                        "r_3_1_1record_mic_auth_succ"
                    } else {
                        "r_3_1_1record_mic_auth_fail"
                    },
                    FromBundleSetter
                )
            }
        ),
        // media projection
        PermissionActor(
            id = 100,
            ignored = { false },
            isRequired = true,
            isGranted = { ScreenRecorder.isProjectionAvailable() },
            grantAction = { requestMediaProjection(this) }
        )
    )

    /**
     * Closes whichever cached dialog is showing and reports any dismiss failure. The fields stay
     * set, so later calls reuse the same dialog objects.
     */
    private fun dismissDialogs() {
        storageDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        projectionDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * When audio is disabled in the current config, index 2 becomes 3. For example,
     * requestPermissionAt(2) jumps straight to the projection step. Only exactly 2 is shifted.
     * Ignored or granted steps recurse to the next index.
     */
    private fun requestPermissionAt(index: Int) {
        val config = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
        stepIndex = index + if (!config.isAudioEnabled && index == 2) 1 else 0

        // Past the last step every permission is in place. The action, which must be set, is
        // performed with null data and the activity finishes. This also happens when projection
        // was already available.
        val actor = permissionActors.getOrNull(stepIndex) ?: run {
            RecordActionWrapper.performAction(this, action!!, null)
            finish()
            return
        }
        if (actor.ignored() || actor.isGranted()) {
            requestPermissionAt(stepIndex + 1)
        } else {
            actor.grantAction()
        }
    }

    /**
     * Fallback notification after a refusal: Idle for START, the Grant event for TAKE_SNAPSHOT.
     */
    private fun notifyIdleState() {
        when (action) {
            "com.synerix.android.screenrecord.action.START" -> ScreenRecorder.notifyRecordState(applicationContext, RecordState.Idle)
            "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" -> ScreenRecorder.notifySnapshotState(RecordEvent.Grant)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isLoggable(Log.DEBUG)) {
            Log.d(
                TAG,
                "GrantRecordPermissionActivity.onActivityResult: $action, data: $data, requestCode: $requestCode"
            )
        }
        when (requestCode) {
            // media projection result
            100 -> {
                // Non-null data means the user accepted screen capture. The data is passed on so
                // the action can use it.
                if (data != null && action != null) {
                    lifecycleScope.launch {
                        // Snapshots wait 400 ms before the action runs; START runs at once.
                        if ("com.synerix.android.screenrecord.action.TAKE_SNAPSHOT".contentEquals(action!!)) {
                            delay(400L)
                        }
                        RecordActionWrapper.performAction(this@GrantRecordPermissionActivity, action!!, data)
                        finish()
                    }
                } else {
                    // Refusal or missing action: the state is reset first, then either the
                    // explanation dialog shows or the activity finishes.
                    notifyIdleState()
                    if (firstProjectionRequest) {
                        if (projectionDialog == null) {
                            // The dialog is built once and reused. Cancelling it goes to
                            // CancelFinishDialogListener, and the positive button uses
                            // DismissClickListener.
                            projectionDialog = AlertDialog.Builder(this)
                                .setCancelable(true)
                                .setMessage(R.string.vidma_projection_permisson_msg)
                                .setPositiveButton(R.string.projection_permisson_btn, DismissClickListener(this))
                                .setOnCancelListener(CancelFinishDialogListener(this))
                                .create()
                        }
                        projectionDialog?.apply {
                            if (!isShowing) show()
                        }
                        firstProjectionRequest = false
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (action) {
            "com.synerix.android.screenrecord.action.START" -> ScreenRecorder.notifyRecordState(applicationContext, RecordState.Idle)
            "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" -> ScreenRecorder.notifySnapshotState(RecordEvent.Countdown)
        }
        val intent = intent
        // Closes any dialog still showing before the flow restarts from step 0 with the action
        // read from the intent.
        dismissDialogs()
        action = intent.getStringExtra("extra_action")
        // Starts the chain; each later step is driven by the result callbacks.
        requestPermissionAt(0)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A callback arriving after stepIndex has run past the list is ignored.
        val actor = permissionActors.getOrNull(stepIndex) ?: return
        // Required permission is still not granted after the grant action
        if (actor.isRequired && !actor.isGranted()) {
            // Storage denial: if the system would still show a rationale, a retry/deny dialog
            // offers another attempt. Otherwise a settings hint is shown and the activity
            // finishes.
            if (requestCode == 300) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    Analytics.logEvent("r_2_3_2media_auth_reconfirm_show")
                    if (storageDialog == null) {
                        // Built once and reused. Its buttons pass 0 and 1 to
                        // GrantPermissionDialogListener, and cancelling goes to
                        // CancelFinishListener.
                        storageDialog = AlertDialog.Builder(this)
                            .setCancelable(true)
                            .setTitle(R.string.permission_stay_title)
                            .setMessage(R.string.vidma_permission_stay_message)
                            .setPositiveButton(R.string.permission_stay_try_again, GrantPermissionDialogListener(0, this))
                            .setNegativeButton(R.string.permission_stay_deny, GrantPermissionDialogListener(1, this))
                            .setOnCancelListener(CancelFinishListener(this))
                            .create()
                    }
                    storageDialog?.apply {
                        if (!isShowing) show()
                    }
                } else {
                    Toast.makeText(this, R.string.go_to_setting_tips, Toast.LENGTH_SHORT).show()
                    finish()
                }
            } else {
                // Any other required denial, such as camera on Android 6 to 7, ends the flow
                // immediately.
                finish()
            }
            // Runs on every required-denial path, including while the storage dialog is left open.
            notifyIdleState()
            return
        }

        // Audio was just granted, so the current config is reset; this uses the shared config
        // value, or a fresh DefaultRecordConfig when none is set.
        if (requestCode == 200 && hasRecordAudioPermission()) {
            val config = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
            config.reset()
        }
        // The next step is requested before grantResult runs, so the microphone analytics event is
        // logged after the following request has been issued. Optional steps advance whether
        // granted or not.
        requestPermissionAt(stepIndex + 1)
        actor.grantResult?.invoke()
    }

    /**
     * 页面不可见时关闭正在显示的对话框
     */
    override fun onStop() {
        // Dialogs are closed before the activity stops so none is left attached to a hidden
        // window.
        dismissDialogs()
        super.onStop()
    }

    /**
     * 禁用返回键
     */
    override fun onBackPressed() {}

}
