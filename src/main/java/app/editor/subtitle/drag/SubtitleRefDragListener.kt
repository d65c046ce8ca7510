/*
 * Handles touches on a subtitle's timeline view, either scrolling the video or, once
 * timeline.isLongPressed is set, dragging the start and end handles together. ACTION_DOWN samples
 * the offsets and handle margins and posts a 500 ms long-press task. ACTION_MOVE either scrolls
 * the video by the finger's delta or shifts both handles' marginStart, clamped between startOffset
 * and maxDisplayWidth - endOffset, with stepwise auto-scroll inside 72 dp edge zones. On release
 * after a long-press drag, overlap with another subtitle restores the down positions, otherwise
 * subtitleViewModel.isVisible is set; taps click the view, and other endings seek editMainModel.
 * Fields such as dragActive, lastX and positions carry state across the events of one gesture, so
 * a down must come first.
 */
package app.editor.subtitle.drag

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.subtitle.SubtitlePosition
import com.xuq.recorder.R
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class SubtitleRefDragListener(private val timeline: SubtitleView) : View.OnTouchListener {
    /**
     * Raw screen coordinates at ACTION_DOWN, together with downY; later positions are compared
     * with them against touchSlop to tell a tap or scroll from a long press.
     */
    private var downX = 0f
    /**
     * Raw X of the previous handled event; each move works from the difference to it and then
     * stores the new X.
     */
    private var lastX = 0f
    private var downY = 0f

    // Screen zones near the edges that start auto-scrolling while dragging
    private val leftLimit: Float = timeline.density * 72
    /**
     * Example: density 2 and screenWidth 1080 give a right zone starting at 1080 - 144 = 936 px.
     */
    private val rightLimit: Float = timeline.screenWidth - timeline.density * 72
    /**
     * Smallest marginStart the start handle may take; refreshed from timeline.offsetX at each
     * accepted ACTION_DOWN.
     */
    private var startOffset = timeline.offsetX
    /**
     * The end handle's right edge may reach at most maxDisplayWidth - endOffset; also refreshed at
     * ACTION_DOWN.
     */
    private var endOffset = timeline.offsetX
    /**
     * True between an accepted ACTION_DOWN and the matching up or cancel; moves outside that span
     * are ignored.
     */
    private var dragActive = false
    /**
     * Handle positions captured at ACTION_DOWN, with endInLayout holding the end handle's right
     * edge; trySnapToOtherSubtitle puts the handles back there.
     */
    private val positions = SubtitlePosition()

    /**
     * One auto-scroll step toward smaller margins: both handles shift by autoXDelta, but if that
     * would put the start handle below startOffset they move only as far as startOffset, keeping
     * their distance. The video scrolls by -autoXDelta in both cases. Example: startOffset 100,
     * start margin 105 and autoXDelta 10 give w = 5, so both handles move 5.
     */
    private val edgeScrollEnd: () -> Unit = {
        val startLayoutParams = timeline.findViewById<ImageView>(R.id.startRefView).layoutParams
            as ConstraintLayout.LayoutParams
        val endLayoutParams = timeline.findViewById<ImageView>(R.id.endRefView).layoutParams
            as ConstraintLayout.LayoutParams
        if (startLayoutParams.marginStart - timeline.autoXDelta <= startOffset) {
            // With the start handle already at startOffset nothing is laid out again, though the
            // video still scrolls below.
            if (startLayoutParams.marginStart != startOffset) {
                val w = startLayoutParams.marginStart - startOffset
                endLayoutParams.setMarginStart(endLayoutParams.marginStart - w)
                startLayoutParams.setMarginStart(startOffset)
                timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                timeline.updateSubtitleMetrics()
            }
        } else {
            startLayoutParams.setMarginStart(startLayoutParams.marginStart - timeline.autoXDelta)
            endLayoutParams.setMarginStart(endLayoutParams.marginStart - timeline.autoXDelta)
            timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
            timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
            timeline.updateSubtitleMetrics()
        }
        timeline.scrollVideoBy(-timeline.autoXDelta)
    }
    /**
     * Mirror of edgeScrollEnd toward larger margins, clamping the end handle's right edge to
     * maxDisplayWidth - endOffset. Example: maxDisplayWidth 2000, endOffset 100 and end width 20
     * give end = 1880; a handle at 1875 with autoXDelta 10 moves both handles by 5.
     */
    private val edgeScrollStart: () -> Unit = {
        val startLayoutParams = timeline.findViewById<ImageView>(R.id.startRefView).layoutParams
            as ConstraintLayout.LayoutParams
        val endLayoutParams = timeline.findViewById<ImageView>(R.id.endRefView).layoutParams
            as ConstraintLayout.LayoutParams
        if (endLayoutParams.marginStart + timeline.autoXDelta + timeline.findViewById<ImageView>(R.id.endRefView).width >= timeline.maxDisplayWidth - endOffset) {
            val end = timeline.maxDisplayWidth - endOffset - timeline.findViewById<ImageView>(R.id.endRefView).width
            if (endLayoutParams.marginStart != end) {
                val w = end - endLayoutParams.marginStart
                startLayoutParams.setMarginStart(startLayoutParams.marginStart + w)
                endLayoutParams.setMarginStart(end)
                timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                timeline.updateSubtitleMetrics()
            }
        } else {
            startLayoutParams.setMarginStart(startLayoutParams.marginStart + timeline.autoXDelta)
            endLayoutParams.setMarginStart(endLayoutParams.marginStart + timeline.autoXDelta)
            timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
            timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
            timeline.updateSubtitleMetrics()
        }
        timeline.scrollVideoBy(timeline.autoXDelta)
    }

    /**
     * Each task runs one step only; onTouch posts it 15 ms after each edge-zone move and removes
     * pending ones on the next event, so stepping follows the stream of move events.
     */
    private val edgeScrollEndTask = Runnable { edgeScrollEnd() }
    private val edgeScrollStartTask = Runnable { edgeScrollStart() }

    /**
     * Posted 500 ms after ACTION_DOWN and removed when the finger leaves touchSlop or lifts; it
     * fires the text view's long click and then redraws the handles from timeline.isLongPressed,
     * which the move branch reads to choose between scrolling and dragging.
     */
    private val longPressAction = Runnable {
        timeline.findViewById<TextView>(R.id.subtitleTextView).performLongClick()
        updateSubtitleSelectionState()
    }

    /**
     * Checks every other subtitle for a strict overlap with this one; on the first hit it puts
     * both handles back at the margins captured at ACTION_DOWN, stops the recycler's scroll and
     * returns true. Example: this [100, 200] and another [180, 300] overlap, while [100, 180] and
     * [180, 300] only touch and do not.
     */
    private fun trySnapToOtherSubtitle(): Boolean {
        timeline.subtitleViewModel
            .subtitles.forEach {
                if (it != timeline.subtitleModel && timeline.subtitleModel.position.endInLayout > it.position.startInLayout && timeline.subtitleModel.position.startInLayout < it.position.endInLayout) {
                    val startLayoutParams = timeline.findViewById<ImageView>(R.id.startRefView).layoutParams
                        as ConstraintLayout.LayoutParams
                    val endLayoutParams = timeline.findViewById<ImageView>(R.id.endRefView).layoutParams
                        as ConstraintLayout.LayoutParams
                    startLayoutParams.setMarginStart(positions.startInLayout)
                    // endInLayout holds the right edge, so the handle width is taken off to get
                    // its marginStart.
                    endLayoutParams.setMarginStart(positions.endInLayout - timeline.findViewById<ImageView>(R.id.endRefView).width)
                    timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                    timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                    timeline.updateSubtitleMetrics()
                    timeline.videoRecyclerView?.stopScroll()
                    return true
                }
            }
        return false
    }

    /**
     * Handle icons and the background's selected state both follow timeline.isLongPressed, so
     * callers change that flag before calling.
     */
    private fun updateSubtitleSelectionState() {
        val finalResId =
            if (timeline.isLongPressed) R.drawable.ic_subtitle_handle_selected
            else R.drawable.ic_subtitle_handle
        if (timeline.isLongPressed) {
            timeline.findViewById<View>(R.id.subtitleBgView).isSelected = true
        } else {
            timeline.findViewById<View>(R.id.subtitleBgView).isSelected = false
        }
        timeline.findViewById<ImageView>(R.id.startRefView).setImageResource(finalResId)
        timeline.findViewById<ImageView>(R.id.endRefView).setImageResource(finalResId)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false lets the event go on to other handlers when there is no view or no
        // positive display width to clamp against.
        if (v == null || timeline.maxDisplayWidth <= 0) return false
        if (event == null) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Only a single first pointer with id 0 starts a gesture; other downs are consumed
                // and ignored.
                if (event.getPointerId(event.actionIndex) != 0 || event.pointerCount != 1) {
                    return true
                }
                // The recycler's tag stays 0 for the whole gesture and is set back to null at up
                // or cancel.
                timeline.videoRecyclerView?.tag = 0
                dragActive = true
                // Offsets and positions are sampled once per gesture, so every clamp and a later
                // restore use the values from this down.
                startOffset = timeline.offsetX
                endOffset = timeline.offsetX
                positions.startInLayout =
                    (timeline.findViewById<ImageView>(R.id.startRefView).layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
                        ?: 0
                positions.endInLayout =
                    ((timeline.findViewById<ImageView>(R.id.endRefView).layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
                        ?: 0) + timeline.findViewById<ImageView>(R.id.endRefView).width

                // Drops auto-scroll steps left over from an earlier gesture.
                v.removeCallbacks(edgeScrollEndTask)
                v.removeCallbacks(edgeScrollStartTask)
                System.currentTimeMillis()
                v.postDelayed(longPressAction, 500L)
                downX = event.rawX
                downY = event.rawY
                lastX = downX
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored unless this gesture began with an accepted down.
                if (event.getPointerId(event.actionIndex) != 0 || !dragActive) {
                    return true
                }

                // Pending auto-scroll steps are dropped on every move; an edge-zone move below
                // posts a new one.
                v.removeCallbacks(edgeScrollEndTask)
                v.removeCallbacks(edgeScrollStartTask)
                val x = event.rawX
                if (timeline.isLongPressed) {
                    val startLayoutParams =
                        timeline.findViewById<ImageView>(R.id.startRefView).layoutParams
                            as ConstraintLayout.LayoutParams
                    val endLayoutParams =
                        timeline.findViewById<ImageView>(R.id.endRefView).layoutParams
                            as ConstraintLayout.LayoutParams

                    // In edge zones the pair auto-scrolls instead of following the finger; in
                    // right-to-left layouts the zones swap, so the right zone moves toward smaller
                    // margins.
                    if (x > rightLimit) {
                        if (timeline.isRtl) {
                            edgeScrollEnd()
                            v.postDelayed(edgeScrollEndTask, 15)
                        } else {
                            edgeScrollStart()
                            v.postDelayed(edgeScrollStartTask, 15)
                        }
                    } else if (x < leftLimit) {
                        if (timeline.isRtl) {
                            edgeScrollStart()
                            v.postDelayed(edgeScrollStartTask, 15)
                        } else {
                            edgeScrollEnd()
                            v.postDelayed(edgeScrollEndTask, 15)
                        }
                    } else {
                        // At a bound, the pair only moves while the finger is over the middle half of the view
                        var canMove = true
                        if (endLayoutParams.marginStart == timeline.maxDisplayWidth - endOffset - timeline.findViewById<ImageView>(R.id.endRefView).width || startLayoutParams.marginStart == startOffset) {
                            val location = IntArray(2)
                            v.getLocationOnScreen(location)
                            canMove = x >= location[0] + v.width * 0.25f && x <= location[0] + v.width * 0.75f
                        }

                        if (canMove) {
                            // xDelta is the finger's movement in layout direction. Example: lastX
                            // 500 and x 512 give 12 left to right and -12 right to left.
                            val xDelta = if (timeline.isRtl) (lastX - x).roundToInt() else (x - lastX).roundToInt()
                            val start = startLayoutParams.marginStart + xDelta
                            val end = endLayoutParams.marginStart + xDelta
                            // Forward motion is clamped against the end limit, all other motion
                            // against startOffset.
                            if (timeline.isRtl && x < lastX || !timeline.isRtl && x > lastX) {
                                // Example: maxDisplayWidth 2000, endOffset 100 and end width 20
                                // cap the end margin at 1880; from 1870 with xDelta 30, 1920 >=
                                // 1900, so both handles move only 10.
                                if (end + timeline.findViewById<ImageView>(R.id.endRefView).width >= timeline.maxDisplayWidth - endOffset) {
                                    val max = timeline.maxDisplayWidth - endOffset - timeline.findViewById<ImageView>(R.id.endRefView).width
                                    if (endLayoutParams.marginStart != max) {
                                        startLayoutParams.setMarginStart(startLayoutParams.marginStart + (max - endLayoutParams.marginStart))
                                        endLayoutParams.setMarginStart(max)
                                        timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                                        timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                                        timeline.updateSubtitleMetrics()
                                    }
                                } else {
                                    val finalStart = startLayoutParams.marginStart + xDelta
                                    val finalEnd = endLayoutParams.marginStart + xDelta
                                    startLayoutParams.setMarginStart(finalStart)
                                    endLayoutParams.setMarginStart(finalEnd)
                                    timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                                    timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                                    timeline.updateSubtitleMetrics()
                                }
                            } else if (start <= startOffset) {
                                if (startLayoutParams.marginStart != startOffset) {
                                    endLayoutParams.setMarginStart(endLayoutParams.marginStart + (startOffset - startLayoutParams.marginStart))
                                    startLayoutParams.setMarginStart(startOffset)
                                    timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                                    timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                                    timeline.updateSubtitleMetrics()
                                }
                            } else {
                                startLayoutParams.setMarginStart(start)
                                endLayoutParams.setMarginStart(end)
                                timeline.findViewById<ImageView>(R.id.startRefView).layoutParams = startLayoutParams
                                timeline.findViewById<ImageView>(R.id.endRefView).layoutParams = endLayoutParams
                                timeline.updateSubtitleMetrics()
                            }
                        }
                    }
                } else {
                    // Leaving touchSlop on either axis before the long press fires cancels it, so
                    // the gesture stays a scroll.
                    if ((x - downX).absoluteValue > timeline.touchSlop || (event.rawY - downY).absoluteValue > timeline.touchSlop) {
                        v.removeCallbacks(longPressAction)
                    }

                    // Scrolls the video by the negated horizontal delta, mirrored for
                    // right-to-left; this runs even while the long press is still pending.
                    val diff = if (timeline.isRtl) (lastX - x).roundToInt() else (x - lastX).roundToInt()
                    timeline.scrollVideoBy(-diff)
                }

                // Both branches store x so the next move measures only its own delta.
                lastX = x
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                // A non-primary pointer going up is ignored; a cancel always ends the gesture.
                if (event.actionMasked != MotionEvent.ACTION_CANCEL && event.getPointerId(
                        event.actionIndex
                    ) != 0
                ) {
                    return true
                }

                // All pending tasks are removed so no scroll step or long press fires after the
                // gesture.
                dragActive = false
                v.removeCallbacks(edgeScrollEndTask)
                v.removeCallbacks(edgeScrollStartTask)

                v.removeCallbacks(longPressAction)
                timeline.videoRecyclerView?.tag = null

                // Ending a long-press drag clears the flag first so the selection redraw shows
                // unselected handles.
                if (timeline.isLongPressed) {
                    timeline.isLongPressed = false
                    // On overlap the handles are restored and the method returns before isVisible
                    // is set or any seek happens.
                    if (trySnapToOtherSubtitle()) {
                        updateSubtitleSelectionState()
                        return true
                    }
                    timeline.subtitleViewModel.isVisible = true
                } else if (event.actionMasked != MotionEvent.ACTION_CANCEL && (event.rawX - downX).absoluteValue <= timeline.touchSlop && (event.rawY - downY).absoluteValue <= timeline.touchSlop
                ) {
                    // Reached for a non-cancel release within touchSlop of the down point: a tap
                    // clicks the view and skips the seek.
                    updateSubtitleSelectionState()
                    v.performClick()
                    return true
                }

                // Any other ending, whether a finished drag, a scroll or a cancel, redraws the
                // handles and seeks editMainModel to its own progress.
                updateSubtitleSelectionState()
                timeline.editMainModel.apply {
                    seekTo(progress, true)
                }
            }
        }
        return true
    }
}
