package app.event

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.ui.events.ContentEvent as Event
import java.lang.ref.WeakReference

/**
 * Shared LiveData channels; Event wrappers let a value be consumed once, while toggleEvents and
 * the state flags replay their last value.
 */
object EventBus {
    val uriEvents = MutableLiveData<Event<Uri>>()
    val actionEvents = MutableLiveData<Event<ActionRequest>>()
    val permissionEvents = MutableLiveData<Event<PermissionAction>>()
    val videoEvents = MutableLiveData<Event<VideoRequest>>()
    /**
     * Contexts are weakly held so a queued event does not keep an activity alive.
     */
    val contextUriEvents = MutableLiveData<Event<Pair<WeakReference<Context>, Uri>>>()
    val deleteEvents = MutableLiveData<Event<Pair<WeakReference<Context>, Uri>>>()
    val stringEvents = MutableLiveData<Event<String>>()
    val textEvents = MutableLiveData<Event<String>>()
    val shareEvents = MutableLiveData<Event<Uri>>()
    val toggleEvents = MutableLiveData<Pair<String, Boolean>>()
    val recordingState = MutableLiveData(false)
    val pendingState = MutableLiveData(false)

    fun videoEvent(context: Context, videoUri: Uri, mime: String, event: String) =
        Event(VideoRequest(WeakReference(context), videoUri, mime, event))

    fun contextUriEvent(context: Context, videoUri: Uri) =
        Event(Pair(WeakReference(context), videoUri))
}
