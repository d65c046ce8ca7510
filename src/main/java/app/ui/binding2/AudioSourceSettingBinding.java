/*
 * Binds an audio-source settings row to RecordViewModel: the root is shown or hidden from the
 * menuVisible LiveData, and the root, audio icon and change button forward clicks to the view
 * model. Dirty bits are 1 for a menuVisible change, 2 for a new view model and 4 for a full
 * rebind. Setters and the LiveData observer OR them in, and executeBindings() consumes them.
 * Listener objects are created once in the constructor and attached only on a full rebind, while
 * the view model is looked up at click time.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.gallery.ui.RecordViewModel;
import app.ui.click2.ClickForwarder;

import com.xuq.recorder.R;

import androidx.lifecycle.MutableLiveData;

public class AudioSourceSettingBinding extends BaseSettingItemBinding implements ClickForwarder.ClickHandler {

    /**
     * Layout ids go to slots 3 to 11; slots 0 to 2 are the root, audio icon and change button.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_arrow,3);
        sViewsWithIds.put(R.id.pref_setting_tv,4);
        sViewsWithIds.put(R.id.audio_rl,5);
        sViewsWithIds.put(R.id.audio_icon,6);
        sViewsWithIds.put(R.id.center_view,7);
        sViewsWithIds.put(R.id.title_tv,8);
        sViewsWithIds.put(R.id.audio_source_title_tv,9);
        sViewsWithIds.put(R.id.start_bg_iv,10);
        sViewsWithIds.put(R.id.internal_audio_tv,11);
    }

    public long mDirtyFlags = -1L;

    // views
    public final RelativeLayout mboundView0;

    public final ImageView audioIcon;

    public final Button audioSourceChangeAction;

    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback1;

    public AudioSourceSettingBinding(DataBindingComponent bindingComponent, View root) {
        // The count 12 covers slots 0 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private AudioSourceSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, used for menuVisible. Every mapped view is passed on to the base
        // class, including the Space in slot 7.
        super(bindingComponent, root, 1
                , (ImageView) bindings[6]
                , (RelativeLayout) bindings[5], (TextView) bindings[9], (Space) bindings[7], (TextView) bindings[11], (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (ImageView) bindings[10], (TextView) bindings[8]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.audioIcon = (ImageView) bindings[1];
        this.audioIcon.setTag(null);

        this.audioSourceChangeAction = (Button) bindings[2];
        this.audioSourceChangeAction.setTag(null);

        // Registers this binding on the root so DataBindingUtil can retrieve it from the view.
        root.setTag(R.id.dataBinding, this);
        // The id given to each forwarder selects the branch in onAction(); executeBindings()
        // attaches 1 to the root, 2 to the audio icon and 3 to the change button.
        mCallback3 = new ClickForwarder(this, 3);
        mCallback2 = new ClickForwarder(this, 2);
        mCallback1 = new ClickForwarder(this, 1);
        // Triggers the first bind, which attaches the listeners and sets the root's visibility.
        invalidateAll();
    }


    @Override
    public void setViewModel(RecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 makes the next pass re-read menuVisible from the new model and move the slot 0
            // observer; listeners are left as they are.
            mDirtyFlags |= 0x2L;
        }
        // Variable id 12 matches the id setVariable() accepts.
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
            // Read and clear happen under the same lock the setters use, so no concurrently set
            // bit is dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecordViewModel viewModel = mViewModel;

        int boolMenuVisibleViewVISIBLEViewGONE = 0;
        LiveData menuVisible = null;
        boolean menuVisibleGetBoolean = false;
        // Example: after a menuVisible change dirtyFlags is 1; 1 & 7 is nonzero, so the value is
        // re-read and visibility reapplied, while 1 & 4 is zero, so listeners are not touched.
        if ((dirtyFlags & 7) != 0) {


            menuVisible = null;
            if (viewModel != null) {
                // read viewModel.menuVisible
                menuVisible = viewModel.getMenuVisible();
            }
            // Passing null when there is no view model drops any earlier observer, so a replaced
            // model's LiveData no longer dirties this binding.
            updateLiveDataRegistration(0, menuVisible);


            // A missing value counts as false, so the row stays GONE until menuVisible is true.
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
        // A new view model does not need the listeners attached again, because onAction() reads
        // mViewModel on each click.
        if ((dirtyFlags & 4) != 0) {
            this.mboundView0.setOnClickListener(this.mCallback1);
            this.audioIcon.setOnClickListener(this.mCallback2);
            this.audioSourceChangeAction.setOnClickListener(this.mCallback3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports any bit left by a setter, a LiveData change or invalidateAll() that no pass
            // has consumed yet.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with bit 4, covered by every mask in executeBindings().
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; the cast assumes it holds a MutableLiveData.
        switch (mLocalFieldId) {
            case 0 :
                return onChangeViewModelMenuVisible((MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelMenuVisible(MutableLiveData ViewModelMenuVisible, int fieldId) {
        // Any other field id is ignored and returns false, so no rebind is requested.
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
        // Returns false for ids other than 12, so the caller can tell that the variable is not
        // part of this layout.
        if (12 == variableId) {
            setViewModel((RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
