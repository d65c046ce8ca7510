/*
 * Process-wide LiveData shared by the face-camera code: rotation events seeded with -1, which
 * CameraStateObserver ignores, a window command channel, and the status that openFenvoDor sets to
 * START.
 */
package app.fenvodor

import app.ui.events.ContentEvent
import androidx.lifecycle.MutableLiveData

class FenvoDorState {
    companion object {
        /**
         * 屏幕旋转状态
         */
        val rotationState = MutableLiveData<ContentEvent<Int>>(ContentEvent(-1))

        /**
         * 悬浮窗控制命令
         */
        val commandState = MutableLiveData<ContentEvent<Command>>(ContentEvent(Command.IDLE))

        @JvmField
        val statusState = MutableLiveData<Status>(Status.IDLE)
    }

    enum class Command {
        START, STOP, IDLE
    }

    enum class Status {
        START, STOP, IDLE
    }
}
