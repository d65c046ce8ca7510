/*
 * Handles a video player error by logging an analytics event with the error codes, and a tagged
 * line with the source file's availability, size, channel, URI and player state. It then reports
 * an exception to Crashlytics and marks the video state as failed.
 */
package app.media.editor.bgm;

import android.media.MediaPlayer;
import android.os.Bundle;

import app.logging.TagLog;
import app.rating.AppUtils;
import app.rating.Analytics;
import app.util.Utils;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final RecorderVideoView view;

    public VideoErrorListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Analytics.logEvent("r_6_0video_player_error", new Function1<Bundle, Unit>() {
            @Override
            public Unit invoke(Bundle it) {
                // The bundle gets one error string; for example, what 1 and extra 5 become "what:
                // 1 extra: 5".
                it.putString("error", Utils.newBuilderWith("what: ")
                        .append(what)
                        .append(" extra: ").append(extra).toString());
                return null;
            }
        });
        // The state name is read before ERROR is assigned below, so the log keeps the state at the
        // time of failure.
        TagLog.logTagged("RecorderVideoView", "video onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]" +
                "file exist: " + AppUtils.isMediaAvailable(view.getContext(), view.sourceUri) + " file size: " + AppUtils.getFileSize(view.getContext(), view.sourceUri) + " channel:" + view.channel + " mSourceUri: " + view.sourceUri + "video player state: " + view.videoState.name());
        RecorderVideoView.RecorderVideoErrorException exception = new RecorderVideoView.RecorderVideoErrorException();
        FirebaseCrashlytics.getInstance().recordException(exception);
        view.videoState = RecorderVideoView.PlayerState.ERROR;
        // False leaves the error unhandled, so MediaPlayer then calls the video completion
        // listener if one is set.
        return false;
    }
}
