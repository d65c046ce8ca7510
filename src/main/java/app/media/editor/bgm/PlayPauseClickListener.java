/*
 * Toggles playback of the video, and of the background music when both play together, from the
 * play/pause button. Playback that stopped with the seek bar at its maximum is first rewound to
 * the trim start, so the next press starts over. Each toggle records the new state on the view and
 * logs an event whose name depends on whether the channel is the preview channel. It then
 * refreshes the play-state UI before the music follows the video.
 */
package app.media.editor.bgm;

import android.os.Bundle;
import android.view.View;

import app.rating.Analytics;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PlayPauseClickListener implements View.OnClickListener {
    public final RecorderVideoView view;

    public PlayPauseClickListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        RecorderVideoView.PlayerState pause = RecorderVideoView.PlayerState.PAUSE;
        RecorderVideoView.PlayerState start = RecorderVideoView.PlayerState.PLAYING;
        // Restart from the trim start when playback already reached the end
        if ((view.videoListener == null || !view.videoListener.isPlaying()) && view.views.seekBar.getProgress() == view.views.seekBar.getMax()) {
            // Seeks add startOffset while the seek bar counts from zero, so progress 0 maps to the
            // trim start.
            view.seekVideo(view.startOffset);
            view.views.seekBar.setProgress(0);
            if (view.isBothModePlaying()) {
                view.seekMusic(view.startOffset);
            }
        }
        // The branch follows the video view's actual playing state, not the stored videoState.
        if (view.views.videoView.isPlaying()) {
            view.views.videoView.pause();
            view.videoState = pause;
            if ("preivew".equals(view.channel)) {
                Analytics.logEvent("r_6_0video_player_pause");
            } else {
                Analytics.logEvent("r_6_2video_editpage_player_pause");
            }
        } else {
            view.views.videoView.start();
            view.videoState = start;
            if ("preivew".equals(view.channel)) {
                Analytics.logEvent("r_6_0video_player_start", new Function1<Bundle, Unit>() {
                    @Override
                    public Unit invoke(Bundle it) {
                        // A square video, with equal width and height, is logged as portrait.
                        if (view.videoWidth > view.videoHeight) {
                            it.putString("orientation", "landscape");
                        } else {
                            it.putString("orientation", "portrait");
                        }
                        return Unit.INSTANCE;
                    }
                });
            } else {
                Analytics.logEvent("r_6_2video_editpage_player_start");
            }
        }
        // Runs after the toggle, so the UI shows the state the video is actually in.
        view.updatePlayState(view.views.videoView.isPlaying(), true, true);
        if (view.isBothModePlaying()) {
            // The music toggles on its own playing state after the video, and its state is stored
            // with the same enum values.
            if (view.musicPlayer.isPlaying()) {
                view.musicPlayer.pause();
                view.musicState = pause;
            } else {
                view.musicPlayer.start();
                view.musicState = start;
            }
        }
    }
}
