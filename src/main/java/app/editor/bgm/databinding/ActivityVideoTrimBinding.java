/*
 * Looks up the activity_video_trim views by id once, when the binding is built, and holds them in
 * final fields.
 */
package app.editor.bgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.xuq.recorder.R;

/** View binding of activity_video_trim: toolbar, player and the frame of the current action. */
public final class ActivityVideoTrimBinding {
    public final View root;
    public final Toolbar toolBar;
    public final RecorderVideoView recorderVideoView;
    public final FrameLayout editVideoActionFl;

    private ActivityVideoTrimBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so each of these fields can be
        // null.
        toolBar = root.findViewById(R.id.tool_bar);
        recorderVideoView = root.findViewById(R.id.recorder_video_view);
        editVideoActionFl = root.findViewById(R.id.edit_video_action_fl);
    }

    public static ActivityVideoTrimBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so its root is not attached to anything; the
        // caller has to add root to a window or container.
        return new ActivityVideoTrimBinding(inflater.inflate(R.layout.activity_video_trim, null, false));
    }
}
