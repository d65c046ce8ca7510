/*
 * Supplies SubtitleBaseBinding with the views of a ten-slot layout. mapBindings fills slots 1 to 9
 * from the resource ids in viewIds, and slot 0 is cast to the root ConstraintLayout. Apart from
 * storing a view passed as variable 11, it keeps no state beyond the dirty flags. executeBindings
 * only clears those flags, so no view is updated from a binding variable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.xuq.recorder.R;

import app.subtitle.SubtitleViewModel;

public class SubtitleEditorBinding extends SubtitleBaseBinding {

    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // Slot numbers must match the casts in the private constructor, for example slot 7 is cast
        // to RecyclerView and slot 9 to TextView.
        viewIds.put(R.id.editZoneView, 1);
        viewIds.put(R.id.ivSubtitleCancel, 2);
        viewIds.put(R.id.ivSubtitleSave, 3);
        viewIds.put(R.id.addImageView, 4);
        viewIds.put(R.id.refSpace, 5);
        viewIds.put(R.id.sepSpace1, 6);
        viewIds.put(R.id.videoRecyclerView, 7);
        viewIds.put(R.id.refView, 8);
        viewIds.put(R.id.refTextView, 9);
    }
    public long mDirtyFlags = -1L;

    public SubtitleEditorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIds));
    }

    private SubtitleEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[4], (View) bindings[1], (ImageView) bindings[2],
                (ImageView) bindings[3], (Space) bindings[5], (TextView) bindings[9], (View) bindings[8],
                (Space) bindings[6], (ConstraintLayout) bindings[0], (RecyclerView) bindings[7]);
        // Only the root has its tag cleared, since every other slot was found by id.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit set after construction, and executeBindings clears it
                // without touching a view.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 stores the value in rootView with no rebind, id 12 passes it to setSubtitleModel,
        // and any other id returns false. A value of the wrong type throws ClassCastException.
        if (11 == variableId) {
            this.rootView = (android.view.View) variable;
        }
        else if (12 == variableId) {
            setSubtitleModel((app.subtitle.SubtitleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubtitleModel(@Nullable SubtitleViewModel SubtitleModel) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
