/*
 * Adapts a view click into ClickHandler.onAction with the fixed action id given at construction,
 * so one handler can serve several views.
 */
package app.ui.click2;

import android.view.View;

public final class ClickForwarder implements android.view.View.OnClickListener {
    public final ClickHandler handler;
    public final int actionId;

    public ClickForwarder(ClickHandler handler, int actionId) {
        this.handler = handler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(android.view.View view) {
        handler.onAction(actionId, view);
    }

    public interface ClickHandler {
        public void onAction(int actionId, android.view.View view);
    }
}
