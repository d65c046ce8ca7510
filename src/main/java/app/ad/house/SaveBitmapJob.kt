/*
 * Writes a downloaded bitmap to the target's file path on the calling dispatcher, then switches to
 * the main thread to report to the target's HouseAd. On success it logs an analytics event and
 * calls load with the path; on any exception it logs the error and calls reset.
 */
package app.ad.house

import android.graphics.Bitmap

import app.rating.Analytics

import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.rating.errorWithThrowable
import app.rating.verbose

/** Saves the downloaded bitmap to the target's file and reports the result on the main thread. */
internal class SaveBitmapJob(
    private val callback: HouseAdImageAgent.ImageDownloadTarget,
    private val bitmap: Bitmap,
    private val format: Bitmap.CompressFormat,
) {
    suspend operator fun invoke() {
        val imageFilePath = callback.filePath
        val saved = try {
            val stream = FileOutputStream(imageFilePath)
            // Quality 100 is the highest setting; PNG ignores the value.
            bitmap.compress(format, 100, stream)
            stream.close()
            true
        } catch (t: Throwable) {
            errorWithThrowable("HouseAdImageAgent", "fail to save image file: $imageFilePath", t)
            false
        }

        // Main.immediate skips a redispatch when the caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            if (saved) {
                Analytics.logEvent("r_download_image_succ") {
                    putString("url", callback.imageUrl)
                }
                verbose(
                    "HouseAdImageAgent",
                    "image download success: ${callback.imageUrl}"
                )
                callback.callback?.load(callback.filePath)
            } else {
                callback.callback?.reset()
            }
        }
    }
}
