/*
 * When a seek finishes, a prepared music player is put into its play state. If it is not prepared,
 * the current state is logged as an error, but only when that log level is enabled.
 */
package app.music.player

import android.media.MediaPlayer
import android.util.Log
import app.rating.isLoggable

class MusicSeekCompleteListener(private val musicPlayer: MusicPlayer) : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(mp: MediaPlayer?) {
        with(musicPlayer) {
            if (isPrepared()) {
                setPlayState()
            } else if (isLoggable(6)) {
                Log.e(
                    "MusicPlayer", "method->start() action: start curState: $state" +
                        " targetStateScope: PREPARED , PAUSE , PLAYING"
                )
            }
        }
    }
}
