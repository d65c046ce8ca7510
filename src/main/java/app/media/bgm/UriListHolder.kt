/*
 * A lazily created, shared holder for a list of URIs. An index read returns null when the list is
 * unset or the index is out of range.
 */
package app.media.bgm

import android.net.Uri

class UriListHolder {
    var uris: List<Uri>? = null

    fun getCount() = uris?.size ?: 0

    fun getUriAt(index: Int) = if (index in 0 until getCount()) {
        uris?.get(index)
    } else {
        null
    }

    companion object {
        private val lazyInstance: UriListHolder by lazy { UriListHolder() }

        val INSTANCE: UriListHolder
            get() = lazyInstance
    }
}
