/*
 * Handles the trim cancel tap by logging an analytics event and then passing the click to the
 * trimmer view's close listener, if one is set.
 */
package app.media.editor.bgm;

import android.view.View;

import app.rating.Analytics;

import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;

public class CancelClickListener implements View.OnClickListener {

    public final VideoTrimmerView view;

    public CancelClickListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("r_6_3_1video_editpage_trim_cancel");
        View.OnClickListener l = view.onCloseClickListener;
        if(l != null){
            l.onClick(v);
        }
    }
}
