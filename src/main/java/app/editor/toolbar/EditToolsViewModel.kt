/*
 * Handles clicks on the editor's tool buttons, but only when the view's context is EditActivity;
 * clicks from any other context do nothing. Rotate turns the shared controller's angle and its
 * normalized crop rect by a quarter turn, then pushes both to the crop view and asks the video
 * view to render again. Trim, crop, ratio and music each add a new fragment to the activity's
 * container and record it as the current fragment, while text switches to the main fragment. Speed
 * and sticker only show a placeholder toast, and every handled tool logs its own analytics event.
 */
package app.editor.toolbar

import app.editor.clip.EditViewModel
import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.View
import android.widget.Toast
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModel
import app.crop.ui.CropFragment
import app.crop.ui.RatioFragment
import app.music.player.MusicFragment
import app.rating.Analytics
import app.rating.error
import app.videotrim.VideoTrimFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R

class EditToolsViewModel : ViewModel() {
    /**
     * Assigned from outside; while it is null, rotate only logs, trim skips clearing stickers and
     * music skips pausing playback.
     */
    var controller: EditViewModel? = null

    /**
     * Kept so that a repeated tap can cancel the visible toast before showing a new one.
     */
    var comingSoonToast: Toast? = null

    @SuppressLint("ShowToast")
    fun onToolClick(view: View) {
        val context = view.context
        if (context is EditActivity) {
            when (view.id) {
                R.id.rotate -> {
                    controller?.let {
                        // The angle is posted before it is reduced, so observers can see -360:
                        // starting from 0, taps post -90, -180, -270 and -360, and the stored
                        // value returns to 0 after the fourth tap.
                        it.pendingIndex -= 90
                        it.indexLiveData.setValue(it.pendingIndex)
                        it.pendingIndex %= 360

                        // Rotate the normalized crop rect by a quarter turn
                        val tmp = RectF()
                        val clipRect = it.cropRect
                        if (clipRect != null) {
                            tmp.left = clipRect.top
                            tmp.right = clipRect.bottom
                            tmp.top = 1 - clipRect.right
                            tmp.bottom = 1 - clipRect.left
                        }
                        // When the crop rect is null, tmp stays empty, so this check keeps the old
                        // rect; a result with no area is also rejected.
                        if (tmp.width() > 0 && tmp.height() > 0) {
                            error(it.tag, "before rect:${it.cropRect}")
                            it.cropRect = tmp
                            error(it.tag, "after rect:${it.cropRect}")
                        }

                        // The crop view gets the reduced angle, not the value posted above,
                        // together with either the rotated rect or the rect that was kept.
                        it.cropView?.setExtraOffset(it.pendingIndex)
                        it.cropView?.setCropRect(it.cropRect)
                        it.binding?.videoView?.requestRender()
                    }
                    Analytics.logEvent("r_6_8video_editpage_rotate")
                }
                R.id.trim -> {
                    // Stickers are cleared before the duration check, so they are cleared even
                    // when trimming cannot open.
                    controller?.setStickers(null)
                    // Trim opens only once a positive duration is known; otherwise a processing
                    // message is shown, and the event is logged in both cases.
                    if (context.editModel.duration <= 0L) {
                        Toast.makeText(context, R.string.vidma_processing, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        val trimFragment = VideoTrimFragment()
                        // Each tap adds a new fragment instance to the container in its own
                        // transaction.
                        context.supportFragmentManager.commit {
                            add(R.id.container, trimFragment)
                        }
                        context.currentFragment = trimFragment
                    }
                    Analytics.logEvent("r_6_3video_editpage_trim")
                }
                R.id.crop -> {
                    val cropFragment = CropFragment()
                    context.supportFragmentManager.commit {
                        add(R.id.container, cropFragment)
                    }
                    context.currentFragment = cropFragment
                    Analytics.logEvent("r_6_6video_editpage_crop")
                }
                R.id.ratio -> {
                    val ratioFragment = RatioFragment()
                    context.supportFragmentManager.commit {
                        add(R.id.container, ratioFragment)
                    }
                    context.currentFragment = ratioFragment
                    Analytics.logEvent("r_6_5video_editpage_ratio")
                }
                R.id.text -> {
                    context.switchToMainFragment()
                    Analytics.logEvent("r_6_7video_editpage_title")
                }
                R.id.music -> {
                    // Playback is paused before the music screen is added.
                    controller?.pausePlayback()
                    val musicFragment = MusicFragment()
                    context.supportFragmentManager.commit {
                        add(R.id.container, musicFragment)
                    }
                    context.currentFragment = musicFragment
                    Analytics.logEvent("r_6_4video_editpage_music")
                }
                R.id.speed -> {
                    // Cancelling first means a quick second tap replaces the toast instead of
                    // queuing another one.
                    comingSoonToast?.cancel()
                    comingSoonToast = Toast.makeText(view.context, "Coming soon...", Toast.LENGTH_SHORT).apply {
                        show()
                    }
                    Analytics.logEvent("r_6_9video_editpage_speed")
                }
                R.id.sticker -> {
                    comingSoonToast?.cancel()
                    comingSoonToast = Toast.makeText(view.context, "Coming soon...", Toast.LENGTH_SHORT).apply {
                        show()
                    }
                    Analytics.logEvent("r_6_10video_editpage_sticker")
                }
            }
        }
    }
}
