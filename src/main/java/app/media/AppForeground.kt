package app.media

import androidx.lifecycle.MutableLiveData

/** Whether the player screen is in the foreground. */
object AppForeground {
    /**
     * Has no value until first set, so observers get nothing before that.
     */
    val isForeground = MutableLiveData<Boolean>()
}
