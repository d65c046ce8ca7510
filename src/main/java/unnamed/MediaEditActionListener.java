/*
 * Click handler whose owner type depends on the kind. Kind 0 opens the store page for a fixed
 * package id from a MediaEditActivity. Kinds 1 and 2 leave the trim screen of a MediaEditActivity,
 * with kind 2 also logging trim completion. Kind 3 asks a BaseAd to show.
 */
package unnamed;

import android.view.View;

import admob.reward.BaseAd;
import app.rating.AppUtils;
import app.rating.Analytics;

import com.synerix.android.lib.media.editor.ui.MediaEditActivity;

public final class MediaEditActionListener implements View.OnClickListener {

    public final int kind;
    /**
     * Cast according to the kind, so passing the wrong owner type fails with a ClassCastException
     * only when clicked.
     */
    public final Object owner;

    public MediaEditActionListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        throw null;
                    } else {
                        ((BaseAd) this.owner).tryShow();
                    }
                } else {
                    ((MediaEditActivity) this.owner).getBinding().recorderVideoView.setOnVideoListener(null);
                    // Kind 2 is kind 1 plus this event; the video listener is detached before the
                    // entrance view is set up.
                    Analytics.logEvent("r_6_3_1video_editpage_trim_done");
                    ((MediaEditActivity) this.owner).setupEntranceView();
                }
            } else {
                ((MediaEditActivity) this.owner).getBinding().recorderVideoView.setOnVideoListener(null);
                ((MediaEditActivity) this.owner).setupEntranceView();
            }
        } else {
            AppUtils.openMarket((MediaEditActivity) this.owner, "screen.recorder.video.edit.pro");
        }
    }
}
