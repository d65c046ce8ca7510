/*
 * Binds the video editing page to EditViewModel. Three Boolean LiveData values of the model drive
 * the visibility of the play control, the loading view and the time label. Three click listeners
 * send play clicks to onPlayClick, and the watermark reset click hides the watermark.
 * onFieldChange turns each LiveData change into a dirty bit. executeBindings then reads only the
 * values whose bits, or the viewModel and invalidateAll bits, are set. It also registers each
 * LiveData in a fixed slot so that later changes come back through onFieldChange.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rating.Analytics;

import com.xuq.recorder.R;

public class VideoEditPageBindingImpl extends VideoEditPageBinding implements app.ui.listener.PositionClickListener.ActionHandler {

    /**
     * Assigns fourteen view ids to slots 6 through 19. Slots 0 to 5 are the root, the media view,
     * the reset image, the loading view, the play control and a text view, all of which are found
     * by tag.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playerLayout, 6);
        sViewsWithIds.put(R.id.watermark_layout, 7);
        sViewsWithIds.put(R.id.video_watermark, 8);
        sViewsWithIds.put(R.id.sticker_fl, 9);
        sViewsWithIds.put(R.id.sticker_view, 10);
        sViewsWithIds.put(R.id.cropImageView, 11);
        sViewsWithIds.put(R.id.test_bitmap_iv, 12);
        sViewsWithIds.put(R.id.video_control_container, 13);
        sViewsWithIds.put(R.id.left_time, 14);
        sViewsWithIds.put(R.id.video_seek, 15);
        sViewsWithIds.put(R.id.right_time, 16);
        sViewsWithIds.put(R.id.back_iv, 17);
        sViewsWithIds.put(R.id.container, 18);
        sViewsWithIds.put(R.id.subtitleStyleContainer, 19);
    }
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;

    /**
     * Asks for 20 slots: 0 to 5 are found by tag and 6 to 19 are found by id.
     */
    public VideoEditPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }
    private VideoEditPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 reserves observation slots 0, 1 and 2 for the controls,
        // seeking and ready LiveData values.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[17]
            , (android.widget.FrameLayout) bindings[18]
            , (com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (com.synerix.android.lib.media.player.MediaView) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.synerix.android.lib.media.editor.widget.VidmaLoadingView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (android.widget.FrameLayout) bindings[9]
            , (com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView) bindings[10]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            );
        // Clears the tags of the six tagged views, including the root, once they have been
        // captured.
        this.leftTime.setTag(null);
        this.root.setTag(null);
        this.videoControl.setTag(null);
        this.videoView.setTag(null);
        this.videoViewProgress.setTag(null);
        this.videoWatermarkReset.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // mCallback1 uses id 3 and goes on videoControl. mCallback3 uses id 1 and goes on
        // videoView. mCallback2 uses id 2 and goes on videoWatermarkReset.
        mCallback1 = new app.ui.listener.PositionClickListener(this, 3);
        mCallback3 = new app.ui.listener.PositionClickListener(this, 1);
        mCallback2 = new app.ui.listener.PositionClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 forces every branch in executeBindings, because each of the masks 0x19,
                // 0x1a and 0x1c includes it. It also attaches the listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 12, viewModel, is accepted. Any other id returns false.
        boolean variableSet = true;
        // 12 is the variable id of viewModel
        if (12 == variableId) {
            setViewModel((app.editor.clip.EditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.editor.clip.EditViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is part of all three visibility masks. A new model therefore makes the next
            // pass read every LiveData again and register it again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1 and 2 match the updateLiveDataRegistration calls in executeBindings.
        // Returning true marks the binding dirty so that a rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelControlsLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelSeekingLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelReadyLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is how a LiveData value change is reported. That change sets bit 0x1, so only the
     * 0x19 branch, which controls the play control, runs again.
     */
    private boolean onChangeViewModelControlsLiveData(androidx.lifecycle.MutableLiveData ViewModelControlsLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change to the seeking value sets bit 0x2, which affects only the loading view's branch
     * under mask 0x1a.
     */
    private boolean onChangeViewModelSeekingLiveData(androidx.lifecycle.MutableLiveData ViewModelSeekingLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change to the ready value sets bit 0x4, which affects only the time label's branch under
     * mask 0x1c.
     */
    private boolean onChangeViewModelReadyLiveData(androidx.lifecycle.MutableLiveData ViewModelReadyLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. Changes that arrive during
        // this pass set fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelReadyLiveDataGetValue = null;
        androidx.lifecycle.LiveData viewModelControlsLiveData = null;
        app.editor.clip.EditViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelControlsLiveDataGetValue = false;
        androidx.lifecycle.LiveData viewModelSeekingLiveData = null;
        java.lang.Boolean viewModelControlsLiveDataGetValue = null;
        int viewModelControlsLiveDataViewGONEViewVISIBLE = 0;
        java.lang.Boolean viewModelSeekingLiveDataGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSeekingLiveDataGetValue = false;
        int viewModelSeekingLiveDataViewGONEViewVISIBLE = 0;
        int viewModelReadyLiveDataViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelReadyLiveDataGetValue = false;
        androidx.lifecycle.LiveData viewModelReadyLiveData = null;

        // 0x1f covers bits 0 to 4, so any pending LiveData change, new model or full invalidation
        // enters this block.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x1, 0x8 and 0x10. For example, after setViewModel the flags are 0x8, so
            // this branch runs, while a seeking-only change with 0x2 skips it.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.controlsLiveData
                        viewModelControlsLiveData = viewModel.controlsLiveData;
                    }
                    // Registers the current LiveData in slot 0, or null when there is no model.
                    // This keeps the observation pointed at the current model's data.
                    updateLiveDataRegistration(0, viewModelControlsLiveData);


                    if (viewModelControlsLiveData != null) {
                        // read viewModel.controlsLiveData.getValue()
                        viewModelControlsLiveDataGetValue = (java.lang.Boolean) viewModelControlsLiveData.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.controlsLiveData.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelControlsLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelControlsLiveDataGetValue);
                // Bit 0x40 records the true branch and bit 0x20 records the false branch in the
                // local copy of the flags. These bits are not written back to mDirtyFlags.
                if((dirtyFlags & 0x19L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelControlsLiveDataGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.controlsLiveData.getValue()) ? View.VISIBLE : View.GONE
                    viewModelControlsLiveDataViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelControlsLiveDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a is 0x2, 0x8 and 0x10. safeUnbox maps a null value to false, so a missing model
            // or an unset value gives GONE.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.seekingLiveData
                        viewModelSeekingLiveData = viewModel.seekingLiveData;
                    }
                    updateLiveDataRegistration(1, viewModelSeekingLiveData);


                    if (viewModelSeekingLiveData != null) {
                        // read viewModel.seekingLiveData.getValue()
                        viewModelSeekingLiveDataGetValue = (java.lang.Boolean) viewModelSeekingLiveData.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.seekingLiveData.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelSeekingLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSeekingLiveDataGetValue);
                if((dirtyFlags & 0x1aL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelSeekingLiveDataGetValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.seekingLiveData.getValue()) ? View.VISIBLE : View.GONE
                    viewModelSeekingLiveDataViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelSeekingLiveDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1c is 0x4, 0x8 and 0x10. Bit 0x100 records the true branch and bit 0x80 records
            // the false branch, in the same way as above.
            if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.readyLiveData
                        viewModelReadyLiveData = viewModel.readyLiveData;
                    }
                    updateLiveDataRegistration(2, viewModelReadyLiveData);


                    if (viewModelReadyLiveData != null) {
                        // read viewModel.readyLiveData.getValue()
                        viewModelReadyLiveDataGetValue = (java.lang.Boolean) viewModelReadyLiveData.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.readyLiveData.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelReadyLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelReadyLiveDataGetValue);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelReadyLiveDataGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.readyLiveData.getValue()) ? View.VISIBLE : View.GONE
                    viewModelReadyLiveDataViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelReadyLiveDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The visibility is applied under the same mask that computed it. For example, if
        // controlsLiveData holds true, videoControl becomes VISIBLE. If it holds null or false,
        // videoControl becomes GONE.
        if ((dirtyFlags & 0x19L) != 0) {

            this.videoControl.setVisibility(viewModelControlsLiveDataViewGONEViewVISIBLE);
        }
        // The listeners are final and read mViewModel when clicked, so they only need attaching on
        // a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            this.videoControl.setOnClickListener(mCallback1);
            this.videoView.setOnClickListener(mCallback3);
            this.videoWatermarkReset.setOnClickListener(mCallback2);
        }
        // The loading view follows seekingLiveData.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.videoViewProgress.setVisibility(viewModelSeekingLiveDataViewGONEViewVISIBLE);
        }
        // The leftTime field, from slot 5, follows readyLiveData.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.leftTime.setVisibility(viewModelReadyLiveDataViewGONEViewVISIBLE);
        }
    }
    /**
     * Reached for id 3 from videoControl. It calls onPlayClick only when a model is set.
     */
    public final void _internalCallbackOnClick3(int sourceId , android.view.View callbackArg_0) {
        app.editor.clip.EditViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onPlayClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 1 from videoView. It uses the same play action as the play control.
     */
    public final void _internalCallbackOnClick1(int sourceId , android.view.View callbackArg_0) {
        app.editor.clip.EditViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onPlayClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 2 from videoWatermarkReset. It hides watermarkLayout through the binding
     * stored on the model, if there is one. It then clears showWatermark and logs an analytics
     * event, even when no binding is stored.
     */
    public final void _internalCallbackOnClick2(int sourceId , android.view.View callbackArg_0) {
        app.editor.clip.EditViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // hide the watermark and remember that it was removed
            VideoEditPageBinding binding = viewModel.binding;
            if (binding != null) {
                android.widget.RelativeLayout watermarkLayout = binding.watermarkLayout;
                if (watermarkLayout != null) {
                    watermarkLayout.setVisibility(android.view.View.GONE);
                }
            }
            viewModel.showWatermark = false;
            Analytics.logEvent("r_6_5video_editpage_mark_del");
        }
    }

    @Override
    public final void onItemAction(int sourceId, android.view.View callbackArg_0) {
        // Ids 1 to 3 map to the handler with the same number. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                _internalCallbackOnClick1(sourceId, callbackArg_0);
                break;
            }
            case 2: {
                _internalCallbackOnClick2(sourceId, callbackArg_0);
                break;
            }
            case 3: {
                _internalCallbackOnClick3(sourceId, callbackArg_0);
                break;
            }
        }
    }
    /**
     * Starts with every bit set and is narrowed to 0x10 by the invalidateAll call at the end of
     * the constructor.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.controlsLiveData
        flag 1 (0x2L): viewModel.seekingLiveData
        flag 2 (0x4L): viewModel.readyLiveData
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
