/*
 * Builds a video-trim style range selector: a horizontal strip of thumbnail views from an adapter
 * sits under a custom view that draws two draggable handles, shaded areas, a frame and time
 * labels. Pixel positions between minLengthValue and maxLengthValue map linearly onto 0..duration,
 * so handle positions turn into times and initial times turn into pixels. Geometry flows one way:
 * the seek bar's onLayout computes track bounds, the container's onLayout reads them to place the
 * strip, and the next container onMeasure uses the stored strip size to build thumbnail children.
 * Duration and minimum gap must be set before layout, because onLayout derives minGapPixels and
 * the starting handle positions from them.
 */
package app.crop.callback

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import app.media.editor.util.TimeFormat
import app.rating.AppUtils
import app.rating.isLoggable
import com.xuq.recorder.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min

/**
 * Child 0 is the thumbnail LinearLayout and child 1 is the RangeSeekBarView; onLayout fetches
 * children by these indices, so the add order in init must stay as it is.
 */
class RangeSeekContainer(context: Context) : ViewGroup(context) {

    /**
     * Read only in onMeasure, so a new adapter shows up on the next measure pass.
     */
    private var adapter: app.crop.callback.ItemAdapter? = null
    var rangeSeekBarView: RangeSeekBarView? = null
    /**
     * Callbacks fire from the seek bar through the container reference; a null listener means
     * every notification is skipped.
     */
    private var changeListener: app.crop.callback.HandleListener? = null
    private var thumbsLayout: LinearLayout? = null

    /**
     * Written by onLayout and read by onMeasure; both are 0 until the first layout, so the first
     * measure pass adds no thumbnail views.
     */
    private  var thumbsWidth = 0
    private  var thumbsHeight = 0
    /**
     * Falls back to 0 when the seek bar is absent, so callers cannot tell an empty view from a
     * range ending at time 0.
     */
    val rightRangeTime: Long
        get() = if (rangeSeekBarView != null) {
            rangeSeekBarView!!.rightTime
        } else {
            0
        }
    val leftRangeTime: Long
        get() = if (rangeSeekBarView != null) {
            rangeSeekBarView!!.leftTime
        } else {
            0
        }
    /**
     * Null only when the seek bar is absent.
     */
    val mode: app.crop.callback.RangeSeekContainer.SeekMode?
        get() = if (rangeSeekBarView != null) {
            rangeSeekBarView!!.mode
        } else {
            null
        }

    /**
     * Draws the trim track and handles and turns touches into handle drags, taps inside the range,
     * and listener callbacks.
     */
    class RangeSeekBarView(
        private val container: app.crop.callback.RangeSeekContainer,
        context: Context
    ) : View(context) {

        private val logTag = "RangeSeekBarView"
        /**
         * Changing the mode only redraws. Handle positions are not re-clamped, but the next drag
         * uses the new mode's limits in leftThumMax and rightThumbMin.
         */
        var mode = app.crop.callback.RangeSeekContainer.SeekMode.SIDES
            set(mode) {
                field = mode
                invalidate()
            }

        /**
         * X bounds of the time track, at the inner edges of the handles in their rest position.
         * They are set in onLayout and read by the container to place the thumbnail strip.
         */
        var minLengthValue = 0
        var maxLengthValue = 0
        /**
         * Vertical extent of the track; thumbTop starts below the text area reserved by
         * topAreaHeight.
         */
        var thumbTop = 0
        var thumbBottom = 0

        /**
         * Baseline for all three time labels, set in onLayout.
         */
        private  var textY = 0

        private  var rangeLength = 0
        /**
         * Outer edges of the handles in their rest position. They also anchor the left and right
         * time labels.
         */
        private var thumbMinValue  = 0
        private var thumbMaxValue = 0
        private  var leftPadding = AppUtils.dpToPx(20f)
        private  var rightPadding = AppUtils.dpToPx(20f)
        private  var topOffset = AppUtils.dpToPx(2f)
        private  var bottomOffset = AppUtils.dpToPx(2f)

        /**
         * Selected pixel bounds on the track. leftTime and rightTime are derived from these,
         * measured from minLengthValue.
         */
        private  var rangeLeft = 0
        private  var rangeRight = 0
        /**
         * Playhead pixel; every writer keeps it within rangeLeft..rangeRight, either through
         * clampSeekToRange or inline checks.
         */
        private  var seekPos = 0
        /**
         * Read only in onLayout, so set them before layout. An initialRightTime of 0 leaves the
         * right handle at the track end.
         */
        var initialLeftTime: Long = 0
        var initialRightTime: Long = 0

        /**
         * The four raw bitmaps come from one drawable resource, and the left and right pairs share
         * the same instance, so pressed and normal handles look the same.
         */
        private var rawLeftThumb: Bitmap? = null
        private var rawRightThumb: Bitmap? = null
        private  var rawLeftThumbPressed: Bitmap? = null
        private  var rawRightThumbPressed: Bitmap? = null
        private var rangeFillPaint: Paint? = null
        private var bitmapPaint: Paint? = null
        private var frameStrokePaint: Paint? = null
        private var thumbFramePaint: Paint? = null
        private var durationPaint: Paint? = null
        private var leftTimePaint: Paint? = null
        private var rightTimePaint: Paint? = null

        /**
         * Starts at 1 so durationLengthRatio and the gap check have a nonzero value before
         * setDuration is called.
         */
        private var duration: Long = 1

        /**
         * Throws for zero or negative values. It does not relayout, so pixel positions derived
         * from the old duration stay until the next onLayout.
         */
        fun setDuration(duration: Long) {
            if (isLoggable(Log.INFO)) {
                Log.i(logTag, "method->setDuration() called with: duration = [$duration]")
            }
            if (duration <= 0)
                throw IllegalArgumentException("duration is illegal,it's value: $duration")
            this.duration = duration
        }

        /**
         * Minimum selection length in milliseconds, enforced only in SIDES mode.
         */
        private var minGapTime: Long = 0

        /**
         * Accepts only 0 < time <= duration. With the default duration of 1, any time above 1
         * throws, so call setDuration first. For example, with duration 10000, a time of 1000 is
         * accepted and 0 or 12000 throw.
         */
        fun setMinGapTime(time: Long) {
            if (time <= 0 || time > duration)
                throw IllegalArgumentException("time is illegal,range in [${time},${"$duration]"},it's value: $time")
            minGapTime = time
        }

        /**
         * Pixel form of minGapTime, computed only in onLayout, so a gap set after layout takes
         * effect at the next layout.
         */
        private var minGapPixels = 0
        /**
         * leftThumbPos is the left edge of the left handle bitmap (rangeLeft - thumbWidth), and
         * rightThumbPos is the right edge of the right one (rangeRight + thumbWidth).
         */
        private var leftThumbPos  = 0
        private  var rightThumbPos  = 0
        /**
         * Height reserved above the track for the time labels.
         */
        private  var topAreaHeight = AppUtils.dpToPx(25f)

        /**
         * Height-scaled handle bitmaps, created in onLayout. onDraw and the container's onLayout
         * dereference thumbImageLeft with !!, so both need a completed seek bar layout.
         */
        var thumbImageLeft: Bitmap? = null
        var thumbImageRight: Bitmap? = null
        private  var leftThumbPressed: Bitmap? = null
        private  var rightThumbPressed: Bitmap? = null
        private  var thumbWidth = 0
        private  var thumbHalfWidth = 0f
        /**
         * Margin that keeps seekPos to the left of rangeRight while the right handle is dragged.
         */
        private  var thumbGap = AppUtils.dpToPx(2f)

        /**
         * Vertical inset that keeps the shading and thumbnail strip inside the frame lines.
         */
        val frameOffsetVertical = AppUtils.dpToPx(1f)
        private  var lastTouchX = 0f

        /**
         * isDragging turns true only after a move goes past touchSlop. currentThumb is chosen on
         * ACTION_DOWN and picks which bound moves and which time is reported.
         */
        private  var isDragging = false
        private  var currentThumb: ThumbType? = null
        private  var canSeek = false

        private  var themeColor = context.resources.getColor(R.color.themeColor)
        /**
         * Replaced on every ACTION_DOWN; findPointerIndex returning -1 for it makes the touch
         * handlers bail out.
         */
        private  var activePointerId = 255
        private  var touchSlop = 0

        /**
         * Read once from resources on first use. When true, every displayed and reported time is
         * mirrored as duration - time.
         */
        private  val rightToLeftLazy = lazy { resources.getBoolean(R.bool.is_right_to_left) }
        val isRightToLeft: Boolean
            get() {
                return rightToLeftLazy.value
            }
        /**
         * In SIDES mode the left bound must stay minGapPixels left of rangeRight. For example,
         * with rangeRight 400 and a gap of 50, it can go no further than 350. In MIDDLE mode it
         * may reach rangeRight.
         */
        private val leftThumMax: Int
            get() {
                return if (mode == app.crop.callback.RangeSeekContainer.SeekMode.SIDES) {
                    rangeRight - minGapPixels
                } else rangeRight
            }

        private val leftThumbMin: Int
            get() {
                return minLengthValue
            }
        private val rightThumbMax: Int
            get() {
                return maxLengthValue
            }

        /**
         * Mirror of leftThumMax: in SIDES mode the right bound stays at least minGapPixels right
         * of rangeLeft.
         */
        private val rightThumbMin: Int
            get() {
                return if (mode == app.crop.callback.RangeSeekContainer.SeekMode.SIDES) {
                    rangeLeft + minGapPixels
                } else rangeLeft
            }

        /**
         * Loads the handle bitmaps and builds the paints once. Each text paint ends up with
         * themeColor, because color is assigned after setARGB.
         */
        init {
            isFocusable = true
            isFocusableInTouchMode = true
            // The platform touch slop decides when a press on a handle becomes a drag in
            // onTouchEvent.
            val ta = ViewConfiguration.get(context)
            touchSlop = ta.scaledTouchSlop
            rawRightThumb = BitmapFactory.decodeResource(resources, R.drawable.ic_full_trim_normal)
            rawLeftThumb = rawRightThumb
            rawLeftThumbPressed = BitmapFactory.decodeResource(
                resources, R.drawable.ic_full_trim_normal
            )
            rawRightThumbPressed = rawLeftThumbPressed

            rangeFillPaint = Paint()
            rangeFillPaint!!.isAntiAlias = true
            rangeFillPaint!!.color = context.resources.getColor(R.color.vidma_color_b3ff5757)
            bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

            frameStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            frameStrokePaint?.strokeWidth = AppUtils.dpToPx(3f).toFloat()
            frameStrokePaint?.style = Paint.Style.STROKE
            frameStrokePaint?.color = themeColor

            thumbFramePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            thumbFramePaint?.strokeWidth = AppUtils.dpToPx(1f).toFloat()
            thumbFramePaint?.style = Paint.Style.STROKE
            thumbFramePaint?.color = context.resources.getColor(android.R.color.white)

            durationPaint = Paint()
            durationPaint?.strokeWidth = 3f
            durationPaint?.setARGB(255, 51, 51, 51)
            durationPaint?.textSize = AppUtils.dpToPx(14f).toFloat()
            durationPaint?.isAntiAlias = true
            durationPaint?.color = themeColor
            durationPaint?.textAlign = Paint.Align.LEFT

            leftTimePaint = Paint()
            leftTimePaint?.strokeWidth = 3f
            leftTimePaint?.setARGB(255, 51, 51, 51)
            leftTimePaint?.textSize = AppUtils.dpToPx(11f).toFloat()
            leftTimePaint?.isAntiAlias = true
            leftTimePaint?.color = themeColor
            leftTimePaint?.textAlign = Paint.Align.LEFT

            rightTimePaint = Paint()
            rightTimePaint?.strokeWidth = 3f
            rightTimePaint?.setARGB(255, 51, 51, 51)
            rightTimePaint?.textSize = AppUtils.dpToPx(11f).toFloat()
            rightTimePaint?.isAntiAlias = true
            rightTimePaint?.color = themeColor
            rightTimePaint?.textAlign = Paint.Align.RIGHT
        }

        /**
         * Pulls seekPos back into rangeLeft..rangeRight after it is written from raw touch
         * coordinates or after the bounds move.
         */
        fun clampSeekToRange() {
            if (seekPos < rangeLeft) {
                seekPos = rangeLeft
            } else if (seekPos > rangeRight) {
                seekPos = rangeRight
            }
        }

        /**
         * A true isPressed draws the left handle at leftThumbPos, and false draws the right one so
         * that its left edge sits at rangeRight. The pressed bitmap replaces the normal one only
         * for the handle that currentThumb names.
         */
        fun drawThumb(canvas: Canvas, isPressed: Boolean) {
            var top = thumbTop.toFloat()
            var left: Float
            var rawBitmap2: Bitmap? = null
            var pressedBitmap: Bitmap? = null

            if (isPressed) {
                left = leftThumbPos.toFloat()
                rawBitmap2 = thumbImageLeft
            }
            else {
                left = (rightThumbPos-thumbWidth).toFloat()
                rawBitmap2 = thumbImageRight
            }

            val currentThumbTmp = currentThumb
            if (currentThumbTmp != null) {
                if (currentThumbTmp == ThumbType.MIN && isPressed) {
                    pressedBitmap = leftThumbPressed
                } else if (currentThumbTmp == ThumbType.MAX && !isPressed) {
                    pressedBitmap = rightThumbPressed
                }

                if (pressedBitmap != null) {
                    rawBitmap2 = pressedBitmap
                }
            }

            // Nothing is drawn before onLayout has created the scaled bitmaps.
            rawBitmap2?.let { canvas.drawBitmap(it, left, top, bitmapPaint) }
        }

        /**
         * Milliseconds per pixel of track. For example, duration 10000 over a 500 px track gives
         * 20.0. A zero-width track is treated as 1 px to avoid dividing by zero.
         */
        private val durationLengthRatio: Double
            get() {
                var length = maxLengthValue - minLengthValue
                if (length == 0) {
                    length = 1
                }
                return duration * 1.0 / length
            }

        /**
         * Pixel offset times the ratio, truncated and capped at duration. With a ratio of 20,
         * rangeLeft at minLengthValue + 125 gives 2500 ms.
         */
        val leftTime: Long
            get() {
                val timeLength = (rangeLeft - minLengthValue) * durationLengthRatio
                return min(duration, timeLength.toLong())
            }

        /**
         * Same mapping as leftTime, from rangeRight. At maxLengthValue it gives the full duration,
         * up to truncation.
         */
        val rightTime: Long
            get() {
                val timeLength = (rangeRight - minLengthValue) * durationLengthRatio
                return min(duration, timeLength.toLong())
            }

        /**
         * Inverse of the mapping, without the minLengthValue offset, so the result is a length in
         * pixels. With a ratio of 20, 1000 ms gives 50 px.
         */
        fun timeToPixel(time: Long): Int {
            return (time / durationLengthRatio).toInt()
        }

        /**
         * Moves the bound picked by currentThumb to the touch x, clamped between that handle's min
         * and max getters. With isDown true it only redraws, so a press alone never shifts a
         * handle. Multi-touch or a lost pointer leaves state unchanged.
         */
        fun trackTouch(event: MotionEvent, isDown: Boolean) {
            val pointerIndex: Int
            val count = event.pointerCount
            if (count > 1) {
                return
            }
            if (isLoggable(Log.INFO)) {
                Log.i(logTag, "trackTouchEvent: ${event.action} x: ${event.x}")
            }
            pointerIndex = event.findPointerIndex(activePointerId)
            if (pointerIndex == -1) {
                return
            }
            var touchX = 0f
            // A failing getX ends tracking silently rather than moving the handle.
            try {
                touchX = event.getX(pointerIndex)
            } catch (e: java.lang.Exception) {
                return
            }
            val x = event.getX(pointerIndex)
            if (app.crop.callback.RangeSeekContainer.ThumbType.MIN === currentThumb) {
                if (!isDown) {
                    var toMoveX = touchX
                    val max = leftThumMax.toFloat()
                    if (toMoveX > max) {
                        toMoveX = max
                    }
                    val min = leftThumbMin.toFloat()
                    if (toMoveX < min) {
                        toMoveX = min
                    }
                    rangeLeft = toMoveX.toInt()
                    // Keeps the left handle bitmap just outside the selection, and pushes the
                    // playhead forward if the new left bound passed it.
                    leftThumbPos = toMoveX.toInt() - thumbWidth
                    if (seekPos < rangeLeft) {
                        seekPos = rangeLeft
                    }
                }
                invalidate()
            } else if (app.crop.callback.RangeSeekContainer.ThumbType.MAX === currentThumb) {
                if (!isDown) {
                    var toMoveX = touchX
                    val min = rightThumbMin.toFloat()
                    if (toMoveX < min) {
                        toMoveX = min
                    }
                    val max = rightThumbMax.toFloat()
                    if (toMoveX > max) {
                        toMoveX = max
                    }
                    // The right handle bitmap sits just outside the selection. The playhead is
                    // held thumbGap left of the new right bound.
                    rangeRight = toMoveX.toInt()
                    rightThumbPos = toMoveX.toInt() + thumbWidth

                    if (seekPos > rangeRight - thumbGap) {
                        seekPos = rangeRight - thumbGap
                    }
                }
                invalidate()
            }
        }


        @SuppressLint("DrawAllocation")
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            var paint = rangeFillPaint
            var curPaint: Paint?

            val logLevelVerbose = isLoggable(Log.INFO)
            if (paint != null) {// shaded area: outside the range in SIDES mode, inside it otherwise
                if (mode === app.crop.callback.RangeSeekContainer.SeekMode.SIDES) {
                    // Both shaded rectangles take their height from thumbImageLeft and are inset
                    // 1dp from the track ends and by frameOffsetVertical vertically, matching
                    // where the container places the thumbnail strip.
                    var tRect = Rect(minLengthValue+AppUtils.dpToPx(1f), thumbTop+frameOffsetVertical, rangeLeft, thumbTop + thumbImageLeft!!.height - frameOffsetVertical)
                    canvas.drawRect(tRect, paint)
                    if (logLevelVerbose) {
                        Log.i(logTag, "onDraw: leftRect: $tRect")
                    }
                    tRect = Rect(rangeRight, thumbTop+frameOffsetVertical, maxLengthValue- AppUtils.dpToPx(1f), thumbTop + thumbImageLeft!!.height - frameOffsetVertical)
                    canvas.drawRect(tRect, paint)
                    if (logLevelVerbose) {
                        Log.i(logTag, "onDraw: rightRect: $tRect")
                    }
                } else {
                    // In MIDDLE mode the selected span itself is shaded instead of the parts
                    // outside it.
                    val tRect = Rect(rangeLeft, thumbTop+frameOffsetVertical, rangeRight, thumbTop + thumbImageLeft!!.height - frameOffsetVertical)
                    canvas.drawRect(tRect, paint)
                    if (logLevelVerbose) {
                        Log.i(logTag, "onDraw: rightRect: $tRect")
                    }
                }
            }
            curPaint = thumbFramePaint
            if (curPaint != null) { // frame around the whole track
                val top = thumbTop.toFloat()
                val bottom = thumbBottom.toFloat()
                canvas.drawRect(
                    minLengthValue.toFloat(),
                    top + frameOffsetVertical,
                    maxLengthValue.toFloat(),
                    bottom - frameOffsetVertical,
                    curPaint
                )
            }
            // The right handle is drawn before the left one, so the left handle paints over it
            // wherever the two overlap.
            this.drawThumb(canvas, false)
            this.drawThumb(canvas, true)

            // In SIDES mode a single frame spans from the left handle's outer edge to the right
            // handle's outer edge. MIDDLE draws four rectangles: the two unselected stretches of
            // track and the two handle areas.
            paint = frameStrokePaint
            if (paint != null) {
                val upTop = thumbTop.toFloat()
                val upBottom = thumbBottom.toFloat()
                if (mode === app.crop.callback.RangeSeekContainer.SeekMode.SIDES) {
                    canvas.drawRect(leftThumbPos.toFloat(), upTop, rightThumbPos.toFloat(), upBottom, paint)
                    if (logLevelVerbose) {
                        Log.i(logTag, "onDraw: upTop: $upTop upBottom: $upBottom")
                    }
                } else {
                    canvas.drawRect(minLengthValue.toFloat(), upTop, rangeLeft.toFloat(), upBottom, paint)
                    canvas.drawRect(rangeRight.toFloat(), upTop, maxLengthValue.toFloat(), upBottom, paint)
                    canvas.drawRect(leftThumbPos.toFloat(), upTop, rangeLeft.toFloat(), upBottom, paint)
                    canvas.drawRect(rightThumbPos.toFloat(), upTop, rangeRight.toFloat(), upBottom, paint)
                    if (logLevelVerbose) {
                        Log.i(logTag, "onDraw: upTop: $upTop upBottom: $upBottom")
                    }
                }
            }

            // Times are mirrored for right-to-left layouts. With duration 10000 and leftTime 2000,
            // the label shows 8000. abs() keeps the length positive once mirroring swaps the
            // order.
            var curLeftTime = if (isRightToLeft) duration - leftTime else leftTime
            var curRightTime = if (isRightToLeft) duration - rightTime else rightTime
            // This local shadows the duration field. In SIDES mode the length label never shows
            // less than minGapTime, even when pixel truncation produces a slightly shorter span.
            var duration = abs(curRightTime - curLeftTime)
            if (mode === app.crop.callback.RangeSeekContainer.SeekMode.SIDES && duration < minGapTime) {
                duration = minGapTime
            }
            val leftTimeStr = TimeFormat.formatWithTenths(curLeftTime)
            val rightTimeStr = TimeFormat.formatWithTenths(curRightTime)
            val durationStr = TimeFormat.formatWithTenths(duration)

            // durationPaint is left-aligned, so the length text starts at the horizontal center
            // rather than being centered on it. The left label starts at thumbMinValue, and the
            // right-aligned label ends at thumbMaxValue.
            canvas.drawText(durationStr, width*1.0f/2, textY.toFloat(), durationPaint!!)
            canvas.drawText(leftTimeStr, thumbMinValue.toFloat(), textY.toFloat(), leftTimePaint!!)
            canvas.drawText(rightTimeStr, thumbMaxValue.toFloat(), textY.toFloat(), rightTimePaint!!)

        }

        /**
         * Derives all track geometry from the layout bounds, rebuilds the scaled bitmaps, and
         * places the handles from initialLeftTime and initialRightTime. Every pass replaces
         * positions reached by dragging.
         */
        @SuppressLint("DrawAllocation")
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // record touch area thumb and frame
            thumbTop = top+paddingTop + topAreaHeight + topOffset
            thumbBottom = bottom-paddingBottom - bottomOffset
            // Places the label baseline 65% of the way down the top text area.
            textY = (top+paddingTop+ topAreaHeight * 0.65f).toInt()

            //recalculate the bitmap of  target width and target height ratio
            val targetWidth = rawLeftThumb!!.width
            val targetHeight = rawLeftThumb!!.height
            val scaledHeight = thumbBottom - thumbTop
            if (isLoggable(Log.INFO)) {
                Log.i(logTag, "method->onLayout targetWidth: $targetWidth targetHeight $scaledHeight")
            }
            // xRatio is always 1, so handles keep their raw width and only their height is
            // stretched to the track height. A 40x100 bitmap on a 60 px track becomes 40x60.
            val xRatio = targetWidth * 1.0f / targetWidth
            val yRatio = scaledHeight * 1.0f / targetHeight
            val matrix = Matrix()
            matrix.postScale(xRatio, yRatio)

           //calculate scaled thumb bitmaps
            if (rawLeftThumb != null) {
                // New bitmaps are allocated on every layout pass.
                thumbImageLeft = Bitmap.createBitmap(rawLeftThumb!!, 0, 0, rawLeftThumb!!.width, rawLeftThumb!!.height, matrix, true)
            }
            if (rawRightThumb != null) {
                thumbImageRight = Bitmap.createBitmap(rawRightThumb!!, 0, 0, rawRightThumb!!.width, rawRightThumb!!.height, matrix, true)
            }
            if (rawLeftThumbPressed != null) {
                leftThumbPressed = Bitmap.createBitmap(rawLeftThumbPressed!!, 0, 0, rawLeftThumbPressed!!.width, rawLeftThumbPressed!!.height, matrix, true)
            }
            if (rawRightThumbPressed != null) {
                rightThumbPressed = Bitmap.createBitmap(rawRightThumbPressed!!, 0, 0, rawRightThumbPressed!!.width, rawRightThumbPressed!!.height, matrix, true)
            }
            //calculate thumb range info
            thumbWidth = if (thumbImageLeft != null) thumbImageLeft!!.width else 1
            thumbHalfWidth = (thumbWidth * 1.0f / 2).toFloat()
            //get real time draw area
            minLengthValue = left + paddingLeft + leftPadding +  thumbWidth
            maxLengthValue = right - paddingRight - rightPadding -  thumbWidth
            thumbMinValue = left + paddingLeft + leftPadding
            thumbMaxValue = right - paddingRight - rightPadding

            // Resets both handles to the full range before the initial times are applied below.
            leftThumbPos = thumbMinValue
            rightThumbPos = thumbMaxValue

            rangeLeft = minLengthValue
            rangeRight = maxLengthValue
            rangeLength = rangeRight - rangeLeft
            // Depends on duration and minGapTime already being set.
            minGapPixels = timeToPixel(minGapTime)
            seekPos = minLengthValue
            if (isLoggable(Log.INFO)) {
                Log.i(
                    logTag, "method->onLayout left:" + left + " right:" + right + " thumbMinValue: " + thumbMinValue +
                            " thumbMaxValue: " + thumbMaxValue + "minLengthValue: " + minLengthValue +
                            " maxLengthValue: " + maxLengthValue + "length: " + rangeLength
                )
            }

            // place the thumbs at the initial times
            rangeLeft = minLengthValue + (initialLeftTime / durationLengthRatio).toInt()
            leftThumbPos = rangeLeft - thumbWidth
            clampSeekToRange()
            // A value of 0 means "keep the right bound at maxLengthValue".
            if (initialRightTime != 0L) {
                rangeRight =
                    minLengthValue + (initialRightTime / durationLengthRatio).toInt()
                rightThumbPos = rangeRight + thumbWidth
                clampSeekToRange()
            }
        }

        /**
         * Uses the screen width when the width is unspecified and 0 when the height is
         * unspecified. The container always passes AT_MOST specs, so its sizes are used.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val measuredWidth = if (widthMode != MeasureSpec.UNSPECIFIED) {
                MeasureSpec.getSize(widthMeasureSpec)
            } else {
                AppUtils.getScreenWidth()
            }
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val measuredHeight = if (heightMode != MeasureSpec.UNSPECIFIED) {
                MeasureSpec.getSize(heightMeasureSpec)
            } else {
                0
            }
            setMeasuredDimension(measuredWidth, measuredHeight)
            if (isLoggable(Log.INFO)) {
                Log.i(logTag, "method->onMeasure width: $measuredWidth height: $measuredHeight")
            }
        }

        /**
         * Gestures with more than one pointer go to the default View handling. A disabled view
         * consumes nothing. Every handled single-pointer event returns true, so the rest of the
         * gesture keeps arriving here.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val count = event.pointerCount
            val logLevelEnable = isLoggable(Log.INFO)

            if (count > 1) {
                if (logLevelEnable) {
                    Log.i(logTag, "onTouchEvent more than on pointer,count: ${event.pointerCount}")
                }
                return super.onTouchEvent(event)
            }

            if (!isEnabled) {
                return false
            }
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    if (logLevelEnable) {
                        Log.i(logTag, "onTouchEvent:action down")
                    }
                    // With the single pointer allowed here, count - 1 is index 0.
                    activePointerId = event.getPointerId(count - 1)
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex == -1) {
                        return true
                    }
                    lastTouchX = event.getX(pointerIndex)

                    // A handle counts as hit within one full thumb width of its center. The left
                    // handle's center is half a width left of rangeLeft. For example, with width
                    // 40 and rangeLeft 200, x from 140 to 220 hits it. The left handle is checked
                    // first and wins where the zones overlap.
                    val leftOffsetTouchX = lastTouchX - (rangeLeft - thumbHalfWidth)
                    val isOnLeft = abs(leftOffsetTouchX) <= thumbHalfWidth * 2
                    val rightOffsetTouchX = lastTouchX - (rangeRight + thumbHalfWidth)
                    val isOnRight = abs(rightOffsetTouchX) <= thumbHalfWidth * 2
                    currentThumb = if (isOnLeft) {
                        ThumbType.MIN
                    } else if (isOnRight) {
                        ThumbType.MAX
                    } else {
                        null
                    }

                    if (currentThumb != null) {
                        // Grabbing a handle calls onHandleReleased before any drag starts. Parent
                        // interception is blocked so a scrolling parent does not take the gesture.
                        container.changeListener?.onHandleReleased(this)
                        trackTouch(event, true)
                        // stop the parent from intercepting the drag
                        this.parent?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        val touchX = lastTouchX
                        if (logLevelEnable) {
                            Log.i(logTag, "isInRange: touchX: $touchX" + "rangeL: " + rangeLeft + " rangeR: " + rangeRight)
                        }
                        // A tap strictly inside the selection moves the playhead. A tap outside
                        // goes to the default View handling.
                        canSeek = touchX > rangeLeft && touchX < rangeRight
                        if (canSeek) {
                            if (logLevelEnable) {
                                Log.i(logTag, "onTouchEvent: canSeek: $canSeek")
                            }
                            seekPos = lastTouchX.toInt()
                            invalidate()
                        } else {
                            super.onTouchEvent(event)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (logLevelEnable) {
                        Log.i(logTag, "onTouchEvent:action up")
                    }
                    // Ending a drag applies the final position, then reports it through
                    // onHandleChanged. A seek tap only updates and clamps seekPos.
                    if (isDragging) {
                        trackTouch(event, false)
                        isDragging = false
                        notifyRangeEnded()
                    } else if (canSeek) {
                        val upPointerIndex = event.findPointerIndex(activePointerId)
                        if (upPointerIndex == -1) {
                            return false
                        }
                        seekPos = event.getX(upPointerIndex).toInt()
                        clampSeekToRange()
                        if (logLevelEnable) {
                            Log.i(logTag, "onTouchEvent: action up startSeek: $seekPos")
                        }
                    }
                    canSeek = false
                }
                // A drag begins only once x moves more than touchSlop from the down position.
                // After that, every move updates the bound and reports it through onHandleMoved.
                MotionEvent.ACTION_MOVE -> {
                    if (logLevelEnable) {
                        Log.i(logTag, "onTouchEvent:action move")
                    }
                    if (currentThumb != null) {
                        if (isDragging) {
                            trackTouch(event, false)
                            notifyRangeChanged()
                        } else {
                            val movePointerIndex = event.findPointerIndex(activePointerId)
                            if (movePointerIndex == -1) {
                                return false
                            }
                            if (abs(event.getX(movePointerIndex) - lastTouchX) > touchSlop) {
                                invalidate()
                                isDragging = true
                                trackTouch(event, false)
                                // stop the parent from intercepting the drag
                                parent?.requestDisallowInterceptTouchEvent(true)
                                notifyRangeChanged()
                            }
                        }
                    } else if (canSeek) {
                        val movePointerIndex = event.findPointerIndex(activePointerId)
                        if (movePointerIndex == -1) {
                            return false
                        }
                        seekPos = event.getX(movePointerIndex).toInt()
                        clampSeekToRange()
                        invalidate()
                    }
                }

                // Cancel reports the last tracked position as final without reading the cancelled
                // event's coordinates.
                MotionEvent.ACTION_CANCEL -> {
                    if (logLevelEnable) {
                        Log.i(logTag, "onTouchEvent:action cancel")
                    }
                    if (isDragging) {
                        isDragging = false
                        notifyRangeEnded()
                    }
                    invalidate()
                    canSeek = false
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (logLevelEnable) {
                        Log.i(logTag, "onTouchEvent:action pointer down")
                    }
                    val pointerIndex = count - 1
                    lastTouchX = event.getX(pointerIndex)
                    activePointerId = event.getPointerId(pointerIndex)
                    invalidate()
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    if (logLevelEnable) {
                        Log.i(logTag, "onTouchEvent:action pointer up")
                    }
                    val pointerIndex =
                        (event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    if (event.getPointerId(pointerIndex) == activePointerId) {
                        val newPointerIndex = if (pointerIndex == 0) 1 else 0
                        lastTouchX = event.getX(newPointerIndex)
                        activePointerId = event.getPointerId(newPointerIndex)
                    }
                    invalidate()
                }
            }
            return true
        }

        /**
         * Reports the time of the dragged handle, mirrored for right-to-left. With no handle
         * selected, the left time is reported.
         */
        fun notifyRangeChanged() {
            if (currentThumb === ThumbType.MAX) {
                container.changeListener?.onHandleMoved(
                    this,
                    if (isRightToLeft) duration - rightTime else rightTime
                )
            } else {
                container.changeListener?.onHandleMoved(this, if (isRightToLeft) duration - leftTime else leftTime)
            }
        }

        /**
         * Same time choice as notifyRangeChanged, but sent through onHandleChanged when a drag
         * ends or is cancelled.
         */
        fun notifyRangeEnded() {
            if (currentThumb === ThumbType.MAX) {
                container.changeListener?.onHandleChanged(
                    this,
                    if (isRightToLeft) duration - rightTime else rightTime
                )
            } else {
                container.changeListener?.onHandleChanged(this, if (isRightToLeft) duration - leftTime else leftTime)
            }
        }

    }

    /**
     * Tells which bound a drag moves: MIN is the left handle, MAX is the right.
     */
    enum class ThumbType {
        MIN,
        MAX
    }

    /**
     * SIDES shades the unselected parts and enforces minGapTime. MIDDLE shades the selection and
     * lets the two bounds meet.
     */
    enum class SeekMode {
        MIDDLE,
        SIDES
    }
    /**
     * Clears any children, then adds the strip at index 0 and the seek bar at index 1.
     */
    init {
        removeAllViews()
        thumbsLayout = LinearLayout(getContext())
        thumbsLayout?.orientation = LinearLayout.HORIZONTAL
        addView(thumbsLayout, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        rangeSeekBarView = RangeSeekBarView(this, getContext())
        addView(rangeSeekBarView, 1,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Does not request layout. Thumbnails are rebuilt on the next measure pass, once a layout has
     * supplied the strip size.
     */
    fun setAdapter(adapter: app.crop.callback.ItemAdapter) {
        this.adapter = adapter

    }

    /**
     * Forwards to the seek bar, which throws for values <= 0.
     */
    fun setDuration(duration: Long) {
        rangeSeekBarView?.setDuration(duration)
    }

    /**
     * Call after setDuration, because the seek bar validates the gap against its current duration.
     */
    fun setMinGapTime(minGapTime: Long) {
        rangeSeekBarView?.setMinGapTime(minGapTime)
    }

    fun setMode(mode: app.crop.callback.RangeSeekContainer.SeekMode) {
        rangeSeekBarView?.mode = mode
    }

    /**
     * Height is fixed at 80dp. Each thumbnail cell is ceil(thumbsWidth / getViewTypeCount()) wide.
     * For example, a width of 882 with 10 gives 89 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthTmp = if (widthMode != MeasureSpec.UNSPECIFIED) {
            MeasureSpec.getSize(widthMeasureSpec)
        } else {
            AppUtils.getScreenWidth()
        }
        val heightTmp = AppUtils.dpToPx(80f)

        val itemViewCount: Int = adapter?.getCount()?:0
        val visibleItemCount = adapter?.getViewTypeCount()?:0
        val finalW = ceil((thumbsWidth * 1.0f / visibleItemCount).toDouble()).toInt()
        val finalH = thumbsHeight
        // Children are rebuilt on every measure once the sizes and counts are positive. Each is
        // requested with a null convertView, and a view that already has a parent is not added
        // again.
        if (thumbsWidth > 0 && thumbsHeight > 0 && itemViewCount > 0 && visibleItemCount > 0) {
            thumbsLayout?.removeAllViews()
            for (j in 0 until itemViewCount) {
                val childView = adapter?.getView(j, null, thumbsLayout)
                childView?.setLayoutParams(ViewGroup.MarginLayoutParams(finalW, finalH))
                val parent = childView?.getParent()
                if (parent == null) {
                    thumbsLayout?.addView(childView, ViewGroup.MarginLayoutParams(finalW, finalH))
                }
            }
        }

        // Both children are measured with AT_MOST specs, so the seek bar takes the full container
        // size.
        measureChildren(MeasureSpec.makeMeasureSpec(widthTmp, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(heightTmp, MeasureSpec.AT_MOST))
        setMeasuredDimension(widthTmp, heightTmp)

    }

    /**
     * The seek bar is laid out first because its onLayout computes the track bounds and scaled
     * bitmaps read right after.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(1).layout(0, 0, r - l, b - t)
        rangeSeekBarView!!.let {
            val left = it.minLengthValue + AppUtils.dpToPx(1f)
            val top = it.thumbTop + it.frameOffsetVertical
            val right = it.maxLengthValue - AppUtils.dpToPx(1f)
            val bottom = it.thumbTop + it.thumbImageLeft!!.height - it.frameOffsetVertical
            // Adding 2dp back cancels the two 1dp insets, so thumbsWidth equals maxLengthValue -
            // minLengthValue. For example, with bounds 100 and 980 it is 880.
            thumbsWidth = right - left + AppUtils.dpToPx(2f)
            // The strip height is the handle bitmap height minus the frame insets at top and
            // bottom, the same band that onDraw shades.
            thumbsHeight = bottom - top
            getChildAt(0).layout(left, top, right, bottom)
        }
    }

    /**
     * Passing null turns off every callback, because each one is invoked through a safe call.
     */
    fun setChangeListener(changeListener: app.crop.callback.HandleListener?) {
        this.changeListener = changeListener
    }

}
