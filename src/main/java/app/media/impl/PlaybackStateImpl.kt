/*
 * Keeps playback state in memory without driving any player. seekTo stores the position as the
 * duration value. The trim and range setters store values that their getters read back, and setBgm
 * publishes the volume mix through LiveData. pause resets all five fields to defaults, and
 * completion callbacks are delegated to a no-op MusicPlayerImpl.
 */
package app.media.impl

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.info.BGMInfo as BgmInfo
import app.media.info.RangeInfo
import app.media.info.TrimInfo
import app.media.service.CompletionListener
import app.media.service.PlaybackController

class PlaybackStateImpl : PlaybackController, CompletionListener by MusicPlayerImpl() {

    private val durationLive = MutableLiveData(0L)

    private var trimRange: TrimInfo? = null

    private var rangeInfo: RangeInfo? = null

    private val bgmInfoLive = MutableLiveData<BgmInfo>()

    private var isPlay = false

    override fun isPlaying(): Boolean {
        return isPlay
    }

    override fun pause() {
        durationLive.value = 0L
        trimRange = null
        rangeInfo = null
        isPlay = false
        // Default mix: origin volume 1, background 0.2, no uri and an empty path.
        bgmInfoLive.value = BgmInfo(1f, 0.2f, null, "")
    }

    override fun seekTo(position: Long) {
        durationLive.value = position
    }

    override fun setTrimRange(start: Long, end: Long) {
        // Integer division floors both ends to a multiple of 1000, so a start of 2500 and an end
        // of 7999 become 2000 and 7000.
        trimRange = TrimInfo(1000 * (start / 1000L), 1000 * (end / 1000L))
    }

    override fun setBgm(origin: Float, bgm: Float, uri: Uri?, path: String?) {
        bgmInfoLive.value = BgmInfo(origin, bgm, uri, path)
    }

    override fun getTrimInfo(): TrimInfo? {
        return trimRange
    }

    override fun setRangeInfo(rangeL: Int, rangeR: Int) {
        rangeInfo = RangeInfo(rangeL, rangeR)
    }

    override fun getRangeInfo(): RangeInfo? {
        return rangeInfo
    }

    override fun getBgmState(): MutableLiveData<BgmInfo> {
        return bgmInfoLive
    }

    override fun release() {
        isPlay = true
    }

    override fun getDuration(): LiveData<Long> {
        return durationLive
    }
}
