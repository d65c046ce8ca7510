/*
 * Marks the music player prepared once MediaPlayer finishes loading, then applies the volume
 * captured when the listener was created.
 */
package app.media.editor.bgm;

import android.media.MediaPlayer;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RecorderVideoView view;
    public final float volume;

    public MusicPreparedListener(RecorderVideoView view, float volume) {
        this.view = view;
        this.volume = volume;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.musicState = RecorderVideoView.PlayerState.PREPARED;
        // The volume given at construction is held until this callback, so it is set on a player
        // that is ready.
        view.setMusicVolume(volume);
    }
}
