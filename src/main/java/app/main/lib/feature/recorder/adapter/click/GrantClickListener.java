/*
 * Forwards a compound button's checked change to a listener as an action id plus the button. The
 * new checked state itself is not passed on.
 */
package app.main.lib.feature.recorder.adapter.click;

import android.view.View;
import android.widget.CompoundButton;

/** A binding's checked-change callback: hands the change to its listener with this action id. */
public final class GrantClickListener implements CompoundButton.OnCheckedChangeListener {
    public interface OnViewActionListener {
        void onViewAction(int viewId, View view);
    }

    private final OnViewActionListener listener;
    /**
     * Fixed per listener, so one handler can tell its bound controls apart.
     */
    private final int viewId;

    public GrantClickListener(OnViewActionListener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        listener.onViewAction(viewId, button);
    }
}
