package app.editor.bgm.databinding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

/**
 * Holds the preview layout views: a frame, a video view and a toolbar.
 */
public final class PreviewLayoutBinding {
    public final FrameLayout frame;
    public final Toolbar toolbar;
    public final RecorderVideoView videoView;
    public final ConstraintLayout rootView;

    /**
     * The arguments follow this order, not the field order.
     */
    public PreviewLayoutBinding(ConstraintLayout root, FrameLayout frame,
                                RecorderVideoView videoView, Toolbar toolbar) {
        this.rootView = root;
        this.frame = frame;
        this.videoView = videoView;
        this.toolbar = toolbar;
    }

}
