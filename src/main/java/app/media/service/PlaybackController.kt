/*
 * Contract for a player that reports its duration as LiveData, seeks, pauses and releases, and
 * keeps a trim window, a range and background-music settings. As a CompletionListener, it also
 * receives completion callbacks. EditViewModel reads getBgmState.
 */
package app.media.service

import android.net.Uri
import androidx.lifecycle.LiveData
import app.media.info.BGMInfo
import app.media.info.RangeInfo
import app.media.info.TrimInfo
import androidx.lifecycle.MutableLiveData

interface PlaybackController : CompletionListener {

    fun getDuration(): LiveData<Long>

    fun release()

    fun pause()

    fun isPlaying(): Boolean

    fun setRangeInfo(rangeL: Int, rangeR: Int)

    fun getBgmState(): MutableLiveData<BGMInfo>

    fun getTrimInfo(): TrimInfo?

    fun setTrimRange(startTime: Long, endTime: Long)

    fun seekTo(positionMs: Long)

    fun setBgm(videoVolume: Float, bgmVolume: Float, uri: Uri?, soundLabel: String?)

    fun getRangeInfo(): RangeInfo?
}
