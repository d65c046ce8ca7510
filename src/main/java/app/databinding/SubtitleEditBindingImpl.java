/*
 * Connects the subtitle editing layout to SubtitleEditBinding: a static id table tells mapBindings
 * which slot each view with an id takes. The private constructor casts those slots into the
 * superclass fields. This binding has no variables or observed fields, so its dirty-flag cycle
 * only sets the flag in invalidateAll and clears it in executeBindings.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuq.recorder.R;

public class SubtitleEditBindingImpl extends SubtitleEditBinding {

    /**
     * Maps twenty view ids to array slots 1 through 20. Slot 0 is left for the ConstraintLayout
     * root, and the ids are numbered here in layout order.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cancelImageView, 1);
        sViewsWithIds.put(R.id.subtitleEditText, 2);
        sViewsWithIds.put(R.id.saveImageView, 3);
        sViewsWithIds.put(R.id.keyboardImageView, 4);
        sViewsWithIds.put(R.id.colorImageView, 5);
        sViewsWithIds.put(R.id.typefaceImageView, 6);
        sViewsWithIds.put(R.id.firstStyleImageView, 7);
        sViewsWithIds.put(R.id.styleSpace, 8);
        sViewsWithIds.put(R.id.secondStyleImageView, 9);
        sViewsWithIds.put(R.id.thirdStyleImageView, 10);
        sViewsWithIds.put(R.id.fourthStyleImageView, 11);
        sViewsWithIds.put(R.id.styleEndSpace, 12);
        sViewsWithIds.put(R.id.styleGroup, 13);
        sViewsWithIds.put(R.id.opacityTextView, 14);
        sViewsWithIds.put(R.id.opacitySeekBar, 15);
        sViewsWithIds.put(R.id.opacityValueTextView, 16);
        sViewsWithIds.put(R.id.colorRecyclerView, 17);
        sViewsWithIds.put(R.id.colorBottomSpace, 18);
        sViewsWithIds.put(R.id.colorGroup, 19);
        sViewsWithIds.put(R.id.typefaceRecyclerView, 20);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SubtitleEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 21 slots: one for the root and one for each of the twenty ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }
    private SubtitleEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is the slot for that parameter's view. For example, the cancel button has
        // id cancelImageView, which maps to 1, so it is passed as bindings[1]. The EditText has id
        // subtitleEditText, which maps to 2, so it is passed as bindings[2].
        super(bindingComponent, root, 0
            , (android.widget.Space) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.Space) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Space) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            );
        // mboundView0 is the root ConstraintLayout in slot 0. Its tag is cleared because it was
        // tagged for mapping and has no id in the table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single invalidateAll bit makes the next executeBindings pass run.
                // That pass has only the flag to reset.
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
        synchronized(this) {
            // No view properties depend on data, so running the bindings only marks the binding as
            // up to date.
            mDirtyFlags = 0;
        }
    }
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/
}
