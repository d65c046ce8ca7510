/*
 * Removes the watermark when its delete mark is tapped and logs an analytics event for it.
 */
package app.media.editor.bgm;

import android.view.View;

import app.rating.Analytics;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

public class MarkDeleteClickListener implements View.OnClickListener {
    public final RecorderVideoView view;

    public MarkDeleteClickListener(RecorderVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The choice is recorded on the view as well as hiding the watermark right now.
        view.hideWatermark = true;
        view.setWatermarkVisible(false);
        Analytics.logEvent("r_6_5video_editpage_mark_del");
    }
}
