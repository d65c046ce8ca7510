package app.editor.bgm.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

/**
 * Holds the recorder layout views, including an embedded TripleFrameViews group.
 */
public final class RecorderBinding {
    public final TripleFrameViews includedPanel;
    public final LinearLayout panel;
    public final TextView label;
    public final RecorderVideoView videoView;
    public final ConstraintLayout rootView;

    /**
     * The argument order here differs from the field declaration order, so pass views exactly as
     * listed.
     */
    public RecorderBinding(ConstraintLayout root,
                           TripleFrameViews includedPanel,
                           RecorderVideoView videoView, LinearLayout panel,
                           TextView label) {
        this.rootView = root;
        this.includedPanel = includedPanel;
        this.videoView = videoView;
        this.panel = panel;
        this.label = label;
    }

}
