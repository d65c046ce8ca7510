/*
 * Open holder for one optional Bitmap, which subclasses can extend.
 */
package app.media.bitmap

import android.graphics.Bitmap

open class BitmapHolder {
    var bitmap: Bitmap? = null
}
