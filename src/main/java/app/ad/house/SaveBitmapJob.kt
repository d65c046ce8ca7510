package app.ad.house

import android.graphics.Bitmap

import app.rating.Logger
import app.analytics.Analytics

import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
            bitmap.compress(format, 100, stream)
            stream.close()
            true
        } catch (t: Throwable) {
            Logger.error("HouseAdImageAgent", "fail to save image file: $imageFilePath", t)
            false
        }

        withContext(Dispatchers.Main.immediate) {
            if (saved) {
                Analytics.logEvent("r_download_image_succ") {
                    putString("url", callback.imageUrl)
                }
                Logger.verbose(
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
