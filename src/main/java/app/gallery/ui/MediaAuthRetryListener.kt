/*
 * Retry button of a media permission dialog: it dismisses the dialog, logs the retry and allow
 * events, and posts a ContentEvent(true) to the view model's media permission request.
 */
package app.gallery.ui

import android.content.DialogInterface
import app.rating.Analytics
import app.ui.events.ContentEvent
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class MediaAuthRetryListener(val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Analytics.logEvent("r_2_3_2media_auth_reconfirm_retry")
        // postValue hands the value over to the main thread later, so observers see the request
        // after this click returns.
        activity.viewModel.mediaPermissionRequest.postValue(ContentEvent(true))
        Analytics.logEvent("r_2_3media_auth_allow")
    }
}
