/*
 * Shared helpers for a share link chosen by an options flag, for launching the feedback screen,
 * for a dialog that asks before leaving, and for setting full-screen layout flags.
 */
package app.rating

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.event.Options
import com.synerix.android.lib.feedback.FeedbackActivity
import com.xuq.recorder.R

/**
 * The getter runs on each access, so a change to the Options flag takes effect without caching.
 */
val shareUrl: String
    get() = if (Options.Holder.instance.enabled)
        "https://share.example/Best" else
        "market://details?id=com.example.app"

fun openFeedback(context: Context, stars: Int) {
    // Passes the star rating and theme color, and turns on image upload with at most three images
    // and a submit action.
    with (Intent(context, FeedbackActivity::class.java)) {
        putExtra("stars", stars)
        putExtra(
            "primary_color",
            ContextCompat.getColor(context, R.color.themeColor)
        )
        putExtra("key_upload_image", true)
        putExtra("key_img_max_count", 3)
        putExtra("feedback_action_submit", true)
        context.startActivity(this)
    }
}

/**
 * Exit runs the callback, while Cancel and touching outside only dismiss, because the dialog is
 * cancelable.
 */
fun Context.showMediaEditTipsDialog(onPositiveClick: () -> Unit) {
    AlertDialog.Builder(this).run {
        setCancelable(true)
        setMessage(R.string.before_leave_tips)
        setPositiveButton(R.string.exit) { _, _ -> onPositiveClick() }
        setNegativeButton(R.string.cancel, DismissClickListener)
        create()
    }.show()
}

fun Context.showSystemUI(window: Window) {
    // These flags let content lay out behind the status and navigation bars while the bars stay
    // visible.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE
}
