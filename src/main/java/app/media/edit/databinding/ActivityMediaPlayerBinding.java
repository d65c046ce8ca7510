/*
 * Inflates the media player layout and looks up its views once, so the activity can reach them
 * through fields. The edit, share and delete buttons are found inside play_action_view.
 */
package app.media.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.xuq.recorder.R;

/** View binding of activity_media_player: player, title bar and the edit/share/delete actions. */
public final class ActivityMediaPlayerBinding {
    public final View root;
    public final RecorderVideoView recorderVideoView;
    public final LinearLayout titleLl;
    public final TextView titleTv;
    public final PlayAction playActionView;

    private ActivityMediaPlayerBinding(View root) {
        this.root = root;
        // findViewById returns null for an id missing from the layout, so these fields can be
        // null.
        recorderVideoView = root.findViewById(R.id.recorder_video_view);
        titleLl = root.findViewById(R.id.title_ll);
        titleTv = root.findViewById(R.id.title_tv);
        playActionView = new PlayAction(root.findViewById(R.id.play_action_view));
    }

    public static ActivityMediaPlayerBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the XML root's layout params are not applied until the
        // view is added to one.
        return new ActivityMediaPlayerBinding(inflater.inflate(R.layout.activity_media_player, null, false));
    }

    public static final class PlayAction {
        public final FrameLayout editFl, shareFl, deleteFl;

        PlayAction(View root) {
            editFl = root.findViewById(R.id.edit_fl);
            shareFl = root.findViewById(R.id.share_fl);
            deleteFl = root.findViewById(R.id.delete_fl);
        }
    }
}
