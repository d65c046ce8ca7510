/*
 * Keeps the gallery's image list and selection state. loadImages fetches pictures on an IO thread,
 * sorts them newest first, puts an extra time-stamped item in front and posts the list.
 * countSelected reads selectionMap, and updateSelectAll turns that count into the shared
 * ImageStateChange flag.
 */
package app.gallery.ui

import android.app.Application
import android.net.Uri
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.base.AppHolder
import app.rating.ShownUrlCache
import app.recorder.control.MediaDirectories
import app.ui.diff.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.MediaRepository
import media.model.MediaImage
import java.util.Collections

class ImageViewModel(application: Application) : AndroidViewModel(application) {

    // 图片数据
    val images = MutableLiveData<List<MediaItem>>()
    /**
     * True means selected; entries set to false stay in the map but countSelected ignores them.
     */
    val selectionMap = ObservableArrayMap<Long, Boolean>()
    /**
     * Synchronized because loadImages fills it from an IO thread; it ends up holding every list
     * item's uri, including the extra first item's.
     */
    val selectedUris = Collections.synchronizedList(mutableListOf<Uri>())

    var loading = ObservableBoolean(false)

    /**
     * Lets the model be built without arguments by taking the application from AppHolder.
     */
    constructor() : this(AppHolder.application())

    /**
     * 已经被选中的图片数量
     */
    fun countSelected(): Int {
        var count = 0
        if (selectionMap.isNotEmpty()) {
            count = selectionMap.values.count { selected ->
                selected
            }
        }
        return count
    }

    fun loadImages() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = mutableListOf<MediaItem>()
            val all = mutableListOf<MediaItem>()
            val medias = MediaRepository.fetchImages(getApplication<Application>(), MediaDirectories.picturesDir, "screenRecorder0")
                .map {
                    MediaItem(it, false, ShownUrlCache.picUrls.contains(it.uri.toString()))
                }
            all.addAll(medias)
            val shown = all.sortedWith(ImageDateComparator())

            // Cleared before refilling so repeated loads do not pile up uris.
            selectedUris.clear()

            if (shown.isNotEmpty()) {
                // This extra item is why updateSelectAll compares against size - 1: 5 images give
                // a list of 6, and 5 selections enable the flag.
                list.add(MediaItem(MediaImage(System.currentTimeMillis()), true, false))
                list.addAll(shown)

                for (item in list) {
                    selectedUris.add(item.data.uri)
                }
            }
            // postValue is needed off the main thread; an empty fetch posts an empty list without
            // the extra item.
            images.postValue(list)
        }
    }

    fun updateSelectAll() {
        val list = images.value
        if (list != null && list.isNotEmpty() && countSelected() == list.size - 1) {
            StateChange.ImageStateChange.enabled.set(true)
        } else {
            StateChange.ImageStateChange.enabled.set(false)
        }
    }
}
