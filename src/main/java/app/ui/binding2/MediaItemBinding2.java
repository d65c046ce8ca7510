/*
 * Binds one image grid cell from a MediaItem (variable id 3, stored in item) and an ImageViewModel
 * (variable id 12, stored in viewModel). Glide loads the item's image URI into the thumbnail,
 * isNew drives the selected icon, the view model's loading flag shows or hides the checkbox, and
 * its selection map checks the box for the item's id. The loading ObservableBoolean and the
 * selection map are observed in slots 0 and 1. Their changes and the setters OR bits into
 * mDirtyFlags, and executeBindings() uses masks so each change redoes only the views that depend
 * on it.
 */
package app.ui.binding2;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.gallery.ui.ImageViewModel;
import app.ui.diff.MediaItem;

import com.synerix.android.mix.recorderpro.ui.view.SquareImageView;
import com.xuq.recorder.R;

import media.model.MediaImage;

/**
 * Binds one media grid cell. Dirty bits: 1 item.loading changed, 2 item.selectionMap changed, 4
 * viewModel set, 8 item set, 16 full rebind; 32, 64, 128 and 256 are set only inside executeBindings() and never
 * read.
 */
public class MediaItemBinding2 extends MediaItemBinding  {

    public final CardView mboundView0;
    public long mDirtyFlags;

    public MediaItemBinding2(DataBindingComponent component, View root) {
        // Four slots: 0 is the root CardView, 1 the thumbnail, 2 the selected icon and 3 the
        // checkbox.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
    }

    private MediaItemBinding2(DataBindingComponent component, View root, Object[] bindings) {
        // Two observed fields: slot 0 is item.loading, slot 1 is item.selectionMap, matching the
        // cases in onFieldChange().
        super(component, root, 2,
                (CheckBox) bindings[3],
                (SquareImageView) bindings[1],
                (ImageView) bindings[2]);
        // All bits set so the first executeBindings() applies every expression, even before invalidateAll() narrows the mask
        // to 16.
        this.mDirtyFlags = -1L;
        // Clears the tags by which mapBindings() located the bound views.
        this.checkBox.setTag(null);
        this.thumbnailView.setTag(null);
        this.selectedIcon.setTag(null);
        CardView cardView = (CardView) bindings[0];
        this.mboundView0 = cardView;
        cardView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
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
            // Overwrites rather than ORs, so any pending change bits are replaced by the single
            // full-rebind bit 16, which every mask in executeBindings() includes.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The casts fix slot 0 to an ObservableBoolean and slot 1 to an
                // ObservableArrayMap, matching the registrations in executeBindings().
                return onChangeItemIsSelect((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeItemSelectionMap((ObservableArrayMap) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemIsSelect(ObservableBoolean ItemIsSelect, int fieldId) {
        // Only field id 0 sets bit 1; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSelectionMap(ObservableArrayMap ItemSelectionMap, int fieldId) {
        // A change to the map, reported with field id 0, sets bit 2 so the checked state is looked
        // up again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 3 stores the MediaItem and sets bit 4, which is in masks 20 and 30, so the image, new
        // icon and checked state are redone. Id 12 stores the ImageViewModel and sets bit 8, which
        // is in masks 25 and 30, so checkbox visibility and the checked state are redone.
        if (3 == variableId) {
            this.item = (MediaItem) variable;
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(3);
            requestRebind();
        }
        else if (12 == variableId) {
            this.viewModel = (ImageViewModel) variable;
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(12);
            requestRebind();
        }
        else {
            // Unknown ids return false without touching the flags.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The local names are crossed with the fields: the local viewModel holds the MediaItem and
        // the local item holds the ImageViewModel; the read comments below follow the locals.
        MediaItem viewModel = this.item;
        ImageViewModel item = this.viewModel;
        int newIconVisibility;
        Uri itemThumbnailGet;
        long viewModelDataId;
        // Mask 30 (bits 2, 4, 8, 16) needs the MediaItem's data id for the selection lookup; mask
        // 20 (bits 4, 16) also needs isNew and the URI, which only change with the MediaItem or a
        // full rebind.
        if ((dirtyFlags & 30) != 0) {

            if ((dirtyFlags & 20) != 0) {
                boolean viewModelIsNew = false;
                if (viewModel != null) {
                    // read viewModel.isNew
                    viewModelIsNew = viewModel.isNew();
                }
                if ((dirtyFlags & 20) != 0) {
                    if (viewModelIsNew) {
                        dirtyFlags |= 64;
                    }
                    else {
                        dirtyFlags |= 32;
                    }
                }
                // read viewModel.isNew ? View.VISIBLE : View.INVISIBLE
                newIconVisibility = viewModelIsNew ? View.VISIBLE : View.INVISIBLE;
            } else {
                // This zero is never applied, because the selected icon is only updated under mask
                // 20.
                newIconVisibility = 0;
            }

            MediaImage itemThumbnail = null;
            if (viewModel != null) {
                // read viewModel.data
                itemThumbnail = viewModel.getData();
            }

            // Outside mask 20 the URI stays null and Glide is not called; when the item has no
            // data, null is passed to Glide.
            if ((dirtyFlags & 20) != 0 && itemThumbnail != null) {
                // read viewModel.data.uri
                itemThumbnailGet = itemThumbnail.getUri();
            } else {
                itemThumbnailGet = null;
            }
            // read viewModel.data.id
            viewModelDataId = itemThumbnail != null ? itemThumbnail.getId() : 0L;
        } else {
            viewModelDataId = 0L;
            newIconVisibility = 0;
            itemThumbnailGet = null;
        }
        int checkBoxVisibility;
        boolean itemSelected;
        // Mask 31 is every change bit; the two inner masks split it so that a loading change and a
        // selection change each do only their own work.
        if ((dirtyFlags & 31) != 0) {

            // Mask 25 (bits 1, 8, 16) means the loading flag changed, the view model changed, or a
            // full rebind is due.
            if ((dirtyFlags & 25) != 0) {
                ObservableBoolean itemIsSelect = null;
                if (item != null) {
                    // read item.loading
                    itemIsSelect = item.getLoading();
                }
                // Re-registering slot 0 moves the observer to the current view model's flag; with
                // null it drops the old one, so a replaced model's flag no longer dirties this
                // cell.
                updateRegistration(0, itemIsSelect);

                boolean itemIsSelectGet = false;
                if (itemIsSelect != null) {
                    // read item.loading.get()
                    itemIsSelectGet = itemIsSelect.get();
                }
                if ((dirtyFlags & 25) != 0) {
                    if (itemIsSelectGet) {
                        dirtyFlags |= 256;
                    }
                    else {
                        dirtyFlags |= 128;
                    }
                }
                // read item.loading.get() ? View.VISIBLE : View.GONE
                checkBoxVisibility = itemIsSelectGet ? View.VISIBLE : View.GONE;
            } else {
                checkBoxVisibility = 0;
            }
            // Example: a selection-map change alone gives dirtyFlags 2; 2 & 30 is nonzero, so the
            // MediaItem's id is read above and looked up here, while 2 & 25 and 2 & 20 are zero,
            // so checkbox visibility and the image are left alone.
            if ((dirtyFlags & 30) != 0) {
                ObservableArrayMap selectionMap = null;
                if (item != null) {
                    // read item.selectionMap
                    selectionMap = item.getSelectionMap();
                }
                // CREATE_MAP_LISTENER registers a map listener, so adding, removing or changing
                // any key calls onFieldChange(1, ...).
                updateRegistration(1, selectionMap, ViewDataBinding.CREATE_MAP_LISTENER);

                // read safeUnbox(item.selectionMap.get(viewModel.data.id))
                itemSelected = ViewDataBinding.safeUnbox(selectionMap != null
                        ? (Boolean) selectionMap.get(Long.valueOf(viewModelDataId)) : null);
            } else {
                itemSelected = false;
            }
        } else {
            checkBoxVisibility = 0;
            itemSelected = false;
        }
        if ((dirtyFlags & 30) != 0) {
            CompoundButton button = this.checkBox;
            // The call is skipped when the box already shows the wanted state.
            if (button.isChecked() != itemSelected) {
                button.setChecked(itemSelected);
            }
        }
        // Example: a loading change alone gives dirtyFlags 1; 1 & 30 and 1 & 20 are zero, so only
        // this visibility update runs.
        if ((dirtyFlags & 25) != 0) {
            this.checkBox.setVisibility(checkBoxVisibility);
        }
        if ((dirtyFlags & 20) != 0) {
            // load the thumbnail at a third of its size into the image view
            ImageView imageView = this.thumbnailView;
            // A new request starts each time the MediaItem is set or the cell is fully rebound;
            // into() replaces any earlier request on the same view, which matters when cells are
            // reused.
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(imageView.getContext()).asDrawable();
            request.load(itemThumbnailGet);
            request.thumbnail(0.33F);
            request.into(imageView);
            this.selectedIcon.setVisibility(newIconVisibility);
        }
    }
}
