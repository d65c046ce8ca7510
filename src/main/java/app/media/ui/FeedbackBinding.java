/*
 * Binds a feedback layout to FeedbackViewModel. It observes two LiveData fields and toggles the
 * visibility of container and of the inner RelativeLayout. Changes set bits in mDirtyFlags: 1 for
 * the boolean LiveData, 2 for the selected files, 4 for a new view model and 8 for invalidateAll.
 * requestRebind schedules executeBindings, which takes and clears the flags and recomputes only
 * the views whose bits are set.
 */
package app.media.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.xuq.recorder.R;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.feedback.FeedbackViewModel;

public class FeedbackBinding extends FeedbackBindingBase {

    /**
     * Maps layout ids to slots in the bindings array. Slots 0 to 2 are not listed here;
     * mapBindings fills them from the views' binding tags.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so everything counts as pending until the constructor's
     * invalidateAll replaces it with 8.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout mboundView0;
    public final RelativeLayout mboundView1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etFeedbackContent, 3);
        sViewsWithIds.put(R.id.imgRv, 4);
        sViewsWithIds.put(R.id.imgNumTv, 5);
        sViewsWithIds.put(R.id.etContact, 6);
        sViewsWithIds.put(R.id.btnSubmit, 7);
    }

    public FeedbackBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the size of the bindings array, covering slots 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private FeedbackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed field slots, 0 and 1, used by onFieldChange and
        // updateLiveDataRegistration. The casts fix which slot is which view, and of these views
        // the base keeps only container.
        super(bindingComponent, root, 2, (TextView) bindings[7], (EditText) bindings[6], (EditText) bindings[3], (TextView) bindings[5], (RecyclerView) bindings[4], (LinearLayout) bindings[2]);
        this.container.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Storing the binding under R.id.dataBinding lets it be looked up from the root view
        // later.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 lies inside both masks 14 and 13, so the next pass recomputes both
            // visibilities.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot given to updateLiveDataRegistration: 0 for the boolean
        // LiveData, 1 for the selected files. Returning true tells the base class to schedule a
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelBooleanLiveData((MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelSelectedFilesLiveData((MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelBooleanLiveData(MutableLiveData _sender, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSelectedFilesLiveData(MutableLiveData _sender, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(FeedbackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 lies in both masks, so a new view model makes both LiveData objects be read
            // again.
            mDirtyFlags |= 4L;
        }
        // 5 is the variable id of the view model; setVariable accepts the same id.
        notifyPropertyChanged(5);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int viewModelBooleanLiveDataGetValueViewVISIBLEViewGONE = 0;
        LiveData viewModelBooleanLiveData = null;
        LiveData viewModelSelectedFilesLiveData = null;
        boolean booleanGetValue = false;
        Boolean viewModelBooleanLiveDataGetValue = null;
        int viewModelSelectedFilesLiveDataGetValueSizeGt0ViewGONEViewVISIBLE = 0;
        int viewModelSelectedFilesLiveDataGetValueSizeGt0 = 0;
        int selectedFilesSize = 0;
        // Taking and zeroing the flags under the lock means a change that arrives during this pass
        // sets fresh bits for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FeedbackViewModel viewModel = this.mViewModel;
        // Bits 1 and 2 track the two live data fields, bit 4 the view model itself
        if ((15 & dirtyFlags) != 0) {
            if ((dirtyFlags & 14) != 0) {
                if (viewModel != null) {
                    viewModelSelectedFilesLiveData = viewModel.getSelectedFilesLiveData();
                }
                // Points observer slot 1 at the current LiveData. A replaced or null view model
                // therefore stops the old LiveData from triggering rebinds.
                updateLiveDataRegistration(1, viewModelSelectedFilesLiveData);
                if (viewModelSelectedFilesLiveData != null) {
                    ArrayList selectedFilesSelectedFilesLiveDataGetValue = (ArrayList) viewModelSelectedFilesLiveData.getValue();
                    if ((selectedFilesSelectedFilesLiveDataGetValue != null)) {
                        selectedFilesSize = selectedFilesSelectedFilesLiveDataGetValue.size();

                    }
                }
                // For example, a list of 3 files gives size 3, which hides container; a null value
                // or an empty list shows it.
                if (selectedFilesSize > 0) {
                    viewModelSelectedFilesLiveDataGetValueSizeGt0 = 1;
                }
                if ((dirtyFlags & 14) != 0) {
                    if (viewModelSelectedFilesLiveDataGetValueSizeGt0 != 0) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
                if (viewModelSelectedFilesLiveDataGetValueSizeGt0 != 0) {
                    viewModelSelectedFilesLiveDataGetValueSizeGt0ViewGONEViewVISIBLE = View.GONE;
                } else {
                    viewModelSelectedFilesLiveDataGetValueSizeGt0ViewGONEViewVISIBLE = View.VISIBLE;
                }
            }
            if ((dirtyFlags & 13) != 0) {
                if (viewModel != null) {
                    viewModelBooleanLiveData = viewModel.getBooleanLiveData();
                }
                updateLiveDataRegistration(0, viewModelBooleanLiveData);
                if (viewModelBooleanLiveData != null) {
                    viewModelBooleanLiveDataGetValue = (Boolean) viewModelBooleanLiveData.getValue();
                }
                // safeUnbox turns a null Boolean into false, so a missing value hides mboundView1.
                booleanGetValue = ViewDataBinding.safeUnbox(viewModelBooleanLiveDataGetValue);
                if ((dirtyFlags & 13) != 0) {
                    if (booleanGetValue) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }
                if (booleanGetValue) {
                    viewModelBooleanLiveDataGetValueViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    viewModelBooleanLiveDataGetValueViewVISIBLEViewGONE = View.GONE;
                }
            }
        }
        // Each view is touched only when its own bits are set. A change of the boolean alone
        // (flags 1) leaves container as it is.
        if ((dirtyFlags & 14) != 0) {
            this.container.setVisibility(viewModelSelectedFilesLiveDataGetValueSizeGt0ViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 13) != 0) {
            this.mboundView1.setVisibility(viewModelBooleanLiveDataGetValueViewVISIBLEViewGONE);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 5:
                setViewModel((FeedbackViewModel) variable);
                return true;
        }
        return false;
    }
}
