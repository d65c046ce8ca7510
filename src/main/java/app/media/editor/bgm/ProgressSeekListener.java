/*
 * Drives the seek bar. While the user drags, video, music and progress updates pause and the video
 * follows the thumb. On release the video and music are seeked and playback resumes only if it was
 * running when the drag began. The looping field carries that was-playing flag from drag start to
 * drag end.
 */
package app.media.editor.bgm;

import android.widget.SeekBar;

import app.media.editor.util.TimeFormat;
import app.rating.Analytics;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final RecorderVideoView view;

    public ProgressSeekListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress counts from the trim start, so startOffset is added only when seeking; for
        // example, startOffset 2000 and progress 1500 seek the video to 3500.
        String time = TimeFormat.formatWithoutTenths(progress);
        view.views.tvTitle.setText(time);
        if (!view.views.videoView.isPlaying()) {
            view.seekVideo(view.startOffset + seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.cancelHideControls();
        // Saved before pausing, because after the pause isPlaying would report false.
        view.looping = view.views.videoView.isPlaying();
        view.views.videoView.pause();
        if (view.isBothModePlaying()) {
            view.musicPlayer.pause();
        }
        view.stopProgressUpdates();
        if ("preivew".equals(view.channel)) {
            Analytics.logEvent("r_6_0video_player_progress");
        } else {
            Analytics.logEvent("r_6_2video_editpage_player_progress");
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.seekVideo(view.startOffset + seekBar.getProgress());
        if (view.looping) {
            view.views.videoView.start();
        }
        if (view.showControls) {
            view.setControlsVisible(true, true);
        }
        // Music loops, so its position wraps around its own duration
        if (view.isBothModePlaying() && view.musicPlayer.getDuration() != 0) {
            // Music time uses the bar position without startOffset; for example, progress 70000
            // with a music duration of 30000 seeks the music to 10000.
            int time = seekBar.getProgress() % view.musicPlayer.getDuration();
            view.seekMusic(time);
            if (view.looping) {
                view.musicPlayer.start();
            }
        }
        view.startProgressUpdates();
    }
}
