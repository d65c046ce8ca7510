/*
 * At the end of the video, pins the seek bar at its maximum, notifies the view's video-click
 * handling, shows the play icon and pauses the music and any video listener.
 */
package app.media.editor.bgm;

import android.media.MediaPlayer;

import app.rating.LoggerKt;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RecorderVideoView view;

    public VideoCompletionListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoCompleted();
    }


    private void videoCompleted() {
        LoggerKt.info("RecorderVideoView", "videoCompleted() called");
        // A full bar is what PlayPauseClickListener checks to rewind to the trim start on the next
        // press.
        view.views.seekBar.setProgress(this.view.views.seekBar.getMax());
        view.notifyVideoViewClick(true);
        view.setPlayIcon(false);
        if (view.isBothModePlaying()) {
            view.musicPlayer.pause();
        }
        if (view.videoListener != null) {
            view.videoListener.pause();
        }
    }
}
