/*
 * Adds a "type" entry to an analytics bundle that tells which trim edges differ from the saved
 * trim state. When the saved state is null, or when neither edge moved, the bundle is left
 * untouched.
 */
package app.videotrim

import android.os.Bundle

class TrimRangeBundleFiller(private val fragment: VideoTrimFragment, private val frontTime: Long, private val backTime: Long) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        val leftRangeTime = frontTime
        val rightRangeTime = backTime
        fragment.editViewModel.trimLiveData.value?.let { liveData ->
            when {
                // Example: saved 0..5000 and new 200..5000 gives "front"; new 200..4000 gives
                // "both".
                liveData.leftTime != leftRangeTime && liveData.rightTime != rightRangeTime -> {
                    bundle.putString("type", "both")
                }
                liveData.leftTime != leftRangeTime -> {
                    bundle.putString("type", "front")
                }
                liveData.rightTime != rightRangeTime -> {
                    bundle.putString("type", "back")
                }
            }
        }
    }
}
