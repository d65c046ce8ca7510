/*
 * Handles a background music player error by logging the call arguments with the current music
 * state, reporting an exception to Crashlytics and marking the music player as failed.
 */
package app.media.editor.bgm;

import android.media.MediaPlayer;

import app.logging.TagLog;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MusicErrorListener implements MediaPlayer.OnErrorListener {
    public final RecorderVideoView view;

    public MusicErrorListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The music state is logged before it is overwritten below, so the log shows the state at
        // the moment of failure.
        TagLog.logTagged("RecorderVideoView", "music onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]" + "music player state: " + view.musicState.name());
        RecorderVideoView.RecorderMusicErrorException exception = new RecorderVideoView.RecorderMusicErrorException();
        FirebaseCrashlytics.getInstance().recordException(exception);
        view.musicState = RecorderVideoView.PlayerState.ERROR;
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
        // completion listener if one is set.
        return false;
    }
}
