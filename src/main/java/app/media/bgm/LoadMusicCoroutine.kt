/*
 * Loads all music off the main thread and posts it, with the loading and empty flags derived from
 * it, into the view model. On the first run it also registers a MediaStore audio observer. Any
 * change the observer sees reloads the list, and the observer is unregistered when the view model
 * scope is cancelled.
 */
package app.media.bgm

import android.app.Application
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.viewModelScope
import app.recorder.control.MediaDirectories
import app.rating.LoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaRepository

@Suppress("DEPRECATION")
suspend fun BGMListViewModel.loadMusicCoroutine() {
    loadState = LoadState.LOADING
    // Checked before the new list is posted, so this is true only if musicList holds no items yet.
    loadingLive.postValue(BGMListViewModel.isLoadingAndEmpty(this))
    val mediaMusics = withContext(Dispatchers.IO) {
        return@withContext MediaRepository.getAllMusic(getApplication())
    }
    musicList.postValue(mediaMusics)
    loadState = LoadState.FINISHED
    loadingLive.postValue(BGMListViewModel.isLoadingAndEmpty(this))
    // postValue applies later, so musicList.value can still hold the previous list here. Empty is
    // posted only when both that value and the fresh result have no items.
    emptyLive.postValue(loadState == LoadState.FINISHED && (musicList.value?.size ?: 0) == 0 && mediaMusics.isEmpty())
    // Reloads started by the observer take this check as false, so only one observer is ever
    // registered.
    if (musicObserver == null) {
        musicObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                viewModelScope.launch {
                    loadMusicCoroutine()
                }
            }
        }
        val observer = musicObserver!!
        getApplication<Application>().contentResolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer
        )
        // Suspends until viewModelScope is cancelled, then the finally block unregisters the
        // observer.
        viewModelScope.launch {
            try {
                awaitCancellation()
            } finally {
                getApplication<Application>().contentResolver.unregisterContentObserver(observer)
            }
        }
    }
}
