package app.gallery.ui

import android.app.Application
import android.view.View
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.ActionRequest
import app.event.EventBus
import app.rating.ShownUrlCache
import app.recorder.control.MediaDirectories
import app.ui.diff.MediaVideoWrapper
import app.ui.events.ContentEvent
import com.synerix.android.mix.recorderpro.ui.main.ShareLifecycleObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.MediaRepository
import media.model.MediaVideo

/** The videos tab: the recordings from MediaStore, newest first, and their selection. */
class VideoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Posted from the IO coroutine; when the list is non-empty, index 0 is the ad row, so count
     * videos with !isAd.
     */
    @JvmField val videos = MutableLiveData<List<MediaVideoWrapper>>()
    @JvmField val loadingFlag = MutableLiveData(false)
    @JvmField val emptyStateFlag = MutableLiveData(false)

    /** True in select mode, when rows show their check boxes. */
    @JvmField val emptyFlag = ObservableBoolean(false)

    /** Keyed by video id; false entries may remain. */
    @JvmField val selectionMap = ObservableArrayMap<Long, Boolean>()

    /** A tap on a row's menu button, with the button to anchor the menu to. */
    @JvmField val videoClickEvent = MutableLiveData<ContentEvent<Pair<View, MediaVideoWrapper>>>()

    /** Fires after each load. */
    val loading = MutableLiveData<ContentEvent<Boolean>>()

    /** The request that caused the last load. */
    val refreshVideoPos = MutableLiveData<ActionRequest>()

    fun requestAction(request: ActionRequest) = loadVideos(request)

    fun loadVideos(request: ActionRequest) {
        loadingFlag.postValue(true)
        // The MediaStore query runs off the main thread, so every result below goes out with
        // postValue, not setValue.
        viewModelScope.launch(Dispatchers.IO) {
            // Each row is marked by whether its URI string is in ShownUrlCache.videoUrls.
            val shown = MediaRepository.fetchVideos(getApplication<Application>(), MediaDirectories.moviesDir, "screenRecorder0")
                .map { MediaVideoWrapper(it, false, ShownUrlCache.videoUrls.contains(it.uri.toString())) }
                .sortedWith(DateComparator())
            // Like the images tab, a non-empty list leads with an ad row.
            val list = if (shown.isEmpty()) shown
            else listOf(MediaVideoWrapper(MediaVideo(System.currentTimeMillis()), true, false)) + shown
            videos.postValue(list)
            emptyStateFlag.postValue(list.isEmpty())
            loadingFlag.postValue(false)
            loading.postValue(ContentEvent(true))
            refreshVideoPos.postValue(request)
        }
    }

    /**
     * Counts only true entries, since deselected ids can stay in the map as false.
     */
    fun countSelected(): Int = selectionMap.values.count { it }

    /** Select-all shows as on only when every video is selected. */
    fun updateVideoStateChange() {
        // The ad row is left out; with 3 videos plus the ad and 3 selected, select-all is on, and
        // with no videos it stays off.
        val count = videos.value?.count { !it.isAd } ?: 0
        StateChange.VideoStateChange.enabled.set(count > 0 && countSelected() == count)
    }

    /**
     * If the view's context is not a FragmentActivity, no observer is added and nothing follows
     * the share.
     */
    fun onShareMenuClicked(view: View, video: MediaVideoWrapper) {
        EventBus.videoEvents.value =
            EventBus.videoEvent(view.context, video.data.uri, "video/*", "r_5_1_3home_video_share")
        // Back from the share, ShareLifecycleObserver may show the return interstitial.
        (view.context as? FragmentActivity)?.lifecycle?.addObserver(ShareLifecycleObserver(view))
    }
}
