/*
 * Backs the recording screen with one-shot ContentEvent streams, observable icon and visibility
 * fields for data binding, and actions for recording, the menu and settings. toggleRecording never
 * starts or stops recording itself: it checks whether the floating window is showing and posts
 * STOP or START to the shared FenvoDorState command stream.
 */
package app.gallery.ui

import android.content.Intent
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.fenvodor.FenvoDorController
import app.fenvodor.FenvoDorState
import app.rating.Analytics
import app.ui.events.ContentEvent
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import com.xuq.recorder.R

class RecordViewModel : ViewModel() {
    val dialogEvents = MutableLiveData<ContentEvent<Boolean>>()
    val navigationEvents = MutableLiveData<ContentEvent<RecordMode>>()
    val mediaPermissionRequest = MutableLiveData<ContentEvent<Boolean>>()

    /**
     * Starts at -1 instead of a drawable id until an icon is assigned.
     */
    val fabIconRes = ObservableInt(-1)
    val pauseIconRes = ObservableInt(R.drawable.ic_fab_pause)
    val isPausedVisible = ObservableBoolean(false)
    val isFabEnabled = ObservableBoolean(true)
    val isMenuOpen = ObservableBoolean(false)

    /**
     * Starts in Normal mode with the timer shown.
     */
    val mode = MutableLiveData(RecordMode.Normal)
    val isTimerShown = MutableLiveData(true)
    val stateChange = MutableLiveData<StateChange>()

    val menuVisible = MutableLiveData<Boolean>()
    /**
     * Uses postValue, so it can be called from any thread; observers see false only after the main
     * thread processes it.
     */
    fun hideMenu() {
        menuVisible.postValue(false)
    }

    fun toggleRecording() {
        val controller = FenvoDorController.obtain()
        // A missing manager or window counts as not showing, so START is sent.
        val isShowing = controller.manager?.floatWindow?.isShowing ?: false
        if (isShowing) {
            FenvoDorState.commandState.postValue(ContentEvent(FenvoDorState.Command.STOP))
        } else {
            FenvoDorState.commandState.postValue(ContentEvent(FenvoDorState.Command.START))
        }
    }

    fun openSettings(view: View) {
        // The analytics event is logged before the settings screen is launched.
        Analytics.logEvent("r_5_3home_setting")
        val context = view.context
        context.startActivity(Intent(context, SettingsActivity::class.java))
        // Hides the menu after starting settings, so it is closed when the user comes back.
        menuVisible.postValue(false)
    }
}
