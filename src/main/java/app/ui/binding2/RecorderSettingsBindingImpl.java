/*
 * Wires click handling for the settings rows. Six ClickForwarder listeners are built with this
 * binding and ids 1 to 6, matching onAction's cases, which act only when a SettingsViewModel is
 * set. The listeners are attached once, when executeBindings consumes invalidateAll's bit 2.
 * setViewModel sets bit 1, which executeBindings does not check, so a new model changes nothing on
 * screen and is simply read at the next click. No observable fields are registered, so
 * onFieldChange never schedules work.
 */
package app.ui.binding2;

import android.os.Process;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.click2.ClickForwarder;
import app.debug.SettingsViewModel;

import com.xuq.recorder.R;

public class RecorderSettingsBindingImpl extends RecorderSettingsBinding implements ClickForwarder.ClickHandler {

    /**
     * Views found only by resource id, at mapped indexes 7 to 12. They are passed to the base
     * constructor rather than tagged in the layout.
     */
    public static final SparseIntArray idMap;

    static {
        SparseIntArray nearby = new SparseIntArray();
        idMap = nearby;
        nearby.put(R.id.switch_recorder_engine, 7);
        idMap.put(R.id.recorder_engine_sp, 8);
        idMap.put(R.id.recorder_engine_switch, 9);
        idMap.put(R.id.lite_full_switch, 10);
        idMap.put(R.id.full_edit_text_switch, 11);
        idMap.put(R.id.camera_switch, 12);
    }

    public final LinearLayout fullEditTextLayout;

    public final LinearLayout liteFullSwitchLayout;

    public final LinearLayout recorderEngineSwitchLayout;

    public final LinearLayout cameraSwitchLayout;

    public final View.OnClickListener settingsListener;

    public final View.OnClickListener recorderEngineLayoutListener;

    public final View.OnClickListener liteFullLayoutListener;

    public final View.OnClickListener cameraSwitchLayoutListener;

    public final View.OnClickListener fullEditTextLayoutListener;

    public final View.OnClickListener switchRecorderEngineListener;

    public final LinearLayout switchRecorderEngine;

    /**
     * Bit 1 means the view model was replaced and bit 2 a full invalidation; only bit 2 leads to
     * work.
     */
    public long dirtyFlags;

    public RecorderSettingsBindingImpl(DataBindingComponent component, View view) {
        // the views are mapped once and shared by both constructors
        this(component, view, ViewDataBinding.mapBindings(component, view, 13, null, idMap));
    }

    private RecorderSettingsBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Indexes 0 to 6 are the root and the tagged layouts, and 7 to 12 come from idMap. The 0
        // tells the base class that no fields are observed.
        super(component, view, 0, (SwitchCompat) objects[12], (SwitchCompat) objects[11], (SwitchCompat) objects[10], (LinearLayout) objects[1], (LinearLayout) objects[2], (AppCompatSpinner) objects[8], (SwitchCompat) objects[9], (LinearLayout) objects[7]);
        this.dirtyFlags = -1L;
        this.switchRecorderEngine = (LinearLayout) objects[0];
        this.switchRecorderEngine.setTag(null);
        this.fullEditTextLayout = (LinearLayout) objects[3];
        this.fullEditTextLayout.setTag(null);
        this.liteFullSwitchLayout = (LinearLayout) objects[4];
        this.liteFullSwitchLayout.setTag(null);
        this.recorderEngineSwitchLayout = (LinearLayout) objects[5];
        this.recorderEngineSwitchLayout.setTag(null);
        this.cameraSwitchLayout = (LinearLayout) objects[6];
        this.cameraSwitchLayout.setTag(null);
        this.recorderEngineLayout.setTag(null);
        this.liteFullLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // The forwarders are created once. Which layout each one ends up on is decided in
        // executeBindings, not by the field names.
        this.settingsListener = new ClickForwarder(this, 3);
        this.recorderEngineLayoutListener = new ClickForwarder(this, 4);
        this.liteFullLayoutListener = new ClickForwarder(this, 1);
        this.cameraSwitchLayoutListener = new ClickForwarder(this, 2);
        this.fullEditTextLayoutListener = new ClickForwarder(this, 5);
        this.switchRecorderEngineListener = new ClickForwarder(this, 6);
        invalidateAll();
    }

    public void setViewModel(@Nullable SettingsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    /**
     * Every case checks the view model first, so with no model a click does nothing.
     */
    @Override
    public final void onAction(int clickId, View view) {
        boolean settingsViewModelTag = false;
        switch (clickId) {
            case 1:
                SettingsViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    settingsViewModelTag = true;
                }
                if (settingsViewModelTag) {
                    throw new NullPointerException("this is a nullPointException test");
                }
                break;
            // Ids 2, 3 and 4 all pass the clicked view to onSwitchItemClick, so one handler
            // receives each row's own view.
            case 2:
                SettingsViewModel viewModel3 = this.viewModel;
                if (viewModel3 != null) {
                    settingsViewModelTag = true;
                }
                if (settingsViewModelTag) {
                    viewModel3.onSwitchItemClick(view);
                }
                break;
            case 3:
                SettingsViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    settingsViewModelTag = true;
                }
                if (settingsViewModelTag) {
                    viewModel2.onSwitchItemClick(view);
                }
                break;
            case 4:
                SettingsViewModel viewModel4 = this.viewModel;
                if (viewModel4 != null) {
                    settingsViewModelTag = true;
                }
                if (settingsViewModelTag) {
                    viewModel4.onSwitchItemClick(view);
                }
                break;
            case 5:
                // the view model's handler for this item does nothing
                break;
            // Id 6 ends the app's own process through Process.killProcess on its pid, but only
            // when a view model is set.
            case 6:
                SettingsViewModel viewModel5 = this.viewModel;
                if (viewModel5 != null) {
                    settingsViewModelTag = true;
                }
                if (settingsViewModelTag) {
                    Process.killProcess(Process.myPid());
                }
                break;
        }
    }

    @Override
    public void executeBindings() {
        long flags;
        // The flags are taken and cleared under the lock, so a change made during binding is not
        // lost.
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Listener ids by layout: fullEditTextLayout 3, liteFullSwitchLayout 4,
        // recorderEngineSwitchLayout 5, cameraSwitchLayout 6, recorderEngineLayout 1,
        // liteFullLayout 2. For example, a click on cameraSwitchLayout with a model set ends the
        // process, and recorderEngineSwitchLayout does nothing.
        if((flags & 2) != 0) {
            this.fullEditTextLayout.setOnClickListener(this.settingsListener);
            this.liteFullSwitchLayout.setOnClickListener(this.recorderEngineLayoutListener);
            this.recorderEngineSwitchLayout.setOnClickListener(this.fullEditTextLayoutListener);
            this.cameraSwitchLayout.setOnClickListener(this.switchRecorderEngineListener);
            this.recorderEngineLayout.setOnClickListener(this.liteFullLayoutListener);
            this.liteFullLayout.setOnClickListener(this.cameraSwitchLayoutListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean disableHide;
        synchronized(this) {
            disableHide = this.dirtyFlags != 0 ? true : false;
        }
        return disableHide;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flags are assigned rather than ORed, because bit 2 is the only bit
            // executeBindings reads.
            this.dirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int flag, @Nullable Object object) {
        // Variable id 2 is the view model, the same id passed to notifyPropertyChanged.
        if (2 == flag) {
            setViewModel((SettingsViewModel) object);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
