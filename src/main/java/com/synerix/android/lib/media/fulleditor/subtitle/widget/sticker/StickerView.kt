/*
 * Keeps an ordered list of stickers drawn over the view and tracks one current sticker. Touch
 * gestures either move that sticker or go to an action icon at one of its corners. ACTION_DOWN
 * picks the sticker or icon and saves the start distance and scale. ACTION_MOVE then either
 * translates the current sticker's matrix by the finger's delta or passes the event to the pressed
 * icon's handler. onDraw paints every sticker, then the current one's border and, when showIcons
 * is set, its icons at the corners placeIcons computes.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.editor.subtitle.drag.Sticker
import app.editor.subtitle.drag.StickerIcon
import app.editor.subtitle.drag.TextSticker
import kotlin.math.hypot

/** Shows stickers over the video; the selected one can be dragged and carries the action icons. */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnStickerOperationListener {
        fun onStickerDeleted(sticker: Sticker)
    }

    /**
     * List order is draw order, so later stickers are painted on top; touch picks the last one
     * hit, so the topmost sticker wins.
     */
    private val stickers = mutableListOf<Sticker>()
    val allStickers: List<Sticker> get() = stickers
    var currentSticker: Sticker? = null
        private set
    private var icons: List<StickerIcon> = emptyList()
    private var touchedIcon: StickerIcon? = null
    /**
     * 12 dp in pixels; each icon is drawn as a square of twice this side and accepts touches
     * within 1.5 times it of its corner.
     */
    private val iconRadius = 12 * resources.displayMetrics.density
    private val borderPaint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE }
    /**
     * The last touch position, so each move translates by the delta since the previous event
     * rather than from the down point.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * The finger-to-centre distance and the matrix x-scale, captured when an icon is pressed;
     * zoomCurrentSticker scales relative to them.
     */
    private var startDistance = 0f
    private var startScale = 1f

    var detectCenter = false
    var constrained = false
    var showIcons = false
    var operable = true
    /** Whether removals are reported to onStickerOperationListener; set again by each touch. */
    var isNeedDoIt = true
    var onStickerOperationListener: OnStickerOperationListener? = null

    init {
        setWillNotDraw(false)
    }

    fun setIcons(icons: List<StickerIcon>) {
        this.icons = icons
    }

    fun addSticker(sticker: Sticker) {
        (sticker as? TextSticker)?.let { it.canvasWidth = width; it.canvasHeight = height }
        moveToCenter(sticker, width / 2f, height / 2f)
        stickers.add(sticker)
        currentSticker = sticker
        invalidate()
    }

    fun removeSticker(sticker: Sticker?) {
        // Null stickers and stickers not in the list are ignored, so the listener hears only about
        // stickers actually removed.
        if (sticker == null || !stickers.remove(sticker)) return
        if (currentSticker == sticker) currentSticker = null
        if (isNeedDoIt) onStickerOperationListener?.onStickerDeleted(sticker)
        invalidate()
    }

    fun setCurrentSticker(sticker: Sticker) {
        currentSticker = sticker
    }

    fun moveToCenter(sticker: Sticker, x: Float, y: Float) {
        val bound = sticker.getBoundRect()
        // Shifts by the difference between the bound's centre and the target, so the centre lands
        // on (x, y) whatever the current transform.
        sticker.matrix.postTranslate(x - bound.centerX(), y - bound.centerY())
    }

    fun zoomCurrentSticker(event: MotionEvent) {
        val sticker = currentSticker ?: return
        val bound = sticker.getBoundRect()
        val distance = hypot(event.x - bound.centerX(), event.y - bound.centerY())
        // startDistance is only set when an icon is pressed; at 0 no zoom happens, which also
        // avoids dividing by zero.
        if (startDistance <= 0f) return
        val values = FloatArray(9).also { sticker.matrix.getValues(it) }
        // values[0] is the current x-scale, so dividing by it makes the post-scale land on
        // startScale times the distance ratio. Start scale 1, start distance 100, distance now 150
        // and current scale 1.2 give 1.25, for a new scale of 1.5.
        val scale = startScale * distance / startDistance / values[0]
        sticker.matrix.postScale(scale, scale, bound.centerX(), bound.centerY())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the text stickers' canvas size in step with the view.
        stickers.filterIsInstance<TextSticker>().forEach { it.canvasWidth = w; it.canvasHeight = h }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        stickers.forEach { it.draw(canvas) }
        val sticker = currentSticker ?: return
        // With operable off, the stickers are still drawn but no border or icons appear.
        if (!operable) return
        val bound = sticker.getBoundRect()
        canvas.drawRect(bound, borderPaint)
        if (!showIcons) return
        placeIcons()
        for (icon in icons) {
            icon.drawable?.let {
                it.setBounds(
                    (icon.x - iconRadius).toInt(), (icon.y - iconRadius).toInt(),
                    (icon.x + iconRadius).toInt(), (icon.y + iconRadius).toInt()
                )
                it.draw(canvas)
            }
        }
    }

    private fun placeIcons() {
        val bound = currentSticker?.getBoundRect() ?: return
        for (icon in icons) {
            // Gravity 0 and 2 sit on the left edge and 1 and 3 on the right; values below 2 are on
            // the top edge. So 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
            icon.x = if (icon.gravity == 0 || icon.gravity == 2) bound.left else bound.right
            icon.y = if (icon.gravity < 2) bound.top else bound.bottom
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!operable) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isNeedDoIt = true
                lastX = event.x
                lastY = event.y
                // Icon positions are otherwise only refreshed in onDraw, so they are recomputed
                // here for the hit test to match the current bound.
                placeIcons()
                // An icon can be hit only while icons are shown and a sticker is already selected;
                // otherwise the touch selects a sticker.
                touchedIcon = if (showIcons && currentSticker != null) icons.firstOrNull {
                    hypot(it.x - event.x, it.y - event.y) <= iconRadius * 1.5f
                } else null
                if (touchedIcon == null) {
                    currentSticker = stickers.lastOrNull { it.getBoundRect().contains(event.x, event.y) }
                } else {
                    val bound = currentSticker!!.getBoundRect()
                    startDistance = hypot(event.x - bound.centerX(), event.y - bound.centerY())
                    startScale = FloatArray(9).also { currentSticker!!.matrix.getValues(it) }[0]
                }
                invalidate()
                // Returning false when nothing is hit means the view receives no further events of
                // this gesture.
                return currentSticker != null
            }
            MotionEvent.ACTION_MOVE -> {
                val icon = touchedIcon
                if (icon != null) {
                    icon.iconEvent?.onStickerTouchMove(this, event)
                } else {
                    currentSticker?.matrix?.postTranslate(event.x - lastX, event.y - lastY)
                }
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Only an icon gesture gets an up callback; a plain drag simply ends.
                touchedIcon?.iconEvent?.onStickerTouchUp(this, event)
                touchedIcon = null
                invalidate()
            }
        }
        return true
    }
}
