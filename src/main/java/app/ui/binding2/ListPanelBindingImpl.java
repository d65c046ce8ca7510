/*
 * Binds an image view model's image LiveData to a RecyclerView and an image view. setViewModel or
 * invalidateAll marks dirty bits and requests a rebind. executeBindings then reads the current
 * list, hides the image view when the list has entries, and hands the list to the RecyclerView's
 * ImageAdapter. The LiveData is registered under local field 0, so each emission reaches
 * onFieldChange, which sets a dirty bit and lets the base class schedule the next executeBindings.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ui.ImageViewModel;
import app.gallery.ui.ImagesFragment.ImageAdapter;

import com.xuq.recorder.R;

import java.util.List;

public class ListPanelBindingImpl extends ListPanelBinding {
    public final ConstraintLayout mboundView0;
    /**
     * Dirty bits: 1 means the image LiveData emitted, 4 the view model was replaced, and 8 a full
     * invalidation. Bindings are pending while any bit is set.
     */
    public long mDirtyFlags = -1L;

    public ListPanelBindingImpl(DataBindingComponent component, View view) {
        // the views are mapped once and shared by both constructors
        this(component, view, mapBindings(component, view, 3));
    }

    private ListPanelBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // In the mapped views, index 0 is the root layout, 1 the RecyclerView and 2 the ImageView.
        // The 1 tells the base class to track one observed field.
        super(component, view, 1, (ImageView) objects[2], (RecyclerView) objects[1]);
        this.mDirtyFlags = -1L;
        this.imageView.setTag(null);
        this.mboundView0 = (ConstraintLayout) objects[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        // Storing the binding in the root's dataBinding tag lets data binding find this instance
        // again from the view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable ImageViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        int nIsEmpty = 0;
        List images = null;
        // Flags are read and cleared under the lock, so bits set by another thread during binding
        // are kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ImageViewModel viewModel = this.viewModel;
        // Mask 13 covers bits 1, 4 and 8, so a data change, a model change or a full invalidation
        // each recompute the views.
        if ((dirtyFlags & 13) != 0) {
            LiveData imageList = viewModel != null ? viewModel.getImages() : null;
            // Re-registering on every pass moves the observer to the current model's LiveData, or
            // drops it when the model is null.
            updateLiveDataRegistration(0, imageList);
            if (imageList != null) {
                images = (List) imageList.getValue();
            }
            boolean hasImages = (images != null ? images.size() : 0) > 0;
            if ((dirtyFlags & 13) != 0) {
                dirtyFlags |= hasImages ? 32 : 16;
            }

            // 8 is View.GONE and 0 is View.VISIBLE. A list of three items gives size 3 > 0, which
            // hides the image; a null or empty list shows it.
            nIsEmpty = hasImages ? 8 : 0;
        }
        if ((dirtyFlags & 13) != 0) {
            this.imageView.setVisibility(nIsEmpty);
            RecyclerView recyclerview = this.recyclerView;
            // A null list leaves the adapter's current items in place. A non-null list is
            // submitted only when the adapter is an ImageAdapter.
            if (images != null) {
                RecyclerView.Adapter adapter = recyclerview.getAdapter();
                ListAdapter listAdapter = (ImageAdapter) (adapter instanceof ImageAdapter ? adapter : null);
                if (listAdapter != null) {
                    listAdapter.submitList(images);
                }
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean disableHide;
        synchronized(this) {
            disableHide = this.mDirtyFlags != 0 ? true : false;
        }
        return disableHide;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 8;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, @Nullable Object obj, int i2) {
        boolean result = true;
        switch (i) {
            case 0:
                LiveData images = (LiveData) obj;
                // Only property id 0 marks the data dirty and returns true. Any other id returns
                // false, so no rebind is scheduled.
                if (i2 == 0) {
                    synchronized(this) {
                        this.mDirtyFlags |= 1;
                    }
                    return result;
                }
                result = false;
                return result;
        }
        result = false;
        return result;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object viewModel) {
        boolean result = true;
        // Id 11 only stores the view, without a rebind; id 12 goes through setViewModel, which
        // does rebind.
        if (11 == variableId) {
            this.view = (View) viewModel;
        }
        else if (12 == variableId) {
            this.setViewModel(((ImageViewModel) viewModel));
        }
        else {
            result = false;
        }

        return result;
    }

    @NonNull
    private static Object[] mapBindings(DataBindingComponent component, View v, int count) {
        return ViewDataBinding.mapBindings(component, v, count, null, null);
    }
}
