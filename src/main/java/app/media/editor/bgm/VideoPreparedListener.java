/*
 * Finishes setting up the video once MediaPlayer has loaded it: it records the player and the
 * prepared state and sets scale-to-fit. Outside the preview channel it applies the original audio
 * volume from the bgm state. It then stores the video size for layout and seeks to the trim start
 * plus the bar position. A play requested before preparation is started here, and outside preview
 * the trim range goes to the controller.
 */
package app.media.editor.bgm;

import android.media.MediaPlayer;

import androidx.lifecycle.LiveData;

import app.logging.TagLog;
import app.editor.ServiceRegistry;
import app.media.info.BGMInfo;
import app.rating.AppUtils;
import app.util.Utils;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final RecorderVideoView view;

    public VideoPreparedListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.videoState = RecorderVideoView.PlayerState.PREPARED;
        // The player is kept on the view so later calls can reach it once prepared.
        view.videoMediaPlayer = mp;
        view.videoMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // Outside the preview channel the original audio volume comes from the bgm state
        if (!"preivew".equals(view.channel)) {
            LiveData<BGMInfo> bgmStates = ServiceRegistry.Companion.getController().getBgmState();
            // The volume is set only when both the bgm state and its value exist; otherwise the
            // player keeps its current volume.
            if (bgmStates != null && bgmStates.getValue() != null) {
                float originVolume = bgmStates.getValue().originVolume;
                view.videoMediaPlayer.setVolume(originVolume, originVolume);
            }
        }
        // Size is stored before applyVideoSize, which runs next and reads these fields.
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();

        RecorderVideoView.applyVideoSize(view);
        // Aligns the video with the bar; for example, startOffset 1000 and progress 4000 seek to
        // 5000.
        view.seekVideo(view.startOffset + view.views.seekBar.getProgress());

        // pendingPlay is cleared before starting, so a later onPrepared does not start playback
        // again.
        if (view.pendingPlay) {
            view.pendingPlay = false;
            view.videoMediaPlayer.start();
            view.updatePlayState(true, true, true);
        }

        if (!"preivew".equals(view.channel)) {
            ServiceRegistry.Companion.getController().setTrimRange(view.startOffset, view.duration);
        }

        TagLog.logTagged("RecorderVideoView", Utils.newBuilderWith("method->onPrepared file exist: ").append(AppUtils.isMediaAvailable(view.getContext(), view.sourceUri)).append(" file size: ").append(AppUtils.getFileSize(view.getContext(), view.sourceUri)).append(" channel:").append(view.channel).append(" mSourceUri: ").append(view.sourceUri).append("video player state: ").append(view.videoState.name()).toString());
    }
}
