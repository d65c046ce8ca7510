/*
 * Declares the views of the recording controls screen and the record view model that a subclass
 * binds to them. The views are the start, pause, stop, restart and settings buttons, a timer, a
 * content layout and two included layouts. The constructor only stores references; setViewModel
 * and the rebind it schedules are left to the implementation.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.gallery.ui.RecordViewModel;

import com.synerix.android.recorder.base.widget.Chronometer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class RecordControlsBinding extends ViewDataBinding {
    public final FloatingActionButton restartButton;
    public final ConstraintLayout contentLayout;
    public final Chronometer timerView;
    public final FloatingActionButton startButton;
    public final FloatingActionButton pauseButton;
    public final FloatingActionButton stopButton;
    /**
     * These are the bindings of the included layouts. The implementation forwards the view model,
     * lifecycle owner, invalidation and pending bindings to them.
     */
    public final BaseSettingItemBinding audioSwitchGuide;
    public final BaseButtonBinding reqMediaGuide;
    public final FloatingActionButton settingsButton;
    @Nullable
    public RecordViewModel viewModel;

    public abstract void setViewModel(@Nullable RecordViewModel recordViewModel);

    /**
     * The int is the number of observed local fields the base class tracks; the implementation
     * passes 7.
     */
    public RecordControlsBinding(Object object, View view, int n, FloatingActionButton floatingActionButton, ConstraintLayout constraintLayout, Chronometer chronometer, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, FloatingActionButton floatingActionButton4, BaseSettingItemBinding baseSettingItemBinding, BaseButtonBinding baseButtonBinding, FloatingActionButton floatingActionButton5, Toolbar toolbar) {
        super(object, view, n);
        this.restartButton = floatingActionButton;
        this.contentLayout = constraintLayout;
        this.timerView = chronometer;
        this.startButton = floatingActionButton2;
        this.pauseButton = floatingActionButton3;
        this.stopButton = floatingActionButton4;
        this.audioSwitchGuide = baseSettingItemBinding;
        this.reqMediaGuide = baseButtonBinding;
        this.settingsButton = floatingActionButton5;
    }
}
