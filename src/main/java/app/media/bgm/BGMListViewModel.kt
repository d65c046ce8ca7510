/*
 * Holds the background-music list screen's state. A loader extension fills in the music list, the
 * load phase and the loading and empty flags, and the UI observes the LiveData.
 */
package app.media.bgm

import android.app.Application
import android.database.ContentObserver
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.rating.LoadState
import media.model.MediaMusic

class BGMListViewModel(app: Application) : AndroidViewModel(app) {

    val musicList = MutableLiveData<List<MediaMusic>>(emptyList())

    var statusLive: MutableLiveData<Int> = MutableLiveData()

    var selectedMusic: MediaMusic? = null

    var musicObserver: ContentObserver? = null

    var loadState = LoadState.IDLE

    var emptyLive = MutableLiveData(false)

    var loadingLive = MutableLiveData(true)

    companion object {
        // True only while a load runs and the list has no items, so the spinner shows on a first
        // load but not on a refresh.
        fun isLoadingAndEmpty(viewModel: BGMListViewModel) =
            viewModel.loadState == LoadState.LOADING && (viewModel.musicList.value?.size ?: 0) == 0
    }
}
