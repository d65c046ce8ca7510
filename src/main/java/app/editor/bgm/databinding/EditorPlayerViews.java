/*
 * Holds fixed references to the views of one player layout, assigned once in the constructor and
 * never changed, so callers reach them without lookups.
 */
package app.editor.bgm.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

public final class EditorPlayerViews {
    public final ImageView ivBack;
    public final ImageView ivClose;
    public final ImageView ivPlay;
    public final RelativeLayout layoutRoot;
    public final FrameLayout flContainer;
    public final LinearLayout llControls;
    public final SeekBar seekBar;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final VideoView videoView;
    /**
     * Fields are assigned by name, and the parameter order differs from the field order, so
     * callers must pass views in the parameter order shown here.
     */
    public EditorPlayerViews(RelativeLayout rootView, ImageView ivBack, RelativeLayout layoutRoot, TextView tvTitle, ImageView ivPlay, TextView tvTime, FrameLayout flContainer, LinearLayout llControls, SeekBar seekBar, VideoView videoView, ImageView ivClose) {
        this.ivBack = ivBack;
        this.layoutRoot = layoutRoot;
        this.tvTitle = tvTitle;
        this.ivPlay = ivPlay;
        this.tvTime = tvTime;
        this.flContainer = flContainer;
        this.llControls = llControls;
        this.seekBar = seekBar;
        this.videoView = videoView;
        this.ivClose = ivClose;
    }
}
