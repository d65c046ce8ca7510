/*
 * Shows the trim panel. It reads the saved trim from the activity-wide edit model, lets the user
 * drag a range seek bar and pick a removal mode, and writes the result back when the check button
 * is tapped. The trim state model is scoped to this fragment and is seeded from the saved trim
 * each time the view is created. The thumbnail model is scoped to the activity, so thumbnails
 * fetched once can be reused on later visits. Thumbnails load after the first layout pass, once
 * the seek bar has a size.
 */
package app.videotrim

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import app.crop.callback.HandleListener
import app.crop.callback.RangeSeekContainer
import app.crop.state.CropStateHolder
import app.databinding.PanelBinding
import app.editor.toolbar.EditViewModel
import app.editor.toolbar.TrimState
import app.media.edit.ui.MediaEditModel
import app.rating.Analytics
import app.rating.AppUtils
import app.rating.BaseFragment
import app.rating.isLoggable
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R
import kotlin.math.ceil

class VideoTrimFragment : BaseFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private var videoUri: Uri? = null
    internal var seekBar: RangeSeekContainer? = null
    /**
     * Activity-scoped, so the trim result written here is seen by the other screens of the edit
     * activity.
     */
    internal val editViewModel: EditViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            EditViewModel::class.java
        )
    }
    /**
     * Fragment-scoped working copy, which only reaches editViewModel when the check button is
     * tapped.
     */
    internal val trimViewModel: CropStateHolder by lazy {
        ViewModelProvider(this).get(
            CropStateHolder::class.java
        )
    }

    /**
     * Store and factory come from the activity, so cached thumbnails outlive this fragment.
     */
    internal val thumbnailViewModel: MediaEditModel by createViewModelLazy(
        MediaEditModel::class,
        ActivityViewModelStoreGetter(this),
        ActivityViewModelFactoryGetter(this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent; the fragment attaches the root itself.
        return DataBindingUtil.inflate<PanelBinding>(inflater, R.layout.fragment_video_trim, null, false).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        videoUri = editViewModel.videoUri
        // Without a video there is nothing to trim, so the whole activity closes before any
        // listener is registered.
        if (videoUri == null) {
            activity?.finish()
            return
        }
        // 1. 初始化 trim state
        // 2. 初始化 seek bar
        // 3. 初始化 基本控件 点击事件
        if (trimViewModel.state.value != null) {
            // trimLiveData starts as TrimState(1, 0, 0), no cut yet, so it always holds a value.
            trimViewModel.state.value!!.trimMode = editViewModel.trimLiveData.value?.trimMode!!
        }
        // Each field is copied separately, and only when the working state exists.
        if (trimViewModel.state.value != null) {
            trimViewModel.state.value!!.leftTime = editViewModel.trimLiveData.value?.leftTime!!
        }
        if (trimViewModel.state.value != null) {
            trimViewModel.state.value!!.rightTime = editViewModel.trimLiveData.value?.rightTime!!
        }

        // init seek bar
        seekBar = RangeSeekContainer(requireContext())
        // Duration must be set before the minimum gap that depends on it.
        seekBar?.setDuration(editViewModel.duration)

        // half of a short video, otherwise one second; never zero
        var minGapTime = if (editViewModel.duration < 1000) {
            (editViewModel.duration / 2)
        } else {
            1000L
        }
        // Integer division makes a 1 ms video give 0, so the gap is raised to 1; a 600 ms video
        // gets 300 and a 5000 ms video gets 1000.
        if (minGapTime == 0L) {
            minGapTime = 1L
        }
        seekBar?.setMinGapTime(minGapTime)
        view.findViewById<LinearLayout>(R.id.seekBarLayout).addView(seekBar)
        // Thumbnail sizing needs a laid-out seek bar, so loading is deferred to onGlobalLayout.
        seekBar?.viewTreeObserver?.addOnGlobalLayoutListener(this)

        val data = trimViewModel.state.value
        val largeBar = seekBar
        if (data != null && largeBar != null) {
            val lt = data.leftTime
            val rt = data.rightTime
            val rangeSeekBarView = largeBar.rangeSeekBarView
            if (rangeSeekBarView != null) {
                // Starting handle positions come from the state copied above.
                rangeSeekBarView.initialLeftTime = lt
                rangeSeekBarView.initialRightTime = rt
            }
        }

        val changeListener = object : HandleListener {
            override fun onHandleMoved(handleSeekBar: RangeSeekContainer.RangeSeekBarView, time: Long) {
                // Dragging and committing a handle both seek the player to that time, differing
                // only in the flag.
                editViewModel.seekTo(time.toInt(), false)
            }

            override fun onHandleChanged(handleSeekBar: RangeSeekContainer.RangeSeekBarView, time: Long) {
                editViewModel.seekTo(time.toInt(), true)
            }

            override fun onHandleReleased(handle: RangeSeekContainer.RangeSeekBarView) {
            }
        }
        seekBar?.setChangeListener(changeListener)

        // init remove mode selection
        var ok = trimViewModel.state.value != null
        val trim = trimViewModel.state.value
        if (trim != null) {
            if (trim.trimMode == 1) {
                val view1 = requireView().findViewById<TextView>(R.id.remove_middle_bt)
                view1.isSelected = false
                val view = requireView().findViewById<TextView>(R.id.remove_side_bt)
                view.isSelected = true

                val seekBar_ = seekBar
                if (seekBar_ != null) {
                    seekBar_.setMode(RangeSeekContainer.SeekMode.SIDES)
                } else {
                    ok = false
                }
            } else {
                val view1 = requireView().findViewById<TextView>(R.id.remove_middle_bt)
                view1.isSelected = true
                val view = requireView().findViewById<TextView>(R.id.remove_side_bt)
                view.isSelected = false

                seekBar?.setMode(RangeSeekContainer.SeekMode.MIDDLE)
                // Any mode other than 0 or 1 is shown as mode 0 and logged as an error.
                if (trim.trimMode != 0) {
                    if (isLoggable(Log.ERROR)) {
                        val tag = TAG
                        val msg = "trim mode is error it's value: ${trim.trimMode}"
                        Log.e(tag, msg)
                    }
                }
            }
        }

        if (!ok) {
            if (isLoggable(Log.ERROR)) {
                Log.e(TAG, "full trim data is null")
            }
        }
        // 取消按钮 点击事件
        requireView().findViewById<ImageView>(R.id.edit_cancel_iv).setOnClickListener(ModeClickListener(ModeClickListener.VIDEO_PREVIEW_MODE, this))
        // 对号按钮 点击事件
        requireView().findViewById<ImageView>(R.id.edit_ok_iv).setOnClickListener {
            val bar = seekBar
            if (bar != null) {
                val left = bar.leftRangeTime
                val right = bar.rightRangeTime
                // Both events are logged before the full-range check below, so they are also sent
                // when the trim is rejected.
                Analytics.logEvent("r_6_3_1video_editpage_trim_edit", TrimRangeBundleFiller(this, left, right))
                Analytics.logEvent("r_6_3_1video_editpage_trim_done") {
                    when (trimViewModel.state.value?.trimMode) {
                        0 -> putString("mode", "remove mid")
                        1 -> putString("mode", "remove sides")
                    }
                }
                // In mode 0, a range from 0 to the full duration would trim nothing, so a tip is
                // shown and the fragment stays open without saving.
                if (trimViewModel.state.value?.trimMode == 0 &&
                    bar.leftRangeTime == 0L &&
                    bar.rightRangeTime == editViewModel.duration
                ) {
                    Toast.makeText(context, R.string.vidma_trim_all_video_tip, Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                editViewModel.seekTo(bar.leftRangeTime.toInt(), true)
                val mode = trimViewModel.state.value?.trimMode!!
                // Replacing the LiveData value, rather than changing it in place, publishes the
                // new trim to observers.
                editViewModel.trimLiveData.value = TrimState(mode, bar.leftRangeTime, bar.rightRangeTime)
            }
            (activity as? EditActivity)?.showPreviewFragment()
        }
        // init trim mode selection click event
        requireView().findViewById<TextView>(R.id.remove_middle_bt).setOnClickListener(ModeClickListener(ModeClickListener.TRIM_MODE_KEEP_MIDDLE, this))
        requireView().findViewById<TextView>(R.id.remove_side_bt).setOnClickListener(ModeClickListener(ModeClickListener.TRIM_MODE_KEEP_SIDES, this))
    }

    override fun onGlobalLayout() {
        // The fragment may already be detached when layout finishes.
        if (activity == null) {
            return
        }
        val largeBar = seekBar ?: return
        // Removed on the first call, so the adapter and the thumbnail request happen once per
        // view.
        largeBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // 添加缩略图
        val adapter = ThumbnailAdapter(largeBar, this)
        largeBar.setAdapter(adapter)
        val thumbWidth = AppUtils.dpToPx(40F)
        val thumbHeight = AppUtils.dpToPx(60F)
        val thumbCount = maxThumbNumbers
        // Cached thumbnails are reused only when their count matches the current screen count;
        // otherwise a fresh set is requested and the seek bar relays out when it is ready.
        val halfReady = thumbnailViewModel.thumbnails.isEmpty().not() && thumbnailViewModel.thumbnails.size == thumbCount
        if (halfReady) {
            largeBar.requestLayout()
        } else {
            // The earlier guard in onViewCreated means videoUri is set whenever this listener
            // runs.
            thumbnailViewModel.getAllThumbByShot(
                requireContext(), videoUri!!, thumbCount, thumbWidth, thumbHeight,
                ThumbnailReadyCallback(largeBar),
            )
        }
    }

    companion object {
        const val TAG: String = "EDIT_VideoTrimFragment"
    }

    internal val maxThumbNumbers: Int
        get() {
            // The 35 dp margin on each side is removed, and the rest is divided by the 40 dp
            // thumbnail width. At 3 px per dp on a 1080 px screen, this gives 870/120 = 7.25,
            // minus 0.2 is 7.05, and the ceiling gives 8. A remainder of 0.2 or less adds no extra
            // thumbnail.
            val count = ceil(((AppUtils.getScreenWidth() - AppUtils.dpToPx(35F) * 2) * 1.0f / AppUtils.dpToPx(40F)).toDouble() - 0.2f).toInt()
            // Recomputed and logged on every read, including each adapter call.
            if (isLoggable(Log.INFO)) {
                Log.i(TAG, "getMaxThumbNumbers: count: $count")
            }
            return count
        }
}
