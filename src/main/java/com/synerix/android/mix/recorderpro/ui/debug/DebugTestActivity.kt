package com.synerix.android.mix.recorderpro.ui.debug

import android.os.Bundle
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import unnamed.EngineSwitchCheckListener
import app.debug.RecorderEngineSpinnerListener
import app.debug.SettingsViewModel
import app.event.AppPrefs
import app.main.ToolbarActivity
import app.main.MainRepository
import app.ui.binding2.RecorderSettingsBindingImpl
import com.xuq.recorder.R

class DebugTestActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding =
            DataBindingUtil.setContentView<RecorderSettingsBindingImpl>(
                this,
                R.layout.debug_test_activity
            )
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = this
        binding.viewModel = settingsViewModel

        setHomeAsUp()
        setActionBarTitle("Debug Test")

        // Each switch is set from its stored pref before its listener is attached, so restoring
        // the saved state does not trigger a change callback.
        findViewById<SwitchCompat>(R.id.recorder_engine_switch).isChecked =
            AppPrefs.getBoolean2("recorder_engine_switch_key", false)
        findViewById<SwitchCompat>(R.id.recorder_engine_switch)
            .setOnCheckedChangeListener(EngineSwitchCheckListener(0, this))

        findViewById<AppCompatSpinner>(R.id.recorder_engine_sp).onItemSelectedListener =
            RecorderEngineSpinnerListener(this)

        findViewById<SwitchCompat>(R.id.lite_full_switch).isChecked =
            AppPrefs.getBoolean2("application_switch_key", false)
        findViewById<SwitchCompat>(R.id.lite_full_switch)
            .setOnCheckedChangeListener(EngineSwitchCheckListener(1, this))

        findViewById<SwitchCompat>(R.id.full_edit_text_switch).isChecked =
            AppPrefs.getBoolean2("full_edit_text_switch_key", false)
        findViewById<SwitchCompat>(R.id.full_edit_text_switch)
            .setOnCheckedChangeListener(EngineSwitchCheckListener(2, this))

    }

    /**
     * The view model is built lazily on first access, with the repository singleton.
     */
    private val settingsViewModel: SettingsViewModel by lazy {
        SettingsViewModel(
            MainRepository.getInstance()
        )
    }
}
