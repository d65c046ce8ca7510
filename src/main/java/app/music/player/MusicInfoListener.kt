/*
 * Logs each MediaPlayer info event and returns false, so every event is left marked as unhandled.
 */
package app.music.player

import android.media.MediaPlayer
import app.rating.info

object MusicInfoListener : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        info("MusicPlayer", "onInfo() called with: mp = [$mp], what = [$what], extra = [$extra]")
        return false
    }
}
