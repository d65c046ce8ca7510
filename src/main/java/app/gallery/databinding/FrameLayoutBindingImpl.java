/*
 * Binding with no variables or observed fields. It maps the single root FrameLayout, tags the root
 * with itself, and uses mDirtyFlags only to track whether a rebind is pending.
 */
package app.gallery.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.xuq.recorder.R;

import androidx.databinding.DataBindingComponent;

public class FrameLayoutBindingImpl extends FrameLayoutBinding  {

    /**
     * Starts at -1, so hasPendingBindings is true before the first executeBindings; 0 means
     * nothing is pending.
     */
    public long mDirtyFlags = -1L;

    public FrameLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0
            , (FrameLayout) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so this only clears the flag.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets one dirty bit before calling requestRebind().
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id is reported as accepted, though none is stored.
        return true;
    }
}
