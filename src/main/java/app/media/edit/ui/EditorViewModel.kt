/*
 * Holds the state for the screen shown while an edited video is saved, and shares the saved file
 * afterwards. A save task reports through saveCallback: onProgress hands capped percentages to
 * ProgressUpdater on the UI thread, and onResult posts the result strings, reads the saved video's
 * metadata to build a thumbnail, inflates and binds the view stub, and posts an action event. The
 * activity field must be set before these callbacks run, because both callbacks and stubView read
 * it. shareToApp later looks up the requested app on an IO coroutine and starts the share from the
 * main thread.
 */
package app.media.edit.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.export.TaskCallback
import app.editor.bgm.databinding.VideoEditBindingBase
import app.editor.model.LabelPair
import app.event.ActionRequest
import app.event.EventBus
import app.event.PermissionState
import app.logging.TagLog
import app.media.impl.VideoThumbImpl
import app.rating.ShownUrlCache
import app.rating.isLoggable
import app.ui.events.ContentEvent
import com.synerix.android.lib.media.editor.widget.CircleProgressBar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.xuq.recorder.R
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.rating.shareUrl

class EditorViewModel : ViewModel() {


    @JvmField val saveResult = MutableLiveData<ContentEvent<Boolean>>()
    @JvmField val isLoading = MutableLiveData(true)
    @JvmField val isSaving = MutableLiveData(true)
    @JvmField val progressColor = MutableLiveData(Color.WHITE)
    @JvmField val whatsappVisible = MutableLiveData(false)
    val thumbnailReady = MutableLiveData(false)
    @JvmField val loadingText = MutableLiveData(".")
    var loadingDotFrames = listOf(".", "..", "...")
    val facebookVisible = MutableLiveData(false)
    @JvmField val instagramVisible = MutableLiveData(false)
    @JvmField val twitterVisible = MutableLiveData(false)
    @JvmField val youtubeVisible = MutableLiveData(false)
    /**
     * onResult sets this to true, and updateProgressColor reads it to pick between the theme color
     * and gray.
     */
    @JvmField var isRunning = AtomicBoolean(false)
    var progressBar: CircleProgressBar? = null
    var timer: Timer? = null
    @JvmField var videoUri: Uri? = null
    var activity: FragmentActivity? = null

    val thumbProvider by lazy {
        VideoThumbImpl()
    }

    /**
     * Reads isRunning at call time, so it must be called again after that flag changes for the
     * color to follow.
     */
    fun updateProgressColor(context: Context) {
        progressColor.value = if (isRunning.get()) {
            context.resources.getColor(
                R.color.themeColor
            )
        } else {
            context.resources.getColor(
                R.color.gray
            )
        }
    }

    /**
     * Both methods go through activity, either to reach the UI thread or to get a context, so
     * nothing is shown while it is null.
     */
    val saveCallback: TaskCallback = object : TaskCallback {
        override fun onProgress(progress: Int) {
            activity?.apply {
                // Progress is capped at 99, so a reported 100 shows as 99 and only a successful
                // onResult shows 100.
                runOnUiThread(ProgressUpdater(this@EditorViewModel, if (progress > 99) 99 else progress))
            }
        }

        override fun onResult(success: Boolean, uri: Uri?, msg: String) {
            // Without an activity there is no context for strings, so the whole result is dropped.
            val context = activity ?: return
            isRunning.set(true)
            updateProgressColor(context)
            // LiveData's value setter must run on the main thread, so onResult has to be called
            // there.
            isSaving.value = false
            var msgId = R.string.result_save_finish_success
            if (!success) {
                msgId = R.string.result_save_finish_fail
            }
            statusMessage.value = context.getString(msgId)
            detailMessage.value = context.getString(msgId)

            if (success) {
                activity?.apply {
                    runOnUiThread(ProgressUpdater(this@EditorViewModel, 100))
                }
                // Kept so the saved video can be shared later.
                videoUri = uri

                if (uri != null) {
                    val bitmap: Bitmap? = try {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        mediaMetadataRetriever.setDataSource(context, uri)
                        val width = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                        )
                        val height = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                        )
                        val durationStr = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION
                        )
                        if (isLoggable(Log.DEBUG)) {
                            Log.d("VideoThumbImpl", "duration = $durationStr")
                        }
                        // The duration is in milliseconds, and a missing value makes the !! throw;
                        // the catch below then turns that into a null bitmap.
                        val duration = durationStr!!.toInt()
                        if (duration > 0) {
                            // The thumbnail is a third of the video size, so a 1920x1080 video
                            // gives 640x360.
                            val sw = width!!.toInt() / 3
                            val sh = height!!.toInt() / 3
                            // Thumbnail is taken from a random position within the video.
                            val pos = Random(System.currentTimeMillis()).nextInt(0, duration).toLong()
                            val thumb = thumbProvider.getThumbnail(pos , sw , sh , duration , mediaMetadataRetriever)
                            mediaMetadataRetriever.release()
                            thumb
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        // Any failure while reading metadata is logged with the uri and recorded,
                        // and the code below still ends the loading state.
                        TagLog.logTagged("VideoThumbImpl", "uri is : $uri")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        null
                    }
                    // Loading ends and thumbnailReady is set even when no bitmap was made; only
                    // the thumbnail drawable depends on the bitmap.
                    isLoading.value = false
                    thumbnailReady.value = true
                    bitmap?.let {
                        thumbnail.value = BitmapDrawable(context.resources, it)
                    }
                    viewModelScope.launch {
                        if (uri != null) {
                            ShownUrlCache.videoUrls.add(uri.toString())
                        }
                        // The first read of stubView inflates the stub; binding it to this view
                        // model with the activity as lifecycle owner lets the inflated layout
                        // observe these LiveData fields.
                        stubView?.let { view ->
                            DataBindingUtil.bind<VideoEditBindingBase>(view)?.let {
                                it.viewModel = this@EditorViewModel;
                                it.lifecycleOwner = activity
                            }
                        }
                    }
                    // Posted as a one-shot ContentEvent so observers handle the request once.
                    EventBus.actionEvents.value =
                        ContentEvent(
                            ActionRequest(PermissionState.Add , "video_action_save_channel")
                        )
                }
            }
        }
    }

    /**
     * Inflation happens only on the first read, and lazy caches the view, so the stub is never
     * inflated twice; if activity is null at that first read, null is cached for good.
     */
    val stubView: View? by lazy {
        activity?.findViewById<ViewStub>(R.id.view_stub)?.inflate()
    }

    @JvmField val statusMessage = MutableLiveData("")
    @JvmField val thumbnail = MutableLiveData<Drawable>()

    @JvmField val detailMessage = MutableLiveData("")
    var progressIndex = 0

    fun shareToApp(uri: Uri, context: Context, packageName: String) {
        val shareUri = if (URLUtil.isFileUrl(uri.toString())) {
            FileProvider.getUriForFile(context, context.packageName + ".fileProvider", uri.toFile())
        } else {
            uri
        }
        viewModelScope.launch(Dispatchers.Main) {
            // Collect the apps that can receive a shared video.
            val result: List<LabelPair>? = async(Dispatchers.IO) {
                val appList = ArrayList<LabelPair>()
                val packageManager = context.packageManager
                val intent = Intent(Intent.ACTION_SEND, null)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.type = "video/*"
                // Lists every activity that accepts ACTION_SEND with a video type.
                val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
                for (info in resolveInfos) {
                    val appInfo = LabelPair()
                    val activityInfo = info.activityInfo
                    // name holds the package and path the activity class; the pair is checked
                    // below before a share intent is built.
                    appInfo.name = activityInfo.packageName
                    appInfo.path = activityInfo.name
                    info.loadLabel(packageManager).toString()
                    info.loadIcon(packageManager)
                    appList.add(appInfo)
                }
                appList
            }.await()
            if (result != null) {
                var appInfo: LabelPair? = null
                for (item in result) {
                    // The match is case-sensitive, and the first matching entry wins when a
                    // package has several share activities.
                    if (item.name.equals(packageName, false)) {
                        appInfo = item
                        break
                    }
                }
                if (appInfo != null) {
                    // The share message is the share_msg string formatted with shareUrl.
                    val content = context.getString(R.string.share_msg, shareUrl)
                    val intent = Intent(Intent.ACTION_SEND)
                    val targetPackage = appInfo.name
                    val targetActivity = appInfo.path
                    if (!TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(targetActivity)) {
                        intent.setPackage(targetPackage)
                        intent.type = "video/*"
                        intent.putExtra(Intent.EXTRA_STREAM, shareUri)
                        // NEW_TASK is set because the context passed in need not be an activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        if (!TextUtils.isEmpty(content)) {
                            intent.putExtra(Intent.EXTRA_TEXT, content)
                        }
                        // Broadcast fired once a share target was chosen.
                        val shareEventIntent = Intent("app_global_share_action")
                        shareEventIntent.putExtra("app_global_share_event", "r_7_2video_editpage_share")
                        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same
                        // request code take this intent's extras.
                        val pendingIntent = PendingIntent.getBroadcast(
                            context, 102, shareEventIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        // The createChooser overload that takes an IntentSender needs API 22, and
                        // it fires the broadcast once the user picks a target; on older versions
                        // the intent goes straight to the target package.
                        if (Build.VERSION.SDK_INT >= 22) {
                            context.startActivity(Intent.createChooser(intent, "Share", pendingIntent.intentSender))
                        } else {
                            context.startActivity(intent)
                        }
                    }
                } else {
                    // Reached when no installed app's package matches packageName.
                    Toast.makeText(context, "go to install", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
