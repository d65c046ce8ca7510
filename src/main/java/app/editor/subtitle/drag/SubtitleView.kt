/*
 * A timeline strip for one subtitle: two reference handles whose start margins mark where the
 * subtitle begins and ends, with its text between them. The strip follows the video RecyclerView's
 * horizontal scroll. After the first global layout it places the handles, either restoring stored
 * layout positions or shifting them by the view model's selectedIndex, and then becomes visible.
 * updateSubtitleMetrics turns handle margins into clip and source times on subtitleModel, treating
 * maxDisplayWidth minus offsetX on each side as the pixel span of the whole duration.
 * subtitleModel must be assigned before the first layout pass, and code that uses editMainModel
 * needs an EditActivity context.
 */
package app.editor.subtitle.drag

import android.content.Context
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.editor.clip.EditViewModel
import app.subtitle.SubtitleModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R
import kotlin.math.roundToInt

class SubtitleView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0),
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Display values are read once from resources; the dp-based sizes below multiply by density
     * and truncate, so density 2.75 gives autoXDelta 11 and subtitleTextViewMinimumWidth 33.
     */
    internal val screenWidth by lazy {
        context.resources.displayMetrics.widthPixels
    }
    internal val touchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    internal val density by lazy {
        context.resources.displayMetrics.density
    }
    internal val autoXDelta by lazy {
        (density * 4).toInt()
    }
    /**
     * Width of the drawn reference line, added to the handle position in seekToStartRef.
     */
    private val refLineWidth by lazy {
        (density * 1).toInt()
    }
    /**
     * Computed on first access, which happens in init, so the direction is fixed at construction.
     */
    val isRtl by lazy {
        RtlFlagProvider(this)()
    }
    /**
     * Horizontal padding before and after the content span. Only the first nonzero assignment
     * takes effect: it shifts both handles' margins by that amount and recalculates metrics.
     * Assigning 0 first only recalculates.
     */
    var offsetX: Int = 0
        set(value) {
            if (field != 0) {
                return
            }
            field = value
            //参考线的偏移
            findViewById<ImageView>(R.id.startRefView).layoutParams =
                (findViewById<ImageView>(R.id.startRefView).layoutParams as LayoutParams).apply {
                    marginStart += value
                }
            findViewById<ImageView>(R.id.endRefView).layoutParams =
                (findViewById<ImageView>(R.id.endRefView).layoutParams as LayoutParams).apply {
                    marginStart += value
                }
            updateSubtitleMetrics()
        }
    /**
     * Full pixel width including offsetX on both sides; only the first positive value is kept, so
     * nonpositive values and later changes are ignored.
     */
    var maxDisplayWidth: Int = 0
        set(value) {
            if (field == 0 && value > 0) {
                field = value
            }
        }
    private val scrollListener = SubtitleScrollListener(this)
    /**
     * Scoped to the context as ViewModelStoreOwner; its selectedIndex is used as a pixel offset in
     * onGlobalLayout.
     */
    internal val subtitleViewModel by lazy(SubtitleViewModelLoader(this))
    /**
     * The hard cast throws if the context is not an EditActivity.
     */
    internal val editMainModel by lazy {
        ((context) as EditActivity).editModel
    }
    /**
     * Reassigning moves the scroll listener from the old list to the new one, so only one list
     * drives this view's scrolling.
     */
    var videoRecyclerView: RecyclerView? = null
        set(value) {
            field?.removeOnScrollListener(scrollListener)
            field = value
            value?.addOnScrollListener(scrollListener)
        }
    internal val subtitleTextViewMinimumWidth by lazy {
        (density * 12).toInt()
    }
    /**
     * Access throws unless this is set before the first global layout, or before
     * updateSubtitleMetrics runs with a positive maxDisplayWidth.
     */
    lateinit var subtitleModel: SubtitleModel
    var isLongPressed = false
    /**
     * Optional callback; updateSubtitleMetrics runs it after each recalculation that passes the
     * width check.
     */
    var updateAddBtnStateAction: (() -> Unit)? = null

    init {
        // Inflates the item layout into this view, which the findViewById lookups below depend on.
        View.inflate(context, R.layout.layout_subtitle_item, this)

        // Image alignment is mirrored in RTL so each handle's image sits toward the same side
        // relative to layout direction.
        if (isRtl) {
            findViewById<ImageView>(R.id.startRefView).scaleType = ImageView.ScaleType.FIT_END
            findViewById<ImageView>(R.id.endRefView).scaleType = ImageView.ScaleType.FIT_START
        } else {
            findViewById<ImageView>(R.id.startRefView).scaleType = ImageView.ScaleType.FIT_START
            findViewById<ImageView>(R.id.endRefView).scaleType = ImageView.ScaleType.FIT_END
        }
        // Placement waits for layout because it needs the end handle's measured width, and the
        // view stays hidden until then.
        viewTreeObserver.addOnGlobalLayoutListener(this)
        visibility = INVISIBLE
        // Keeps a multi-touch gesture on a single child, so two handles cannot be dragged at once.
        isMotionEventSplittingEnabled = false
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ImageView>(R.id.startRefView).setOnTouchListener(startRefTouchListener)
        findViewById<TextView>(R.id.subtitleTextView).setOnTouchListener(subtitleTextTouchListener)
        findViewById<ImageView>(R.id.endRefView).setOnTouchListener(endRefTouchListener)
        findViewById<TextView>(R.id.subtitleTextView).setOnLongClickListener(
            SubtitleLongClickListener(this)
        )
        findViewById<TextView>(R.id.subtitleTextView).setOnClickListener(SubtitleClickListener(this))
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The field keeps its value, so scroll syncing resumes only if videoRecyclerView is
        // assigned again.
        videoRecyclerView?.removeOnScrollListener(scrollListener)
    }

    override fun onGlobalLayout() {
        // Removed first so that placement runs only once.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        val startRef = findViewById<ImageView>(R.id.startRefView)
        val endRef = findViewById<ImageView>(R.id.endRefView)
        //已有布局位置时直接恢复
        if (subtitleModel.position.startInLayout > 0 && subtitleModel.position.endInLayout > 0) {

            // endInLayout stores margin plus width, so subtracting the width recovers the margin:
            // 320 - 20 = 300.
            startRef.layoutParams = (startRef.layoutParams as LayoutParams).apply {
                marginStart = subtitleModel.position.startInLayout
            }
            endRef.layoutParams = (endRef.layoutParams as LayoutParams).apply {
                marginStart = subtitleModel.position.endInLayout - endRef.width
            }

            // This restore branch skips updateSubtitleMetrics, so the stored times stay unchanged.
            scrollBy(subtitleViewModel.selectedIndex, 0)
        } else {
            // First placement: both handles move by selectedIndex pixels, subtracted in RTL and
            // added otherwise.
            startRef.layoutParams = (startRef.layoutParams as LayoutParams).apply {
                if (isRtl) {
                    marginStart -= subtitleViewModel.selectedIndex
                } else {
                    marginStart += subtitleViewModel.selectedIndex
                }
            }
            endRef.layoutParams = (endRef.layoutParams as LayoutParams).apply {
                if (isRtl) {
                    marginStart -= subtitleViewModel.selectedIndex
                } else {
                    marginStart += subtitleViewModel.selectedIndex
                }
            }

            scrollBy(subtitleViewModel.selectedIndex, 0)

            // When maxDisplayWidth is set, this saves positive layout positions, so a later layout
            // can take the restore branch.
            updateSubtitleMetrics()

        }
        // Leaves the INVISIBLE state set in init after a 50 ms delay.
        postDelayed({ visibility = VISIBLE }, 50)
        return
    }


    fun setText(value: String?) {
        findViewById<TextView>(R.id.subtitleTextView).text = value
    }

    /**
     * rawX is a screen coordinate, like getLocationOnScreen. In LTR this is true when rawX is
     * right of the view's left edge; in RTL, when it is left of the view's right edge.
     */
    internal fun canMoveStartRef(moveView: View, rawX: Float): Boolean {
        val location = IntArray(2)
        moveView.getLocationOnScreen(location)
        return if (isRtl) {
            rawX < location[0] + moveView.width
        } else {
            rawX > location[0].toInt()
        }
    }

    /**
     * Mirror of canMoveStartRef: in LTR it is true left of the view's right edge, in RTL right of
     * its left edge.
     */
    internal fun canMoveEndRef(moveView: View, rawX: Float): Boolean {

        val location = IntArray(2)
        moveView.getLocationOnScreen(location)
        return if (isRtl) {
            rawX > location[0].toInt()
        } else {
            rawX < location[0].toInt() + moveView.width
        }
    }


    /**
     * Seeks relative to current progress by the time that the start line's distance from screen
     * center represents. In LTR with screenWidth 1080, refLineWidth 2 and the handle at x 600,
     * deltaX is 62; with maxDisplayWidth 2000 and offsetX 500 the span is 1000, so dx is 0.062 and
     * a duration of 10000 moves progress by 620. This expects a nonzero span.
     */
    internal fun seekToStartRef() {
        val refViewLocation = IntArray(2)
        findViewById<ImageView>(R.id.startRefView).getLocationOnScreen(
            refViewLocation
        )
        // In RTL the handle's right edge is used, measured leftward from the center.
        val deltaX = if (isRtl) {
            screenWidth / 2 + refLineWidth - refViewLocation[0] - findViewById<ImageView>(
                R.id.startRefView
            ).width
        } else {
            refViewLocation[0] + refLineWidth - screenWidth / 2
        }
        val dx = deltaX / (maxDisplayWidth - 2F * offsetX)
        val deltaTime = (editMainModel.duration * dx).roundToInt()
        editMainModel.seekTo(editMainModel.progress + deltaTime, true)
    }

    //RTL时反向滚动视频列表
    internal fun scrollVideoBy(dx: Int) {
        videoRecyclerView?.let {
            if (isRtl) {
                it.scrollBy(-dx, 0)
            } else {
                it.scrollBy(dx, 0)
            }
        }
    }

    //更新自己的位置信息
    fun updateSubtitleMetrics() {
        // Pixel span mapped onto the full duration, leaving offsetX on each side.
        val contentWidth = maxDisplayWidth - 2 * offsetX
        // Returns before touching subtitleModel while maxDisplayWidth is unset.
        if (maxDisplayWidth <= 0) {
            return
        }
        val startRef = findViewById<ImageView>(R.id.startRefView)
        val startLayoutParams = startRef.layoutParams
        val clipStartInVideo =
            if (startLayoutParams is MarginLayoutParams) startLayoutParams.marginStart else 0
        // Saved for onGlobalLayout to restore; the end value includes the handle width.
        subtitleModel.position.startInLayout = clipStartInVideo
        val endRef = findViewById<ImageView>(R.id.endRefView)
        val endLayoutParams = endRef.layoutParams
        val clipEndInVideo =
            if (endLayoutParams is MarginLayoutParams) endLayoutParams.marginStart else 0
        subtitleModel.position.endInLayout = clipEndInVideo + endRef.width
        // Scaled and then truncated: with offsetX 500, span 1000 and duration 10000, a start
        // margin of 750 gives (250 / 1000) * 10000 = 2500.
        subtitleModel.position.clipStartInVideo =
            ((clipStartInVideo - offsetX) / contentWidth.toFloat() * editMainModel.duration).toInt()
        subtitleModel.position.clipEndInVideo =
            ((clipEndInVideo + endRef.width - offsetX) / contentWidth.toFloat() * editMainModel.duration).toInt()
        // Maps clip time to source time through segmentTimeline, falling back to the clip time
        // when the chain yields null.
        subtitleModel.position.startInVideo =
            editMainModel.segmentTimeline?.toSourceTime(subtitleModel.position.clipStartInVideo)?.toInt()
                ?: subtitleModel.position.clipStartInVideo
        subtitleModel.position.endInVideo =
            editMainModel.segmentTimeline?.toSourceTime(subtitleModel.position.clipEndInVideo)?.toInt()
                ?: subtitleModel.position.clipEndInVideo
        updateAddBtnStateAction?.invoke()
    }


    /**
     * These are initialized after the init block, in declaration order, so they are attached in
     * onAttachedToWindow rather than in init.
     */
    private val subtitleTextTouchListener = SubtitleRefDragListener(this)
    private val startRefTouchListener = SubtitleDragListener(this)
    private val endRefTouchListener = SubtitleTouchListener(this)
}
