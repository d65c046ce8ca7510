/*
 * Supplies the hosting activity's ViewModelStore on demand, so fragments can share activity-scoped
 * view models.
 */
package app.videotrim

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter(val fragment: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore

}
