/*
 * Wires ten text views of a dialog layout to a CropViewModel. The constructor maps the layout into
 * a 15-slot array, passes typed views to SaveDialogBinding, creates ten PositionClickListener
 * objects numbered 1 to 10, and calls invalidateAll; the resulting binding pass attaches them.
 * Every click comes back through onItemAction, and each of the ten numbers calls onRatioSelected
 * with the clicked view, so only that view differs between calls. The cancel and save icons get no
 * listener here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuq.recorder.R;

import app.ui.listener.PositionClickListener;

public class SaveDialogBindingImpl extends SaveDialogBinding implements PositionClickListener.ActionHandler {

  /**
   * Slots 11 to 14 hold the two icons and the two line containers, found by id. Slots 0 to 10 hold
   * the root, the title and the info texts.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cancel, 11);
    sViewsWithIds.put(R.id.save, 12);
    sViewsWithIds.put(R.id.line1, 13);
    sViewsWithIds.put(R.id.line2, 14);
  }

  /**
   * Bit 0x1 marks a new presenter and bit 0x2 a full rebind that attaches listeners. Starting at
   * -1 keeps bindings pending until invalidateAll narrows the value to 0x2.
   */
  public long mDirtyFlags = -1L;
  // listeners
  public final android.view.View.OnClickListener clickListener4;
  public final android.view.View.OnClickListener clickListener2;
  public final android.view.View.OnClickListener clickListener10;
  public final android.view.View.OnClickListener clickListener6;
  public final android.view.View.OnClickListener clickListener7;
  public final android.view.View.OnClickListener clickListener5;
  public final android.view.View.OnClickListener clickListener3;
  public final android.view.View.OnClickListener clickListener1;
  public final android.view.View.OnClickListener clickListener9;
  public final android.view.View.OnClickListener clickListener8;

  /**
   * An array size of 15 covers 14, the highest slot the private constructor reads.
   */
  public SaveDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
  }
  /**
   * The casts follow SaveDialogBinding's parameter order; the cancel icon comes from slot 11 and
   * the save icon from slot 12.
   */
  private SaveDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[11]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[12]
        );
    // Only the root and the views from slots 1 to 10 have their tags cleared; the icons and line
    // containers reached by id are left untouched.
    this.titleText.setTag(null);
    this.rootLayout.setTag(null);
    this.infoTextF.setTag(null);
    this.infoTextG.setTag(null);
    this.infoTextH.setTag(null);
    this.infoTextI.setTag(null);
    this.infoTextJ.setTag(null);
    this.infoTextK.setTag(null);
    this.infoTextL.setTag(null);
    this.infoTextM.setTag(null);
    this.infoTextN.setTag(null);
    root.setTag(R.id.dataBinding, this);
    // listeners
    clickListener4 = new PositionClickListener(this, 4);
    // Each number matches the bindings slot of the text view that later receives the listener; for
    // example, infoTextG comes from slot 4 and gets listener 4.
    clickListener2 = new PositionClickListener(this, 2);
    clickListener10 = new PositionClickListener(this, 10);
    clickListener6 = new PositionClickListener(this, 6);
    clickListener7 = new PositionClickListener(this, 7);
    clickListener5 = new PositionClickListener(this, 5);
    clickListener3 = new PositionClickListener(this, 3);
    clickListener1 = new PositionClickListener(this, 1);
    clickListener9 = new PositionClickListener(this, 9);
    clickListener8 = new PositionClickListener(this, 8);
    // Called last so the listeners exist before the requested pass attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites instead of ORing. A pending 0x1 needs no work in executeBindings, so dropping
        // it changes nothing.
        mDirtyFlags = 0x2L;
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
    // Only id 12 is accepted. It routes through setViewModel, so both entry points set the flag
    // and notify in the same way.
    if (12 == variableId) {
      setViewModel((app.editor.toolbar.CropViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable app.editor.toolbar.CropViewModel Presenter) {
    this.mPresenter = Presenter;
    synchronized(this) {
      // The 0x1 bit alone leads to no view updates, because the presenter is read only when a
      // click arrives.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, since 0 local fields were passed, so no field change ever triggers a
    // rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reads and clears the flags together under the lock, so a flag set afterwards stays in
      // mDirtyFlags for a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The listeners are final, so repeating this on a later invalidateAll reattaches the same
    // objects.
    if ((dirtyFlags & 0x2L) != 0) {
      this.titleText.setOnClickListener(this.clickListener1);
      this.infoTextF.setOnClickListener(this.clickListener2);
      this.infoTextG.setOnClickListener(this.clickListener4);
      this.infoTextH.setOnClickListener(this.clickListener10);
      this.infoTextI.setOnClickListener(this.clickListener9);
      this.infoTextJ.setOnClickListener(this.clickListener6);
      this.infoTextK.setOnClickListener(this.clickListener5);
      this.infoTextL.setOnClickListener(this.clickListener8);
      this.infoTextM.setOnClickListener(this.clickListener7);
      this.infoTextN.setOnClickListener(this.clickListener3);
    }
  }
  // callback impls
  @Override
  public final void onItemAction(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // presenter
    app.editor.toolbar.CropViewModel presenter = mPresenter;



    // All ten cases behave the same, and each does its own fresh read of mPresenter for the null
    // check and the call. A null presenter makes the click a no-op, and an id outside 1 to 10
    // matches nothing, so that click is ignored.
    switch(sourceId) {
      case 4: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 2: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 10: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 6: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 7: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 5: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 3: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 1: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      case 9: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
      // Id 8 comes from infoTextL; like the others, it forwards the clicked view to
      // onRatioSelected.
      case 8: {
        // presenter
        presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = (presenter) != (null);
        if (PresenterJavaLangObjectNull) {
          presenter.onRatioSelected(callbackArg_0);
        }
        break;
      }
    }
  }
}
