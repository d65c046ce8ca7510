/*
 * Handles MediaPlayer errors for the music player. It logs the error codes with the player's
 * current state, records an exception with Crashlytics and moves the player into its ERROR state.
 */
package app.music.player

import android.media.MediaPlayer
import app.logging.TagLog
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MusicErrorListener(private val musicPlayer: MusicPlayer) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        TagLog.logTagged(
            "MusicPlayer",
            "music onError() called with: mp = [$mp], what = [$what], extra = [$extra]" +
                "music player state: ${musicPlayer.state.name}"
        )
        FirebaseCrashlytics.getInstance().recordException(RecorderVideoView.RecorderMusicErrorException())
        musicPlayer.state = MusicPlayer.PlayerState.ERROR
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener if one is set.
        return false
    }
}
