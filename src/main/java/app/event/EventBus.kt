/*
 * Holds app-wide LiveData channels that screens post to and observe. Most wrap their payload in
 * ContentEvent, while toggleEvents, recordingState and pendingState hold plain values.
 */
package app.event

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.ui.events.ContentEvent
import java.lang.ref.WeakReference

object EventBus {
    val uriEvents = MutableLiveData<ContentEvent<Uri>>()
    val actionEvents = MutableLiveData<ContentEvent<ActionRequest>>()
    val permissionEvents = MutableLiveData<ContentEvent<PermissionAction>>()
    val videoEvents = MutableLiveData<ContentEvent<VideoRequest>>()
    /**
     * Contexts are held in a WeakReference, so an event that LiveData keeps as its latest value
     * does not keep an Activity alive.
     */
    val contextUriEvents = MutableLiveData<ContentEvent<Pair<WeakReference<Context>, Uri>>>()
    val deleteEvents = MutableLiveData<ContentEvent<Pair<WeakReference<Context>, Uri>>>()
    val stringEvents = MutableLiveData<ContentEvent<String>>()
    val textEvents = MutableLiveData<ContentEvent<String>>()
    val shareEvents = MutableLiveData<ContentEvent<Uri>>()
    val toggleEvents = MutableLiveData<Pair<String, Boolean>>()
    /**
     * Both start as false, so observers see a value at once.
     */
    val recordingState = MutableLiveData(false)
    val pendingState = MutableLiveData(false)

    fun videoEvent(context: Context, videoUri: Uri, mime: String, event: String) =
        ContentEvent(VideoRequest(WeakReference(context), videoUri, mime, event))

    fun contextUriEvent(context: Context, videoUri: Uri) =
        ContentEvent(Pair(WeakReference(context), videoUri))
}
