/*
 * Backs the debug settings page: a click on a row flips every switch the row holds, and a test
 * action posts a caught exception to the shared crash LiveData.
 */
package app.debug

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.children
import androidx.lifecycle.AndroidViewModel
import app.main.RecorderApp
import app.recorder.util.CrashKeys

class SettingsViewModel(app:Application) : AndroidViewModel(app) {
    /**
     * The no-argument constructor takes the application from RecorderApp.instance, which
     * RecorderApp.onCreate assigns.
     */
    constructor() : this(RecorderApp.instance)
    /** A row of the debug page toggles the switch it holds. */
    fun onSwitchItemClick(view: View) {
        (view as ViewGroup).children.filterIsInstance<CompoundButton>().forEach { it.toggle() }
    }

    fun reportTestCrash(view:View){
        try {
            throw NullPointerException("report nullPointException test")
        }catch (ex:Exception){
            // The exception is posted only if errorLiveData exists, and it is never rethrown.
            CrashKeys.errorLiveData?.postValue(ex)
        }
    }
}
