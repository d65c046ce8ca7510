/*
 * Debug-screen switch listener whose three kinds share one behavior. The recorder engine spinner
 * is enabled exactly when the switch is checked. The checked state is also saved to AppPrefs under
 * a key that differs by kind: kind 0 writes "recorder_engine_switch_key", kind 1
 * "application_switch_key" and kind 2 "full_edit_text_switch_key".
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import app.event.AppPrefs;
import com.synerix.android.mix.recorderpro.ui.debug.DebugTestActivity;
import com.xuq.recorder.R;

public final class EngineSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    /**
     * Must be the DebugTestActivity that holds the spinner; the cast is made on each change.
     */
    public final Object owner;

    public EngineSwitchCheckListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    // All kinds drive the same spinner, so switching any one of them off disables
                    // it.
                    Spinner spinner = (AppCompatSpinner) ((DebugTestActivity) this.owner).findCachedView(R.id.recorder_engine_sp);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spinner, "recorder_engine_sp");
                    spinner.setEnabled(b);
                    // The preference is written on every change, including changes made in code
                    // through setChecked.
                    AppPrefs.INSTANCE.putBoolean("full_edit_text_switch_key", b);
                    return;
                }
            } else {
                Spinner spinner = (AppCompatSpinner) ((DebugTestActivity) this.owner).findCachedView(R.id.recorder_engine_sp);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spinner, "recorder_engine_sp");
                spinner.setEnabled(b);
                AppPrefs.INSTANCE.putBoolean("application_switch_key", b);
                return;
            }
        } else {
            Spinner spinner = (AppCompatSpinner) ((DebugTestActivity) this.owner).findCachedView(R.id.recorder_engine_sp);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spinner, "recorder_engine_sp");
            spinner.setEnabled(b);
            AppPrefs.INSTANCE.putBoolean("recorder_engine_switch_key", b);
            return;
        }
    }
}
