package app.recorder.progress

import android.util.Log
import com.synerix.android.lib.recorder.ui.VideoSaveProgressActivity
import kotlinx.coroutines.delay

class MockProgressJob(
    private val durationMs: Long, private val frameCount: Int, private val stepCount: Int
) {

    /**
     * Raises the save progress by one per step, stepCount + 1 times, waiting
     * durationMs * frameCount / stepCount ms (at least 50) before each step.
     * Stops as soon as the activity's saveInProgress flag is set.
     */
    suspend fun mockProgress() {
        // A null progress counts as zero so the first step writes the starting value unchanged.
        val originProgress = VideoSaveProgressActivity.progress.value ?: 0
        Log.d("test", "VideoSaveProgressActivity.mockProgress: $originProgress ")
        // With durationMs 40, frameCount 10 and stepCount 4 the wait is 100 ms per step; integer
        // division truncates, and a stepCount of zero throws.
        var interval = durationMs * frameCount / stepCount
        if (interval < 50) {
            interval = 50
        }
        // The range is inclusive, so progress can climb by stepCount above its starting value.
        for (i in 0..stepCount) {
            delay(interval)
            if (VideoSaveProgressActivity.saveInProgress.get()) {
                break
            }
            VideoSaveProgressActivity.progress.value = originProgress + i
        }
    }
}
