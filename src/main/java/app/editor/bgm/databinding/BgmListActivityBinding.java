/*
 * Binds a music-list screen to BGMListViewModel, where three LiveData values drive the loading
 * view's visibility, the empty text's visibility and the list handed to the RecyclerView's
 * adapter. Observer callbacks through onFieldChange, and setViewModel, set bits in mDirtyFlags
 * under the object's lock and schedule a rebind. executeBindings then takes and clears those bits,
 * re-registers only the LiveData whose bits are set and touches only the matching views. Until
 * setViewModel or setVariable supplies a view model, every value reads as null or false, so both
 * the loading view and the empty text are hidden.
 */
package app.editor.bgm.databinding;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.media.bgm.BGMListViewModel;
import app.media.editor.util.MusicBindTags;

import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity;
import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.xuq.recorder.R;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;
import app.rating.LoggerKt;

public class BgmListActivityBinding extends LoadingListBinding {
    /**
     * Views listed here go into the bindings array by resource id rather than by binding tag; only
     * the toolbar is listed, at slot 4.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits 1, 2 and 4 mark the loading, music list and empty LiveData as changed, bit 8 a new view
     * model and bit 16 a full rebind; every read and write is inside synchronized(this).
     */
    public long mDirtyFlags;
    public final ConstraintLayout mRootLayout;
    public BgmListActivityBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a five-slot array that the private constructor reads as root 0,
        // recycler 1, empty text 2, loading view 3 and toolbar 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    // Maps the layout's views once and passes them on to the base binding.
    private BgmListActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one each for loading, music list and empty
        // state, matching ids 0 to 2 in onFieldChange().
        super(bindingComponent, root, 3, (RecyclerView) bindings[1], (TextView) bindings[2], (VidmaLoadingView) bindings[3], (Toolbar) bindings[4]);
        // All bits set so the first check reports pending bindings until invalidateAll() narrows the mask.
        this.mDirtyFlags = -1;
        // Clears the binding tags the mapping step left on these views.
        this.recycler.setTag(null);
        this.emptyText.setTag(null);
        this.loadingView.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // Registers this binding on its root view so it can be looked up from that view later.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    static {
        sViewsWithIds.put(R.id.tool_bar, 4);
    }
    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so a bit set by an observer callback on
        // another path is seen here.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 forces a full rebind: every mask used in executeBindings() (25, 26, 28, 31) contains 16.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }
    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the first arguments given to updateLiveDataRegistration in
        // executeBindings: 0 loading, 1 music list, 2 empty; any other id reports no change.
        if (localFieldId == 0) {
            return onChangeViewModelLoadingLive((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeViewModelMusicList((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 2) {
            return false;
        }
        return onChangeViewModelEmptyLive((MutableLiveData) object, fieldId);
    }
    private boolean onChangeViewModelLoadingLive(MutableLiveData<Boolean> sVar, int i) {
        // Only fieldId 0 counts as a change; any other id returns false and leaves the flags
        // alone, and the two handlers below follow the same rule with their own bits.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }
    private boolean onChangeViewModelMusicList(MutableLiveData<List<?>> sVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }
    private boolean onChangeViewModelEmptyLive(MutableLiveData<Boolean> sVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }
    @Override
    public void setViewModel(BGMListViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 8 is shared by every mask in executeBindings(), so a new view model re-reads all three
            // LiveData fields.
            this.mDirtyFlags |= 8;
        }
        // 12 is the binding id for the view model variable, the same one setVariable() accepts.
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Any other id is not a variable of this layout, so false tells the caller the value was
        // not taken.
        if (12 != variableId) {
            return false;
        }
        setViewModel((BGMListViewModel) variable);
        return true;
    }
    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        int viewModelEmptyLiveWe;
        int viewModelLoadingLiveWe;
        long dirtyFlag = 0;
        // Snapshot and reset happen together under the lock, so a change arriving during this bind
        // sets a fresh bit and is bound on the next pass instead of being lost.
        synchronized (this) {
            dirtyFlag = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // With no view model every LiveData below is null, so each registration is dropped and
        // each value reads as null.
        BGMListViewModel bgmListViewModel = this.mViewModel;
        List list = null;
        // Example: after only the music list changes, dirtyFlag is 2; 25 & 2 and 28 & 2 are 0, so
        // loading and empty are neither re-read nor re-applied, and only the list branch runs.
        if ((31 & dirtyFlag) != 0) {
            if ((25 & dirtyFlag) != 0) {
                LiveData loadingLive = bgmListViewModel != null ? bgmListViewModel.getLoadingLive() : null;
                // Points observer slot 0 at the current view model's LiveData, replacing any
                // earlier one, so its next value arrives as onFieldChange(0, ...).
                updateLiveDataRegistration(0, loadingLive);
                Boolean viewModelLoadingLive = loadingLive != null ? (Boolean) loadingLive.getValue() : null;
                // safeUnbox turns a null Boolean into false.
                boolean viewModelLoadingLiveWf = ViewDataBinding.safeUnbox(viewModelLoadingLive);
                if ((25 & dirtyFlag) != 0) {
                    if (viewModelLoadingLiveWf) {
                        dirtyFlag |= 256;
                    } else {
                        dirtyFlag |= 128;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so true shows the loading view while false
                // or null hides it.
                viewModelLoadingLiveWe = viewModelLoadingLiveWf ? 0 : 8;
            } else {
                // This default is never applied, because the matching setVisibility below runs
                // only under the same mask.
                viewModelLoadingLiveWe = 0;
            }
            if ((26 & dirtyFlag) != 0) {
                LiveData musicList = bgmListViewModel != null ? bgmListViewModel.getMusicList() : null;
                updateLiveDataRegistration(1, musicList);
                if (musicList != null) {
                    // list stays null when there is no LiveData, and the branch below then submits
                    // nothing.
                    list = (List) musicList.getValue();
                }
            }
            if ((28 & dirtyFlag) != 0) {
                LiveData emptyLive = bgmListViewModel != null ? bgmListViewModel.getEmptyLive() : null;
                updateLiveDataRegistration(2, emptyLive);
                Boolean viewModelEmptyLive = emptyLive != null ? (Boolean) emptyLive.getValue() : null;
                boolean viewModelEmptyLiveWf = ViewDataBinding.safeUnbox(viewModelEmptyLive);
                if ((28 & dirtyFlag) != 0) {
                    if (viewModelEmptyLiveWf) {
                        dirtyFlag |= 64;
                    } else {
                        dirtyFlag |= 32;
                    }
                }
                // Same mapping as for loading: true shows the empty text, false or null hides it.
                viewModelEmptyLiveWe = viewModelEmptyLiveWf ? 0 : 8;
            } else {
                viewModelEmptyLiveWe = 0;
            }
        } else {
            viewModelEmptyLiveWe = 0;
            viewModelLoadingLiveWe = 0;
        }
        if ((dirtyFlag & 26) != 0) {
            // Hands a non-empty music list to the activity's adapter.
            RecyclerView recyclerView = this.recycler;
            String tag = MusicBindTags.logTag;
            if (list != null && !list.isEmpty()) {
                String logTag = MusicBindTags.logTag;
                if (LoggerKt.isLoggable(4)) {
                    Log.i(logTag, "musics: " + list);
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // An adapter of any other type, or no adapter at all, yields null and the list is
                // not passed on.
                ListAdapter listAdapter = (MediaBGMListActivity.MusicAdapter) (!(adapter instanceof MediaBGMListActivity.MusicAdapter) ? null : adapter);
                if (listAdapter != null) {
                    // A null or empty list never reaches submitList, so in that case the adapter
                    // keeps the rows it had.
                    listAdapter.submitList(list);
                }
            }
        }
        if ((dirtyFlag & 28) != 0) {
            // Each visibility is set only when its own bit, the view model bit or the full-rebind
            // bit is dirty.
            this.emptyText.setVisibility(viewModelEmptyLiveWe);
        }
        if ((dirtyFlag & 25) != 0) {
            this.loadingView.setVisibility(viewModelLoadingLiveWe);
        }
    }
}
