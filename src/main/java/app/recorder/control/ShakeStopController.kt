/*
 * Turns each detected shake into a StopRecord event on RecordEventBus, tagged "shake". It also
 * holds the record and snapshot uri providers, which are created lazily on first access, and a
 * helper that builds media file names.
 */
package app.recorder.control

import app.main.ToolbarActivity
import app.permission.recordTag
import app.recorder.progress.event.RecordEvent
import app.recorder.progress.event.RecordEventBus
import app.recorder.state2.RecordStateProvider
import com.squareup.seismic.ShakeDetector
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap

/**
 * 摇一摇停止录屏逻辑
 */
object ShakeStopController : ShakeDetector.Listener {
    val TAG = recordTag("RecordMonitor")

    // ShakeDetector
    var shakeDetector: ShakeDetector? = null

    var shakeCount: Int = 0

    // 弱引用回调
    val stopCallbacks: WeakHashMap<ToolbarActivity, () -> Unit> = WeakHashMap()

    // 录屏文件 Provider
    val recordProvider: Lazy<RecordUriProvider> = lazy {
        RecordUriProvider()
    }

    // 截屏文件 Provider
    val snapshotProvider: Lazy<SnapshotUriProvider> = lazy {
        SnapshotUriProvider()
    }

    // 录屏状态 Provider
    var stateProvider: RecordStateProvider = RecordStateProvider

    // 摇晃时停止录制
    override fun hearShake() {
        RecordEventBus.post(RecordEvent.StopRecord, "shake")
    }
    /**
     * Example: scanTag "clip" with ext "mp4" gives "clip.mp4". A null tag gives the current local
     * time as yyyyMMdd_HHmmss followed by ".mp4", with ext quoted as a literal inside the pattern.
     * Locale.US keeps the digits ASCII. Two null-tag calls in the same second return the same
     * name.
     */
    fun generateMediaName(scanTag:String?,ext:String):String{
        return if (scanTag!=null){
            scanTag + "." + ext
        }else{
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss'.${ext}'", Locale.US)
            val time = sdf.format(Date())
            time
        }
    }
}
