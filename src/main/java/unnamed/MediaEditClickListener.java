/*
 * Click handler for a MediaEditActivity. Kinds 0 and 2 detach the video view's listener and set up
 * the entrance view, while kind 1 opens the background-music list for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity;
import com.synerix.android.lib.media.editor.ui.MediaEditActivity;

import java.util.Objects;

public final class MediaEditClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public MediaEditClickListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    // Values outside 0 to 2 reach throw null, which raises a NullPointerException.
                    throw null;
                } else {
                    ((MediaEditActivity) this.owner).getBinding().recorderVideoView.setOnVideoListener(null);
                    ((MediaEditActivity) this.owner).setupEntranceView();
                }
            } else {
                MediaEditActivity activity = (MediaEditActivity) this.owner;
                String tag = MediaEditActivity.TAG;
                // A null owner fails here, before the Intent is built.
                Objects.requireNonNull(activity);
                // Request code 105 marks the music picker's result when it returns to
                // onActivityResult.
                activity.startActivityForResult(new Intent(activity, MediaBGMListActivity.class), 105);
            }
        } else {
            ((MediaEditActivity) this.owner).getBinding().recorderVideoView.setOnVideoListener(null);
            ((MediaEditActivity) this.owner).setupEntranceView();
        }
    }
}
