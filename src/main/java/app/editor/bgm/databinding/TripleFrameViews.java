/*
 * Holds final references to three frame containers, assigned once in the constructor for direct
 * access.
 */
package app.editor.bgm.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class TripleFrameViews {
    public final FrameLayout flCenter;
    public final FrameLayout flLeft;
    public final FrameLayout flRight;
    public TripleFrameViews(LinearLayout rootView, FrameLayout flLeft, FrameLayout flCenter, FrameLayout flRight) {
        this.flLeft = flLeft;
        this.flCenter = flCenter;
        this.flRight = flRight;
    }
}
