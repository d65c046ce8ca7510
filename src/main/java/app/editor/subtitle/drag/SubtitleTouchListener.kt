/*
 * Drags the touched handle view horizontally inside the editor and, when the finger nears either
 * screen edge, steps the endRefView handle and scrolls the video strip in small increments. A
 * first-pointer down arms the drag and computes limitEnd, the ceiling that later move events and
 * the Back step both clamp against. Moves set the handle's marginStart, kept at or above the start
 * handle's margin plus its width plus the minimum text width. Every write of layout params is
 * followed by updateSubtitleMetrics, and every gesture end clears pending steps and the recycler
 * tag.
 */
package app.editor.subtitle.drag

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xuq.recorder.R
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/** Touch handling that drags a handle of a [SubtitleView]. */
class SubtitleTouchListener(private val editor: SubtitleView) : View.OnTouchListener {
    /**
     * True only between an arming first-pointer down and the matching up or cancel; move events
     * are ignored while false.
     */
    private var draggingSubtitle = false
    /**
     * Raw down position, compared with the up position against touchSlop to decide whether the
     * gesture was a click.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Previous move's raw x, used to move the handle by the finger's delta rather than jump it.
     */
    private var lastRawX = 0f
    /**
     * Screen-x bands near each edge: a finger outside leftEdge..rightEdge triggers stepping
     * instead of direct dragging.
     */
    private val leftEdge = 48 * editor.density
    private val rightEdge = editor.screenWidth - 56 * editor.density
    /**
     * Recomputed on every arming down, so this initial value is used only if a step runs before
     * any down.
     */
    private var limitEnd = editor.maxDisplayWidth
    private val scrollForward: Runnable = RefMoveAction(1, this)
    private val scrollBack: Runnable = RefMoveAction(0, this)

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v ?: return false
        // With no display width the listener reports the event as unhandled.
        if (editor.maxDisplayWidth > 0) {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    // Only a lone pointer with id 0 starts a drag; a second finger going down is
                    // ignored.
                    if (event.getPointerId(event.actionIndex) == 0 && event.pointerCount == 1) {
                        editor.videoRecyclerView?.tag = 0
                        draggingSubtitle = true
                        v.isSelected = true
                        // The drag ceiling starts at the editor's visible width minus its scroll
                        // offset, then shrinks to the nearest start of any other subtitle that
                        // begins at or after this one's start, so the handle cannot be dragged
                        // over a neighbour.
                        limitEnd = editor.maxDisplayWidth - editor.offsetX
                        editor.subtitleViewModel.subtitles.forEach {
                            if (it != editor.subtitleModel) {
                                if (editor.subtitleModel.position.startInLayout <= it.position.startInLayout) {
                                    limitEnd = min(it.position.startInLayout, limitEnd)
                                }
                            }
                        }
                        // Drops steps still queued from an earlier gesture before a new drag
                        // begins.
                        v.removeCallbacks(scrollBack)
                        v.removeCallbacks(scrollForward)
                        downRawX = event.rawX
                        downRawY = event.rawY
                        lastRawX = downRawX
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    draggingSubtitle = false
                    v.isSelected = false
                    v.removeCallbacks(scrollBack)
                    v.removeCallbacks(scrollForward)
                    editor.videoRecyclerView?.tag = null
                }

                // Only lifting pointer 0 ends the drag; other pointers going up leave it running.
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> if (event.getPointerId(
                        event.actionIndex
                    ) == 0
                ) {
                    draggingSubtitle = false
                    v.isSelected = false
                    v.removeCallbacks(scrollBack)
                    v.removeCallbacks(scrollForward)
                    // A release within touchSlop of the down point on both axes counts as a tap.
                    if (abs(event.rawX - downRawX) <= editor.touchSlop && abs(event.rawY - downRawY) <= editor.touchSlop) {
                        v.performClick()
                    }
                    editor.videoRecyclerView?.tag = null
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moves from other pointers and moves after the drag has ended are consumed
                    // without effect.
                    if (event.getPointerId(event.actionIndex) != 0) return true
                    if (!draggingSubtitle) return true
                    v.removeCallbacks(scrollBack)
                    v.removeCallbacks(scrollForward)
                    val params = v.layoutParams as ConstraintLayout.LayoutParams

                    val x = event.rawX
                    // In an edge band one step runs at once and one more is posted after 15 ms;
                    // run() does not repost itself, so stepping continues only while move events
                    // keep arriving. The direction used for each edge swaps under RTL.
                    if (x > rightEdge) {
                        if (editor.isRtl) {
                            scrollForward.run()
                            v.postDelayed(scrollForward, 15)
                        } else {
                            scrollBack.run()
                            v.postDelayed(scrollBack, 15)
                        }
                    } else if (x < leftEdge) {
                        if (editor.isRtl) {
                            scrollBack.run()
                            v.postDelayed(scrollBack, 15)
                        } else {
                            scrollForward.run()
                            v.postDelayed(scrollForward, 15)
                        }
                    } else if (params.marginStart != limitEnd - v.width || editor.canMoveEndRef(
                            v, x
                        )
                    ) {
                        val subTv = editor.findViewById<TextView>(R.id.subtitleTextView)

                        if (subTv.width != editor.subtitleTextViewMinimumWidth || editor.canMoveStartRef(v, x)) {
                            // If the handle lags behind the finger it jumps to the finger;
                            // otherwise it moves by the finger's delta. LTR example: margin 300, x
                            // 320.4 gives 320; margin 400, x 350, lastRawX 360 gives 390. Under
                            // RTL x is mirrored, so screenWidth 1080 and x 700 give 380.
                            val newStart = if (editor.isRtl) {
                                if (params.marginStart <= editor.screenWidth - x.roundToInt()) {
                                    editor.screenWidth - x.roundToInt()
                                } else params.marginStart + (lastRawX - x).roundToInt()
                            } else {
                                if (params.marginStart <= x.roundToInt()) {
                                    x.roundToInt()
                                } else params.marginStart + (x - lastRawX).roundToInt()
                            }
                            // Lower bound: minimum text width plus the start handle's margin and
                            // width. For example 100 + 50 + 20 = 170; a smaller newStart leaves
                            // the handle where it is.
                            val sum = editor.subtitleTextViewMinimumWidth + ((editor.findViewById<ImageView>(R.id.startRefView).layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0)
                            if (newStart >= sum + editor.findViewById<ImageView>(R.id.startRefView).width) {
                                // Clamps so the handle's far side stops at limitEnd: with limitEnd
                                // 900 and width 30, a newStart of 880 becomes 870. Metrics are
                                // refreshed only when the margin actually changes.
                                if (newStart + v.width >= limitEnd) {
                                    val maxStart = limitEnd - v.width
                                    if (params.marginStart != maxStart) {
                                        params.marginStart = maxStart
                                        v.layoutParams = params
                                        editor.updateSubtitleMetrics()
                                    }
                                } else {
                                    params.marginStart = newStart
                                    v.layoutParams = params
                                    editor.updateSubtitleMetrics()
                                }
                            }
                        }
                    }
                    // Set on every move event, including ones that moved nothing.
                    editor.subtitleViewModel.hasFonts = true
                    // Updated even during edge stepping, so the next in-band move measures its
                    // delta from here.
                    lastRawX = x
                }
            }
            return true
        }
        return false
    }

    /** Moves the end handle by one frame step and scrolls the editor by the same amount. */
    private class RefMoveAction(private val kind: Int, private val touch: SubtitleTouchListener) :
        Runnable {
        /**
         * Forward lowers marginStart by autoXDelta and scrolls by -autoXDelta; Back does the
         * opposite. The video scrolls even when the handle is clamped.
         */
        override fun run() {
            when (kind) {
                1 /* Forward */ -> {
                    val endRef = touch.editor.findViewById<ImageView>(R.id.endRefView)
                    val params = endRef.layoutParams as ConstraintLayout.LayoutParams
                    val newStart = params.marginStart - touch.editor.autoXDelta
                    val minStart =
                        ((touch.editor.findViewById<ImageView>(R.id.startRefView).layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
                                touch.editor.subtitleTextViewMinimumWidth + touch.editor.findViewById<ImageView>(
                            R.id.startRefView
                        ).width
                    // The floor matches the lower bound used while dragging: margin 200,
                    // autoXDelta 10 and minStart 195 give 190, which is clamped to 195.
                    if (newStart > minStart) {
                        params.marginStart = newStart
                        touch.editor.findViewById<ImageView>(R.id.endRefView).layoutParams = params
                        touch.editor.updateSubtitleMetrics()
                    } else if (params.marginStart != minStart) {
                        params.marginStart = minStart
                        touch.editor.findViewById<ImageView>(R.id.endRefView).layoutParams = params
                        touch.editor.updateSubtitleMetrics()
                    }
                    touch.editor.scrollVideoBy(-touch.editor.autoXDelta)
                }

                0 /* Back */ -> {
                    val endRef = touch.editor.findViewById<ImageView>(R.id.endRefView)
                    val params = endRef.layoutParams as ConstraintLayout.LayoutParams
                    val newStart = touch.editor.autoXDelta + params.marginStart
                    // Ceiling is limitEnd from the last arming down, less the handle's width,
                    // matching the clamp used while dragging.
                    if (newStart + touch.editor.findViewById<ImageView>(R.id.endRefView).width >= touch.limitEnd) {
                        val maxStart =
                            touch.limitEnd - touch.editor.findViewById<ImageView>(R.id.endRefView).width
                        if (params.marginStart != maxStart) {
                            params.marginStart = maxStart
                            touch.editor.findViewById<ImageView>(R.id.endRefView).layoutParams = params
                            touch.editor.updateSubtitleMetrics()
                        }
                    } else {
                        params.marginStart = newStart
                        touch.editor.findViewById<ImageView>(R.id.endRefView).layoutParams = params
                        touch.editor.updateSubtitleMetrics()
                    }
                    touch.editor.scrollVideoBy(touch.editor.autoXDelta)
                }

                else -> throw IllegalStateException()
            }
        }
    }

}
