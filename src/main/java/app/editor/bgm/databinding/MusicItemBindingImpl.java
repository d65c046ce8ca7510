/*
 * Binds one music row. setVariable stores each variable, marks its own bit in dirtyFlags and calls
 * requestRebind, which schedules executeBindings. executeBindings takes and clears the flags under
 * the object lock, then updates only the views whose inputs changed. Title, selection and music
 * drive the views, while position and view model are read only by onItemClick, which the
 * IndexedClickListener on the row root invokes. The flags are shared between the setters and the
 * binding pass, so every access goes through synchronized(this).
 */
package app.editor.bgm.databinding;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.xuq.recorder.R;

import app.media.bgm.BGMListViewModel;
import app.ui.click.IndexedClickListener;
import app.media.editor.util.MusicBindTags;
import media.model.MediaMusic;

import java.text.DecimalFormat;
import java.util.Objects;

public class MusicItemBindingImpl extends MusicItemBinding
                             implements IndexedClickListener.ClickCallback {

    /**
     * Bits: 0x1 title, 0x2 position, 0x4 view model, 0x8 selected, 0x10 music, 0x20 full
     * invalidation. The field starts at -1 (all bits set), but invalidateAll in the constructor
     * overwrites it with 0x20.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout mboundView0;
    public final View.OnClickListener clickListener;

    public MusicItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Collects six views into slots: 0 the root, 1 the cover, 2 the title, 3 the duration, 4
        // the size and 5 the selection icon. The private constructor casts each slot to its view
        // type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
    }

    private MusicItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[5], (ImageView) bindings[1], (TextView) bindings[3],
                (TextView) bindings[2], (TextView) bindings[4]);
        // Clears the layout tags that mapBindings used to find these views.
        this.selectedIcon.setTag(null);
        this.coverImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.durationText.setTag(null);
        this.titleText.setTag(null);
        this.sizeText.setTag(null);
        // Stores this binding on the root so the data-binding library can find it again from the
        // view.
        root.setTag(R.id.dataBinding, this);
        // Click id 1 routes clicks on the row back to onItemClick on this object.
        this.clickListener = new IndexedClickListener(this, 1);
        // Schedules a first full bind so every view is filled before the row is shown.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids: 7 title, 8 position, 1 view model, 9 selected, 6 music. Each one sets its
        // own dirty bit, reports the change, then schedules a rebind.
        if (7 == variableId) {
            this.mTitle = (String) variable;
            synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            notifyPropertyChanged(7);
            requestRebind();
        } else if (8 == variableId) {
            this.mPosition = (Integer) variable;
            synchronized (this) {
                this.dirtyFlags |= 0x2;
            }
            notifyPropertyChanged(8);
            requestRebind();
        } else if (1 == variableId) {
            this.mViewModel = (BGMListViewModel) variable;
            synchronized (this) {
                this.dirtyFlags |= 0x4;
            }
            notifyPropertyChanged(1);
            requestRebind();
        } else if (9 == variableId) {
            this.mSelected = (Boolean) variable;
            synchronized (this) {
                this.dirtyFlags |= 0x8;
            }
            notifyPropertyChanged(9);
            requestRebind();
        } else if (6 == variableId) {
            this.mMusic = (MediaMusic) variable;
            synchronized (this) {
                this.dirtyFlags |= 0x10;
            }
            notifyPropertyChanged(6);
            requestRebind();
        } else {
            // An unknown id leaves all state untouched and returns false, so the caller knows this
            // layout has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object,
                                 int fieldId) {
        // No observable fields are registered, so field-change callbacks never trigger a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are read and zeroed in one locked step. A setter that runs during this pass
        // then marks the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = this.mTitle;
        Boolean selected = this.mSelected;
        MediaMusic music = this.mMusic;

        boolean selectedVal = false;
        long sizeLong = 0;
        String thumb = null;
        long durationLong = 0;

        // Each mask pairs a variable's bit with 0x20, so a full invalidation refreshes every view.
        // For example, flags 0x10 touch only the music views, while 0x20 touches all of them. The
        // position and view-model bits feed no mask.
        long dirtySelected = dirtyFlags & 0x28;
        long dirtyMusic = dirtyFlags & 0x30;
        long dirtyTitle = dirtyFlags & 0x21;
        if (dirtySelected != 0) {
            // A null selection unboxes to false.
            selectedVal = ViewDataBinding.safeUnbox(selected);
        }
        if (dirtyMusic != 0) {
            // With no music item, size and duration stay 0 and the path stays null. The row then
            // shows "00:00", a zero size and a cleared cover.
            if (music != null) {
                sizeLong = music.getSize();
                thumb = music.getThumbPath();
                durationLong = music.getDuration();
            }
        }
        if (dirtySelected != 0) {
            this.selectedIcon.setSelected(selectedVal);
        }
        if (dirtyMusic != 0) {
            ImageView view = this.coverImage;
            String tag = MusicBindTags.logTag;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "image");
            if (thumb != null) {
                // The cover image is loaded only when there is a thumbnail path; otherwise it is
                // cleared.
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(view).asDrawable();
                request.load(thumb);
                request.thumbnail(0.3F);
                ((com.bumptech.glide.RequestBuilder) request.centerCrop()).into(view);
            } else {
                // Clearing the Glide request first stops a pending load for an earlier item from
                // filling this view later.
                com.bumptech.glide.Glide.with(view).clear(view);
                view.setImageDrawable(null);
            }
            TextView durationView = this.durationText;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(durationView, "textView");
            // Minutes and seconds each print with at least two digits. For example, 125000 ms
            // gives 125 s, shown as 02:05, and 3725000 ms gives 62:05, since minutes are not
            // wrapped into hours.
            DecimalFormat format = new DecimalFormat("#00");
            long seconds = durationLong / 1000;
            long secondsPerMinute = 60;
            durationView.setText(format.format(seconds / secondsPerMinute) + ":" + format.format(seconds % secondsPerMinute));
            TextView sizeView = this.sizeText;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sizeView, "textView");
            // Formats the byte count with the platform's locale-aware size units, such as kB or
            // MB.
            sizeView.setText(Formatter.formatFileSize(sizeView.getContext(), sizeLong));
        }
        // The click listener itself never changes, so it is attached only when a full invalidation
        // is pending.
        if ((dirtyFlags & 0x20) != 0) {
            this.mboundView0.setOnClickListener(this.clickListener);
        }
        if (dirtyTitle != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x20;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void onItemClick(int index, View view) {

        // The variables are read at click time, so the click reports whichever position and music
        // were bound last.
        Integer position = this.mPosition;
        BGMListViewModel viewModel = this.mViewModel;
        MediaMusic music = this.mMusic;

        // Without a view model the click does nothing. Position is unboxed, so it must be set
        // whenever a view model is, and a null music item fails the not-null check.
        boolean value2Nullable = (viewModel != null);
        if (value2Nullable) {
            int positionValue = position;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "itemView");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(music, "music");
            // Posts the clicked position to the status LiveData before selecting the music.
            // postValue delivers the value on the main thread later.
            viewModel.getStatusLive().postValue(positionValue);
            viewModel.setSelectedMusic(music);
        }
    }


}
