/*
 * Handles a pick in the audio source dialog. It closes the dialog, writes the picked index as
 * "audio_source" into RecordSettings' preferences and shows the matching name.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.widget.TextView
import app.settings.RecordSettings

class AudioSourceClickListener(
    val sourceLabel: TextView,
    val sourceNames: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
        val prefs = RecordSettings.prefs
        val editor = prefs.edit()
        editor.putInt("audio_source", i)
        editor.apply()
        // sourceNames must hold an entry for every index the dialog can report, or this line
        // throws.
        sourceLabel.text = sourceNames[i]
    }
}
