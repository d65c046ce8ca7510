/*
 * Downloads house ad images through Glide into the app cache directory and removes cached files
 * that the current config no longer names. loadImage either hands an existing cached file straight
 * to the HouseAd callback or starts a Glide request. That request's ImageDownloadTarget receives
 * the drawable, picks a compression format and launches SaveBitmapJob, which writes the file and
 * then calls load or reset on the callback. deleteStaleFiles works from the name list that
 * HouseAdController fills while parsing the config.
 */
package app.ad.house

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import app.rating.Analytics

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.rating.errorWithThrowable
import app.rating.verbose

/**
 * Downloads house ad images into the cache directory, and prunes stale images.
 *
 * The loaded file path is passed to [HouseAd.load].
 */
object HouseAdImageAgent {

    /**
     * Recursively deletes cached files whose names don't end with any of [keptImageNames].
     * A directory itself is only deleted when [keptImageNames] is empty.
     */
    fun deleteStaleFiles(file: File, keptImageNames: MutableList<String>) {
        // Each recursive call has its own catch, so a failure on one entry is logged and its
        // siblings are still visited.
        try {
            if (file.isDirectory) {
                file.listFiles()?.forEach { deleteStaleFiles(it, keptImageNames) }
                // With a non-empty kept list the directory itself is kept; with an empty list it
                // falls through and is deleted like any unmatched file, which File.delete only
                // manages once its children are gone.
                if (keptImageNames.isNotEmpty()) return
            }
            var anyMatch = false
            // Matching is by suffix: with kept name "a.png", a file named "x_a.png" is also kept;
            // return@forEach only moves on to the next name.
            keptImageNames.forEach {
                if (file.name.endsWith(it)) {
                    anyMatch = true
                    return@forEach
                }
            }
            // An empty kept list leaves anyMatch false, so every file reaching this point is
            // deleted.
            if (!anyMatch) {
                file.delete()
            }
        } catch (t: Throwable) {
            errorWithThrowable(
                "HouseAdImageAgent",
                "fail to delete image file: ${file.name}", t
            )
        }
    }

    /**
     * Loads (or re-uses cached) the image at [imageUrl], then notifies [callback] of the file path.
     * Calls [HouseAd.reset] on failure.
     */
    fun loadImage(context: Context, imageUrl: String, callback: HouseAd?) {
        val cacheDir = context.cacheDir.path + ""
        val fileName = imageUrl.split(*charArrayOf()).last()
        val localFile = "$cacheDir$fileName"
        val cachedImage = File(localFile)
        verbose(
            "HouseAdImageAgent",
            "loadImage ${imageUrl}"
        )

        // A cached hit calls load synchronously on the caller's thread, with no download and no
        // analytics event.
        if (cachedImage.exists()) {
            verbose(
                "HouseAdImageAgent",
                "image already downloaded: $localFile"
            )
            callback?.load(localFile)
        } else {
            // Makes sure the cache directory exists before the save job writes into it.
            File(cacheDir).mkdirs()
            Analytics.logEvent("r_download_image_start") { putString("url", imageUrl) }
            verbose("HouseAdImageAgent", "start to download image: $imageUrl")

            // The request uses the application context, so it is not tied to the caller's
            // lifecycle; with a null callback the file is still downloaded and saved.
            Glide.with(context.applicationContext).asDrawable().load(imageUrl)
                .into(ImageDownloadTarget(callback, imageUrl, localFile))
        }
    }

    /** Glide target that persists downloaded bitmaps to [filePath] and notifies the callback. */
    class ImageDownloadTarget(
        val callback: HouseAd?,
        val imageUrl: String,
        val filePath: String,
    ) : CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {}

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?,
        ) {
            // Only a BitmapDrawable can be saved; any other drawable type resets the ad.
            when (val bitmap = (resource as? BitmapDrawable)?.bitmap) {
                null -> {
                    callback?.reset()
                }

                else -> {
                    // The format comes from a case-insensitive check of how the URL ends.
                    val format: Bitmap.CompressFormat = when {
                        imageUrl.endsWith(".png", true) -> Bitmap.CompressFormat.PNG
                        imageUrl.endsWith("", true) ->
                            Bitmap.CompressFormat.WEBP

                        else -> {
                            Bitmap.CompressFormat.JPEG
                        }
                    }
                    // Compression and file writing run on Dispatchers.Default, off the main thread
                    // where Glide delivers this callback.
                    GlobalScope.launch(Dispatchers.Default) {
                        SaveBitmapJob(this@ImageDownloadTarget, bitmap, format)()
                    }
                }
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback?.reset()
            verbose(
                "HouseAdImageAgent",
                "image download failed: $imageUrl"
            )
        }
    }
}
