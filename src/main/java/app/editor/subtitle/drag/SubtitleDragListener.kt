/*
 * Drags a subtitle's start handle along a timeline by rewriting its ConstraintLayout start margin.
 * The margin is kept between a lower bound and an upper bound. The lower bound is the end of
 * earlier subtitles or view.offsetX, whichever is larger. The upper bound is the end handle minus
 * the minimum text width and the handle width. Only pointer 0 of a single-finger gesture drives
 * the drag. Near either screen edge, each move instead runs an edge step that shifts the start
 * handle by autoXDelta and scrolls the video, then queues one more step 15 ms later. Up and cancel
 * clear the drag state and drop queued steps, and an up within touchSlop of the down point becomes
 * a click.
 */
package app.editor.subtitle.drag

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import com.xuq.recorder.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class SubtitleDragListener(private val view: SubtitleView) : View.OnTouchListener {
    /**
     * With density 3 this is 144 px; a move whose rawX falls below it triggers edge stepping.
     */
    private val leftBorder = (view.density * 48).toFloat() // left border
    /**
     * On a 1080 px screen at density 3 this is 1080 - 168 = 912 px.
     */
    private val rightBorder =
        (view.screenWidth - view.density * 56).toFloat() // right border
    /**
     * True only from a first-pointer down to the matching up or cancel; moves are ignored while
     * false.
     */
    private var isDragging = false
    private var downY = 0f
    private var downX = 0f
    /**
     * rawX of the previous move, used for relative steps when the finger is behind the current
     * margin.
     */
    private var lastX = 0f
    private var minMarginStart = view.offsetX

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false leaves the event unconsumed until maxDisplayWidth is positive.
        if (v == null || view.maxDisplayWidth <= 0) return false
        if (event == null) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger's down is consumed but starts nothing.
                if (event.getPointerId(event.actionIndex) == 0 && event.pointerCount == 1) {
                    // The tag is set to 0 for the length of the drag and reset to null on up or
                    // cancel.
                    view.videoRecyclerView?.tag = 0
                    isDragging = true
                    v.isSelected = true

                    // The start may not move before the end of an earlier subtitle
                    minMarginStart = view.offsetX
                    view.subtitleViewModel.subtitles.forEach {
                        if (it != view.subtitleModel) {
                            // A subtitle counts as earlier when its position.endInLayout is not past
                            // this one's position.startInLayout. The largest such value becomes the
                            // lower bound, and it never drops below view.offsetX.
                            if (view.subtitleModel.position.startInLayout >= it.position.endInLayout) {
                                // Example: offsetX 20, and others end at 300 and 450 while this
                                // one starts at 500, so the bound becomes 450.
                                minMarginStart = max(it.position.endInLayout, minMarginStart)
                            }
                        }
                    }

                    // Drop edge steps still queued from an earlier gesture.
                    v.removeCallbacks(violateMoveLeftTask)
                    v.removeCallbacks(violateMoveRightTask)

                    downX = event.rawX
                    downY = event.rawY
                    lastX = downX
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.getPointerId(event.actionIndex) == 0 && isDragging) {
                    v.removeCallbacks(violateMoveLeftTask)
                    v.removeCallbacks(violateMoveRightTask)
                    val layoutParams = v.layoutParams as ConstraintLayout.LayoutParams

                    // Raw screen X is used directly as a margin value, so margin and screen
                    // coordinates are treated as sharing one origin.
                    val newMargin = event.rawX

                    // Near a screen edge the timeline scrolls instead of the handle moving
                    if (event.rawX > rightBorder) {
                        if (view.isRtl) {
                            violateMoveLeftAction.invoke()
                            v.postDelayed(violateMoveLeftTask, 15)
                        } else {
                            violateMoveRightAction.invoke()
                            v.postDelayed(violateMoveRightTask, 15)
                        }
                    } else if (event.rawX < leftBorder) {
                        if (view.isRtl) {
                            violateMoveRightAction.invoke()
                            v.postDelayed(violateMoveRightTask, 15)
                        } else {
                            violateMoveLeftAction.invoke()
                            v.postDelayed(violateMoveLeftTask, 15)
                        }
                    } else if (layoutParams.marginStart != minMarginStart || view.canMoveStartRef(v, event.rawX)) {
                        if (view.findViewById<TextView>(R.id.subtitleTextView).width != view.subtitleTextViewMinimumWidth || view.canMoveEndRef(
                                v,
                                event.rawX
                            )
                        ) {
                            // LTR example: margin 200 and rawX 230 give 230, so the handle jumps
                            // to the finger. Margin 250, lastX 245 and rawX 240 give 250 - 5 =
                            // 245. RTL mirrors this using screenWidth - rawX.
                            val newMarginStart = if (view.isRtl) {
                                if (layoutParams.marginStart <= view.screenWidth - newMargin.roundToInt()) {
                                    view.screenWidth - newMargin.roundToInt()
                                } else {
                                    layoutParams.marginStart + (lastX - newMargin).roundToInt()
                                }
                            } else {
                                if (layoutParams.marginStart <= newMargin.roundToInt()) {
                                    newMargin.roundToInt()
                                } else {
                                    layoutParams.marginStart + (event.rawX - lastX).roundToInt()
                                }
                            }
                            // Example: endRef margin 900, minimum width 100 and handle 40 allow at
                            // most 760. A larger value drops the move and leaves the margin
                            // unchanged.
                            if (newMarginStart <= view.findViewById<ImageView>(R.id.endRefView).marginStart - view.subtitleTextViewMinimumWidth - v.width) {
                                if (newMarginStart > minMarginStart) {
                                    layoutParams.marginStart = newMarginStart
                                    v.layoutParams = layoutParams
                                    view.updateSubtitleMetrics()
                                } else if (newMarginStart != minMarginStart) {
                                    layoutParams.marginStart = minMarginStart
                                    v.layoutParams = layoutParams
                                    view.updateSubtitleMetrics()
                                }
                            }
                        }
                    }
                    view.subtitleViewModel.hasFonts = true
                    // Updated on edge steps and rejected moves too, so the next relative step
                    // starts from the latest finger position.
                    lastX = newMargin
                }
                return true
            }

            // Unlike up, cancel never produces a click.
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                v.isSelected = false
                v.removeCallbacks(violateMoveLeftTask)
                v.removeCallbacks(violateMoveRightTask)
                view.videoRecyclerView?.tag = null
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                if (event.getPointerId(event.actionIndex) == 0) {
                    isDragging = false
                    v.isSelected = false
                    v.removeCallbacks(violateMoveLeftTask)
                    v.removeCallbacks(violateMoveRightTask)
                    // A click needs the finger to stay within touchSlop of the down point on both
                    // axes.
                    if (abs(event.rawX - downX) <= view.touchSlop && abs(event.rawY - downY) <= view.touchSlop) {
                        v.performClick()
                    }
                    view.videoRecyclerView?.tag = null
                }
            }

        }
        // Every other action is consumed as well.
        return true
    }

    /**
     * Moves startRefView left by autoXDelta, or clamps it to minMarginStart. The video scrolls by
     * -autoXDelta even when the handle is clamped.
     */
    private val violateMoveLeftAction: () -> Unit = {
        val layoutParams = view.findViewById<ImageView>(R.id.startRefView).layoutParams as ConstraintLayout.LayoutParams
        val b = layoutParams.marginStart - view.autoXDelta
        if (b > minMarginStart) {
            layoutParams.marginStart = b
            view.findViewById<ImageView>(R.id.startRefView).layoutParams = layoutParams
            view.updateSubtitleMetrics()
        } else if (layoutParams.marginStart != minMarginStart) {
            layoutParams.marginStart = minMarginStart
            view.findViewById<ImageView>(R.id.startRefView).layoutParams = layoutParams
            view.updateSubtitleMetrics()
        }
        view.scrollVideoBy(-view.autoXDelta)
    }
    /**
     * The limit is endRef margin minus the minimum text width minus startRefView width. Example:
     * 900 - 100 - 40 = 760, so a step that would reach 760 or more snaps to 760 instead. The video
     * still scrolls.
     */
    private val violateMoveRightAction: () -> Unit = {
        val layoutParams = view.findViewById<ImageView>(R.id.startRefView).layoutParams as ConstraintLayout.LayoutParams
        val b = layoutParams.marginStart + view.autoXDelta
        if ((b + view.findViewById<ImageView>(R.id.startRefView).width) < view.findViewById<ImageView>(R.id.endRefView).marginStart - view.subtitleTextViewMinimumWidth) {
            layoutParams.marginStart = b
            view.findViewById<ImageView>(R.id.startRefView).layoutParams = layoutParams
            view.updateSubtitleMetrics()
        } else if (layoutParams.marginStart != view.findViewById<ImageView>(R.id.endRefView).marginStart - view.subtitleTextViewMinimumWidth - view.findViewById<ImageView>(R.id.startRefView).width) {
            layoutParams.marginStart = view.findViewById<ImageView>(R.id.endRefView).marginStart - view.subtitleTextViewMinimumWidth - view.findViewById<ImageView>(R.id.startRefView).width
            view.findViewById<ImageView>(R.id.startRefView).layoutParams = layoutParams
            view.updateSubtitleMetrics()
        }
        view.scrollVideoBy(view.autoXDelta)
    }

    /**
     * These tasks must stay declared after the lambdas they wrap, because properties initialise in
     * order and an earlier task would capture null.
     */
    private val violateMoveLeftTask = ActionRunnable(violateMoveLeftAction)
    private val violateMoveRightTask = ActionRunnable(violateMoveRightAction)

    /**
     * Keeping one instance per direction lets removeCallbacks cancel it. Each run executes its
     * action once and does not repost, so further steps come only from later move events.
     */
    private class ActionRunnable(private val action: () -> Unit) : Runnable {
        override fun run() = action()
    }
}
