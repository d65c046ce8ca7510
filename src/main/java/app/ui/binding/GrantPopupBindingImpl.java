/*
 * Maps the popup layout into a binding, routes all three listeners through onViewAction by action
 * id, and passes each binding pass on to whichever overlay stubs have been inflated. Dirty bit 0x2
 * means the listeners must be attached and 0x1 means the view model changed; executeBindings takes
 * and clears both under the lock. The view model is read at each click, not at bind time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import app.event.AppPrefs;
import app.ui.events.ContentEvent;
import app.main.lib.feature.recorder.adapter.click.GrantClickListener;
import app.main.lib.feature.recorder.adapter.click.ViewClickListener;
import app.permission.grant.GrantDrawOverlayViewModel;
import app.permission.grant.NotAgainBundleSetter;
import app.rating.Analytics;

import com.kproduce.roundcorners.RoundTextView;
import com.xuq.recorder.R;

/**
 * Binds the grant popup: the checkbox keeps its "don't ask again" choice in the app's prefs, the
 * allow button and the notification link send results through the view model.
 */
public class GrantPopupBindingImpl extends GrantPopupBinding implements GrantClickListener.OnViewActionListener, ViewClickListener.ViewActionHandler {

  /**
   * Slots 4 to 9 come from view ids; slots 1 to 3 hold the action button, the action text and the
   * checkbox, whose tags the constructor clears.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vsCommonOverlay, 4);
    sViewsWithIds.put(R.id.vsGrantXMOverlay, 5);
    sViewsWithIds.put(R.id.vsGrantOppoOverlay, 6);
    sViewsWithIds.put(R.id.ivGuidePic, 7);
    sViewsWithIds.put(R.id.tvGrantDrawOverlayTitle, 8);
    sViewsWithIds.put(R.id.tvGrantDrawOverlayDesc, 9);
  }
  public final FrameLayout rootLayout;
  public final CompoundButton.OnCheckedChangeListener allowCheckedListener;
  public final View.OnClickListener allowClickListener;
  public final View.OnClickListener useNotificationClickListener;
  public long dirtyFlags = -1L;
  public GrantPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Ten slots: the root, three tagged views and six views found by id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }
  private GrantPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The stub slots cross over: the oppo stub comes from slot 6 and the xm stub from slot 5,
    // matching the ids above.
    super(bindingComponent, root, 0
      , (AppCompatCheckBox) bindings[3]
      , (ImageView) bindings[7]
      , (RoundTextView) bindings[1]
      , (TextView) bindings[9]
      , (TextView) bindings[8]
      , (TextView) bindings[2]
      , new ViewStubProxy((ViewStub) bindings[4])
      , new ViewStubProxy((ViewStub) bindings[6])
      , new ViewStubProxy((ViewStub) bindings[5])
      );
    this.checkBox.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.actionButton.setTag(null);
    this.actionText.setTag(null);
    // Each stub is given its containing binding, so a binding inflated from it is linked to this
    // one.
    this.commonOverlayStub.setContainingBinding(this);
    this.oppoOverlayStub.setContainingBinding(this);
    this.xmOverlayStub.setContainingBinding(this);
    root.setTag(R.id.dataBinding, this);
    // The numbers are action ids that onViewAction dispatches on.
    this.allowCheckedListener = new GrantClickListener(this, 3);
    this.allowClickListener = new ViewClickListener(this, 1);
    this.useNotificationClickListener = new ViewClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A full invalidate sets only 0x2, so the next pass attaches the listeners.
        dirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // 12 is the view model's variable id; any other id returns false.
    if (12 == variableId) {
      setViewModel((GrantDrawOverlayViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(GrantDrawOverlayViewModel ViewModel) {

    this.mViewModel = ViewModel;
    synchronized(this) {
      // No binding pass uses bit 0x1; a new model takes effect because onViewAction reads
      // mViewModel at each click.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void onViewAction(int viewId, View view) {
    // localize variables for thread safety
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    GrantDrawOverlayViewModel viewModel = mViewModel;


    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {




        // Action 1 from the allow button posts result 2, action 2 from the notification text posts
        // result 1, and action 3 from the checkbox stores its checked state.
        switch(viewId) {
            case 1: {
                viewModel.resultEvent.setValue(new ContentEvent<>(2));
                Analytics.logEvent("r_2_1popup_auth_allow");
                break;
            }
            case 2: {
                viewModel.resultEvent.setValue(new ContentEvent<>(1));
                Analytics.logEvent("r_2_1popup_auth_use_notification", NotAgainBundleSetter.INSTANCE);
                break;
            }
            case 3: {
                // the "don't ask again" choice, which NotAgainBundleSetter reads
                AppPrefs.INSTANCE.putBoolean("grant_overlay_permission_do_not_ask_again", ((CompoundButton) view).isChecked());
                break;
            }
        }
    }
  }

  @Override
  public void executeBindings() {
    // Flags are taken and reset under the lock, so flags set while this pass runs remain for the
    // next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Listeners are attached only after a full invalidate, which the constructor performs once.
    if ((dirtyFlags & 0x2L) != 0) {

        this.checkBox.setOnCheckedChangeListener(this.allowCheckedListener);
        this.actionButton.setOnClickListener(this.allowClickListener);
        this.actionText.setOnClickListener(this.useNotificationClickListener);
    }

    // run pending bindings of the overlay stubs that have been inflated
    ViewDataBinding commonOverlayBinding = this.commonOverlayStub.getBinding();
    if (commonOverlayBinding != null) {
        commonOverlayBinding.executePendingBindings();
    }
    ViewDataBinding oppoOverlayBinding = this.oppoOverlayStub.getBinding();
    if (oppoOverlayBinding != null) {
        oppoOverlayBinding.executePendingBindings();
    }
    ViewDataBinding xmOverlayBinding = this.xmOverlayStub.getBinding();
    if (xmOverlayBinding != null) {
        xmOverlayBinding.executePendingBindings();
    }
  }
}
