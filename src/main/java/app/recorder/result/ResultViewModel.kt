/*
 * Handles the result screen's close, delete, edit and play actions for the recording held in uri.
 * Each action reads uri at click time and skips its work when uri is empty, yet still logs
 * analytics. Results reach the rest of the app only through EventBus posts, and the hosting
 * activity is then finished.
 */
package app.recorder.result

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.event.EventBus
import app.rating.Analytics
import app.rating.ConfirmDialog
import app.rating.ShownUrlCache
import app.ui.events.ContentEvent
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

class ResultViewModel : ViewModel() {

    val uri = ObservableField<Uri>()

    /**
     * Does nothing when the view's context is not itself an Activity, such as a ContextWrapper
     * around one.
     */
    fun closeActivity(view: View) {
        val context = view.context
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * 删除录屏
     */
    fun deleteRecord(view: View) {
        // Analytics is logged as soon as the dialog is requested, not on confirmation. The view's
        // context must be a FragmentActivity, or the cast throws.
        uri.get()?.let { data ->
            (view.context as FragmentActivity).supportFragmentManager.beginTransaction().also { txn ->
                val dialog = ConfirmDialog().apply {
                    // Runs only on confirm. It drops the cached URL, posts the uri and an
                    // empty-string event, then closes the screen.
                    onDeleteClick = {
                        ShownUrlCache.removeVideoUrl(data.toString())
                        EventBus.uriEvents.postValue(ContentEvent(data))
                        EventBus.stringEvents.postValue(ContentEvent(""))
                        closeActivity(view)
                    }
                }
                txn.add(dialog, "confirm_dialog")
                txn.commit()
            }
        }
        Analytics.logEvent("r_3_5record_result_del", DeleteReportInit.instance)
    }

    /**
     * 启动编辑
     */
    fun editRecord(view: View) {
        uri.get()?.let {
            EventBus.deleteEvents.postValue(EventBus.contextUriEvent(view.context, it))
        }
        Analytics.logEvent("r_3_5record_result_edit", EditReportInit.instance)
        closeActivity(view)
    }

    /**
     * 播放录屏
     */
    fun playRecord(view: View) {
        uri.get()?.let {
            ShownUrlCache.removeVideoUrl(it.toString())
            EventBus.contextUriEvents.postValue(EventBus.contextUriEvent(view.context, it))
        }
        closeActivity(view)
        Analytics.logEvent("r_3_5record_result_play", PlayReportInit.instance)
    }
}
