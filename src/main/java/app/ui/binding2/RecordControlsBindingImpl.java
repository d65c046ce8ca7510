/*
 * Drives the recording controls from a RecordViewModel. Five observables of the model (fab icon
 * resource, paused-visible flag, pause icon resource, fab-enabled flag, menu-open flag) are
 * registered as local fields 0, 1, 2, 4 and 6. Their changes, a new model or a full invalidation
 * set bits in dirtyFlags, and executeBindings recomputes and applies only the affected values. The
 * buttons get ClickForwarder listeners built with this binding and ids 1 to 5, matching onAction's
 * cases, which post record events or call the model. The two included bindings receive the model,
 * lifecycle owner, invalidation and pending-binding flushes from this one.
 */
package app.ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.permission.ScreenRecorder;
import app.recorder.progress.event.RecordEvent;
import app.recorder.progress.event.RecordEventBus;
import app.recorder.state.RecordState;
import app.recorder.util.RecorderUtilsKt;
import app.ui.click2.ClickForwarder;
import app.gallery.ui.RecordViewModel;

import com.synerix.android.recorder.base.widget.Chronometer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.xuq.recorder.R;

public class RecordControlsBindingImpl extends RecordControlsBinding implements ClickForwarder.ClickHandler {

    /**
     * Layout 0, the root, includes the request-media layout at view index 8 and the audio-switch
     * guide at index 9, out of 11 mapped views.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Holds views reached only by resource id: the toolbar maps to index 10.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public final CoordinatorLayout mboundView0;

    public final View.OnClickListener mOnClick;

    public final View.OnClickListener mOnClick2;

    public final View.OnClickListener mOnClick3;

    public final View.OnClickListener mOnClick4;

    public final View.OnClickListener mOnClick5;

    /**
     * Bits: 1 fab icon, 2 paused-visible, 4 pause icon, 8 audio-switch guide, 16 fab-enabled, 32
     * request-media guide, 64 menu-open, 128 view model replaced, 256 full invalidation. A mask
     * such as 386 (256 + 128 + 2) selects one value plus the two global bits.
     */
    public long dirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(11);
        String[] includes = new String[]{"layout_req_media", "layout_audio_switch_guide"};
        includedLayouts.layouts[0] = includes;
        includedLayouts.indexes[0] = new int[]{8, 9};
        includedLayouts.layoutIds[0] = new int[]{R.layout.layout_req_media, R.layout.layout_audio_switch_guide};
        sIncludes = includedLayouts;

        SparseIntArray ids = new SparseIntArray();
        ids.put(R.id.toolbar, 10);
        sViewsWithIds = ids;
    }

    public RecordControlsBindingImpl(DataBindingComponent component, View view) {
        // the views are mapped once and shared by both constructors
        this(component, view, RecordControlsBindingImpl.mapBindings(component, view));
    }

    private RecordControlsBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Index 0 is the root CoordinatorLayout, 1 the content layout, 2 settings, 3 pause, 4
        // stop, 5 the timer, 6 start, 7 restart, 8 and 9 the included layouts, and 10 the toolbar.
        // The 7 is the count of observed local fields, ids 0 to 6.
        super(component, view, 7
                , (FloatingActionButton) objects[7]
                , (ConstraintLayout) objects[1]
                , (Chronometer) objects[5]
                , (FloatingActionButton) objects[6]
                , (FloatingActionButton) objects[3]
                , (FloatingActionButton) objects[4]
                , (BaseSettingItemBinding) objects[9]
                , (BaseButtonBinding) objects[8]
                , (FloatingActionButton) objects[2]
                , (Toolbar) objects[10]);

        this.restartButton.setTag(null);
        this.contentLayout.setTag(null);
        this.timerView.setTag(null);
        this.startButton.setTag(null);
        this.pauseButton.setTag(null);
        this.stopButton.setTag(null);
        // Linking the included bindings to this one routes their rebind requests through this
        // binding, so one executeBindings pass covers all three.
        ViewDataBinding viewBinding = this.audioSwitchGuide;
        if(viewBinding != null) {
            viewBinding.mContainingBinding = this;
        }
        viewBinding = this.reqMediaGuide;
        if(viewBinding != null) {
            viewBinding.mContainingBinding = this;
        }

        this.mboundView0 = (CoordinatorLayout) objects[0];
        this.mboundView0.setTag(null);
        this.settingsButton.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Click ids: 4 start, 2 pause, 5 restart, 3 stop and 1 settings, matching the buttons they
        // are attached to in executeBindings.
        this.mOnClick = new ClickForwarder(this, 4);
        this.mOnClick2 = new ClickForwarder(this, 2);
        this.mOnClick3 = new ClickForwarder(this, 5);
        this.mOnClick4 = new ClickForwarder(this, 3);
        this.mOnClick5 = new ClickForwarder(this, 1);
        this.invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable RecordViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 128 makes the next pass re-read every observable from the new model and pass the
            // model to the included bindings.
            this.dirtyFlags = this.dirtyFlags | 128;
        }
        // 12 is also the variable id that setVariable accepts for the view model.
        this.notifyPropertyChanged(12);
        this.requestRebind();
    }

    /**
     * Every action requires a non-null view model, even those that only post to RecordEventBus.
     * With no model, a click does nothing.
     */
    @Override
    public final void onAction(int clickId, View view) {
        boolean condition = false;
        switch(clickId) {
            // Id 1, the settings button, toggles recording on the view model, and id 5, the
            // restart button, does the same.
            case 1: {
                RecordViewModel viewModel = this.viewModel;
                if(viewModel != null) {
                    condition = true;
                }
                if(condition) {
                    viewModel.toggleRecording();
                }
                break;
            }
            // The pause button posts PauseRecord while ScreenRecorder reports Recording and
            // ResumeRecord while it reports Pause. In any other state it posts nothing.
            case 2: {
                RecordViewModel viewModel = this.viewModel;
                if(viewModel != null) {
                    condition = true;
                }
                if(condition) {
                    if(ScreenRecorder.recordState == RecordState.Recording) {
                        RecordEventBus.post(RecordEvent.PauseRecord, "app");
                    }

                    if(ScreenRecorder.recordState == RecordState.Pause) {
                        RecordEventBus.post(RecordEvent.ResumeRecord, "app");
                    }
                }
                break;
            }
            case 3: {
                RecordViewModel viewModel = this.viewModel;
                if(viewModel != null) {
                    condition = true;
                }
                if(condition) {
                    RecordEventBus.post(RecordEvent.StopRecord, "app");
                }
                break;
            }
            // Start and stop only post events; the view model is checked but not called.
            case 4: {
                RecordViewModel viewModel = this.viewModel;
                if(viewModel != null) {
                    condition = true;
                }
                if(condition) {
                    RecordEventBus.post(RecordEvent.StartRecord, "app");
                }
                break;
            }
            case 5: {
                RecordViewModel viewModel = this.viewModel;
                if(viewModel != null) {
                    condition = true;
                }
                if(condition) {
                    viewModel.toggleRecording();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        // taskEnable is this pass's snapshot of dirtyFlags. A value whose bits are clear stays 0
        // and is never applied.
        long taskEnable;
        int pauseIconResId;
        int fabIconResId;
        int recordTimerVisibility;
        int pauseStatusVisibility;
        int customLayoutVisibility;
        boolean fabEnable;
        int customLayoutStatus;
        ObservableInt viewIds;
        ObservableBoolean first;
        boolean isPaused;
        ObservableInt viewIds2;
        ObservableBoolean viewIds3;
        ObservableBoolean viewIds4;
        boolean isMenuOpen;
        synchronized(this) {
            taskEnable = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        RecordViewModel viewModel = this.viewModel;
        fabEnable = false;
        isPaused = false;
        // 471 is the union of every value mask (bits 1, 2, 4, 16, 64, 128 and 256). When none is
        // set, nothing is recomputed, and every setter section below is skipped because its mask
        // lies inside 471.
        if((taskEnable & 471) != 0L) {
            if((taskEnable & 385) != 0L) {
                viewIds = viewModel != null ? viewModel.getFabIconRes() : null;
                // Registering under field id 0 ties this ObservableInt to bit 1 through
                // onFieldChange. A null model drops the previous registration.
                this.updateRegistration(0, viewIds);
                fabIconResId = viewIds != null ? viewIds.mValue : 0;
            }
            else {
                fabIconResId = 0;
            }

            if((taskEnable & 386) != 0L) {
                // With a null model isPaused stays false, which shows start and restart and hides
                // the rest.
                first = viewModel != null ? viewModel.isPausedVisible() : null;
                this.updateRegistration(1, first);
                if(first != null) {
                    isPaused = first.mValue;
                }

                if((taskEnable & 386L) != 0) {
                    taskEnable |= isPaused ? 1024 | 4096 : 512 | 2048;
                }

                // 0 is VISIBLE and 8 is GONE. When paused-visible is true, the timer and the
                // pause, stop and settings buttons show, and start and restart are gone. When it
                // is false, the two sets swap.
                customLayoutVisibility = isPaused ? 0 : 8;
                customLayoutStatus = isPaused ? 8 : 0;
            }
            else {
                customLayoutVisibility = 0;
                customLayoutStatus = 0;
            }

            if((taskEnable & 388) != 0L) {
                viewIds2 = viewModel != null ? viewModel.getPauseIconRes() : null;
                this.updateRegistration(2, viewIds2);
                if(viewIds2 != null) {
                    pauseIconResId = viewIds2.mValue;
                }
                else {
                    pauseIconResId = 0;
                }
            }
            else {
                pauseIconResId = 0;
            }

            if((taskEnable & 400) != 0L) {
                viewIds3 = viewModel != null ? viewModel.isFabEnabled() : null;
                this.updateRegistration(4, viewIds3);
                if(viewIds3 != null) {
                    fabEnable = viewIds3.mValue;
                }

                if((taskEnable & 400L) != 0) {
                    taskEnable |= fabEnable ? 65536 : 32768;
                }

                // When the fab is enabled, the content layout shows (0). When disabled, the layout
                // becomes INVISIBLE (4), which keeps its space in the layout.
                pauseStatusVisibility = fabEnable ? 0 : 4;
            }
            else {
                pauseStatusVisibility = 0;
            }

            if((taskEnable & 448) != 0L) {
                viewIds4 = viewModel != null ? viewModel.isMenuOpen() : null;
                this.updateRegistration(6, viewIds4);
                if(viewIds4 != null) {
                    isMenuOpen = viewIds4.mValue;
                }
                else {
                    isMenuOpen = false;
                }

                if((taskEnable & 448L) != 0) {
                    taskEnable |= isMenuOpen ? 16384 : 8192;
                }

                // When the menu is open, the request-media layout's root shows; when closed, it is
                // hidden with GONE (8).
                recordTimerVisibility = isMenuOpen ? 0 : 8;
            }
            else {
                recordTimerVisibility = 0;
            }
        }
        else {
            recordTimerVisibility = 0;
            customLayoutVisibility = 0;
            customLayoutStatus = 0;
            fabIconResId = 0;
            pauseIconResId = 0;
            pauseStatusVisibility = 0;
        }

        // Applied whenever bit 2, 128 or 256 is set, so a new model whose paused-visible flag is
        // false puts the buttons back in the start state.
        if((taskEnable & 386) != 0L) {
            this.restartButton.setVisibility(customLayoutStatus);
            this.timerView.setVisibility(customLayoutVisibility);
            this.startButton.setVisibility(customLayoutStatus);
            this.pauseButton.setVisibility(customLayoutVisibility);
            this.stopButton.setVisibility(customLayoutVisibility);
            this.settingsButton.setVisibility(customLayoutVisibility);
        }

        // Listeners are attached only on a full invalidation, because the forwarders never change
        // and the view model is read at click time.
        if((taskEnable & 256) != 0L) {
            this.restartButton.setOnClickListener(this.mOnClick3);
            this.startButton.setOnClickListener(this.mOnClick);
            this.pauseButton.setOnClickListener(this.mOnClick2);
            this.stopButton.setOnClickListener(this.mOnClick4);
            this.settingsButton.setOnClickListener(this.mOnClick5);
        }

        if((taskEnable & 400) != 0L) {
            this.contentLayout.setVisibility(pauseStatusVisibility);
        }

        if((taskEnable & 385) != 0L) {
            // The fab icon resource value goes to setupChronometerState together with the timer
            // view, not to a button.
            RecorderUtilsKt.setupChronometerState(this.timerView, fabIconResId);
        }

        if((taskEnable & 388) != 0L) {
            FloatingActionButton button = this.pauseButton;
            // With no model the resource id is 0, which leaves the button without an image.
            button.setImageResource(pauseIconResId);
        }

        if((taskEnable & 384) != 0L) {
            // Both included layouts bind the same RecordViewModel this binding holds.
            this.audioSwitchGuide.setViewModel(viewModel);
            this.reqMediaGuide.setViewModel(viewModel);
        }

        if((448L & taskEnable) != 0L) {
            ViewDataBinding viewBinding = this.reqMediaGuide;
            ((BaseButtonBinding) viewBinding).getRoot().setVisibility(recordTimerVisibility);
        }

        // The included bindings are flushed on every pass, even when this binding had no bits set,
        // so their own pending changes are applied here.
        this.reqMediaGuide.executePendingBindings();
        this.audioSwitchGuide.executePendingBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean search;
        synchronized(this) {
            search = this.dirtyFlags != 0 ? true : false;
        }
        // Bindings are pending if this binding has dirty bits or either included binding still has
        // work.
        if(!search) {
            boolean b2 = this.reqMediaGuide.hasPendingBindings();
            if(!b2) {
                b2 = this.audioSwitchGuide.hasPendingBindings();
                if(!b2) {

                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flags are assigned rather than ORed: every section mask contains bit 256, so
            // earlier bits add nothing.
            this.dirtyFlags = 256;
        }
        // The included bindings are invalidated too, so their full state is reapplied when this
        // pass flushes them.
        this.reqMediaGuide.invalidateAll();
        this.audioSwitchGuide.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int flags, Object object, int switchTotalSize) {
        boolean type = true;
        switch(flags) {
            case 0: {
                object = (ObservableInt) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 1;
                    }
                    break;
                }
                type = false;
                break;
            }
            case 1: {
                object = (ObservableBoolean) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 2;
                    }
                    break;
                }
                type = false;
                break;
            }
            case 2: {
                object = (ObservableInt) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 4;
                    }
                    break;
                }
                type = false;
                break;
            }
            case 3: {
                object = (BaseSettingItemBinding) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 8;
                    }
                    break;
                }
                type = false;
                break;
            }
            case 4: {
                object = (ObservableBoolean) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 16;
                    }
                    break;
                }
                type = false;
                break;
            }
            case 5: {
                object = (BaseButtonBinding) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 32;
                    }
                    break;
                }
                type = false;
                break;
            }
            case 6: {
                object = (ObservableBoolean) object;
                if(switchTotalSize == 0) {
                    synchronized (this) {
                        this.dirtyFlags = this.dirtyFlags | 64;
                    }
                    break;
                }
                type = false;
                break;
            }
            default: {
                type = false;
                break;
            }
        }
        return type;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        // The lifecycle owner is forwarded so the included layouts observe with the same lifecycle
        // as this binding.
        super.setLifecycleOwner(owner);
        this.reqMediaGuide.setLifecycleOwner(owner);
        this.audioSwitchGuide.setLifecycleOwner(owner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object viewModel) {
        boolean result = true;
        // 12 is the only variable this layout accepts. Any other id returns false, telling the
        // caller it was not set.
        if(variableId == 12) {
            this.setViewModel(((RecordViewModel) viewModel));
        }
        else {
            result = false;
        }

        return result;
    }

    @NonNull
    private static Object[] mapBindings(DataBindingComponent component, View v) {
        // Maps the 11 views using the include table and the id table built in the static block.
        return ViewDataBinding.mapBindings(component, v, 11, RecordControlsBindingImpl.sIncludes, RecordControlsBindingImpl.sViewsWithIds);
    }
}
