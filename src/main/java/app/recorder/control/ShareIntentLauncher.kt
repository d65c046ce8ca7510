package app.recorder.control

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import app.event.VideoRequest
import app.rating.Analytics
import app.rating.errorWithThrowable
import app.state.AppState
import com.xuq.recorder.R
import androidx.core.net.toFile
import app.rating.AppUtils
import app.rating.shareUrl

object ShareIntentLauncher : (VideoRequest) -> Unit {

    @SuppressLint("RestrictedApi", "StringFormatInvalid")
    override fun invoke(req: VideoRequest) {
        // The context is held weakly; if it has been collected, the call returns silently.
        val context = req.context.get() ?: return
        val mime = req.mime
        val event = req.event
        var uri = req.uri
        // Raw file uris cannot be granted to other apps, so the file is exposed through the
        // "<package>.fileProvider" authority instead.
        if (URLUtil.isFileUrl(uri.toString())) {
            uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider",
                uri.toFile()
            )
        }
        Analytics.logEvent("dev_share_info") {
            val fileSize = AppUtils
                .getFileSize(context, uri)
            // When getFileSize yields whole bytes, the size is floored to a multiple of 10 MB and
            // 10 is added. For example, 25 MB gives "30M", 0 bytes gives "10M", and exactly 20 MB
            // gives "30M".
            putString("size", "${(fileSize / 1024 / 1024 / 10 * 10 + 10)}M")
            putString("content", uri.toString())
        }
        val shareIntent = Intent("app_global_share_action").apply {
            setPackage(context.packageName)
            putExtra("app_global_share_event", event)
        }
        // FLAG_MUTABLE lets the chooser add EXTRA_CHOSEN_COMPONENT. With the fixed request code
        // 102 and FLAG_UPDATE_CURRENT, each share replaces the event extra of any earlier pending
        // one.
        val sender = PendingIntent.getBroadcast(
            context, 102,
            shareIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        ).intentSender
        val list = arrayListOf(uri)

        val message = context.getString(R.string.share_msg, shareUrl)
        var result = false
        // A call within 1000 ms of the last accepted one is skipped, which leaves result false and
        // logs a failure.
        if (System.currentTimeMillis() - AppState.timestamp >= 1000) {
            AppState.timestamp = System.currentTimeMillis()
            try {
                if (list.isNotEmpty()) {
                    val intent = Intent()
                    intent.type = mime
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_STREAM, list[0])
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    if (!TextUtils.isEmpty(message)) {
                        intent.putExtra(Intent.EXTRA_TEXT, message)
                    }
                    var started = false

                    // The chooser overload that takes an IntentSender exists only from API 22.
                    // Below that the intent is started directly, so no chosen-target broadcast
                    // follows.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        context.startActivity(
                            Intent.createChooser(
                                intent,
                                "Share",
                                sender
                            )
                        )
                        started = true
                    } else {
                        context.startActivity(intent)
                        started = true
                    }
                    if (started) {
                        result = started
                    }
                }
            } catch (e: Exception) {
                // Any failure to start, such as a missing handler, is logged here, and result
                // stays false.
                errorWithThrowable("CommonExts", e.toString(), e)
            }
        }
        if (!result) {
            Log.e("***", "分享失败：")
        }
    }
}
