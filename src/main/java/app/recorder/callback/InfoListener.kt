/*
 * Maps MediaRecorder info events onto the engine. Reaching the duration or size limit posts what
 * code 3, which RecorderHandler handles as a stop. Nearing the size limit either stops the same
 * way or, from API 26, queues a next output file. When that file starts, the states in
 * outputVideos advance one step, so the file being written is finished and the waiting one takes
 * over.
 */
package app.recorder.callback

import android.media.MediaRecorder
import android.os.Build
import android.os.Message
import app.logging.TagLog
import app.rating.Analytics

class InfoListener(
    val recorder: MediaRecorderEngine,
    val outputPath: String?
) : MediaRecorder.OnInfoListener {
    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        TagLog.logTaggedLazy(MediaRecorderEngine.TAG) {
            "setOnInfoListener what: $what extra: $extra"
        }
        when (what) {
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
                // No obj is attached, so RecorderHandler sets pausedLiveData to false and logs no
                // out-of-space event.
                recorder.handler?.sendEmptyMessage(3)
            }
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED -> {
                Message.obtain(
                    recorder.handler,
                    3,
                    "reachMaxFileSize"
                ).sendToTarget()
            }
            MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING -> {
                // The threshold is 10 MiB, or 10,485,760 bytes. A maxFileSize of 9,216,000 is
                // below it, so the recording stops instead of rolling over to a new file. Below
                // API 26 with more room, this event does nothing.
                if (recorder.maxFileSize < 10 * 1024 * 1024) {
                    Message.obtain(
                        recorder.handler,
                        3,
                        "reachMaxFileSize"
                    ).sendToTarget()
                    Analytics.logEvent("dev_max_file_size_approaching_stop")
                } else if (Build.VERSION.SDK_INT >= 26) {
                    // The next file is opened as WaitNextUse. It only becomes Writing once
                    // NEXT_OUTPUT_FILE_STARTED arrives.
                    recorder.mediaRecorder?.setNextOutputFile(
                        MediaRecorderEngine.generateVideoOutputFd(recorder, filePath = outputPath).fileDescriptor
                    )
                    Analytics.logEvent("dev_max_file_size_approaching_next")
                }
            }
            MediaRecorder.MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED -> {
                Analytics.logEvent("dev_next_output_file_started")
                for (it in recorder.outputVideos.values) {
                    when (it.state) {
                        MediaRecorderEngine.OutputState.Writing -> {
                            it.state = MediaRecorderEngine.OutputState.Finished
                        }
                        MediaRecorderEngine.OutputState.WaitNextUse -> {
                            it.state = MediaRecorderEngine.OutputState.Writing
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
