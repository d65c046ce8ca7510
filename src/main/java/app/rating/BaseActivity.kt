/*
 * Base activity that observes URI events and asks ContentDeleter for a delete request for each URI
 * not yet handled. If a request sender comes back, it launches that sender for result with request
 * code 199. On RESULT_OK it reads the latest URI again and passes it to onUriSelected. Without a
 * sender, the URI goes straight to onUriSelected.
 */
package app.rating

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.event.EventBus
import app.media.ContentDeleter
import app.ui.events.UnhandledContentObserver

open class BaseActivity : AppCompatActivity() {

    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }

    open fun onUriSelected(uri: Uri) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 199) {
            // The event was already consumed by the observer, so the raw value is read here rather
            // than through getContentIfNotHandled.
            val uri = EventBus.uriEvents.value?.content ?: return
            ContentDeleter.createDeleteRequest(this, uri)
            onUriSelected(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.uriEvents.observe(this, UnhandledContentObserver(onEventUnhandledContent = {
            val sender = ContentDeleter.createDeleteRequest(this, it)
            if (sender != null) {
                startIntentSenderForResult(sender, 199, null, 0, 0, 0, null)
            } else {
                onUriSelected(it)
            }
        }))
    }
}
