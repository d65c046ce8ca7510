/*
 * Handles the edit page's save menu item: checks free storage against the file size, then builds
 * SaveParams from the trim range, background music state, file name and watermark, stores them in
 * SaveParamsCache and replaces the edit activity with SaveActivity. Every menu item returns true,
 * so each click counts as handled.
 */
package app.media.edit.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.editor.ServiceRegistry
import app.editor.model.IntRange as ClipRange
import app.editor.model.DataSource
import app.editor.model.SaveParams
import app.export.SaveParamsCache
import app.logging.DeviceUtils
import app.logging.TagLog
import app.rating.Analytics
import app.rating.AppUtils
import app.rating.isLoggable
import com.synerix.android.lib.media.editor.ui.MediaEditActivity
import com.synerix.android.lib.media.editor.ui.SaveActivity
import com.xuq.recorder.R
import kotlin.math.max

internal class SaveMenuItemListener(private val activity: MediaEditActivity) :
    Toolbar.OnMenuItemClickListener {

    @SuppressLint("ShowToast")
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.save_video -> {
                Analytics.logEvent("r_6_6video_editpage_save")
                val trimInfo = ServiceRegistry.getController().getTrimInfo()
                // A null mediaUri throws here, before the storage check runs.
                val uri = activity.mediaUri!!
                val sizeKb = AppUtils.getFileSizeKb(activity, uri)
                // The reserve is the larger of 1% of total storage and 102,400 (100 × 1024); the
                // target needs room for twice the file plus that reserve. Example: total
                // 64,000,000 and size 500,000 give reserve 640,000 and target 1,640,000, so
                // available storage must exceed 1,640,000.
                val reservedSpaceKb =
                    max((0.01 * AppUtils.getTotalStorageKb(activity)).toInt(), 100 * 1024)
                val targetSizeKb = sizeKb * 2 + reservedSpaceKb
                if (!DeviceUtils.isStorageAvailable() || AppUtils.getAvailableStorageKb(activity) <= targetSizeKb) {
                    Analytics.logEvent("6_7video_editpage_no_enough_space")
                    val toast = Toast.makeText(
                        activity,
                        activity.getString(R.string.no_enough_space_tips),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    TagLog.logTagged(MediaEditActivity.TAG, "no enough space to handle video")
                } else {
                    val intent = Intent(activity, SaveActivity::class.java)
                    // The same key AdPlacementProvider reads from an activity's intent extras.
                    intent.putExtra("ad_placement", "editing_edit_saved")
                    val saveParams = SaveParams()
                    val clips = mutableListOf<ClipRange>()
                    // A single clip spans the trim range; with no trim info both ends become 0.
                    clips.add(ClipRange(trimInfo?.startTime?.toInt() ?: 0, trimInfo?.endTime?.toInt() ?: 0))
                    val data = ServiceRegistry.getController().getBgmState()
                    val videoSource = DataSource().apply {
                        this.uri = activity.mediaUri
                        this.clips = clips
                        // Missing music state falls back to volume 0.2 for the original audio and
                        // 1.0 for the music.
                        volume = data.value?.originVolume ?: 0.2f
                        label = activity.editViewModel.fileName.value
                    }

                    val bgmSource = DataSource().apply {
                        this.uri = data.value?.bgmPath
                        volume = data.value?.bgmVolume ?: 1.0f
                        label = data.value?.bgmName
                    }

                    saveParams.video = videoSource
                    saveParams.bgm = bgmSource
                    val varsId = activity.binding.recorderVideoView.getWaterMarkInfo()
                    saveParams.waterMaskResId = varsId

                    if (isLoggable(Log.INFO)) {
                        Log.i(MediaEditActivity.TAG, "saveParams:$saveParams")
                    }
                    // The parameters travel through this cache key rather than as intent extras.
                    SaveParamsCache.instance().params["save_media_params"] = saveParams
                    // Finishing before starting SaveActivity removes the edit page from the back
                    // stack, so back from the save screen does not return here.
                    activity.finish()
                    activity.startActivity(intent)
                }
                true
            }
            else -> true
        }
    }
}
