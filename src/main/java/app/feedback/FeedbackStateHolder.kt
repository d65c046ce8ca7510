/*
 * Exposes a process-wide Boolean LiveData flag through a companion object.
 */
package app.feedback

import androidx.lifecycle.MutableLiveData

class FeedbackStateHolder {
    companion object {
        val instance: FeedbackStateHolder? = null
        val sharedFlag = MutableLiveData<Boolean>()
    }
}
