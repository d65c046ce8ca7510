/*
 * Binds a settings row to RecordViewModel: the root is shown or hidden from the menuVisible
 * LiveData, and the root, icon and button forward clicks to the view model. Setting the view model
 * or a LiveData change ORs a bit into mDirtyFlags and requests a rebind. executeBindings() then
 * reads and clears those bits under the lock and touches only the views whose mask matches. Clicks
 * reach onAction() through ClickForwarder objects tagged 1, 2 and 3, which read the current view
 * model at click time, so a model set after the listeners are attached is still used.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.gallery.ui.RecordViewModel;
import app.ui.click2.ClickForwarder;

import com.xuq.recorder.R;

import androidx.lifecycle.MutableLiveData;

/**
 * Setting row that forwards three clicks to RecordViewModel. Dirty bits: 1 menuVisible changed, 2
 * viewModel set, 4 full rebind; 8 and 16 are set in executeBindings() and never read.
 */
public class AudioSettingBinding extends BaseSettingItemBinding implements ClickForwarder.ClickHandler {

    /**
     * Maps layout view ids to slots 3 to 8 of the array filled by mapBindings(); slots 0 to 2 are
     * the root, icon and button, which the constructor reads directly.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_arrow,3);
        sViewsWithIds.put(R.id.pref_setting_tv,4);
        sViewsWithIds.put(R.id.audio_rl,5);
        sViewsWithIds.put(R.id.audio_icon,6);
        sViewsWithIds.put(R.id.title_tv,7);
        sViewsWithIds.put(R.id.start_bg_iv,8);
    }

    /**
     * All bits set at start so the first executeBindings() applies every expression.
     */
    public long mDirtyFlags = -1L;

    // views
    public final RelativeLayout mboundView0;

    public final ImageView iconView;

    public final Button actionButton;

    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback1;

    public AudioSettingBinding(DataBindingComponent bindingComponent, View root) {
        // The count 9 sizes the array to cover slots 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private AudioSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed slots; slot 0 holds menuVisible, registered in
        // executeBindings() and handled in onFieldChange(). The base class gets null for the audio
        // source title, center space and internal audio views, which this row does not map.
        super(bindingComponent, root, 1
                , (ImageView) bindings[6]
                , (RelativeLayout) bindings[5], null, null, null, (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (ImageView) bindings[8], (TextView) bindings[7]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag by which mapBindings() located this view.
        this.mboundView0.setTag(null);

        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);

        this.actionButton = (Button) bindings[2];
        this.actionButton.setTag(null);

        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(R.id.dataBinding, this);
        // Ids 1, 2 and 3 match the cases in onAction(); executeBindings() attaches 1 to the root,
        // 2 to the icon and 3 to the button.
        mCallback2 = new ClickForwarder(this, 2);
        mCallback3 = new ClickForwarder(this, 3);
        mCallback1 = new ClickForwarder(this, 1);
        // Narrows the initial all-ones mask to bit 4 and schedules the first bind, which attaches
        // listeners and sets visibility.
        invalidateAll();
    }


    @Override
    public void setViewModel(RecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 falls inside mask 7, so the next pass re-reads menuVisible from the new model;
            // it is outside mask 4, so listeners are not attached again.
            mDirtyFlags |= 0x2L;
        }
        // Variable id 12 is the same id setVariable() accepts for the view model.
        notifyPropertyChanged(12);
        requestRebind();
    }

    @Override
    public final void onAction(int sourceId , View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                RecordViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.hideMenu();
                }
                break;
            }
            case 2: {
                RecordViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.openSettings(callbackArg_0);
                }
                break;
            }
            case 3: {
                RecordViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.hideMenu();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and zeroed in one locked step, so a bit set by another thread
            // after this point survives for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecordViewModel viewModel = mViewModel;

        int boolMenuVisibleViewVISIBLEViewGONE = 0;
        LiveData menuVisible = null;
        boolean menuVisibleGetBoolean = false;
        // Mask 7 covers a menuVisible change (1), a new view model (2) and a full rebind (4).
        // Example: setViewModel() alone leaves dirtyFlags at 2, which passes this test but not the
        // listener test below.
        if ((dirtyFlags & 7) != 0) {


            menuVisible = null;
            if (viewModel != null) {
                // read viewModel.menuVisible
                menuVisible = viewModel.getMenuVisible();
            }
            // Re-registers slot 0 even when menuVisible is null, so the observer follows the
            // current view model's LiveData; the LiveData is only observed once the binding has a
            // lifecycle owner.
            updateLiveDataRegistration(0, menuVisible);


            // safeUnbox turns a null LiveData or a null value into false, so the row is GONE until
            // menuVisible holds true.
            menuVisibleGetBoolean = safeUnbox(menuVisible != null ? (Boolean) menuVisible.getValue() : null);
            if((dirtyFlags & 7) != 0) {
                if(menuVisibleGetBoolean) {
                        dirtyFlags |= 16;
                }
                else {
                        dirtyFlags |= 8;
                }
            }
            // read isMenuVisible ? View.VISIBLE : View.GONE
            boolMenuVisibleViewVISIBLEViewGONE = ((menuVisibleGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 7) != 0) {
            this.mboundView0.setVisibility(boolMenuVisibleViewVISIBLEViewGONE);
        }
        // Only bit 4 attaches listeners; the listener objects are final, so attaching them once
        // per full rebind is enough.
        if ((dirtyFlags & 4) != 0) {
            this.mboundView0.setOnClickListener(this.mCallback1);
            this.iconView.setOnClickListener(this.mCallback2);
            this.actionButton.setOnClickListener(this.mCallback3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the bits left by invalidateAll() or
            // setViewModel() before the next pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 4 alone passes every mask in executeBindings().
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; any other slot id returns false and marks nothing dirty.
        switch (mLocalFieldId) {
            case 0 :
                return onChangeViewModelMenuVisible((MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelMenuVisible(MutableLiveData ViewModelMenuVisible, int fieldId) {
        // Only field id 0 sets bit 1; returning true tells the framework a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 12 is the only variable; any other id returns false and leaves the binding unchanged.
        // A value of another type fails the cast with ClassCastException.
        if (12 == variableId) {
            setViewModel((RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
