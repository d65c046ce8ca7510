/*
 * Reads the media Uris that the launching intent passes as an array extra under
 * preview_media_uris.
 */
package com.synerix.android.lib.previewer.ui

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

class PreviewActivity : AppCompatActivity() {
    /**
     * Computed on first access. Elements that are not Uris are dropped, and a missing or non-array
     * extra yields an empty array.
     */
    val mediaUris by lazy {
        val args = intent.extras
        @Suppress("UNCHECKED_CAST")
        (args?.get("preview_media_uris") as? Array<*>)?.filterIsInstance<Uri>()?.toTypedArray() ?: emptyArray()
    }
}
