package app.main.lib.feature.recorder.adapter.click;

import android.view.View;

/** A binding's click callback: hands the click to its handler with this listener's action id. */
public final class ViewClickListener implements View.OnClickListener {
    public interface ViewActionHandler {
        void onViewAction(int viewId, View view);
    }

    private final ViewActionHandler handler;
    private final int viewId;

    public ViewClickListener(ViewActionHandler handler, int viewId) {
        this.handler = handler;
        this.viewId = viewId;
    }

    @Override
    public void onClick(View view) {
        // The id is fixed at construction, so one handler can serve many views and tell them
        // apart.
        handler.onViewAction(viewId, view);
    }
}
