/*
 * Loads an image at full size, compresses it to JPEG at quality 60 and uploads it under feedback/
 * in Firebase Storage. It then chains the download-URL request, whose outcome the shared listener
 * records.
 */
package app.feedback

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

class UploadImageTask(private val context: Context, private val imagePath: String?) {
    lateinit var scope: CoroutineScope

    fun upload() {
        // get() blocks the calling thread until Glide has decoded the bitmap.
        val mediaPreview = Glide.with(context).asBitmap().load(imagePath).submit(SIZE_ORIGINAL, SIZE_ORIGINAL).get()

        // Keeps everything after the first slash, so "images/a.jpg" becomes "a.jpg"; imagePath
        // must not be null.
        val imageName = imagePath!!.substring(imagePath.indexOf("/") + 1, imagePath.length)
        mediaPreview?.let { bitmap ->
            val storageRef = FirebaseStorage.getInstance().reference.child("feedback/$imageName")
            storageRef
                .putBytes(ByteArrayOutputStream().let { baos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos)
                    baos.toByteArray()
                })
                .continueWithTask(DownloadUrlContinuation(storageRef))
                .addOnCompleteListener(UriSuccessListener.instance)
        }
    }
}
