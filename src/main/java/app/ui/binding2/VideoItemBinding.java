/*
 * Binds one video list item: a MediaVideoWrapper (mediaItem) and a VideoViewModel (viewModel)
 * drive its title, duration, resolution, size, thumbnail image, selection checkbox and icon
 * visibility. Setting either variable, or a change in the observed viewModel.emptyFlag or
 * selectionMap, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits and updates only the views they affect. The bits are 0x1 for emptyFlag, 0x2
 * for the selection map, 0x4 for mediaItem, 0x8 for viewModel and 0x10 for invalidateAll. Clicks
 * on the thumbnail and lock icon reach onAction through two ClickForwarder instances with action
 * ids 1 and 2.
 */
package app.ui.binding2;

import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.editor.LiveDataFactory;
import app.editor.ServiceRegistry;
import app.gallery.ui.VideoViewModel;
import app.rating.Analytics;
import app.rating.ShownUrlCache;
import app.recorder.util.RecorderUtilsKt;
import app.ui.click2.ClickForwarder;
import app.ui.diff.MediaVideoWrapper;
import app.ui.events.ContentEvent;

import com.xuq.recorder.R;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import media.model.MediaVideo;

import java.text.DecimalFormat;
import java.util.Objects;

public class VideoItemBinding extends BaseMediaItemBinding  implements ClickForwarder.ClickHandler {

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10. Every
     * read and write happens under synchronized(this), because change callbacks and rebinds may
     * run on different threads.
     */
    public long mDirtyFlags = -1L;

    public final ConstraintLayout mboundView0;
    public final View.OnClickListener itemClickListener;
    public final View.OnClickListener shareClickListener;

    public VideoItemBinding(DataBindingComponent bindingComponent, View view) {
        // 10 is the size of the view array mapped from the layout, indices 0 to 9, which the
        // private constructor unpacks.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, null, null));
    }

    private VideoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields this binding registers: emptyFlag as local field 0
        // and the selection map as local field 1.
        super(bindingComponent, root, 2, (CheckBox) bindings[9], (ImageView) bindings[7],
                (ImageView) bindings[2], (ImageView) bindings[8], (ImageView) bindings[1],
                (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[5], (TextView) bindings[6]);
        checkBox.setTag(null);
        thumbnail.setTag(null);
        selectedIcon.setTag(null);
        lockIcon.setTag(null);
        typeIcon.setTag(null);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        durationText.setTag(null);
        titleText.setTag(null);
        resolutionText.setTag(null);
        sizeText.setTag(null);
        // Tags the root so the binding can be found again from its view.
        root.setTag(R.id.dataBinding, this);
        // Action id 1 goes on the thumbnail and id 2 on the lock icon, and these ids select the
        // branches of onAction.
        itemClickListener = new ClickForwarder(this, 1);
        shareClickListener = new ClickForwarder(this, 2);
        invalidateAll();
    }

    @Override
    public final void onAction(int actionId, android.view.View view) {

        switch (actionId) {
            // Lock-icon click: logs an analytics event, calls LiveDataFactory.fetchMedia with the
            // video's URI and "video/mp4", then records the URI string in ShownUrlCache.
            case 2: {
                MediaVideoWrapper video = mediaItem;
                VideoViewModel model = viewModel;
                if (model != null) {
                    Objects.requireNonNull(model);
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(video, "video");
                    Analytics.INSTANCE.logEvent("r_5_1_2home_video_edit_tap");
                    LiveDataFactory.fetchMedia(ServiceRegistry.Companion.getOperations(), view.getContext(), video.getData().getUri(), "video/mp4", null, null, 24, null);
                    String uriString = video.getData().getUri().toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "video.getData().getUri().toString()");
                    ShownUrlCache.Companion.addVideoUrl(uriString);
                }
                break;
            }
            // Thumbnail click: posts the clicked view and the video as a one-shot ContentEvent on
            // the model's videoClickEvent for observers to handle.
            case 1: {
                MediaVideoWrapper video = mediaItem;
                VideoViewModel model = viewModel;
                if (model != null) {
                    Objects.requireNonNull(model);
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(video, "video");
                    model.videoClickEvent.setValue(new ContentEvent<>(new Pair<>(view, video)));
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means any change arriving during this pass
        // sets new bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MediaVideoWrapper mediaVideoData = this.mediaItem;
        VideoViewModel viewModel = this.viewModel;
        String mediaVideoDataDataName;
        int selectedIconVisibility;
        Uri mediaVideoDataDataUri;
        String mediaVideoDataDataDescription;
        long mediaVideoDataDataDuration;
        long mediaVideoDataDataId;
        long mediaVideoDataDataSize;

        // 0x1e covers selection map, mediaItem, viewModel and invalidate. The item id is needed
        // whenever the selection state may have changed, even if only the map changed.
        if ((dirtyFlags & 0x1eL) != 0L) {
            // 0x14 is mediaItem or invalidate. Only then are the item's name, isNew flag and
            // display fields reread.
            long mediaItemDirty = dirtyFlags & 0x14L;
            if (mediaItemDirty != 0L) {
                boolean mediaVideoDataIsNew;
                if (mediaVideoData != null) {
                    // read mediaVideoData.isNew
                    mediaVideoDataIsNew = mediaVideoData.isNew();
                    // Drops the last extension but keeps earlier dots: "clip.final.mp4" becomes
                    // "clip.final", and a name with no dot is kept whole.
                    mediaVideoDataDataName = kotlin.text.StringsKt.substringBeforeLast(mediaVideoData.getData().getName(), ".", mediaVideoData.getData().getName());
                } else {
                    mediaVideoDataDataName = null;
                    mediaVideoDataIsNew = false;
                }
                if (mediaItemDirty != 0L) {
                    dirtyFlags |= mediaVideoDataIsNew ? 1024L : 512L;
                }
                // Visibility codes follow View: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. The
                // selected icon shows only for items marked new.
                if (!mediaVideoDataIsNew) {
                    selectedIconVisibility = 4;
                } else {
                    selectedIconVisibility = 0;
                }
            } else {
                mediaVideoDataDataName = null;
                selectedIconVisibility = 0;
            }
            MediaVideo mediaVideoDataData;
            if (mediaVideoData != null) {
                // read mediaVideoData.data
                mediaVideoDataData = mediaVideoData.getData();
            } else {
                mediaVideoDataData = null;
            }
            if ((dirtyFlags & 0x14L) != 0L && mediaVideoDataData != null) {
                mediaVideoDataDataUri = mediaVideoDataData.getUri();
                mediaVideoDataDataSize = mediaVideoDataData.getSize();
                mediaVideoDataDataDescription = mediaVideoDataData.getResolution();
                mediaVideoDataDataDuration = mediaVideoDataData.getDuration();
            } else {
                mediaVideoDataDataSize = 0L;
                mediaVideoDataDataDuration = 0L;
                mediaVideoDataDataUri = null;
                mediaVideoDataDataDescription = null;
            }
            // read mediaVideoData.data.id
            mediaVideoDataDataId = mediaVideoDataData != null ? mediaVideoDataData.getId() : 0L;
        } else {
            mediaVideoDataDataId = 0L;
            mediaVideoDataDataName = null;
            selectedIconVisibility = 0;
            mediaVideoDataDataUri = null;
            mediaVideoDataDataSize = 0L;
            mediaVideoDataDataDuration = 0L;
            mediaVideoDataDataDescription = null;
        }
        int checkBoxVisibility;
        boolean checkBoxChecked;
        int thumbnailVisibility;
        int lockIconVisibility;
        // 0x19 is emptyFlag, viewModel or invalidate, and those bits decide the three
        // visibilities.
        if ((dirtyFlags & 0x1fL) != 0L) {
            long viewModelEmptyFlagDirty = dirtyFlags & 0x19L;
            if (viewModelEmptyFlagDirty != 0L) {
                ObservableBoolean viewModelEmptyFlag;
                if (viewModel != null) {
                    // read viewModel.emptyFlag
                    viewModelEmptyFlag = viewModel.emptyFlag;
                } else {
                    viewModelEmptyFlag = null;
                }
                // Subscribes to the current flag object, dropping any earlier one, so its changes
                // come back through onFieldChange as bit 0x1.
                updateRegistration(0, viewModelEmptyFlag);
                boolean viewModelEmptyFlagValue;
                if (viewModelEmptyFlag != null) {
                    viewModelEmptyFlagValue = viewModelEmptyFlag.get();
                } else {
                    viewModelEmptyFlagValue = false;
                }
                if (viewModelEmptyFlagDirty != 0L) {
                    long flags;
                    long extraFlag;
                    if (viewModelEmptyFlagValue) {
                        flags = dirtyFlags | 0x40L | 0x100L;
                        extraFlag = 4096L;
                    } else {
                        flags = dirtyFlags | 0x20L | 0x80L;
                        extraFlag = 2048L;
                    }
                    dirtyFlags = flags | extraFlag;
                }
                // A true flag shows the checkbox and hides the lock icon (GONE) and thumbnail
                // (INVISIBLE, so it keeps its space). A false flag does the reverse.
                if (viewModelEmptyFlagValue) {
                    lockIconVisibility = 8;
                } else {
                    lockIconVisibility = 0;
                }
                if (viewModelEmptyFlagValue) {
                    thumbnailVisibility = 4;
                } else {
                    thumbnailVisibility = 0;
                }
                if (viewModelEmptyFlagValue) {
                    checkBoxVisibility = 0;
                } else {
                    checkBoxVisibility = 8;
                }
            } else {
                checkBoxVisibility = 0;
                thumbnailVisibility = 0;
                lockIconVisibility = 0;
            }
            if ((dirtyFlags & 0x1eL) != 0L) {
                androidx.collection.SimpleArrayMap viewModelSelectionMap;
                if (viewModel != null) {
                    // read viewModel.selectionMap
                    viewModelSelectionMap = viewModel.selectionMap;
                } else {
                    viewModelSelectionMap = null;
                }
                // Registers the map as local field 1, so a change to its entries sets bit 0x2.
                updateRegistration(1, viewModelSelectionMap, ViewDataBinding.CREATE_MAP_LISTENER);
                // read viewModel.selectionMap.get(mediaVideoData.data.id)
                if (ViewDataBinding.safeUnbox(viewModelSelectionMap != null ? (Boolean) viewModelSelectionMap.get(Long.valueOf(mediaVideoDataDataId)) : null)) {
                    checkBoxChecked = true;
                } else {
                    checkBoxChecked = false;
                }
            } else {
                checkBoxChecked = false;
            }
        } else {
            checkBoxVisibility = 0;
            thumbnailVisibility = 0;
            lockIconVisibility = 0;
            checkBoxChecked = false;
        }
        if ((0x1eL & dirtyFlags) != 0L) {
            CompoundButton button = this.checkBox;
            // Calls setChecked only on a real change, avoiding a redundant update.
            if (button.isChecked() != checkBoxChecked) {
                button.setChecked(checkBoxChecked);
            }
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            this.checkBox.setVisibility(checkBoxVisibility);
            this.thumbnail.setVisibility(thumbnailVisibility);
            this.lockIcon.setVisibility(lockIconVisibility);
        }
        // The listeners never change, so they are attached only on a full invalidate.
        if ((0x10L & dirtyFlags) != 0L) {
            this.thumbnail.setOnClickListener(itemClickListener);
            this.lockIcon.setOnClickListener(shareClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0L) {
            this.selectedIcon.setVisibility(selectedIconVisibility);
            RecorderUtilsKt.loadImage(this.typeIcon, mediaVideoDataDataUri, 0.0F);
            TextView targetView = durationText;
            Intrinsics.checkNotNullParameter(targetView, "textView");
            // duration as mm:ss
            DecimalFormat format = new DecimalFormat("#00");
            // Milliseconds become whole seconds, split into minutes and seconds and each padded to
            // two digits. Example: 125,000 ms is 125 s, giving "02:05". Minutes do not roll into
            // hours, so 3,725,000 ms shows "62:05".
            long seconds = mediaVideoDataDataDuration / 1000;
            long secondsPerMinute = 60;
            targetView.setText(format.format(seconds / secondsPerMinute) + ":" + format.format(seconds % secondsPerMinute));
            TextViewBindingAdapter.setText(this.titleText, mediaVideoDataDataName);
            TextViewBindingAdapter.setText(this.resolutionText, mediaVideoDataDataDescription);
            TextView sizeView = sizeText;
            Intrinsics.checkNotNullParameter(sizeView, "textView");
            // The byte count is shown in human-readable units for the view's locale, and a null
            // item shows the size of 0 bytes.
            sizeView.setText(Formatter.formatFileSize(sizeView.getContext(), mediaVideoDataDataSize));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
            return false;
        }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x10 is inside every mask tested in executeBindings, so the
            // next pass refreshes every view and reattaches the listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChange((ObservableBoolean) object, fieldId);
            case 1 :
                return onChange((ObservableArrayMap) object, fieldId);
        }
        return false;
    }
    private boolean onChange(ObservableBoolean ViewModelEmptyFlag, int fieldId) {
        // fieldId 0 means the whole observable changed. Returning true tells the framework to
        // schedule a rebind for the bit just set.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChange(ObservableArrayMap SelectionDataFastGetKeyViewSelectionDataValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
        public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (10 == variableId) {
                mediaItem = (MediaVideoWrapper) variable;
                synchronized (this) {
                        mDirtyFlags |= 0x4L;
                }
                notifyPropertyChanged(10);
                requestRebind();

        }
        else if (12 == variableId) {
                viewModel = (VideoViewModel) variable;
                synchronized (this) {
                        mDirtyFlags |= 0x8L;
                }
                notifyPropertyChanged(12);
                requestRebind();

        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

}
