/*
 * Contract for media setup and loading: setup takes a context and a use-case code, and both load
 * methods return LiveData of Any, so callers must cast what it emits.
 */
package app.media.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData

interface MediaOperations {

    fun setup(context: Context?, usecase: Int)

    fun loadMedia(
            context: Context?,
            uri: Uri,
            isNew: Boolean,
            title: String?,
            data: Intent?,
    ): LiveData<Any>

    fun loadMediaWithName(
            context: Context?,
            uri: Uri,
            name: String,
            title: String?,
            data: Intent?,
    ): LiveData<Any>

}
