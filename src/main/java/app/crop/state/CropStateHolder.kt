package app.crop.state

import app.editor.toolbar.TrimState
import f0.s.s
import f0.s.z

class CropStateHolder : z() {

    /**
     * Starts as TrimState(1, 0L, 0L); the meaning of each argument is defined by TrimState.
     */
    var state: s<TrimState> = s(TrimState(1, 0L, 0L))
}
