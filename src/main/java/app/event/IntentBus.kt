/*
 * Shares the latest Intent with any observer through one LiveData.
 */
package app.event

import android.content.Intent
import androidx.lifecycle.MutableLiveData

object IntentBus {
    val intents = MutableLiveData<Intent>()
}
