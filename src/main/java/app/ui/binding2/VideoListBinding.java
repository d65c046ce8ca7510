/*
 * Binds the video list screen to VideoViewModel: the videos LiveData feeds the RecyclerView's
 * VideosAdapter, loadingFlag shows or hides the loading view, and emptyStateFlag shows or hides
 * the placeholder image. The three LiveData are observed in slots 0, 1 and 2. A change to one ORs
 * its bit into mDirtyFlags, and executeBindings() reads only the LiveData whose mask matches, so a
 * loading change alone does not resubmit the list. setViewModel() and invalidateAll() set bits
 * that mark all three for re-reading.
 */
package app.ui.binding2;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ui.VideoViewModel;
import app.gallery.ui.VideosFragment;
import app.rating.LoggerKt;
import app.recorder.control.RecordTags;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.xuq.recorder.R;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

/**
 * Video list screen. Dirty bits: 1 videos, 2 loadingFlag, 4 emptyStateFlag, 16 viewModel set, 32
 * full rebind; 0x40 to 0x200 are set in executeBindings() and never read.
 */
public class VideoListBinding extends BaseVideoListBinding {

    public long mDirtyFlags;

    // views
    public final ConstraintLayout mboundView0;

    public final VidmaLoadingView loadingView;

    public VideoListBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root, 1 the RecyclerView, 2 the placeholder image and 3 the loading
        // view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
    }

    private VideoListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed slots, for videos, loadingFlag and emptyStateFlag, matching
        // onFieldChange().
        super(bindingComponent, root, 3
                , (ImageView) bindings[2]
                , (RecyclerView) bindings[1]);
        // All bits set so the first executeBindings() binds everything.
        this.mDirtyFlags = -1L;
        this.placeholderImage.setTag(null);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.loadingView = (VidmaLoadingView) bindings[3];
        this.loadingView.setTag(null);

        this.videoList.setTag(null);

        // Makes this binding retrievable from the root view through DataBindingUtil.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public void setViewModel(VideoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in all three masks, 0x31, 0x32 and 0x34, so the next pass re-reads every
            // LiveData from the new model and moves all three observers.
            mDirtyFlags |= 0x10L;
        }
        // Variable id 12 matches setVariable().
        notifyPropertyChanged(12);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoViewModel viewModel = mViewModel;

        int boolViewModelEmptyStateFlagGetViewVISIBLEViewGONE = 0;
        int boolViewModelLoadingFlagGetViewVISIBLEViewGONE = 0;
        LiveData viewModelEmptyStateFlag = null;
        LiveData viewModelLoadingFlag = null;
        List viewModelVideosGetVideos = null;
        LiveData viewModelVideos = null;
        boolean viewModelEmptyStateFlagGetBoolean = false;
        boolean viewModelLoadingFlagGetBoolean = false;
        // Mask 0x37 is the union of the three branch masks; each branch also includes 0x10 (new
        // view model) and 0x20 (full rebind).
        if ((dirtyFlags & 0x37L) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {


                viewModelVideos = null;
                if (viewModel != null) {
                    // read viewModel.videos
                    viewModelVideos = viewModel.videos;
                }
                // Registers slot 0 on the current LiveData, or drops the registration when there
                // is no view model; the observer only runs once the binding has a lifecycle owner.
                updateLiveDataRegistration(0, viewModelVideos);


                // A null LiveData or a null value leaves the list null, and a null list is not
                // submitted.
                if (viewModelVideos != null) {
                    // read viewModel.videos.getValue()
                    viewModelVideosGetVideos = (List) viewModelVideos.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {


                viewModelLoadingFlag = null;
                if (viewModel != null) {
                    // read viewModel.loadingFlag
                    viewModelLoadingFlag = viewModel.loadingFlag;
                }
                updateLiveDataRegistration(1, viewModelLoadingFlag);


                // A null flag or value unboxes to false, so the loading view is GONE by default.
                viewModelLoadingFlagGetBoolean = safeUnbox(viewModelLoadingFlag != null ? (Boolean) viewModelLoadingFlag.getValue() : null);
                if((dirtyFlags & 0x32L) != 0) {
                    if(viewModelLoadingFlagGetBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read safeUnbox(viewModel.loadingFlag.getValue()) ? View.VISIBLE : View.GONE
                boolViewModelLoadingFlagGetViewVISIBLEViewGONE = ((viewModelLoadingFlagGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Example: when emptyStateFlag changes, dirtyFlags is 4; 4 & 0x34 is nonzero while 4 &
            // 0x31 and 4 & 0x32 are zero, so only the placeholder visibility is reapplied.
            if ((dirtyFlags & 0x34L) != 0) {


                viewModelEmptyStateFlag = null;
                if (viewModel != null) {
                    // read viewModel.emptyStateFlag
                    viewModelEmptyStateFlag = viewModel.emptyStateFlag;
                }
                updateLiveDataRegistration(2, viewModelEmptyStateFlag);


                // Like the loading view, the placeholder is GONE unless its flag holds true.
                viewModelEmptyStateFlagGetBoolean = safeUnbox(viewModelEmptyStateFlag != null ? (Boolean) viewModelEmptyStateFlag.getValue() : null);
                if((dirtyFlags & 0x34L) != 0) {
                    if(viewModelEmptyStateFlagGetBoolean) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read safeUnbox(viewModel.emptyStateFlag.getValue()) ? View.VISIBLE : View.GONE
                boolViewModelEmptyStateFlagGetViewVISIBLEViewGONE = ((viewModelEmptyStateFlagGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.placeholderImage.setVisibility(boolViewModelEmptyStateFlagGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.loadingView.setVisibility(boolViewModelLoadingFlagGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // hand the new video list to the list's adapter
            RecyclerView recyclerView = this.videoList;
            // A null list submits nothing, so the adapter keeps its previous contents.
            if (viewModelVideosGetVideos != null) {
                String tag = RecordTags.INSTANCE.getViewBindsTag();
                // 3 is the value of Log.DEBUG, the level of the Log.d call below.
                if (LoggerKt.isLoggable(3)) {
                    Log.d(tag, "updateVideos: " + viewModelVideosGetVideos.size());
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Only a VideosAdapter gets the list; any other or missing adapter is skipped
                // silently.
                ListAdapter listAdapter = adapter instanceof VideosFragment.VideosAdapter
                        ? (VideosFragment.VideosAdapter) adapter : null;
                if (listAdapter != null) {
                    // submitList() diffs the new list against the current one on a background
                    // thread and then updates the RecyclerView; submitting the same List instance
                    // again is ignored, so the LiveData must hold a new list for changes to show.
                    listAdapter.submitList(viewModelVideosGetVideos);
                }
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites pending bits with 0x20, which is in all three branch masks, so the next
            // pass re-reads everything.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids follow the registrations in executeBindings(): 0 is videos, 1 loadingFlag and 2
        // emptyStateFlag; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVideos((LiveData) object, fieldId);
            case 1 :
                return onChangeViewModelLoadingFlag((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelEmptyStateFlag((MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVideos(LiveData ViewModelVideos, int fieldId) {
        // Only field id 0 sets the slot's bit (0x1, 0x2 or 0x4 in the three handlers); a true
        // return tells the framework a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingFlag(MutableLiveData ViewModelLoadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEmptyStateFlag(MutableLiveData ViewModelEmptyStateFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 only stores the view; it sets no dirty bit and requests no rebind.
        if (11 == variableId) {
            mRootView = (View) variable;
        }
        else if (12 == variableId) {
            setViewModel((VideoViewModel) variable);
        }
        else {
            // Ids other than 11 and 12 return false.
            variableSet = false;
        }
            return variableSet;
    }
}
