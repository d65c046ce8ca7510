/*
 * Ties a fixed position to a click handler, so one ActionHandler can serve many views and tell
 * them apart; each click forwards the stored position and the clicked view.
 */
package app.ui.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final ActionHandler callback;
    public final int position;

    /**
     * @param callback ActionHandler 事件处理接口。
     * @param position 位置索引。
     */
    public PositionClickListener(ActionHandler callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        this.callback.onItemAction(this.position, view);
    }

    public interface ActionHandler {
        void onItemAction(int i, View view);
    }
}
