/*
 * Saves the recorder engine picked in a debug spinner to AppPrefs under recorder_engine_key,
 * looking up the selected position in the recorder_engine array; clearing the selection stores an
 * empty string.
 */
package app.debug

import android.view.View
import android.widget.AdapterView
import app.event.AppPrefs
import com.synerix.android.mix.recorderpro.ui.debug.DebugTestActivity
import com.xuq.recorder.R

/**
 * Stores the recorder engine picked in the debug screen.
 */
class RecorderEngineSelectedListener(val activity: DebugTestActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner position is used directly as the index into this array.
        val allEngines = activity.resources.getStringArray(R.array.recorder_engine)
        AppPrefs.putString("recorder_engine_key", allEngines[position])
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        AppPrefs.putString("recorder_engine_key", "")
    }
}
