/*
 * ViewModel that keeps one observable TrimState, created as TrimState(1, 0L, 0L).
 */
package app.crop.state

import app.editor.toolbar.TrimState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CropStateHolder : ViewModel() {

    var state: MutableLiveData<TrimState> = MutableLiveData(TrimState(1, 0L, 0L))
}
