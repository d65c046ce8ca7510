/*
 * Builds a PanelBinding for a trim editor layout. mapBindings fills an eleven-slot array: slots 1
 * to 10 come from the resource ids in viewIds, and slot 0, not in viewIds, is cast to
 * RelativeLayout. The private constructor casts each slot to the type PanelBinding's constructor
 * expects. The binding observes no fields, so the dirty flags only record that the invalidateAll
 * pass is still pending. executeBindings clears them without touching a view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.xuq.recorder.R;

public class TrimEditorBinding extends PanelBinding {

    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // The slot numbers must agree with the casts below, for example slot 8 is cast to
        // FrameLayout and slots 5, 9 and 10 to LinearLayout.
        viewIds.put(R.id.top_ll, 1);
        viewIds.put(R.id.edit_cancel_iv, 2);
        viewIds.put(R.id.play_iv, 3);
        viewIds.put(R.id.edit_ok_iv, 4);
        viewIds.put(R.id.editor_trim_action_ll, 5);
        viewIds.put(R.id.remove_side_bt, 6);
        viewIds.put(R.id.remove_middle_bt, 7);
        viewIds.put(R.id.video_frames_layout, 8);
        viewIds.put(R.id.video_frames_ll, 9);
        viewIds.put(R.id.seekBarLayout, 10);
    }
    public long mDirtyFlags = -1L;

    public TrimEditorBinding(DataBindingComponent bindingComponent, View root) {
        // The 11 must stay one above the largest slot, 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIds));
    }

    private TrimEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[4], (LinearLayout) bindings[5],
                (RelativeLayout) bindings[0], (ImageView) bindings[3], (TextView) bindings[7], (TextView) bindings[6],
                (LinearLayout) bindings[10], (RelativeLayout) bindings[1], (FrameLayout) bindings[8],
                (LinearLayout) bindings[9]);
        // Only headerLayout has its tag cleared; the views listed in viewIds are located by id.
        this.headerLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable) {
            return true;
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
