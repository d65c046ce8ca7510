/*
 * Holds feedback screen state: a Boolean LiveData starting false, and a list of selected file
 * strings published through a LiveData that wraps that same list instance.
 */
package app.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class FeedbackViewModel(context: Application) : AndroidViewModel(context) {
    val booleanLiveData = MutableLiveData(false)
    val selectedFiles = ArrayList<String>()
    val selectedFilesLiveData = MutableLiveData(selectedFiles)
}
