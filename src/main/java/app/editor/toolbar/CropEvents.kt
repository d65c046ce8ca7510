/*
 * A single shared LiveData channel carrying ContentEvent-wrapped EditState values.
 */
package app.editor.toolbar

import androidx.lifecycle.MutableLiveData
import app.ui.events.ContentEvent

object CropEvents {
    val events = MutableLiveData<ContentEvent<EditState>>()
}
