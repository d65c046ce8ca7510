/*
 * Binds a layout whose only mapped view is a FullVideoBGMView, with no variables and no observed
 * fields. The constructor sets that view in the base class, marks the binding dirty and asks for a
 * rebind. executeBindings then only clears the dirty flag, because nothing in the layout is bound
 * to data.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuq.recorder.R;

public class FullVideoBgmBindingImpl extends FullVideoBgmBinding {

    public FullVideoBgmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of one slot, with the root as slot 0, so bindings[0] is the
        // FullVideoBGMView. The null arguments mean no included layouts and no extra id lookups.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private FullVideoBgmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView) bindings[0]
            );
        // Clears the tag that mapBindings used to find this view, so the view's tag is free for
        // other code.
        this.bgmView.setTag(null);
        // Storing the binding under R.id.dataBinding on the root lets the data-binding library
        // find this binding again from the root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, so hasPendingBindings reports true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to apply, so a rebind just resets the flags to zero, which makes
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/
}
