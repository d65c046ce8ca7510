/*
 * Sets the image encoding that SnapshotCapture compresses snapshots into: JPEG.
 */
package app.recorder.capture

import android.graphics.Bitmap

object SnapshotFormat {
    val compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
}
