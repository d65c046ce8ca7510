package app.media.impl

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.info.BGMInfo as BgmInfo
import app.media.info.RangeInfo
import app.media.info.TrimInfo
import app.media.service.CompletionListener
import app.media.service.PlaybackController

/**
 * In-memory playback state; nothing here drives a real player.
 */
class PlaybackStateImpl : PlaybackController, CompletionListener by MusicPlayerImpl() {

    private val durationLive = MutableLiveData(0L)

    private var trimRange: TrimInfo? = null

    private var videoSize: RangeInfo? = null

    private val trimInfoLive = MutableLiveData<BgmInfo>()

    private var isPlay = false

    override fun isPlaying(): Boolean {
        return isPlay
    }

    /**
     * pause clears every stored value and restores the default mix of 1 original to 0.2 background
     * music.
     */
    override fun pause() {
        durationLive.value = 0L
        trimRange = null
        videoSize = null
        isPlay = false
        trimInfoLive.value = BgmInfo(1f, 0.2f, null, "")
    }

    override fun seekTo(position: Long) {
        durationLive.value = position
    }

    override fun setTrimRange(start: Long, end: Long) {
        // Both ends are truncated to whole seconds in milliseconds, e.g. 12345 becomes 12000.
        trimRange = TrimInfo(1000 * (start / 1000L), 1000 * (end / 1000L))
    }

    override fun setBgm(origin: Float, bgm: Float, uri: Uri?, path: String?) {
        trimInfoLive.value = BgmInfo(origin, bgm, uri, path)
    }

    override fun getTrimInfo(): TrimInfo? {
        return trimRange
    }

    override fun setCanvasSize(width: Int, height: Int) {
        videoSize = RangeInfo(width, height)
    }

    override fun getRangeInfo(): RangeInfo? {
        return videoSize
    }

    override fun getBgmState(): MutableLiveData<BgmInfo> {
        return trimInfoLive
    }

    /**
     * release sets the playing flag to true, the only place it becomes true.
     */
    override fun release() {
        isPlay = true
    }

    override fun getDuration(): LiveData<Long> {
        return durationLive
    }
}
