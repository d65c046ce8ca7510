/*
 * Binds a media-permission button: a click posts a true ContentEvent to RecordViewModel's dialog
 * events and logs an analytics event. Bit 1 marks a new view model and bit 2 a full rebind. Only
 * bit 2 attaches the click listener, because the click reads mViewModel when it happens.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.gallery.ui.RecordViewModel;
import app.rating.Analytics;
import app.ui.click2.ClickForwarder;
import app.ui.events.ContentEvent;

import com.kproduce.roundcorners.RoundTextView;
import com.xuq.recorder.R;

public class MediaAuthButtonBinding extends BaseButtonBinding implements ClickForwarder.ClickHandler {

    public long mDirtyFlags = -1L;

    // views
    public final LinearLayout mboundView0;

    public final View.OnClickListener mCallback11;

    public MediaAuthButtonBinding(DataBindingComponent bindingComponent, View root) {
        // With no id map the array has two slots: 0 is the root LinearLayout and 1 is the button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
    }

    private MediaAuthButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which is why onFieldChange() always returns false.
        super(bindingComponent, root, 0
                , (RoundTextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);

        // button was assigned by the superclass from slot 1.
        this.button.setTag(null);

        root.setTag(R.id.dataBinding, this);
        mCallback11 = new ClickForwarder(this, 1);
        invalidateAll();
    }


    @Override
    public void setViewModel(RecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 1 is not tested in executeBindings(), so a new model causes no view update; the next
        // click uses it.
        notifyPropertyChanged(12);
        requestRebind();
    }

    @Override
    public final void onAction(int sourceId , View callbackArg_0) {
        // sourceId is not checked because this binding creates one forwarder. postValue() may be
        // called off the main thread and delivers on it; nothing is posted or logged while no view
        // model is set.
        RecordViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.getDialogEvents().postValue(new ContentEvent<Boolean>(true));
            Analytics.logEvent("r_2_3media_auth_allow");
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after setViewModel() dirtyFlags is 1; 1 & 2 is zero, so nothing runs. After
        // invalidateAll() it is 2, so the listener is attached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.button.setOnClickListener(this.mCallback11);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 12 is the only accepted variable; others return false.
        if (12 == variableId) {
            setViewModel((RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        return false;
    }
}
