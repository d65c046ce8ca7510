/*
 * Each instance binds one fixed index to a shared callback, so a single callback can tell apart
 * clicks from many views, and it also receives the clicked view.
 */
package app.ui.click;

import android.view.View;

/**
 * An onClickListener which invokes a callback with the provided index.
 */
public final class IndexedClickListener implements View.OnClickListener {
    private final int index;
    private final ClickCallback callback;

    public IndexedClickListener(ClickCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(index, v);
    }

    public interface ClickCallback {
        void onItemClick(int index, View itemView);
    }
}
