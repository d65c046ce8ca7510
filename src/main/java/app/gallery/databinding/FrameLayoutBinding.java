/*
 * Data binding base for a layout whose root is a FrameLayout; the root is exposed as rootLayout.
 */
package app.gallery.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLayoutBinding extends ViewDataBinding {
    public final FrameLayout rootLayout;

    public FrameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
