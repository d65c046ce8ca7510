/*
 * Records the screen to MP4 with Android's MediaRecorder, driven through message codes posted to a
 * handler on a worker thread that start creates. startRecording builds a fresh recorder with a
 * surface video source and optional microphone audio, writes to a descriptor from
 * generateVideoOutputFd, gives the surface to startCapture, and reports Recording or Error.
 * stopRecording stops and resets the recorder, releases resources and reports the finished URI;
 * below SDK 24 it first tries to join the collected segments. outputVideos tracks every descriptor
 * opened for output, and releaseOutputs deletes never-used files and closes them all. From Q on,
 * an audio configuration callback opens MicUnavailableActivity when the mic client is silenced.
 */
package app.recorder.callback

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.FileUtils
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.util.Log
import android.widget.Toast
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import app.rating.Analytics
import app.rating.AppUtils
import app.feedback.MediaUtils
import app.logging.TagLog
import app.permission.ScreenRecorder
import app.permission.recordTag
import app.permission.reportRemainingSpace
import app.recorder.state.RecordState
import app.recorder.state.isCapturing
import app.recorder.util.CrashKeys
import app.recorder.util.MediaUriProvider
import app.recorder.util.getFileDescriptor
import app.media.ContentDeleter
import app.ui.util.isSdkBelow
import app.widget.showSafely
import com.synerix.android.lib.recorder.ui.VideoSaveProgressActivity
import com.synerix.android.lib.recorder.ui.other.MicUnavailableActivity
import com.xuq.recorder.R
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.rating.debug
import app.rating.errorWithThrowable
import app.rating.isLoggable

/**
 * The companion functions take the engine as a parameter and read and write its fields directly,
 * so they share mediaRecorder, handler, outputUri and outputVideos with the instance methods.
 */
class MediaRecorderEngine(
    context: Context
) : RecorderEngine(context) {

    /**
     * startRecording replaces this with a new instance on every call, and releaseResources nulls
     * it.
     */
    @Volatile
    var mediaRecorder: MediaRecorder? = null

    private var recorderThread: HandlerThread? = null

    /**
     * Only the audio callback sets this to true, once the mic client is reported silenced;
     * startRecording and detachListeners set it back to false.
     */
    @Volatile
    var isRecording = false

    /**
     * Returns the flag above, so it becomes true only after a silenced-mic event in the current
     * session.
     */
    override fun isAvailable(): Boolean {
        return isRecording
    }

    @Volatile
    var handler: Handler? = null

    /**
     * Every use here is null-safe: while it is null, segment URIs are not collected and
     * mergeOutputs treats the size as 0 and returns null.
     */
    var outputUris: MutableList<Uri>? = null

    /**
     * Created only on Q and later; registering and unregistering it with !! are both gated on Q
     * too, so the null on older systems is never dereferenced.
     */
    @Volatile
    private var audioRecordCallback: RecordingConfigCallback? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        RecordingConfigCallback(this, context)
    } else {
        null
    }

    private class RecordingConfigCallback(
        private val recorder: MediaRecorderEngine,
        private val context: Context
    ) :
        AudioManager.AudioRecordingCallback() {
        override fun onRecordingConfigChanged(config: List<AudioRecordingConfiguration>?) {
            // Acts only on a non-empty list and only while the flag is false. For example, with
            // two configurations where only the second is silenced, both are logged, and the
            // second sets the flag and launches the activity.
            if (config != null && config.size > 0 && !recorder.isRecording) {
                config.forEach {
                    if (isLoggable(Log.INFO)) {
                        Log.i(
                            TAG,
                            "method->registerAudioRecordingCallback config info,device: ${it.audioDevice}" +
                                    " audioSource: ${it.audioSource} isClientSilenced:${it.isClientSilenced}"
                        )
                    }
                    if (it.isClientSilenced) {
                        recorder.isRecording = true
                        // The callback runs on the executor given at registration, so the activity
                        // is started from a main-thread coroutine; NEW_TASK is needed to start an
                        // activity from a non-activity context.
                        GlobalScope.launch(Dispatchers.Main) {
                            val intent = Intent(context, MicUnavailableActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.putExtra("extra_mic_interrupted", true)
                            context.startActivity(intent)
                        }
                        // Leaves the whole callback, so configurations after the silenced one are
                        // not examined.
                        return
                    }
                }
            }
        }
    }

    /**
     * Message codes for the handler are 0 = start, 1 = pause, 2 = resume, 3 = stop. Removing
     * before sending keeps at most one pending request of each kind. If start has not created the
     * handler, or releaseResources cleared it, this does nothing.
     */
    override fun pause() {
        handler?.removeMessages(1)
        handler?.sendEmptyMessage(1)
    }

    override fun resume() {
        handler?.removeMessages(2)
        handler?.sendEmptyMessage(2)
    }

    /**
     * Only this method creates the worker thread and handler, so it must run before pause, resume
     * or stop have any effect.
     */
    override fun start() {
        // The thread exists only after a first start and until releaseResources nulls it, so
        // repeated starts reuse the same thread and handler.
        if (this.recorderThread == null) {
            debug(TAG, "initRecordWorker -> new HandlerThread in thread: ${Thread.currentThread().id}")
            val recorderThread = HandlerThread(
                "recorder-thread"
            ).also {
                this.recorderThread = it
                it.start()
            }
            // The looper is null only if the thread is not alive; the handler is then not assigned
            // and the send below does nothing.
            recorderThread.looper?.let { l ->
                this.handler = RecorderHandler(
                    l,
                    l,
                    this
                )
            }
        }
        // Dropping a queued start before posting keeps at most one start request pending.
        handler?.removeMessages(0)
        handler?.sendEmptyMessage(0)
    }

    override fun stop() {
        handler?.removeMessages(3)
        handler?.sendEmptyMessage(3)
    }

    /**
     * Keyed in outputVideos by the same descriptor it holds, so releaseOutputs can reach both the
     * URI and the state.
     */
    data class VideoFdInfo(val uri: Uri, val fd: ParcelFileDescriptor, var state: OutputState)

    enum class OutputState {
        //第一次创建，还没被VideoEncoder使用
        WaitNextUse,

        //VideoEncoder正在使用
        Writing,

        //VideoEncoder用完被释放
        Finished,
    }

    /**
     * Filled by generateVideoOutputFd; releaseOutputs deletes the files of WaitNextUse entries and
     * closes every descriptor key.
     */
    val outputVideos = HashMap<ParcelFileDescriptor, VideoFdInfo>()

    companion object {

        val TAG = recordTag("MediaRecorderEngine")

        // The calls follow MediaRecorder's required order: sources, then output format, then
        // encoders, size and rates, then output file and limits, then prepare, and only then the
        // input surface and start.
        fun startRecording(recorder: MediaRecorderEngine) {
            try {
                // Resets the silenced flag so the audio callback can react again in this session.
                recorder.isRecording = false
                // Any earlier instance is released, so the check below always passes and each call
                // works on a new MediaRecorder.
                if (recorder.mediaRecorder != null) {
                    recorder.mediaRecorder?.release()
                    recorder.mediaRecorder = null
                    debug(TAG, "startRecording -> release MediaRecorder in thread: ${Thread.currentThread().id}")
                }
                if (recorder.mediaRecorder == null) {
                    debug(TAG, "startRecording -> new MediaRecorder in thread: ${Thread.currentThread().id}")
                    recorder.mediaRecorder = MediaRecorder()
                }
                val shouldRecordAudio = recorder.shouldRecordAudio()
                // The mic is used only when the engine asks for audio and recordingLiveData holds
                // false; the !! requires that LiveData to hold a value, and a null ends in the
                // catch below.
                if (shouldRecordAudio && !ScreenRecorder.recordingLiveData.value!!) {
                    recorder.mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                }

                // With a surface source, video frames come from the surface the recorder exposes
                // after prepare.
                recorder.mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
                recorder.mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                val encoderSettings = recorder.createEncoderSettings()
                recorder.mediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                recorder.mediaRecorder?.setVideoSize(encoderSettings.width, encoderSettings.height)
                recorder.mediaRecorder?.setVideoFrameRate(encoderSettings.frameRate)
                recorder.mediaRecorder?.setVideoEncodingBitRate(encoderSettings.bitrate)

                // Repeats the audio-source condition so the audio encoder is configured only when
                // an audio source was set: mono AAC at 128000 bps and 44100 Hz.
                if (shouldRecordAudio && !ScreenRecorder.recordingLiveData.value!!) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recorder.mediaRecorder != null) {
                        // The callback's events arrive on this new single-thread executor, one per
                        // start.
                        recorder.mediaRecorder?.registerAudioRecordingCallback(
                            Executors.newSingleThreadExecutor(),
                            recorder.audioRecordCallback!!
                        )
                    }
                    recorder.mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    recorder.mediaRecorder?.setAudioChannels(1)
                    recorder.mediaRecorder?.setAudioEncodingBitRate(128 * 1000)
                    recorder.mediaRecorder?.setAudioSamplingRate(44100)
                }

                recorder.mediaRecorder?.setOnErrorListener(ErrorListener(recorder))
                // The raw value is reported before the 10 MiB floor is applied. For example, 4 MiB
                // available is reported as 4 MiB, but the recorder's limit becomes 10485760 bytes.
                var availableSize = recorder.maxFileSize
                reportRemainingSpace(availableSize.toLong())
                if (availableSize < 10 * 1024 * 1024) {
                    debug(TAG, "available size:$availableSize")
                    availableSize = 10 * 1024 * 1024
                }
                // The descriptor is tagged Writing, so releaseOutputs in the finally block keeps
                // its file and only closes the descriptor.
                recorder.mediaRecorder?.setOutputFile(
                    generateVideoOutputFd(recorder, OutputState.Writing).fileDescriptor
                )
                // 7200000 ms caps one recording at two hours.
                recorder.mediaRecorder?.setMaxDuration(7200000)
                recorder.mediaRecorder?.setMaxFileSize(availableSize.toLong())
                // record callback
                val file =
                    recorder.outputUri?.let {
                        // The display name is null when no output URI was set. InfoListener
                        // receives it together with the engine.
                        AppUtils.getDisplayName(
                            recorder.context.contentResolver,
                            it
                        )
                    }
                recorder.mediaRecorder?.setOnInfoListener(
                    InfoListener(
                        recorder,
                        file
                    )
                )

                // startCapture runs only when a handler exists, and receives the prepared surface,
                // the encoder size and frame rate, and that handler.
                recorder.mediaRecorder?.prepare()
                recorder.handler?.let {
                    val surface = recorder.mediaRecorder!!.surface
                    recorder.startCapture(
                        surface,
                        encoderSettings.width,
                        encoderSettings.height,
                        encoderSettings.frameRate,
                        it
                    )
                }
                recorder.mediaRecorder?.start()
                // The Recording state is reported only after start returns without throwing.
                ScreenRecorder.notifyRecordState(
                    recorder.context,
                    RecordState.Recording
                )
            } catch (e: Throwable) {
                // Throwable also catches Errors, including a NullPointerException from the !!
                // checks above. The first segment is reported with true, unlike the false that
                // stopRecording passes, and outputUri is cleared so the next session's first
                // segment sets it again.
                CrashKeys.errorLiveData?.value = e
                errorWithThrowable(TAG, "startRecording exception", e)
                recorder.detachListeners()
                recorder.releaseResources()

                recorder.outputUri?.let {
                    recorder.finishListener?.onFinishRecord(it, true)
                }
                recorder.outputUri = null
                ScreenRecorder.notifyRecordState(recorder.context, RecordState.Error)
            } finally {
                // Runs on success and on failure: unused segment files are deleted and every
                // tracked descriptor is closed.
                recorder.releaseOutputs()
            }
        }

        // Throws when no URI can be resolved or opened, which lands in startRecording's catch.
        // Only the first segment sets outputUri, so later segments never replace the
        // reported file.
        fun generateVideoOutputFd(
            recorder: MediaRecorderEngine,
            state: OutputState = OutputState.WaitNextUse,
            filePath: String? = null
        ): ParcelFileDescriptor {
            // A provider held in recordingStatusLiveData takes priority; otherwise a new
            // MediaUriProvider for mp4 resolves the URI.
            val pathGetter = ScreenRecorder.recordingStatusLiveData.value ?: MediaUriProvider(
                recorder.context,
                "mp4"
            )
            val uri = pathGetter.resolveUri(filePath)
            uri?.let {
                if (recorder.outputUri == null) {
                    recorder.outputUri = uri
                }
                // on older systems every output segment is kept so the segments can be merged on stop
                if (isSdkBelow(24)) {
                    recorder.outputUris?.add(uri)
                    TagLog.logTaggedLazy(TAG) { "RecorderService.generateVideoOutputFd: add uri to list: $uri" }
                }
                // When the descriptor cannot be opened, execution falls through to the throw
                // below.
                val fd = recorder.context.getFileDescriptor(uri, "rw")
                fd?.let {
                    recorder.outputVideos[it] = VideoFdInfo(uri, it, state)
                    return it
                }
            }
            throw IllegalStateException("Not Found Video Save File")
        }

        // Passing stopRecorder as false skips MediaRecorder.stop, which throws a RuntimeException
        // when no valid data was recorded; reset still returns the recorder to its initial state.
        fun stopRecording(recorder: MediaRecorderEngine, saveOutput: Boolean = true, stopRecorder: Boolean = true) {
            try {
                // Listeners are detached before stop and reset, so no error, info or audio
                // callbacks arrive while the recorder shuts down.
                recorder.detachListeners()
                if (stopRecorder) {
                    recorder.mediaRecorder?.stop()
                }
                recorder.mediaRecorder?.reset()

                // When saveOutput is false, resources are not released here and outputUri is kept.
                if (saveOutput) {
                    recorder.releaseResources()
                    // Below SDK 24 the merged URI is used when mergeOutputs returns one; otherwise
                    // the first segment's outputUri is used.
                    val uri = if (isSdkBelow(24)) {
                        val originalsUri = recorder.mergeOutputs()

                        if (originalsUri == null) {
                            recorder.outputUri
                        } else {
                            originalsUri
                        }
                    } else {
                        recorder.outputUri
                    }

                    if (uri != null) {
                        recorder.finishListener?.onFinishRecord(uri, false)
                    } else {
                        // A missing URI is logged under the no_enough_space label, and no finish
                        // callback is made.
                        Analytics.logEvent(
                            "r_3_4record_createvideo_fail",
                            bundleOf("no_enough_space" to "no_enough_space")
                        )
                    }
                    recorder.outputUri = null
                }
            } catch (e: Throwable) {
                // A failure, for example from stop, skips the finish callback but still releases
                // the recorder, thread and projection.
                errorWithThrowable(TAG, "stopRecording exception", e)
                Analytics.logEvent("r_3_4record_createvideo_fail", bundleOf("crash" to e.javaClass.simpleName))
                recorder.releaseResources()
                CrashKeys.errorLiveData?.value = e
            }
        }
    }

    private fun releaseOutputs() {
        val sdk = Build.VERSION.SDK_INT
        try {
            // Only files never handed to the encoder are deleted; Writing and Finished files are
            // kept.
            outputVideos.values
                .filter { it.state == OutputState.WaitNextUse }
                .forEach {
                    ContentDeleter.delete(context, it.uri)
                }
        } catch (e: Exception) {
            CrashKeys.errorLiveData?.value = e
        } finally {
            // FileUtils.closeQuietly exists only from API 29 (Q), so older systems call close,
            // whose IOException can leave this method.
            outputVideos.keys.forEach {
                if (sdk < Build.VERSION_CODES.Q) {
                    it.close()
                } else {
                    FileUtils.closeQuietly(it)
                }
            }
        }
    }

    private fun mergeOutputs(): Uri? {
        TagLog.logTaggedLazy(TAG) { "RecorderService.mergeOutputs: file-list: ${outputUris?.joinToString()}" }
        // A single segment needs no merge, and null tells the caller to use outputUri.
        if ((outputUris?.size ?: 0) < 2) {
            return null
        }
        // saveInProgress, progress and showProgress come from VideoSaveProgressActivity's
        // companion. The activity is opened first, and progress moves from 0 to 5 and finally to
        // 100.
        with(VideoSaveProgressActivity) {
            context.startActivity(
                Intent(context, VideoSaveProgressActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
            saveInProgress.set(false)
            progress.value = 0
            val getter = ScreenRecorder.recordingStatusLiveData.value ?: MediaUriProvider(
                context,
                "mp4"
            )
            val outputUri = getter.resolveUri(null)
            // When no target URI resolves, the user is warned with a toast about space.
            if (outputUri == null) {
                showSafely(
                    Toast.makeText(
                        context,
                        R.string.no_enough_space_tips,
                        Toast.LENGTH_LONG
                    )
                )
            }
            progress.value = 5
            try {
                showProgress(outputUris!!.size, 80)
                // Uri.toFile accepts only file-scheme URIs and throws IllegalArgumentException
                // otherwise; the catch then finishes the progress and the method returns null.
                if (MediaUtils.concatMedia(
                        outputUris?.map { it.toFile().path }
                            ?.toTypedArray(), outputUri?.toFile()?.path
                    )
                ) {
                    // On success the source segments are deleted and the merged URI is returned.
                    // On failure progress is still set to 100 and null is returned, so
                    // stopRecording falls back to outputUri.
                    showProgress(1, 5)
                    outputUris?.forEach {
                        ContentDeleter.delete(context, it)
                    }
                    saveInProgress.set(true)
                    progress.value = 100
                    return outputUri
                }
                saveInProgress.set(true)
                progress.value = 100
            } catch (e: Exception) {
                CrashKeys.errorLiveData?.value = e
                saveInProgress.set(true)
                progress.value = 100
            }
        }
        return null
    }

    /**
     * After this the handler is null, so pause, resume and stop are no-ops until start builds a
     * new thread. quitSafely lets already-due messages finish.
     */
    fun releaseResources() {
        mediaRecorder?.release()
        mediaRecorder = null

        // The base class release runs after the recorder is freed and before the worker thread is
        // quit.
        release()

        recorderThread?.quitSafely()
        recorderThread = null
        handler = null
        // The projection is kept while a snapshot is capturing, so a running screenshot still has
        // it.
        if (!ScreenRecorder.snapshotState.isCapturing) {
            ScreenRecorder.releaseProjection()
        }
    }

    fun detachListeners() {
        // Clearing the flag re-arms the mic-silenced check for the next session.
        isRecording = false

        mediaRecorder?.setOnErrorListener(null)
        mediaRecorder?.setOnInfoListener(null)
        mediaRecorder?.setPreviewDisplay(null)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (mediaRecorder != null) {
                    // Failures here are only logged, so stopRecording goes on to stop and reset
                    // the recorder.
                    mediaRecorder?.unregisterAudioRecordingCallback(audioRecordCallback!!)
                }
            } catch (e: Exception) {
                if (isLoggable(Log.ERROR)) {
                    Log.e(TAG, "unregisterListener msg: ${e.message}")
                }
            }
        }
    }
}
