/*
 * Observer that retargets each emitted Intent to EditActivity and starts it with NEW_TASK, as the
 * context may not be an Activity; non-Intents throw.
 */
package app.editor.launch

import android.content.Context
import android.content.Intent
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import androidx.lifecycle.Observer

class EditLauncherObserver<T: Any?>(
    val context: Context,
) : Observer<T> {

    override fun onChanged(value: T) {
        (value as Intent).apply {
            setClass(context, EditActivity::class.java)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    }
}
