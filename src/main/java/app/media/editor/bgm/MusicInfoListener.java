/*
 * Logs each info event from the music player and leaves it to MediaPlayer's default handling.
 */
package app.media.editor.bgm;

import android.media.MediaPlayer;

import app.rating.LoggerKt;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class MusicInfoListener implements MediaPlayer.OnInfoListener {
    public MusicInfoListener(RecorderVideoView view) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LoggerKt.info("RecorderVideoView", "onInfo() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
        // False marks the info as not handled.
        return false;
    }
}
