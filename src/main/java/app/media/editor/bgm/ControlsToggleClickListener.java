/*
 * Toggles the control bar when the video is tapped, then shows the play button only while the
 * controls are hidden and tells any video click listener the outcome.
 */
package app.media.editor.bgm;

import android.view.View;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class ControlsToggleClickListener implements View.OnClickListener {
    public final RecorderVideoView view;

    public ControlsToggleClickListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        boolean visible = view.showControls && view.views.llControls.getVisibility() != View.VISIBLE;
        view.setControlsVisible(visible, true);
        // Visibility is read again after the call, so the play button and listener follow the
        // bar's actual state.
        visible = view.views.llControls.getVisibility() != View.VISIBLE;
        view.setPlayButtonVisible(visible);
        if (view.videoClickListener != null) {
            view.videoClickListener.onVideoClick(!visible);
        }
    }
}
