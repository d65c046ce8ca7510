/*
 * Data binding for a permission sheet with no variables or expressions: it finds five views by id,
 * tags the root with itself and tracks only a dirty flag that each binding pass clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.kproduce.roundcorners.RoundTextView;
import com.xuq.recorder.R;

public class NotAllowSheetBinding extends PermissionSheetBinding  {

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_tv, 1);
    sViewsWithIds.put(R.id.ivGuidePic, 2);
    sViewsWithIds.put(R.id.tvGrantPermissionDesc, 3);
    sViewsWithIds.put(R.id.not_allow_tv, 4);
    sViewsWithIds.put(R.id.enhance_rtv, 5);
  }
  public final ConstraintLayout rootLayout;
  public long dirtyFlags = -1L;
  public NotAllowSheetBinding(DataBindingComponent bindingComponent, View root) {
    // Six slots: the root at index 0 and the five views mapped by id, indexed as in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private NotAllowSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are passed in the superclass's parameter order, so enhance_rtv comes from slot 5 and
    // not_allow_tv from slot 4, the reverse of the enhance sheet.
    super(bindingComponent, root, 0
      , (RoundTextView) bindings[5]
      , (ImageView) bindings[2]
      , (TextView) bindings[4]
      , (TextView) bindings[1]
      , (TextView) bindings[3]
      );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag; executeBindings just clears it.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Every variable id is reported as set, though nothing is stored.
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
      this.dirtyFlags = 0;
    }
  }
}
