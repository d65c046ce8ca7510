/*
 * A foreground Android service that turns start intents into recording actions. Each command with
 * a non-empty action first posts a notification for the current record state, then dispatches on
 * the action string to start recording, take a snapshot, pause, resume or stop. Starting and
 * snapshotting both open a projection session through ScreenRecorder before handing work to the
 * shared RecorderAgent or SnapshotAgent objects, which hold the context, recorder, handler thread
 * and handler. onCreate must set RecorderAgent's context before a START command can build a
 * recorder. A stop that arrives soon after a start is postponed, and onDestroy releases the
 * snapshot agent and stops recording.
 */
package com.synerix.android.lib.recorder.service

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.HandlerThread
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import app.permission.ScreenRecorder
import app.recorder.callback.MediaCodecEngine
import app.recorder.callback.OrientationReport
import app.recorder.callback.RecorderAgent
import app.recorder.callback.MediaRecorderEngine
import app.recorder.callback.ScreenshotHandler
import app.recorder.callback.ShootParams
import app.recorder.callback.SnapshotAgent
import app.recorder.audio.AudioSource
import app.display.virtual.SurfaceRenderer
import app.recorder.config.DefaultRecordConfig
import app.recorder.state.RecordState
import app.floatwindow.contract.TorteMex
import app.recorder.notification.NotifyController
import app.recorder.util.screenOrientation
import app.lib.core.common.json.GsonUtil
import app.rating.debug
import app.rating.error
import app.rating.Analytics
import app.rating.isLoggable

import com.synerix.android.lib.recorder.bean.RecorderPhoneParams

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.FromDefaultBundleSetter
import unnamed.FromRecorderBundleSetter

import java.util.Locale

class RecorderService : Service() {

    /**
     * Wall-clock milliseconds of the latest START command; it stays zero until then, so a STOP
     * sent before any START sees a huge gap and stops at once.
     */
    @JvmField
    var lastActionTime = 0L

    /**
     * Binding is refused, so callers can reach the service only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A synthetic configuration-changed intent is passed by hand to TorteMex.configReceiver,
        // then the new orientation is cached for SurfaceRenderer.
        TorteMex.configReceiver.onReceive(
            applicationContext,
            Intent(Intent.ACTION_CONFIGURATION_CHANGED)
        )
        SurfaceRenderer.lastOrientation = applicationContext.screenOrientation
    }

    override fun onCreate() {
        super.onCreate()
        // The application context, not the service, is stored; the START branch logs an error and
        // skips recording while this is null.
        RecorderAgent.context = this.applicationContext
    }


    override fun onDestroy() {
        super.onDestroy()
        Analytics.logEvent("dev_record_service_stop")
        // Snapshot resources are released before the recording is stopped.
        SnapshotAgent.release()
        RecorderAgent.stopRecording()
        if (isLoggable(Log.WARN)) {
            Log.w("RecorderService", "RecorderService.onDestroy")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        debug("RecorderService", "RecordingService is starting")
        // Android redelivers a sticky service with a null intent after it is killed; such a call,
        // or one with no action, does nothing and is not restarted again.
        if (intent == null || intent.action.isNullOrEmpty()) {
            return START_NOT_STICKY
        }
        // When no notification is built for the current state, the Idle notification is used
        // instead.
        val notification = NotifyController.buildNotification(this, ScreenRecorder.recordState)
            ?: NotifyController.buildNotification(this, RecordState.Idle)
        // The service goes to the foreground before any branch runs, so INIT and unknown actions,
        // whose branches are empty, only promote it; reusing id 1 updates one notification instead
        // of adding more.
        startForeground(1, notification)
        when (intent.action) {
            "com.synerix.android.screenrecord.action.INIT" -> {

            }
            "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" -> {
                startRecording(intent)
                val ctx = applicationContext
                SnapshotAgent.run {
                    context = ctx
                    // The context was assigned just above; on null the command returns early and
                    // the shoot event is not logged.
                    if (context == null) {
                        error("SnapshotAgent", "null context for snapshots")
                        return START_STICKY
                    }
                    // The thread is created once and reused by later snapshot commands, with the
                    // handler bound to its looper.
                    if (handlerThread == null) {
                        handlerThread = HandlerThread("screenshot-thread").also { it.start() }
                        handlerThread?.looper?.let { handler = ScreenshotHandler(it, it, this) }
                    }
                    // Removing any pending message before sending means repeated snapshot requests
                    // leave only one queued.
                    handler?.removeMessages(10)
                    handler?.sendEmptyMessage(10)
                }
                Analytics.logEvent("r_3_3record_shoot", ShootParams.INSTANCE)
            }


            "com.synerix.android.screenrecord.action.START" -> {
                startRecording(intent)
                RecorderAgent.run {
                    if (context == null) {
                        if (isLoggable(Log.ERROR)) {
                            Log.e("RecorderAgent", "null context for recorder")
                        }
                    } else {
                        // With no published config, a DefaultRecordConfig is used, so its audio
                        // source drives the engine choice.
                        val config = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
                        val sdkInt = Build.VERSION.SDK_INT
                        val debugEnabled = isLoggable(Log.DEBUG)
                        if (debugEnabled) {
                            Log.d(
                                "RecorderAgent",
                                "printPhoneInfo brand ${Build.BRAND},model: ${Build.MODEL} sdkVersion: $sdkInt"
                            )
                        }
                        // A parse exception is logged and turns into null, which sends the choice
                        // to the SDK 23 fallback below.
                        val paramsJson = Firebase.remoteConfig.getString("green_screen_phone_params")
                        val phoneParams = try {
                            GsonUtil.gson.fromJson(paramsJson, RecorderPhoneParams::class.java)
                        } catch (e: Exception) {
                            Log.e("GsonUtil", e.message ?: "")
                            null
                        }
                        // Phones matched by the remote params (or old systems when none are set)
                        // record with MediaRecorderEngine
                        val isGreenScreenPhone = if (phoneParams != null) {
                            val maxSdkVersion = phoneParams.maxSdkVersion
                            // A missing maxSdkVersion counts as not within; with maxSdkVersion 29,
                            // a device on SDK 28 qualifies and one on SDK 30 does not.
                            val withinMaxSdk = maxSdkVersion != null && maxSdkVersion.toInt() >= sdkInt
                            var specificMatched = false
                            val specificPhone = phoneParams.specificPhone
                            if (specificPhone != null && !specificPhone.isEmpty()) {
                                for (param in specificPhone) {
                                    // Brand and model are matched as case-insensitive substrings,
                                    // and an empty field matches any device; brand "abc" matches a
                                    // device brand "ABCDE".
                                    val brandMatched = if (!TextUtils.isEmpty(param.brand)) {
                                        Build.BRAND.toLowerCase(Locale.US)
                                            .contains(param.brand!!.toLowerCase(Locale.US))
                                    } else {
                                        true
                                    }
                                    val modelMatched = if (!TextUtils.isEmpty(param.model)) {
                                        Build.MODEL.toLowerCase(Locale.US)
                                            .contains(param.model!!.toLowerCase(Locale.US))
                                    } else {
                                        true
                                    }
                                    val sdkVersion = param.sdkVersion
                                    // The SDK must be present and equal exactly, so an entry
                                    // without sdkVersion never matches.
                                    val sdkMatched = sdkVersion != null && sdkVersion == sdkInt
                                    if (brandMatched && modelMatched && sdkMatched) {
                                        if (debugEnabled) {
                                            Log.d(
                                                "RecorderAgent",
                                                "method->getSpecificResult matched phone params: $param"
                                            )
                                        }
                                        specificMatched = true
                                        break
                                    }
                                }
                            }
                            // Either the SDK ceiling or one matching entry is enough.
                            withinMaxSdk || specificMatched
                        } else {
                            sdkInt <= 23
                        }
                        // MediaCodecEngine is used only when the device does not qualify and the
                        // audio source is not INTERNAL; internal audio always goes through
                        // MediaRecorderEngine.
                        recorder = if (!isGreenScreenPhone && config.audioSource != AudioSource.INTERNAL) {
                            MediaCodecEngine(context!!)
                        } else {
                            MediaRecorderEngine(
                                context!!
                            )
                        }
                        // Inside run, this is RecorderAgent itself, so it is told when the engine
                        // finishes.
                        recorder!!.finishListener = this
                        // The engine is built even without a projection session, but it is only
                        // started when one exists.
                        if (ScreenRecorder.projectionSession != null) {
                            recorder?.start()
                        }
                        Analytics.logEvent("r_3_2record_start", OrientationReport(this))
                    }
                }

                // The timestamp is set after every START, even when no recorder was built.
                lastActionTime = System.currentTimeMillis()
            }
            "com.synerix.android.screenrecord.action.RESUME" -> {
                // The fallback event fires only when the call yields null, as with no recorder;
                // the resume event is logged in both cases.
                RecorderAgent.recorder?.resume() ?: Analytics.logEvent(
                    "dev_illegal_recorder_resume",
                    FromDefaultBundleSetter.INSTANCE
                )
                Analytics.logEvent("r_3_3record_resume", FromDefaultBundleSetter.SECOND_INSTANCE)
            }
            "com.synerix.android.screenrecord.action.PAUSE" -> {
                // As with resume, the illegal event is logged only on a null result, and the pause
                // event is logged always.
                RecorderAgent.recorder?.pause() ?: Analytics.logEvent(
                    "dev_illegal_recorder_pause",
                    FromRecorderBundleSetter.INSTANCE
                )
                Analytics.logEvent("r_3_3record_pause", FromRecorderBundleSetter.SECOND_INSTANCE)
            }
            "com.synerix.android.screenrecord.action.STOP" -> {
                // A STOP 400 ms after START gives 400, which is under 1500, so the stop waits 1100
                // ms and lands 1500 ms after the start.
                val detTime = System.currentTimeMillis() - lastActionTime
                if (isLoggable(Log.DEBUG)) {
                    Log.d("RecorderService", "onStartCommand action stop detTime $detTime")
                }
                if (detTime < 1500) {
                    // The delayed stop runs on the main thread in GlobalScope, so it is not
                    // cancelled if the service is destroyed first.
                    GlobalScope.launch(Dispatchers.Main) {
                        // 操作时间小于两次记录的间隙，则延迟结束操作
                        delay(1500 - detTime)
                        RecorderAgent.stopRecording()
                    }
                } else {
                    RecorderAgent.stopRecording()
                }
            }
            else -> {
            }
        }
        // Every handled action asks to be restarted after the process is killed.
        return START_STICKY
    }

    /**
     * The projection data sent in "extra_data" is preferred; without it,
     * ScreenRecorder.projectionIntent is passed instead.
     */
    fun startRecording(intent: Intent) {
        val projectionIntent = intent.getParcelableExtra<Intent>("extra_data")
        if (projectionIntent != null) {
            ScreenRecorder.createProjectionSession(this, projectionIntent)
        } else {
            ScreenRecorder.createProjectionSession(this, ScreenRecorder.projectionIntent)
        }
    }

    override fun onTrimMemory(level: Int) {
        // Only the complete trim level is logged, with its level, and no memory is freed here.
        if (level == TRIM_MEMORY_COMPLETE) {
            Analytics.logEvent("dev_on_recorder_service_mem_trim") {
                this.putInt("level", level)
            }
        }
    }
}
