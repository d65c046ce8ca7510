package app.editor.subtitle.drag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/** A sticker showing text laid out in textRect, inside dstRect with padding. */
class TextSticker(context: Context) : Sticker() {
    private val density = context.resources.displayMetrics.density
    var text: String? = null
    val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    var alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
        private set
    /**
     * 18 dp in pixels, for example 54 px at density 3.
     */
    val textSize = 18 * density
    val textRect = Rect()
    /**
     * dp sizes in pixels: at density 2 these are 48, 32 and 24 px.
     */
    val minWidth = (24 * density).toInt()
    val horizontalPadding = (16 * density).toInt()
    val verticalPadding = (12 * density).toInt()
    val extraWidth = 0f
    val lineSpacing = 1f
    var layout: StaticLayout? = null
    var background: Drawable? = null
    /** Size of the view the sticker is placed on, set by StickerView. */
    var canvasWidth = 0
    var canvasHeight = 0
    val width get() = dstRect.width()
    val height get() = dstRect.height()

    /**
     * The property's setter is private, so code outside this class changes alignment only through
     * here.
     */
    fun setAlignment(alignment: Layout.Alignment) {
        this.alignment = alignment
    }

    override fun draw(canvas: Canvas) {
        // save and restore keep matrix and the translate from carrying over to whatever is drawn
        // next on the canvas.
        canvas.save()
        canvas.concat(matrix)
        background?.let { it.bounds = dstRect; it.draw(canvas) }
        layout?.let {
            // Centres the text in dstRect, using textRect's width and the laid-out text's height.
            // A 200-wide dstRect at left 0 with a 120-wide textRect shifts x by 40.
            canvas.translate(
                dstRect.left + (dstRect.width() - textRect.width()) / 2f,
                dstRect.top + (dstRect.height() - it.height) / 2f
            )
            it.draw(canvas)
        }
        canvas.restore()
    }

    /** The sticker alone on a width x height frame, scaled from the view it sits on. */
    fun createBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // While the view size is unknown, the sticker is drawn unscaled. A 1080-wide view drawn
        // onto 540 scales by 0.5.
        if (canvasWidth > 0 && canvasHeight > 0) {
            canvas.scale(width.toFloat() / canvasWidth, height.toFloat() / canvasHeight)
        }
        draw(canvas)
        return bitmap
    }
}
