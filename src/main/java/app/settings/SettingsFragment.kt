/*
 * Shows the app's settings screen, stored in the "app_settings_pref" file, and reacts both to taps
 * and to stored value changes. Taps go through onPreferenceTreeClick, which checks the microphone
 * permission for the audio switch and otherwise opens system screens, bundled web pages, a share
 * chooser or feedback. Value changes reach onSharedPreferenceChanged only between onResume and
 * onPause; most cases log analytics, while the camera switch opens or releases the camera
 * controller. Results from system screens come back through onActivityResult, and permission
 * results through onRequestPermissionsResult to the granted and denied handlers.
 * recordAudioGranted lets onResume turn the audio switch off again if the permission has since
 * been withdrawn.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.TwoStatePreference
import app.event.Options
import app.fenvodor.FenvoDorController
import app.fenvodor.FenvoDorState
import app.permission.ScreenRecorder
import app.permission.isGrantOverlayPermission
import app.permission.isHaveCameraPermission
import app.permission.hasRecordAudioPermission
import app.permission.isRecording
import app.permission2.CameraPermissionHelper
import app.rating.Analytics
import app.rating.isLoggable
import app.rating.openFeedback
import app.recorder.floating.FloatManager
import app.floatwindow.contract.TorteMex
import app.recorder.util.gotoSystemOverlayGrantScreen
import app.util.gotoBatteryOptimizedSettingsScreen
import app.util.gotoCheckOverlayPermissionScreen
import com.synerix.android.mix.recorderpro.ui.web.WebActivity
import com.xuq.recorder.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionUtils
import app.rating.shareUrl

/**
 * Serves both as the preference UI and as a listener on its own SharedPreferences, so a toggle can
 * arrive first as a click and then as a stored change.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        const val TAG = "SETTING_SettingsFragment"

        private const val KEY_RECORD_AUDIO = "recordAudio"
        private const val KEY_AVOID_ABNORMAL_STOP = "avoidAbnormalStop"
        private const val KEY_REPAIR_SYSTEM_CRASH = "repairSystemCrash"
        private const val KEY_FAQ = "faq"
        private const val KEY_SHARE = "share"
        private const val KEY_FEEDBACK = "feedback"
        private const val KEY_PRIVACY = "privacy"
        private const val KEY_VERSION = "version"
        private const val KEY_OPEN_CAMERA = "openCamera"
        private const val KEY_SHAKE_TO_STOP = "shakeToStop"
        private const val KEY_COUNTDOWN = "countdown"
    }

    /**
     * Passed to the battery optimization screen and matched in onActivityResult; it must stay
     * distinct from OVERLAY_REQUEST_CODE so the two results can be told apart.
     */
    private val BATTERY_REQUEST_CODE = 111
    
    private val OVERLAY_REQUEST_CODE = 222

    /**
     * Set only in requestToRecordAudio and never cleared here, so onResume rechecks the microphone
     * permission only after it has been granted once in this fragment instance.
     */
    private var recordAudioGranted = false

    // region 生命周期
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be set before setPreferencesFromResource so the inflated preferences read and write
        // this file instead of the default preferences file.
        preferenceManager.sharedPreferencesName = "app_settings_pref"
        setPreferencesFromResource(R.xml.settings, rootKey)
        // recordAudio
        val recordAudio: TwoStatePreference? = findPreference<SwitchPreferenceCompat>(KEY_RECORD_AUDIO)
        // RecordSettings.isRecordAudio is the source of truth; the switch is written only when it
        // disagrees, and because the change listener is not registered until onResume this write
        // produces no analytics event.
        val recordAudioValue = RecordSettings.isRecordAudio
        if (recordAudio == null || recordAudio.isChecked != recordAudioValue) {
            recordAudio?.setChecked(recordAudioValue)
        }
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23, so the item that
        // leads to it is hidden below that level.
        if (Build.VERSION.SDK_INT < 23) {
            val avoidAbnormalStop: Preference? = findPreference(KEY_AVOID_ABNORMAL_STOP)
            avoidAbnormalStop?.isVisible = false
        }

        // The fragment is the lifecycle owner, so CameraStateObserver receives status updates only
        // while the fragment is at least started.
        FenvoDorState.statusState.observe(this, CameraStateObserver(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isLoggable(3)) {
            Log.d(TAG, "SettingsFragment.onActivityResult: $requestCode， $resultCode")
        }
        // Only RESULT_OK returns are logged, and a cancelled return logs nothing; the on/off state
        // is read from PowerManager rather than from the result.
        if (requestCode == BATTERY_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            val powerManager: PowerManager =
                context?.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager.isIgnoringBatteryOptimizations(requireContext().packageName)) {
                Analytics.logEvent("r_8_1setting_video_avoidabnormalstop_on")
            } else {
                Analytics.logEvent("r_8_1setting_video_avoidabnormalstop_off")
            }
        } else if (requestCode == OVERLAY_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            // The overlay check waits 500 ms on lifecycleScope, so it is cancelled if the fragment
            // is destroyed during the wait.
            lifecycleScope.launch {
                delay(500L)
                // A missing context counts as not granted and logs the off event.
                val canDraw = context?.let { it.isGrantOverlayPermission(false) } ?: false
                if (canDraw) {
                    Analytics.logEvent("r_8_1setting_video_repairuicrash_on")
                } else {
                    Analytics.logEvent("r_8_1setting_video_repairuicrash_off")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 2: record audio, 3: camera
        when (requestCode) {
            2 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    requestToRecordAudio()
                } else {
                    onRequestRecordAudioDenied()
                }
            }

            3 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    onCameraPermissionGranted()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so changes made while another screen is on top
        // are not reported here.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        val versionFlow: Preference? = findPreference(KEY_VERSION)
        if (versionFlow != null) {
            val onlineConfig = Options
            versionFlow.summary = getResources().getString(
                R.string.version_x,
                onlineConfig.appInfo.versionName
            )
        }
        // Example: the microphone is granted, the user revokes it in system settings and returns;
        // onResume finds no permission, clears RecordSettings.isRecordAudio and unchecks the
        // switch.
        if (recordAudioGranted) {
            val activity = activity
            if (activity != null && !activity.hasRecordAudioPermission()) {
                RecordSettings.isRecordAudio = false
                val switchPreference: TwoStatePreference? = findPreference<SwitchPreferenceCompat>(KEY_RECORD_AUDIO)
                switchPreference?.setChecked(false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }
    //endregion

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "SettingsFragment.onPreferenceTreeClick: ${preference.key}")
        }
        // Returning true marks the click as handled; keys not listed fall through to the
        // superclass.
        return when (preference.key ?: false) {
            KEY_RECORD_AUDIO -> {
                var isOn = false
                val switchPreference: TwoStatePreference? = findPreference<SwitchPreferenceCompat>(KEY_RECORD_AUDIO)
                if (switchPreference != null) {
                    // A TwoStatePreference toggles itself before the tree click is dispatched, so
                    // isChecked is already the new state the user chose.
                    isOn = switchPreference.isChecked
                }
                if (isOn) {
                    if (isLoggable(Log.DEBUG)) {
                        Log.d(TAG, "SettingsFragment.onSharedPreferenceChanged: requestToRecordAudioWithPermissionCheck")
                    }
                    // Throws if the fragment is not attached to an activity.
                    val isGranted = activity!!.hasRecordAudioPermission()
                    if (!isGranted) {
                        // On API 23 exactly, the floating window is closed before the permission
                        // prompt; the grant and denial handlers attach it again.
                        if (sdkInt == 23) {
                            FloatManager.close()
                        }
                        context?.apply {
                            val showTipsRes =
                                if (sdkInt >= Build.VERSION_CODES.Q) {
                                    R.string.vidma_setting_internal_audio_record_tips
                                } else {
                                    R.string.vidma_setting_audio_record_tips
                                }
                            AlertDialog.Builder(this).apply {
                                setCancelable(true)
                                setTitle(getString(R.string.vidma_setting_audio_record_tips_title))
                                setMessage(getString(showTipsRes))
                                // The permission request is made only from the positive button, so
                                // cancelling the dialog makes no request.
                                setPositiveButton(getString(R.string.setting_audio_record_btn)) { dialog, _ ->
                                    dialog.dismiss()
                                    requestToRecordAudioWithPermissionCheck()
                                }
                            }.create().show()
                        }
                    } else {
                        requestToRecordAudioWithPermissionCheck()
                    }
                } else {
                    // Switching off only shows a notice in this branch.
                    val toast: Toast = Toast.makeText(context, getString(R.string.setting_audio_deny), Toast.LENGTH_LONG)
                    toast.show()
                }
                val status = if (isOn) "on" else "off"
                // Logged for both directions with the new state, after any dialog or request has
                // been started.
                Analytics.logEvent("r_8_1setting_video_recordaudio") { putString("type", status) }
                true
            }

            KEY_AVOID_ABNORMAL_STOP -> {
                Analytics.logEvent("r_8_1setting_video_avoidabnormalstop_tap")
                // true.also starts the navigation and still returns true to consume the click.
                true.also {
                    gotoBatteryOptimizedSettingsScreen(BATTERY_REQUEST_CODE)
                }
            }

            KEY_REPAIR_SYSTEM_CRASH -> {
                Analytics.logEvent("r_8_1setting_video_repairuicrash_tap")
                true.also {
                    gotoCheckOverlayPermissionScreen(OVERLAY_REQUEST_CODE)
                }
            }

            KEY_FAQ -> {
                Analytics.logEvent("r_8_3setting_other_faq")
                true.also {
                    startActivity(Intent(context, WebActivity::class.java).apply {
                        putExtra("extra_web_url", "file:///android_asset/faq/faq_vidma.html")
                        putExtra("extra_web_title", getString(R.string.faq))
                    })
                }
            }

            KEY_SHARE -> {
                Analytics.logEvent("r_8_3setting_other_share")
                context?.apply {
                    // The share text is built by formatting shareUrl into the string resource.
                    val shareMsg = getString(R.string.share_this_app_link, shareUrl)

                    val intent: Intent =
                        Intent().apply {
                            setAction(Intent.ACTION_SEND)
                            putExtra(Intent.EXTRA_TEXT, shareMsg)
                            putExtra(Intent.EXTRA_TITLE, getString(R.string.share_app))
                            setType("text/plain")
                        }
                    startActivity(Intent.createChooser(intent, getString(R.string.share_app)))
                }
                true
            }

            KEY_FEEDBACK -> {
                Analytics.logEvent("r_8_3setting_other_feedback")
                // With no context nothing opens, but the click is still reported as handled.
                context?.apply {
                    openFeedback(this, 1)
                }
                true
            }

            KEY_PRIVACY -> {
                Analytics.logEvent("r_8_3setting_other_privacypolicy")
                true.also {
                    startActivity(Intent(context, WebActivity::class.java).apply {
                        putExtra("extra_web_url", "file:///android_asset/privacy/privacy_policy.html")
                        putExtra("extra_web_title", getString(R.string.privacy_policy))
                    })
                }
            }
            // The version row consumes the tap without doing anything; its summary is set in
            // onResume.
            KEY_VERSION -> {
                true
            }
            else ->
                super.onPreferenceTreeClick(preference)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "SettingsFragment.onSharedPreferenceChanged: key: $key")
        }
        // Most branches read the new value through RecordSettings rather than from the
        // sharedPreferences argument.
        when (key) {
            "resolution" -> {
                val f = RecordSettings.resolution.label
                Analytics.logEvent("r_8_1setting_video_resolution") {
                    putString("type", f.toString())
                }
            }

            "orientation" -> {
                val orientation = RecordSettings.orientation.name
                Analytics.logEvent("r_8_1setting_video_orientation") {
                    putString("type", orientation)
                }
            }

            "audio_source" -> {
                val audioSource = RecordSettings.audioSource
                Analytics.logEvent("r_8_1setting_video_recordaudio") {
                    // An audioSource of 1 is logged as "internal", and any other value as "mic".
                    putString("mode", (if (audioSource == 1) "internal" else "mic"))
                }
            }

            "hideWindowInRecording" -> {
                // The floating window is changed only during a recording and with overlay
                // permission; in every other case this branch only logs.
                if (ScreenRecorder.recordState.isRecording() && activity?.let { it.isGrantOverlayPermission(false) } == true) {
                    if (RecordSettings.isHideWindowInRecording) {
                        FloatManager.close()
                    } else {
                        val activity = activity
                        if (activity != null) {
                            TorteMex.RecordingWin.activate()
                        }
                    }
                }
                val type = if (RecordSettings.isHideWindowInRecording) "on" else "off"
                Analytics.logEvent("r_8_2setting_control_hiderecordwindow") {
                    putString("type", type)
                }
            }

            "quality_mode" -> {
                val qualityMode = RecordSettings.qualityMode
                Analytics.logEvent("r_8_1setting_video_quality_mode") {
                    putString("type", (qualityMode.toString()))
                }
            }

            KEY_OPEN_CAMERA -> {
                // Reads the newly stored value with false as the default when the key is absent.
                if (RecordSettings.preferences.getBoolean(KEY_OPEN_CAMERA, false)) {
                    Analytics.logEvent("r_8_1setting_video_fenvodor_tap") {
                        putString("type", "one")
                    }
                    activity?.apply {
                        // Without overlay permission, the app opens the grant screen and unchecks
                        // the switch. Because the listener is registered, that write calls back
                        // into this method with false and takes the off branch, which releases the
                        // controller and sets STOP.
                        if (!isGrantOverlayPermission()) {
                            gotoSystemOverlayGrantScreen()
                            findPreference<SwitchPreferenceCompat>(KEY_OPEN_CAMERA)?.apply {
                                isChecked = false
                            }
                            return
                        }
                        // When the camera permission is missing, a request is started; its result
                        // arrives in onRequestPermissionsResult, which calls
                        // onCameraPermissionGranted or onCameraPermissionDenied.
                        if (!isHaveCameraPermission()) {
                            if (Build.VERSION.SDK_INT == 23) {
                                FloatManager.close()
                            }
                            startFaceCameraWithPermissionCheck()
                            Analytics.logEvent("r_2_6_1camera_auth_request")
                            return
                        }
                        // Reached only when both the overlay and camera permissions are present.
                        FenvoDorController.obtain().openFenvoDor(this)
                    }
                } else {
                    Analytics.logEvent("r_5_5_1popup_Facecam_off") {
                        putString("from", "setting")
                    }
                    Analytics.logEvent("r_8_1setting_video_fenvodor_tap") {
                        putString("type", "off")
                    }
                    // If there is no controller instance nothing is released, but the status is
                    // still set to STOP for observers.
                    FenvoDorController.instance?.manager?.release()
                    FenvoDorState.statusState.value = FenvoDorState.Status.STOP
                }
            }

            "fps" -> {
                val fps = RecordSettings.fps.fps
                Analytics.logEvent("r_8_1setting_video_fps") {
                    putString("type", (fps.toString()))
                }
            }

            "quality" -> {
                val quality = RecordSettings.quality.mbps
                Analytics.logEvent("r_8_1setting_video_quality") {
                    putString("type", (quality.toString()))
                }
            }

            KEY_SHAKE_TO_STOP -> {
                // Reads the literal key "shakeToStop", which equals KEY_SHAKE_TO_STOP.
                val status =
                    if (RecordSettings.preferences.getBoolean("shakeToStop", false)) "on" else "off"
                Analytics.logEvent("r_8_2setting_control_shaketostop") {
                    putString("type", status)
                }
            }

            KEY_COUNTDOWN -> {
                val countdownSecond = RecordSettings.countdownSeconds.toString()
                Analytics.logEvent("r_8_2setting_control_countdown") {
                    putString("type", countdownSecond)
                }
            }
        }
    }

    // region 录音
    private fun onRequestRecordAudioDenied() {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "SettingsFragment.onRequestRecordAudioDenied: ")
        }
        // A denial rolls back both the stored setting and the switch, then reattaches the floating
        // window at every API level.
        RecordSettings.isRecordAudio = false
        val switchPreference: TwoStatePreference? = findPreference<SwitchPreferenceCompat>(KEY_RECORD_AUDIO)
        switchPreference?.setChecked(false)
        context?.apply {
            FloatManager.attach(this, false)
        }
    }

    /**
     * Runs when the microphone permission is granted. It writes isRecordAudio only if that is
     * false, reattaches the floating window, and arms the onResume recheck.
     */
    fun requestToRecordAudio() {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "SettingsFragment.requestToRecordAudio -> granted, ${activity?.let { it.hasRecordAudioPermission() }} ")
        }
        if (!RecordSettings.isRecordAudio) {
            RecordSettings.isRecordAudio = true
        }
        context?.apply {
            FloatManager.attach(this, false)
        }
        recordAudioGranted = true
    }
    // endregion

    // region FaceCamera
    fun onCameraPermissionGranted() {
        // On API 23 this reattaches the window that the camera branch closed before the request,
        // then opens the camera controller with this activity.
        activity?.apply {
            if (Build.VERSION.SDK_INT == 23) {
                FloatManager.attach(this, false)
            }
            FenvoDorController.obtain().openFenvoDor(this)
            Analytics.logEvent("r_2_6_1camera_auth_succ")
        }
    }

    private fun onCameraPermissionDenied() {
        activity?.apply {
            if (Build.VERSION.SDK_INT == 23) {
                FloatManager.attach(this, false)
            }
            Analytics.logEvent("r_2_6_1camera_auth_fail")
            // The first callback repeats the camera permission request, and the second does
            // nothing.
            CameraPermissionHelper.showCameraPermissionStayDialog(
                this,
                { startFaceCameraWithPermissionCheck() },
                { }
            )
        }
    }
    // endregion

}
