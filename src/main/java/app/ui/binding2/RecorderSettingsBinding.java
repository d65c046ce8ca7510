/*
 * Declares the two top-level option rows of the settings screen and the settings view model for
 * the implementation to bind. The constructor receives the screen's switches, spinner and layouts
 * in the implementation's mapping order but keeps only these two rows.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.debug.SettingsViewModel;

public abstract class RecorderSettingsBinding extends ViewDataBinding {
    public final LinearLayout recorderEngineLayout;
    public final LinearLayout liteFullLayout;
    @Nullable
    public SettingsViewModel viewModel;

    /**
     * The int is the number of observed fields; the implementation passes 0.
     */
    public RecorderSettingsBinding(Object object, View view, int n, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, LinearLayout linearLayout, LinearLayout linearLayout2, AppCompatSpinner appCompatSpinner, SwitchCompat switchCompat4, LinearLayout linearLayout3) {
        super(object, view, n);
        this.recorderEngineLayout = linearLayout;
        this.liteFullLayout = linearLayout2;
    }
}
