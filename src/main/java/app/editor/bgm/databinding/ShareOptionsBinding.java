/*
 * Binds a share panel to EditorViewModel: five LiveData fields drive a preview image and the
 * visibility of four share icons, and six click listeners send taps back into onItemClick.
 * Observer callbacks and setViewModel set bits in mDirtyFlags under the object's lock and request
 * a rebind. executeBindings snapshots and clears those bits, re-registers the affected LiveData
 * and updates only the matching views. Clicks read the view model at tap time, so a later
 * setViewModel needs no listener change; with no view model or no video URI a tap does nothing.
 */
package app.editor.bgm.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.ui.events.ContentEvent;
import app.editor.ServiceRegistry;
import app.editor.LiveDataFactory;
import app.media.edit.ui.EditorViewModel;
import app.media.service.MediaOperations;
import app.ui.click.IndexedClickListener;
import app.rating.Analytics;
import app.event.EventBus;
import app.event.VideoRequest;

import com.xuq.recorder.R;

import androidx.lifecycle.MutableLiveData;

public class ShareOptionsBinding extends VideoEditBindingBase implements IndexedClickListener.ClickCallback {
    /**
     * Views placed in the bindings array by id rather than by binding tag: space1 at 8, divider1
     * at 9, the title at 10, divider2 at 11 and space2 at 12.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Each of the six listeners is built once in the constructor and attached to its view only
     * when a full rebind runs.
     */
    public final View.OnClickListener mInstagramCallback;
    public final View.OnClickListener mPlayCallback;
    public final View.OnClickListener mShareCallback;
    public final View.OnClickListener mTwitterCallback;
    public final View.OnClickListener mWhatsappCallback;
    public final View.OnClickListener mYoutubeCallback;
    /**
     * Bit 1 marks the preview image, bits 2, 4, 8 and 16 the visibility LiveData of local fields 1
     * to 4, bit 32 a new view model and bit 64 a full rebind; guarded by synchronized(this).
     */
    public long mDirtyFlags;
    public ShareOptionsBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 13 slots: the root at 0, the seven image views at 1 to 7 and the id-mapped
        // views at 8 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    // Maps the layout's views once and passes them on to the base binding.
    private ShareOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed LiveData fields, matching ids 0 to 4 in onFieldChange;
        // arguments follow the base constructor's parameter order, not slot order, so the dividers
        // at slots 9 and 11 come first and the title at slot 10 comes last.
        super(bindingComponent, root, 5, (View) bindings[9], (View) bindings[11], (ConstraintLayout) bindings[0], (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (Space) bindings[8], (Space) bindings[12], (TextView) bindings[10]);
        // Every bit set makes hasPendingBindings() true until invalidateAll() replaces the mask.
        this.mDirtyFlags = -1;
        // Clears the binding tags the mapping step left on these views.
        this.mRoot.setTag(null);
        this.ivPreview.setTag(null);
        this.ivPlay.setTag(null);
        this.ivWhatsapp.setTag(null);
        this.ivInstagram.setTag(null);
        this.ivYoutube.setTag(null);
        this.ivTwitter.setTag(null);
        this.ivShare.setTag(null);
        // Registers this binding on its root view so it can be looked up from that view later.
        root.setTag(R.id.dataBinding, this);
        // The second argument is the number the cases in onItemClick match: 1 for play, 2 to 5 for
        // the four app icons, 6 for the general share button.
        this.mShareCallback = new IndexedClickListener(this, 6);
        this.mYoutubeCallback = new IndexedClickListener(this, 4);
        this.mWhatsappCallback = new IndexedClickListener(this, 2);
        this.mTwitterCallback = new IndexedClickListener(this, 5);
        this.mInstagramCallback = new IndexedClickListener(this, 3);
        this.mPlayCallback = new IndexedClickListener(this, 1);
        // Listeners must exist before invalidateAll() schedules the first bind, because executeBindings() attaches them when
        // bit 64 is set.
        invalidateAll();
    }
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.space1, 8);
        sViewsWithIds.put(R.id.divider1, 9);
        sViewsWithIds.put(R.id.title_tv, 10);
        sViewsWithIds.put(R.id.divider2, 11);
        sViewsWithIds.put(R.id.space2, 12);
    }
    @Override // app.ui.click.IndexedClickListener.ClickCallback
    public final void onItemClick(int sourceId, View view) {
        // Starts true and is cleared when the view model is null, in which case every case returns
        // without acting.
        boolean hasViewModel = true;
        switch (sourceId) {
            case 1:
                EditorViewModel editorViewModel = this.viewModel;
                if (editorViewModel == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    // Play acts only when a video URI is set: it logs an analytics event, then
                    // hands the URI and the tapped view's context to the media operations from
                    // ServiceRegistry through LiveDataFactory.fetchMediaFlag.
                    if (editorViewModel.videoUri != null) {
                        Analytics.logEvent("r_7_2video_editpage_play");
                        MediaOperations launcher = ServiceRegistry.Companion.getOperations();
                        Context context = view.getContext();
                        Uri videoUri = editorViewModel.videoUri;
                        LiveDataFactory.fetchMediaFlag(launcher, context, videoUri, true, null, null, 24, null);
                    }
                    return;
                }
                return;
            // Cases 2 to 5 differ only in the package name passed to shareToApp, and each needs
            // both a view model and a video URI.
            case 2:
                EditorViewModel editorViewModel2 = this.viewModel;
                if (editorViewModel2 == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    Uri videoUri = editorViewModel2.videoUri;
                    if (videoUri != null) {
                        Context context = view.getContext();
                        editorViewModel2.shareToApp(videoUri, context, "com.whatsapp");
                    }
                    return;
                }
                return;
            case 3:
                EditorViewModel editorViewModel3 = this.viewModel;
                if (editorViewModel3 == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    Uri videoUri = editorViewModel3.videoUri;
                    if (videoUri != null) {
                        Context context = view.getContext();
                        editorViewModel3.shareToApp(videoUri, context, "com.instagram.android");
                    }
                    return;
                }
                return;
            case 4:
                EditorViewModel editorViewModel4 = this.viewModel;
                if (editorViewModel4 == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    Uri videoUri = editorViewModel4.videoUri;
                    if (videoUri != null) {
                        Context context = view.getContext();
                        editorViewModel4.shareToApp(videoUri, context, "com.google.android.youtube");
                    }
                    return;
                }
                return;
            case 5:
                EditorViewModel editorViewModel5 = this.viewModel;
                if (editorViewModel5 == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    Uri videoUri = editorViewModel5.videoUri;
                    if (videoUri != null) {
                        Context context = view.getContext();
                        editorViewModel5.shareToApp(videoUri, context, "com.twitter.android");
                    }
                    return;
                }
                return;
            case 6:
                EditorViewModel editorViewModel6 = this.viewModel;
                if (editorViewModel6 == null) {
                    hasViewModel = false;
                }
                if (hasViewModel) {
                    Uri videoUri = editorViewModel6.videoUri;
                    if (videoUri != null) {
                        MutableLiveData<ContentEvent<VideoRequest>> pendingShare = EventBus.INSTANCE.getVideoEvents();
                        Context context = view.getContext();
                        // postValue delivers on the main thread afterwards, so observers see the
                        // event only after this handler has returned.
                        pendingShare.postValue(EventBus.INSTANCE.videoEvent(context, videoUri, "video/*", "r_7_2video_editpage_share"));
                    }
                    return;
                }
                return;
            // Any other source id is ignored.
            default:
                return;
        }
    }
    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock the writers use, so bits set by observer callbacks are
            // seen here.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 64 is the full-rebind bit: it is in every mask in executeBindings() (97, 98, 100, 104, 112,
            // 127) and alone gates the click listeners.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }
    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 4 are the first arguments given to updateLiveDataRegistration in
        // executeBindings: the preview image, then whatsappVisible, twitterVisible,
        // instagramVisible and youtubeVisible.
        if (localFieldId == 0) {
            return onChangeViewModelPreviewImage((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeViewModelWhatsappVisible((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeViewModelTwitterVisible((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 3) {
            return onChangeViewModelInstagramVisible((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 4) {
            return false;
        }
        return onChangeViewModelYoutubeVisible((MutableLiveData) object, fieldId);
    }
    private boolean onChangeViewModelPreviewImage(MutableLiveData<Drawable> sVar, int i) {
        // Only fieldId 0 counts as a change; any other id returns false and leaves the flags
        // alone, and the four handlers below follow the same rule with their own bits.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }
    private boolean onChangeViewModelWhatsappVisible(MutableLiveData<Boolean> sVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }
    private boolean onChangeViewModelTwitterVisible(MutableLiveData<Boolean> sVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }
    private boolean onChangeViewModelInstagramVisible(MutableLiveData<Boolean> sVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }
    private boolean onChangeViewModelYoutubeVisible(MutableLiveData<Boolean> sVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }
    @Override
    public void setViewModel(EditorViewModel viewModel) {
        // Bit 32 is in masks 97, 98, 100, 104 and 112, so a new view model re-reads all five
        // LiveData, but it is not bit 64, so the listeners are not attached again.
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        // 12 is the binding id of the view model variable, the same id setVariable() checks.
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
        setViewModel((EditorViewModel) variable);
        return true;
    }
    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        int viewModelInstagramVisibleWe;
        int viewModelWhatsappVisibleWe;
        int viewModelYoutubeVisibleWe;
        int viewModelTwitterVisibleWe;
        long dirtyFlag = 0;
        // Snapshot and reset happen together under the lock, so a change arriving during this bind
        // sets a fresh bit and is handled on the next pass.
        synchronized (this) {
            dirtyFlag = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        EditorViewModel editorViewModel = this.viewModel;
        Drawable drawable = null;
        // Example: with only twitterVisible changed, dirtyFlag is 4; 97, 98, 104 and 112 each give
        // 0 against it while 100 & 4 is 4, so only twitterVisible is re-read and only ivTwitter's
        // visibility is set.
        if ((127 & dirtyFlag) != 0) {
            if ((dirtyFlag & 97) != 0) {
                // With no view model the LiveData is null, which drops the registration for slot 0
                // and leaves drawable null.
                LiveData previewImage = editorViewModel != null ? editorViewModel.thumbnail : null;
                // Points observer slot 0 at this LiveData, replacing any earlier one, so its next
                // value arrives as onFieldChange(0, ...).
                updateLiveDataRegistration(0, previewImage);
                if (previewImage != null) {
                    drawable = (Drawable) previewImage.getValue();
                }
            }
            if ((dirtyFlag & 98) != 0) {
                LiveData whatsappVisible = editorViewModel != null ? editorViewModel.whatsappVisible : null;
                updateLiveDataRegistration(1, whatsappVisible);
                Boolean viewModelWhatsappVisible = whatsappVisible != null ? (Boolean) whatsappVisible.getValue() : null;
                // safeUnbox maps a null Boolean to false.
                boolean viewModelWhatsappVisibleWf = ViewDataBinding.safeUnbox(viewModelWhatsappVisible);
                if ((dirtyFlag & 98) != 0) {
                    if (viewModelWhatsappVisibleWf) {
                        dirtyFlag |= 4096;
                    } else {
                        dirtyFlag |= 2048;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so true shows the icon, while false, a
                // null value or a missing view model hides it.
                viewModelWhatsappVisibleWe = viewModelWhatsappVisibleWf ? 0 : 8;
            } else {
                viewModelWhatsappVisibleWe = 0;
            }
            if ((dirtyFlag & 100) != 0) {
                LiveData twitterVisible = editorViewModel != null ? editorViewModel.twitterVisible : null;
                updateLiveDataRegistration(2, twitterVisible);
                Boolean viewModelTwitterVisible = twitterVisible != null ? (Boolean) twitterVisible.getValue() : null;
                boolean viewModelTwitterVisibleWf = ViewDataBinding.safeUnbox(viewModelTwitterVisible);
                if ((dirtyFlag & 100) != 0) {
                    if (viewModelTwitterVisibleWf) {
                        dirtyFlag |= 16384;
                    } else {
                        dirtyFlag |= 8192;
                    }
                }
                // Same mapping as for whatsappVisible, applied to the icon in slot 2.
                viewModelTwitterVisibleWe = viewModelTwitterVisibleWf ? 0 : 8;
            } else {
                viewModelTwitterVisibleWe = 0;
            }
            if ((dirtyFlag & 104) != 0) {
                LiveData instagramVisible = editorViewModel != null ? editorViewModel.instagramVisible : null;
                updateLiveDataRegistration(3, instagramVisible);
                Boolean viewModelInstagramVisible = instagramVisible != null ? (Boolean) instagramVisible.getValue() : null;
                boolean viewModelInstagramVisibleWf = ViewDataBinding.safeUnbox(viewModelInstagramVisible);
                if ((dirtyFlag & 104) != 0) {
                    if (viewModelInstagramVisibleWf) {
                        dirtyFlag |= 1024;
                    } else {
                        dirtyFlag |= 512;
                    }
                }
                viewModelInstagramVisibleWe = viewModelInstagramVisibleWf ? 0 : 8;
            } else {
                viewModelInstagramVisibleWe = 0;
            }
            if ((dirtyFlag & 112) != 0) {
                LiveData youtubeVisible = editorViewModel != null ? editorViewModel.youtubeVisible : null;
                updateLiveDataRegistration(4, youtubeVisible);
                Boolean viewModelYoutubeVisible = youtubeVisible != null ? (Boolean) youtubeVisible.getValue() : null;
                boolean viewModelYoutubeVisibleWf = ViewDataBinding.safeUnbox(viewModelYoutubeVisible);
                if ((dirtyFlag & 112) != 0) {
                    if (viewModelYoutubeVisibleWf) {
                        dirtyFlag |= 256;
                    } else {
                        dirtyFlag |= 128;
                    }
                }
                viewModelYoutubeVisibleWe = viewModelYoutubeVisibleWf ? 0 : 8;
            } else {
                viewModelYoutubeVisibleWe = 0;
            }
        } else {
            viewModelYoutubeVisibleWe = 0;
            viewModelTwitterVisibleWe = 0;
            viewModelInstagramVisibleWe = 0;
            viewModelWhatsappVisibleWe = 0;
        }
        if ((dirtyFlag & 97) != 0) {
            // A null drawable clears whatever image the preview was showing.
            this.ivPreview.setImageDrawable(drawable);
        }
        // Listeners are set only here, so partial binds leave them in place.
        if ((64 & dirtyFlag) != 0) {
            this.ivPlay.setOnClickListener(this.mPlayCallback);
            this.ivWhatsapp.setOnClickListener(this.mWhatsappCallback);
            this.ivInstagram.setOnClickListener(this.mInstagramCallback);
            this.ivYoutube.setOnClickListener(this.mYoutubeCallback);
            this.ivTwitter.setOnClickListener(this.mTwitterCallback);
            this.ivShare.setOnClickListener(this.mShareCallback);
        }
        if ((dirtyFlag & 98) != 0) {
            // Each icon's visibility is set only when its own bit, the view model bit or the
            // full-rebind bit is dirty.
            this.ivWhatsapp.setVisibility(viewModelWhatsappVisibleWe);
        }
        if ((dirtyFlag & 104) != 0) {
            this.ivInstagram.setVisibility(viewModelInstagramVisibleWe);
        }
        if ((dirtyFlag & 112) != 0) {
            this.ivYoutube.setVisibility(viewModelYoutubeVisibleWe);
        }
        if ((dirtyFlag & 100) != 0) {
            this.ivTwitter.setVisibility(viewModelTwitterVisibleWe);
        }
    }
}
